/*
 * Holds a grid cell's image view and is stored as the cell's tag.
 */
package com.soltador.friendsapp.dialog;

import android.widget.ImageView;

class AvatarViewHolder {
	ImageView imageView;
}
