/*
 * Keeps one shared helper for the database file adklwp.db and makes sure each listed adapter's
 * table exists in it. getInstance builds the helper on first use and returns that same object to
 * every caller until closeDb closes it and clears the reference; the next getInstance then builds
 * a fresh one. onCreate and onUpgrade both run initTable, which asks tabIsExist whether a table is
 * in sqlite_master and runs an adapter's create statement only for the tables not found.
 */
package com.telrara.livewallpaper.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.telrara.livewallpaper.utils.LogUtil;

public class DbHelper extends SDSQLiteOpenHelper
{

    public static String DOWNLOAD_DB_NAME = "adklwp.db";
    public static int DATABASE_VERSION = 11;

    public DbHelper(Context context) throws SQLiteException {
        super(context, DOWNLOAD_DB_NAME, null, DATABASE_VERSION);
    }

    private static DbHelper sInstance;

    /**
     * Synchronized so two threads cannot each build a helper; only the context from the first call
     * is kept and later contexts are ignored.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DbHelper(context);
        }
        return sInstance;
    }

    public static synchronized void closeDb() {
        if (sInstance != null) {
            try {
                sInstance.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e(this, "onCreate");
        initTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e(this, "onUpgrade");
        // Only tables that are missing get created; a table that already exists keeps its columns
        // and rows, since nothing here alters or drops it.
        initTable(db);
    }

    private void initTable(SQLiteDatabase db) {
        if (!tabIsExist(db, MyWallpaperDbAdapter.TABLE_NAME)) {
            db.execSQL(MyWallpaperDbAdapter.TABLE_WALLPAPER);
        }

        if (!tabIsExist(db, ThirdStartDbAdapter.TABLE_NAME)) {
            db.execSQL(ThirdStartDbAdapter.TABLE_WALLPAPER);
        }
        
        if (!tabIsExist(db, FontDbAdapter.TABLE_NAME)) {
            db.execSQL(FontDbAdapter.TABLE_WALLPAPER);
        }
        
        if (!tabIsExist(db, MyAutoDbAdapter.TABLE_NAME)) {
            db.execSQL(MyAutoDbAdapter.TABLE_WALLPAPER);
        }
        
        if (!tabIsExist(db, KeyValueDbAdapter.TABLE_NAME)) {
            db.execSQL(KeyValueDbAdapter.TABLE_WALLPAPER);
        }
        
        if (!tabIsExist(db, DurDbAdapter.TABLE_NAME)) {
            db.execSQL(DurDbAdapter.TABLE_WALLPAPER);
        }

        if (!tabIsExist(db, DiyWallpaperDbAdapter.TABLE_NAME)) {
            db.execSQL(DiyWallpaperDbAdapter.TABLE_WALLPAPER);
        }

        if (!tabIsExist(db, DiyResDbAdapter.TABLE_NAME)) {
            db.execSQL(DiyResDbAdapter.TABLE_WALLPAPER);
        }

        if (!tabIsExist(db, DiyResThumbDbAdapter.TABLE_NAME)) {
            db.execSQL(DiyResThumbDbAdapter.TABLE_WALLPAPER);
        }
        
        if (!tabIsExist(db, WallpaperExpandDbAdapter.TABLE_NAME)) {
            db.execSQL(WallpaperExpandDbAdapter.TABLE_WALLPAPER);
        }
        
        if (!tabIsExist(db, AdDbAdapter.TABLE_NAME)) {
            db.execSQL(AdDbAdapter.TABLE_WALLPAPER);
        }
    }
    
    public static boolean tabIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // count(*) always yields exactly one row, so moveToNext succeeds and the count
            // decides; the name is bound after trimming surrounding spaces.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[] { tableName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }

            }

        } catch (Exception e) {
            // Any error from the query leaves the result false.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
 
}
