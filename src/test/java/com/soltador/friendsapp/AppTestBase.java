/*
 * Gives the app tests a shared environment: before each test it resets static state in the app's
 * stores, the request manager, the Facebook session and AppListActivity, puts AppManager and
 * AppConfig back to their defaults, then starts the server and points the app at it; after each
 * test the server is stopped. Subclasses wait for asynchronous work with idleUntil and fill the
 * package manager with installApps before a scan.
 */
package com.soltador.friendsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.soltador.stubs.PhoneHost;
import com.soltador.stubs.StandInServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the server stand-in with the sample data, points the app's settings at it, and clears the
 * app's singletons between tests (Robolectric keeps static state).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The store classes are named by string and loaded with Class.forName; clearing their
		// statics makes getInstance build new instances for each test.
		for (String name : new String[] { "storage.DatabaseHelper", "database.CommonDetailsStore", "database.FriendStore",
				"database.AppDetailStore", "database.AppDetailCache" }) {
			clearStatics(Class.forName("com.soltador.friendsapp." + name));
		}
		clearStatics(com.soltador.common.RequestManager.class);
		clearStatics(com.facebook.Session.class);
		clearStatics(AppListActivity.class);
		AppManager.newApps = null;
		AppManager.setCurrentFriend(null);
		AppConfig.viewMode = ViewMode.NORMAL;
		AppConfig.offlineMode = false;
		// The server is given port 0; tests build every address from server.baseUrl rather than a
		// fixed port.
		server = new StandInServer("stubs/sample-data.json", 0);
		PhoneHost.pointAppAt(server.baseUrl);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds, while the app's network threads answer. */
	protected static void idleUntil(BooleanSupplier done) {
		// A 15-second limit turns a condition that never holds into a failure rather than a hung
		// test.
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			// Each round advances the paused main looper by 100 ms, running the tasks that fall
			// due, then sleeps 10 ms of real time so background threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interruption fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Installs launchable user apps, as the phone the app scans holds them. */
	protected static void installApps(String... packageNames) {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String packageName : packageNames) {
			PackageInfo info = new PackageInfo();
			info.packageName = packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = packageName;
			// The label is the last dot-separated part of the package, so com.example.chess is
			// labelled chess.
			info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
			packages.installPackage(info);
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = packageName;
			launcher.activityInfo.name = packageName + ".Main";
			// A launcher activity is registered for each package, so a query for launchable apps
			// returns it.
			packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(packageName), launcher);
		}
	}

	/**
	 * Sets every static, non-final reference field of the class to null and every static boolean
	 * field to false; other primitive statics, such as ints, keep their values.
	 */
	static void clearStatics(Class<?> type) throws IllegalAccessException {
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
				field.setAccessible(true);
				field.set(null, null);
			} else if (Modifier.isStatic(modifiers) && field.getType() == boolean.class) {
				field.setAccessible(true);
				field.set(null, false);
			}
		}
	}
}
