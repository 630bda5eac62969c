/*
 * Stores and reads advertisement records in one SQLite table; DbHelper runs the create statement
 * built here when the table is missing. Each method fetches the shared helper through
 * DbHelper.getInstance(mContext) on every call and writes through ContentValues keyed by the
 * column constants. Inserts and updates report success as a boolean from the row id or the
 * changed-row count. The insertContentSafely overloads check the id with hasContent and then pick
 * an update or an insert, so only they avoid adding a second row for a stored id.
 * getValidItemCount, getLastValidItemRow, getAllNoHitItem and getValidAdItemByRowId only see rows
 * whose hit column is 0.
 */
package com.telrara.livewallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrara.livewallpaper.utils.LogUtil;

public class AdDbAdapter extends DbAdapter {
    /**
     * Used by the create statement and by every query here; DbHelper also looks this name up in
     * sqlite_master before creating the table.
     */
    public static String TABLE_NAME = "awp_ad_table";
    
    /**
     * Autoincrement key: getLastValidItemRow returns it and getValidAdItemByRowId compares against
     * it, and because of AUTOINCREMENT the values only grow and ids of deleted rows are not handed
     * out again.
     */
    public static final String TABLE_KEY_ID = "_id";
    public static final String TABLE_KEY_AD_ID = "ad_id";
    public static final String TABLE_KEY_AD_SHOW_COUNT = "ad_show_count";
    /**
     * Stored as 1 or 0 from a boolean; isHit treats any nonzero value as hit, while the "valid"
     * queries and deleteAllNoHitItem match the exact value 0.
     */
    public static final String TABLE_KEY_AD_SHOW_HIT = "ad_show_hit";
    public static final String TABLE_KEY_AD_TYPE = "ad_type";
    public static final String TABLE_KEY_AD_TARGET = "ad_target";
    public static final String TABLE_KEY_AD_SHOW_TIME = "ad_show_time";
    public static final String TABLE_KEY_AD_WEIGHT = "ad_weight";
    public static final String TABLE_KEY_AD_NAME = "ad_show_name";
    public static final String TABLE_KEY_AD_DESCRIBE = "ad_show_describe";
    public static final String TABLE_KEY_AD_REMOTE_URL = "ad_remote_url";
    public static final String TABLE_KEY_AD_LOCATE_URL = "ad_locate_url";
    public static final String TABLE_KEY_AD_EXTEND1 = "ad_extend_1";
    public static final String TABLE_KEY_AD_EXTEND2 = "ad_extend_2";
    public static final String TABLE_KEY_AD_EXTEND3 = "ad_extend_3";
    
    /**
     * SQLite ignores the sizes in integer(0) and integer(5); the type name only gives those
     * columns integer affinity. ad_id has no unique constraint, so one id can sit in several rows,
     * and every update or delete by id touches all of them.
     */
    public static String TABLE_WALLPAPER = "create table " + TABLE_NAME
            + " (" + TABLE_KEY_ID + " integer primary key autoincrement, "
            + TABLE_KEY_AD_ID + " text not null, "
            + TABLE_KEY_AD_SHOW_COUNT + " integer(0) not null, "
            + TABLE_KEY_AD_SHOW_HIT + " integer(0) not null, "
            + TABLE_KEY_AD_TYPE + " integer(0) not null, "
            + TABLE_KEY_AD_TARGET + " text, "
            + TABLE_KEY_AD_SHOW_TIME + " integer(5)" + ", "
            + TABLE_KEY_AD_WEIGHT   + " integer(0)"  + ", "
            + TABLE_KEY_AD_NAME     + " text" + ", " 
            + TABLE_KEY_AD_DESCRIBE + " text" + ", " 
            + TABLE_KEY_AD_REMOTE_URL + " text, " 
            + TABLE_KEY_AD_LOCATE_URL + " text, " 
            + TABLE_KEY_AD_EXTEND1 + " integer, " 
            + TABLE_KEY_AD_EXTEND2 + " integer, " 
            + TABLE_KEY_AD_EXTEND3 + " integer)";
    
    public AdDbAdapter(Context context) {
        super(context);
    }
    
    /*
     * 插入一条广告数据
     */
    public boolean insertContent(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime, String adName, String adShowDescribe) {
        // Starts at -1 so that a null database reads as failure, the same value
        // SQLiteDatabase.insert returns when the insert fails.
        long result = -1;
        ContentValues cv = new ContentValues();
        
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        // The boolean is stored as an integer because the column is integer typed; true becomes 1
        // and false becomes 0.
        cv.put(TABLE_KEY_AD_SHOW_HIT, adShowHit ? 1 : 0);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adTime);
        cv.put(TABLE_KEY_AD_NAME, adName);
        cv.put(TABLE_KEY_AD_DESCRIBE, adShowDescribe);

        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db != null) {
            result = db.insert(TABLE_NAME, null, cv);
        }
        
        // True only when insert returned a row id; a null database or a rejected row, such as a
        // null adId against the not-null column, gives false.
        return result != -1 ? true : false;
    }
    
    public boolean insertContent(String adId, int adType, 
            String adTarget, int adTime) {
        // New rows start with show count 0 and hit false, so they are at once picked up by the
        // not-hit queries.
        return insertContent(adId, 0, false, adType, adTarget, adTime);
    }
    
    /**
     * Fills only the six core columns; weight, name, description, both urls and the extend columns
     * stay null.
     */
    public boolean insertContent(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime) {
        long result = -1;
        ContentValues cv = new ContentValues();
        
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        cv.put(TABLE_KEY_AD_SHOW_HIT, adShowHit ? 1 : 0);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adTime);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db != null) {
            result = db.insert(TABLE_NAME, null, cv);
        }
        
        return result != -1 ? true : false;
    }
    
    /**
     * Time and weight arrive as strings but their columns have integer affinity, so SQLite stores
     * text that reads as a whole number as an integer, e.g. "30" is kept as 30.
     */
    public boolean insertContent(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, String adShowTime, String adWeight, String adShowName, 
            String adShowDescribe, String adRemoteUrl, String adLocateUrl, 
            int extend1, int extend2, int extend3) {
        long result = -1;
        ContentValues cv = new ContentValues();
        
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        cv.put(TABLE_KEY_AD_SHOW_HIT, adShowHit ? 1 : 0);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adShowTime);
        cv.put(TABLE_KEY_AD_WEIGHT, adWeight);
        cv.put(TABLE_KEY_AD_NAME, adShowName);
        cv.put(TABLE_KEY_AD_DESCRIBE, adShowDescribe);
        cv.put(TABLE_KEY_AD_REMOTE_URL, adRemoteUrl);
        cv.put(TABLE_KEY_AD_LOCATE_URL, adLocateUrl);
        cv.put(TABLE_KEY_AD_EXTEND1, extend1);
        cv.put(TABLE_KEY_AD_EXTEND2, extend2);
        cv.put(TABLE_KEY_AD_EXTEND3, extend3);
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db != null) {
            result = db.insert(TABLE_NAME, null, cv);
        }
        
        return result != -1 ? true : false;
    }
    
    /**
     * 若存在则更新该广告的各字段，否则插入新行
     */
    public boolean insertContentSafely(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime, String adName, String adShowDescribe) {
        boolean ret = false;
        
        // hasContent also returns false when no database is open or its query throws, and either
        // case falls through to the insert.
        if (hasContent(adId)){
            // For a stored id this replaces count, hit, type, target, time, name and description
            // on every row carrying the id, leaving weight, urls and extends as they were.
            ret = updateShowCount(adId, adShowCount, adShowHit, adType, adTarget, adTime, adName, adShowDescribe);
        } else {
            ret = insertContent(adId, adShowCount, adShowHit, adType, adTarget, adTime, adName, adShowDescribe);
        }
        
        return ret;
    }
    
    // 插入或更新一条数据(adType, adTarget, adTime)
    public boolean insertContentSafely(String adId, int adType, 
            String adTarget, int adTime) {
        boolean ret = false;
        
        if (hasContent(adId)){
            // Only type, target and time are overwritten, so the stored show count and hit flag
            // survive; a new row instead starts at count 0, not hit.
            ret = updateContent(adId, adType, adTarget, adTime);
        } else {
            ret = insertContent(adId, adType, adTarget, adTime);
        }
        
        return ret;
    }
    
    // 插入或更新一条数据，参数依次为ID，计数，击中，类型，目标，时间
    public boolean insertContentSafely(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime) {
        boolean ret = false;
        
        if (hasContent(adId)){
            // Here count and hit are overwritten too, so passing adShowHit false clears a hit flag
            // already stored for the id.
            ret = updateContent(adId, adShowCount, adShowHit, adType, adTarget, adTime);
        } else {
            ret = insertContent(adId, adShowCount, adShowHit, adType, adTarget, adTime);
        }
        
        return ret;
    }
    
    // 根据广告id删除对应的行
    public int deleteContent(String adId) {
        // adId is compared with ad_id, and every row sharing that id is removed. Returns the
        // number of rows deleted, which is also 0 when no database is available.
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return 0;
        }
        
        return db.delete(TABLE_NAME, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        });
    }
    
    // 删除数据库表中所有内容
    public void deleteAllContent(){
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return;
        }
        // A null where clause removes every row; thanks to AUTOINCREMENT the next insert still
        // continues after the highest _id used before.
        db.delete(TABLE_NAME, null, null);
    }
    
    // 删除数据库表中未击中的项
    public void deleteAllNoHitItem(){
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return;
        }
        // Only rows still at hit 0 go; rows already marked hit stay in the table.
        db.delete(TABLE_NAME, TABLE_KEY_AD_SHOW_HIT + " =? ", new String[] { "0"});
    }
    
    /*
     * 从指定行号起查找未击中的广告
     */
    public Cursor getValidAdItemByRowId(int rowId){
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return null;
        }
        // Returns null when no database is open; otherwise an unpositioned cursor that is not
        // closed here, so the caller must close it.
        return getCursorByRowId(db, rowId);
    }
    
    /**
     * 查询行号不小于rowId且未击中的广告
     */
    private Cursor getCursorByRowId(SQLiteDatabase db, int rowId){
        // Both arguments are bound as strings; the integer affinity of _id and the hit column
        // makes SQLite compare them as numbers. With rowId 5 and rows _id 3, 5, 8 whose hit values
        // are 0, 0, 1, only row 5 is returned. No order is given and weight, urls and extends are
        // not selected.
        return db.query(TABLE_NAME, new String[] {
                TABLE_KEY_ID,
                TABLE_KEY_AD_ID, 
                TABLE_KEY_AD_SHOW_COUNT, 
                TABLE_KEY_AD_TYPE, 
                TABLE_KEY_AD_TARGET, 
                TABLE_KEY_AD_SHOW_TIME, 
                TABLE_KEY_AD_NAME, 
                TABLE_KEY_AD_DESCRIBE,
                TABLE_KEY_AD_SHOW_HIT
        }, TABLE_KEY_ID + " >=? and " + TABLE_KEY_AD_SHOW_HIT + " =? ",
        new String[] {"" + rowId, "0"} , null, null, null, null);
    }
    
    /**
     * 获取非击中广告item
     */    
    public Cursor getAllNoHitItem() {
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return null;
        }
        
        // Same filter and columns as getCursorByRowId without the _id bound; the cursor is left
        // open for the caller to close.
        return db.query(TABLE_NAME, new String[] {
                TABLE_KEY_ID,
                TABLE_KEY_AD_ID, 
                TABLE_KEY_AD_SHOW_COUNT, 
                TABLE_KEY_AD_TYPE, 
                TABLE_KEY_AD_TARGET, 
                TABLE_KEY_AD_SHOW_TIME, 
                TABLE_KEY_AD_NAME, 
                TABLE_KEY_AD_DESCRIBE, 
                TABLE_KEY_AD_SHOW_HIT
        }, TABLE_KEY_AD_SHOW_HIT + " =? ", new String[] { "0" }, null, null,
                null, null);
    }

    // 判断广告是否已击中
    public boolean isHit(String adId) {
        boolean result = false;
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return false;
        }
        
        // A distinct query on id and hit; if one id is stored more than once, only the first
        // returned row decides the answer.
        Cursor cursor = db.query(true, TABLE_NAME, new String[] { TABLE_KEY_AD_ID,
                TABLE_KEY_AD_SHOW_HIT }, TABLE_KEY_AD_ID + "=?", new String[] { adId },
                null, null, null, null);
        
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(TABLE_KEY_AD_SHOW_HIT);
            int hit = cursor.getInt(index);
            // Any nonzero value counts as hit; no matching row leaves result false.
            if (hit != 0) {
                result = true;
            }
            
            cursor.close();
             
        }
        
        // An empty cursor is not closed by the block above, so it is closed here.
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
        }
        return result;
    }
    
    public Cursor getAdItemCursorById(String adId) {
        Cursor cursor = null;
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return null;
        }
        
        // Distinct over the listed columns, which leave out _id and the name column; the cursor is
        // handed to the caller unclosed.
        cursor = db.query(true, TABLE_NAME, new String[] {
                TABLE_KEY_AD_ID, 
                TABLE_KEY_AD_SHOW_COUNT, 
                TABLE_KEY_AD_SHOW_HIT, 
                TABLE_KEY_AD_TYPE, 
                TABLE_KEY_AD_TARGET, 
                TABLE_KEY_AD_SHOW_TIME,
                TABLE_KEY_AD_WEIGHT, 
                TABLE_KEY_AD_DESCRIBE, 
                TABLE_KEY_AD_REMOTE_URL, 
                TABLE_KEY_AD_LOCATE_URL,
                TABLE_KEY_AD_EXTEND1,
                TABLE_KEY_AD_EXTEND2,
                TABLE_KEY_AD_EXTEND3
        }, TABLE_KEY_AD_ID + "=?", new String[] { adId }, null, null, null,
        null);
        
        if (cursor != null) {
            // Moving to the first row lets the caller read it directly; with no match moveToFirst
            // fails and the cursor stays before the first row, so check getCount before reading.
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    public Cursor getAllAdItemCursor() {
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return null;
        }
        // Every row regardless of the hit flag, in no set order, without the name column; the
        // caller owns and closes the cursor.
        return db.query(TABLE_NAME, new String[] {
                TABLE_KEY_ID,
                TABLE_KEY_AD_ID, 
                TABLE_KEY_AD_SHOW_COUNT, 
                TABLE_KEY_AD_SHOW_HIT, 
                TABLE_KEY_AD_TYPE, 
                TABLE_KEY_AD_TARGET, 
                TABLE_KEY_AD_SHOW_TIME, 
                TABLE_KEY_AD_WEIGHT,  
                TABLE_KEY_AD_DESCRIBE, 
                TABLE_KEY_AD_REMOTE_URL, 
                TABLE_KEY_AD_LOCATE_URL,
                TABLE_KEY_AD_EXTEND1,
                TABLE_KEY_AD_EXTEND2,
                TABLE_KEY_AD_EXTEND3
        }, null, null, null, null, null);
    }
    
    // 获取数据库中有效的ad id 的最后一项行号（主键 == _id）
    public int getLastValidItemRow(){
        // Stays 0 when no database is open or no row has hit 0; autoincrement ids start at 1, so 0
        // never names a real row.
        int row = 0;
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return 0;
        }
        
        // No order by is given, so "last" means the last row in the order SQLite returns them, not
        // necessarily the largest _id.
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                TABLE_KEY_ID, 
                TABLE_KEY_AD_ID, 
                TABLE_KEY_AD_SHOW_HIT
        }, TABLE_KEY_AD_SHOW_HIT + " =? ", new String[] { "0" }, null, null,
                null, null);
        
        if (cursor != null) {
            // 移到最后一项       
            while(cursor.moveToNext()){                
            }
            // The loop leaves the cursor past the end, so one step back lands on the last row:
            // with 3 rows moveToNext stops at position 3 and moveToPrevious returns to 2. With no
            // rows moveToPrevious fails and row stays 0.
            if (cursor.moveToPrevious()) {
                int index = cursor.getColumnIndex(TABLE_KEY_ID);
                row = cursor.getInt(index);
            }
            // Cursor使用完一定要关闭
            cursor.close();
        }
        
        return row;
    }
    
    // 获取数据库中有效的ad item的数量
    public int getValidItemCount() {
        int count = 0;
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return 0;
        }
        
        // Selects every column apart from the name column, but only the number of rows whose hit
        // is 0 is used.
        Cursor cursor = db.query(TABLE_NAME, new String[] {
                TABLE_KEY_ID,
                TABLE_KEY_AD_ID, 
                TABLE_KEY_AD_SHOW_COUNT, 
                TABLE_KEY_AD_SHOW_HIT, 
                TABLE_KEY_AD_TYPE, 
                TABLE_KEY_AD_TARGET, 
                TABLE_KEY_AD_SHOW_TIME, 
                TABLE_KEY_AD_WEIGHT,  
                TABLE_KEY_AD_DESCRIBE, 
                TABLE_KEY_AD_REMOTE_URL, 
                TABLE_KEY_AD_LOCATE_URL,
                TABLE_KEY_AD_EXTEND1,
                TABLE_KEY_AD_EXTEND2,
                TABLE_KEY_AD_EXTEND3
        }, TABLE_KEY_AD_SHOW_HIT + " =? ", new String[] {
                "0"
        }, null, null, null, null);
        
        if (cursor != null) {            
            // 移动游标，便于统计
            while(cursor.moveToNext()){
                // Adds one per row visited, so the total equals the cursor's row count; no rows
                // gives 0.
                count += 1;
            }
            // Cursor使用完一定要关闭
            cursor.close();
        }
        
        return count;
    }
    
    
    // 查询一条数据是否存在
    public boolean hasContent(String adId) {
        boolean hasData = false;
        Cursor cursor = null;
        SQLiteDatabase db = DbHelper.getInstance(mContext).getReadableDatabase();
        if (db == null) {
            return false;
        }
        
        try {
            cursor = db.query(true, TABLE_NAME, new String[] {
                TABLE_KEY_AD_ID
            }, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
            }, null, null, null, null);
            // moveToFirst is true exactly when at least one row has this ad id.
            hasData = cursor.moveToFirst();
            LogUtil.d(this, "hasContent", "hasData = " + hasData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        
        return hasData;
    }
    
    // 根据广告id更新类型、目标和显示时间
    public boolean updateContent(String adId, int adType, 
        String adTarget, int adTime) {
        ContentValues cv = new ContentValues();
        // ad_id is rewritten with the same value the where clause matches, so the key itself never
        // changes.
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adTime);

        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return false;
        }
                
        // update returns the number of rows changed; an id not in the table gives 0 and false, and
        // no row is inserted.
        return db.update(TABLE_NAME, cv, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        }) > 0 ? true : false;
    }
    
   // 修改广告表中对应id的击中字段
    public boolean updateHit(String adId, boolean isHit) {
        // Setting hit to 1 takes the ad out of the not-hit queries and out of deleteAllNoHitItem's
        // reach; setting 0 brings it back.
        ContentValues cv = new ContentValues();
        cv.put(TABLE_KEY_AD_ID, adId);
        int hitNumber = isHit ? 1 : 0;
        cv.put(TABLE_KEY_AD_SHOW_HIT, hitNumber);

        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();        
        if (db == null) {
            return false;
        }

        return db.update(TABLE_NAME, cv, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        }) > 0 ? true : false;
    }
    
    // 更新显示次数
    public boolean updateShowCount(String adId, int adShowCount) {
        ContentValues cv = new ContentValues();
        // Only the show count column is written; every other column of the matching rows is left
        // as stored.
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if ( db == null ) {
            return false;
        }
        
        return db.update(TABLE_NAME, cv, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        }) > 0 ? true : false;
    }
    
    // 更新显示次数及其它字段
    public boolean updateShowCount(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime, String adName, String adShowDescribe) {
        // Writes the same eight columns as the matching insertContent overload, which lets
        // insertContentSafely switch between them for one set of arguments.
        ContentValues cv = new ContentValues();
        
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        cv.put(TABLE_KEY_AD_SHOW_HIT, adShowHit ? 1 : 0);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adTime);
        cv.put(TABLE_KEY_AD_NAME, adName);
        cv.put(TABLE_KEY_AD_DESCRIBE, adShowDescribe);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return false;
        }
        
        return db.update(TABLE_NAME, cv, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        }) > 0 ? true : false;
    }
    
    // 更新一条数据，参数依次为ID，计数，击中，类型，目标，时间
    public boolean updateContent(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime) {
        // Overwrites the six core columns and leaves weight, name, description, urls and extends
        // unchanged.
        ContentValues cv = new ContentValues();
        
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        cv.put(TABLE_KEY_AD_SHOW_HIT, adShowHit ? 1 : 0);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adTime);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
            return false;
        }
        
        return db.update(TABLE_NAME, cv, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        }) > 0 ? true : false;
    }
    
    /**
     * Unlike its insert counterpart this overload takes the time as an int; weight is still a
     * string stored into an integer-affinity column.
     */
    public boolean updateContent(String adId, int adShowCount, boolean adShowHit, int adType, 
            String adTarget, int adTime, String adWeight, String adName, 
            String adShowDescribe,  String adRemoteUrl, String adLocateUrl, 
            int extend1, int extend2, int extend3){
        ContentValues cv = new ContentValues();
        
        cv.put(TABLE_KEY_AD_ID, adId);
        cv.put(TABLE_KEY_AD_SHOW_COUNT, adShowCount);
        cv.put(TABLE_KEY_AD_SHOW_HIT, adShowHit ? 1 : 0);
        cv.put(TABLE_KEY_AD_TYPE, adType);
        cv.put(TABLE_KEY_AD_TARGET, adTarget);
        cv.put(TABLE_KEY_AD_SHOW_TIME, adTime);
        cv.put(TABLE_KEY_AD_WEIGHT, adWeight);
        cv.put(TABLE_KEY_AD_NAME, adName);
        cv.put(TABLE_KEY_AD_DESCRIBE, adShowDescribe);
        cv.put(TABLE_KEY_AD_REMOTE_URL, adRemoteUrl);
        cv.put(TABLE_KEY_AD_LOCATE_URL, adLocateUrl);
        cv.put(TABLE_KEY_AD_EXTEND1, extend1);
        cv.put(TABLE_KEY_AD_EXTEND2, extend2);
        cv.put(TABLE_KEY_AD_EXTEND3, extend3);
        
        SQLiteDatabase db = DbHelper.getInstance(mContext).getWritableDatabase();
        if (db == null) {
                return false;
        }
    
        return db.update(TABLE_NAME, cv, TABLE_KEY_AD_ID + "=?", new String[] {
                adId
        }) > 0 ? true : false;
    }

}
