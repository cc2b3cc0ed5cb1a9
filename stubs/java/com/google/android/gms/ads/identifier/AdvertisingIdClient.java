package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.UUID;

/** Stand-in for Play services' advertising id: one random id per installation. */
public class AdvertisingIdClient {

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * This runs on any thread; Play services throws IllegalStateException when it is called on the
	 * main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
		SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
		if (!prefs.contains("id"))
			prefs.edit().putString("id", UUID.randomUUID().toString()).commit();
		return new Info(prefs.getString("id", null));
	}
}
