/*
 * Wraps Flurry sessions and event logging behind static methods; startSession must run first,
 * since both logging methods throw an Error until it sets the started flag, and its debuggable
 * flag also turns on Logcat messages.
 */
package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Analytics Class that has implementation of all snippets of Flurry
 */
public class FlurryLogger {
	
	static final private String tag = FlurryLogger.class.getSimpleName();
	private static boolean started = false;
	private static boolean debuggable = false;

 	/**
 	 * Does not clear the started flag, so logging calls still pass the check afterwards.
 	 */
 	public static void endSession(Context context){ 
		FlurryAgent.onEndSession(context);
	}
	public static void startSession(Context context, String appKey, boolean debuggable) {
		// In debug mode the fixed test key is sent instead of appKey.
		FlurryAgent.onStartSession(context, debuggable ? "FLURRY_TEST_API_KEY" : appKey);
		started = true;
		FlurryLogger.debuggable = debuggable;
	}

	public static void logEvent(String param) {
		if (!started) {
			logError("Class not initialized!!!");
			throw new Error("First call init method");
		}
		logInfo(param);
		try {
			FlurryAgent.logEvent(param);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logEventWithParam(String event, String key, String param){
		if (!started) {
			logError("Class not initialized!!!");
			throw new Error("First call init method");
		}
		logInfo(event);
		try {
			// Sends a one-entry map, so each call attaches exactly one parameter.
			Map<String, String> params = new HashMap<String, String>();
			params.put(key, param);
			FlurryAgent.logEvent(event, params);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void logError(String message) {
		if (debuggable) {
			Log.e(tag, " =>>>>> " + message);
		}
	}

	private static void logInfo(String message) {
		if (debuggable) {
			Log.i(tag, " =>>>>> " + message);
		}
	}
}
