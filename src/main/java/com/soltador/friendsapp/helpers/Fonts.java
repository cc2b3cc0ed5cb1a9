/*
 * Holds the two Roboto typefaces as constants that are created when the class is first used, so
 * AppManager must be able to load assets by then.
 */
package com.soltador.friendsapp.helpers;

import android.graphics.Typeface;

import com.soltador.friendsapp.AppManager;

/**
 * The app's typefaces, loaded once from the assets on first use.
 */
public class Fonts {
	public static final Typeface regularFont = AppManager.loadRobotoFont("fonts/Roboto-Regular.ttf");
	public static final Typeface lightFont = AppManager.loadRobotoFont("fonts/Roboto-Light.ttf");
}
