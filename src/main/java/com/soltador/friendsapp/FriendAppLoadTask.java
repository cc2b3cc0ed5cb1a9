package com.soltador.friendsapp;

import android.os.AsyncTask;

import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.data.Friend;

/**
 * Reloads the current friend from the store off the UI thread.
 */
class FriendAppLoadTask extends AsyncTask<Void, Void, Friend> {
	final FriendAppListActivity activity;

	FriendAppLoadTask(FriendAppListActivity activity) {
		this.activity = activity;
	}

	/*
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Friend doInBackground(Void... params) {
		return FriendStore.getInstance(activity.getApplicationContext()).loadById(activity.friend.id);
	}

	/*
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Friend result) {
		// friend is replaced before the view count is updated and the list is loaded.
		activity.friend = result;
		FriendsApi api = new FriendsApi();
		api.updateViewCount(result);
		activity.loadAppList();
	}

}
