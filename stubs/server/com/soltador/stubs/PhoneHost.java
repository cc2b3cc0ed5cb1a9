package com.soltador.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Request;
import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.helpers.TwitterHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the phone: starts the server stand-in with the sample data, then the app in
 * Robolectric as a phone starts it (the application from the manifest, then its launcher
 * activity), follows the screens it opens and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

	/** Points the app's server settings at the stand-in. */
	public static void pointAppAt(String baseUrl) {
		AppConfig.restUrl = baseUrl + "/rest";
		AppConfig.configUrl = baseUrl + "/config/AppConfigV1.xml";
		com.soltador.friendsapp.api.AppDetailsApi.googlePlayLink = baseUrl + "/store/details?id=";
		TwitterHelper.restBaseUrl = baseUrl + "/twitter/1.1/";
		TwitterHelper.oauthBaseUrl = baseUrl + "/twitter/oauth/";
		Request.graphUrl = baseUrl + "/graph/";
	}

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer("stubs/sample-data.json", 0);
		pointAppAt(server.baseUrl);
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Unlike a phone, the run stops after five screens, or at the first screen that starts no
		// activity within its wait.
		for (int screen = 0; screen < 5 && next != null; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			next = null;
			// Each round runs 100 ms of main-looper time and then sleeps 100 ms of real time, for
			// at most 30 rounds, so about 3 s per screen.
			for (int wait = 0; wait < 30 && next == null; wait++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				next = shadowOf(activity).getNextStartedActivity();
			}
			System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
			print(activity.getWindow().getDecorView());
		}
		server.stop();
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
