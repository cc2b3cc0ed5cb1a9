/*
 * Cached title and app grid of one friend category row, kept in its tag.
 */
package com.soltador.friendsapp.adapters;

import android.widget.GridView;
import android.widget.TextView;

class FriendCategoryHolder {
  TextView title;
  GridView gridView;
}
