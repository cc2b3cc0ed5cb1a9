/*
 * Reads and writes app details in the FriendsAppDetail table of the shared SQLite database, one
 * row per package name. saveAll and saveDetail both update by packageName and insert only when no
 * row matched. saveAll writes the basic fields of a list of apps; saveDetail writes one app's
 * store details with a lastUpdated stamp. loadDetailsByIds rebuilds apps by id, and loadByPackage
 * reads one package's full row. Every method logs its database errors instead of throwing them.
 */
package com.soltador.friendsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soltador.common.AppUtils;
import com.soltador.logging.Logger;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.storage.DatabaseHelper;

import java.util.ArrayList;

public class AppDetailCache {
	/**
	 * Opened writable once in the constructor and kept for the life of the instance.
	 */
	SQLiteDatabase db;
	Context context;
	private static AppDetailCache instance;

	/**
	 * The first context wins; later calls return the same instance whatever context they pass.
	 */
	public static AppDetailCache getInstance(Context context) {
		if (instance == null) {
			instance = new AppDetailCache(context);
		}
		return instance;
	}

	/**
	 * The constructor is public, so separate instances can be made alongside the one getInstance
	 * keeps.
	 */
	public AppDetailCache(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
		this.context = context;
	}

	/**
	 * Holds only id, packageName, name, category and iconURL, so saveAll leaves rating, review,
	 * avatar and lastUpdated columns alone. On update, the row's id is overwritten with the app's
	 * id.
	 */
	private ContentValues toContentValues(AppInfo app) {
		ContentValues values = new ContentValues();
		values.put("id", app.id);
		values.put("packageName", app.packageName);
		values.put("name", app.name);
		values.put("category", app.category);
		values.put("iconURL", app.iconUrl);
		return values;
	}

	/**
	 * Upsert keyed on packageName: update first, insert only when no row matched. There is no
	 * transaction, so each app is written on its own and a failing one is logged and skipped.
	 */
	public void saveAll(ArrayList<AppInfo> apps) {
		Logger.info("Applist added to db!");
		for (AppInfo app : apps) {
			try {
				ContentValues values = toContentValues(app);
				// String.valueOf turns a null packageName into the text "null", so such an app
				// matches a row stored with that literal text.
				int updated = db.update("FriendsAppDetail",
						values,
						"packageName = ?",
						new String[] { String.valueOf(app.packageName) });
				if (updated == 0) {
					// Logs the new row id, or -1 when the insert fails.
					Logger.info(db.insert("FriendsAppDetail", null,
							values));
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	/**
	 * ids is a comma-separated list, e.g. "3, 7" gives idArgs ["3","7"] and the clause "id IN
	 * (?,?)". An empty or null list returns an empty list without querying.
	 */
	public ArrayList<AppInfo> loadDetailsByIds(String ids) {
		ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
		if (TextUtils.isEmpty(ids)) {
			return appList;
		}
		Cursor c = null;

		// Each part is trimmed, so "3, 7" and "3,7" give the same arguments; an empty part becomes
		// an empty argument.
		String[] idParts = TextUtils.split(ids, ",");
		String[] idArgs = new String[idParts.length];
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < idParts.length; i++) {
			idArgs[i] = idParts[i].trim();
			if (i > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
		}

		try {
			// With distinct set to true, duplicate rows are dropped. Results are sorted by
			// category, so the list does not follow the order of the ids given.
			c = db.query(true, "FriendsAppDetail", new String[] {
					"id",
					"name",
					"packageName",
					"category",
					"iconURL",
					"lastUpdated" }, "id IN (" + placeholders + ")",
					idArgs, null, null, "category ASC", null);
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
			// the list comes back empty.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				AppInfo app = new AppInfo();
				app.id = c.getLong(c
						.getColumnIndex("id"));
				app.name = c.getString(c
						.getColumnIndex("name"));
				app.packageName = c.getString(c
						.getColumnIndex("packageName"));
				app.category = c
						.getString(c
								.getColumnIndex("category"));
				app.iconUrl = c.getString(c
						.getColumnIndex("iconURL"));
				// Millisecond timestamp kept as its decimal string.
				app.lastUpdated = ""
						+ c.getLong(c
								.getColumnIndex("lastUpdated"));
				// The stored URL is replaced by its sized form, so callers never see the raw
				// stored value.
				app.iconUrl = AppUtils.toSizedUrl(app.iconUrl);
				Logger.infoAll(app.name, app.iconUrl);
				appList.add(app);
				c.moveToNext();
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return appList;
	}

	public AppInfo loadByPackage(AppInfo appTemp) {
		Cursor c = null;
		AppInfo app = null;
		try {
			// Passing null for the columns selects all of them, which is why rating, reviewCount,
			// avatars and downloadsRange can be read here as well.
			c = db.query(true, "FriendsAppDetail", null,
					"packageName = ?",
					new String[] { String.valueOf(appTemp.packageName) }, null, null,
					"category ASC", null);
			c.moveToFirst();

			if (!c.isAfterLast()) {
				// app is created before its columns are read, so if a read below throws, the
				// partly filled app is still returned rather than null.
				app = new AppInfo();
				app.id = c.getLong(c
						.getColumnIndex("id"));
				app.name = c.getString(c
						.getColumnIndex("name"));
				app.packageName = c.getString(c
						.getColumnIndex("packageName"));
				app.category = c
						.getString(c
								.getColumnIndex("category"));
				app.iconUrl = c.getString(c
						.getColumnIndex("iconURL"));
				app.rating = c
						.getString(c
								.getColumnIndex("rating"));
				app.reviewCount = c
						.getString(c
								.getColumnIndex("reviewCount"));
				app.avatars = c
						.getString(c
								.getColumnIndex("avatars"));
				app.downloadCount = c
						.getString(c
								.getColumnIndex("downloadsRange"));
				app.lastUpdated = ""
						+ c.getLong(c
								.getColumnIndex("lastUpdated"));
				// not stored in the table, taken over from the caller's instance
				app.isCommon = appTemp.isCommon;
			}

		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Null when no row matches the package or the query fails. Only the first matching row is
		// read.
		return app;
	}

	/**
	 * Writes one app's store details by packageName and stamps lastUpdated with the current time
	 * in milliseconds. It always returns 0, whether the write succeeded or not.
	 */
	public int saveDetail(AppInfo app) {
		ContentValues values = new ContentValues();

		values.put("name", app.name);
		values.put("category", app.category);
		values.put("rating", app.rating);
		values.put("reviewCount", app.reviewCount);
		// The AppInfo field downloadCount is stored in the downloadsRange column, which
		// loadByPackage reads back into the same field.
		values.put("downloadsRange", app.downloadCount);
		// Skipping null keeps an existing avatars value on update instead of clearing it.
		if (app.avatars != null) {
			values.put("avatars", app.avatars);
		}
		// This stamp is what both loaders turn into the lastUpdated string; rows written only by
		// saveAll never get one.
		values.put("lastUpdated",
				System.currentTimeMillis());
		try {
			int updatedCount = db.update("FriendsAppDetail",
					values, "packageName = ?",
					new String[] { String.valueOf(app.packageName) });
			if (updatedCount == 0) {
				// packageName is only needed for the insert, since the update already matched on
				// it.
				values.put("packageName", app.packageName);
				db.insert("FriendsAppDetail", null, values);
			}

		} catch (Exception e) {
			Logger.logException(e);
		}
		return 0;
	}
}
