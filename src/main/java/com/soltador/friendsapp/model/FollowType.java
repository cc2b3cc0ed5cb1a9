/*
 * Two follow directions, each paired with a lowercase string that getValue returns.
 */
package com.soltador.friendsapp.model;

public enum FollowType {

	FOLLOWING("following"), FOLLOWER("follower");

	private String value;

	FollowType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
