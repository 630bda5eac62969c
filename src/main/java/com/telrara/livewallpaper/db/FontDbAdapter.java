/*
 * Stores font entries in mfont_table, each with a name, thumbnail and font strings, a size, a
 * download state and a progress value. Every lookup, update and delete selects rows by name. Each
 * method gets its database from DbHelper.getInstance(mContext) and returns false or null when it
 * is missing. insertContentSafely checks hasContent and then either inserts a full row or calls
 * updateContent, which keeps stored values for null and -1 arguments, so state and progress can
 * change one field at a time.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class FontDbAdapter extends DbAdapter{
	public static String TABLE_NAME = "mfont_table";
	
    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_NAME = "name";
    public static final String TABLE_KEY_SMALL_THUMB = "small_thumb";
    public static final String TABLE_KEY_BIG_THUMB = "big_thumb";
    public static final String TABLE_KEY_FONT = "font";
    public static final String TABLE_KEY_FONT_SIZE = "font_size";
    public static final String TABLE_KEY_DOWNLOAD_STATE = "download_state";
    public static final String TABLE_KEY_PROGRESS = "progress";
    
    /**
     * Values for the download_state column; updateContent's -1 skip marker lies outside 0 to 2, so
     * it cannot clash with a real state.
     */
    public static final int UNDOWNLOAD = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    
    /**
     * font_size and progress have no declared type and may be null; the other data columns are not
     * null. name is not declared unique.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME
            + " (" + TABLE_KEY_ID + " integer primary key autoincrement, "
            + TABLE_KEY_NAME + " text not null, "
            + TABLE_KEY_SMALL_THUMB + " text not null, "
            + TABLE_KEY_BIG_THUMB + " text not null, "
            + TABLE_KEY_FONT + " text not null, "
            + TABLE_KEY_FONT_SIZE + ", "
            + TABLE_KEY_DOWNLOAD_STATE + " integer not null, "
            + TABLE_KEY_PROGRESS + ")";
    
	public FontDbAdapter(Context context) {
		super(context);
	}

	public boolean insertContent(String name, String smallThumb, String bigThumb,
			String font, float fontSize, int downloadState, int progress) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(TABLE_KEY_NAME, name);
        initialValues.put(TABLE_KEY_SMALL_THUMB, smallThumb);
        initialValues.put(TABLE_KEY_BIG_THUMB, bigThumb);
        initialValues.put(TABLE_KEY_FONT, font);
        // The float is stored as a REAL, e.g. 14.5f stays 14.5.
        initialValues.put(TABLE_KEY_FONT_SIZE, fontSize);
        initialValues.put(TABLE_KEY_DOWNLOAD_STATE, downloadState);
        initialValues.put(TABLE_KEY_PROGRESS, progress);
        
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        // Insert returns -1 when it fails, for instance when any of the four text arguments is
        // null, which becomes false here.
        return db.insert(TABLE_NAME, null, initialValues) != -1;
    }

	public boolean insertContentSafely(String name, String smallThumb, String bigThumb,
			String font, float fontSize, int downloadState, int progress) {
		// On the insert path null and -1 are not skip markers: -1 is stored as given, and a null
		// text argument makes the insert fail.
		if (hasContent(name)) {
			return updateContent(name ,smallThumb, bigThumb, font, fontSize, downloadState, progress);
		}
		return insertContent(name ,smallThumb, bigThumb, font, fontSize, downloadState, progress);
	}
	
	public boolean deleteContent(String name) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null)
			return false;

		return db.delete(TABLE_NAME, TABLE_KEY_NAME + "=?", new String[] { name }) > 0;
	}
	
	public boolean deleteAllContent() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
		if (db == null) {
			return false;
		}
		// A null where clause removes every font row.
		return db.delete(TABLE_NAME, null, null) > 0;
	}
	
	public Cursor getAllContents() {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
		
        // Returns all seven data columns of every row, unordered and without _id.
        return db.query(TABLE_NAME, new String[] {
        		TABLE_KEY_NAME, TABLE_KEY_SMALL_THUMB, TABLE_KEY_BIG_THUMB,
        		TABLE_KEY_FONT, TABLE_KEY_FONT_SIZE, TABLE_KEY_DOWNLOAD_STATE, TABLE_KEY_PROGRESS },
                null, null, null, null, null);
    }
	
	public Cursor getContent(String name) throws SQLException {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return null;
		}
        Cursor mCursor = db.query(true, TABLE_NAME, new String[] {
                        TABLE_KEY_NAME, TABLE_KEY_SMALL_THUMB, TABLE_KEY_BIG_THUMB,
                		TABLE_KEY_FONT, TABLE_KEY_FONT_SIZE, TABLE_KEY_DOWNLOAD_STATE, TABLE_KEY_PROGRESS }, TABLE_KEY_NAME + "=?",
                        new String[] {name}, null, null, null, null);
        if (mCursor != null) {
            // When no font has this name the cursor is empty and moveToFirst returns false; check
            // before reading.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	public boolean hasContent(String name) {
		SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
		if (db == null) {
			return false;
		}
		
		boolean hasData = false;
		Cursor mCursor = null;
		try {
			mCursor = db.query(true, TABLE_NAME, new String[] {
							TABLE_KEY_NAME }, TABLE_KEY_NAME + "=?",
							new String[] { name }, null, null, null, null);
			// True only when a row with this name exists; exceptions count as not found.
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
	
	// Null strings and -1 numbers leave the corresponding column unchanged
	public boolean updateContent(String name, String smallThumb, String bigThumb,
			String font, float fontSize, int downloadState, int progress) {
        ContentValues args = new ContentValues();
        // name is also the where key below, so whenever it is non-null args has at least this
        // entry and the update is never empty.
        if (name != null) {
        	args.put(TABLE_KEY_NAME, name);
        }
        if (smallThumb != null) {
        	args.put(TABLE_KEY_SMALL_THUMB, smallThumb);
        }
        if (bigThumb != null) {
        	args.put(TABLE_KEY_BIG_THUMB, bigThumb);
        }
        if (font != null) {
        	args.put(TABLE_KEY_FONT, font);
        }
        // An exact float comparison against -1, so any other size, including 0, is written.
        if (fontSize != -1) {
        	args.put(TABLE_KEY_FONT_SIZE, fontSize);
        }
        if (downloadState != -1) {
        	args.put(TABLE_KEY_DOWNLOAD_STATE, downloadState);
        }
        if (progress != -1) {
        	args.put(TABLE_KEY_PROGRESS, progress);
        }
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
        	return false;
        }
        
        // Applies to every row with this name; false when none matched, so an update never creates
        // a missing font.
        return db.update(TABLE_NAME, args, TABLE_KEY_NAME + "=?", new String[] {name}) > 0;
    }
}
