/*
 * Lets a subclass share a status to Facebook or Twitter and logs the user in first when needed.
 * After a login it loads the friend lists into FriendStore and sends the profile to the server. A
 * share that has to wait for a login or a permission is kept in pendingMessage with
 * permissionRequested, or in pendingTweet with tweetPending. The session callback or the friend
 * loader reads these and posts the share once the login is done. userProfile is reloaded from
 * CommonDetailsStore at each entry point. The empty protected hooks let subclasses react to posts
 * and friend loads.
 */
package com.soltador.friendsapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.api.StatusCallback;
import com.soltador.friendsapp.api.StatusResponseParser;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.dialog.TwitterAuthListener;
import com.soltador.friendsapp.helpers.TwitterHelper;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class AppBaseActivity extends ActionBarActivity {

	/**
	 * True when every string of subset is found in superset, so an empty subset gives true.
	 */
	private boolean containsAll(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Expects an active session. If any publish permission is missing, it asks for it and queues
	 * the status instead of posting. The session callback in loginWithFacebook or
	 * fetchFacebookFriends later posts the queued status. Otherwise it posts to the user's feed
	 * asynchronously.
	 */
	private void postToFacebook(String status) {

		Session session = Session.getActiveSession();
		List<String> permissions = session.getPermissions();
		if (!containsAll(PUBLISH_PERMISSIONS, permissions)) {

			try {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, PUBLISH_PERMISSIONS));
			} catch (UnsupportedOperationException e) {
				Logger.logException(e);
			} catch (Exception e) {
				Logger.logException(e);
			}

			// Both fields are set even when the permission request threw, so a later callback
			// still sees the queued status.
			permissionRequested = true;

			pendingMessage = status;

		} else {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("message", status);
				/* make the API call */
				Request request = new Request(session, "me/feed", bundle,
						HttpMethod.POST, new Request.Callback() {
							public void onCompleted(Response response) {
								try {
									// An error response is turned into an exception, so the
									// failure toast and onFacebookPostFailed run from the same
									// catch.
									if (response.getError() != null)
										throw new IllegalStateException(response.getError().getErrorMessage());
									onPostSuccess();
									showMessageRes(R.string.facebook_post_success);
								} catch (Exception e) {
									showMessageRes(R.string.facebook_post_failed);
									onFacebookPostFailed();
								}
								// The finish hook and the dialog dismissal run after both success
								// and failure.
								onPostFinished();
								hideProgress();
							}
						});
				/* execute the request */
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set by tweet when a Twitter login must come first. loadTwitterFriends clears it and posts
	 * pendingTweet.
	 */
	private boolean tweetPending;

	/**
	 * Runs updateStatus off the UI thread. An empty tweet skips the call but still counts as
	 * success. Only a TwitterException makes the result false.
	 */
	private void postToTwitter(final String tweet) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				Twitter twitter = TwitterHelper
						.getTwitter(getApplicationContext());
				Boolean result = true;
				try {
					if (tweet.length() > 0) {
						twitter.updateStatus(tweet);
					}
					onPostSuccess();
					// This works from the background thread because showToast hands the toast to
					// the UI thread.
					showMessageRes(R.string.twitter_post_success);
				} catch (TwitterException e) {
					Logger.logException(e);
					result = false;
				}
				return result;
			}

			// Runs on the UI thread. onTweetPosted, onPostFinished and hideProgress run whatever
			// the result.
			protected void onPostExecute(Boolean result) {
				if (result) {
					Toast.makeText(AppBaseActivity.this,
							"Successfully Posted.", Toast.LENGTH_LONG).show();
				} else {
					showMessageRes(R.string.share_failed);
				}

				onTweetPosted();
				onPostFinished();

				hideProgress();

			};
		}.execute();
	}

	/**
	 * Fetches followers and followings for twitterUserId on the calling thread and stores both
	 * lists. Followings that are also followers are removed before saving. For example, followers
	 * {a,b} and followings {b,c} store a and b, then only c, for a total of 3.
	 */
	private void loadTwitterFriends() {
		showProgress("Gettings Friends details...", false);
		ArrayList<Friend> twitterFollowers = TwitterHelper
				.getFollowers(this, twitterUserId);
		FriendStore.getInstance(this).saveTwitterFriends(twitterFollowers);
		// The count is taken before the list is cleared. The ids are copied first so the duplicate
		// check below can still use them.
		int followerCount = twitterFollowers.size();
		ArrayList<String> followersID = new ArrayList<String>();
		for (Friend friend : twitterFollowers) {
			followersID.add(friend.twitterId);
		}
		twitterFollowers.clear();
		ArrayList<Friend> twitterFollowing = TwitterHelper.getFollowing(
				this, twitterUserId);

		// drop followed users who are already stored as followers
		for (int i = 0; i < twitterFollowing.size(); i++) {
			if (followersID.contains(twitterFollowing.get(i).twitterId)) {
				twitterFollowing.remove(i);
				// Steps back after a removal so the element that shifted into slot i is also
				// checked. For [b,d] with b matched, d moves to index 0 and would otherwise be
				// skipped.
				i--;
			}
		}

		int followingCount = twitterFollowing.size();
		int total = followerCount + followingCount;

		AnalyticsTracker.trackScreen("NoOfFriends/Twitter/" + total);
		FlurryLogger.logEventWithParam("NoOfFriends", "Twitter", String.valueOf(total));
		
		FriendStore.getInstance(this).saveTwitterFriends(twitterFollowing);

		syncFriendsToServer();

		onFriendsLoaded();

		hideProgress();

		// The flag is cleared before posting, so a later friend reload does not send the same
		// tweet again.
		if (tweetPending) {
			tweetPending = false;
			postToTwitter(pendingTweet);
		}
	}

	protected void onFriendsLoaded() {

	}

	protected void onTweetPosted() {

	}

	private String pendingTweet;

	/**
	 * Sends userProfile through FriendsApi.updateUser. When the reply carries a non-null uuid that
	 * differs from the stored one, the profile takes it and is saved. Any exception in the success
	 * path is swallowed.
	 */
	private void syncFriendsToServer() {
		new FriendsApi().updateUser(this, userProfile,
				new StatusCallback() {

					@Override
					public void onSuccess(StatusResponseParser response) {
						try {
							if (response.uuid != null
									&& !userProfile.uuid
											.equals(response.uuid)) {
								userProfile.uuid = response.uuid;
								CommonDetailsStore
										.getInstance(getApplicationContext())
										.saveDetails();
							}
							Logger.info("" + response);
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(StatusResponseParser error) {
						Logger.info("" + error);
					}
				});
	}

	/**
	 * Holds a status that waits for a Facebook login or a publish permission.
	 */
	String pendingMessage;

	/**
	 * Resets permissionRequested and then posts directly only when a Facebook id is stored and the
	 * session is open. Otherwise it queues the status and starts a login, whose callback comes
	 * back here or to postToFacebook.
	 */
	protected void shareToFacebook(String status) {
		userProfile = CommonDetailsStore.getInstance(getApplicationContext())
				.getDetails();
		permissionRequested = false;
		Session session = Session.getActiveSession();
		if (TextUtils.isEmpty(userProfile.fbUserId) || session == null || !session.isOpened()) {
			permissionRequested = true;
			pendingMessage = status;
			loginWithFacebook();
		} else {
			postToFacebook(status);
		}
	}

	/**
	 * Opens the session with read permission only. The callback can run once per state change, and
	 * each run checks the three branches below one after the other.
	 */
	public void loginWithFacebook() {
		userProfile = CommonDetailsStore.getInstance(getApplicationContext())
				.getDetails();
		showLoading();
		List<String> permissions = new ArrayList<String>();
		permissions.add("user_friends");
		Session.openActiveSession(this, true, permissions,
				new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {

						// Runs only on a first login, with no stored id. It fetches the user,
						// saves the id, name and avatar URL, then loads the friends, and that step
						// posts any queued status.
						if (session.isOpened()
								&& TextUtils.isEmpty(userProfile
										.fbUserId)) {

							Request request = Request
									.newMeRequest(
											session,
											new Request.GraphUserCallback() {
												@Override
												public void onCompleted(
														GraphUser user,
														Response response) {
													if (user != null) {
														userProfile.fbUserId = user
																.getId();
														userProfile.firstName = user
																.getFirstName();
														userProfile.lastName = user
																.getLastName();
														userProfile.fbAvatarUrl = "https://graph.facebook.com/"
																+ user.getId()
																+ "/picture?type=normal";
														CommonDetailsStore
																.getInstance(
																		getApplicationContext())
																.saveDetails();
														Logger.info(user.getName());

														AnalyticsTracker
																.trackScreen("LoginFB");
														FlurryLogger.logEvent("LoginFB");
														
														fetchFacebookFriends();
													}
												}
											});
							request.executeAsync();

						}

						// Requires a stored id, the publish permission, an open state, a token, a
						// queued share and no error. It then re-enters shareToFacebook, which now
						// finds an open session and posts.
						if (!TextUtils.isEmpty(userProfile.fbUserId)
								&& containsAll(PUBLISH_PERMISSIONS,
										session.getPermissions())
								&& (session.getState() == SessionState.OPENED || session
										.getState() == SessionState.OPENED_TOKEN_UPDATED)
								&& !TextUtils.isEmpty(session
										.getAccessToken())
								&& permissionRequested && exception == null) {
							shareToFacebook(pendingMessage);
						} else if (session.getState() == SessionState.OPENED
								&& !TextUtils.isEmpty(userProfile.fbUserId)) {
							// A new session for a stored Facebook id: a queued share asks for publish
							// permission first, as after a first login; else the login is done.
							if (permissionRequested)
								postToFacebook(pendingMessage);
							else
								hideProgress();
						}

						// Closes the dialog opened by showLoading when the login fails.
						if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
							hideProgress();
						}
					}
				});

	}

	protected void onPostFinished() {

	}

	public void onPostSuccess() {

	}

	protected void onFacebookPostFailed() {

	}

	/**
	 * Loaded from CommonDetailsStore by each entry point. Changes to it are followed by
	 * saveDetails().
	 */
	Profile userProfile;
	boolean permissionRequested = false;

	/**
	 * Only one dialog is kept. showProgress dismisses the old one before showing a new one.
	 */
	ProgressDialog progressDialog;

	/**
	 * Reads the "data" array of the raw response. Each entry needs "id" and "name". A missing one
	 * throws, and the whole list is dropped in the catch; the dialog and hooks still run.
	 */
	public void fetchFacebookFriends() {

		// Replaces any dialog already shown, such as the one from showLoading.
		showProgress("Getting Friends details...", false);
		/* make the API call */
		Request request = new Request(Session.getActiveSession(),
				"/me/friends", null, HttpMethod.GET, new Request.Callback() {
					public void onCompleted(Response response) {
						if (response != null) {
							try {
								// Any parse failure, or a missing "data", "id" or "name", ends in
								// the catch, so no friends are saved.
								JSONObject jsonObject = new JSONObject(
										response.getRawResponse());
								if (jsonObject != null) {
									ArrayList<Friend> friendsList = new ArrayList<Friend>();
									JSONArray jsonArray = jsonObject
											.getJSONArray("data");
									for (int i = 0; i < jsonArray
											.length(); i++) {
										JSONObject item = jsonArray
												.getJSONObject(i);

										Friend friend = new Friend(
												item.getString(
														"id"));
										friend.name = item
												.getString("name");
										friend.pictureUrl = "https://graph.facebook.com/"
												+ friend.fbId
												+ "/picture?type=normal";

										friendsList.add(friend);
										Logger.info("NAME:"
												+ friend.name);

									}

									AnalyticsTracker.trackScreen("NoOfFriends/Facebook/"+friendsList.size());
									FlurryLogger.logEventWithParam("NoOfFriends", "Facebook", String.valueOf(friendsList.size()));
									
									FriendStore.getInstance(
											getApplicationContext())
											.saveFacebookFriends(
													friendsList);
									showToast("Facebook login successfull!");
									syncFriendsToServer();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The login holds even when the friends could not be read.
						hideProgress();
						onFacebookFriendsFetched();
						// A share queued by shareToFacebook goes through postToFacebook. That
						// method asks for the publish permission if it is still missing.
						if (permissionRequested) {
							postToFacebook(pendingMessage);
						}
					}
				});
		/* execute the request */
		request.executeAsync();
	}

	protected void onFacebookFriendsFetched() {

	}

	/**
	 * containsAll checks the session for this permission before each post.
	 */
	public final static List<String> PUBLISH_PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * On a successful result with a token, it stores the user id and screen name, saves them, and
	 * loads the friends, which also posts a pending tweet. A failed result does nothing here, and
	 * showError only logs.
	 */
	public void loginWithTwitter() {
		userProfile = CommonDetailsStore.getInstance(getApplicationContext())
				.getDetails();

		TwitterHelper.startLogin(this, new TwitterAuthListener() {

			@Override
			public void showError(int errorCode) {
				Logger.info("");
			}

			@Override
			public void onResult(boolean success, AccessToken token) {
				if (success && token != null) {
					try {
						twitterUserId = token.getUserId();
						userProfile.twUserId = "" + twitterUserId;
						userProfile.nickname = token.getScreenName();
						CommonDetailsStore.getInstance(
								getApplicationContext())
								.saveDetails();
						AnalyticsTracker.trackScreen("LoginTW");
						FlurryLogger.logEvent("LoginTW");
						loadTwitterFriends();
					} catch (Exception e) {
						// A failure while saving or loading friends only dismisses the dialog, so
						// a pending tweet stays queued.
						hideProgress();
					}
				}
			}
		});
	}

	public void showLoading() {
		showProgress("Loading...", true);
	}

	/**
	 * Set only by a successful Twitter login. loadTwitterFriends reads it.
	 */
	long twitterUserId;

	protected void showMessageRes(int strid) {
		showToast(getString(strid));
	}

	/**
	 * Rejects an empty status, and one over 140 characters: 141 characters fail and 140 pass. A
	 * valid status is posted at once when a Twitter id is stored and the helper reports a login.
	 * Otherwise it is queued and a login starts.
	 */
	protected void tweet(String status) {
		tweetPending = false;
		if (TextUtils.isEmpty(status)) {
			showToast("Message is empty!");
		} else if (status.length() > 140) {
			showToast("Message length exceeds!");
		} else {
			userProfile = CommonDetailsStore.getInstance(
					getApplicationContext()).getDetails();
			if (TextUtils.isEmpty(userProfile.twUserId)
					|| !TwitterHelper.isLoggedIn(this)) {
				pendingTweet = status;
				tweetPending = true;
				loginWithTwitter();
			} else {
				postToTwitter(status);
			}
		}
	}

	/**
	 * Does nothing when no dialog has been shown yet.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showProgress(String msg, boolean cancelable) {
		if (progressDialog != null)
			progressDialog.dismiss();
		// The last argument makes the dialog indeterminate, and cancelable lets the back key
		// dismiss it.
		progressDialog = ProgressDialog.show(this, null, msg, cancelable,
				true);
	}

	/**
	 * Posts to the UI thread, so background callbacks can call it. A BadTokenException, thrown
	 * when the activity window is gone, is logged instead of crashing.
	 */
	protected void showToast(final String msg) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(AppBaseActivity.this, msg, Toast.LENGTH_LONG)
							.show();
				} catch (WindowManager.BadTokenException e) {
					Logger.logException(e);
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		});
	}

	/**
	 * Hands the result to the active Facebook session so its login or permission flow can finish
	 * and fire the StatusCallback. When there is no active session, the exception is logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
