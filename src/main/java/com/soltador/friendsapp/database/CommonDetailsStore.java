/*
 * Keeps the single profile row of the CommonDetails table, loading it once into a cached Profile
 * and writing that same object back. getDetails must run before saveDetails, since saving reads
 * the cached object. A stored id of zero means no row exists yet, so saving inserts and keeps the
 * new row id; any other id updates. buildMigrationSql produces the statement that copies profile
 * rows from another table into this one.
 */
package com.soltador.friendsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.data.Profile;
import com.soltador.friendsapp.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class CommonDetailsStore {
	private static CommonDetailsStore instance;
	private Profile details;
	SQLiteDatabase db;

	public CommonDetailsStore(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
	}

	public static CommonDetailsStore getInstance(Context context) {
		if (instance == null)
			instance = new CommonDetailsStore(context);
		return instance;
	}

	// Copies rows from the source table, taking its "name" column as "firstName"
	public static String buildMigrationSql(String srcTable) {
		// The order matters because the INSERT and SELECT lists pair up by position.
		ArrayList<String> columns = new ArrayList<String>(
				Arrays.asList(new String[] { "_id",
						"firstName", "uuid",
						"fbId", "twId",
						"fbAvatar", "twAvatar",
						"twScreenName" }));

		String oldColumns = TextUtils.join(",", columns);
		// Example: the insert list reads _id,firstName,uuid,... and after swapping index 1 the
		// select list reads _id,name,uuid,..., so the source name lands in firstName; lastName is
		// not copied.
		columns.remove(1);
		columns.add(1, "name");
		String newColumns = TextUtils.join(",", columns);
		return "INSERT INTO CommonDetails("
				+ oldColumns + ") SELECT " + newColumns + " FROM " + srcTable;
	}

	public Profile getDetails() {
		// The Profile is cached even when the table is empty or the read fails, so later calls
		// never query again.
		if (details == null) {
			details = new Profile();
			Cursor cursor = null;
			try {
				// A null column list selects every column and the limit "1" reads at most one row.
				cursor = db.query("CommonDetails",
						null, null, null, null, null, null, "1");
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					details.id = cursor.getLong(cursor.getColumnIndex("_id"));
					details.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
					details.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
					details.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					details.fbUserId = cursor.getString(cursor.getColumnIndex("fbId"));
					details.twUserId = cursor.getString(cursor.getColumnIndex("twId"));
					details.nickname = cursor.getString(cursor.getColumnIndex("twScreenName"));
					details.fbAvatarUrl = cursor.getString(cursor.getColumnIndex("fbAvatar"));
					details.twAvatarUrl = cursor.getString(cursor.getColumnIndex("twAvatar"));
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return details;
	}
	public void saveDetails() {
		try {
			ContentValues values = new ContentValues();
			values.put("fbAvatar", details.fbAvatarUrl);
			values.put("twAvatar", details.twAvatarUrl);
			values.put("fbId", details.fbUserId);
			values.put("twId", details.twUserId);
			values.put("uuid", details.uuid);
			values.put("firstName", details.firstName);
			values.put("lastName", details.lastName);
			values.put("twScreenName", details.nickname);
			values.put("lastUpdated",
					System.currentTimeMillis());
			// The update has no WHERE clause, so it rewrites every row in the table, which is the
			// single profile row.
			if (details.id != 0)
				db.update("CommonDetails", values, null,
						null);
			else
				details.id = db
						.insert("CommonDetails", null, values);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
