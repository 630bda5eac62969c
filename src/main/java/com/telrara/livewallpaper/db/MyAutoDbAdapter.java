/*
 * Keeps a list of cid strings in its own SQLite table, with each call taking the shared database
 * from the helper. Writes report success as a positive row count or a non-error insert id, and a
 * missing database becomes false or a null cursor. insertContentSafely checks hasContent first so
 * a repeated cid is not appended again. Calling insertContent alone can still add duplicates.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class MyAutoDbAdapter extends DbAdapter {
    public static String TABLE_NAME = "myauto_table";

    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_CID = "cid";
    /**
     * DDL: an autoincrement id plus a required cid text column, with no uniqueness rule on cid.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME +
            " (" + TABLE_KEY_ID + " integer primary key autoincrement, " +
            TABLE_KEY_CID + " text not null)";


    public MyAutoDbAdapter(Context context) {
        super(context);
    }


    public boolean insertContent(String cid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.insert(TABLE_NAME, null, initialValues) != -1;
    }

    /**
     * When the cid is already present, the update writes cid onto itself, so the row is unchanged
     * and the call still returns true; the method therefore ensures presence rather than
     * overwriting.
     */
    public boolean insertContentSafely(String cid) {
        if (hasContent(cid)) {
            return updateContent(cid);
        } else {
            return insertContent(cid);
        }
    }

    public boolean deleteContent(String cid) {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
    }

    /**
     * Clears the whole table by passing no where clause.
     */
    public boolean deleteAllContent() {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * Passing null for the columns selects every column, including _id, unlike getContent, which
     * returns only cid.
     */
    public Cursor getAllContents() {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return null;

        return mDb.query(TABLE_NAME, null,
                null, null, null, null, null);
    }

    /**
     * The cursor comes back positioned on its first row, or empty when the cid is absent; the
     * caller must close it.
     */
    public Cursor getContent(String cid) throws SQLException {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return null;

        Cursor mCursor = mDb.query(true, TABLE_NAME,
                new String[]{TABLE_KEY_CID},
                TABLE_KEY_CID + "=?", new String[]{cid}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Query errors are printed and swallowed, leaving false; the finally block closes the cursor
     * on both paths.
     */
    public boolean hasContent(String cid) {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return false;

        boolean hasData = false;
        Cursor c = null;
        try {
            c = mDb.query(true, TABLE_NAME, new String[]{TABLE_KEY_CID},
                    TABLE_KEY_CID + "=?", new String[]{cid}, null, null, null, null);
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
     * Matches on cid and writes the same cid back, so the result only tells whether any row with
     * that cid exists, as a count above zero.
     */
    public boolean updateContent(String cid) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
    }

}
