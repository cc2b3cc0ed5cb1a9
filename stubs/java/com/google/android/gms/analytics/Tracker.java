package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for Google Analytics' Tracker: logs each hit it is given and sends nothing. */
public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.i("GoogleAnalytics", trackingId + " advertising id collection " + enabled);
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", trackingId + " " + screenName + " " + hit);
	}
}
