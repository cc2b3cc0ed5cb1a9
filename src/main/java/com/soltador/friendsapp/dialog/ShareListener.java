/*
 * Receives the trimmed message to post with its network, or a cancel.
 */
package com.soltador.friendsapp.dialog;

public interface ShareListener {

	void share(String message, SocialNetwork network);

	void cancel();
}
