/*
 * Fetches native ads for one app key and position id through AdRequestManager, parses them into
 * AdApolloNativeBean objects and serves them in rotation from a pool of three. init requests three
 * ads and requestAd requests one. mergeAds merges each successful response into the pool. getAd
 * returns the ad at the current rotation slot only while it has been neither shown nor clicked.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.third.bean.AdApolloNativeBean;
import com.ixdetro.ad.third.manager.AdRequestManager;
import com.ixdetro.ad.third.manager.OnResponseListener;
import com.ixdetro.ad.third.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdApolloGenerator {

    private static final String REQUEST_URL_RELEASE = "http://api.adxhi.com/frontend/api/ad/pull";
    private static final String REQUEST_URL_DEBUG = "http://203.0.113.10:9980/frontend/api/ad/pull";

    public static final String REQUEST_URL = REQUEST_URL_RELEASE;


    private static final String tag = AdApolloGenerator.class.getSimpleName();

    public static AdApolloGenerator getInstance(String appkey, String posid){
        return new AdApolloGenerator(appkey, posid);
    }

    private List<AdApolloNativeBean> mNativeAds = new ArrayList<>();

    private final int sAdLength = 3;
    private int mAdIndex = 0;

    private String mPosid;    // 该位置id的广告
    private String mAppkey;

    private AdApolloGenerator(String appkey, String posid) {
        this.mAppkey = appkey;
        this.mPosid = posid;
    }

    private void requestAds(final Context context, final int length) {
        LogUtil.i(tag, "posid = "+mPosid+" appkey = "+mAppkey);
        // Without both ids, no request is sent and the pool stays as it is.
        if(!TextUtils.isEmpty(mPosid) && !TextUtils.isEmpty(mAppkey)){
            AdRequestManager.requestNativeAds(context, mAppkey, mPosid, length, new OnResponseListener<JSONObject>() {
                @Override
                public void onSuccessed(JSONObject data) {
                    if(data != null){
                        JSONArray ads = data.optJSONArray("ads");
                        if (ads != null && ads.length() > 0) {
                            List<AdApolloNativeBean> tempList = new ArrayList<>();
                            // Entries that are not JSON objects are skipped, so tempList can be
                            // shorter than the ads array.
                            for (int i = 0; i < ads.length(); i++) {
                                JSONObject jsObject = ads.optJSONObject(i);
                                if(jsObject != null){
                                    AdApolloNativeBean adApolloNativeBean = new AdApolloNativeBean(jsObject);
                                    tempList.add(adApolloNativeBean);
                                }
                            }

                            if(tempList != null && !tempList.isEmpty()){
                                mergeAds(tempList);
                            }
                        }
                    }
                }

                // A failed request leaves the pool unchanged.
                @Override
                public void onFailed() {

                }
            });
        }
    }

    // 合并广告，尽量平均分配广告位
    private void mergeAds(List<AdApolloNativeBean> list){
        // end counts the free slots out of sAdLength; ads that fit are appended, and any extras
        // overwrite the slots getAd will read next.
        int end = sAdLength - mNativeAds.size();  // 如果还需要多少个
        LogUtil.i(tag, "end = " + end);
        if(end < 0) {
            return; // 已经满了，不需要再合并了
        }

        if(end >= list.size()) {  // 给的广告不足，则直接添加即可
            mNativeAds.addAll(list);
            LogUtil.i(tag, "ixdetro add all size = " + mNativeAds.size());
        } else { // 需要合并
            List<AdApolloNativeBean> subList = list.subList(0, end);
            mNativeAds.addAll(subList);
            LogUtil.i(tag, "subList size = " + subList.size());
            List<AdApolloNativeBean> restList = list.subList(end, list.size());
            LogUtil.i(tag, "restList size = " + restList.size());

            int restIndex = 0;
            // Example: with one pooled ad, four new ones and mAdIndex 4, end is 2, so two ads are
            // appended and the other two overwrite slots 4%3=1 and 5%3=2.
            for(int i=0; i<mNativeAds.size() && restIndex < restList.size(); i++, restIndex++){  // 剩余的一个一个增加
                int index = (mAdIndex + i) % sAdLength;
                if(index < mNativeAds.size()) {
                    mNativeAds.set(index, restList.get(restIndex));
                    LogUtil.i(tag, "ixdetro set index = "+index + " restIndex = "+restIndex);
                }
            }
        }
    }

    public void init(Context context) {
        requestAds(context, sAdLength);
    }

    public void requestAd(final Context context){
        requestAds(context, 1);
    }

    public AdApolloNativeBean getAd() {
        if(mNativeAds != null && !mNativeAds.isEmpty()){    // 尽量使广告位平均
            // A rotation slot past the end of a partly filled pool falls back to slot 0, for
            // example two ads and mAdIndex 5 give 5%3=2 and then slot 0.
            int index = mAdIndex%sAdLength;
            LogUtil.i(tag, "get ixdetro ad index = "+index);
            if(index >= mNativeAds.size()){
                index = 0;
            }
            // mAdIndex advances even when the ad is rejected below, so the next call tries the
            // following slot.
            mAdIndex ++;
            AdApolloNativeBean nativeBean = mNativeAds.get(index);

            // An ad already shown or clicked is not served again; the caller gets null, and the ad
            // stays in the pool until mergeAds overwrites it or clear runs.
            if(!nativeBean.isClick && !nativeBean.isShow){
                return nativeBean;
            }
        }

        return null;
    }

    public void clear(){
        if(mNativeAds != null){
            mNativeAds.clear();
        }
    }
}
