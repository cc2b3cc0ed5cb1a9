/*
 * Two layout kinds keyed by text. fromValue maps null, empty or "LIST" to LIST and any other text
 * to GRID.
 */
package com.soltador.friendsapp;

import android.text.TextUtils;

public enum LayoutType {
	GRID("GRID"), LIST("LIST");
	String value;

	private LayoutType(String value) {
		this.value = value;
	}

	public static LayoutType fromValue(String value) {
		return !TextUtils.isEmpty(value) && !value.equals(LIST.value) ? GRID : LIST;
	}

	public String getValue() {
		return value;
	}
}
