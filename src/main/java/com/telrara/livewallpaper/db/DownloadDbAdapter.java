/*
 * Stores download records in the SQLite table download_table, one row per cid with a url and an
 * integer state. Every method fetches the writable database from DbHelper.getInstance(mContext) on
 * each call, so the adapter keeps only the context. Callers choose the state values:
 * getAllUncomplete treats state 1 as unfinished, and getStateContent reports 0 when no row
 * matches. Methods returning a Cursor leave closing it to the caller.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class DownloadDbAdapter {

	/**
	 * The autoincrement primary key; no query here selects it.
	 */
	public static String TABLE_KEY_ID = "_id";
	public static String TABLE_NAME;
	public static String TABLE_KEY_CID;
	public static String TABLE_KEY_URL;  
	public static String TABLE_KEY_STATE;
	public static String TABLE_WALLPAPER;
	  
	private Context mContext;

	static {
		TABLE_NAME = "download_table";
		TABLE_KEY_CID = "cid";
		TABLE_KEY_URL = "url";
		TABLE_KEY_STATE = "state";

		// Builds "create table download_table(_id integer primary key autoincrement,cid text not
		// null,url text not null,state integer not null)". The cid column has no unique
		// constraint, so delete and update act on every row sharing a cid.
		TABLE_WALLPAPER = "create table " + TABLE_NAME + "(" + TABLE_KEY_ID
				+ " integer primary key autoincrement," + TABLE_KEY_CID
				+ " text not null," + TABLE_KEY_URL + " text not null,"
				+ TABLE_KEY_STATE + " integer not null" + ")";
	}

	public DownloadDbAdapter(Context context) {
		mContext = context;
	}

	public boolean deleteContent(String cid) {
		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// True when at least one row with this cid was removed.
		return db.delete(TABLE_NAME, TABLE_KEY_CID + "=?", new String[] { cid }) > 0;
	}

	public Cursor getAllContents() {
		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Null selection returns every row; the cursor starts before the first row.
		return db.query(TABLE_NAME, new String[] { TABLE_KEY_CID, TABLE_KEY_URL, TABLE_KEY_STATE
				}, null, null, null, null, null);
	}
	
	/**
	 * This returns all the uncomplete( state = 1 ) in database
	 * 
	 * @return a cursor for all the uncomplete downloads
	 * @throws SQLException
	 *             if any database error occurs
	 */
	public Cursor getAllUncomplete() throws SQLException {
		LogUtil.i("MyWallpaperDbAdapter","getAllUncomplete" );
		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Distinct rows whose state equals 1. On an empty result moveToFirst returns false, so
		// callers must check the cursor before reading.
		Cursor cursor = db.query(true, TABLE_NAME, 
				new String[] { TABLE_KEY_CID, TABLE_KEY_URL }, 
				TABLE_KEY_STATE + "=?", new String[]{"1"}, null, null, null,
				null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	

	public Cursor getContent(String cid) throws SQLException {

		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Same positioning rule as getAllUncomplete, here for rows matching cid.
		Cursor cursor = db.query(true, TABLE_NAME, new String[] {
				TABLE_KEY_CID, TABLE_KEY_URL, TABLE_KEY_STATE 
				}, TABLE_KEY_CID + "=?", new String[]{cid}, null,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public int getStateContent(String cid) throws SQLException {

		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(true, TABLE_NAME, new String[] {
				TABLE_KEY_CID, TABLE_KEY_STATE}, TABLE_KEY_CID + "=?", new String[]{cid}, null,
				null, null, null);
		// Stays 0 when no row matches, so a stored state of 0 looks the same as a missing row.
		int state = 0 ;
		if (cursor != null) {
			if(cursor.moveToFirst()){
				LogUtil.i(  this, "getStateContact", "getStateContact" );
				state = cursor.getInt( cursor.getColumnIndex(TABLE_KEY_STATE) );
			}
			// Closed here, unlike the cursors returned by the query methods.
			cursor.close();
		}
		return state;
	}
	
	public boolean hasContent(String cid)  {
		boolean hasData = false;
		try {
			DbHelper helper = DbHelper.getInstance(mContext);
			SQLiteDatabase db = helper.getWritableDatabase();
			Cursor cursor = db.query(true, TABLE_NAME, new String[] {
					TABLE_KEY_CID }, TABLE_KEY_CID + "=?", new String[]{cid}, null,
					null, null, null);
			if (cursor.moveToFirst()) {
				hasData = true;
			} else {
				hasData = false;
			}
			LogUtil.d( this, "hasContent", "hasData = " + hasData );
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasData;
	}

	public long insertContent(String cid, String url,
			int state) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(TABLE_KEY_CID, cid);
		initialValues.put(TABLE_KEY_URL, url);
		initialValues.put(TABLE_KEY_STATE, state);
		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the new row id, or -1 on failure. It does not check for an existing cid, so
		// calling twice adds two rows.
		return db.insert(TABLE_NAME, null, initialValues);
	}

	public boolean updateContent(String cid, String url,
			int state) {
		ContentValues values = new ContentValues();
		values.put(TABLE_KEY_CID, cid);
		values.put(TABLE_KEY_URL, url);
		values.put(TABLE_KEY_STATE, state);
		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rewrites cid with its own value and replaces url and state in all matching rows.
		return db.update(TABLE_NAME, values, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
	}
	
	public boolean updateStateContent(String cid, int state) {
		ContentValues values = new ContentValues();
		values.put(TABLE_KEY_CID, cid);
		values.put(TABLE_KEY_STATE, state);
		DbHelper helper = DbHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Leaves url unchanged; returns false when no row has this cid.
		return db.update(TABLE_NAME, values, TABLE_KEY_CID + "=?", new String[]{cid}) > 0;
	}
}
