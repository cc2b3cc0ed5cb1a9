/*
 * Application subclass that holds app-wide static state: the singleton, a lazily built list of new
 * apps, and the friend currently chosen. onCreate relaxes StrictMode, starts analytics and only
 * then publishes the instance. loginAfterDelay waits 500 ms and calls restoreSession.
 * restoreSession reloads the stored friends from Facebook and then from Twitter through
 * TwitterRefreshTask. Helpers give out the RequestManager and load fonts from assets.
 */
package com.soltador.friendsapp;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.common.RequestManager;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppManager extends Application {
	public final static String TAG = AppManager.class.getSimpleName();

	/**
	 * Stays null until addNewApp first runs.
	 */
	static ArrayList<AppInfo> newApps;

	/**
	 * With no stored Facebook id, only the Twitter friends are refreshed. Otherwise the session is
	 * reopened, the Facebook friends are refreshed, and the Twitter ones after saving or when the
	 * session is not open.
	 */
	final void restoreSession(Activity activity) {

		// Declared final so the session callback can read the stored Facebook id.
		final Profile profile = CommonDetailsStore.getInstance(getInstance())
				.getDetails();

		if (TextUtils.isEmpty(profile.fbUserId)) {
			new TwitterRefreshTask().execute();
		} else {
			List<String> permissions = new ArrayList<String>();
			permissions.add("user_friends");

			Session.openActiveSession(activity, true, permissions,
					new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							// The callback can fire for several states. Each call that is not open
							// refreshes the Twitter friends.
							if (session.isOpened()
									&& !TextUtils.isEmpty(profile.fbUserId)) {
								// The Twitter refresh in this branch starts only after the
								// Facebook friends are parsed and saved, so the two refreshes run
								// one after the other.
								Request request = new Request(
										Session.getActiveSession(),
										"/me/friends", null, HttpMethod.GET,
										new Request.Callback() {
											public void onCompleted(
													Response response) {
												if (response != null) {
													try {
														JSONObject jsonObject = new JSONObject(
																response.getRawResponse());
														if (jsonObject != null) {
															ArrayList<Friend> friendsList = new ArrayList<Friend>();
															JSONArray jsonArray = jsonObject
																	.getJSONArray("data");
															for (int i = 0; i < jsonArray
																	.length(); i++) {
																JSONObject item = jsonArray
																		.getJSONObject(i);

																Friend friend = new Friend(
																		item
																				.getString("id"));
																friend.name = item
																		.getString("name");
																friend.pictureUrl = "https://graph.facebook.com/"
																		+ friend.fbId
																		+ "/picture?type=normal";

																friendsList
																		.add(friend);

															}

															FriendStore
																	.getInstance(
																			AppManager.getInstance())
																	.saveFacebookFriends(
																			friendsList);
															new TwitterRefreshTask()
																	.execute();
														}
													} catch (Exception e) {
														// A parse failure prints the trace and starts no
														// Twitter refresh from this branch.
														e.printStackTrace();
													}
												}
											}
										});
								request.executeAsync();

							} else {
								new TwitterRefreshTask().execute();
							}
						}
					});
		}
	}

	/**
	 * Needs onCreate to have run, since getInstance is null before that.
	 */
	public static RequestManager getRequestManager() {
		return RequestManager.getInstance(getInstance()
				.getApplicationContext());
	}

	/**
	 * The list is created on first add, so getNewApps returns null until then.
	 */
	public static void addNewApp(AppInfo item) {
		if (newApps == null) {
			newApps = new ArrayList<AppInfo>();
		}
		newApps.add(item);
	}

	public static ArrayList<AppInfo> getNewApps() {
		return newApps;
	}

	/**
	 * A single app-wide slot. Each set replaces the previous friend.
	 */
	private static Friend currentFriend;

	public static void setCurrentFriend(Friend friend) {
		currentFriend = friend;
	}

	public static Friend getCurrentFriend() {
		return currentFriend;
	}

	private static AppManager instance;

	/**
	 * Returns null until onCreate assigns the instance.
	 */
	public static synchronized AppManager getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The app's Twitter calls run on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		// Analytics failures are only printed and do not stop startup.
		try {
			
			AnalyticsTracker
					.init(getApplicationContext(), "FriendsApp", "v1.2.3",
							AppConfig.store, AppConfig.sandboxMode, false,
							false);

			FlurryLogger.startSession(this, AppConfig.getApiKey(), AppConfig.sandboxMode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Assigned after the analytics setup, so getInstance returns null during it.
		instance = this;
	}

	public void loginAfterDelay(final Activity activity) {
		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				restoreSession(activity);
			}
		}, 500);
	}

	/**
	 * Falls back to Typeface.DEFAULT when the asset cannot be loaded, for example a path that is
	 * missing from assets.
	 */
	public static Typeface loadRobotoFont(String path) {
		Typeface font;
		try {
			font = Typeface.createFromAsset(

			getInstance().getAssets(),
					path);
		} catch (Exception e) {
			e.printStackTrace();
			font = Typeface.DEFAULT;
		}
		return font;
	}

}
