package com.soltador.common;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * Reads and saves boolean preferences for the given context
 */
public class Prefs {		
	/**
	 * All flags share the "FriendsApp" preference file. defaultValue is returned when id has never
	 * been saved.
	 */
	public static boolean getFlag(final Context context, final String id, final boolean defaultValue) {
		return context.getSharedPreferences("FriendsApp", Context.MODE_PRIVATE).getBoolean(
				id, defaultValue);
	}

	public static SharedPreferences getPrefs(final Context context) {
		return context.getSharedPreferences("FriendsApp", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(final Context context) {
		return getPrefs(context).edit();
	}

	public static void setFlag(final Context context, final String id, boolean value) {
		// commit() writes synchronously and blocks the calling thread until the value is stored.
		context.getSharedPreferences("FriendsApp", Context.MODE_PRIVATE).edit().putBoolean(id, value).commit();
	}
}
