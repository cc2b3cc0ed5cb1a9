/*
 * Callback that receives the avatar entry tapped in the picker grid.
 */
package com.soltador.friendsapp.dialog;

public interface AvatarSelectionListener {
	void onAvatarSelected(AvatarItem item);
}
