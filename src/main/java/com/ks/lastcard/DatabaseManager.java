/*
 * Opens themes.db through SQLiteOpenHelper and creates a single themes table the first time the
 * database is used.
 */
package com.ks.lastcard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper{
	
	private static final String DATABASE_NAME  = "themes.db";
    private static final int    DATABASE_VERSION = 1;
    
	public DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String query = "CREATE TABLE themes ("
                + "id INTEGER PRIMARY KEY, "
                + "name TEXT, "
                + "path TEXT, "
                + "color TEXT, "
                + "cost TEXT, "
                + "active INTEGER, "
                + "start_date INTEGER, "
                + "end_date INTEGER)";
		
		Utils.log(query);
 
        db.execSQL(query);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and builds it again empty, so every stored theme row
		// is lost.
		db.execSQL("DROP TABLE IF EXISTS "+"themes");
		onCreate(db);
		
	}
}
