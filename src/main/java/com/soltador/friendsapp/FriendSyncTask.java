/*
 * Stores the common-app counts for a friend list in the background, then records completion in
 * preferences and reloads the list. The caller passes the list as the first argument to execute,
 * and only that first one is read. The activity's trackFriendStatus flag lets one HasFriends or
 * NoFriends analytics event fire, and the task clears the flag right after.
 */
package com.soltador.friendsapp;

import android.os.AsyncTask;

import com.soltador.analytics.AnalyticsTracker;
import com.soltador.analytics.FlurryLogger;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.common.Prefs;
import com.soltador.friendsapp.data.Friend;

import java.util.ArrayList;

class FriendSyncTask extends AsyncTask<ArrayList<Friend>, Void, Void> {
    
    final FriendListActivity activity;
    
    FriendSyncTask(FriendListActivity activity) {
        this.activity = activity;
    }
    
    protected Void doInBackground(ArrayList<Friend>... friends) {
        ArrayList<Friend> friendList = friends[0];
        if (activity.trackFriendStatus) {
            activity.trackFriendStatus = false;
            if (friendList.size() > 0) {
                AnalyticsTracker.trackScreen("HasFriends");
                FlurryLogger.logEvent("HasFriends");
            } else {
                AnalyticsTracker.trackScreen("NoFriends");
                FlurryLogger.logEvent("NoFriends");
            }
        }
        FriendStore.getInstance(activity.getApplicationContext()).updateCommonCounts(friendList);
        return null;
    }
    
    protected void onPostExecute(Void v) {
        // commit writes synchronously, so the loaded flag and this sync's time are stored before
        // the reload below starts.
        Prefs.getEditor(activity.getApplicationContext()).putBoolean("COMMON_APP_LOADED", true)
                .putLong("LAST_CAL_TIME", System.currentTimeMillis()).commit();
        // Starts only after doInBackground has stored the common-app counts, so the reload sees them.
        new FriendListLoadTask(activity).execute();
    }
}
