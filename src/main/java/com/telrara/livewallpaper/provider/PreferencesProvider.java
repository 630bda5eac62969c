/*
 * Exposes an app's SharedPreferences files through content URIs so other processes can read and
 * write them. onCreate registers two URI shapes for the subclass's authority. getPrefs and getKey
 * split a URI into a file name and an optional key, and query, update and delete act either on the
 * whole file or on that one key. Writes commit synchronously and then notify observers of the URI.
 */
package com.telrara.livewallpaper.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * SharedPreferences shared across processes: content://authority/name is the preferences file
 * "name", content://authority/name/key one of its keys. Rows have the columns key and value.
 */
public abstract class PreferencesProvider extends ContentProvider {

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    private static final int PREFS = 1;
    private static final int PREFS_KEY = 2;

    /**
     * Set in onCreate; every other method reads it.
     */
    private UriMatcher mMatcher;

    public abstract String getAuthorities();

    @Override
    public boolean onCreate() {
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(getAuthorities(), "*", PREFS);
        mMatcher.addURI(getAuthorities(), "*/*", PREFS_KEY);
        return true;
    }

    private SharedPreferences getPrefs(Uri uri) {
        if (mMatcher.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The first path segment names the private preferences file, so both URI shapes for
        // "theme" open the same file.
        return getContext().getSharedPreferences(uri.getPathSegments().get(0), Context.MODE_PRIVATE);
    }

    private String getKey(Uri uri) {
        return mMatcher.match(uri) == PREFS_KEY ? uri.getPathSegments().get(1) : null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = getKey(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_KEY, COLUMN_VALUE});
        for (Map.Entry<String, ?> entry : getPrefs(uri).getAll().entrySet()) {
            // With no key, every entry becomes a row. With a key that is absent, the cursor comes
            // back empty rather than null.
            if (key == null || key.equals(entry.getKey())) {
                cursor.addRow(new Object[]{entry.getKey(), entry.getValue()});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences.Editor editor = getPrefs(uri).edit();
        // Each value is stored with the editor method for its boxed type. A null value removes the
        // key, and any other type, such as Double or String, is stored as its toString() text.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.commit();
        getContext().getContentResolver().notifyChange(uri, null);
        // The count is the number of values passed in, not the number that actually changed.
        return values.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SharedPreferences prefs = getPrefs(uri);
        String key = getKey(uri);
        // Counted before the editor clears or removes, since afterwards the entries are gone. For
        // example, deleting a whole file that holds three keys returns 3, and a missing key
        // returns 0 and sends no notification.
        int count = key == null ? prefs.getAll().size() : (prefs.contains(key) ? 1 : 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (key == null) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.commit();
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
