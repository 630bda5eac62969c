/*
 * Builds a banner ad view for the detail page, taking the app key and position ID from online
 * configuration when they are non-empty and keeping the built-in defaults otherwise. The returned
 * view carries a listener that logs each ad event and sends analytics events for exposure and
 * click.
 */
package com.telrara.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * des:ad 引擎工具类<br/>
 */
public class AdUtils {
	private static final String tag = AdUtils.class.getSimpleName();
	/**
	 * des:创建分享详情页需要展示的bannerView<br/>
	 */
	public static BannerView createBannerView(final Context context) {
		String appkey = "YOUR_GDT_APP_ID";
		String posid = "YOUR_GDT_BANNER_POS_ID";
		// Any Exception or Error from the config lookup, such as a missing class, is printed and
		// leaves the defaults in place; each value is replaced on its own, so an empty key with a
		// valid position ID still uses the online position ID.
		try {
			String appkeyGdt = IxdetroOnlineConfig
					.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_GDT);
			String gdtPosid = IxdetroOnlineConfig.getPosId(
					IxdetroOnlineConfig.PosType.DetailRaw).second;
			LogUtil.i(tag, "oneline appkey = " + appkeyGdt + " posid = " + gdtPosid);
			if(!TextUtils.isEmpty(appkeyGdt))
			{
				appkey = appkeyGdt;
			}
			if(!TextUtils.isEmpty(gdtPosid))
			{
				posid = gdtPosid;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(Error e)
		{
			e.printStackTrace();
		}
		LogUtil.i(tag, "oneline appkey = " + appkey + " posid = " + posid);
		// The context must be an Activity, or this cast throws ClassCastException.
		BannerView bv = new BannerView((Activity) context, ADSize.BANNER,
				appkey, posid);
		// 设置广告轮播时的转动间隔
		bv.setRefresh(0);
		bv.setADListener(new BannerADListener() {

			@Override
			public void onNoAD(AdError error) {
				LogUtil.i(tag, "detailbanner onNoAD adError = " + error
						+ " this = " + this);
				// error may be null, so the code and message are read only when it is present.
				if (error != null) {
					LogUtil.i(tag, "detailbanner onNoAd eCode = "
							+ error.getErrorCode() + " msg = "
							+ error.getErrorMsg());
				}
			}

			@Override
			public void onADReceiv() {
				LogUtil.i(tag, "detailbanner onADReceiv = " + this);
			}

			@Override
			public void onADExposure() {
				// Only exposure and click report to analytics; the other callbacks just log.
				UmengAnaUtil.anaAdGdt(context, "banner_show");
				LogUtil.i(tag, "detailbanner onADExposure = " + this);
			}

			@Override
			public void onADClosed() {
				LogUtil.i(tag, "detailbanner onADClosed = " + this);
			}

			@Override
			public void onADClicked() {
				UmengAnaUtil.anaAdGdt(context, "banner_click");
				LogUtil.i(tag, "detailbanner onADClicked = " + this);
			}
			
			@Override
			public void onADLeftApplication() {
				LogUtil.i(tag, "detailbanner onADLeftApplication = " + this);
			}
			@Override
			public void onADOpenOverlay() {
				LogUtil.i(tag, "detailbanner onADOpenOverlay = " + this);	
			}
			
			@Override
			public void onADCloseOverlay() {
				LogUtil.i(tag, "detailbanner onADCloseOverlay = " + this);
			}
		});
		return bv;
	}

}
