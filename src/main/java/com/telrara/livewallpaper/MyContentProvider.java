/*
 * Exposes the key-value table through content URIs: the bare table path addresses all rows, and
 * the table path followed by a number addresses one row by _id. For single-row URIs the query,
 * delete and update methods replace the caller's selection with an _id match. Every successful
 * write notifies observers of the whole-table URI. Each call opens the database from a shared
 * DbHelper and stores it in db.
 */
package com.telrara.livewallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.telrara.livewallpaper.db.DbHelper;
import com.telrara.livewallpaper.db.KeyValueDbAdapter;
import com.telrara.livewallpaper.utils.LogUtil;

public class MyContentProvider extends ContentProvider {

	private static final String AUTHORITY = "com.telrara.livewallpaper";

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telrara.key";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.telrara.key";

	private static final int KEY_ALL = 0;

	private static final int KEY_ONE = 1;

	private static final String TABLE_NAME = KeyValueDbAdapter.TABLE_NAME;

	/**
	 * This is the same URI as the whole-table match, so observers hear about changes to any row,
	 * including single-row changes.
	 */
	private static final Uri NOTIFY_URI = Uri.parse("content://com.telrara.livewallpaper/" + TABLE_NAME);

	private static final UriMatcher matcher;
	static {
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, TABLE_NAME, KEY_ALL);
		matcher.addURI(AUTHORITY, TABLE_NAME + "/#", KEY_ONE);
	}

	private DbHelper helper;
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// Only the helper is obtained here; each call opens the database itself.
		helper = DbHelper.getInstance(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Anything other than the two registered patterns is rejected with
		// IllegalArgumentException.
		switch (matcher.match(uri)) {
		case KEY_ALL:
			return CONTENT_TYPE;
		case KEY_ONE:
			return CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		db = helper.getReadableDatabase();
		if (db == null) {
			LogUtil.w(this, "query", "db is null");
			return null;
		}
		switch (matcher.match(uri)) {
		case KEY_ALL:
			break;
		case KEY_ONE:
			// For a URI ending in /7 the selection becomes "_id = ?" with the argument "7", and
			// the caller's selection is discarded.
			long _id = ContentUris.parseId(uri);
			selection = "_id = ?";
			selectionArgs = new String[]{String.valueOf(_id)};
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return db.query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		// Inserts are accepted only on the whole-table URI; null is returned when contentValues is
		// null or the insert yields no positive row id.
		Uri result = null;
		switch (matcher.match(uri)) {
		case KEY_ALL:
			db = helper.getWritableDatabase();
			if (db == null) {
				LogUtil.w(this, "insert", "db is null");
				return null;
			}
			if (contentValues != null) {
				long rowId = db.insert(TABLE_NAME, null, contentValues);
				if (rowId > 0) {
					notifyDataChanged();
					// The returned URI is the table URI with the new row id appended, which
					// matches KEY_ONE.
					result = ContentUris.withAppendedId(uri, rowId);
				}
			}
			break;
		default:
			throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		db = helper.getWritableDatabase();
		if (db == null) {
			LogUtil.w(this, "delete", "db is null");
			// -1 is returned when no database is available, whereas a delete that removes nothing
			// returns 0.
			return -1;
		}
		// Only single-row URIs are rewritten; any other URI, matched or not, deletes using the
		// caller's selection.
		switch (matcher.match(uri)) {
		case KEY_ONE:
			long _id = ContentUris.parseId(uri);
			selection = "_id = ?";
			selectionArgs = new String[]{String.valueOf(_id)};
			break;
		}
		int count = db.delete(TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			notifyDataChanged();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
		db = helper.getWritableDatabase();
		if (db == null) {
			LogUtil.w(this, "update", "db is null");
			return -1;
		}
		switch (matcher.match(uri)) {
		case KEY_ALL:
			break;
		case KEY_ONE:
			long _id = ContentUris.parseId(uri);
			selection = "_id = ?";
			selectionArgs = new String[] { String.valueOf(_id) };
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified only when at least one row changed, so an update that matches
		// nothing sends no notification.
		int count = db.update(TABLE_NAME, contentValues, selection, selectionArgs);
		if (count > 0) {
			notifyDataChanged();
		}
		return count;
	}

	private void notifyDataChanged() {
		getContext().getContentResolver().notifyChange(NOTIFY_URI, null);
	}
}
