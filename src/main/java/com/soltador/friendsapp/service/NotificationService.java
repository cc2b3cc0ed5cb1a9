/*
 * Runs periodic background work each time the service is started. It shows a reminder at most
 * every three days and checks Facebook friends at most once a day, keeping both timestamps in
 * shared preferences. It then arms a one-shot alarm for an hour later. New friends from
 * FriendStore lead to a second notification whose picture is loaded through Volley, with handler
 * and hideRunnable holding a delayed repost.
 */
package com.soltador.friendsapp.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.AppManager;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.SplashScreenActivity;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.common.Prefs;
import com.soltador.friendsapp.helpers.IconUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class NotificationService extends Service {

	private PendingIntent alarmIntent;
	private AlarmManager alarmManager;
	Handler handler;
	Runnable hideRunnable;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// onStartCommand arms this same PendingIntent each time, so each new set replaces the
		// earlier alarm instead of adding another.
		alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(
				"com.soltador.friendsapp.ACTION_PULSE_SERVER_ALARM"), 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.error("NotificationService from FriendsApp", "Notification service!!");
		final SharedPreferences prefs = Prefs.getPrefs(this);
		// A missing key is stored as now, so a fresh install waits the full three days (259,200,000
		// ms) before its first reminder.
		long lastTime = prefs.getLong("NOTIFICATION_SHOWN_TIME", System.currentTimeMillis());
		// Writing the value back creates the key, so the default applies only on the first run.
		Prefs.getEditor(this).putLong("NOTIFICATION_SHOWN_TIME", lastTime).commit();
		
		// remind the user when no notification was shown for three days
		if (System.currentTimeMillis() - lastTime > 3 * AlarmManager.INTERVAL_DAY) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
										.setSmallIcon(R.drawable.ic_launcher)
										.setContentTitle(getString(R.string.app_name))
										.setContentText(getString(R.string.notification_message))
										.setContentIntent(createContentIntent())
										.setAutoCancel(true);
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 256 differs from the new-friends id 257, so neither notification replaces the
			// other, and auto-cancel removes this one when tapped.
			mNotificationManager.notify(256, builder.build());
			// Restarts the three-day wait. showNotification writes this key too, so a new-friends
			// notification also postpones the reminder.
			Prefs.getEditor(this).putLong("NOTIFICATION_SHOWN_TIME", System.currentTimeMillis()).commit();
		}
		
		// check for new friends
		long lastFriendsCheck = prefs.getLong("CHECK_FOR_FRIENDS", System.currentTimeMillis());
		// check if time interval passed is more than 24 hours
		if (System.currentTimeMillis() - lastFriendsCheck > AlarmManager.INTERVAL_DAY) {
			fetchFriends();
			// The check time moves on as soon as the fetch starts, before its asynchronous result.
			// A failed or skipped fetch therefore still waits another day.
			lastFriendsCheck = System.currentTimeMillis();
		}
		Prefs.getEditor(this).putLong("CHECK_FOR_FRIENDS", lastFriendsCheck).commit();
		
		// register for next call
		long timeToRefresh = SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR;
		// The alarm fires only once, so the hourly chain continues only because every start arms
		// it again. ELAPSED_REALTIME_WAKEUP counts time since boot and can wake the device.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToRefresh,
				alarmIntent);
		return START_STICKY;
	}

	final void fetchFriends() {
		if (!CommonDetailsStore.getInstance(this).getDetails().hasFbId())
			return;

		Session session = Session.getActiveSession();
		// While no session is open, the check reschedules itself every 20 seconds on the current
		// thread's looper, with no limit, for as long as the profile has a Facebook id.
		if (session == null || !session.isOpened()) {
			// retry once the Facebook session may be open
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fetchFriends();
				}
			}, 20 * DateUtils.SECOND_IN_MILLIS);
			return;
		}

		// Only the data array of this single Graph response is read, each entry supplying an id
		// and a name.
		Request request = new Request(Session.getActiveSession(), "/me/friends",
				null, HttpMethod.GET, new Request.Callback() {
					public void onCompleted(Response response) {
						try {
							if (response == null)
								return;
							JSONObject graphResponse = new JSONObject(
									response.getRawResponse());
							if (graphResponse == null)
								return;

							ArrayList<Friend> friends = new ArrayList<Friend>();

							JSONArray data = graphResponse
									.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								Friend person = new Friend(item
										.getString("id"));
								person.name = item.getString("name");
								person.pictureUrl = "https://graph.facebook.com/" + person.fbId + "/picture?type=normal";
								friends.add(person);
							}

							FriendStore facebookStore = FriendStore
									.getInstance(NotificationService.this);
							// The first entry of the returned list is used as a picture URL. A
							// null or empty list means no notification.
							ArrayList<String> newPictures = facebookStore
									.insertFacebookFriends(friends);

							// Only the first new friend's picture is loaded. The COMMON_APP_LOADED
							// flag is cleared.
							if (newPictures != null && newPictures.size() > 0) {
								loadFriendAvatar(newPictures.get(0));
								Prefs.getEditor(getApplicationContext()).putBoolean("COMMON_APP_LOADED", false).commit();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		request.executeAsync();
	}

	private void showNotification(Bitmap bitmap) {
		// Cancels any pending delayed repost first, so an older scheduled call cannot overwrite
		// this one later.
		if (handler != null && hideRunnable != null)
			handler.removeCallbacks(hideRunnable);
		
		Intent intent = new Intent(this, SplashScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.notification_new_friends_title))
				.setContentText(getString(R.string.notification_new_friends))
				.setContentIntent(contentIntent);
		if (bitmap != null)
			builder.setLargeIcon(IconUtils.toRoundBitmap(bitmap, 72));
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every call uses id 257, so each one replaces the previous new-friends notification
		// instead of stacking.
		mNotificationManager.notify(257, builder.build());
		Prefs.getEditor(this).putLong("NOTIFICATION_SHOWN_TIME", System.currentTimeMillis()).commit();
	}

	private void loadFriendAvatar(String pictureUrl) {
		ImageLoader loader = AppManager.getRequestManager().getImageLoader();
		// Volley's ImageLoader may call onResponse more than once: first immediately with
		// isImmediate true and possibly a null bitmap, then again when loading ends.
		loader.get(pictureUrl, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showNotification(null);
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				if (container.getBitmap() != null) 
					showNotification(container.getBitmap());
				
				// Each response schedules showNotification(null) a minute later. For an uncached
				// picture, the immediate null response only schedules that repost. The bitmap
				// response then shows the picture, cancels the earlier repost and schedules a new
				// one, which a minute later posts the notification again without the picture.
				handler = new Handler();
				hideRunnable = new Runnable() {
					@Override
					public void run() {
						showNotification(null);
					}
				};
				handler.postDelayed(hideRunnable, DateUtils.MINUTE_IN_MILLIS);
			}

		});
	}

	private PendingIntent createContentIntent() {
		Intent intent = new Intent(this, SplashScreenActivity.class);
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
}
