/*
 * SAX handler for a status reply. startElement arms a flag for UUID, status, message or UName, and
 * the next text node is stored in the matching field before the flag is cleared. success stays
 * false unless a status element arrives whose text is exactly 1.
 */
package com.soltador.friendsapp.api;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.soltador.logging.Logger;

/**
 * 
 * Api response parser class for server api calls
 * 
 */
public class StatusResponseParser extends DefaultHandler {
	boolean expectingStatus;
	boolean expectingMessage;
	boolean expectingUName;
	boolean expectingUuid;
	public String message;
	public String uuid;
	public String uName;
	public boolean success = false;

	void parseText(String text) {
		if (expectingUuid) {
			uuid = text;
			expectingUuid = false;
		} else if (expectingStatus) {
			// Only the exact text "1" counts, so " 1" or "true" means failure.
			success = text.equals("1");
			expectingStatus = false;
		} else if (expectingUName) {
			uName = text;
			expectingUName = false;
		} else if (expectingMessage) {
			message = text;
			expectingMessage = false;
		}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		parseText(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Closing tags are only logged and change no state.
		Logger.info(qName);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("UUID")) {
			expectingUuid = true;
		} else if (qName.equalsIgnoreCase("status")) {
			expectingStatus = true;
		} else if (qName.equalsIgnoreCase("message")) {
			expectingMessage = true;
		} else if (qName.equalsIgnoreCase("UName")) {
			expectingUName = true;
		}
	}

}
