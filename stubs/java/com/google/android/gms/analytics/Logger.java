package com.google.android.gms.analytics;

import android.util.Log;

/** Stand-in for Google Analytics' Logger (Play services are not served in a usable form): logs the level it is given. */
public class Logger {
	public interface LogLevel {
		int VERBOSE = 0;
	}

	public void setLogLevel(int level) {
		Log.i("GoogleAnalytics", "log level " + level);
	}
}
