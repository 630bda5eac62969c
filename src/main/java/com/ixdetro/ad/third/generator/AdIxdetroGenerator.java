/*
 * Keeps a pool of at most sAdLength native ads fetched through IxdetroAdRequest for one position
 * id. Each successful response is merged into mNativeAds by filling free slots and then
 * overwriting slots from the read position with the rest. getAd reads the pool round-robin and
 * withholds ads that were already clicked or shown. init asks for sAdLength ads and requestAd asks
 * for one.
 */
package com.ixdetro.ad.third.generator;

import android.content.Context;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.ixdetro.bean.IxdetroNativeAd;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.third.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdIxdetroGenerator {

    private static final String tag = AdIxdetroGenerator.class.getSimpleName();

    public static AdIxdetroGenerator getInstance(String posid) {
        return new AdIxdetroGenerator(posid);
    }

    private String mPosid;

    private AdIxdetroGenerator(String posid) {
        mPosid = posid;
    }

    /**
     * Shared by the response callback and getAd. Its size is bounded by sAdLength, because merges
     * append only up to the free room.
     */
    private List<IxdetroNativeAd> mNativeAds = new ArrayList<>();
    private final int sAdLength = 3;
    /**
     * Advanced by every getAd, including calls that return null, and used by the merge to choose
     * which slots to overwrite.
     */
    private int mAdIndex = 0;

    private void requestAds(Context context, int length) {
        LogUtil.i(tag, "posid = " + mPosid);
        IxdetroAdRequest.requestNativeAds(context, mPosid, length, new OnHttpResponseListener() {
            @Override
            public void onSuccessed(List ixdetroNativeAdList) {
                if(ixdetroNativeAdList != null && !ixdetroNativeAdList.isEmpty()) {
                    int end = sAdLength - mNativeAds.size();
                    LogUtil.i(tag, "end = " + end);
                    if(end >= 0) {
                        if(end >= ixdetroNativeAdList.size()) {
                            mNativeAds.addAll(ixdetroNativeAdList);
                            LogUtil.i(tag, "ixdetro add all size = " + mNativeAds.size());
                        } else {
                            // fill the pool up to sAdLength, then replace the slots from the current index on with the rest
                            List<IxdetroNativeAd> subList = ixdetroNativeAdList.subList(0, end);
                            mNativeAds.addAll(subList);
                            LogUtil.i(tag, "subList size = " + subList.size());
                            List<IxdetroNativeAd> restList = ixdetroNativeAdList.subList(end, ixdetroNativeAdList.size());
                            LogUtil.i(tag, "restList size = " + restList.size());
                            int restIndex = 0;
                            // Each leftover ad is written to the next slot from mAdIndex on;
                            // e.g. 2 pooled and 3 received: 1 is appended and the other 2 go
                            // to slots mAdIndex % 3 and (mAdIndex + 1) % 3.
                            for(int i = 0; i < mNativeAds.size() && restIndex < restList.size(); i++, restIndex++) {
                                int index = (mAdIndex + i) % sAdLength;
                                if(index < mNativeAds.size()) {
                                    mNativeAds.set(index, restList.get(restIndex));
                                    LogUtil.i(tag, "ixdetro set index = " + index + " restIndex = " + restIndex);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    public void init(Context context) {
        requestAds(context, sAdLength);
    }

    /**
     * Fetches a single ad. With a full pool it overwrites slot mAdIndex % 3, which is the slot the
     * next getAd reads.
     */
    public void requestAd(Context context) {
        requestAds(context, 1);
    }

    public IxdetroNativeAd getAd() {
        IxdetroNativeAd nativeAd = null;
        if(mNativeAds != null && !mNativeAds.isEmpty()) {
            int index = mAdIndex % sAdLength;
            LogUtil.i(tag, "get ixdetro ad index = " + index);
            // For example, 2 pooled ads with mAdIndex 5 give 5 % 3 = 2, which is past the end, so
            // slot 0 is read.
            if(index >= mNativeAds.size()) {
                index = 0;
            }
            mAdIndex++;
            nativeAd = mNativeAds.get(index);
            // A flagged ad stays in its slot and yields null each time it comes round, until a
            // merge overwrites it or clear() empties the pool.
            if(nativeAd.isClick || nativeAd.isShow) {
                nativeAd = null;
            }
        }
        return nativeAd;
    }

    public void clear() {
        if(mNativeAds != null) {
            mNativeAds.clear();
        }
    }

}
