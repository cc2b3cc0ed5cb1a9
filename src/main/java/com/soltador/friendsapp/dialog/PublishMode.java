/*
 * Chooses which title and message the publish dialog shows.
 */
package com.soltador.friendsapp.dialog;

public enum PublishMode {
	NORMAL, FIRST_TIME, FIRST_TIME_REPEAT
}
