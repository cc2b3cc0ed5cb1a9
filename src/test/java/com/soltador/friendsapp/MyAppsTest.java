/*
 * Tests the user's own app list screen over four stored apps: the first launch that registers the
 * user, publishes the apps marked public and makes the list public; grid and list layouts; picking
 * an avatar in the publish dialog; dialogs closing on recreation; apps installed after publishing;
 * a publish round that changes the public set; the rate prompt; and the database backup on exit.
 * open starts the screen and waits for its category adapter, and grid reaches one category's grid
 * view through that adapter.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltador.common.Prefs;
import com.soltador.friendsapp.adapters.AppCategoryAdapter;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.AppDetailStore;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.dialog.PublishDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MyAppsTest extends AppTestBase {
	Context context;

	@Before
	public void storeApps() {
		context = RuntimeEnvironment.getApplication();
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		for (String[] app : new String[][] { { "com.example.chess", "Chess", "Games" }, { "com.example.weather", "Weather", "Weather" },
				{ "com.example.notes", "Notes", "Productivity" }, { context.getPackageName(), "FriendsApp", "Social" } }) {
			AppInfo info = new AppInfo();
			info.packageName = app[0];
			info.name = app[1];
			info.category = app[2];
			info.appInfoAvailable = true;
			apps.add(info);
		}
		AppDetailStore.getInstance(context).addApps(apps);
	}

	AppListActivity open(boolean firstLaunch) {
		// isFirstLaunch selects the first-launch path checked in the first test.
		Intent intent = new Intent(context, AppListActivity.class).putExtra("isFirstLaunch", firstLaunch);
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
		idleUntil(() -> categories(activity) != null);
		return activity;
	}

	static AppCategoryAdapter categories(AppListActivity activity) {
		return (AppCategoryAdapter) ((ListView) activity.findViewById(R.id.applist_listview)).getAdapter();
	}

	static GridView grid(AppListActivity activity, int category) {
		// Asks the category adapter for that category's row with no view to reuse, and returns the
		// grid inside it.
		return (GridView) categories(activity).getView(category, null, null).findViewById(R.id.category_gridview);
	}

	@Test
	public void firstLaunchRegistersPublishesAndMakesTheListPublic() throws Exception {
		AppListActivity activity = open(true);
		// Registration gives the profile a uuid, by which the server record is found below.
		idleUntil(() -> CommonDetailsStore.getInstance(context).getDetails().hasUuid());
		String uuid = CommonDetailsStore.getInstance(context).getDetails().uuid;
		// Categories come in name order, Games, Productivity, Social, Weather, so index 0 is
		// Games, 2 Social and 3 Weather.
		assertEquals("Games", categories(activity).getItem(0).name);
		assertEquals(ViewMode.EDIT, AppConfig.viewMode);

		// in edit mode a tap marks an app public; publish sends the public apps
		grid(activity, 0).performItemClick(null, 0, 0);
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_publish));
		idleUntil(() -> Prefs.getFlag(context, "APP_UPDATED", false));
		// Only chess, the one app marked, is sent.
		assertEquals("[\"com.example.chess\"]", server.find("uuid", uuid).getJSONArray("apps").toString());
		assertTrue(AppDetailStore.getInstance(context).getPublicFlags().get("com.example.chess"));

		// Publishing then offers the MakePublicDialog.
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MakePublicDialog") != null);
		PublishDialog dialog = (PublishDialog) activity.getSupportFragmentManager().findFragmentByTag("MakePublicDialog");
		idleUntil(() -> dialog.getView() != null);
		dialog.getView().findViewById(R.id.publish_dialog_make_public).performClick();
		idleUntil(() -> Prefs.getPrefs(context).getBoolean("IS_APP_PUBLIC", false));
		assertTrue(server.find("uuid", uuid).optBoolean("public"));

		// The public/private menu item sets the list back to private on the server.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_public_private));
		idleUntil(() -> !server.find("uuid", uuid).optBoolean("public"));
	}

	@Test
	public void gridShowsInstalledIconsAndListShowsNames() {
		AppListActivity activity = open(false);
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_grid));
		// The chosen layout is kept in the preferences under VIEW_MODE.
		assertEquals("GRID", Prefs.getPrefs(context).getString("VIEW_MODE", null));
		GridView social = grid(activity, 2);
		social.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		// Measured 1080 pixels wide, the grid shows four columns.
		assertEquals(4, social.getNumColumns());
		Bitmap icon = ((BitmapDrawable) ((ImageView) social.getAdapter().getView(0, null, social)
				.findViewById(R.id.applist_appicon)).getDrawable()).getBitmap();
		// The app's own package is installed, so its real icon is drawn; the pixel is compared
		// with that icon's colour value.
		assertEquals(0xFFFF5A00, icon.getPixel(24, 24));
		GridView games = grid(activity, 0);
		Bitmap placeholder = ((BitmapDrawable) ((ImageView) games.getAdapter().getView(0, null, games)
				.findViewById(R.id.applist_appicon)).getDrawable()).getBitmap();
		// Chess is not installed here, so its cell shows the default icon.
		assertEquals(0xFF9E9E9E, placeholder.getPixel(24, 24));

		activity.onMenuItemClick(new RoboMenuItem(R.id.action_list));
		View row = grid(activity, 0).getAdapter().getView(0, null, grid(activity, 0));
		assertEquals("Chess", ((TextView) row.findViewById(R.id.applist_app_name)).getText().toString());
	}

	@Test
	public void avatarPickedInThePublishDialogReachesTheServer() throws Exception {
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.uuid = "u-pat";
		me.twUserId = "2001";
		me.twAvatarUrl = server.baseUrl + "/image/avatar/patdoe_normal.png";
		me.nickname = "patdoe";
		CommonDetailsStore.getInstance(context).saveDetails();
		server.find("twitterId", "2001").put("uuid", "u-pat");
		Prefs.setFlag(context, "APP_UPDATED", true);
		AppListActivity activity = open(false);
		// The public-list button in the action bar's custom view opens the MakePublicDialog.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.action_public_list_btn).performClick();
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MakePublicDialog") != null);
		PublishDialog publish = (PublishDialog) activity.getSupportFragmentManager().findFragmentByTag("MakePublicDialog");
		idleUntil(() -> publish.getView() != null);
		// a Twitter user has no first or last name: the nickname is shown
		assertEquals("patdoe", ((TextView) publish.getView().findViewById(R.id.publish_dialog_username)).getText().toString());
		publish.getView().findViewById(R.id.publish_dialog_avatar_edit).performClick();
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("AvatarPickerDialog") != null
				&& activity.getSupportFragmentManager().findFragmentByTag("AvatarPickerDialog").getView() != null);
		GridView avatars = (GridView) activity.getSupportFragmentManager().findFragmentByTag("AvatarPickerDialog").getView()
				.findViewById(R.id.avatar_picker_gridview);
		// The picker offers 17 avatars.
		assertEquals(17, avatars.getAdapter().getCount());
		// Position 2 is the third avatar, which is why the server's avatar address must end in
		// avatar_3.png.
		avatars.performItemClick(null, 2, 2);
		// The dialog records the change, so making the list public sends the new avatar with it.
		assertTrue(publish.avatarChanged);

		publish.getView().findViewById(R.id.publish_dialog_make_public).performClick();
		idleUntil(() -> server.find("uuid", "u-pat").optBoolean("public")
				&& server.find("uuid", "u-pat").optString("avatar").endsWith("avatar_3.png"));
	}

	@Test
	public void shownDialogsCloseWhenTheScreenIsRecreated() {
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.twUserId = "2001";
		me.twAvatarUrl = server.baseUrl + "/image/avatar/patdoe_normal.png";
		CommonDetailsStore.getInstance(context).saveDetails();
		Prefs.setFlag(context, "APP_UPDATED", true);
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class).setup();
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		// The IntroDialog shows by itself on opening; the other two are opened by hand, so three
		// dialogs are up before recreation.
		idleUntil(() -> fragments.findFragmentByTag("IntroDialog") != null);
		controller.get().getSupportActionBar().getCustomView().findViewById(R.id.action_public_list_btn).performClick();
		idleUntil(() -> fragments.findFragmentByTag("MakePublicDialog") != null
				&& fragments.findFragmentByTag("MakePublicDialog").getView() != null);
		fragments.findFragmentByTag("MakePublicDialog").getView().findViewById(R.id.publish_dialog_avatar_edit).performClick();
		idleUntil(() -> fragments.findFragmentByTag("AvatarPickerDialog") != null);

		controller.recreate();
		FragmentManager recreated = controller.get().getSupportFragmentManager();
		// None of the three may be restored after recreation.
		idleUntil(() -> recreated.findFragmentByTag("IntroDialog") == null && recreated.findFragmentByTag("MakePublicDialog") == null
				&& recreated.findFragmentByTag("AvatarPickerDialog") == null);
	}

	@Test
	public void appInstalledAfterPublishingShowsAsNewApps() {
		Prefs.setFlag(context, "APP_UPDATED", true);
		// The package is installed after APP_UPDATED is set, so the splash screen's scan finds it
		// as a new app.
		installApps("com.example.music");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		Intent intent = new Intent(context, AppListActivity.class);
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class, intent).setup();
		AppListActivity activity = controller.get();
		idleUntil(() -> AppManager.getNewApps() != null && categories(activity) != null);
		// shown at once, or when the screen comes back if the list loaded after the scan
		controller.pause().resume();
		// New apps come first, in a New Apps group.
		assertEquals("New Apps", categories(activity).getItem(0).name);
		assertEquals("com.example.music", categories(activity).getItem(0).apps.get(0).packageName);
		// New apps switch the screen into edit mode.
		assertEquals(ViewMode.EDIT, AppConfig.viewMode);
		// The new package is also added to the stored apps.
		assertTrue(AppDetailStore.getInstance(context).getPackageNames().contains("com.example.music"));

		// publishing takes the group away; a later round with no new apps keeps the first category
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_publish));
		assertEquals("Games", categories(activity).getItem(0).name);
		// Edit mode is entered again, so the second publish is a full round with no new apps.
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_edit));
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_publish));
		assertEquals("Games", categories(activity).getItem(0).name);
	}

	@Test
	public void publishRoundSendsOnlyTheAppsMadePublic() throws Exception {
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.uuid = "u-pat";
		CommonDetailsStore.getInstance(context).saveDetails();
		server.find("fbId", "1001").put("uuid", "u-pat").put("apps", new JSONArray().put("com.example.chess"));
		// Chess starts public both here and on the server record, so the taps below turn it off
		// and weather on.
		AppDetailStore.getInstance(context).markPublic("'com.example.chess'");
		Prefs.setFlag(context, "APP_UPDATED", true);
		AppListActivity activity = open(false);
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_edit));
		grid(activity, 0).performItemClick(null, 0, 0);
		// Category 3 holds weather as its only app.
		grid(activity, 3).performItemClick(null, 0, 0);
		activity.onMenuItemClick(new RoboMenuItem(R.id.action_publish));
		// chess is taken off the server's list and weather added, not the other way round
		idleUntil(() -> "[\"com.example.weather\"]".equals(server.find("uuid", "u-pat").optJSONArray("apps").toString()));
		assertFalse(AppDetailStore.getInstance(context).getPublicFlags().get("com.example.chess"));
	}

	@Test
	public void ratePromptOnSecondLaunchUntilNoThanks() {
		// The launch count is written before the screen opens; at 2 the rate prompt must show.
		Prefs.getEditor(context).putInt("LAUNCH_COUNT", 2).commit();
		open(false);
		Dialog prompt = ratePrompt();
		assertEquals(context.getString(R.string.rate_message), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
		// The cancel button is the no-thanks answer and closes the prompt.
		prompt.findViewById(R.id.cancel).performClick();
		assertFalse(prompt.isShowing());

		Prefs.getEditor(context).putInt("LAUNCH_COUNT", 4).commit();
		// Clearing AppListActivity's statics keeps state from the first open from deciding the
		// second.
		resetLaunched();
		open(false);
		assertNull(ratePrompt());
	}

	/**
	 * Takes a showing dialog that holds a rateLater view to be the rate prompt; returns null when
	 * no such dialog is showing.
	 */
	static Dialog ratePrompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.rateLater) != null)
				return dialog;
		}
		return null;
	}

	/**
	 * Wraps the checked exception from clearStatics so callers need no throws clause.
	 */
	static void resetLaunched() {
		try {
			clearStatics(AppListActivity.class);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void exitBacksUpTheDatabase() {
		Prefs.setFlag(context, "APP_UPDATED", true);
		AppListActivity activity = open(false);
		// Back asks for confirmation in an alert; its positive button confirms the exit.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> activity.isFinishing());
		// the copy stays private to the app
		assertTrue(new File(context.getFilesDir(), "FriendsApp.db").length() > 0);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "FriendsApp.db").exists());
	}
}
