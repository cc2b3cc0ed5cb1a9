/*
 * Callback a dialog calls when it closes, carrying no data.
 */
package com.soltador.friendsapp.dialog;

public interface DismissListener {
	void onDismiss();
}
