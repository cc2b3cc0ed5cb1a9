/*
 * Loads every stored friend off the main thread, then on the main thread tells the friend list
 * activity that none exist or asks it to process the common apps for the loaded list.
 */
package com.soltador.friendsapp;

import android.os.AsyncTask;

import com.soltador.friendsapp.database.FriendStore;
import com.soltador.friendsapp.data.Friend;

import java.util.ArrayList;

class FriendListLoadTask extends AsyncTask<Void, Void, ArrayList<Friend>> {
    
    final FriendListActivity activity;
    
    FriendListLoadTask(FriendListActivity activity) {
        this.activity = activity;
    }
    
    @Override protected ArrayList<Friend> doInBackground(Void... params) {
        return FriendStore.getInstance(activity).loadAll();
    }
    
    @Override protected void onPostExecute(ArrayList<Friend> friends) {
        if (friends != null && friends.size() == 0) {
            activity.onNoFriendsFound();
        } else {
            activity.processCommonApps(friends);
        }
    }
}
