/*
 * Tests the background work: the reminder service and its alarm, the friend check that posts a
 * notification, the alarm receiver, login refresh of both networks' friends, analytics setup and
 * the database upgrade. Each test first puts the state it needs into stored preferences, profile
 * details or the database, then calls the component once and reads the result from the shadows or
 * the stores.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.facebook.Session;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.common.Prefs;
import com.soltador.common.Store;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.receiver.ScheduleReceiver;
import com.soltador.friendsapp.service.NotificationService;
import com.soltador.logging.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ServicesTest extends AppTestBase {
	Context context;
	NotificationManager notifications;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void reminderAfterThreeDaysOnlyAndAlarmArmed() {
		NotificationService service = Robolectric.setupService(NotificationService.class);
		// No NOTIFICATION_SHOWN_TIME is stored yet, so this first start posts no reminder under id
		// 256 but still arms the next alarm.
		service.onStartCommand(null, 0, 1);
		assertNull(shadowOf(notifications).getNotification(256));
		assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		// The shown time is set four days back, which is past the three-day gap, so the second
		// start (startId 2) posts the reminder.
		Prefs.getEditor(context).putLong("NOTIFICATION_SHOWN_TIME", System.currentTimeMillis() - 4 * AlarmManager.INTERVAL_DAY).commit();
		service.onStartCommand(null, 0, 2);
		Notification reminder = shadowOf(notifications).getNotification(256);
		assertEquals(context.getString(R.string.notification_message), shadowOf(reminder).getContentText());
	}

	@Test
	public void newFacebookFriendsNotifyAndClearTheCounts() {
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.fbUserId = "1001";
		CommonDetailsStore.getInstance(context).saveDetails();
		Friend alice = new Friend("1002");
		alice.name = "Alice Smith";
		FriendStore.getInstance(context).saveFacebookFriends(new java.util.ArrayList<Friend>(Arrays.asList(alice)));
		// The friend check is set two days back so that it is due, and COMMON_APP_LOADED starts as
		// true so that clearing it can be seen.
		Prefs.getEditor(context).putLong("CHECK_FOR_FRIENDS", System.currentTimeMillis() - 2 * AlarmManager.INTERVAL_DAY)
				.putBoolean("COMMON_APP_LOADED", true).commit();
		// The Facebook session is opened with an empty callback so that the service finds an
		// active session to query.
		Session.openActiveSession(null, false, Arrays.asList("user_friends"), (session, state, exception) -> {
		});

		Robolectric.setupService(NotificationService.class).onStartCommand(null, 0, 1);
		idleUntil(() -> shadowOf(notifications).getNotification(257) != null);
		assertEquals(context.getString(R.string.notification_new_friends),
				shadowOf(shadowOf(notifications).getNotification(257)).getContentText());
		// Alice plus the friends fetched for profile 1001 make three stored friends. The flag
		// reads false even though true is the default, so false was written.
		assertEquals(3, FriendStore.getInstance(context).loadAll().size());
		assertFalse(Prefs.getFlag(context, "COMMON_APP_LOADED", true));
	}

	@Test
	public void alarmBroadcastStartsTheService() {
		new ScheduleReceiver().onReceive(context, new Intent("com.soltador.friendsapp.ACTION_PULSE_SERVER_ALARM"));
		assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void sessionRefreshOnStartStoresFacebookAndTwitterFriends() {
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.fbUserId = "1001";
		me.twUserId = "2001";
		CommonDetailsStore.getInstance(context).saveDetails();
		// The Twitter token pair is stored in the preferences the app reads, so the login also
		// refreshes Twitter friends, not only Facebook ones.
		context.getSharedPreferences("TW_PREFS_NAME", 0).edit().putString("access_token", "2001-token")
				.putString("access_token_secret", "secret").commit();
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
		AppManager.getInstance().loginAfterDelay(activity);
		// Seven stored friends means both networks' lists were saved, and by then the Facebook
		// session must be open.
		idleUntil(() -> FriendStore.getInstance(context).loadAll().size() == 7);
		assertTrue(Session.getActiveSession().isOpened());
	}

	@Test
	public void analyticsPicksTheTestIdWhenDebuggableAndLogsToFile() throws Exception {
		// With the first two flags true, the tracker takes the test id and Logger also writes
		// lines to a .log file in external storage, in the form level <-> app name <-> message.
		AnalyticsTracker.init(context, "FriendsApp", "v1", Store.GOOGLE_PLAY, true, true, false);
		assertEquals(context.getString(R.string.ga_test_id), trackingId());
		Logger.info("written to the log file");
		File[] logs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".log"));
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("Info <-> FriendsApp <-> written to the log file"));

		// Calling init again with those flags false switches the tracker to the live id.
		AnalyticsTracker.init(context, "FriendsApp", "v1", Store.GOOGLE_PLAY, false, false, false);
		assertEquals(context.getString(R.string.ga_live_id), trackingId());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void tabletHitsAreFiledUnderTablets() throws Exception {
		// the screen size is read once per process
		clearStatics(com.soltador.analytics.AppInfo.class);
		try {
			AnalyticsTracker.init(context, "FriendsApp", "v1", Store.GOOGLE_PLAY, false, false, false);
			assertEquals("antab", com.soltador.analytics.AppInfo.deviceCode);
		} finally {
			clearStatics(com.soltador.analytics.AppInfo.class);
		}
	}

	static String trackingId() throws Exception {
		// tracker is a private static field, so it is read by reflection with a null receiver.
		Field tracker = AnalyticsTracker.class.getDeclaredField("tracker");
		tracker.setAccessible(true);
		return ((com.google.android.gms.analytics.Tracker) tracker.get(null)).getTrackingId();
	}

	@Test
	public void upgradeFromVersionOneKeepsTheProfile() {
		// The version-1 file must exist before the store first opens the database, so that opening
		// it runs the upgrade to version 2.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("FriendApp.db"), null);
		old.execSQL("CREATE TABLE CommonDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, uuid TEXT, fbId TEXT, "
				+ "twId TEXT, fbAvatar TEXT, twAvatar TEXT, twScreenName TEXT)");
		old.execSQL("INSERT INTO CommonDetails (name, uuid, fbId) VALUES ('Pat', 'u-pat', '1001')");
		old.execSQL("CREATE TABLE FriendsAppDetail (id INTEGER, packageName TEXT)");
		old.setVersion(1);
		old.close();

		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		// The old name column comes back as firstName.
		assertEquals("Pat", me.firstName);
		assertEquals("u-pat", me.uuid);
		assertEquals("1001", me.fbUserId);
		// Flag 0 opens the file read-write. The query below throws unless the upgrade added
		// avatars and lastUpdated to FriendsAppDetail.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("FriendApp.db").getPath(), null, 0);
		assertEquals(2, db.getVersion());
		db.rawQuery("SELECT avatars, lastUpdated FROM FriendsAppDetail", null).close();
	}
}
