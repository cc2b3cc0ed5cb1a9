package com.facebook;

/** Stand-in for the Facebook SDK 3 SessionState (the SDK is not served in a usable form). */
public enum SessionState {
	/**
	 * These are fewer states than the SDK's enum has.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED
}
