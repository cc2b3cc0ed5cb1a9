/*
 * Stores and reads friends in the SQLite "Friends" table, using a writable database fetched once
 * from DatabaseHelper and shared through a lazily created instance. Facebook and Twitter friends
 * are upserted by network id: each row is updated first and inserted only when nothing matched.
 * Count and app-list updates then target rows by network id or _id, and the loaders build Friend
 * objects from cursor columns. The query and write methods log exceptions instead of throwing,
 * returning 0, null, a partly filled list or an array with null slots.
 */
package com.soltador.friendsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.data.Friend;
import com.soltador.friendsapp.storage.DatabaseHelper;

import java.util.ArrayList;

public class FriendStore {
	SQLiteDatabase db;
	private static FriendStore instance;

	/**
	 * The context passed on the first call creates the instance; later calls ignore their argument
	 * and return the same object.
	 */
	public static FriendStore getInstance(Context context) {
		if (instance == null) {
			instance = new FriendStore(context);
		}
		return instance;
	}

	/**
	 * The constructor is public, so further instances can be made, each holding the handle
	 * returned by DatabaseHelper.
	 */
	public FriendStore(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * Writes only the two app lists and stamps lastUpdated with the current time in milliseconds;
	 * returns the changed row count, which is 0 when no row has f.id or the update fails.
	 */
	public int updateFriend(Friend f) {
		int updateCount = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("commonApplist", f.commonAppIds);
			values.put("applist", f.appIds);
			values.put("lastUpdated", System.currentTimeMillis());
			updateCount = db.update("Friends", values,
					"_id = " + f.id, null);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return updateCount;
	}

	public Friend loadById(long friendId) {
		Cursor c = null;
		Friend f = null;
		try {
			// A null column list returns every column, which the reads below need.
			c = db.query("Friends", null, "_id = "+friendId, null, null, null, null);
			c.moveToFirst();
			// When no row matches, f stays null, and it is also null when the query fails.
			if(!c.isAfterLast()){
				f = new Friend();
				f.id = c.getLong(c.getColumnIndex("_id"));
				f.name = c.getString(c.getColumnIndex("name"));
				f.commonApps = c.getInt(c.getColumnIndex("totalCommonApps"));
				f.commonAppIds = c.getString(c.getColumnIndex("commonApplist"));
				f.totalApps = c.getInt(c.getColumnIndex("totalApps"));
				f.appIds = c.getString(c.getColumnIndex("applist"));
				f.pictureUrl = c.getString(c.getColumnIndex("avatar"));
				// Flags are stored as integers, and only exactly 1 counts as true.
				f.fromFacebookId = c.getInt(c.getColumnIndex("isFb")) == 1;
				f.fromTwitter = c.getInt(c.getColumnIndex("isTw")) == 1;
				f.fbId = c.getString(c.getColumnIndex("fbId"));
				f.twitterId = c.getString(c.getColumnIndex("twId"));
				f.lastUpdated = c.getLong(c.getColumnIndex("lastUpdated"));
			}
		} catch (Exception e) {
			Logger.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}
		return f;
	}

	public String[] loadFriendIds() {
		// Slot 0 receives Facebook ids and slot 1 Twitter ids, each comma-joined; both stay null
		// if the query fails. For example, rows (a, empty) and (b, x) give ["a,b", "x"].
		String[] ids = new String[2];
		Cursor c = null;
		try {
			// DISTINCT applies to the (fbId, twId) pair, so one fbId seen with two different twIds
			// is listed twice.
			c = db.query(true, "Friends", new String[] {
					"fbId",
					"twId" }, null, null, null, null,
					null, null);

			c.moveToFirst();

			ArrayList<String> fbList = new ArrayList<String>();
			ArrayList<String> twList = new ArrayList<String>();
			while (!c.isAfterLast()) {
				String fbId = c.getString(c
						.getColumnIndex("fbId"));
				if (!TextUtils.isEmpty(fbId)) {
					fbList.add(fbId);
				}
				String twId = c.getString(c
						.getColumnIndex("twId"));
				if (!TextUtils.isEmpty(twId)) {
					twList.add(twId);
				}
				c.moveToNext();
			}
			ids[0] = TextUtils.join(",", fbList);
			ids[1] = TextUtils.join(",", twList);
		} catch (Exception e) {
			Logger.logException(e);
		}finally{
			if(c != null){
				c.close();
			}
		}
		return ids;
	}

	public void saveFacebookFriends(ArrayList<Friend> facebookFriends) {
		// The batch runs in one transaction, and a failing row is caught inside the loop.
		// setTransactionSuccessful is therefore still reached for the rest.
		db.beginTransaction();
		try {
			for (Friend friend : facebookFriends) {
				ContentValues values = new ContentValues();
				values.put("name", friend.name);
				values.put("isFb", friend.fromFacebookId);
				values.put("fbId", friend.fbId);
				values.put("avatar", friend.pictureUrl);
				try {
					// Because the update comes first, an existing row keeps its other columns,
					// such as twId and the counts. Only a fbId with no match inserts a new row.
					if (db.update("Friends", values,
							"fbId = ?",
							new String[] { String.valueOf(friend.fbId) }) == 0) {
						db.insert("Friends", null, values);
					}
				} catch (Exception e) {
					// a failing row is skipped
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
            Logger.logException(e);
		} finally {
			db.endTransaction();
		}
	}

    /**
     * Works like saveFacebookFriends but also returns the pictureUrl of each newly inserted
     * friend. With friends A (already stored) and B (new), only B's URL is returned.
     */
    public ArrayList<String> insertFacebookFriends(ArrayList<Friend> facebookFriends) {
        ArrayList<String> picturesToSave = new ArrayList<String>();
        db.beginTransaction();
        try {
            for (Friend friend : facebookFriends) {
                ContentValues values = new ContentValues();
                values.put("name", friend.name);
                values.put("isFb", friend.fromFacebookId);
                values.put("fbId", friend.fbId);
                values.put("avatar", friend.pictureUrl);
                try {
                    if (db.update("Friends", values,
                            "fbId = ?",
                            new String[] { String.valueOf(friend.fbId) }) == 0) {
                        db.insert("Friends", null, values);
                        picturesToSave.add(friend.pictureUrl);
                    }
                } catch (Exception e) {
                    // a failing row is skipped
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            db.endTransaction();
        }
        return picturesToSave;
    }

	public void saveTwitterFriends(ArrayList<Friend> twitterFriends) {
		db.beginTransaction();
		try {
			for (Friend friend : twitterFriends) {
				ContentValues values = new ContentValues();
				values.put("name", friend.name);
				values.put("isTw", friend.fromTwitter);
				values.put("twId", friend.twitterId);
				// twRelation is put only when followType is set, so an update without one leaves
				// the stored relation unchanged.
				if (friend.followType != null) {
					values.put("twRelation",
							friend.followType.getValue());
				}
				values.put("avatar", friend.pictureUrl);
				try {
					if (db.update("Friends", values,
							"twId = ?",
							new String[] { String.valueOf(friend.twitterId) }) == 0) {
						db.insert("Friends", null, values);
					}
				} catch (Exception e) {
					// ignore
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
            Logger.logException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs without a transaction, so each friend's update stands alone and a failure skips just
	 * that friend. A friend flagged for Facebook is matched by fbId even if it also has a Twitter
	 * id.
	 */
	public void updateCommonCounts(ArrayList<Friend> friends) {
		for (Friend f : friends) {
			try {
				ContentValues values = new ContentValues();
				values.put("totalCommonApps", f.commonApps);
				values.put("totalApps", f.totalApps);
                String where = null;
                String whereArg = null;
				if(f.fromFacebookId){
					where = "fbId = ?";
					whereArg = String.valueOf(f.fbId);
					
				}
				else{
					 where = "twId = ?";
					 whereArg = String.valueOf(f.twitterId);
				}
				db.update("Friends", values,where, new String[] { whereArg });
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	/**
	 * Reads only summary columns sorted by name, so app lists, network ids and lastUpdated keep
	 * Friend's defaults. If reading fails partway, the friends read so far are returned.
	 */
	public ArrayList<Friend> loadAll() {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		Cursor c = null;
		try {
		c = db.query(
				"Friends",
				new String[] { "_id",
						"name",
						"totalCommonApps",
						"totalApps",
						"avatar",
						"isFb",
						"isTw" }, null, null, null,
				null, "name ASC");
		
			c.moveToFirst();
			while (!c.isAfterLast()) {
				Friend f = new Friend();
				f.id = c.getLong(c.getColumnIndex("_id"));
				f.name = c.getString(c.getColumnIndex("name"));
				f.commonApps = c.getInt(c.getColumnIndex("totalCommonApps"));
				f.totalApps = c.getInt(c.getColumnIndex("totalApps"));
				f.pictureUrl = c.getString(c.getColumnIndex("avatar"));
				f.fromFacebookId = c.getInt(c.getColumnIndex("isFb")) == 1;
				f.fromTwitter = c.getInt(c.getColumnIndex("isTw")) == 1;
				friends.add(f);
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return friends;
	}

}
