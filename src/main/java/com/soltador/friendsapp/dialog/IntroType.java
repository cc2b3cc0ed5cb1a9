package com.soltador.friendsapp.dialog;

/**
 * NORMAL is IntroDialog's default; only PUBLIC and NORMAL have their own branches.
 */
public enum IntroType {
	NORMAL, PUBLIC, NOT_SOCIALIZED
}
