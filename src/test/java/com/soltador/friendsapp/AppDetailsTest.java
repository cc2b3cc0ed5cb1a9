/*
 * Drives the app detail flows end to end against the local test server: the intro's scan of
 * installed packages and the store details saved for them, a friend's app list with common apps
 * marked and its detail dialog with a store link, the dialog text for an open-ended download
 * range, and icon loading in reused list rows. Each test waits with idleUntil while the app's
 * network threads answer, and the two helpers at the end read the centre pixel of a row's icon and
 * the text of the detail dialog found by its tag.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;
import com.soltador.friendsapp.database.AppDetailStore;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltador.friendsapp.adapters.FriendAppAdapter;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.AppDetailCache;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.QuickActionDialog;
import com.soltador.friendsapp.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppDetailsTest extends AppTestBase {

	@Test
	public void introScanStoresEachAppWithItsStoreDetails() {
		// installApps gives each package the last part of its name as its label, which is why the
		// first app below is named chess.
		installApps("com.example.chess", "com.example.weather", "com.example.notes");
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Page 5 is the last intro page; reaching it raises the scan alert whose positive button
		// starts the scan.
		intro.pager.setCurrentItem(5);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> intro.isFinishing());
		// The finished intro has started the app list; the same intent is reused below to open
		// that screen.
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());

		ArrayList<AppList> categories = AppDetailStore.getInstance(intro).getCategories();
		assertEquals(3, categories.size());
		assertEquals("Games", categories.get(0).name);
		assertEquals("chess", categories.get(0).apps.get(0).name);
		// The stored row is read straight from the database, so the check covers what was saved
		// rather than what a screen shows; the icon address must start with the test server's base
		// URL, which shows the details came from it.
		Cursor chess = DatabaseHelper.getInstance(intro).getReadableDatabase().rawQuery(
				"SELECT title, rating, downloadsRange, iconUrl FROM AppDetail WHERE packageName = ?",
				new String[] { "com.example.chess" });
		chess.moveToFirst();
		assertEquals("Chess Master", chess.getString(0));
		assertEquals("4.5", chess.getString(1));
		assertEquals("100,000 - 500,000", chess.getString(2));
		assertEquals(server.baseUrl + "/image/icon/com.example.chess.png", chess.getString(3));
		chess.close();
		AppListActivity myApps = Robolectric.buildActivity(AppListActivity.class, next).setup().get();
		// Both the list view and its adapter appear only after loading, so the wait checks both.
		idleUntil(() -> myApps.findViewById(R.id.applist_listview) != null
				&& ((ListView) myApps.findViewById(R.id.applist_listview)).getAdapter() != null);
		ListAdapter shown = ((ListView) myApps.findViewById(R.id.applist_listview)).getAdapter();
		assertEquals(3, shown.getCount());
		assertEquals("Weather", ((AppList) shown.getItem(2)).name);
	}

	@Test
	public void friendsAppsShowCommonOnesAndDetailsWithDownload() throws Exception {
		Profile me = CommonDetailsStore.getInstance(RuntimeEnvironment.getApplication()).getDetails();
		me.fbUserId = "1001";
		me.uuid = "u-pat";
		CommonDetailsStore.getInstance(RuntimeEnvironment.getApplication()).saveDetails();
		// The user's server record lists chess as the one public app, so chess is the only app the
		// friend's list can mark as common.
		server.find("fbId", "1001").put("uuid", "u-pat").put("apps", new JSONArray().put("com.example.chess"));
		Friend alice = new Friend("1002");
		alice.name = "Alice Smith";
		FriendStore.getInstance(RuntimeEnvironment.getApplication()).saveFacebookFriends(new ArrayList<Friend>(Arrays.asList(alice)));
		// The friend screen reads the friend AppManager holds, so it is set before the activity
		// starts, using the friend read back from FriendStore rather than the unsaved object.
		AppManager.setCurrentFriend(FriendStore.getInstance(RuntimeEnvironment.getApplication()).loadAll().get(0));
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());

		FriendAppListActivity friendApps = Robolectric.buildActivity(FriendAppListActivity.class).setup().get();
		// The list is reached by position, as the first child of the first child of the content
		// view.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) friendApps.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		AppList games = (AppList) list.getAdapter().getItem(1);
		assertEquals("Games", games.name);
		AppInfo chess = games.apps.get(0);
		assertTrue(chess.isCommon);
		AppInfo maps = ((AppList) list.getAdapter().getItem(2)).apps.get(0);
		assertFalse(maps.isCommon);
		// Opening the friend's list raises a view count on the friend's server record; waiting for
		// it lets that request finish before the dialog's own requests begin.
		idleUntil(() -> server.find("fbId", "1002").optInt("views") == 6);

		// The view argument is not needed here; the click opens the detail dialog under the tag
		// AppdetailsDialog.
		friendApps.onAppClick(maps, null);
		idleUntil(() -> dialogText(friendApps, R.id.quick_app_title).equals("Trail Maps"));
		// the store details are fetched and cached for the next opening
		idleUntil(() -> "4.3".equals(AppDetailCache.getInstance(friendApps).loadByPackage(maps).rating));
		assertEquals("500,000 - 1,000,000", AppDetailCache.getInstance(friendApps).loadByPackage(maps).downloadCount);
		QuickActionDialog dialog = (QuickActionDialog) friendApps.getSupportFragmentManager().findFragmentByTag("AppdetailsDialog");
		dialog.getView().findViewById(R.id.quick_google_play).performClick();
		// The store button starts a market intent carrying the app's package.
		assertEquals("market://details?id=com.example.maps", shadowOf(friendApps).getNextStartedActivity().getDataString());
		// The download is also counted on the friend's server record.
		idleUntil(() -> server.find("fbId", "1002").optInt("downloads") == 3);
		// the download closed the dialog; the next tap on the same app opens it again
		friendApps.onAppClick(maps, null);
		// The rating count text appearing shows the reopened dialog has its details again.
		idleUntil(() -> dialogText(friendApps, R.id.quick_rating_count).equals("(2,017)"));
		QuickActionDialog again = (QuickActionDialog) friendApps.getSupportFragmentManager().findFragmentByTag("AppdetailsDialog");
		// A RatingBar snaps the value to its step size, so the rating is compared with a 0.25
		// tolerance.
		assertEquals(4.3f, ((RatingBar) again.getView().findViewById(R.id.quick_rating_bar)).getRating(), 0.25f);
	}

	@Test
	public void detailsDialogReadsAnOpenRangeAndClosesWhenRecreated() {
		Friend alice = new Friend("1002");
		alice.name = "Alice Smith";
		FriendStore.getInstance(RuntimeEnvironment.getApplication()).saveFacebookFriends(new ArrayList<Friend>(Arrays.asList(alice)));
		AppManager.setCurrentFriend(FriendStore.getInstance(RuntimeEnvironment.getApplication()).loadAll().get(0));
		ActivityController<FriendAppListActivity> controller = Robolectric.buildActivity(FriendAppListActivity.class).setup();
		AppInfo maps = new AppInfo();
		maps.packageName = "com.example.maps";
		maps.name = "Trail Maps";
		// An open range has a lower bound and a trailing dash with nothing after it; the dialog
		// must show the lower bound as the count of other users.
		maps.downloadCount = "10,000 -";
		// The dialog is shown directly rather than through a tap, with the app's fields set by
		// hand.
		new QuickActionDialog(maps, alice).show(controller.get().getSupportFragmentManager(), "AppdetailsDialog");
		idleUntil(() -> !dialogText(controller.get(), R.id.quick_user_count).isEmpty());
		assertEquals(" & 10,000 others use Trail Maps", dialogText(controller.get(), R.id.quick_user_count));

		// After recreation the fragment manager must not restore the dialog; if it does, the wait
		// below times out.
		controller.recreate();
		idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("AppdetailsDialog") == null);
	}

	@Test
	public void recycledRowShowsItsOwnAppIcon() {
		// A 48-pixel icon puts its centre at (24, 24), the pixel showsDefaultIcon reads.
		AppConfig.iconSizePx = 48;
		AppInfo maps = new AppInfo();
		maps.name = "Trail Maps";
		maps.iconUrl = server.baseUrl + "/image/icon/com.example.maps.png";
		// The second app has no icon address, so a row bound to it must keep the default icon.
		AppInfo notes = new AppInfo();
		notes.name = "Quick Notes";
		FriendAppAdapter adapter = new FriendAppAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<AppInfo>(Arrays.asList(maps, notes)));
		// Two fresh rows for position 0 both start loading the icon; other is never reused, so its
		// change marks the moment the download has arrived.
		View row = adapter.getView(0, null, null);
		View other = adapter.getView(0, null, null);
		// the row is reused for an app with no icon address before the first icon came
		adapter.getView(1, row, null);
		// Once the icon has reached the untouched row, the reused row must still show the default:
		// the late result for position 0 must not land on a row now bound to position 1.
		idleUntil(() -> !showsDefaultIcon(other));
		assertTrue(showsDefaultIcon(row));

		// Rebinding to position 0 shows the icon at once, and binding to position 1 again restores
		// the default, so each bind sets the image rather than keeping the previous one.
		adapter.getView(0, row, null);
		assertFalse(showsDefaultIcon(row));
		adapter.getView(1, row, null);
		assertTrue(showsDefaultIcon(row));
	}

	/**
	 * Reads the centre pixel of the row's icon bitmap and compares it with the default icon's
	 * colour value; it expects the drawable to be a BitmapDrawable.
	 */
	static boolean showsDefaultIcon(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.applist_appicon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(24, 24) == 0xFF9E9E9E;
	}

	/**
	 * Returns an empty string while the dialog or its view does not exist yet, so idleUntil
	 * conditions can poll it without null checks.
	 */
	static String dialogText(FriendAppListActivity activity, int id) {
		QuickActionDialog dialog = (QuickActionDialog) activity.getSupportFragmentManager().findFragmentByTag("AppdetailsDialog");
		return dialog == null || dialog.getView() == null ? "" : ((TextView) dialog.getView().findViewById(id)).getText().toString();
	}
}
