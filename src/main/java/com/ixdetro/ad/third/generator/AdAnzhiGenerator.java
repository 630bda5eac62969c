/*
 * Serves ads for one position id from a pool that is filled over HTTP. requestAdPrivate signs a
 * GET request with the MD5 of posid plus the time in seconds. Its Volley callback then replaces
 * the pool with the parsed "data" entries. getAd walks the pool round-robin through mAdIndex and
 * flags entries that were already shown or whose package is installed. Once no unflagged entry
 * remains, getAd starts a new fetch instead of returning one. Pool and index belong to each
 * instance, and getInstance builds a new instance per call, so a caller must keep its instance to
 * keep that state.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.third.bean.AdAnzhiBean;
import com.ixdetro.ad.third.util.LogUtil;
import com.ixdetro.ad.util.CtxUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAnzhiGenerator {

    private static final String AD_REQUEST_URL = "http://promotion.anzhi.com/interface/channel_soft_api_cpd.php";

    public static AdAnzhiGenerator getInstance(String posid) {
        return new AdAnzhiGenerator(posid);
    }

    private static final String tag = AdAnzhiGenerator.class.getSimpleName();

    private String mPosid;

    private AdAnzhiGenerator(String posid) {
        mPosid = posid;
    }

    /**
     * Counts getAd picks, not successful ones. It advances even when the picked entry is rejected,
     * so the next call moves on to the next slot.
     */
    private int mAdIndex = 0;
    /**
     * Replaced as a whole by each successful fetch and emptied by clear(). It is never set to null
     * here.
     */
    private List<AdAnzhiBean> mAdPool = new ArrayList<>();

    /**
     * Returns the lowercase hex of the MD5 digest of the UTF-8 bytes, 32 characters on success.
     * Any exception from the digest or from the encoding makes it return null.
     */
    public static String md5(String oString) {
        String finalStr = null;
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(oString.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return finalStr;
        } catch (Exception e) {
            e.printStackTrace();
            return finalStr;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 so that each byte takes two characters; 0x0a would otherwise
            // append just "a". Masking with 0xFF turns a negative byte such as -1 into 255, which
            // gives "ff".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        finalStr = hex.toString();
        return finalStr;
    }

    public void requestAdPrivate(Context context) {
        LogUtil.i(tag, "requestAdPrivate this.mPosid = " + mPosid);
        // A null or empty posid makes the call do nothing: no request is sent and the pool does
        // not change.
        if(!TextUtils.isEmpty(mPosid)) {
            RequestQueue requestQueue = HttpManager.getRequestQueue(context);
            // For example, posid "12" at second 1000 gives access_key = md5("121000") and
            // a_time=1000.
            long time = System.currentTimeMillis()/1000;
            // access key is the md5 of posid and request time in seconds
            String md5 = md5(mPosid + time);
            String requestUrl = AD_REQUEST_URL +
                    "?access_key=" + md5 +
                    "&a_time=" + time +
                    "&chl=YOUR_ANZHI_CHANNEL";
            // A request is sent only while the pool holds no ad not yet marked shown; otherwise the
            // current entries keep being served.
            if(mAdPool == null || !hasUnshownAd()) {
                requestQueue.add(new StringRequest(requestUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // Only the "data" array is read. A response without it, or with an
                                // empty one, leaves the pool untouched.
                                JSONArray data = json.optJSONArray("data");
                                if(data != null && data.length() > 0) {
                                    List<AdAnzhiBean> adAnzhiBeanList = new ArrayList<>();
                                    for(int i = 0; i < data.length(); i++) {
                                        JSONObject temp = data.optJSONObject(i);
                                        // Elements that are not objects are skipped, so the new
                                        // list can be shorter than data.
                                        if(temp != null) {
                                            AdAnzhiBean adAnzhiBean = new AdAnzhiBean(temp);
                                            adAnzhiBeanList.add(adAnzhiBean);
                                        }
                                    }

                                    if(adAnzhiBeanList != null && !adAnzhiBeanList.isEmpty()) {
                                        // Empties the old pool so the fetched entries replace it
                                        // rather than add to it. This runs only when at least one
                                        // entry was parsed.
                                        mAdPool.removeAll(mAdPool);
                                        mAdPool.addAll(adAnzhiBeanList);
                                        LogUtil.i(tag, "get ad all size = " + mAdPool.size());
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is dropped, and the pool keeps its previous
                                // entries.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }));
            } else {
                LogUtil.i(tag, "requestAdPrivate mAdPool has item");
            }
        }
    }

    /**
     * An empty pool, or one whose ads are all marked shown, starts a fetch and returns null; the
     * fetched ads serve later calls.
     */
    public AdAnzhiBean getAd(Context context) {
        AdAnzhiBean adAnzhiBean = null;
        if(mAdPool != null && hasUnshownAd()) {
            // For example, with 3 entries and mAdIndex 4, slot 1 is read and mAdIndex becomes 5.
            int index = mAdIndex % mAdPool.size();
            mAdIndex++;
            LogUtil.i(tag, "mAdIndex = " + mAdIndex);
            if(index < mAdPool.size()) {
               adAnzhiBean = mAdPool.get(index);
                // A null or flagged slot yields null for this call even if other slots are still
                // unflagged. The caller gets an ad only on a later call that lands on one of
                // those.
                if(adAnzhiBean == null || adAnzhiBean.isShow) {
                    adAnzhiBean = null;
                } else {
                    // An entry whose isShow() is true, or whose pkgName checkApkExist finds, gets
                    // the isShow field set, so the field check above skips it on every later pass.
                    if(adAnzhiBean.isShow()) {
                        adAnzhiBean.isShow = true;
                        adAnzhiBean = null;
                    } else {
                        if(CtxUtil.checkApkExist(context, adAnzhiBean.pkgName)) {
                            adAnzhiBean.isShow = true;
                            LogUtil.i(tag, "pkg exists = " + adAnzhiBean.pkgName);
                            adAnzhiBean = null;
                        }
                    }
                }
            }
        } else {
            requestAdPrivate(context);
        }
        return adAnzhiBean;
    }

    /**
     * Returns false for an empty pool, and that is what makes getAd and requestAdPrivate fetch.
     * Null entries count as shown.
     */
    private boolean hasUnshownAd() {
        for(AdAnzhiBean ad : mAdPool) {
            if(ad != null && !ad.isShow) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs. Shown state is tracked through the isShow field in getAd, not here.
     */
    public void showAd() {
        LogUtil.i(tag, "showAd");
    }

    public void clickAd() {
        LogUtil.i(tag, "clickAd");
    }

    /**
     * Afterwards hasUnshownAd is false, so the next getAd returns null and starts a fetch.
     */
    public void clear() {
        if(mAdPool != null) {
            mAdPool.clear();
        }
    }

}
