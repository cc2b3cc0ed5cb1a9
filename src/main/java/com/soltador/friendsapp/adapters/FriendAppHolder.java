package com.soltador.friendsapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one friend app row. The avatar is filled asynchronously.
 */
class FriendAppHolder {
  ImageView avatar;
  TextView  name;
  ImageView commonIcon;
}
