/*
 * Two view modes; AppConfig.viewMode holds the current one and starts at NORMAL.
 */
package com.soltador.friendsapp;

public enum ViewMode {
	EDIT, NORMAL
}
