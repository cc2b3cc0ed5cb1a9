/*
 * Bundles one list row's avatar image and its three text views together.
 */
package com.soltador.friendsapp.adapters;

import android.widget.TextView;

import com.soltador.friendsapp.views.RoundedImage;

class ViewHolder{
	RoundedImage avatar;
	TextView  name;
	TextView commonApps;
	TextView totalApps;
}
