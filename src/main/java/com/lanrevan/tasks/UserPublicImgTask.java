/*
 * Updates a user's public-image setting in the background. It posts uuid and publicImg tokens to
 * "user/public" and returns the response data string.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Pair;
import com.lanrevan.visualdictionary.Response;

public class UserPublicImgTask extends HttpTask<Object, Object, String> {

	private String uuid;
	private String publicImg;

	public UserPublicImgTask(String uuid, String publicImg) {
		this.uuid = uuid;
		this.publicImg = publicImg;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Object... params) {

		String data = null;
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + "user/public");

		mRequest.addParam(new Pair.Token("uuid", uuid));
		mRequest.addParam(new Pair.Token("publicImg", publicImg));
		

		Response response = mNetwork.getApiResponse(mRequest);

		// The response data is passed back unparsed. Callers get null when there is no response or
		// when AppUtill.isEmpty reports the data empty.
		if (response != null) {
			String result = response.getData();
			if (!AppUtill.isEmpty(result)) {
				data = result;
			}
		}

		return data;
	}

}
