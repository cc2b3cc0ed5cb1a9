/*
 * Callbacks from AppScanner: one start, integer progress percentages, then the parsed list.
 */
package com.soltador.friendsapp.service;

import com.soltador.friendsapp.data.AppInfo;

import java.util.ArrayList;

public interface ParseCallback {

	void onStart();

	void onProgress(AppInfo app, int progress);

	void onComplete(ArrayList<AppInfo> apps);

}
