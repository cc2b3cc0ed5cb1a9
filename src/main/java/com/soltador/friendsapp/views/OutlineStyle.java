/*
 * Ring styles and their stroke colours: FB and TW have fixed colours, BOTH is a two-colour marker,
 * and CUSTOM holds a settable colour. fromData picks a style from a Friend's sources.
 */
package com.soltador.friendsapp.views;

import com.soltador.friendsapp.data.Friend;

public enum OutlineStyle {
	FB(0xFF5583EC), TW(0xFF53E9FF), BOTH(1), CUSTOM(0);
	private int	color;

	private OutlineStyle(int color) {
		this.color = color;
	}

	/**
	 * Stores the colour on the single CUSTOM constant, so the latest call sets it for every user
	 * of CUSTOM.
	 */
	public static OutlineStyle fromColor(int color) {
		OutlineStyle.CUSTOM.setColor(color);
		return OutlineStyle.CUSTOM;
	}

	public static OutlineStyle fromData(Friend friend) {
		if (friend == null) {
			return OutlineStyle.FB;

		}
		else {
			if (friend.fromFacebookId && friend.fromTwitter) return OutlineStyle.BOTH;
			if (friend.fromFacebookId) return OutlineStyle.FB;

			return OutlineStyle.TW;
		}
	}

	private void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
