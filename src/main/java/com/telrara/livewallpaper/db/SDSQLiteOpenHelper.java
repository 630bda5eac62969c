/*
 * Opens and caches one SQLiteDatabase whose file lives under Const.DIR.APP, running the subclass's
 * onCreate or onUpgrade inside a transaction whenever the stored schema version differs from the
 * requested one. getReadableDatabase returns the cached instance when it is open and otherwise
 * goes through getWritableDatabase. It falls back to opening the existing file only when that call
 * throws SQLiteException. Both open methods and close are synchronized on the helper and share
 * mDatabase and mIsInitializing, which stops onCreate, onUpgrade or onOpen from re-entering the
 * open path. Failures to open the file are logged and returned as null rather than thrown.
 */
package com.telrara.livewallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public abstract class SDSQLiteOpenHelper {

    private static final String TAG = "SDSQLiteOpenHelper";
    private final Context mContext;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    /**
     * Schema version the database is brought to; it must be at least 1 because version 0 marks a
     * freshly created file.
     */
    private final int mNewVersion;

    private SQLiteDatabase mDatabase = null;
    /**
     * True only while an open is in progress; both getters and close throw IllegalStateException
     * when they see it set.
     */
    private boolean mIsInitializing = false;


    public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);
        mContext = context;
        mName = name;
        mFactory = factory;
        mNewVersion = version;
    }

    /**
     * Returns null when the file can't be opened or created, so callers must check the result.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;  // The database is already open for business
        }
        LogUtil.i(this,"getWritableDatabase","database need reopen");

        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            // A null name gives an in-memory database that is lost when it is closed.
            if (mName == null) {
                db = SQLiteDatabase.create(null);
            } else {
                String path = getDatabasePath(mName).getPath();
                try {
                    db = SQLiteDatabase.openOrCreateDatabase(path, mFactory);
                } catch (SQLiteException e) {
                    LogUtil.e(this,"getWritableDatabase","open or create database error");

                    // The failure message is sent as an analytics event; any error from that
                    // reporting is ignored so the null return still happens.
                    try {
                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("local_disable", e.getMessage());
                        MobclickAgent.onEvent(mContext, "develop_event", eventParams);
                    } catch (Exception ee) {
                    }
                    return null;
                }
            }

            int version = db.getVersion();
            // Any mismatch runs here, including a stored version above mNewVersion, which is
            // passed to onUpgrade. setVersion sits inside the transaction, so a throwing onCreate
            // or onUpgrade rolls back both schema and version. Example: stored 2 and requested 3
            // calls onUpgrade(db, 2, 3), then sets the version to 3.
            if (version != mNewVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            // A previously cached handle, such as one that had become read-only, is closed before
            // being replaced; close errors are only printed.
            if (mDatabase != null) {
                try {
                    mDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mDatabase = db;
            return mDatabase;
        } finally {
            mIsInitializing = false;
            // On any failure after the file opened, an endTransaction attempt runs behind a
            // platform-version check with its errors printed, and then the new handle is closed so
            // it is not leaked.
            if (!success && db != null) {
                if (SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN)) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                db.close();
            }
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;  // The database is already open for business
        }
        if (mIsInitializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        // When the file can't be opened, getWritableDatabase returns null rather than throwing,
        // and that null is returned here. The fallback below runs only for a SQLiteException
        // thrown during creation, upgrade or onOpen.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            if (mName == null) throw e;  // Can't open a temp database read-only!
        }

        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;
            String path = getDatabasePath(mName).getPath();
            try {
                // Opens the existing file without the create flag, so a missing file fails and the
                // method returns null.
                db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLiteException e) {
                LogUtil.e(this,"getReadableDatabase","open database error");
                return null;
            }
            // This path runs no migrations, so a version mismatch throws; the finally block then
            // closes db because it was never cached.
            if (db.getVersion() != mNewVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + mNewVersion + ": " + path);
            }
            onOpen(db);
            LogUtil.w(TAG, "Opened " + mName + " in read-only mode");
            mDatabase = db;
            return mDatabase;
        } finally {
            mIsInitializing = false;
            if (db != null && db != mDatabase) {
                if (SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN)) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                db.close();
            }
        }
    }

    /**
     * Throws when called from inside onCreate, onUpgrade or onOpen, since mIsInitializing is set
     * then.
     */
    public synchronized void close() {
        if (mIsInitializing) throw new IllegalStateException("Closed during initialization");

        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    public File getDatabasePath(String name) {
        // Keep the database in the app directory on external storage and
        // remove any directory that occupies the database file name
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            final String truePath = Const.DIR.APP;
            File appDir = new File(truePath);
            // mkdirs is tried a second time if the first attempt fails; neither result is checked.
            if (!appDir.exists() && !appDir.mkdirs()) {
                appDir.mkdirs();
            }
            File dbFile = new File(truePath, name);
            // A directory with the database name would stop SQLite from opening the file there, so
            // it is deleted.
            if (dbFile.isDirectory()) {
                FileUtil.deleteFolder(dbFile.getAbsolutePath());
            }
        }

        // The same path is returned whether or not external storage is mounted; the directory
        // preparation above runs only when it is.
        return new File(Const.DIR.APP, name);
    }


    /**
     * Called inside a transaction for a database whose version is 0; the helper sets the version
     * afterwards.
     */
    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
