/*
 * Keeps a thumbnail string per cid in diy_res_thumb_table, using the same pattern as the DIY
 * resource adapter but with one data column. Each method opens the database through
 * DbHelper.getInstance(mContext) and gives false or null when it is unavailable.
 * insertContentSafely goes through hasContent to either updateContent or insertContent. getContent
 * returns an open cursor, positioned on the first match, for the caller to close.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class DiyResThumbDbAdapter extends DbAdapter{
	public static String TABLE_NAME = "diy_res_thumb_table";
	
    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_CID = "cid";
    public static final String TABLE_KEY_THUMB = "thumb";
    
    /**
     * The schema puts no unique constraint on cid, so duplicates are avoided only when callers use
     * insertContentSafely.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME
            + " (" + TABLE_KEY_ID + " integer primary key autoincrement, "
            + TABLE_KEY_CID + " text not null, "
            + TABLE_KEY_THUMB + " text not null)";
    
	public DiyResThumbDbAdapter(Context context) {
		super(context);
	}

	public boolean insertContent(String cid, String thumb) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);
        initialValues.put(TABLE_KEY_THUMB, thumb);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        // -1 from insert signals a failed insert, such as a null thumb in the not null column.
        return db.insert(TABLE_NAME, null, initialValues) != -1;
    }

	public boolean insertContentSafely(String cid, String thumb) {
		if (hasContent(cid)) {
			return updateContent(cid, thumb);
		}
		return insertContent(cid, thumb);
	}
	
	public boolean deleteContent(String cid) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null)
			return false;

		// True when at least one row with this cid was removed.
		return db.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[] { cid }) > 0;
	}
	
	public Cursor getAllContents() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
		
        return db.query(TABLE_NAME, new String[] { TABLE_KEY_CID, TABLE_KEY_THUMB},
                null, null, null, null, null);
    }
	
	public Cursor getContent(String cid) throws SQLException {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        // A distinct query, so duplicate cid/thumb pairs come back once; if nothing matches,
        // moveToFirst below finds no row and the cursor is empty.
        Cursor mCursor = db.query(true, TABLE_NAME, new String[] {
                        TABLE_KEY_CID, TABLE_KEY_THUMB }, TABLE_KEY_CID + "=?",
                        new String[] {cid}, null, null, null, null);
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
			// moveToFirst is true only when a matching row exists; a failing query is caught and
			// reported as absent.
			hasData = mCursor.moveToFirst();
			LogUtil.d(this, "hasContent", "hasData = " + hasData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return hasData;
	}
	
	public boolean updateContent(String cid, String thumb) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);
        args.put(TABLE_KEY_THUMB, thumb);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        
        // Sets thumb, and cid to its own value, on all rows with this cid; false if none matched.
        return db.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[] {cid}) > 0;
    }
}
