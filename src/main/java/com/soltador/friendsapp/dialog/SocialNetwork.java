/*
 * Share targets; ShareDialog treats anything other than FACEBOOK as Twitter.
 */
package com.soltador.friendsapp.dialog;

public enum SocialNetwork {
	FACEBOOK, TWITTER
}
