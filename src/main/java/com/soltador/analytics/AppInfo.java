/*
 * Holds app-wide static facts filled in by init: app name, version label, store, device code and
 * phone flag, which buildPath joins into analytics screen paths. The device code and the phone
 * flag both come from checkSmallScreen, which measures the display once and caches the answer for
 * the life of the process.
 */
package com.soltador.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.soltador.common.Store;

public class AppInfo {

	public static String appName = null;

	public static String versionName = null;

	public static String deviceCode = null;

	public static boolean isPhone = false;

	public static Store store = Store.GOOGLE_PLAY;

	private static boolean smallScreen = false;

	private static boolean screenChecked = false;

	protected static String getVersionName(Context context) {
		String versionName = AppInfo.versionName;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// The installed version gets a "v" prefix; if the lookup throws, the value already in
			// AppInfo.versionName is kept.
			versionName = "v" + pInfo.versionName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (TextUtils.isEmpty(versionName)) {
				versionName = AppInfo.versionName;
			}
		}
		return versionName;
	}

	/**
	 * The OTHERS store is checked before the manufacturer checks. Any other non-BlackBerry device
	 * gets "anmob" on a phone and "antab" on a tablet, unless the store is AMAZON or the
	 * manufacturer equals the store label.
	 */
	protected static String getDeviceCode(Context context, Store store) {
		String storeLabel = store.getLabel();
		boolean isSmallScreen = checkSmallScreen(context);
		if (isSmallScreen) {
			if (store == Store.OTHERS)
				return "ormob";
			// Manufacturer checks use exact, case-sensitive equals, so a SAMSUNG store on a device
			// reporting "samsung" still yields "anmob".
			if (Build.MANUFACTURER.equals(Store.BLACKBERRY.getLabel()))
				return "bb10";
			else if (!Build.MANUFACTURER.equals(storeLabel) && store != Store.AMAZON)
				return "anmob";
			return "ammob";// amazon phone
		} else {
			if (store == Store.OTHERS)
				return "ortab";
			if (Build.MANUFACTURER.equals(Store.BLACKBERRY.getLabel()))
				return "pb";
			else if (!Build.MANUFACTURER.equals(storeLabel) && store != Store.AMAZON)
				return "antab";
			return "amtab";// amazon tablet
		}
	}

	/**
	 * Reads the static fields, so call it after init; e.g. "Friends App", "anmob", "Home" and
	 * "v1.2" give "Friends App/anmob/Home/v1.2".
	 */
	public static String buildPath(String deviceCode, String param) {
		return appName + "/" + deviceCode + "/" + param + "/" + versionName;
	}

	protected static void init(Context context, String appName, String versionName, Store store) {
		try {
			AppInfo.appName = appName;
			AppInfo.versionName = versionName;
			AppInfo.store = store;
			deviceCode = AppInfo.getDeviceCode(context, store);
			// Runs after versionName is set above, so a failed package lookup falls back to the
			// caller's string.
			AppInfo.versionName = getVersionName(context);
			isPhone = checkSmallScreen(context);
		}
		catch (Exception e) {
			// Only the message survives; if a field is also empty, the exception from the finally
			// block replaces this Error.
			throw new Error(e.getMessage());
		}
		finally {
			if (TextUtils.isEmpty(AppInfo.appName) || TextUtils.isEmpty(AppInfo.versionName) || TextUtils.isEmpty(deviceCode))
				throw new NullPointerException("One or more feilds are either null or empty!");
		}
	}

	protected static boolean checkSmallScreen(Context context) {
		if (screenChecked) {
			return smallScreen;
		} else {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// smallest side in dp below 450 counts as a phone
			if ((metrics.widthPixels < metrics.heightPixels ? (int) (metrics.widthPixels / metrics.density) : (int) (metrics.heightPixels / metrics.density)) < 450)
				smallScreen = true;
			else
				smallScreen = false;
			screenChecked = true;
			return smallScreen;
		}
	}
}
