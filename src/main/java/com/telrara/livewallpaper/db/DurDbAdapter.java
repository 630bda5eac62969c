/*
 * Records timing per cid in duration_table: insertContent writes a begin time, and updateDur fills
 * in a duration later. All methods get the database from DbHelper.getInstance(mContext) and return
 * false or null, or only log, when it is null. insertContentSafely picks updateContent or
 * insertContent based on hasContent, so a cid's begin time is overwritten rather than duplicated.
 * deleteAll empties the table and restarts its row ids.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class DurDbAdapter extends DbAdapter{
	public static String TABLE_NAME = "duration_table";
	
    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_CID = "cid";
    public static final String TABLE_KEY_BEGIN_TIME = "btime";
    public static final String TABLE_KEY_DUR = "dur";
    
    /**
     * btime and dur are declared without a type, so SQLite gives them no affinity and stores the
     * strings as passed; dur stays null until updateDur sets it.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME
            + " (" + TABLE_KEY_ID + " integer primary key autoincrement, "
            + TABLE_KEY_CID + " text not null, "
            + TABLE_KEY_BEGIN_TIME + ", "
            + TABLE_KEY_DUR + ")";
    
    /**
     * Only a prefix: a table name must be appended before it can be executed.
     */
    public static String DATABASE_DROP_TABLE = "drop table if exists ";
    
	public DurDbAdapter(Context context) {
		super(context);
	}

	public boolean insertContent(String cid, String btime) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_CID, cid);
        initialValues.put(TABLE_KEY_BEGIN_TIME, btime);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if(db == null) {
        	return false;
        }
        // insert yields -1 on failure, e.g. a null cid in the not null column.
        return  db.insert(TABLE_NAME, null, initialValues) != -1;
    }

	public boolean insertContentSafely(String cid, String btime) {
		if (hasContent(cid)) {
			return updateContent(cid, btime);
		}
		return insertContent(cid, btime);
	}
	
	public boolean deleteContent(String cid) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null)
			return false;

		return db.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[] { cid }) > 0;
	}
	
	/**
	 * Failures are logged or printed but not returned, so callers cannot tell whether the table
	 * was cleared.
	 */
	public void deleteAll(){
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if(db == null) {
    		LogUtil.w(this, "deleteAll", "db is null, delete all failed");
    		return;
    	}
		try{
			// Rows go first and the sequence is reset after, so if rows up to _id 7 were deleted,
			// the next insert gets _id 1 instead of 8.
			db.execSQL("delete from " + TABLE_NAME);
			// reset the autoincrement counter of the table
			db.execSQL("update sqlite_sequence SET seq = 0 where name = '" + TABLE_NAME + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getAllContents() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
		
        // Returns cid, btime and dur for every row, unordered; the caller closes the cursor.
        return db.query(TABLE_NAME, new String[] {TABLE_KEY_CID, TABLE_KEY_BEGIN_TIME, TABLE_KEY_DUR},
                null, null, null, null, null);
    }
	
	public Cursor getContent(String cid) throws SQLException {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        Cursor mCursor = db.query(true, TABLE_NAME, new String[] {TABLE_KEY_CID, TABLE_KEY_BEGIN_TIME, TABLE_KEY_DUR},
                TABLE_KEY_CID + "=?", new String[] {cid}, null, null, null, null);
        if (mCursor != null) {
            // With no match the cursor is empty and this call returns false, so check the count
            // before reading.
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
			// True only when a matching row exists; a query that throws is reported as false.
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
	
	public boolean updateContent(String cid, String btime) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);
        args.put(TABLE_KEY_BEGIN_TIME, btime);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        
        // Overwrites btime on all rows with this cid and leaves dur as it was; false when no row
        // matched.
        return db.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[] {cid}) > 0;
    }
	
	public boolean updateDur(String cid, String dur) {
        ContentValues args = new ContentValues();
        args.put(TABLE_KEY_CID, cid);
        args.put(TABLE_KEY_DUR, dur);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        
        // Writes only dur, plus cid with its own value, so the btime from the insert survives;
        // nothing is written if the cid has no row yet.
        return db.update(TABLE_NAME, args, TABLE_KEY_CID + "=?", new String[] {cid}) > 0;
    }
}
