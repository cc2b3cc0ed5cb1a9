/*
 * ListItem that holds one public text string, null unless given.
 */
package com.soltador.friendsapp.views;

public class TextItem implements ListItem {

	public String	text;

	public TextItem() {
	}

	public TextItem(String text) {
		this.text = text;
	}

}
