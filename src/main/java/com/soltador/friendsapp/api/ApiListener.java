/*
 * Receives notice of a finished load, an error with a resource id and detail text, or one loaded
 * app.
 */
package com.soltador.friendsapp.api;

import com.soltador.friendsapp.data.AppInfo;

public interface ApiListener {
	void onLoaded();

	void onError(int errorResId, String info);

	void onAppLoaded(AppInfo app);
}
