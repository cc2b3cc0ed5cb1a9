/*
 * Checks where the splash screen leads and how it gets its config. Online it downloads and saves
 * config.xml, offline it reloads the saved file, and the isfirstlaunch flag chooses between the
 * intro and the app list.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.soltador.common.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestBase {

	@Test
	public void firstLaunchFetchesConfigAndOpensIntro() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		// The store link is built from the test server's base URL, which shows the config came
		// from that server.
		assertEquals(server.baseUrl + "/store/details?id=", com.soltador.friendsapp.api.AppDetailsApi.googlePlayLink);
		assertTrue(new java.io.File(splash.getFilesDir(), "config.xml").exists());
	}

	@Test
	public void offlineLoadsTheSavedConfigAndMovesOn() throws Exception {
		SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> first.isFinishing());
		// The pattern is cleared after the first run, so the later assertion proves the offline
		// run set it again from the saved config.xml.
		com.soltador.friendsapp.api.AppDetailsApi.patternAppTitle = null;
		ConnectivityManager connectivity = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		server.stop();
		SplashScreenActivity offline = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// With no network and the server stopped, the splash finishes at once, without any idle
		// wait.
		assertTrue(offline.isFinishing());
		assertEquals("<h1>(.*?)</h1>", com.soltador.friendsapp.api.AppDetailsApi.patternAppTitle);
		assertEquals(IntroActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchOpensMyApps() {
		Prefs.setFlag(AppManager.getInstance(), "isfirstlaunch", false);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		assertEquals(AppListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
