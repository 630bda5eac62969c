/*
 * Collects up to three feed ads for one position id from the Alimama SDK and serves them in
 * rotation. initAli sets up the SDK, a feed request for three ads and a listener whose success
 * callback merges the returned ads into mNativeAds. requestAd asks for one more ad, and getAd
 * cycles through the pool using mAdIndex.
 */
package com.ixdetro.ad.third.generator;

import android.app.Activity;
import android.text.TextUtils;

import com.ixdetro.ad.third.util.LogUtil;
import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUFeedListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.MMUFeedProperties;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;

import java.util.ArrayList;
import java.util.List;

public class AdAliGenerator {

    private static final String tag = AdAliGenerator.class.getSimpleName();
    
    public static AdAliGenerator getInstance(String posid){
        return new AdAliGenerator(posid);
    }
    
    private MMUFeedListener mmuFeedListener; //数据监听
    private MMUFeedProperties properties;
    private MMUSDK mmuSDK;

    private List<MMUAdInfo> mNativeAds = new ArrayList<>();
    
    /**
     * Serves as both the pool size and the modulus for slot rotation; the first request asks for
     * this many ads.
     */
    private final int sAdLength = 3;
    private int mAdIndex = 0;

    private String mPosid;    // 该位置id的广告

    private AdAliGenerator(String posid) {
        this.mPosid = posid;
    }

    private void initAli(final Activity activity){
        LogUtil.i(tag, "mPosid = "+mPosid);
        if(!TextUtils.isEmpty(mPosid)){
            // ================ ali 广告 =================
            mmuSDK = MMUSDKFactory.getMMUSDK();
            mmuSDK.init(activity.getApplication());
            properties = new MMUFeedProperties(activity, mPosid);
            properties.setAcct(MmuProperties.ACCT.DATA);
            mmuFeedListener = new MMUFeedListener() {
                @Override
                public void onRequestFeedAdSuccess(String s, List<MMUAdInfo> list) {
                    if (list != null && !list.isEmpty()) {
                        mergeAliAds(list);

                        LogUtil.i(tag, "size = " + mNativeAds.size());
                    }
                }

                // 合并广告，尽量平均分配广告位
                private void mergeAliAds(List<MMUAdInfo> list){
                    // end counts the free slots; only merging adds to the pool, and it never goes
                    // past sAdLength, so end is zero when the pool is full.
                    int end = sAdLength - mNativeAds.size();  // 如果还需要多少个
                    LogUtil.i(tag, "end = " + end);
                    if(end < 0) {
                        return; // 已经满了，不需要再合并了
                    }

                    if(end >= list.size()) {  // 给的广告不足，则直接添加即可
                        mNativeAds.addAll(list);
                        LogUtil.i(tag, "add all size = " + mNativeAds.size());
                    } else { // 需要合并
                        List<MMUAdInfo> subList = list.subList(0, end);
                        mNativeAds.addAll(subList);
                        LogUtil.i(tag, "subList size = " + subList.size());
                        List<MMUAdInfo> restList = list.subList(end, list.size());
                        LogUtil.i(tag, "restList size = " + restList.size());

                        // Extra ads overwrite the slots that getAd will read next. Example: with a
                        // full pool, mAdIndex 4 and two new ads, end is 0, so slots 4%3=1 and
                        // 5%3=2 are replaced.
                        int restIndex = 0;
                        // Each pooled slot gets at most one replacement, so any extra ads beyond
                        // the pool size are dropped.
                        for(int i=0; i<mNativeAds.size() && restIndex < restList.size(); i++, restIndex++){  // 剩余的一个一个增加
                            int index = (mAdIndex + i) % sAdLength;
                            if(index < mNativeAds.size()) {
                                mNativeAds.set(index, restList.get(restIndex));
                                LogUtil.i(tag, "set index = "+index + " restIndex = "+restIndex);
                            }
                        }
                    }
                }

                @Override
                public void onRequestFeedAdFail(String s, int i) {
                    // A failure is only logged; no new request is made from here.
                    LogUtil.i(tag, "onRequestFeedAdFail! s = " + s + ", i = " + i);
                }

                @Override
                public void onClicked(String s) {
                    LogUtil.i(tag, "onClicked s = "+s);
                }
            };
            properties.setMMUFeedListener(mmuFeedListener);
            properties.setReqCount(sAdLength);
            mmuSDK.attach(properties);
        }
    }

    public void init(Activity activity){
        initAli(activity);
    }

    public void requestAd(final Activity activity){
        if(mmuSDK != null && properties != null) {
            // Later requests ask for a single ad, and the count stays at 1 on the shared
            // properties; with no SDK set up yet, this falls back to full initialization.
            properties.setReqCount(1);
            mmuSDK.attach(properties);
        } else {
            initAli(activity);
        }
    }

    public MMUAdInfo getAd() {
        if(mNativeAds != null && !mNativeAds.isEmpty()){    // 尽量使广告位平均
            // A slot past the end of a partly filled pool falls back to slot 0, for example two
            // ads and mAdIndex 5 give 5%3=2, which becomes slot 0.
            int index = mAdIndex%sAdLength;
            LogUtil.i(tag, "get ad index = "+index);
            if(index >= mNativeAds.size()){
                index = 0;
            }
            mAdIndex ++;
            return mNativeAds.get(index);
        }

        return null;
    }

    public void clear(){
        // After clearing, getAd returns null until a new response arrives, while mAdIndex keeps
        // its count.
        if(mNativeAds != null){
            mNativeAds.clear();
        }
    }
}
