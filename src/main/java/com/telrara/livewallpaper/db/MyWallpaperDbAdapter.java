/*
 * Stores rows keyed by cid with a name, image id, url and an optional conf value in a dedicated
 * SQLite table. Each method takes the shared database from the helper, and most writes and queries
 * catch exceptions, print them, send them to CrashlyticsUtil and return false or null instead. The
 * four-field upsert chooses between updateContent and insertContent through hasContent; the
 * five-field variant runs that upsert and then writes conf in a second update. The readers return
 * cursors over cid, name, imgid and url only, so no query here selects conf.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class MyWallpaperDbAdapter extends DbAdapter {
    public static String TABLE_NAME = "mywallpaper_table";

    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_CID = "cid";
    public static final String TABLE_KEY_NAME = "name";
    public static final String TABLE_KEY_IMGID = "imgid";
    public static final String TABLE_KEY_URL = "url";
    public static final String TABLE_KEY_CONF_URL = "conf";
    /**
     * imgid, url and conf are declared without a type, so SQLite stores each value as given; cid
     * and name must not be null.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME +
            " (" + TABLE_KEY_ID + " integer primary key autoincrement, " +
            TABLE_KEY_CID + " text not null, " +
            TABLE_KEY_NAME + " text not null, " +
            TABLE_KEY_IMGID + ", " +
            TABLE_KEY_URL + ", " +
            TABLE_KEY_CONF_URL + ")";


    public MyWallpaperDbAdapter(Context context) {
        super(context);
    }

    /**
     * A null name breaks the NOT NULL constraint, so insert fails and this returns false; conf
     * stays null for rows created here.
     */
    public boolean insertContent(String cid, String name, String imgid, String url) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);
        initialValues.put(TABLE_KEY_NAME, name);
        initialValues.put(TABLE_KEY_IMGID, imgid);
        initialValues.put(TABLE_KEY_URL, url);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        return mDb.insert(TABLE_NAME, null, initialValues) != -1;
    }

    /**
     * Example: if cid "a" exists, this updates name, imgid and url on every row with "a" and
     * returns true; otherwise it appends one new row.
     */
    public boolean insertContentSafely(String cid, String name, String imgid, String url) {
        if (hasContent(cid)) {
            return updateContent(cid, name, imgid, url);
        } else {
            return insertContent(cid, name, imgid, url);
        }
    }

    /**
     * As above, and keeps the package's config in the conf column.
     */
    public boolean insertContentSafely(String cid, String name, String imgid, String url, String conf) {
        // A failed upsert stops here, so conf is never written for a row that wasn't stored.
        if (!insertContentSafely(cid, name, imgid, url)) return false;
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CONF_URL, conf);
        // The conf write is a second statement outside any transaction, so a failure here returns
        // false even though the other columns are already saved.
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        return mDb != null && mDb.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
    }

    /**
     * Deletes every row with the cid; returns false when none matched or when the delete threw.
     */
    public boolean deleteContent(String cid) {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        try {
            return mDb.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        return false;
    }

    public Cursor getAllContents() {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return null;

        try {
            return mDb.query(TABLE_NAME, new String[]{TABLE_KEY_CID, TABLE_KEY_NAME, TABLE_KEY_IMGID, TABLE_KEY_URL},
                    null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        return null;
    }

    /**
     * Runs the same query as getAllContents, but when no database is available it also shows a
     * toast through ToastUtil before returning null.
     */
    public Cursor getAllContentsForLocal() {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) {
            ToastUtil.showToast(mContext, "本地数据加载失败");
            return null;
        }
        try {
            return mDb.query(TABLE_NAME, new String[]{TABLE_KEY_CID, TABLE_KEY_NAME, TABLE_KEY_IMGID, TABLE_KEY_URL},
                    null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        return null;
    }

    /**
     * On success the cursor is moved to its first row and the caller must close it; a query error
     * is reported and turned into null.
     */
    public Cursor getContent(String cid) {
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getReadableDatabase();
        if (mDb == null) return null;

        Cursor mCursor = null;
        try {
            mCursor = mDb.query(true, TABLE_NAME,
                    new String[]{TABLE_KEY_CID, TABLE_KEY_NAME, TABLE_KEY_IMGID, TABLE_KEY_URL},
                    TABLE_KEY_CID + "=?", new String[]{cid}, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
            return null;
        }
        return mCursor;
    }

    /**
     * Exceptions here are only printed, not sent to CrashlyticsUtil, and give false; the cursor is
     * closed on every path.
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
     * Overwrites name, imgid and url on every row with the cid and leaves conf untouched, since
     * conf is not in args.
     */
    public boolean updateContent(String cid, String name, String imgid, String url) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);
        args.put(TABLE_KEY_NAME, name);
        args.put(TABLE_KEY_IMGID, imgid);
        args.put(TABLE_KEY_URL, url);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        try {
            return mDb.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        return false;
    }

    /**
     * Renames a cid: every row whose cid equals the first argument gets newCid and keeps its other
     * columns. Returns false when no row matched or the update threw.
     */
    public boolean updateContent(String cid, String newCid) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, newCid);
        SQLiteDatabase mDb = DbHelper.getInstance(mContext).getWritableDatabase();
        if (mDb == null) return false;

        try {
            return mDb.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
        return false;
    }
}
