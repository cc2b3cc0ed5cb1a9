/*
 * Receives the config body from a successful request and passes the raw string to the splash
 * activity to be saved locally, with no parsing here.
 */
package com.soltador.friendsapp;

import com.android.volley.Response;
import com.soltador.logging.Logger;

class ConfigResponseListener implements Response.Listener<String> {
    
    private final SplashScreenActivity activity;
    
    ConfigResponseListener(SplashScreenActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onResponse(String response) {
        Logger.debug("Response received from server");
        activity.saveConfigLocally(response);
    }
    
}
