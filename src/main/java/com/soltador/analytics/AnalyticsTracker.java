package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger.LogLevel;
import com.google.android.gms.analytics.Tracker;
import com.soltador.common.Store;
import com.soltador.logging.Logger;
import com.soltador.crosssellingwidget.Strings;

/**
 * 
 * Analytics Class that has implementation of all snippets of Google Analytics
 */
public class AnalyticsTracker {

	static private Context appContext;

	static final private String tag = AnalyticsTracker.class.getSimpleName();

	static private Tracker tracker;

	static private boolean initialized = false;

	static private boolean debugEnabled = false;

	public static Context getContext() {
		return appContext;
	}

	
	/**
	 * 
	 * @param context
	 * @param appName - Name of Application e.g Friends App
	 * @param versionNumber - Numerical Version number of application e.g "1.2"
	 * @param store - Store where application is released e.g GOOGLE_PLAY/ AMAZON
	 * @param debuggable - boolean to decide to set Debugable version to true/false e.g true 
	 */
	public static void init(final Context context, final String appName,
			final String versionNumber, final Store store, final boolean debuggable) {
		// Must be set before getContext() is used below to read the id resources.
		appContext = context;
		// Throws an Error or NullPointerException on empty fields. Nothing below then runs, and
		// initialized stays false.
		AppInfo.init(context, appName, versionNumber, store);
		debugEnabled = debuggable;
		// The debuggable flag chooses between the test and live tracking ids.
		String gId = debuggable ? getContext().getResources().getString(
						Strings.ga_test_id) : getContext().getResources()
						.getString(Strings.ga_live_id);
						
		GoogleAnalytics ga = GoogleAnalytics.getInstance(appContext);
		
											
		if (debuggable)
			ga.getLogger().setLogLevel(LogLevel.VERBOSE);
		// Created after the log level is set, so verbose logging covers the tracker from the
		// start.
		tracker = ga.newTracker(gId);
		tracker.enableAdvertisingIdCollection(true);
		// Set only after the tracker exists. sendScreenView refuses to send until this is true.
		initialized = true;
		logInfo("\n************************************************************"
				+ "\n** Application Name          : "
				+ AppInfo.appName
				+ "\n** Application Version       : "
				+ AppInfo.versionName
				+ "\n** Device code for Analytics : "
				+ AppInfo.deviceCode
				+ "\n** Device Type               : "
				+ (AppInfo.isPhone ? "Smart Phone" : "Tablet")
				+ "\n************************************************************");

	}

	
	/**
	 * 
	 * @param context
	 * @param appName - Name of Application e.g Friends App
	 * @param versionNumber - Numerical Version number of application e.g "1.2"
	 * @param store - Store where application is released e.g GOOGLE_PLAY/ AMAZON
	 * @param debuggable - boolean to decide to set Debugable version to true/false e.g true
	 * @param fileLog - boolean to decide to enable writing logs to file e.g false
	 * @param consoleLog - boolean to decide to enable printing logs on console e.g true
	 */
	public static void init(final Context context, final String appName,
			final String versionNumber, final Store store,
			final boolean debuggable, final boolean fileLog,
			final boolean consoleLog) {

		// Logger is configured only after analytics init succeeds. If init throws, file and
		// console logging are left unconfigured.
		init(context, appName, versionNumber, store, debuggable);
		Logger.configure(appName, consoleLog, fileLog);
	}

	
	
	/**
	 * use this method to do Tracking of Screens within Application
	 * @param screenName - actual name of screen you want to track e.g "Home/ARRIVAL/New Motorola An..."
	 */
	public static void trackScreen(final String screenName) {
		// Example: app "Friends App", device code "anmob", screen "Home" and version "v1.2" give
		// "Friends App/anmob/Home/v1.2".
		sendScreenView(AppInfo.buildPath(AppInfo.deviceCode, screenName));
	}

	
	/**
	 * Throws an Error before init completes. Send failures are printed and dropped.
	 */
	private static void sendScreenView(final String paramName) {

		if (!initialized) {
			logError("Class not initialized!!!");
			throw new Error("First call init() method.");
		}

		logInfo(paramName);
		try {
			if (tracker != null) {
				tracker.setScreenName(paramName);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void logError(final String message) {
		if (debugEnabled) {
			Log.e(tag, " =>>>>> " + message);
		}
	}

	private static void logInfo(final String message) {
		if (debugEnabled) {
			Log.i(tag, " =>>>>> " + message);
		}
	}

}
