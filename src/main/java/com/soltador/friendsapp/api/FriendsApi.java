/*
 * Sends form-encoded POST requests to the configured REST URL, with a "method" parameter naming
 * the server action, and reads the XML replies with SAX handlers. Profile updates and privacy
 * changes report to a StatusCallback, and the friends' app list reports to a FriendsCallback.
 * View, download and removal calls only log their outcome. The class keeps no fields and each call
 * builds its own AsyncHttpClient, so calls share no state and can run in any order; callbacks run
 * when the reply arrives, after the method has returned.
 */
package com.soltador.friendsapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.soltador.friendsapp.AppConfig;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.common.Prefs;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.logging.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * 
 * Class to manage server api calls Ex:Update User info,Fetch Friends
 * 
 */
public class FriendsApi {

	/**
	 * update current user in server
	 * 
	 * @param context
	 * @param user
	 */
	public void updateUser(Context context, Profile user, final StatusCallback callback) {
		// A null profile sends nothing and the callback is never called.
		if (user != null) {
			RequestParams params = new RequestParams();
			params.put("method", "updateuser");
			if (!TextUtils.isEmpty(user.uuid))
				params.put("UUID", user.uuid);
			SharedPreferences prefs = Prefs.getPrefs(context);

			// The device id is read from the app preferences under AD_ID and is null if it was
			// never stored.
			params.put("AndroidDeviceID", prefs.getString("AD_ID", null));
			params.put("FBID", user.fbUserId);
			params.put("TwitterID", user.twUserId);
			params.put("Email", user.locale);
			params.put("Phone", user.middleName);
			params.put("Avatar", user.getAvatarUrl());
			params.put("UName", user.getDisplayName());
			// Goes through postRequest, so the callback reports success only on HTTP 200 with a
			// status element of 1.
			postRequest(params, callback);

		}
	}

	/**
	 * fetch app list for friends
	 * 
	 * @param context
	 * @param uuid
	 *            of current user
	 * @param callback
	 */
	public void fetchFriends(Context context, String uuid, final FriendsCallback callback) {
		AsyncHttpClient client = new AsyncHttpClient();

		// Index 0 holds the Facebook ids and index 1 the Twitter ids. Each is sent only when
		// non-empty, so a user with no Twitter friends sends only friendsFBId.
		String[] ids = FriendStore.getInstance(context).loadFriendIds();
		String fbIds = ids[0];
		String twitterIds = ids[1];
		RequestParams params = new RequestParams();
		params.put("method", "getfriendsapp");
		params.put("UUID", uuid);
		if (!TextUtils.isEmpty(fbIds)) {
			params.put("friendsFBId", fbIds);
		}
		if (!TextUtils.isEmpty(twitterIds)) {
			params.put("friendsTwitterId", twitterIds);
		}

		client.post(AppConfig.restUrl, params,
				new SaxAsyncHttpResponseHandler<FriendsResponseParser>(new FriendsResponseParser()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, FriendsResponseParser response) {
				// Success depends on whether the parser met at least one User element, not on the
				// HTTP status. A 200 reply that holds no User element still goes to onFailure.
				if (response.inUser)
					callback.onSuccess(response);
				else
					callback.onFailure(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, FriendsResponseParser response) {
				callback.onFailure(response);
			}
		});

	}

	/**
	 * post request to server
	 * 
	 * @param params
	 * @param callback
	 */
	public void postRequest(RequestParams params, final StatusCallback callback) {
		// Shared sender used by updateUser: it posts any parameter set and maps the reply onto the
		// StatusCallback.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(AppConfig.restUrl, params,
				new SaxAsyncHttpResponseHandler<StatusResponseParser>(new StatusResponseParser()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, StatusResponseParser response) {
				Logger.info(response.toString());
				// With a null callback the request is fire-and-forget and the reply is only
				// logged.
				if (callback != null) {
					// Success needs HTTP 200, a parsed reply and a status text of exactly 1.
					// Because success starts false, a reply with no status element is reported as
					// a failure.
					if (statusCode == 200 && response != null && response.success && callback != null)
						callback.onSuccess(response);
					else
						callback.onFailure(response);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, StatusResponseParser response) {
				if (callback != null)
					callback.onFailure(response);
			}
		});
	}

	/**
	 * update view count
	 * 
	 * @param friend
	 */
	public void updateViewCount(Friend friend) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("method", "updateViewCount");
		// The Facebook id wins when both ids are set. With neither set, only the method name is
		// sent.
		if (!TextUtils.isEmpty(friend.fbId)) {
			params.put("friendsFBId", friend.fbId);
		} else if (!TextUtils.isEmpty(friend.twitterId)) {
			params.put("friendsTwitterId", friend.twitterId);
		}
		client.post(AppConfig.restUrl, params,
				new SaxAsyncHttpResponseHandler<StatusResponseParser>(new StatusResponseParser()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, StatusResponseParser response) {
				// The outcome is only logged and nothing reaches the caller.
				if (response.success)
					Logger.info("Updateviewcount success!");
				else
					Logger.info("Updateviewcount failed!");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, StatusResponseParser response) {
				Logger.info("Updateviewcount failed!");
			}
		});

	}

	/**
	 * Remove app list from server
	 * 
	 * @param uuid
	 *            user id
	 * @param pkgId
	 *            package id
	 */
	public void removeAppList(String uuid, String pkgId) {
		// A null or empty package id skips the request entirely.
		if (!TextUtils.isEmpty(pkgId)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("method", "removeapplist");
			params.put("UUID", uuid);
			// The package id is sent as AppList, and the reply is only logged whatever its status.
			params.put("AppList", pkgId);
			client.post(AppConfig.restUrl, params,
					new SaxAsyncHttpResponseHandler<StatusResponseParser>(new StatusResponseParser()) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, StatusResponseParser response) {
					Logger.info("Update removeapplist success!");
					if (statusCode == 200) {
						if (response.success) {

						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, StatusResponseParser response) {
					Logger.info("Update removeapplist failed!");
				}
			});
		}
	}

	/**
	 * Chooses the method name from the flag, so true sends makePrivate and false sends makePublic.
	 * The callback gets success only when the reply status is 1.
	 */
	public void setPrivacy(String uuid, boolean makePrivate, final StatusCallback callback) {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("method", makePrivate ? "makePrivate" : "makePublic");
		params.put("UUID", uuid);
		client.post(AppConfig.restUrl, params,
				new SaxAsyncHttpResponseHandler<StatusResponseParser>(new StatusResponseParser()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, StatusResponseParser response) {
				Logger.info("Update removeapplist success!");
				if (response.success) {
					callback.onSuccess(response);
				} else
					callback.onFailure(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, StatusResponseParser response) {
				callback.onFailure(response);
			}
		});
	}

	/**
	 * update download count
	 * 
	 * @param friend
	 */
	public void updateDownloadCount(Friend friend) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("method", "updateDownloadCount");
		// Uses the same id choice as updateViewCount: the Facebook id first, otherwise the Twitter
		// id.
		if (!TextUtils.isEmpty(friend.fbId)) {
			params.put("friendsFBId", friend.fbId);
		} else if (!TextUtils.isEmpty(friend.twitterId)) {
			params.put("friendsTwitterId", friend.twitterId);
		}
		client.post(AppConfig.restUrl, params,
				new SaxAsyncHttpResponseHandler<StatusResponseParser>(new StatusResponseParser()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, StatusResponseParser response) {
				if (response.success) {
					Logger.info("updateDownloadCount success!");
				} else {
					Logger.info("updateDownloadCount failed!");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, StatusResponseParser response) {
				Logger.info("updateDownloadCount failed!");
			}
		});
	}
}
