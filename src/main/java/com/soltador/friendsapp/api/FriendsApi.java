package com.soltador.friendsapp.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.a.a.a.a_2;
import com.a.a.a.q;
import com.a.a.a.v;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.helpers.CommonPrefs;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.data.Profile;
import com.soltador.logging.Logger;

import org.apache.http.Header;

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
		// A null profile sends no request and the callback is never called.
		if (user != null) {
			q params = new q();
			params.a("method", "updateuser");
			// UUID is sent only when the profile has one.
			if (!TextUtils.isEmpty(user.uuid))
				params.a("UUID", user.uuid);
			SharedPreferences prefs = CommonPrefs.getPrefs(context);

			// Device id comes from the "AD_ID" preference and is null if it was never stored.
			params.a("AndroidDeviceID", prefs.getString("AD_ID", null));
			params.a("FBID", user.fbUserId);
			params.a("TwitterID", user.twUserId);
			// The server's Email and Phone fields take the profile's locale and middleName values.
			params.a("Email", user.locale);
			params.a("Phone", user.middleName);
			params.a("Avatar", user.getAvatarUrl());
			params.a("UName", user.getDisplayName());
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
		// Asks the server for the apps of the friends stored locally.
		a_2 client = new a_2();

		String[] ids = FriendStore.getInstance(context).loadFriendIds();
		// Index 0 holds Facebook ids and index 1 Twitter ids; an empty list is left out of the
		// request.
		String fbIds = ids[0];
		String twitterIds = ids[1];
		q params = new q();
		params.a("method", "getfriendsapp");
		params.a("UUID", uuid);
		if (!TextUtils.isEmpty(fbIds)) {
			params.a("friendsFBId", fbIds);
		}
		if (!TextUtils.isEmpty(twitterIds)) {
			params.a("friendsTwitterId", twitterIds);
		}

		client.a("https://server.example/app/FriendsApp/public/api/rest", params,
				new v<FriendsResponseParser>(new FriendsResponseParser()) {

			@Override
			public void a(int statusCode, Header[] headers, FriendsResponseParser response) {
				// The parser is new per request, so inUser means this response held at least one
				// User element; otherwise onFailure is called.
				if (response.inUser)
					callback.onSuccess(response);
				else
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
	public void postRequest(q params, final StatusCallback callback) {
		// Shared by updateUser; a null callback means the result is only logged.
		a_2 client = new a_2();
		client.a("https://server.example/app/FriendsApp/public/api/rest", params,
				new v<StatusResponseParser>(new StatusResponseParser()) {
			@Override
			public void a(int statusCode, Header[] headers, StatusResponseParser response) {
				Logger.info(response.toString());
				if (callback != null) {
					// Success needs HTTP 200 and a status of "1" in the body.
					if (statusCode == 200 && response != null && response.success && callback != null)
						callback.onSuccess(response);
					else
						callback.onFailure(response);
				}
			}
		});
	}

	/**
	 * update view count
	 * 
	 * @param friend
	 */
	public void updateViewCount(Friend friend) {
		a_2 client = new a_2();
		q params = new q();
		params.a("method", "updateViewCount");
		// The Facebook id wins when both are set; with neither, the request carries no friend id.
		if (!TextUtils.isEmpty(friend.fbId)) {
			params.a("friendsFBId", friend.fbId);
		} else if (!TextUtils.isEmpty(friend.twitterId)) {
			params.a("friendsTwitterId", friend.twitterId);
		}
		client.a("https://server.example/app/FriendsApp/public/api/rest", params,
				new v<StatusResponseParser>(new StatusResponseParser()) {

			@Override
			public void a(int statusCode, Header[] headers, StatusResponseParser response) {
				if (response.success)
					Logger.info("Updateviewcount success!");
				else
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
		// An empty package id sends no request.
		if (!TextUtils.isEmpty(pkgId)) {
			a_2 client = new a_2();
			q params = new q();
			params.a("method", "removeapplist");
			params.a("UUID", uuid);
			params.a("AppList", pkgId);
			client.a("https://server.example/app/FriendsApp/public/api/rest", params,
					new v<StatusResponseParser>(new StatusResponseParser()) {
				@Override
				public void a(int statusCode, Header[] headers, StatusResponseParser response) {
					Logger.info("Update removeapplist success!");
					if (statusCode == 200) {
						if (response.success) {

						}
					}
				}
			});
		}
	}

	public void setPrivacy(String uuid, boolean makePrivate, final StatusCallback callback) {

		a_2 client = new a_2();
		q params = new q();
		// One flag chooses between the two server methods.
		params.a("method", makePrivate ? "makePrivate" : "makePublic");
		params.a("UUID", uuid);
		client.a("https://server.example/app/FriendsApp/public/api/rest", params,
				new v<StatusResponseParser>(new StatusResponseParser()) {
			@Override
			public void a(int statusCode, Header[] headers, StatusResponseParser response) {
				Logger.info("Update removeapplist success!");
				// The callback is used without a null check here, unlike in postRequest.
				if (response.success) {
					callback.onSuccess(response);
				} else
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
		a_2 client = new a_2();
		q params = new q();
		params.a("method", "updateDownloadCount");
		// The Facebook id wins when both are set; with neither, no friend id is sent.
		if (!TextUtils.isEmpty(friend.fbId)) {
			params.a("friendsFBId", friend.fbId);
		} else if (!TextUtils.isEmpty(friend.twitterId)) {
			params.a("friendsTwitterId", friend.twitterId);
		}
		client.a("https://server.example/app/FriendsApp/public/api/rest", params,
				new v<StatusResponseParser>(new StatusResponseParser()) {
			@Override
			public void a(int statusCode, Header[] headers, StatusResponseParser response) {
				if (response.success) {
					Logger.info("updateDownloadCount success!");
				} else {
					Logger.info("updateDownloadCount failed!");
				}
			}
		});
	}
}
