/*
 * Fetches the gallery history for one uuid on a background thread. It builds a request to
 * C.REQUEST_URL plus "gallery/history" with a single uuid token, sends it through the task's
 * Network and returns the response data string.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Pair;
import com.lanrevan.visualdictionary.Response;

public class HistoryTask extends HttpTask<Object, Object, String> {

	private String uuid;
	

	public HistoryTask(String uuid) {
		this.uuid = uuid;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Object... params) {

		String data = null;
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + "gallery/history");

		mRequest.addParam(new Pair.Token("uuid", uuid));

		Response response = mNetwork.getApiResponse(mRequest);

		// The result stays null when no response arrives or when AppUtill.isEmpty flags the data.
		if (response != null) {
			String result = response.getData();
			if (!AppUtill.isEmpty(result)) {
				data = result;
			}
		}

		return data;
	}

}
