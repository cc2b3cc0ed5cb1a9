/*
 * Sends the requests one by one, not as one batch like the SDK.
 */
package com.facebook;

import android.os.AsyncTask;

/** Stand-in for the Facebook SDK 3 RequestAsyncTask: sends requests off the main thread, calls back on it. */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response[]> {
	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	@Override
	protected Response[] doInBackground(Void... params) {
		Response[] responses = new Response[requests.length];
		for (int i = 0; i < requests.length; i++) {
			responses[i] = requests[i].executeAndWait();
		}
		return responses;
	}

	@Override
	protected void onPostExecute(Response[] responses) {
		for (int i = 0; i < requests.length; i++) {
			if (requests[i].callback != null)
				requests[i].callback.onCompleted(responses[i]);
		}
	}
}
