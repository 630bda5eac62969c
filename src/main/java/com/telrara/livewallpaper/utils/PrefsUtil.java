/*
 * Keeps the app's settings as typed key/value pairs in one MMKV store opened in multi-process
 * mode, and each accessor reads or writes a single key with its own default. The live wallpaper
 * path and the Sl path get extra handling. Their setters ignore empty or unchanged values, raise a
 * changed flag, and copy the path into a JSON file under Const.DIR.LOCAL and into
 * KeyValueDbAdapter. Their getters fall back to that file when the store has no path.
 * isFirstInstall compares the package's install and update times from PackageManager.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.db.KeyValueDbAdapter;
import com.tencent.mmkv.MMKV;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and holds no state between calls. Most accessors take a Context they
 * never use; only the two path setters (for the database copy) and the package-time helpers use
 * it.
 */
public class PrefsUtil {
    /**
     * MMKV instance ID rather than a key; every accessor opens the store by this ID, so changing
     * it would hide all values saved under the old one.
     */
    private static final String PREF_NAME = "pref_name";

    public static final String PREF_GUIDE_FIRST = "guide_first";
    public static final String PREF_REFRESH_DATA_TIME = "refreshDataTime";
    public static final String PREF_GETUI_TASKID = "getui_taskid";
    public static final String PREF_GETUI_MESSAGEID = "getui_messageid";
    public static final String PREF_LAST_NOTIFY_TIME = "lastNotifyTime";
    public static final String PREF_POWER_SAVING = "PowerSaving";

    public static final String PREF_LWP_APKURL = "apkUrl";
    public static final String PREF_LWP_STARTED = "LwpStarted";
    public static final String PREF_LWP_CHANGED = "LwpChanged";
    public static final String PREF_LWP_PATH = "LwpPath";

    public static final String PREF_DIY_SAVE_SUCCESS = "DiySaveSuccess";
    public static final String PREF_SL_CHANGED = "SlChanged";
    public static final String PREF_SL_PATH = "SlPath";
    public static final String PREF_TEST_SERVICE = "TestService";
    public static final String PREF_LWP_FORCE_CLEAN = "LwpForceClean";

    public static final String PREF_FLOATWINDOW_VISIBLE = "floatWindow";
    public static final String PREF_SHORTCUT_NOTIFY_VISIBLE = "shortcut_notify";
    public static final String PREF_AUTO_CHANGE_WALLPAPER = "autoChangeWallpaper";
    public static final String PREF_AUTO_CHANGE_ALL_SELECTED = "autochange";
    public static final String PREF_NEWEST = "newest";

    public static final String PREF_GCONFIG_UPDATED = "globalConfigUpdated";

    public static final String PREF_USER_AVATER = "UserAvater";

    /**
     * Overwrites path.data with {"path": <path>}, encoded through getBytes() with the platform
     * default charset. It is the fallback source that readLwpPath parses when the store has no
     * path.
     */
    private static void saveLwpPathToSD(String path) {
        LogUtil.i("saveLwpPathToSD", "path = " + path);
        JSONObject jsonObj = new JSONObject();
        try {
            // setLwpPath only calls this with a non-empty path, so the "path" key is present in
            // the written object.
            jsonObj.putOpt("path", path);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jsonObj.toString().length() > 0) {
            FileOutputStream st = null;
            File lwpPathFile = new File(Const.DIR.LOCAL, "path.data");
            try {
                if (!lwpPathFile.exists()) {
                    // createNewFile throws if Const.DIR.LOCAL does not exist; the catch below
                    // handles that like any other write failure.
                    lwpPathFile.createNewFile();
                }
                st = new FileOutputStream(lwpPathFile);
                DataOutputStream dos = new DataOutputStream(st);
                dos.write(jsonObj.toString().getBytes());
                st.close();
                dos.close();
            } catch (Exception e) {
                // st is still null if file creation failed, so it is only closed when the stream
                // was actually opened.
                if (st != null) {
                    try {
                        st.close();
                    } catch (Exception ignored) {
                    }
                }
                // Deleting after a failed write keeps readLwpPath from parsing a partial file;
                // without the file it returns null instead.
                lwpPathFile.delete();
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when path.data is missing or is not valid JSON. optString returns "" when the
     * object has no "path" key, so callers can also get an empty string.
     */
    private static String readLwpPath() {
        File lwpPathFile = new File(Const.DIR.LOCAL, "path.data");
        if (!lwpPathFile.exists()) {
            return null;
        }
        String jsonText = FileUtil.readFile(lwpPathFile);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObj == null) {
            return null;
        }
        return jsonObj.optString("path");
    }

    /**
     * Third copy of the path, under key "lwpPath"; nothing in this class reads it back.
     */
    private static void saveLwpPathToDb(Context mContext, String path) {
        KeyValueDbAdapter adapter = new KeyValueDbAdapter(mContext);
        adapter.insertContent("lwpPath", path);
    }

    /**
     * Writes the store first and then the file and database copies, so a failed file write still
     * leaves the store and flag updated.
     */
    public static void setLwpPath(Context mContext, String path) {
        // Null or empty input is dropped, so this method can never clear a stored path.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        String lastPath = mmkv.decodeString(PREF_LWP_PATH, "");
        // The comparison ignores case: with "/x/A.apk" stored, passing "/x/a.apk" writes nothing
        // and leaves the changed flag as it was.
        if (!lastPath.equalsIgnoreCase(path)) {
            mmkv.encode(PREF_LWP_PATH, path);
            // Raised only on a real change; a consumer is expected to clear it through
            // setLwpChanged(false) once it has acted on the new path.
            mmkv.encode(PREF_LWP_CHANGED, true);
            saveLwpPathToSD(path);
            saveLwpPathToDb(mContext, path);
        }
    }

    /**
     * Reads the store first, then path.data when the store has nothing. The file value is not
     * written back, so every call re-reads the file until setLwpPath stores a path. Returns ""
     * rather than null when neither source has a path.
     */
    public static String getLwpPath(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        String path = mmkv.decodeString(PREF_LWP_PATH, "");
        if (TextUtils.isEmpty(path)) {
            path = readLwpPath();
            if (path == null) {
                return "";
            }
        }
        return path;
    }

    public static void setLwpChanged(Context mContext, boolean changed) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_LWP_CHANGED, changed);
    }

    /**
     * Defaults to true, so before any flag has been written (for example on a fresh install) the
     * path counts as changed.
     */
    public static boolean isLwpChanged(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_LWP_CHANGED, true);
    }

    /**
     * Same write-or-delete scheme as saveLwpPathToSD, but it targets slpath.data so the two paths
     * never overwrite each other's fallback file.
     */
    private static void saveSlPathToSD(String path) {
        LogUtil.i("saveSlPathToSD", "path = " + path);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("path", path);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (jsonObj.toString().length() > 0) {
            FileOutputStream st = null;
            File slPathFile = new File(Const.DIR.LOCAL, "slpath.data");
            try {
                if (!slPathFile.exists()) {
                    slPathFile.createNewFile();
                }
                st = new FileOutputStream(slPathFile);
                DataOutputStream dos = new DataOutputStream(st);
                dos.write(jsonObj.toString().getBytes());
                st.close();
                dos.close();
            } catch (Exception e) {
                if (st != null) {
                    try {
                        st.close();
                    } catch (Exception ignored) {
                    }
                }
                slPathFile.delete();
                e.printStackTrace();
            }
        }
    }

    /**
     * Same result rules as readLwpPath: null for a missing or unparsable slpath.data, and "" when
     * the "path" key is absent.
     */
    private static String readSlPath() {
        File slPathFile = new File(Const.DIR.LOCAL, "slpath.data");
        if (!slPathFile.exists()) {
            return null;
        }
        String jsonText = FileUtil.readFile(slPathFile);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObj == null) {
            return null;
        }
        return jsonObj.optString("path");
    }

    /**
     * Stored under key "slPath", separate from the "lwpPath" row written for the wallpaper path.
     */
    private static void saveSlPathToDb(Context mContext, String path) {
        KeyValueDbAdapter adapter = new KeyValueDbAdapter(mContext);
        adapter.insertContent("slPath", path);
    }

    /**
     * Mirrors setLwpPath: ignores empty input, compares case-insensitively, and raises
     * PREF_SL_CHANGED only when the stored value differs.
     */
    public static void setSlPath(Context mContext, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        String lastPath = mmkv.decodeString(PREF_SL_PATH, "");
        if (!lastPath.equalsIgnoreCase(path)) {
            mmkv.encode(PREF_SL_PATH, path);
            mmkv.encode(PREF_SL_CHANGED, true);
            saveSlPathToSD(path);
            saveSlPathToDb(mContext, path);
        }
    }

    /**
     * The store comes first, then slpath.data; the result is "" when both are empty or missing.
     */
    public static String getSlPath(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        String path = mmkv.decodeString(PREF_SL_PATH, "");
        if (TextUtils.isEmpty(path)) {
            path = readSlPath();
            if (path == null) {
                return "";
            }
        }
        return path;
    }

    public static void setSlChanged(Context mContext, boolean changed) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_SL_CHANGED, changed);
    }

    /**
     * Defaults to true, like isLwpChanged, so the Sl path counts as changed until it is cleared
     * explicitly.
     */
    public static boolean isSlChanged(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_SL_CHANGED, true);
    }

    public static void setLwpForceClean(Context mContext, boolean clean) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_LWP_FORCE_CLEAN, clean);
    }

    /**
     * Defaults to false, unlike the changed flags, so a clean only happens after
     * setLwpForceClean(true).
     */
    public static boolean isLwpForceClean(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_LWP_FORCE_CLEAN, false);
    }

    public static void setLwpStarted(Context mContext, boolean lwpStarted) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_LWP_STARTED, lwpStarted);
    }

    public static boolean isLwpStarted(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_LWP_STARTED, false);
    }

    /**
     * Returns "" when unset, whereas the avatar and Getui getters return null.
     */
    public static String getApkUrl(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString(PREF_LWP_APKURL, "");
    }

    public static void setApkUrl(Context mContext, String url) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_LWP_APKURL, url);
    }

    /**
     * The long from decodeLong is boxed into a Long, which is 0 when no time has been stored.
     */
    public static Long getLastNotifyTime(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeLong(PREF_LAST_NOTIFY_TIME, 0);
    }

    /**
     * Unboxing with longValue() throws NullPointerException when time is null, before anything is
     * written.
     */
    public static void setLastNotifyTime(Context mContext, Long time) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_LAST_NOTIFY_TIME, time.longValue());
    }

    public static boolean getFloatWindowVisible(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_FLOATWINDOW_VISIBLE, false);
    }

    public static void setFloatWindowVisible(Context mContext, boolean visible) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_FLOATWINDOW_VISIBLE, visible);
    }

    public static void setShortcutNotifyVisible(Context mContext, boolean visible) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_SHORTCUT_NOTIFY_VISIBLE, visible);
    }

    /**
     * Defaults to true, so the shortcut notification counts as visible until it is turned off.
     */
    public static boolean isShortcutNotifyVisible(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_SHORTCUT_NOTIFY_VISIBLE, true);
    }

    public static boolean getAutoChangeWallpaper(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_AUTO_CHANGE_WALLPAPER, false);
    }

    public static void setAutoChangeWallpaper(Context mContext, boolean enabled) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_AUTO_CHANGE_WALLPAPER, enabled);
    }

    public static boolean isAutoChangeAllSelected(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        // Defaults to true, so all items count as selected until setAutoChangeAllSelected(false)
        // is called.
        return mmkv.decodeBool(PREF_AUTO_CHANGE_ALL_SELECTED, true);
    }

    public static void setAutoChangeAllSelected(Context mContext, boolean selected) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_AUTO_CHANGE_ALL_SELECTED, selected);
    }

    /**
     * Returns 0 when never set, so any elapsed-time check against it treats the data as stale.
     */
    public static long getRefreshDataTime(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeLong(PREF_REFRESH_DATA_TIME, 0);
    }

    public static void setRefreshDataTime(Context mContext, long time) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_REFRESH_DATA_TIME, time);
    }

    /**
     * Returns 0 until setNewestCount stores a value.
     */
    public static int getNewestCount(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeInt(PREF_NEWEST, 0);
    }

    public static void setNewestCount(Context mContext, int count) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_NEWEST, count);
    }

    public static boolean isDiySaveSuccess(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_DIY_SAVE_SUCCESS, false);
    }

    public static void setDiySaveSuccess(Context mContext, boolean isDiySaveSuccess) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_DIY_SAVE_SUCCESS, isDiySaveSuccess);
    }

    /**
     * Reads a stored flag only; it is unrelated to isFirstInstall, which asks PackageManager.
     */
    public static boolean isGuideFirst(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_GUIDE_FIRST, false);
    }

    /**
     * Equal times mean the package has not been updated since installation; e.g. first 1000 and
     * last 1000 gives true, last 2000 gives false. If both lookups fail, both helpers return 0, so
     * the result is also true.
     */
    public static boolean isFirstInstall(Context mContext) {
        long firstInstallTime = getPackageFirstInstallTime(mContext);
        long lastUpdateTime = getPackageLastUpdateTime(mContext);
        return firstInstallTime == lastUpdateTime;
    }

    /**
     * Any lookup exception is logged and 0 is returned instead of being thrown.
     */
    public static long getPackageFirstInstallTime(Context ctx) {
        long res = 0;
        String packageName = ctx.getPackageName();
        try {
            res = ctx.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same failure handling as getPackageFirstInstallTime: 0 on any exception.
     */
    public static long getPackageLastUpdateTime(Context ctx) {
        long res = 0;
        String packageName = ctx.getPackageName();
        try {
            res = ctx.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void setGuideFirst(Context mContext, boolean first) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_GUIDE_FIRST, first);
    }

    public static boolean isTestService(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_TEST_SERVICE, false);
    }

    public static void setTestService(Context mContext, boolean testService) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_TEST_SERVICE, testService);
    }

    public static boolean getPowerSaving(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_POWER_SAVING, false);
    }

    public static void setPowerSaving(Context mContext, boolean enabled) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_POWER_SAVING, enabled);
    }

    /**
     * Returns null when no avatar has been stored.
     */
    public static String getUserAvater(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString(PREF_USER_AVATER, null);
    }

    public static void setUserAvater(Context mContext, String avater) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_USER_AVATER, avater);
    }

    /**
     * Returns null when no task ID has been stored.
     */
    public static String getGetuiTaskid(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString(PREF_GETUI_TASKID, null);
    }

    public static void setGetuiTaskid(Context mContext, String taskid) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_GETUI_TASKID, taskid);
    }

    /**
     * Returns null when no message ID has been stored.
     */
    public static String getGetuiMessageid(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString(PREF_GETUI_MESSAGEID, null);
    }

    public static void setGetuiMessageid(Context mContext, String messageId) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_GETUI_MESSAGEID, messageId);
    }

    /**
     * Defaults to false until setGlobalConfigUpdated(true) has been called.
     */
    public static boolean isGlobalConfigUpdated(Context mContext) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeBool(PREF_GCONFIG_UPDATED, false);
    }

    public static void setGlobalConfigUpdated(Context mContext, boolean updated) {
        MMKV mmkv = MMKV.mmkvWithID(PREF_NAME, MMKV.MULTI_PROCESS_MODE);
        mmkv.encode(PREF_GCONFIG_UPDATED, updated);
    }
}
