/*
 * Keeps a list of page cid strings in one SQLite table and offers insert, delete, query and
 * existence checks on it. Each method gets the shared database from the DbHelper singleton using
 * the stored context. TABLE_WALLPAPER holds the statement that creates the table. When the
 * database is null, write methods return false and query methods return null. isEmpty and
 * hasContent close their own cursors and swallow exceptions, but getAllContents and getContent
 * return open cursors that the caller must close.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.telrara.livewallpaper.utils.LogUtil;

public class ThirdStartDbAdapter extends DbAdapter {

    public static String TABLE_NAME = "third_start_table";

    public static String TABLE_KEY_ID = BaseColumns._ID;
    public static String TABLE_KEY_CID = "cid";

    /**
     * The table has an autoincrement _id and a non-null cid with no uniqueness constraint, so the
     * same cid can be stored in several rows.
     */
    public static String TABLE_WALLPAPER = "create table "
            + TABLE_NAME + " ("
            + TABLE_KEY_ID + " integer primary key autoincrement, "
            + TABLE_KEY_CID + " text not null)";

    public ThirdStartDbAdapter(Context context) {
        super(context);
    }

    /**
     * 创建第三方启动
     *
     * @param cid 页面CID
     * @return 是否创建成功
     */
    public boolean insertContent(String cid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);

        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, for example when cid is null and breaks the
        // not-null rule; any new row id counts as success.
        return database != null && database.insert(TABLE_NAME, null, initialValues) != -1;
    }

    /**
     * 删除cid
     *
     * @param cid 页面CID
     * @return 是否删除成功
     */
    public boolean deleteContent(String cid) {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // Removes every row holding this cid, duplicates included, and returns false when no row
        // matched.
        return database != null && database.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
    }

    /**
     * 删除所有cid
     *
     * @return 是否删除成功
     */
    public boolean deleteAllContent() {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // Deleting from an already empty table returns 0 rows, so the method reports false even
        // though nothing failed.
        return database != null && database.delete(TABLE_NAME, null, null) > 0;
    }

    /**
     * 查询所有cid
     *
     * @return cursor
     */
    public Cursor getAllContents() {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            return null;
        }

        // Only the cid column is returned; the caller owns the cursor and must close it.
        return database.query(TABLE_NAME, new String[]{TABLE_KEY_CID}, null, null,
                null, null, null);

    }

    /**
     * 查询制定CID
     *
     * @param cid 壁纸cid
     * @return cursor
     * @throws SQLException sql异常
     */
    public Cursor getContent(String cid) throws SQLException {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            return null;
        }

        Cursor mCursor = database.query(TABLE_NAME,
                new String[]{TABLE_KEY_CID}, TABLE_KEY_CID + "=?",
                new String[]{cid}, null, null, null, null);
        // moveToFirst returns false when nothing matched, and reading a column would then fail, so
        // callers should check getCount first.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * 更新cid
     *
     * @param cid 壁纸cid
     * @return 是否更新数据库成功
     */
    public boolean updateContent(String cid) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);

        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // The new value equals the value matched in the where clause, so row contents stay the
        // same; the result only tells whether at least one row with this cid exists.
        return database != null && database.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
    }

    /**
     * 判断是否有待保存的cid
     *
     * @return  是否为空
     */
    public boolean isEmpty() {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            // A database that can't be opened is reported as empty.
            return true;
        }

        boolean empty = true;
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_NAME, new String[]{TABLE_KEY_CID}, null, null, null, null, null);
            if (cursor.getCount() > 0){
                empty = false;
            }
        } catch (Exception ex) {
            // On any exception empty stays true, so a failed query reads as an empty table.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return empty;
    }

    /**
     * 是否已保存
     *
     * @param cid cid
     * @return 是否已保存
     */
    public boolean hasContent(String cid) {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            return false;
        }

        boolean hasData = false;
        Cursor cursor = null;
        try {
            // A distinct query on the cid; moveToFirst is true only when at least one row matched.
            cursor = database.query(true, TABLE_NAME, new String[]{TABLE_KEY_CID}, TABLE_KEY_CID + "=?", new String[]{cid}, null, null, null, null);
            hasData = cursor.moveToFirst();
            LogUtil.i(this, "hasContent", "hasData = " + hasData);
        } catch (Exception ex) {
            // On any exception hasData stays false, so a failed query reads as not saved.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasData;
    }

}
