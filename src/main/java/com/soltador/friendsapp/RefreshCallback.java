/*
 * Signals, with no result passed, that a refresh has finished.
 */
package com.soltador.friendsapp;

public interface RefreshCallback {
    void onComplete();
}
