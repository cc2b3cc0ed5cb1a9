/*
 * Builds one intro page from its "key" argument: page3 shows a Facebook login button and page5 a
 * Twitter one. A Facebook login asks for user_friends, stores the user's id, names and avatar link
 * in the shared profile, then fetches and saves the friend list before moving to the next page. A
 * Twitter login stores the user id and screen name, then saves the followers plus any followed
 * accounts not already among them. Both paths report friend counts to analytics and rely on the
 * hosting IntroActivity for progress and paging.
 */
package com.soltador.friendsapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.friendsapp.IntroActivity;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.RefreshCallback;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.TwitterAuthListener;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.helpers.TwitterHelper;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.auth.AccessToken;

public class IntroFragment extends Fragment implements RefreshCallback {
	/**
	 * Set by a successful Twitter login and read by syncTwitterFriends to fetch followers and
	 * following.
	 */
	long twitterUserId;

	/**
	 * Any exception from showing the toast, for example with no activity attached, is logged
	 * instead of thrown.
	 */
	final void showToast(String message) {
		try {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			Logger.logException(ex);
		}
	}

	/**
	 * Runs after the Facebook profile is stored: it requests /me/friends for the active session
	 * and saves the result as Facebook friends.
	 */
	final void fetchFacebookFriends() {
		((IntroActivity) getActivity()).showProgress("Getting Friends details...", false);
		new Request(Session.getActiveSession(), "/me/friends", null, HttpMethod.GET, new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				// With a null response nothing more happens: the progress view stays up and the
				// page does not move.
				if (response != null) {
					try {
						// The raw body is parsed directly; a body without a "data" array throws,
						// nothing is saved, and the intro moves on without friends.
						JSONObject json = new JSONObject(response.getRawResponse());
						if (json != null) {
							ArrayList<Friend> friends = new ArrayList<Friend>();
							JSONArray data = json.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject obj = data.getJSONObject(i);
								Friend friend = new Friend(obj.getString("id"));
								friend.name = obj.getString("name");
								friend.pictureUrl = "https://graph.facebook.com/" + friend.fbId
										+ "/picture?type=normal";
								friends.add(friend);
								Logger.info("NAME:" + friend.name);
							}
							AnalyticsTracker.trackScreen("NoOfFriends/Facebook/" + friends.size());
							FlurryLogger.logEventWithParam("NoOfFriends", "Facebook", String.valueOf(friends.size()));
							// The list is saved before the toast and the page change, so the next
							// page can already read it.
							FriendStore.getInstance(getActivity()).saveFacebookFriends(friends);
							showToast("Facebook login successfull!");
							((IntroActivity) getActivity()).showNextPage();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// isAdded guards the cast, because a detached fragment has no activity to
						// move forward.
						if (isAdded())
							((IntroActivity) getActivity()).showNextPage();
					}
				}
			}
		}).executeAsync();
	}

	/**
	 * Errors passed to showError are ignored, and a failed or tokenless result leaves the page
	 * unchanged.
	 */
	final void openTwitterLogin() {
		TwitterHelper.startLogin(getActivity(), new TwitterAuthListener() {

			@Override
			public void showError(int messageResId) {
			}

			@Override
			public void onResult(boolean success, AccessToken twitterAccessToken) {
				if (success && twitterAccessToken != null) {
					twitterUserId = twitterAccessToken.getUserId();
					Profile prof = CommonDetailsStore.getInstance(getActivity()).getDetails();
					// The numeric Twitter id is stored as text, for example 12345 becomes "12345".
					prof.twUserId = twitterUserId + "";
					prof.nickname = twitterAccessToken.getScreenName();
					CommonDetailsStore.getInstance(getActivity()).saveDetails();
					AnalyticsTracker.trackScreen("LoginTW");
					FlurryLogger.logEvent("LoginTW");
					syncTwitterFriends();
				}
			}
		});

	}

	/**
	 * Saves the followers first, then the followed accounts not already among them, so an account
	 * in both lists is stored once. Example: followers A and B with following B and C saves A and
	 * B, then C, and logs 2 + 1 = 3.
	 */
	final void syncTwitterFriends() {
		((IntroActivity) getActivity()).showProgress("Gettings Friends details...", false);
		ArrayList<Friend> friends = TwitterHelper.getFollowers(getActivity(), twitterUserId);
		FriendStore.getInstance(getActivity()).saveTwitterFriends(friends);
		int sizeFollowers = friends.size();
		ArrayList<String> twitterIds = new ArrayList<String>();
		for (Friend friend : friends) {
			twitterIds.add(friend.twitterId);
		}
		friends.clear();
		friends = TwitterHelper.getFollowing(getActivity(), twitterUserId);
		// drop followed accounts that were already saved as followers
		for (int i = 0; i < friends.size(); i++) {
			if (twitterIds.contains(friends.get(i).twitterId)) {
				friends.remove(i);
				// Steps back after a removal so the element that shifted into slot i is checked
				// too.
				i--;
			}
		}
		int size = (sizeFollowers + friends.size());
		AnalyticsTracker.trackScreen("NoOfFriends/Twitter/" + size);
		FlurryLogger.logEventWithParam("NoOfFriends", "Twitter", String.valueOf(size));
		FriendStore.getInstance(getActivity()).saveTwitterFriends(friends);
		showToast("Twitter login successfull!");
		((IntroActivity) getActivity()).showNextPage();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Facebook session so the login started by
		// openFacebookLogin can finish.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	protected void openFacebookLogin() {
		((IntroActivity) getActivity()).showLoading();

		List<String> permissions = new ArrayList<String>();
		permissions.add("user_friends");
		Session.openActiveSession(getActivity(), this, true, permissions, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// The callback may run for several session states; only an open session goes on to
				// load the user's own profile.
				if (session.isOpened()) {
					Request.newMeRequest(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							// A null user, such as from a failed request, stops the flow before
							// anything is stored.
							if (user != null) {
								Profile prof = CommonDetailsStore.getInstance(getActivity()).getDetails();
								prof.fbUserId = user.getId();
								prof.firstName = user.getFirstName();
								prof.lastName = user.getLastName();
								prof.fbAvatarUrl = "https://graph.facebook.com/" + user.getId() + "/picture?type=normal";
								CommonDetailsStore.getInstance(getActivity()).saveDetails();
								Logger.info(user.getName());
								AnalyticsTracker.trackScreen("LoginFB");
								FlurryLogger.logEvent("LoginFB");
								fetchFacebookFriends();
							}
						}
					}).executeAsync();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_intro_login, container, false);
		Bundle args = getArguments();
		// Without a key argument the key stays empty, so neither branch matches and the plain
		// layout is returned.
		String key = "";
		if (args != null && args.containsKey("key")) {
			key = args.getString("key");
		}
		TextView title = (TextView) view.findViewById(R.id.intro_title);
		title.setTypeface(Fonts.regularFont);
		TextView desc = (TextView) view.findViewById(R.id.intro_desc);
		desc.setTypeface(Fonts.lightFont);
		// Only page3 uses the second description line; it is made visible here.
		if (key.equals("page3")) {
			title.setText(R.string.intro_page3_title);
			desc.setText(R.string.intro_page3_desc);
			TextView desc2 = (TextView) view.findViewById(R.id.intro_desc2);
			desc2.setTypeface(Fonts.lightFont);
			desc2.setText(R.string.intro_page3_desc2);
			((ImageView) view.findViewById(R.id.intro_bg_image)).setImageResource(R.drawable.intro_bg_02);
			((ImageView) view.findViewById(R.id.intro_icon)).setImageResource(R.drawable.intro_icon3);
			Button btn = (Button) view.findViewById(R.id.intro_fb_button);
			btn.setTypeface(Fonts.regularFont);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openFacebookLogin();

				}
			});
			view.findViewById(R.id.intro_desc2).setVisibility(View.VISIBLE);
		} else if (key.equals("page5")) {
			title.setText(R.string.intro_page5_title);
			desc.setText(R.string.intro_page5_desc);
			((ImageView) view.findViewById(R.id.intro_bg_image)).setImageResource(R.drawable.intro_bg_04);
			Button btn = (Button) view.findViewById(R.id.intro_tw_button);
			btn.setVisibility(View.VISIBLE);
			btn.setTypeface(Fonts.regularFont);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openTwitterLogin();
				}
			});
			((ImageView) view.findViewById(R.id.intro_icon)).setImageResource(R.drawable.intro_icon5);
		}
		return view;
	}

	@Override
	public void onComplete() {
	}
}
