/*
 * Callback that receives the letter picked on the alphabet column.
 */
package com.soltador.friendsapp.views;

public interface LetterSelectListener {

	public abstract void onLetterSelected(final String character);
}
