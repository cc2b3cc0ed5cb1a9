/*
 * Carries one app's store details as strings, plus sharing flags, and supplies its icon on demand.
 * getIconBitmap loads the bitmap through the package manager on first use and keeps it. setIcon
 * and getIcon hold a separate Drawable that is set from outside. getAvatars and getLastUpdatedTime
 * turn the raw avatars and lastUpdated strings into usable values.
 */
package com.soltador.friendsapp.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.soltador.friendsapp.helpers.IconUtils;

public class AppInfo {
	public long id;
	public String name;
	public boolean isPublic;
	public boolean appInfoAvailable;
	public String packageName;
	public String title;
	public String version;
	public String publisher;
	public String category;
	public String rating;
	public String reviewCount;
	public String fileSize;
	public String lastUpdated;
	public String downloadCount;
	public String contentRating;
	public String operatingSystem;
	public boolean isCommon;
	public String iconUrl;
	private Bitmap iconBitmap;
	public String avatars;
	private Drawable icon;

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("Id: " + id);
		buffer.append(", Name: " + name);
		buffer.append(", isPublic: " + isPublic);
		buffer.append(", isAppInfoAvailable: " + appInfoAvailable);
		buffer.append(", Title: " + title);
		buffer.append(", Package: " + packageName);
		buffer.append(", Version: " + version);
		buffer.append(", Publisher: " + publisher);
		buffer.append(", Category: " + category);
		buffer.append(", Rating: " + rating);
		buffer.append(", Total Review count: " + reviewCount);
		buffer.append(", File Size: " + fileSize);
		buffer.append(", Last Updated: " + lastUpdated);
		buffer.append(", No of download: " + downloadCount);
		buffer.append(", Content Rating: " + contentRating);
		buffer.append(", Operating System: " + operatingSystem);
		return buffer.toString();
	}

	/**
	 * Once a bitmap is loaded it is returned on every later call, and the size passed then is
	 * ignored. A null result from IconUtils is not kept, so the next call tries again.
	 */
	public Bitmap getIconBitmap(Context context, int size) {
		if (iconBitmap != null)
			return iconBitmap;
		iconBitmap = IconUtils.getAppIcon(context.getPackageManager(),
				packageName, size);
		return iconBitmap;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Splits the comma-separated string, so "a,b" gives ["a", "b"]. A null or empty value gives
	 * null, not an empty array.
	 */
	public String[] getAvatars() {
		if (TextUtils.isEmpty(avatars))
			return null;

		return avatars.split(",");
	}

	/**
	 * A null or empty value gives 0. Any other value must parse as a decimal long, or
	 * NumberFormatException is thrown.
	 */
	public long getLastUpdatedTime() {
		return TextUtils.isEmpty(lastUpdated) ? 0 : Long
				.parseLong(lastUpdated);
	}

	public Drawable getIcon() {
		return icon;
	}

}
