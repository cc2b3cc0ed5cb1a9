/*
 * Drives the popular-users screens against the test server's canned users. signIn saves a profile
 * and matches it to a server record, and usersShown reads the list once it is filled. A clicked
 * user leads to a grouped app list and then to an app details dialog. signIn must run before any
 * activity is built, because the screens read the profile and the server record when they load.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltador.friendsapp.adapters.PopularUserAdapter;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.QuickActionDialog;
import com.soltador.friendsapp.model.FollowType;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class PopularListTest extends AppTestBase {

	@Test
	public void popularUsersFirstAndTheirAppsWithStoreDetails() throws Exception {
		signIn();
		// The splash screen runs first and the test waits until it finishes; SplashTest shows that
		// the splash loads the AppDetailsApi link and patterns that the details dialog relies on
		// later.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());

		PopularListActivity popular = Robolectric.buildActivity(PopularListActivity.class).setup().get();
		ListView users = usersShown(popular, 2);
		PopularUserAdapter adapter = (PopularUserAdapter) users.getAdapter();
		assertEquals("Bob Jones", adapter.getFriend(0).name);
		assertEquals("Alice Smith", adapter.getFriend(1).name);
		assertEquals(13, adapter.getFriend(0).ranking);

		// The click only records the intent, so the next activity is built by hand from that same
		// intent and carries the clicked user, Bob.
		shadowOf(users).performItemClick(0);
		Intent next = shadowOf(popular).getNextStartedActivity();
		assertEquals(PopularAppListActivity.class.getName(), next.getComponent().getClassName());
		PopularAppListActivity bobsApps = Robolectric.buildActivity(PopularAppListActivity.class, next).setup().get();
		// The group list is the first child of the first child of the content view, so a change to
		// that layout breaks this lookup.
		ListView groups = (ListView) ((ViewGroup) ((ViewGroup) bobsApps.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The test waits for a set adapter and three groups: index 1 is Games, whose first app is
		// marked common, and index 2 starts with an app that is not common.
		idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
		AppList games = (AppList) groups.getAdapter().getItem(1);
		assertEquals("Games", games.name);
		assertTrue(games.apps.get(0).isCommon);
		AppInfo music = ((AppList) groups.getAdapter().getItem(2)).apps.get(0);
		assertFalse(music.isCommon);

		bobsApps.onAppClick(music, null);
		// A fragment transaction adds the dialog, so the test waits until the dialog can be found
		// by tag and has built its view.
		idleUntil(() -> bobsApps.getSupportFragmentManager().findFragmentByTag("AppdetailsDialog") != null
				&& ((QuickActionDialog) bobsApps.getSupportFragmentManager().findFragmentByTag("AppdetailsDialog")).getView() != null);
		QuickActionDialog dialog = (QuickActionDialog) bobsApps.getSupportFragmentManager().findFragmentByTag("AppdetailsDialog");
		assertEquals(4.7f, ((RatingBar) dialog.getView().findViewById(R.id.quick_rating_bar)).getRating(), 0.01f);
		// The rating count is shown in brackets with grouping commas, and the user-count text
		// starts with a space before the ampersand.
		assertEquals("(5,431)", ((TextView) dialog.getView().findViewById(R.id.quick_rating_count)).getText().toString());
		assertEquals(" & 5,000,000 others use Tune Player",
				((TextView) dialog.getView().findViewById(R.id.quick_user_count)).getText().toString());
	}

	@Test
	public void namesArriveWholeAndAnEmptyOneStaysEmpty() throws Exception {
		signIn();
		// Sam (views 30) and the nameless user (views 20) join the server's users, and the
		// assertions expect them at rows 0 and 1 of four.
		server.users.add(new JSONObject().put("uuid", "u-sam").put("name", "Sam & Max").put("fbId", "1010").put("public", true)
				.put("views", 30).put("apps", new JSONArray().put("com.example.chess")));
		server.users.add(new JSONObject().put("uuid", "u-anon").put("name", "").put("fbId", "1011").put("public", true)
				.put("views", 20).put("apps", new JSONArray().put("com.example.chess").put("com.example.maps")));
		PopularUserAdapter adapter = (PopularUserAdapter) usersShown(Robolectric.buildActivity(PopularListActivity.class).setup().get(), 4)
				.getAdapter();
		assertEquals("Sam & Max", adapter.getFriend(0).name);
		assertEquals("", adapter.getFriend(1).name);
		// signIn gave the viewer only com.example.chess, so one of the nameless user's two
		// packages is shared: commonApps is 1 and totalApps is 2.
		assertEquals(1, adapter.getFriend(1).commonApps);
		assertEquals(2, adapter.getFriend(1).totalApps);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void titlesKeepTheirSizeOnDenseScreens() {
		Friend bob = new Friend("bobjones", FollowType.FOLLOWER);
		bob.name = "Bob Jones";
		FriendStore.getInstance(RuntimeEnvironment.getApplication()).saveTwitterFriends(new ArrayList<Friend>(Arrays.asList(bob)));
		AppManager.setCurrentFriend(FriendStore.getInstance(RuntimeEnvironment.getApplication()).loadAll().get(0));
		// For xhdpi, getDimension returns pixels, and getTextSize is in pixels as well, so the two
		// compare directly.
		float size = RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.friend_list_title_font_size);
		for (Class<? extends ActionBarActivity> screen : Arrays.asList(PopularAppListActivity.class, FriendAppListActivity.class)) {
			ActionBarActivity activity = Robolectric.buildActivity(screen).setup().get();
			TextView title = (TextView) ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(1);
			assertEquals(size, title.getTextSize(), 0.01f);
		}
	}

	static ListView usersShown(PopularListActivity popular, int count) {
		// The ListView is the content view's first child, and count must equal the number of users
		// the server then holds.
		ListView users = (ListView) ((ViewGroup) popular.findViewById(android.R.id.content)).getChildAt(0);
		idleUntil(() -> users.getAdapter().getCount() == count);
		return users;
	}

	void signIn() throws Exception {
		Profile me = CommonDetailsStore.getInstance(RuntimeEnvironment.getApplication()).getDetails();
		me.uuid = "u-pat";
		CommonDetailsStore.getInstance(RuntimeEnvironment.getApplication()).saveDetails();
		server.find("fbId", "1001").put("uuid", "u-pat").put("apps", new JSONArray().put("com.example.chess"));
	}
}
