/*
 * Receives a request's parsed status reply, either as success or as failure.
 */
package com.soltador.friendsapp.api;

public interface StatusCallback {
	public void onSuccess(StatusResponseParser response);

	public void onFailure(StatusResponseParser response);
}
