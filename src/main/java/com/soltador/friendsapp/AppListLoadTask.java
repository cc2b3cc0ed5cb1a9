/*
 * Reads the category lists from AppDetailStore on a background thread, then passes them to the
 * owning AppListActivity's showAppList.
 */
package com.soltador.friendsapp;

import android.os.AsyncTask;

import com.soltador.friendsapp.database.AppDetailStore;
import com.soltador.friendsapp.data.AppList;

import java.util.ArrayList;

class AppListLoadTask extends AsyncTask<Void, Void, ArrayList<AppList>> {
	final AppListActivity activity;

	AppListLoadTask(AppListActivity activity) {
		this.activity = activity;
	}

	/*
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ArrayList<AppList> doInBackground(Void... params) {
		return AppDetailStore.getInstance(activity).getCategories();
	}

	/*
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ArrayList<AppList> result) {
		// onPostExecute runs on the UI thread, so showAppList can update views directly.
		activity.showAppList(result);
	}
}
