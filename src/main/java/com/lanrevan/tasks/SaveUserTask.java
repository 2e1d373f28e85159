/*
 * Saves a user's profile in the background. It sends the username, the nationality, the user id
 * under the name "uuid" and the public-image flag under "publicImg" to "user/save", then returns
 * the response data string.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Pair;
import com.lanrevan.visualdictionary.Response;

public class SaveUserTask extends HttpTask<Void, Void, String> {

	private String username;
	private String nationality;
	private String user_id;
	private String mediaPublic;
	

	public SaveUserTask(String username, String nationality, String user_id, String mediaPublic) {
		this.username = username;
		this.nationality = nationality;
		this.user_id = user_id;
		this.mediaPublic = mediaPublic;
	}

	@Override
	protected String doInBackground(Void... params) {		

		String data = null;
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + "user/save");

		mRequest.addParam(new Pair.Token("username", username));
		mRequest.addParam(new Pair.Token("nationality", nationality));
		// The user_id field goes out under the parameter name "uuid", the same key that
		// UserGetTask and UserPublicImgTask send.
		mRequest.addParam(new Pair.Token("uuid", user_id));
		mRequest.addParam(new Pair.Token("publicImg", mediaPublic));

		Response response = mNetwork.getApiResponse(mRequest);

		// A null return means there was no response or the data was empty.
		if (response != null) {
			String result = response.getData();
			if (!AppUtill.isEmpty(result)) {
				data = result;
			}
		}

		return data;
	}

}
