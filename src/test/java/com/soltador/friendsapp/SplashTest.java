package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
		assertEquals(server.baseUrl + "/store/details?id=", com.soltador.friendsapp.api.AppConfig.googlePlayLink);
		assertTrue(new java.io.File(splash.getFilesDir(), "config.xml").exists());
	}

	@Test
	public void laterLaunchOpensMyApps() {
		Prefs.setFlag(AppManager.getInstance(), "isfirstlaunch", false);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		assertEquals(AppListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
