/*
 * Stores DIY resource records in diy_res_table, one row per cid holding a name, a path and an
 * integer type. Every method gets its database from DbHelper.getInstance(mContext) and returns
 * false or null when that handle is null. Writes go through insertContent or updateContent.
 * insertContentSafely asks hasContent first and then picks one of the two, so a cid is overwritten
 * instead of duplicated. Read methods return open cursors that the caller must close, while
 * hasContent closes its own.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class DiyResDbAdapter extends DbAdapter{
	public static String TABLE_NAME = "diy_res_table";
	
    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_CID = "cid";
    public static final String TABLE_KEY_NAME = "name";
    public static final String TABLE_KEY_PATH = "path";
    public static final String TABLE_KEY_TYPE = "type";
    
    /**
     * CREATE TABLE statement for this table; cid has no unique constraint, so repeated
     * insertContent calls with the same cid add separate rows.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME
            + " (" + TABLE_KEY_ID + " integer primary key autoincrement, "
            + TABLE_KEY_CID + " text not null, "
            + TABLE_KEY_NAME + " text not null, "
            + TABLE_KEY_PATH + " text not null, "
            + TABLE_KEY_TYPE + " integer not null)";
    
    public DiyResDbAdapter(Context context) {
		super(context);
	}

	public boolean insertContent(String cid, String name, String path, int type) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);
        initialValues.put(TABLE_KEY_NAME, name);
        initialValues.put(TABLE_KEY_PATH, path);
        initialValues.put(TABLE_KEY_TYPE, type);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        // insert returns the new row id, or -1 on failure (for example a null name in a not null
        // column), so -1 becomes false.
        return db.insert(TABLE_NAME, null, initialValues) != -1;
    }

	/**
	 * Upsert by cid: the existence check and the write are two separate calls, not one
	 * transaction.
	 */
	public boolean insertContentSafely(String cid, String name, String path, int type) {
		if (hasContent(cid)) {
			return updateContent(cid, name, path, type);
		}
		return insertContent(cid, name, path, type);
	}
	
	public boolean deleteContent(String cid) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null)
			return false;

		// Removes every row whose cid matches and is true when at least one row was deleted.
		return db.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[] { cid }) > 0;
	}
	
	/**
	 * Returns an unfiltered, unordered cursor over all rows, without the _id column.
	 */
	public Cursor getAllContents() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
		
        return db.query(TABLE_NAME, new String[] { TABLE_KEY_CID, TABLE_KEY_NAME,
        		TABLE_KEY_PATH, TABLE_KEY_TYPE},
                null, null, null, null, null);
    }
	
	public Cursor getContent(String cid) throws SQLException {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        // A distinct query, so identical rows for one cid collapse into one.
        Cursor mCursor = db.query(true, TABLE_NAME, new String[] {
                        TABLE_KEY_CID, TABLE_KEY_NAME,
                        TABLE_KEY_PATH, TABLE_KEY_TYPE }, TABLE_KEY_CID + "=?",
                        new String[] {cid}, null, null, null, null);
        if (mCursor != null) {
            // Positions on the first match; when nothing matches the cursor is empty and
            // moveToFirst returns false, so callers must check the count before reading columns.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	public Cursor getContentByType(int type) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        Cursor mCursor = db.query(true, TABLE_NAME, new String[] {
                        TABLE_KEY_CID, TABLE_KEY_NAME,
                        TABLE_KEY_PATH, TABLE_KEY_TYPE }, TABLE_KEY_TYPE + "=?",
                        new String[] {"" + type}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	public boolean hasContent(String cid) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return false;
		}
		
		boolean hasData = false;
		Cursor mCursor = null;
		try {
			mCursor = db.query(true, TABLE_NAME, new String[] {
							TABLE_KEY_CID }, TABLE_KEY_CID + "=?",
							new String[] { cid }, null, null, null, null);
			// True when at least one row matches; any exception from the query leaves hasData
			// false.
			hasData = mCursor.moveToFirst();
			LogUtil.d(this, "hasContent", "hasData = " + hasData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				// Closed in finally so the cursor is released on both the success path and the
				// exception path.
				mCursor.close();
			}
		}
		return hasData;
	}
	
	public boolean updateContent(String cid, String name, String path, int type) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);
        args.put(TABLE_KEY_NAME, name);
        args.put(TABLE_KEY_PATH, path);
        args.put(TABLE_KEY_TYPE, type);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        
        // Rewrites every column of all rows with this cid, including cid itself with the same
        // value; false when no row matched.
        return db.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[] {cid}) > 0;
    }
}
