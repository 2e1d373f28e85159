/*
 * Gives each HTTP task its own Network and Request, which subclasses fill and send in
 * doInBackground.
 */
package com.lanrevan.tasks;

import android.os.AsyncTask;

import com.lanrevan.visualdictionary.Network;
import com.lanrevan.visualdictionary.Request;

public abstract class HttpTask <Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public final Network mNetwork;
	public final Request mRequest;
	
	public HttpTask() {
		mNetwork = new Network();
		mRequest = new Request();
	}

	/**
	 * Cancelled tasks also reach onPostExecute.
	 */
	@Override
	protected void onCancelled(Result result) {
		super.onCancelled(result);
		onPostExecute(result);
	}
}
