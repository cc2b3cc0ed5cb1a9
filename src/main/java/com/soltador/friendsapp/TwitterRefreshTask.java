/*
 * Reloads the user's Twitter followers and followed accounts into FriendStore, using the Twitter
 * id from the stored profile. Both lists go through saveTwitterFriends, followers first. Each
 * fetch gives an empty list when Twitter fails, and that empty list is still handed to the store.
 */
package com.soltador.friendsapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.helpers.TwitterHelper;
import com.soltador.friendsapp.data.Profile;

/**
 * Refreshes the stored Twitter followers, then the followed accounts, off the UI thread. Nothing
 * happens without a Twitter user id, and a non-numeric id throws NumberFormatException.
 */
class TwitterRefreshTask extends AsyncTask<Void, Void, Void> {

	/*
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void... params) {
		Profile details = CommonDetailsStore.getInstance(
				AppManager.getInstance()).getDetails();

		// TextUtils.isEmpty covers both a null and an empty id, so a profile never linked to
		// Twitter skips both fetches.
		if (!TextUtils.isEmpty(details.twUserId)) {
			FriendStore
					.getInstance(AppManager.getInstance())
					.saveTwitterFriends(
							TwitterHelper.getFollowers(
									AppManager.getInstance(),
									Long.valueOf(details.twUserId)));
			FriendStore
					.getInstance(AppManager.getInstance())
					.saveTwitterFriends(
							TwitterHelper.getFollowing(
									AppManager.getInstance(),
									Long.valueOf(details.twUserId)));
		}
		return null;
	}

}
