/*
 * Exercises the friend list screen for a signed-in user whose server record lists two public apps:
 * friends grouped under letter rows with their common and total app counts, the letter column and
 * row taps of AlphabetList, the invite buttons shown when there are no friends, and sharing and
 * signing in with Facebook and Twitter. Dialogs are checked to close on recreation, and what
 * reaches the social services is read back from the lists the server keeps.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.soltador.friendsapp.adapters.FriendListAdapter;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.ShareDialog;
import com.soltador.friendsapp.dialog.SocialNetwork;
import com.soltador.friendsapp.model.FollowType;
import com.soltador.friendsapp.views.AlphabetList;
import com.soltador.friendsapp.views.TextItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FriendListTest extends AppTestBase {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.fbUserId = "1001";
		me.uuid = "u-pat";
		CommonDetailsStore.getInstance(context).saveDetails();
		// The user's record lists chess and weather, so a friend's common count is how many of
		// these two the friend lists as well.
		server.find("fbId", "1001").put("uuid", "u-pat")
				.put("apps", new JSONArray().put("com.example.chess").put("com.example.weather"));
	}

	static Friend facebookFriend(String id, String name) {
		Friend friend = new Friend(id);
		friend.name = name;
		return friend;
	}

	@Test
	public void listsFriendsUnderLettersWithTheServersCounts() {
		FriendStore.getInstance(context).saveFacebookFriends(new ArrayList<Friend>(Arrays.asList(
				facebookFriend("1004", "Carol White"), facebookFriend("1002", "Alice Smith"), facebookFriend("1005", "Dan Brown"))));
		// A Twitter follower joins the same list and is sorted by name together with the Facebook
		// friends.
		Friend bob = new Friend("bobjones", FollowType.FOLLOWER);
		bob.name = "Bob Jones";
		FriendStore.getInstance(context).saveTwitterFriends(new ArrayList<Friend>(Arrays.asList(bob)));

		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		ListView list = activity.friendList.getListView();
		// Eight rows: four friends, each under its own letter row, giving A, first friend, B,
		// second, C, third, D, fourth.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		FriendListAdapter adapter = (FriendListAdapter) list.getAdapter();
		assertEquals("A", ((TextItem) adapter.getRow(0)).text);
		assertEquals("Alice Smith", ((Friend) adapter.getRow(1)).name);
		// Both counts come from the server's sample record for this friend.
		assertEquals(2, ((Friend) adapter.getRow(1)).commonApps);
		assertEquals(3, ((Friend) adapter.getRow(1)).totalApps);
		assertEquals("Bob Jones", ((Friend) adapter.getRow(3)).name);
		assertEquals(1, ((Friend) adapter.getRow(3)).commonApps);
		assertEquals(6, adapter.positionForLetter("D"));
		// Row 5 is the third friend, whose common count is shown as a number followed by "in
		// common".
		TextView common = (TextView) adapter.getView(5, null, list).findViewById(R.id.friend_list_common_apps);
		assertEquals("1 in common", common.getText().toString());

		// A tap on a friend makes that friend AppManager's current friend and opens their app
		// list.
		shadowOf(list).performItemClick(1);
		assertEquals(FriendAppListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Alice Smith", AppManager.getCurrentFriend().name);

		// a refreshed list keeps no letter of the one before
		activity.friendList.setArrayList(new ArrayList<Friend>(Arrays.asList(facebookFriend("1009", "Zoe Hill"))));
		// positionForLetter gives -1 for a letter with no header row; Z now heads the only group,
		// at row 0.
		assertEquals(-1, adapter.positionForLetter("D"));
		assertEquals(0, adapter.positionForLetter("Z"));
	}

	@Test
	public void letterColumnAndRowTapsFollowTheListsAdapter() {
		// The activity only supplies a context; the AlphabetList is built here and laid out by
		// hand at 300 by 560 pixels.
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		AlphabetList list = new AlphabetList(activity);
		ArrayList<Friend> picked = new ArrayList<Friend>();
		list.setOnItemClickListener((view, position, friend) -> picked.add(friend));
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 560);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Child 1 is the letter column beside the list.
		View letters = list.getChildAt(1);
		// 20-pixel letter rows: "B" before any list, "C" over a list of another kind
		letters.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 45, 0));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "x" }));
		// Neither touch may throw, whether the list has no adapter or one that is not a
		// FriendListAdapter.
		letters.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 65, 0));

		FriendListAdapter adapter = new FriendListAdapter(activity);
		adapter.setFriends(new ArrayList<Friend>(Arrays.asList(facebookFriend("1002", "Alice Smith"))));
		list.setAdapter(adapter);
		// Position 1 is the friend under the letter row at 0; the listener receives the Friend
		// itself.
		list.getListView().performItemClick(null, 1, 1);
		assertEquals("Alice Smith", picked.get(0).name);
	}

	@Test
	public void noFriendsShowsTheInviteButtons() {
		ActivityController<FriendListActivity> controller = Robolectric.buildActivity(FriendListActivity.class).setup();
		FriendListActivity activity = controller.get();
		// The invite buttons appear once the screen finds no friends to list.
		idleUntil(() -> activity.findViewById(R.id.share_fb) != null);
		assertEquals("Invite on Facebook", ((Button) activity.findViewById(R.id.share_fb)).getText().toString());

		// the share dialog it opens closes when the screen is re-created
		activity.findViewById(R.id.share_fb).performClick();
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
		controller.recreate();
		idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("ShareDialog") == null);
	}

	@Test
	public void facebookShareReachesTheGraph() {
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		activity.shareOnSocialNetwork(SocialNetwork.FACEBOOK);
		// shareOnSocialNetwork shows a ShareDialog, whose view exists only after its fragment
		// transaction has run.
		idleUntil(() -> activity.shareDialog.getView() != null);
		ShareDialog dialog = activity.shareDialog;
		// with the Facebook id stored, one post signs in, asks publish permission and posts
		dialog.getView().findViewById(R.id.social_share_post_btn).performClick();
		// Waiting for the progress dialog to close as well makes the toast read next the one for
		// this post.
		idleUntil(() -> server.facebookPosts.size() == 1 && !activity.progressDialog.isShowing());
		assertEquals(context.getString(R.string.common_share_message), server.facebookPosts.get(0));
		assertEquals(context.getString(R.string.facebook_post_success), ShadowToast.getTextOfLatestToast());

		// Facebook refuses the same status twice
		dialog.getView().findViewById(R.id.social_share_post_btn).performClick();
		idleUntil(() -> context.getString(R.string.facebook_post_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The refused second post leaves the server's list at one.
		assertEquals(1, server.facebookPosts.size());
	}

	@Test
	public void facebookLoginEndsWhenTheFriendsCannotBeRead() {
		// With no stored Facebook id, loginWithFacebook must sign in first; removing the friends
		// data makes reading the friends fail.
		CommonDetailsStore.getInstance(context).getDetails().fbUserId = null;
		CommonDetailsStore.getInstance(context).saveDetails();
		server.data.remove("facebookFriends");
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		activity.loginWithFacebook();
		// Sign-in still stores the user's id, and the progress dialog still closes despite the
		// failed friend read.
		idleUntil(() -> "1001".equals(CommonDetailsStore.getInstance(context).getDetails().fbUserId)
				&& !activity.progressDialog.isShowing());
	}

	@Test
	public void tweetReachesTwitter() {
		CommonDetailsStore.getInstance(context).getDetails().twUserId = "2001";
		CommonDetailsStore.getInstance(context).saveDetails();
		// A stored access token and secret under these keys let the tweet go out without an
		// authorisation step.
		context.getSharedPreferences("TW_PREFS_NAME", 0).edit().putString("access_token", "2001-token")
				.putString("access_token_secret", "secret").commit();
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		activity.share("Trying FriendsApp", SocialNetwork.TWITTER);
		idleUntil(() -> server.tweets.size() == 1);
		assertEquals("Trying FriendsApp", server.tweets.get(0));
	}
}
