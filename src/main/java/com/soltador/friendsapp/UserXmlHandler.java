/*
 * Parses a user-list XML with SAX into Friend objects collected in users. startElement opens a new
 * Friend on User and raises a read flag for each known child tag, and characters buffers text.
 * endElement passes the buffer to handleText and appends the Friend on a closing User. The ID
 * value is kept in userId rather than on the Friend and is attached only when status is read, so
 * ID has to come before status within a User.
 */
package com.soltador.friendsapp;

import com.soltador.friendsapp.data.Friend;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class UserXmlHandler extends DefaultHandler {
    boolean readId;
    boolean readName;
    boolean readCommonApp;
    boolean readAppCount;
    boolean readStatus;
    boolean readAvatar;
    boolean readPopularity;
    /**
     * Holds the last ID read and outlives each User, so a User with no ID of its own would take
     * the previous user's id at status.
     */
    public String userId;
    
    boolean inUser = false;
    
    /**
     * Grows across every parse run on this instance; nothing here clears it.
     */
    public final ArrayList<Friend> users = new ArrayList<Friend>();
    
    Friend currentUser;
    
    StringBuilder text;
    
    public UserXmlHandler() {
    }
    
    /**
     * A flag set by startElement is consumed by the element's whole text at its end tag, one field
     * per element.
     */
    void handleText(String txt) {
        if (readId) {
            userId = txt;
            readId = false;
        } else if (readName) {
            currentUser.name = txt;
            readName = false;
        } else if (readCommonApp) {
            // Integer.valueOf throws NumberFormatException for text that is not a plain integer,
            // such as " 5" or an empty element; the same holds for appCount and popularityScore.
            currentUser.commonApps = Integer.valueOf(txt);
            readCommonApp = false;
        } else if (readAppCount) {
            currentUser.totalApps = Integer.valueOf(txt);
            readAppCount = false;
        } else if (readStatus) {
            // Status 1 links userId as the Facebook id and 2 as the Twitter id; status 3, for
            // example, sets both flags and copies the id to fbId.
            if (txt.equals("1")){
                currentUser.fromFacebookId = true;
                currentUser.fbId = userId;
            }
            else if(txt.equals("2")){
                currentUser.fromTwitter = true;
                currentUser.twitterId = userId;
            }else{
                // any other status: both
                currentUser.fromFacebookId = true;
                currentUser.fromTwitter = true;
                currentUser.fbId = userId;
            }
            readStatus = false;
        } else if (readAvatar) {
            currentUser.pictureUrl = txt;
            readAvatar = false;
        } else if (readPopularity) {
            currentUser.ranking = Integer.valueOf(txt);
            readPopularity = false;
        }
    }
    
    public void characters(char ch[], int start, int length) {
        // The parser may split one text into several chunks, so they are collected.
        text.append(ch, start, length);
    }
    
    public void endElement(String uri, String localName, String qName) {
        handleText(text.toString());
        // Only a closing User adds the friend.
        if (qName.equalsIgnoreCase("User")) {
            users.add(currentUser);
        }
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
        if (qName.equalsIgnoreCase("User")) {
            inUser = true;
            currentUser = new Friend();
            currentUser.hasCustomPicture = true;//default is custom picture avatar.
        } else if (qName.equalsIgnoreCase("ID")) {
            readId = true;
        } else if (qName.equalsIgnoreCase("Name")) {
            readName = true;
        } else if (qName.equalsIgnoreCase("commonApp")) {
            readCommonApp = true;
        } else if (qName.equalsIgnoreCase("appCount")) {
            readAppCount = true;
        } else if (qName.equalsIgnoreCase("status")) {
            readStatus = true;
        } else if (qName.equalsIgnoreCase("Avatar")) {
            readAvatar = true;
        } else if (qName.equalsIgnoreCase("popularityScore")) {
            readPopularity = true;
        }
    }
}
