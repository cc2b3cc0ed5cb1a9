/*
 * Finds user apps that are installed but not yet in AppDetailStore and loads their details one at
 * a time. startScan builds the pending list by package name. scanNext then reads the head of the
 * list with AppDetailsApi and calls itself again from each callback, until the list is empty and
 * the RefreshCallback completes. Each loaded app is stored and also passed to AppManager as new.
 */
package com.soltador.friendsapp.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.soltador.common.AppUtils;
import com.soltador.friendsapp.AppManager;
import com.soltador.friendsapp.RefreshCallback;
import com.soltador.friendsapp.api.ApiListener;
import com.soltador.friendsapp.api.AppDetailsApi;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.database.AppDetailStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the user apps installed since the list was stored, stores their details and shares them
 * with the app list as new apps.
 */
public class AppScanStarter {

	public void startScan(RefreshCallback listener) {
		Context context = AppManager.getInstance();
		List<String> stored = AppDetailStore.getInstance(context).getPackageNames();
		List<PackageInfo> pending = new ArrayList<PackageInfo>();
		for (PackageInfo info : AppUtils.getInstalledUserPackages(context)) {
			// Matching is by package name only, so an app that is already stored is never read
			// again.
			if (!stored.contains(info.packageName))
				pending.add(info);
		}
		scanNext(context, pending, listener);
	}

	// reads one package at a time; the details arrive on the main thread
	final void scanNext(final Context context, final List<PackageInfo> pending, final RefreshCallback listener) {
		// An empty list finishes at once, so onComplete runs even when nothing new is installed.
		if (pending.isEmpty()) {
			listener.onComplete();
			return;
		}
		AppDetailsApi reader = new AppDetailsApi(context);
		// remove(0) shrinks the shared list before the request, so each callback carries on with
		// the rest; nothing else may change this list while the scan runs.
		reader.setPackageInfo(pending.remove(0));
		reader.parse(new ApiListener() {

			@Override
			public void onLoaded() {
			}

			@Override
			public void onError(int errorResId, String info) {
				// An error moves on to the next package, so one failure doesn't stop the scan. The
				// failed package is not stored, so a later startScan tries it again.
				scanNext(context, pending, listener);
			}

			@Override
			public void onAppLoaded(AppInfo app) {
				AppDetailStore.getInstance(context).addApp(app);
				AppManager.addNewApp(app);
				scanNext(context, pending, listener);
			}
		});
	}
}
