/*
 * Exercises the app's content provider on its key_value_table path through the application's
 * ContentResolver. Two rows are inserted and read back, once by the returned row URI and once by a
 * key selection. One row is then updated and deleted, and the other is checked to survive.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

    private static final Uri TABLE = Uri.parse("content://com.telrara.livewallpaper/key_value_table");

    private static ContentValues row(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    /**
     * Reads the value column of the first row the URI selects, or null when the cursor is empty;
     * try-with-resources closes the cursor either way.
     */
    private static String valueOf(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, new String[]{"value"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void insertsQueriesUpdatesAndDeletesKeyValueRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Uri lwp = resolver.insert(TABLE, row("lwpPath", "/sdcard/a.lwp"));
        Uri sl = resolver.insert(TABLE, row("slPath", "/sdcard/b.lwp"));
        // The URI returned by insert addresses that single row, so querying it yields only that
        // row's value.
        assertEquals("/sdcard/a.lwp", valueOf(resolver, lwp));
        try (Cursor all = resolver.query(TABLE, null, "key = ?", new String[]{"slPath"}, null)) {
            assertEquals(1, all.getCount());
        }

        ContentValues changed = new ContentValues();
        changed.put("value", "/sdcard/c.lwp");
        // An update by row URI with no selection touches exactly that row, hence the count of 1.
        assertEquals(1, resolver.update(lwp, changed, null, null));
        assertEquals("/sdcard/c.lwp", valueOf(resolver, lwp));

        assertEquals(1, resolver.delete(lwp, null, null));
        assertEquals(null, valueOf(resolver, lwp));
        // The second row's URI is rebuilt from the table path and its parsed id, showing that this
        // pair addresses the same row after the first is deleted.
        assertEquals("/sdcard/b.lwp", valueOf(resolver, ContentUris.withAppendedId(TABLE, ContentUris.parseId(sl))));
    }
}
