/*
 * Cached icon, name and visibility views of one app cell, kept in its tag.
 */
package com.soltador.friendsapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class AppItemHolder {
  ImageView icon;
  TextView name;
  ImageView visibility;

}
