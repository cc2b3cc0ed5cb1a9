/*
 * Cached avatar, name and app-count labels of one friend row, kept in its tag.
 */
package com.soltador.friendsapp.adapters;

import android.widget.TextView;

import com.soltador.friendsapp.views.RoundedImage;

class FriendListHolder {
  RoundedImage avatar;
  TextView     name;
  TextView     commonApps;
  TextView     totalApps;
}
