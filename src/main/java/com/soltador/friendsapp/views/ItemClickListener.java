/*
 * Callback that receives a tapped list row's view, position and Friend.
 */
package com.soltador.friendsapp.views;

import android.view.View;

import com.soltador.friendsapp.data.Friend;

public interface ItemClickListener {

	public void onItemSelected(View view, int position, Friend friend);

}
