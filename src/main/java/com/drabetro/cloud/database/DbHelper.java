package com.drabetro.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Handle on the app's local database for rows of type T, passed to DbManager's operations. All
 * handles share one database file; each entity class gets its own table, created by DbManager on
 * first use.
 */
public class DbHelper<T> {

    static final String DATABASE_NAME = "cmstop_cloud.db";
    private static final int DATABASE_VERSION = 1;

    private static SQLiteOpenHelper openHelper;

    public DbHelper(Context context) {
        synchronized (DbHelper.class) {
            if (openHelper == null) {
                openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // tables are created per entity class by DbManager
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
    }

    SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }
}
