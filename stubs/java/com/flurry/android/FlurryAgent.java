package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Flurry SDK (not served in a usable form): logs what it is given, sends nothing. */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session started " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "session ended");
	}

	public static void logEvent(String event) {
		Log.i("Flurry", event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.i("Flurry", event + " " + parameters);
	}
}
