/*
 * Fetches a list of app ads over HTTP with Volley and hands them out in rotation. Each request is
 * signed with an MD5 hash of the position id plus the current Unix time in seconds. The parsed
 * response replaces a static pool, so all instances read and refill the same list. getAd starts a
 * fetch whenever no unshown ad remains, and it skips ads already marked shown or whose package is
 * installed, marking the latter shown.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.third.bean.AdAnzhiBean;
import com.ixdetro.ad.util.CtxUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAnzhiGenerator {
    private static final String AD_REQUEST_URL =
            "http://promotion.anzhi.com/interface/channel_soft_api_cpd.php";
    private String mPosid;
    /**
     * Shared by every instance; only a response with at least one parsed item, or clear, changes
     * it.
     */
    private static List<AdAnzhiBean> mAdPool = new ArrayList<>();
    /**
     * Per instance and never reset, so it keeps growing; only its remainder by the pool size is
     * used.
     */
    private int mAdIndex = 0;

    private AdAnzhiGenerator(String posid){
        this.mPosid = posid;
    }

    public static AdAnzhiGenerator getInstance(String posid){
        return new AdAnzhiGenerator(posid);
    }

    /**
     * Gives 32 lowercase hex digits, padding each byte below 16 with a zero: byte 0x0a becomes
     * "0a" and byte -1 becomes "ff" after masking with 0xff. Any failure, including a null input,
     * returns null.
     */
    public static String md5(String str){
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        //16是表示转换为16进制数
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for(byte b : digest) {
            int val = b & 0xff;
            if (val < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(val));
        }
        return hexString.toString();
    }

    public void requestAdPrivate(Context context){
        Log.i("logger","requestAdPrivate this.mPosid = " + mPosid);
        if(TextUtils.isEmpty(mPosid)){
            return;
        }
        RequestQueue requestQueue = HttpManager.getRequestQueue(context);

        long cur = System.currentTimeMillis() / 1000;
        // Seconds are appended as decimal text, so posid "p1" at second 1000 hashes "p11000";
        // a_time sends the same seconds value.
        String key = this.mPosid + cur;
        String md5Str = md5(key);
        String url = AD_REQUEST_URL +
                "?access_key=" +
                md5Str +
                "&a_time=" +
                cur +
                "&chl=CHANNEL_ID_PLACEHOLDER";

        // No request is sent while the pool still holds ads not yet marked shown.
        if(mAdPool != null && hasUnshownAd()){
            Log.i("logger","requestAdPrivate mAdPool has item");
            return;
        }

        Log.i("logger","anzhi--->url:" + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(TextUtils.isEmpty(response)){
                    return;
                }
                try {
                    JSONObject rootObject = new JSONObject(response);
                    JSONArray dataArray = rootObject.optJSONArray("data");
                    if(dataArray == null || dataArray.length() <= 0){
                        return;
                    }
                    List<AdAnzhiBean> adAnzhiBeans = new ArrayList<>();
                    for(int i = 0;i< dataArray.length();i++){
                        JSONObject item = dataArray.optJSONObject(i);
                        if(item != null){
                            adAnzhiBeans.add(new AdAnzhiBean(item));
                        }
                    }
                    if(adAnzhiBeans.isEmpty()){
                        return;
                    }
                    // The old pool is emptied and replaced only after at least one item parsed, so
                    // a missing, empty or all-null data array keeps the current ads.
                    mAdPool.removeAll(mAdPool);
                    mAdPool.addAll(adAnzhiBeans);
                    Log.i("logger","get ad all size = " + mAdPool.size());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored; the pool stays as it was, and the next getAd that finds no
            // unshown ad asks again.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        requestQueue.add(request);
    }

    /**
     * An empty pool, or one whose ads are all marked shown, starts a fetch and returns null. An ad
     * becomes available on a later call,
     * after the response arrives.
     */
    public AdAnzhiBean getAd(Context context){
        if(mAdPool == null || !hasUnshownAd() ){
            requestAdPrivate(context);
            return null;
        }

        // With four pooled ads and mAdIndex 6, index is 2 and mAdIndex becomes 7; the index moves
        // on even when this call returns null, so the next call tries the next slot.
        int index = mAdIndex % mAdPool.size();
        mAdIndex++;
        Log.i("logger","mAdIndex = " + mAdIndex);

        if(index >= mAdPool.size()) return null;

        AdAnzhiBean ad = mAdPool.get(index);
        if(ad == null) return null;

        if(ad.isShow) return null;

        // The bean's own isShow() result is copied into the field, so the ad is skipped on later
        // calls without asking again.
        if(ad.isShow()){
            ad.isShow = true;
            return null;
        }

        // An installed package marks the ad shown so rotation skips it; a returned ad is not
        // marked, and showAd and clickAd only log.
        boolean pkgExists = CtxUtil.checkApkExist(context,ad.pkgName);
        if(pkgExists){
            ad.isShow = true;
            Log.i("logger","pkg exists = "+ ad.pkgName);
            return null;
        }
        return ad;
    }

    private static boolean hasUnshownAd(){
        for(AdAnzhiBean ad : mAdPool){
            if(ad != null && !ad.isShow){
                return true;
            }
        }
        return false;
    }

    public void showAd(){
        Log.i("logger","showAd");
    }

    public void clickAd(){
        Log.i("logger","clickAd");
    }

    public void clear(){
        if(mAdPool != null){
            mAdPool.clear();
        }
    }

}
