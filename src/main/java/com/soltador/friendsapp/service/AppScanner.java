/*
 * Walks the installed user packages one at a time through AppDetailsApi and reports to a
 * ParseCallback. start copies the packages into pendingPackages and calls parseNext. Each success
 * or error removes its package and calls parseNext again, so only one request runs at a time. A
 * failed package gets no progress call and is not added to the results. Once nothing is pending,
 * onComplete receives parsedApps.
 */
package com.soltador.friendsapp.service;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.soltador.common.AppUtils;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.AppManager;
import com.soltador.friendsapp.api.ApiListener;
import com.soltador.friendsapp.api.AppDetailsApi;
import com.soltador.friendsapp.data.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppScanner {
	final String tag = AppScanner.class.getSimpleName();

	Context context;
	ParseCallback listener;
	int totalCount;
	ArrayList<AppInfo> parsedApps;
	List<PackageInfo> installedPackages;
	List<PackageInfo> pendingPackages;

	public AppScanner(Context context) {
		this.context = context;
		totalCount = 0;
	}

	// parses the pending packages one after another
	final void parseNext() {
		if (pendingPackages.size() > 0) {
			final PackageInfo info = pendingPackages.get(0);
			AppDetailsApi reader = new AppDetailsApi(context);
			reader.setPackageInfo(info);
			reader.parse(new ApiListener() {

				@Override
				public void onLoaded() {
					Logger.infoTagged(tag, "parsing Started");
				}

				@Override
				public void onError(final int errCode, final String errMsg) {
					Logger.infoTagged(tag, "Error :" + errMsg);
					pendingPackages.remove(info);
					parseNext();
				}

				@Override
				public void onAppLoaded(final AppInfo appInfo) {
					pendingPackages.remove(info);
					final int pcount = pendingPackages.size();
					// The percentage counts failed packages as finished: 4 packages with 3 still
					// pending gives 25. totalCount cannot be zero here, because a package was
					// pending.
					final float progress = (float) (totalCount - pcount)
							/ totalCount * 100;
					if (listener != null)
						listener.onProgress(appInfo, (int) progress);
					parsedApps.add(appInfo);
					parseNext();
				}
			});
		} else {
			if (listener != null)
				listener.onComplete(parsedApps);
		}
	}


	/**
	 * Set the listener before this call to receive onStart. With no user packages, parseNext goes
	 * straight to onComplete with an empty list.
	 */
	public void start() {
		if (listener != null)
			listener.onStart();

		parsedApps = new ArrayList<AppInfo>();
		
		installedPackages = AppUtils.getInstalledUserPackages(context);
		totalCount = installedPackages.size();
		pendingPackages = new ArrayList<PackageInfo>(installedPackages);
		parseNext();
	}

	public void setListener(ParseCallback listener) {
		this.listener = listener;
	}

	/**
	 * Valid only after start, which creates the lists this clears. Requests tagged
	 * "com.soltador.google.website" are cancelled through the shared request manager.
	 */
	public void reset() {
		AppManager.getRequestManager().cancelAll("com.soltador.google.website");
		pendingPackages.clear();
		installedPackages.clear();
	}
}
