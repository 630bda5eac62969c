/*
 * Checks the settings content provider through the application's ContentResolver: inserting,
 * querying, updating and deleting entries of the "settings" preferences. A query on the bare
 * settings uri returns one row per stored key. A query with a key appended returns that key's row,
 * with the value in a "value" column. Each change is also checked against the app's
 * SharedPreferences of the same name, so the provider and direct reads share one store.
 */
package com.telrara.livewallpaper.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPContentProviderTest {

    /**
     * The path segment "settings" is also the name of the SharedPreferences file checked below; a
     * key appended to it selects a single entry.
     */
    private static final Uri SETTINGS = Uri.parse("content://com.telrara.livewallpaper.provider.SPContentProvider/settings");

    @Test
    public void insertsQueriesUpdatesAndDeletesPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("voice", true);
        values.put("realm", "release");
        // One insert stores each key of the ContentValues, so the two keys give two rows in the
        // query that follows.
        resolver.insert(SETTINGS, values);
        try (Cursor all = resolver.query(SETTINGS, null, null, null, null)) {
            assertEquals(2, all.getCount());
        }

        ContentValues changed = new ContentValues();
        changed.put("realm", "test");
        // Update returns 1 here, one changed key, and takes no selection.
        assertEquals(1, resolver.update(SETTINGS, changed, null, null));
        try (Cursor one = resolver.query(Uri.withAppendedPath(SETTINGS, "realm"), null, null, null, null)) {
            one.moveToFirst();
            assertEquals("test", one.getString(one.getColumnIndex("value")));
        }
        // the same preferences the app's own code reads
        assertEquals("test", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("realm", null));

        // Deleting through the key's uri returns 1 and removes only that key from the preference
        // file.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(SETTINGS, "voice"), null, null));
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("voice"));
    }
}
