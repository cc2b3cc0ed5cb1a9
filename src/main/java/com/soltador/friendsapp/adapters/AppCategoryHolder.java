/*
 * Cached title and app grid of one category row, kept in its tag.
 */
package com.soltador.friendsapp.adapters;

import android.widget.GridView;
import android.widget.TextView;

class AppCategoryHolder {
  TextView title;
  GridView               gridView;
}
