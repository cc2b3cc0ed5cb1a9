/*
 * Wraps twitter4j for the app. getTwitter builds a client from the fixed consumer key and secret,
 * the adjustable base URLs and any access token stored in the TW_PREFS_NAME preferences.
 * startLogin gets a request token in the background and hands it to TwitterAuthDialog.
 * getFollowers and getFollowing page through a user's lists and turn each account into a Friend.
 * Being logged in means nothing more than having access_token present in those preferences.
 */
package com.soltador.friendsapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.dialog.TwitterAuthDialog;
import com.soltador.friendsapp.dialog.TwitterAuthListener;
import com.soltador.friendsapp.model.FollowType;
import com.soltador.logging.Logger;

import java.util.ArrayList;

import twitter4j.PagableResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter login, friends and client, over twitter4j.
 */
public class TwitterHelper {

	/**
	 * Twitter's REST and OAuth addresses; runs and tests point them at this machine.
	 */
	public static String restBaseUrl = "https://api.twitter.com/1.1/";
	/**
	 * Both base URLs are read on every getTwitter call, so a change affects only clients built
	 * afterwards. The OAuth endpoints are this base followed by request_token, authorize,
	 * access_token or authenticate.
	 */
	public static String oauthBaseUrl = "https://api.twitter.com/oauth/";

	/**
	 * The callback address sent along when the request token is asked for.
	 */
	static final String CALLBACK_URL = "http://www.callback-host.example/TwitterCallback.html";

	/**
	 * A client with the app's consumer key and the access token that TwitterAuthDialog stored.
	 */
	public static Twitter getTwitter(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("TW_PREFS_NAME", Context.MODE_PRIVATE);
		ConfigurationBuilder config = new ConfigurationBuilder()
				.setOAuthConsumerKey("YOUR_CONSUMER_KEY")
				.setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
				.setRestBaseURL(restBaseUrl)
				.setOAuthRequestTokenURL(oauthBaseUrl + "request_token")
				.setOAuthAuthorizationURL(oauthBaseUrl + "authorize")
				.setOAuthAccessTokenURL(oauthBaseUrl + "access_token")
				.setOAuthAuthenticationURL(oauthBaseUrl + "authenticate");
		// Without a stored token the client carries only the consumer key and secret, which is
		// what startLogin uses to ask for a request token.
		if (isLoggedIn(context)) {
			config.setOAuthAccessToken(prefs.getString("access_token", null))
					.setOAuthAccessTokenSecret(prefs.getString("access_token_secret", null));
		}
		return new TwitterFactory(config.build()).getInstance();
	}

	public static boolean isLoggedIn(Context context) {
		// Only the key's presence counts; its value is never checked.
		return context.getSharedPreferences("TW_PREFS_NAME", Context.MODE_PRIVATE).contains("access_token");
	}

	/**
	 * Gets a request token off the main thread, then shows the authorization page.
	 */
	public static void startLogin(final Activity activity, final TwitterAuthListener listener) {
		final Twitter twitter = getTwitter(activity);
		// getOAuthRequestToken goes over the network, so it runs in doInBackground, while the
		// dialog is shown from onPostExecute on the main thread.
		new AsyncTask<Void, Void, RequestToken>() {

			@Override
			protected RequestToken doInBackground(Void... params) {
				try {
					return twitter.getOAuthRequestToken(CALLBACK_URL);
				} catch (TwitterException e) {
					Logger.logException(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestToken requestToken) {
				// Null means the request failed and was logged; the listener gets false and no
				// data.
				if (requestToken == null) {
					listener.onResult(false, null);
					return;
				}
				// The same Twitter instance that obtained the request token goes to the dialog
				// along with it.
				TwitterAuthDialog dialog = new TwitterAuthDialog(activity, requestToken, twitter);
				dialog.setCallback(listener);
				dialog.show();
			}
		}.execute();
	}

	public static ArrayList<Friend> getFollowers(Context context, long userId) {
		return getUsers(context, userId, FollowType.FOLLOWER);
	}

	public static ArrayList<Friend> getFollowing(Context context, long userId) {
		return getUsers(context, userId, FollowType.FOLLOWING);
	}

	/**
	 * Every page of the list; empty when Twitter fails.
	 */
	private static ArrayList<Friend> getUsers(Context context, long userId, FollowType type) {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		Twitter twitter = getTwitter(context);
		try {
			// Twitter's paging starts with cursor -1 and stops when the next cursor is 0. For
			// example, pages whose next cursors are 1500 and then 0 take two requests.
			long cursor = -1;
			do {
				// FOLLOWER reads getFollowersList; any other type reads getFriendsList, which
				// holds the accounts the user follows.
				PagableResponseList<User> page = type == FollowType.FOLLOWER ? twitter.getFollowersList(userId, cursor)
						: twitter.getFriendsList(userId, cursor);
				for (User user : page) {
					// The screen name and type go to the constructor; the display name and the
					// larger profile image URL are set afterwards.
					Friend friend = new Friend(user.getScreenName(), type);
					friend.name = user.getName();
					friend.pictureUrl = user.getBiggerProfileImageURL();
					friends.add(friend);
				}
				cursor = page.getNextCursor();
			} while (cursor != 0);
		} catch (Exception e) {
			// also thrown without a stored token
			Logger.logException(e);
			// Pages read before the error are discarded rather than returned partly filled.
			friends.clear();
		}
		return friends;
	}
}
