/*
 * Stores a friend's parsed app list off the main thread and hands the grouped result to the
 * activity. The handler's id lists are put on the activity's friend, the apps are cached, the
 * friend is updated, the handler is emptied, and the apps are grouped. onPostExecute then shows
 * the groups on the main thread. The activity's friend object is shared with the activity and is
 * written from the background thread.
 */
package com.soltador.friendsapp;

import android.os.AsyncTask;

import com.soltador.friendsapp.database.AppDetailCache;
import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;

import java.util.ArrayList;

class FriendAppSaveTask extends AsyncTask<AppListXmlHandler, Void, ArrayList<AppList>> {
    final FriendAppListActivity activity;
    
    FriendAppSaveTask(FriendAppListActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Runs off the main thread and uses only the first handler; executing with no argument throws.
     */
    protected ArrayList<AppList> doInBackground(AppListXmlHandler... handlers) {
        AppListXmlHandler handler = handlers[0];
        // The ids go onto friend before updateFriend, so the stored friend carries them.
        activity.friend.appIds = handler.getAppIds();
        activity.friend.commonAppIds = handler.getCommonAppIds();
        AppDetailCache.getInstance(activity.getApplicationContext()).saveAll(handler.getApps());
        FriendStore.getInstance(activity.getApplicationContext()).updateFriend(activity.friend);
        ArrayList<AppInfo> apps = handler.getApps();
        handler.clearData();
        // groupApps gets null and false for its other two arguments; the list it builds is what
        // onPostExecute passes to showGroups.
        return activity.groupApps(apps, null, false);
    }
    
    /**
     * Runs on the main thread with the groups built by groupApps.
     */
    protected void onPostExecute(ArrayList<AppList> groups) {
        activity.showGroups(groups);
    }
}
