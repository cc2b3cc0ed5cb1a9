/*
 * SAX handler that turns a friends reply into a list of Friend objects, one for each User element.
 * startElement arms one expecting flag, characters passes the text to parseText, and parseText
 * stores that text on the current Friend and clears the flag. endElement appends the Friend when
 * its User element closes. The ID text waits in currentId until the status element says which
 * network it belongs to, so within a User the ID element must come before status.
 */
package com.soltador.friendsapp.api;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.soltador.friendsapp.data.Friend;

/**
 * 
 * Parser class for Friends app list service
 * 
 */
public class FriendsResponseParser extends DefaultHandler {
	/**
	 * Set once any User element starts; FriendsApi uses it to choose between success and failure.
	 */
	boolean inUser = false;
	boolean expectingId;
	boolean expectingName;
	boolean expectingCommonApp;
	boolean expectingAppCount;
	boolean expectingStatus;
	public String currentId;
	public final ArrayList<Friend> users;
	Friend currentUser;

	public FriendsResponseParser() {
		this.users = new ArrayList<Friend>();
	}

	void parseText(String text) {
		if (expectingId) {
			currentId = text;
			expectingId = false;
		} else if (expectingName) {
			currentUser.name = text;
			expectingName = false;
		} else if (expectingCommonApp) {
			// Integer.valueOf throws NumberFormatException on non-numeric text, and that ends the
			// parse.
			currentUser.commonApps = Integer.valueOf(text);
			expectingCommonApp = false;
		} else if (expectingAppCount) {
			currentUser.totalApps = Integer.valueOf(text);
			expectingAppCount = false;
		} else if (expectingStatus) {
			// Status 1 marks a Facebook friend and 2 a Twitter friend. Any other value sets both
			// flags but stores the id only as fbId.
			if (text.equals("1")) {
				currentUser.fromFacebookId = true;
				currentUser.fbId = currentId;
			} else if (text.equals("2")) {
				currentUser.fromTwitter = true;
				currentUser.twitterId = currentId;
			} else {
				currentUser.fromFacebookId = true;
				currentUser.fromTwitter = true;
				currentUser.fbId = currentId;
			}
			expectingStatus = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		// SAX may split one text node into several calls. Only the first chunk is kept, because
		// parseText clears the flag after it.
		parseText(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("User")) {
			users.add(currentUser);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("User")) {
			inUser = true;
			currentUser = new Friend();
		} else if (qName.equalsIgnoreCase("ID")) {
			expectingId = true;
		} else if (qName.equalsIgnoreCase("Name")) {
			expectingName = true;
		} else if (qName.equalsIgnoreCase("commonApp")) {
			expectingCommonApp = true;
		} else if (qName.equalsIgnoreCase("appCount")) {
			expectingAppCount = true;
		} else if (qName.equalsIgnoreCase("status")) {
			expectingStatus = true;
		}
	}

}
