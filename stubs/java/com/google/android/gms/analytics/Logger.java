package com.google.android.gms.analytics;

import android.util.Log;

/** Stand-in for Google Analytics' Logger (Play services are not served in a usable form): keeps the level. */
public class Logger {
	public interface LogLevel {
		int VERBOSE = 0;
		int INFO = 1;
		int WARNING = 2;
		int ERROR = 3;
	}

	private int logLevel = LogLevel.WARNING;

	public void setLogLevel(int level) {
		logLevel = level;
		Log.i("GoogleAnalytics", "log level " + level);
	}

	public int getLogLevel() {
		return logLevel;
	}
}
