/*
 * Handles a failed config request by logging it and falling back to the splash activity's local
 * config, so startup can go on without the server.
 */
package com.soltador.friendsapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltador.logging.Logger;

class ConfigErrorListener implements Response.ErrorListener {
    
    private final SplashScreenActivity activity;
    
    ConfigErrorListener(SplashScreenActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.debug("Failed received from server, So load from local XML file!");
        activity.loadLocalConfig();
    }
    
}
