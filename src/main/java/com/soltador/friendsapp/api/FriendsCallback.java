/*
 * Receives the parsed friends reply: success when it held users, otherwise failure.
 */
package com.soltador.friendsapp.api;

public interface FriendsCallback {
	public void onSuccess(FriendsResponseParser response);

	public void onFailure(FriendsResponseParser response);
}
