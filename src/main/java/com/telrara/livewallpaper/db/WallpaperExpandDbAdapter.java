/*
 * Stores extra per-wallpaper values as rows of id, key_name, an optional string and an optional
 * integer, so one id can carry several named values. Reads, updates and deletes treat the id plus
 * key_name pair as the row's key. The schema doesn't enforce that pair as unique;
 * insertContentSafely keeps it single by calling hasContent and then choosing updateContent or
 * insertContent. hasStringContent and getIdByStringContent search the other way, from a key_name
 * and string value back to an id. Every method gets the database from the DbHelper singleton and
 * treats a null database as failure (false or null).
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.telrara.livewallpaper.utils.LogUtil;

/**
 * 壁纸扩展信息的数据库
 */
public class WallpaperExpandDbAdapter extends DbAdapter {

    public static String TABLE_NAME = "wallpaper_expand_table";

    public static final String TABLE_KEY_ID = BaseColumns._ID;
    public static final String TABLE_KEY_NAME = "key_name";
    public static final String TABLE_KEY_STRING = "key_string";
    public static final String TABLE_KEY_INTEGER = "key_integer";

    /**
     * Placeholder values for a row with no string or no integer; -1 is stored as an ordinary
     * integer, so it can't be told apart from a real -1.
     */
    public static final String KEY_STRING_NONE = null;
    public static final int KEY_INTEGER_NONE = -1;

    /**
     * Holds the key_name values passed to the methods below.
     */
    public static class NAME {
        public static final String DIY_UPLOAD_ID = "diy_upload_id";/*diy上传后返回的newid*/
    }

    /**
     * Here _id is plain non-null text, not a primary key, and key_string and key_integer have no
     * declared type, so SQLite stores whatever value type is written.
     */
    public static String TABLE_WALLPAPER = "create table "
            + TABLE_NAME + " ("
            + TABLE_KEY_ID + " text not null, "
            + TABLE_KEY_NAME + " text not null, "
            + TABLE_KEY_STRING + ", "
            + TABLE_KEY_INTEGER + ")";

    public WallpaperExpandDbAdapter(Context context) {
        super(context);
    }

    /**
     * 创建相关壁纸信息
     *
     * @param id         壁纸cid
     * @param key_name   业务名称
     * @param key_string 字符串
     * @param key_integer 整型数据
     * @return 是否创建成功
     */
    public boolean insertContent(String id, String key_name, String key_string, int key_integer) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_ID, id);
        initialValues.put(TABLE_KEY_NAME, key_name);
        // A null key_string is stored as SQL NULL, since the column has no not-null rule.
        initialValues.put(TABLE_KEY_STRING, key_string);
        initialValues.put(TABLE_KEY_INTEGER, key_integer);

        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // A plain insert adds a second row if this id and key_name pair already exists; use
        // insertContentSafely to avoid that.
        return database != null && database.insert(TABLE_NAME, null, initialValues) != -1;
    }

    /**
     * 创建相关壁纸信息
     * 如果相关业务的记录存在则update，否则insert
     *
     * @param id         壁纸cid
     * @param key_name   业务名称
     * @param key_string 字符串
     * @param key_integer 整型数据
     * @return 是否创建成功
     */
    public boolean insertContentSafely(String id, String key_name, String key_string, int key_integer) {
        // The check and the write are two separate calls with no transaction. Example: saving
        // ("42", DIY_UPLOAD_ID, "x", -1) inserts the first time and updates the same row after
        // that. If hasContent fails and returns false, an insert is tried instead.
        if (hasContent(id, key_name)) {
            return updateContent(id, key_name, key_string, key_integer);
        } else {
            return insertContent(id, key_name, key_string, key_integer);
        }
    }

    /**
     * 删除指定相关信息
     *
     * @param id 壁纸cid
     * @param key_name 业务名称
     * @return 是否删除成功
     */
    public boolean deleteContent(String id, String key_name) {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // Removes every row matching both id and key_name and returns false if none matched.
        return database != null && database.delete(TABLE_NAME, TABLE_KEY_ID + "=? AND " + TABLE_KEY_NAME + "=?", new String[]{id, key_name}) > 0;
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

        // Returns only key_name and key_string for all ids, without id or integer; the caller must
        // close the cursor.
        return database.query(TABLE_NAME, new String[]{TABLE_KEY_NAME, TABLE_KEY_STRING}, null, null, null, null, null);
    }

    /**
     * 查询壁纸相关信息
     *
     * @param id 壁纸cid
     * @param key_name 业务名称
     * @return cursor
     * @throws SQLException sql异常
     */
    public Cursor getContent(String id, String key_name) throws SQLException {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            return null;
        }

        // The distinct query over all four columns merges fully identical duplicate rows into one.
        Cursor mCursor = database.query(true, TABLE_NAME,
                new String[]{TABLE_KEY_ID, TABLE_KEY_NAME, TABLE_KEY_STRING, TABLE_KEY_INTEGER},
                TABLE_KEY_ID + "=? AND " + TABLE_KEY_NAME + "=?",
                new String[]{id, key_name}, null, null, null, null);
        // The cursor is placed on the first row, or left invalid when nothing matched; the caller
        // checks getCount and closes it.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * 是否已保存
     *
     * @param id 壁纸cid
     * @param key_name 业务名称
     * @return 是否已保存
     */
    public boolean hasContent(String id, String key_name) {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            return false;
        }

        boolean hasData = false;
        Cursor cursor = null;
        try {
            // Only the _id column is fetched, because the result is used just to test whether a
            // row exists.
            cursor = database.query(true, TABLE_NAME,
                    new String[]{TABLE_KEY_ID},
                    TABLE_KEY_ID + "=? AND " + TABLE_KEY_NAME + "=?",
                    new String[]{id, key_name},
                    null, null, null, null);
            hasData = cursor.moveToFirst();
            LogUtil.d(this, "hasContent", "hasData = " + hasData);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasData;
    }

    /**
     * 判断相应的业务字段是否存在
     *
     * @param key_name 业务名称
     * @param key_string 业务内容
     * @return true,存在
     */
    public boolean hasStringContent(String key_name, String key_string) {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();
        if (database == null) {
            return false;
        }

        boolean hasData = false;
        Cursor cursor = null;
        try {
            // Matches on key_name and string across all ids, so the result says whether any
            // wallpaper holds this value.
            cursor = database.query(true, TABLE_NAME, new String[]{TABLE_KEY_ID},
                    TABLE_KEY_NAME + "=? AND " + TABLE_KEY_STRING + "=?",
                    new String[]{key_name, key_string}, null, null, null, null);
            hasData = cursor.moveToFirst();
            LogUtil.d(this, "hasContent", "hasData = " + hasData);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasData;
    }

    /**
     * 查找数据库中对应业务内容所属的_id
     *
     * @param key_name 业务名称
     * @param key_string 业务内容
     * @return 所属的_id
     */
    public String getIdByStringContent(String key_name, String key_string) {
        SQLiteDatabase database = DbHelper.getInstance(mContext).getReadableDatabase();

        if (database == null) {
            return null;
        }

        String id = null;
        Cursor cursor = null;
        try {
            // If several ids hold the same value, only the first row's id is returned.
            cursor = DbHelper.getInstance(mContext).getReadableDatabase().query(true, TABLE_NAME, new String[]{TABLE_KEY_ID},
                    TABLE_KEY_NAME + "=? AND " + TABLE_KEY_STRING + "=?",
                    new String[]{key_name, key_string}, null, null, null, null);
            if (cursor != null) {
                // When nothing matched, moveToFirst fails and getString throws; the catch below
                // leaves id as null.
                cursor.moveToFirst();
                id = cursor.getString(cursor.getColumnIndex(TABLE_KEY_ID));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * 更新cid对应指定业务的相关数据
     *
     * @param id 壁纸cid
     * @param key_name 业务名称
     * @param key_string 字符串
     * @param key_integer 整型数据
     * @return 是否更新数据库成功
     */
    public boolean updateContent(String id, String key_name, String key_string, int key_integer) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_ID, id);
        args.put(TABLE_KEY_NAME, key_name);
        args.put(TABLE_KEY_STRING, key_string);
        args.put(TABLE_KEY_INTEGER, key_integer);

        SQLiteDatabase database = DbHelper.getInstance(mContext).getWritableDatabase();
        // id and key_name are written back with their matched values, so in effect only the string
        // and integer change; every row matching the pair is updated, and the method returns false
        // if none matched.
        return database != null && database.update(TABLE_NAME, args, TABLE_KEY_ID + "=? AND " + TABLE_KEY_NAME + "=?", new String[]{id, key_name}) > 0;
    }
}
