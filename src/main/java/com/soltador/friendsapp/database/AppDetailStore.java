/*
 * Reads and writes app records in the AppDetail table through one shared instance holding a
 * writable database from DatabaseHelper. Writes turn an AppInfo into column values with
 * toContentValues, while reads walk a cursor and fill fresh AppInfo objects with only the columns
 * each query selects. Several methods take a package list that is pasted unchanged into an SQL IN
 * clause, so callers pass it already quoted and comma separated. Failures are logged and become an
 * empty result, zero or no change instead of an exception.
 */
package com.soltador.friendsapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soltador.logging.Logger;
import com.soltador.friendsapp.data.AppInfo;
import com.soltador.friendsapp.data.AppList;
import com.soltador.friendsapp.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AppDetailStore {
	
	private static AppDetailStore instance;
	Context context;
	SQLiteDatabase db;
	
	public AppDetailStore(Context context) {
		db = DatabaseHelper.getInstance(context).getWritableDatabase();
		this.context = context;
	}
	
	/**
	 * Lazily creates the single shared store, so the context passed on the first call is the one
	 * kept for every later caller.
	 */
	public static AppDetailStore getInstance(Context context){
		if(instance == null)
			instance = new AppDetailStore(context);
		return instance;
	}

	/**
	 * Several field and column names differ, for example downloadCount goes to downloadsRange,
	 * operatingSystem to supportOS and appInfoAvailable to infoAvailable, so readers must use the
	 * column names.
	 */
	private ContentValues toContentValues(AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put("category", appInfo.category);
		values.put("contentRating", appInfo.contentRating);
		values.put("fileSize", appInfo.fileSize);
		values.put("lastUpdated", appInfo.lastUpdated);
		values.put("downloadsRange", appInfo.downloadCount);
		values.put("supportOS", appInfo.operatingSystem);
		values.put("packageName", appInfo.packageName);
		values.put("publisher", appInfo.publisher);
		values.put("rating", appInfo.rating);
		values.put("title", appInfo.title);
		values.put("reviewCount", appInfo.reviewCount);
		values.put("infoAvailable", appInfo.appInfoAvailable);
		values.put("version", appInfo.version);
		values.put("isPublic", appInfo.isPublic);
		values.put("name", appInfo.name);
		values.put("iconUrl", appInfo.iconUrl);
		return values;
	}


	// Groups the stored apps by category; rows come sorted by category
	public ArrayList<AppList> getCategories(){
		ArrayList<AppList> categories =new ArrayList<AppList>();
		Cursor cursor = null;
		try{
			// Distinct rows sorted by category let the loop close a group as soon as the category
			// changes.
			cursor = db.query(true, "AppDetail", new String[]{"id", "name", "packageName", "category", "isPublic"},null, null, null, null, "category ASC", null);

			cursor.moveToFirst();
			String currentCategory = "";
			AppList group = null;
			while (!cursor.isAfterLast()) {
				String category =cursor.getString(cursor.getColumnIndex("category"));
				// Trace for categories Games, Games, Tools: the first Games row opens a group, the
				// second joins it, Tools adds the finished Games group and opens a new one, and
				// the Tools group is added after the loop.
				if(!category.equals(currentCategory)){
					currentCategory = category;
					if(group!=null && group.hasApps()){
						categories.add(group);
					}
					group = new AppList();
					group.name = category;
					group.apps = new ArrayList<AppInfo>();
				}
				AppInfo app = new AppInfo();
				app.id = cursor.getLong(cursor.getColumnIndex("id"));
				app.name = cursor.getString(cursor.getColumnIndex("name"));
				app.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
				// SQLite keeps booleans as 1 or 0, so any other stored value reads as not public.
				app.isPublic = cursor.getInt(cursor.getColumnIndex("isPublic")) == 1;
				app.category = category;
				group.apps.add(app);

				cursor.moveToNext();
			}
		// The last group is never closed by a category change inside the loop, so it has to be
		// added here.
		if(group!=null && group.hasApps()){
			categories.add(group);
		}
		}catch (Exception e) { Logger.logException(e);} 
		finally  { if (cursor != null) cursor.close();}
		return categories;
	}
	
	/**
	 * Only rows with infoAvailable and isPublic both 1 are returned; a null or empty packageList
	 * drops the package filter but keeps those two conditions.
	 */
	public ArrayList<AppInfo> getApps(String packageList) {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		Cursor cursor = null;
		try {
			String selection = "";
			selection +=  "infoAvailable = 1";
			selection +=  " AND isPublic = 1";
			if(!TextUtils.isEmpty(packageList)){
				// The list goes into the SQL verbatim, so it must already read like 'a','b'.
				selection +=" AND packageName IN (" + packageList +")";
			}
			cursor = db.query(true, "AppDetail",
					new String[] { "packageName", "name",
							"category", "rating",
							"downloadsRange",
							"reviewCount", "iconUrl" }, selection,
							null, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AppInfo app = new AppInfo();
				app.packageName = cursor.getString(cursor
						.getColumnIndex("packageName"));
				app.name = cursor.getString(cursor
						.getColumnIndex("name"));
				app.category = cursor.getString(cursor
						.getColumnIndex("category"));
				app.rating = cursor.getString(cursor
						.getColumnIndex("rating"));
				app.downloadCount = cursor
						.getString(cursor
								.getColumnIndex("downloadsRange"));
				app.reviewCount = cursor.getString(cursor
						.getColumnIndex("reviewCount"));
				app.iconUrl = cursor.getString(cursor
						.getColumnIndex("iconUrl"));
				apps.add(app);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return apps;
	}
	
	public void addApp(AppInfo appDetail) {
		Logger.info("Applist added to db!");
		try {
			// insert reports constraint failures by returning -1 instead of throwing, so such a
			// row is simply not stored.
			db.insert("AppDetail", null,
					toContentValues(appDetail));
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
	

	public void addApps(ArrayList<AppInfo> apps) {
		Logger.info("Applist added to db!");
		// All inserts share one transaction: an exception skips setTransactionSuccessful, and
		// endTransaction then rolls back every row inserted so far.
		db.beginTransaction();
		try {
			for (AppInfo app : apps) {
				db.insert("AppDetail", null,
						toContentValues(app));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			db.endTransaction();
		}
		Logger.info("All Apps added");
	}
	
	public ArrayList<AppInfo> getAllApps() {
		// Passing null removes only the package filter, so rows not public or without info are
		// still left out.
		return getApps(null);
	}

	public void deleteApps(String packageList) {
		// An empty or null list deletes nothing, which keeps an empty IN clause out of the
		// statement.
		if(!TextUtils.isEmpty(packageList))
		try {
			db.execSQL("DELETE FROM AppDetail WHERE packageName IN (" + packageList + ")");
		} catch (Exception e) {
			Logger.logException(e);
		}
	}


	public int markPublic(String commaSeparatedPackages) {
		try{
			ContentValues vals = new ContentValues();
			vals.put("isPublic", true);
			// Returns the number of rows changed; the method returns 0 when the update throws.
			return db.update("AppDetail", vals, "packageName IN (" + commaSeparatedPackages + ")", null);
		}catch (Exception e) {
			Logger.logException(e);
		}
		return 0;
	}
	public ArrayList<String> getPackageNames() {
		 ArrayList<String> packageNames = new ArrayList<String>();
			Cursor cursor = null;
			try {
				cursor = db.query(true, "AppDetail",
						new String[] { "packageName"}, null, null, null, null, null, null);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					packageNames.add(cursor.getString(cursor.getColumnIndex("packageName")));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Logger.logException(e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return packageNames;
	}
	public int markNotPublic(String commaSeparatedPackages) {
		try{
			ContentValues vals = new ContentValues();
			vals.put("isPublic", false);
			// Mirrors markPublic, writing 0 instead of 1 and returning the changed row count.
			return db.update("AppDetail", vals, "packageName IN (" + commaSeparatedPackages + ")", null);
		}catch (Exception e) {
			Logger.logException(e);
		}
		return 0;
	}
	public HashMap<String, Boolean> getPublicFlags() {
		HashMap<String, Boolean> flags = new HashMap<String, Boolean>();
		Cursor cursor = null;
		try {
			cursor = db.query(true, "AppDetail",
					new String[] { "id", "packageName", "isPublic"}, null, null, null, null, null, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// If a package name occurs in more than one row, the row read last decides its
				// flag.
				flags.put(cursor.getString(cursor.getColumnIndex("packageName")), cursor.getInt(cursor.getColumnIndex("isPublic")) == 1);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flags;
	}

}
