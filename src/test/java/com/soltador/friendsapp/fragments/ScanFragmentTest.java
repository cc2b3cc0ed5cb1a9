/*
 * Checks that SaveAppsTask still stores scanned apps when IntroActivity is destroyed before the
 * task runs, and that no next screen starts then.
 */
package com.soltador.friendsapp.fragments;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.soltador.friendsapp.AppTestBase;
import com.soltador.friendsapp.IntroActivity;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.database.AppDetailStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ScanFragmentTest extends AppTestBase {

	@Test
	public void scannedAppsAreSavedWhenTheIntroIsLeftMeanwhile() {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		ScanFragment scan = new ScanFragment();
		// commitNow attaches the view-less fragment at once, so the task is built against a
		// fragment that is already in the activity.
		controller.get().getSupportFragmentManager().beginTransaction().add(scan, "scan").commitNow();
		AppInfo chess = new AppInfo();
		chess.packageName = "com.example.chess";
		chess.name = "Chess";
		chess.category = "Games";
		SaveAppsTask task = new SaveAppsTask(scan, new ArrayList<AppInfo>(Arrays.asList(chess)));
		// The activity is torn down before execute, so the save runs after the fragment's host is
		// destroyed.
		controller.pause().stop().destroy();
		task.execute();
		idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		idleUntil(() -> AppDetailStore.getInstance(RuntimeEnvironment.getApplication()).getPackageNames().contains("com.example.chess"));
		// A destroyed host must start no next activity.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
