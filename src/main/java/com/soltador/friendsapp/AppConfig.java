/*
 * Holds app-wide settings as static fields. These are fixed build flags and the target store,
 * mutable UI state (view mode, layout type, icon size, screen density), the offline flag and the
 * server endpoints.
 */
package com.soltador.friendsapp;

import com.soltador.common.Store;

public class AppConfig {

	public static final Boolean sandboxMode = false;
    public static final Boolean testMode = false;
	public static final Store store = Store.GOOGLE_PLAY;
	public static Boolean premiumEnabled = false;
	public static ViewMode viewMode = ViewMode.NORMAL;
	public static LayoutType layoutType;
	public static int iconSizePx = 48;
	public static int screenDensityDpi = 160;

	/**
	 * Picks the key by store. AMAZON, GOOGLE_PLAY and any other non-BLACKBERRY store share the
	 * default branch, which is the one taken while store is fixed to GOOGLE_PLAY.
	 */
	public static String getApiKey() {
		String apiKey = "";
		switch (store) {
		case BLACKBERRY:
			apiKey = "";
			break;
		case AMAZON:
		case GOOGLE_PLAY:
		default:
			apiKey = "YOUR_API_KEY";
			break;

		}
		return apiKey;
	}

	public static boolean offlineMode = false;

	/**
	 * The FriendsApp REST server and the remote config file; runs and tests point them at this
	 * machine.
	 */
	public static String restUrl = "https://server.example/app/FriendsApp/public/api/rest";
	public static String configUrl = "https://config-host.example/app/configs/AppConfigV1.xml";
}
