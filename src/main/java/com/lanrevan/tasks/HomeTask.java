/*
 * Loads home data in the background from whichever endpoint path the caller passes in. It returns
 * the raw response data string, or null when there is no response or AppUtill.isEmpty flags the
 * data.
 */
package com.lanrevan.tasks;

import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.Pair;
import com.lanrevan.visualdictionary.Response;

public class HomeTask extends HttpTask<Void, Void, String> {

	private String userId;
	private String pageno;
	private String url;
	private String uuid;
	
	
	public HomeTask(String userId, String pageno, String url, String uuid) {
		this.userId = userId;
		this.pageno = pageno;
		this.url = url;
		this.uuid = uuid;
	}

	@Override
	protected String doInBackground(Void... params) {		

		String data = null;
		mRequest.clear();
		mRequest.setUrl(C.REQUEST_URL + url);

		// Only the "gallery/history" path is keyed by uuid. Every other path gets userId and
		// pageno together with a fixed limit of "10", so the caller controls the page number but
		// not its size.
		if(url.equals("gallery/history"))
		{
			mRequest.addParam(new Pair.Token("uuid", uuid));
		}
		else
		{
			mRequest.addParam(new Pair.Token("userId", userId));
			mRequest.addParam(new Pair.Token("limit", "10"));
			mRequest.addParam(new Pair.Token("pageno", pageno));
		}		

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
