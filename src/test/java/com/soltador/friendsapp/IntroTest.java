/*
 * Covers the intro pager: the indicator dots following the current page, the fonts used on a
 * page's texts, the last page refusing swipes and raising the scan alert, and the Facebook and
 * Twitter sign-in pages that move the pager on once the user and friends are stored. openIntro
 * builds the activity and showPage moves the pager and waits until its adapter holds the page
 * before handing back that page's fragment.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.TwitterAuthDialog;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.views.PageIndicater;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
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
	public void pagesFollowTheIndicatorInTheAppsFonts() {
		IntroActivity intro = openIntro();
		// The indicator is the pager's sibling at index 1 in their parent; its first child is the
		// group of radio dots.
		PageIndicater indicator = (PageIndicater) ((ViewGroup) intro.pager.getParent()).getChildAt(1);
		RadioGroup dots = (RadioGroup) indicator.getChildAt(0);
		// One dot for each of the six intro pages.
		assertEquals(6, dots.getChildCount());
		View page = showPage(intro, 1).getView();
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
		assertFalse(((RadioButton) dots.getChildAt(0)).isChecked());
		TextView title = (TextView) page.findViewById(R.id.intro_title);
		assertEquals(intro.getString(R.string.intro_page2_title), title.getText().toString());
		// Titles use the regular font and descriptions the light one, and the two must be
		// different typefaces, neither of them the system default.
		assertSame(Fonts.regularFont, title.getTypeface());
		assertSame(Fonts.lightFont, ((TextView) page.findViewById(R.id.intro_desc)).getTypeface());
		assertNotSame(Fonts.regularFont, Fonts.lightFont);
		assertNotSame(Typeface.DEFAULT, Fonts.lightFont);

		showPage(intro, 5);
		// On the last page the pager does not handle a touch.
		assertFalse(intro.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		// nor does a swipe that starts on a page's child
		intro.pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// A 150-pixel sideways move after a down at x = 100 is still not intercepted.
		assertFalse(intro.pager.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 10, 0)));
		// Reaching page 5 has shown the scan alert.
		assertEquals(intro.getString(R.string.scan_alert_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// a new count replaces the dots
		indicator.setCount(4);
		// setCount replaces the old group instead of adding a second one, so one child remains and
		// it holds four dots.
		assertEquals(1, indicator.getChildCount());
		assertEquals(4, ((RadioGroup) indicator.getChildAt(0)).getChildCount());
	}

	@Test
	public void facebookLoginStoresUserAndFriends() {
		IntroActivity intro = openIntro();
		assertEquals(6, intro.pager.getAdapter().getCount());
		// Page 2 holds the Facebook button; a finished sign-in moves the pager to page 3.
		showPage(intro, 2).getView().findViewById(R.id.intro_fb_button).performClick();
		idleUntil(() -> intro.pager.getCurrentItem() == 3);
		Profile profile = CommonDetailsStore.getInstance(intro).getDetails();
		assertEquals("1001", profile.fbUserId);
		assertEquals("Pat", profile.firstName);
		ArrayList<Friend> friends = FriendStore.getInstance(intro).loadAll();
		// The three friends come from the server's sample data.
		assertEquals(3, friends.size());
		assertEquals("Alice Smith", friends.get(0).name);
	}

	@Test
	public void facebookLoginMovesOnWhenTheFriendsCannotBeRead() {
		// With the friend data gone from the server, sign-in must still store the user and move
		// on, leaving the friend store empty.
		server.data.remove("facebookFriends");
		IntroActivity intro = openIntro();
		showPage(intro, 2).getView().findViewById(R.id.intro_fb_button).performClick();
		idleUntil(() -> intro.pager.getCurrentItem() == 3);
		assertEquals("1001", CommonDetailsStore.getInstance(intro).getDetails().fbUserId);
		assertTrue(FriendStore.getInstance(intro).loadAll().isEmpty());
	}

	@Test
	public void twitterLoginStoresTokenAndEachFriendOnce() {
		IntroActivity intro = openIntro();
		showPage(intro, 3).getView().findViewById(R.id.intro_tw_button).performClick();
		// The Twitter button opens a TwitterAuthDialog with a web view; the test then plays the
		// callback redirect into the web view's client.
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthDialog);
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.twitterWebview);
		idleUntil(() -> shadowOf(web).getWebViewClient() != null);
		// The callback address carries a request token and a verifier; the client must claim it by
		// returning true, and the pager reaching page 4 shows the sign-in finished.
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
		// Each friend must appear exactly once, in this order.
		assertEquals("[Alice Smith, Bob Jones, Erin Green, Gina Black]", names.toString());
	}
}
