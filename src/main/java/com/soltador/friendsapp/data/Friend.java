/*
 * Holds one friend from Facebook or Twitter, with app counts and comma-separated app id strings.
 * The one-argument constructor sets fromFacebookId and the two-argument one sets fromTwitter,
 * recording which network the friend came from. getPictureUrl picks the picture to show.
 */
package com.soltador.friendsapp.data;

import android.text.TextUtils;

import com.soltador.friendsapp.model.FollowType;
import com.soltador.friendsapp.views.ListItem;

public class Friend implements ListItem {
	public long id;
	public String name;
	public int ranking;
	public String fbId;
	public String twitterId;
	public int commonApps;
	public int totalApps;
	public String pictureUrl;
	public FollowType followType;
	public long lastUpdated;
	public boolean fromTwitter;
	public boolean fromFacebookId;
	public String appIds;
	public String commonAppIds;
	public boolean hasCustomPicture;
	
	
	public Friend() {
		
	}
	
	public Friend(String friendId) {
		fromFacebookId = true;
		this.fbId = friendId;
	}

	public Friend(String screenName, FollowType followType) {
		fromTwitter = true;
		this.followType = followType;
		this.twitterId = screenName;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Id: " + id);
		builder.append(", Name: " + name);
		builder.append(", FbID: " + fbId);
		builder.append(", Twitter ID: " + twitterId);
		builder.append(", Common Apps: " + commonApps);
		builder.append(", Total Apps: " + totalApps);
		builder.append(", Last updated At: " + lastUpdated);
		return builder.toString();
	}

	/**
	 * A custom picture with a non-empty URL wins. Otherwise a non-empty fbId yields the Graph
	 * picture URL, so fbId "42" gives .../42/picture?type=normal. Failing both, the stored
	 * pictureUrl is returned, which may be null.
	 */
	public String getPictureUrl() {
		if (hasCustomPicture && !TextUtils.isEmpty(pictureUrl))
			return pictureUrl;
		
		if (!TextUtils.isEmpty(fbId))
			return "https://graph.facebook.com/" + fbId + "/picture?type=normal";
		
		return pictureUrl;
	}
}
