/*
 * Builds a GET request for the remote config URL; its success and failure go to listeners that
 * either save the config or fall back to the local copy on the given splash activity.
 */
package com.soltador.friendsapp;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

class ConfigRequest extends StringRequest {
    
    final SplashScreenActivity activity;

    public ConfigRequest(SplashScreenActivity activity) {
        super(Request.Method.GET, AppConfig.configUrl, new ConfigResponseListener(activity),
                new ConfigErrorListener(activity));
        this.activity = activity;
    }
    


}
