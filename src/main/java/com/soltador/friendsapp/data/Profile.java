/*
 * Holds the signed-in user's Facebook and Twitter ids, avatar URLs and name parts. getDisplayName
 * builds a short name from the name parts and keeps it. getAvatarUrl prefers a Facebook avatar and
 * derives one from the Facebook id when none is stored.
 */
package com.soltador.friendsapp.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class Profile {
	public long id;
	public String fbUserId;
	public String twUserId;
	public String fbAvatarUrl;
	public String twAvatarUrl;
	public long updatedAt;
	public String uuid;
	public String locale;
	private String cachedDisplayName;
	public String firstName;
	public String middleName;
	public String lastName;
	public String nickname;

	/**
	 * A non-empty result is kept in cachedDisplayName and returned from then on, even if the name
	 * fields change. An empty result is rebuilt on each call.
	 */
	@SuppressLint("DefaultLocale")
	public String getDisplayName() {
		
		if (!TextUtils.isEmpty(cachedDisplayName))
			return cachedDisplayName;
		
		cachedDisplayName = "";
		if (!TextUtils.isEmpty(firstName)) {
			cachedDisplayName += firstName + " ";
		}
		
		
		// With no last name, firstName "Mary jane" becomes "Mary jane ", is trimmed, and is then
		// cut to "Mary J". A third word would be dropped.
		if (TextUtils.isEmpty(lastName)) {
			// shorten the second word to its upper-case initial
			cachedDisplayName = cachedDisplayName.trim();
			// with no name at all the nickname stands in
			if (TextUtils.isEmpty(cachedDisplayName) && !TextUtils.isEmpty(nickname))
				cachedDisplayName = nickname.trim();
	        int spaceIndex = cachedDisplayName.indexOf(' ');
	        if (spaceIndex > -1)
	        	cachedDisplayName = cachedDisplayName.substring(0, spaceIndex) + " " + String.valueOf(cachedDisplayName.charAt(spaceIndex + 1)).toUpperCase();
			return cachedDisplayName;
		} else {
			// With a last name, only its upper-case initial is added: firstName "Ana" and lastName
			// "smith" give "Ana S". With no first name the result is just "S".
			cachedDisplayName += String.valueOf(lastName.charAt(0)).toUpperCase();
			if (TextUtils.isEmpty(cachedDisplayName)) {
				if (!TextUtils.isEmpty(nickname)) {
					cachedDisplayName = nickname.trim();
					int spaceIndex = cachedDisplayName.indexOf(' ');
			        if (spaceIndex > -1) {
			        	cachedDisplayName = cachedDisplayName.substring(0, spaceIndex) + " " + String.valueOf(cachedDisplayName.charAt(spaceIndex + 1)).toUpperCase();
			        }
				}
			}
		}
		if (cachedDisplayName != null) 
			cachedDisplayName.trim();
		return cachedDisplayName;
	}
	
	public boolean hasUuid() {
		return !TextUtils.isEmpty(uuid);
	}

	/**
	 * A Graph URL derived from fbUserId is stored in fbAvatarUrl, so later calls and toString see
	 * it. The Twitter avatar is used only when there is no Facebook data at all.
	 */
	public String getAvatarUrl() {
		if (!TextUtils.isEmpty(fbAvatarUrl))
			return fbAvatarUrl;
		
		if (!TextUtils.isEmpty(fbUserId)) {
			fbAvatarUrl = "https://graph.facebook.com/" + fbUserId + "/picture?type=normal";
			return fbAvatarUrl;
		}
		return twAvatarUrl;
	}
	
	public boolean hasFbId() {
		return !TextUtils.isEmpty(fbUserId);
	}
	
	public boolean hasTwId() {
		return !TextUtils.isEmpty(twUserId);
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("Name: " + getDisplayName());
		buffer.append(", UUID: " + uuid);
		buffer.append(", fbId: " + fbUserId);
		buffer.append(", twID: " + twUserId);
		buffer.append(", fb Avatar URL: " + fbAvatarUrl);
		buffer.append(", tw Avatar URL: " + twAvatarUrl);
		buffer.append(", updated At: " + updatedAt);
		return buffer.toString();
	}
}
