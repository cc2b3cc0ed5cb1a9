package com.soltador.friendsapp.fragments;

import android.os.AsyncTask;

import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.database.AppDetailStore;

import java.util.ArrayList;

class SaveAppsTask extends AsyncTask<Void, Void, Void> {

	ArrayList<AppInfo> apps;
	final ScanFragment owner;

	public SaveAppsTask(ScanFragment fragment, ArrayList<AppInfo> appInfos) {
		super();
		this.owner = fragment;
		this.apps=appInfos;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// This runs on a background thread. getActivity() returns null if the fragment has been
		// detached by then.
		AppDetailStore.getInstance(owner.getActivity()).addApps(apps);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// This runs on the main thread after the apps are stored. It opens the app list and
		// finishes this activity.
		owner.openAppList();
	}

}
