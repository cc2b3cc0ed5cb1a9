package com.soltador.friendsapp.fragments;

import android.os.AsyncTask;

import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.database.AppDetailStore;

import java.util.ArrayList;

class SaveAppsTask extends AsyncTask<Void, Void, Void> {

	ArrayList<AppInfo> apps;
	final ScanFragment owner;
	final AppDetailStore store;

	public SaveAppsTask(ScanFragment fragment, ArrayList<AppInfo> appInfos) {
		super();
		this.owner = fragment;
		this.apps=appInfos;
		// Taken while the fragment is attached, as it may be detached before the save runs.
		this.store = AppDetailStore.getInstance(fragment.getActivity());
	}

	@Override
	protected Void doInBackground(Void... params) {
		// This runs on a background thread.
		store.addApps(apps);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// This runs on the main thread after the apps are stored. It opens the app list and
		// finishes this activity, unless the user has left it meanwhile.
		if (owner.isAdded())
			owner.openAppList();
	}

}
