/*
 * Looks up a keyword for one user in the background. It posts user_id and keyword tokens to
 * "dictionary/get" and returns the response data string.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Pair;
import com.lanrevan.visualdictionary.Response;

public class KeyTask extends HttpTask<Object, Object, String> {

	private String keyword;
	private String user_id;

	public KeyTask(String user_id, String keyword) {
		this.user_id = user_id;
		this.keyword = keyword;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Object... params) {

		String data = null;
		// Clearing first leaves only this lookup's two tokens in the request's parameter list.
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + "dictionary/get");

		mRequest.addParam(new Pair.Token("user_id", user_id));
		mRequest.addParam(new Pair.Token("keyword", keyword));

		Response response = mNetwork.getApiResponse(mRequest);

		// Stays null on a missing response or empty data.
		if (response != null) {
			String result = response.getData();
			if (!AppUtill.isEmpty(result)) {
				data = result;
			}
		}

		return data;
	}

}
