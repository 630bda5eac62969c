/*
 * Stores string values under string keys in one SQLite table, fetching the helper's shared
 * database afresh on every call. Writers return true when SQLite reports a row inserted, updated
 * or deleted, and readers hand back open cursors that the caller must close. insertContentSafely
 * builds an upsert from hasContent followed by updateContent or insertContent. The table has no
 * unique constraint on key, so updates and deletes hit every row that shares a key.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class KeyValueDbAdapter extends DbAdapter {
    public static String TABLE_NAME = "key_value_table";

    public static final String TABLE_KEY_ID = "_id";
    /**
     * Known key names that callers store in the key column.
     */
    public static class KEY {
        public static final String LWP_PATH = "lwpPath";
        public static final String SL_PATH = "slPath";
    }
    public static final String TABLE_KEY = "key";
    public static final String TABLE_VALUE = "value";
    /**
     * DDL for the table; the value column has no declared type, so SQLite keeps each value in
     * whatever type it is given.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME +
            " (" + TABLE_KEY_ID + " integer primary key autoincrement, " +
            TABLE_KEY + " text not null, " +
            TABLE_VALUE + ")";


    public KeyValueDbAdapter(Context context) {
        super(context);
    }

    /**
     * Appends a new row even if the key already exists. SQLiteDatabase.insert reports an error as
     * -1, which becomes false, and a missing database also gives false.
     */
    public boolean insertContent(String key, String value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY, key);
        initialValues.put(TABLE_VALUE, value);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.insert(TABLE_NAME, null, initialValues) != -1;
    }

    /**
     * The existence check and the write are separate statements. Example: if lwpPath is already
     * stored, a call with lwpPath and a new path takes the update branch and returns true once at
     * least one row changes.
     */
    public boolean insertContentSafely(String key, String value) {
        if (hasContent(key)) {
            return updateContent(key, value);
        } else {
            return insertContent(key, value);
        }
    }

    public boolean deleteContent(String key) {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.delete(TABLE_NAME, TABLE_KEY + "=?", new String[]{key}) > 0;
    }


    public Cursor getAllContents() {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return null;

        return mDb.query(TABLE_NAME, new String[]{TABLE_KEY, TABLE_VALUE},
                null, null, null, null, null);
    }

    /**
     * Returns a distinct key/value cursor already moved to its first row. When nothing matches,
     * moveToFirst returns false and the cursor is empty, so callers must check getCount before
     * reading.
     */
    public Cursor getContent(String key) throws SQLException {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return null;

        Cursor mCursor = mDb.query(true, TABLE_NAME,
                new String[]{TABLE_KEY, TABLE_VALUE},
                TABLE_KEY + "=?", new String[]{key}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Any query exception is printed and reported as false, and the finally block closes the
     * cursor on both paths.
     */
    public boolean hasContent(String key) {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return false;

        boolean hasData = false;
        Cursor c = null;
        try {
            c = mDb.query(true, TABLE_NAME, new String[]{TABLE_KEY},
                    TABLE_KEY + "=?", new String[]{key}, null, null, null, null);
            hasData = c.moveToFirst();
            LogUtil.d(this, "hasContent", "hasData = " + hasData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return hasData;
    }

    /**
     * Rewrites both columns of every row holding the key, writing the key back unchanged; returns
     * false when no row matched.
     */
    public boolean updateContent(String key, String value) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY, key);
        args.put(TABLE_VALUE, value);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.update(TABLE_NAME, args, TABLE_KEY + "=?", new String[]{key}) > 0;
    }
}
