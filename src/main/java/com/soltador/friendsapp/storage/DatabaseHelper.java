/*
 * Opens the app's SQLite file at schema version 2. On a fresh install it creates four tables. On
 * an upgrade to version 2 it rebuilds CommonDetails, adds PopularPeople and recreates
 * FriendsAppDetail. getInstance returns one shared helper for all callers.
 */
package com.soltador.friendsapp.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.logging.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Created by the first getInstance call; after that, the context argument of later calls is
	 * ignored.
	 */
	private static DatabaseHelper instance;
    private final static String tag=DatabaseHelper.class.getSimpleName();
	public DatabaseHelper(Context context) {
		// Raising this version number is what makes SQLiteOpenHelper call onUpgrade on existing
		// databases.
		super(context, "FriendApp.db", null, 2);
	}
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.infoTagged(tag, "New Db Created");
		// All four statements share one try, so if one fails, the error is printed and the
		// statements after it are skipped.
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS CommonDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT(255), lastName TEXT(255), uuid TEXT(255), fbId TEXT(255), twId TEXT(255), fbAvatar TEXT, twAvatar TEXT, twScreenName TEXT(255), lastUpdated INTEGER )");
                db.execSQL("CREATE TABLE IF NOT EXISTS AppDetail (id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT(255) UNIQUE NOT NULL, name TEXT(255), title TEXT(255), version TEXT(64), publisher TEXT(255), category TEXT(255), rating TEXT(16), reviewCount TEXT(255), fileSize TEXT(255), downloadsRange TEXT(255), contentRating TEXT(255), iconUrl TEXT(255), supportOS TEXT(255), infoAvailable BOOLEAN DEFAULT TRUE, isPublic BOOLEAN DEFAULT TRUE, lastUpdated TEXT(255))");
                db.execSQL("CREATE TABLE IF NOT EXISTS Friends (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT(255) NOT NULL, isFb BOOLEAN DEFAULT FALSE, isTw BOOLEAN DEFAULT FALSE, fbId TEXT(255), twId TEXT(255), twRelation TEXT(50), avatar TEXT, totalApps INTEGER, applist TEXT, totalCommonApps INTEGER, commonApplist TEXT, lastUpdated INTEGER )");
                db.execSQL("CREATE TABLE IF NOT EXISTS FriendsAppDetail (id INTEGER, packageName TEXT(255) UNIQUE NOT NULL, name TEXT(255), category TEXT(255), iconURL TEXT(255), rating TEXT(25), reviewCount TEXT(255), downloadsRange TEXT(255), avatars TEXT(255), extra TEXT, lastUpdated INTEGER )");
        }catch(SQLException e){
                e.printStackTrace();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The switch tests newVersion, so case 2 runs for any upgrade ending at version 2,
		// whatever oldVersion is.
		switch(newVersion){
		case 2:
			try{
				db.beginTransaction();
				Logger.info("Alter tableCommonDetails Started...");
				//migrate CommonDetails Table
				db.execSQL("ALTER TABLE CommonDetails RENAME TO CommonDetails_temp");
				db.execSQL("CREATE TABLE IF NOT EXISTS CommonDetails (_id INTEGER PRIMARY KEY AUTOINCREMENT, firstName TEXT(255), lastName TEXT(255), uuid TEXT(255), fbId TEXT(255), twId TEXT(255), fbAvatar TEXT, twAvatar TEXT, twScreenName TEXT(255), lastUpdated INTEGER )");
				db.execSQL(CommonDetailsStore.buildMigrationSql("CommonDetails_temp"));
				Logger.info("Alter tableCommonDetails Finished");
				// Each block has its own transaction: if one throws, endTransaction rolls back
				// only that block, and the next block still runs.
				db.setTransactionSuccessful();
			}catch(Exception e){
				Logger.logException(e);
			}finally{
				db.endTransaction();
			}
			try{
				Logger.info("Creating PopularPeople Table");
				// This table is created outside any transaction; a failure is only logged.
				db.execSQL("CREATE TABLE IF NOT EXISTS PopularPeople (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT(255) NOT NULL, isFb BOOLEAN DEFAULT FALSE, isTw BOOLEAN DEFAULT FALSE, fbId TEXT(255), twId TEXT(255), avatar TEXT, totalApps INTEGER, applist TEXT, totalCommonApps INTEGER, commonApplist TEXT, extra TEXT, lastUpdated INTEGER )");
			}catch(Exception e){
				Logger.logException(e);
			}
			try{
				db.beginTransaction();
				Logger.info("Delete existing FriendsAppDetail Table");
				// Dropping discards every stored row of this table before it is created again with
				// the same columns.
				db.execSQL("DROP TABLE IF EXISTS FriendsAppDetail");
				Logger.info("Creating FriendsAppDetail Table");
				db.execSQL("CREATE TABLE IF NOT EXISTS FriendsAppDetail (id INTEGER, packageName TEXT(255) UNIQUE NOT NULL, name TEXT(255), category TEXT(255), iconURL TEXT(255), rating TEXT(25), reviewCount TEXT(255), downloadsRange TEXT(255), avatars TEXT(255), extra TEXT, lastUpdated INTEGER )");
				db.setTransactionSuccessful();
			}catch(Exception e){
				Logger.logException(e);
			}finally{
				db.endTransaction();
			}
			
			Logger.info("Database Schema updated Successfully!");
			break;
		}

		Logger.info(oldVersion);
		
	}

}
