/*
 * Keeps a process-wide string map for ad bookkeeping, read and written through static methods that
 * lock on the class, and persists it to a file. init loads the saved map on a background thread
 * and merges it into memory on the main thread; save copies the map under the lock and writes the
 * copy in the background. putAdShow and adIsShow use it to record whether a package's ad was shown
 * today.
 */
package com.ixdetro.ad.third.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdetro.ad.util.FileUtil;
import com.ixdetro.ad.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AdKVManager {

    private static final String tag = "AdKVManager";
    /**
     * The holder creates the shared instance on the first getInstance call, so the map exists
     * before any static method reads it.
     */
    private static class AdKVManagerHolder{
        public static final AdKVManager sInstance = new AdKVManager();
    }

    private static final String sManagerPath ="ad_kv_manager_path";
    private HashMap<String,String> mHashMap;

    public AdKVManager(){
        mHashMap = new HashMap<>();
    }

    private static AdKVManager getInstance(){
        return AdKVManagerHolder.sInstance;
    }

    public HashMap<String, String> getHashMap() {
        return mHashMap;
    }

    /**
     * Replacing the map changes what every static method sees; with null, containsKey returns
     * false, get returns null and put does nothing.
     */
    public void setHashMap(HashMap<String, String> hashMap) {
        mHashMap = hashMap;
    }

    /**
     * The static methods lock on the class. The background load does not take this lock.
     */
    public static synchronized boolean containsKey(String key){
        if(getInstance() == null){
            return false;
        }
        if(getInstance().getHashMap() == null){
            return false;
        }
        return getInstance().getHashMap().containsKey(key);
    }

    public static synchronized void put(String key,String value){
        if(getInstance() == null){
            return;
        }
        if(getInstance().getHashMap() == null){
            return;
        }
        getInstance().getHashMap().put(key,value);
    }

    /**
     * Returns null both for a missing key and when the map is null.
     */
    public static synchronized String get(String key){
        if(getInstance() == null){
            return null;
        }
        if(getInstance().getHashMap() == null){
            return null;
        }
        return getInstance().getHashMap().get(key);
    }

    /**
     * 从文件读取已保存的数据并合并到内存
     * @param context
     */
    public static synchronized void init(final Context context) {
        new AsyncTask<Void, Void, HashMap<String,String>>() {
            @Override
            protected HashMap<String,String> doInBackground(Void... voids) {
                HashMap<String,String> map = null;
                try {
                    LogUtil.i(tag,"init start");
                    // Any failure in reading or casting is caught below, so the map stays null and
                    // nothing is merged.
                    map = (HashMap<String,String>) FileUtil.unSerializableFromFile(context,sManagerPath);
                    LogUtil.i(tag,"init end map = " + map);
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error error){
                    error.printStackTrace();
                }
                return map;
            }

            @Override
            protected void onPostExecute(HashMap<String,String> hashMap) {
                super.onPostExecute(hashMap);
                if(hashMap != null){
                    AdKVManager.getInstance().getHashMap().putAll(hashMap);
                }
            }
        }.execute();
    }

    /**
     * 将内存中的数据保存到文件
     * @param context
     */
    public static synchronized void save(final Context context){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    LogUtil.i(tag,"save start");
                    // A copy taken under the class lock is serialized, so concurrent puts do not affect it.
                    HashMap<String,String> snapshot;
                    synchronized (AdKVManager.class) {
                        HashMap<String,String> current = AdKVManager.getInstance().getHashMap();
                        snapshot = current == null ? null : new HashMap<>(current);
                    }
                    FileUtil.serializableToFile(context,sManagerPath,snapshot);
                    LogUtil.i(tag,"save end");
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * A null or empty name is stored under the key built from "", and the value kept is the
     * package name itself.
     */
    public static void putAdShow(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            pkgName = "";
        }
        put(dailyShowKey(pkgName), pkgName);
    }
    /**
     * True only if putAdShow ran for the same name on the same local calendar day, so the answer
     * turns false once the date changes.
     */
    public static boolean adIsShow(String pkgName){
        return containsKey(dailyShowKey(pkgName));
    }

    // key format: pkgName__yyyyMMdd
    private static String dailyShowKey(String pkgName){
        // For "a.b" the key is "a.b__" followed by the eight digits of today's date in the default
        // time zone; if formatting throws, the key stays empty.
        String key = "";
        try{
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            key = pkgName + "__" + format.format(new Date(System.currentTimeMillis()));
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }

        return key;
    }


}
