package com.soltador.friendsapp.adapters;

import android.view.View;

import com.soltador.friendsapp.data.AppInfo;

/**
 * Callback shared by both category adapters. item is null when the position lookup fails.
 */
public interface AppClickListener {

  /**
   * Called when an app in a grid is clicked; returning true refreshes the grid.
   */
  public boolean onAppClick(AppInfo item, View view);

}
