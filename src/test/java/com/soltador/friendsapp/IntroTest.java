package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.TwitterAuthDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntroTest extends AppTestBase {

	IntroActivity openIntro() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		idleUntil(() -> true);
		return intro;
	}

	Fragment showPage(IntroActivity intro, int page) {
		intro.pager.setCurrentItem(page);
		idleUntil(() -> intro.pager.getAdapter().getCount() > page);
		return ((IntroPagerAdapter) intro.pager.getAdapter()).getItem(page);
	}

	@Test
	public void facebookLoginStoresUserAndFriends() {
		IntroActivity intro = openIntro();
		assertEquals(6, intro.pager.getAdapter().getCount());
		showPage(intro, 2).getView().findViewById(R.id.intro_fb_button).performClick();
		idleUntil(() -> intro.pager.getCurrentItem() == 3);
		Profile profile = CommonDetailsStore.getInstance(intro).getDetails();
		assertEquals("1001", profile.fbUserId);
		assertEquals("Pat", profile.firstName);
		ArrayList<Friend> friends = FriendStore.getInstance(intro).loadAll();
		assertEquals(3, friends.size());
		assertEquals("Alice Smith", friends.get(0).name);
	}

	@Test
	public void twitterLoginStoresTokenAndEachFriendOnce() {
		IntroActivity intro = openIntro();
		showPage(intro, 3).getView().findViewById(R.id.intro_tw_button).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.twitterWebview);
		idleUntil(() -> shadowOf(web).getWebViewClient() != null);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://www.callback-host.example/TwitterCallback.html?oauth_token=request-token&oauth_verifier=v1"));
		idleUntil(() -> intro.pager.getCurrentItem() == 4);
		assertEquals("2001-token", intro.getSharedPreferences("TW_PREFS_NAME", 0).getString("access_token", null));
		Profile profile = CommonDetailsStore.getInstance(intro).getDetails();
		assertEquals("2001", profile.twUserId);
		assertEquals("patdoe", profile.nickname);
		ArrayList<String> names = new ArrayList<String>();
		for (Friend friend : FriendStore.getInstance(intro).loadAll()) {
			names.add(friend.name);
		}
		assertEquals("[Alice Smith, Bob Jones, Erin Green, Gina Black]", names.toString());
	}
}
