package com.soltador.friendsapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.soltador.friendsapp.database.AppDetailCache;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the category groups off the UI thread and marks the apps whose ids are in commonAppIds.
 */
class AppGroupTask extends AsyncTask<Void, Void, ArrayList<AppList>> {
	final FriendAppListActivity activity;

	AppGroupTask(FriendAppListActivity activity) {
		this.activity = activity;
	}

	/*
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ArrayList<AppList> doInBackground(Void... params) {
		// commonAppIds holds comma-separated ids. Empty text gives an empty list, and the copy into
		// an ArrayList matches the type groupApps takes.
		ArrayList<String> commonAppIds = TextUtils
				.isEmpty(activity.friend.commonAppIds) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(TextUtils.split(
						activity.friend.commonAppIds, ",")));
		// appIds are the ids of the apps to load from the cache.
		ArrayList<AppInfo> apps = AppDetailCache.getInstance(
				activity.getApplicationContext()).loadDetailsByIds(
				activity.friend.appIds);
		return activity.groupApps(apps,
				commonAppIds, true);
	}

	/*
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ArrayList<AppList> result) {
		activity.showGroups(result);
	}

}
