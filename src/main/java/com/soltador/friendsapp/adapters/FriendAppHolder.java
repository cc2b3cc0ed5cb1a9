package com.soltador.friendsapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Cached views of one friend app row. The avatar is filled asynchronously, by the row's image
 * request.
 */
class FriendAppHolder {
  ImageView avatar;
  TextView  name;
  ImageView commonIcon;
  ImageLoader.ImageContainer imageRequest;
}
