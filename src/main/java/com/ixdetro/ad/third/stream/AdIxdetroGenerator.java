/*
 * Keeps up to three native ads in a static pool shared by all instances, filled by requestAds and
 * handed out in rotation by getAd. When a response brings more ads than there are free slots, the
 * surplus overwrites pooled ads starting at the current rotation position.
 */
package com.ixdetro.ad.third.stream;

import android.content.Context;
import android.util.Log;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.ixdetro.bean.IxdetroNativeAd;
import com.ixdetro.ad.http.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

public class AdIxdetroGenerator {
    private final int sAdLength = 3;
    private String mPosid;
    private   static List<IxdetroNativeAd> mNativeAds = new ArrayList<>();
    private int mAdIndex = 0;
    private AdIxdetroGenerator(String posid){
        this.mPosid = posid;
    }

    public static AdIxdetroGenerator getInstance(String posid){
        return new AdIxdetroGenerator(posid);
    }

    private void requestAds(Context context, int count){
        Log.i("logger", "posid = " + mPosid);
        IxdetroAdRequest.requestNativeAds(context, mPosid, count, new OnHttpResponseListener() {

            @Override
            public void onSuccessed(List response) {
                if(response == null || response.isEmpty())return;

                // Free slots before adding: with one pooled ad and four returned, end is 2, so two
                // are appended and the other two go to the overwrite loop below.
                int end = sAdLength - mNativeAds.size() ;
                Log.i("logger", "end = " + end);
                if(end < 0)return;

                if(end >= response.size()){
                    mNativeAds.addAll(response);
                    Log.i("logger", "ixdetro add all size = " + mNativeAds.size());
                    return;
                }

                List<IxdetroNativeAd> subList = response.subList(0,end);
                mNativeAds.addAll(subList);
                Log.i("logger", "subList size = " + subList.size());

                // These extra ads replace pooled entries from the current rotation position on.
                List<IxdetroNativeAd> restList = response.subList(end, response.size());
                Log.i("logger", "restList size = " + restList.size());

                int restIndex = 0;
                // Continuing that example with mAdIndex 5, the pool now has three ads and slots 2
                // and 0 are overwritten; the size bound caps replacements at the pool size.
                for(int i = 0;i < mNativeAds.size() && restIndex < restList.size();i++,restIndex++){
                    int index = (mAdIndex + i) % sAdLength;
                    if(index < mNativeAds.size()){
                        mNativeAds.set(index, restList.get(restIndex));
                        Log.i("logger", "ixdetro set index = " + index + " restIndex = " + restIndex);
                    }
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void init(Context context){
        requestAds(context, sAdLength);
    }

    public void requestAd(Context context){
        requestAds(context,1);
    }

    /**
     * The slot is mAdIndex mod 3, falling back to 0 when the pool is shorter: with two ads and
     * mAdIndex 2 it returns slot 0. The index advances even when the picked ad is shown or clicked
     * and null comes back.
     */
    public IxdetroNativeAd getAd(){
        IxdetroNativeAd ad = null;
        if (mNativeAds != null && !mNativeAds.isEmpty()) {
            int index = mAdIndex% sAdLength;
            Log.i("logger", "get ixdetro ad index = " + index);
            if(index >= mNativeAds.size()) {
                index = 0;
            }
            mAdIndex++;
            ad = mNativeAds.get(index);
            if(ad.isClick || ad.isShow){
                ad = null;
            }
        }
        return ad;
    }

    public void clear(){
        if(mNativeAds != null){
            mNativeAds.clear();
        }
    }
}
