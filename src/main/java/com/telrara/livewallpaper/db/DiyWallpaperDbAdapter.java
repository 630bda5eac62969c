/*
 * Keeps a plain list of cids in diy_wallpaper_table, with no other data per row. Each operation
 * gets its database from DbHelper.getInstance(mContext) and falls back to false or null, or to
 * true for isEmpty, when that handle is null. It has no upsert: each successful insertContent adds
 * a new row, so a caller that wants one row per cid must check hasContent first. updateContent
 * renames a cid instead of changing data stored under it.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class DiyWallpaperDbAdapter extends DbAdapter{
	public static String TABLE_NAME = "diy_wallpaper_table";
	
    public static String TABLE_KEY_ID = "_id";
    public static String TABLE_KEY_CID = "cid";
    
    /**
     * CREATE TABLE statement; the only data column is cid, and it is not unique.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME
            + " (" + TABLE_KEY_ID + " integer primary key autoincrement, "
                    + TABLE_KEY_CID + " text not null)";
    
    public DiyWallpaperDbAdapter(Context context) {
		super(context);
	}

	public boolean insertContent(String cid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if(db == null) {
        	return false;
        }
        return  db.insert(TABLE_NAME, null, initialValues) != -1;
    }
	
	public boolean deleteContent(String cid) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null)
			return false;

		return db.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[] { cid }) > 0;
	}
	
	public boolean deleteAllContent() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null) {
			return false;
		}
		// A null where clause deletes every row in the table.
		return db.delete(TABLE_NAME, null, null) > 0;
	}
	
	public Cursor getAllContents() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        // Returns all cids in storage order, unsorted; the caller closes the cursor.
        return db.query(TABLE_NAME, new String[] {TABLE_KEY_CID},
                null, null, null, null, null);
    }
	
	public Cursor getContent(String cid) throws SQLException {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        // Not a distinct query, so a cid inserted twice yields two rows here.
        Cursor mCursor = db.query(TABLE_NAME, new String[] {TABLE_KEY_CID},
                        TABLE_KEY_CID + "=?", new String[] {cid}, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	public boolean updateContent(String oldCID, String newCID) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, newCID);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        
        // Renames oldCID to newCID on every matching row; false when no row had oldCID.
        return db.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[] {oldCID}) > 0;
    }
	
	public boolean isEmpty() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			// A missing database is reported as empty, the same answer as a table with no rows.
			return true;
		}
		
		boolean isEmpty = true;
		Cursor mCursor = null;
		try {
			mCursor = db.query(TABLE_NAME, new String[] {TABLE_KEY_CID},
					null, null, null, null, null);
			// Any row makes the table non-empty; an exception from the query leaves isEmpty true.
			if (mCursor.getCount() > 0) {
				isEmpty = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isEmpty;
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
			// True only when a row matches; exceptions are caught and read as absent.
			hasData = mCursor.moveToFirst();
			LogUtil.i(this, "hasContent", "hasData = " + hasData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return hasData;
	}
}
