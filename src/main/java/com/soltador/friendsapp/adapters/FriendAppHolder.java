package com.soltador.friendsapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Cached views of one friend app row. The icon is filled asynchronously, by the row's image
 * request.
 */
class FriendAppHolder {
  ImageView icon;
  TextView  name;
  ImageView commonIcon;
  ImageLoader.ImageContainer imageRequest;
}
