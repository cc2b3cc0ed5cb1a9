/*
 * Receives the outcome of a Twitter sign-in and a string resource to show on failure.
 */
package com.soltador.friendsapp.dialog;

import twitter4j.auth.AccessToken;

public interface TwitterAuthListener {
	void showError(int messageResId);

	void onResult(boolean status, AccessToken accessToken);
}
