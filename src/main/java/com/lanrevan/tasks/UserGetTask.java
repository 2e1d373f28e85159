/*
 * Fetches a user's record in the background by posting a single uuid token to "user/get". It
 * returns the response data string, or null when no response arrives or the data is empty.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Pair;
import com.lanrevan.visualdictionary.Response;

public class UserGetTask extends HttpTask<Void, Void, String> {

	private String uid;

	public UserGetTask(String uid) {
		this.uid = uid;
	}

	@Override
	protected String doInBackground(Void... params) {

		String data = null;
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + "user/get");
		mRequest.addParam(new Pair.Token("uuid", uid));

		Response response = mNetwork.getApiResponse(mRequest);

		if (response != null) {
			String result = response.getData();
			if (!AppUtill.isEmpty(result)) {
				data = result;
			}
		}

		return data;
	}

}
