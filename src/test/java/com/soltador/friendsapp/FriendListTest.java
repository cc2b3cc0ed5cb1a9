package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import com.soltador.friendsapp.views.TextItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FriendListTest extends AppTestBase {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Profile me = CommonDetailsStore.getInstance(context).getDetails();
		me.fbUserId = "1001";
		me.uuid = "u-pat";
		CommonDetailsStore.getInstance(context).saveDetails();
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
		Friend bob = new Friend("bobjones", FollowType.FOLLOWER);
		bob.name = "Bob Jones";
		FriendStore.getInstance(context).saveTwitterFriends(new ArrayList<Friend>(Arrays.asList(bob)));

		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		ListView list = activity.friendList.getListView();
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		FriendListAdapter adapter = (FriendListAdapter) list.getAdapter();
		assertEquals("A", ((TextItem) adapter.getRow(0)).text);
		assertEquals("Alice Smith", ((Friend) adapter.getRow(1)).name);
		assertEquals(2, ((Friend) adapter.getRow(1)).commonApps);
		assertEquals(3, ((Friend) adapter.getRow(1)).totalApps);
		assertEquals("Bob Jones", ((Friend) adapter.getRow(3)).name);
		assertEquals(1, ((Friend) adapter.getRow(3)).commonApps);
		assertEquals(6, adapter.positionForLetter("D"));
		TextView common = (TextView) adapter.getView(5, null, list).findViewById(R.id.friend_list_common_apps);
		assertEquals("1 in common", common.getText().toString());

		shadowOf(list).performItemClick(1);
		assertEquals(FriendAppListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Alice Smith", AppManager.getCurrentFriend().name);
	}

	@Test
	public void noFriendsShowsTheInviteButtons() {
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		idleUntil(() -> activity.findViewById(R.id.share_fb) != null);
		assertEquals("Invite on Facebook", ((Button) activity.findViewById(R.id.share_fb)).getText().toString());
	}

	@Test
	public void facebookShareReachesTheGraph() {
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		activity.shareOnSocialNetwork(SocialNetwork.FACEBOOK);
		idleUntil(() -> activity.shareDialog.getView() != null);
		ShareDialog dialog = activity.shareDialog;
		// the first post signs in to Facebook, the next asks publish permission and posts
		dialog.getView().findViewById(R.id.social_share_post_btn).performClick();
		idleUntil(() -> com.facebook.Session.getActiveSession() != null);
		dialog.getView().findViewById(R.id.social_share_post_btn).performClick();
		idleUntil(() -> server.facebookPosts.size() == 1);
		assertEquals(context.getString(R.string.common_share_message), server.facebookPosts.get(0));
	}

	@Test
	public void tweetReachesTwitter() {
		CommonDetailsStore.getInstance(context).getDetails().twUserId = "2001";
		CommonDetailsStore.getInstance(context).saveDetails();
		context.getSharedPreferences("TW_PREFS_NAME", 0).edit().putString("access_token", "2001-token")
				.putString("access_token_secret", "secret").commit();
		FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		activity.share("Trying FriendsApp", SocialNetwork.TWITTER);
		idleUntil(() -> server.tweets.size() == 1);
		assertEquals("Trying FriendsApp", server.tweets.get(0));
	}
}
