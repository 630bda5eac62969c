/*
 * Holds the ad module's fixed endpoints, placement and ad-type constants, and the mutable channel
 * setting, and builds the common parameters sent with ad requests. setChannel and getChannel share
 * the static sChannel under the class lock. getChannel falls back to the built-in default when
 * nothing non-empty has been set. requestParams reads the app version, a device id, the package
 * name, the brand, the SDK level and the time zone from the Android context and helper utilities
 * into one map.
 */
package com.ixdetro.ad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetro.ad.util.CtxUtil;
import com.ixdetro.ad.util.DeviceUtil;
import com.ixdetro.ad.util.GeneralUtil;
import com.ixdetro.ad.util.LogUtil;

import java.util.HashMap;

/**
 * 广告配置
 */
public class AdConfig {

	/**
	 * Base address of the native ad request; IxdetroAdRequest.requestNativeAds sends to it.
	 */
	public static final String native_ad_url = "https://service.ad.vendor.example/v3/ad";



	public static final String BUNDLE_TYPE_DEFAULT = "default";
	public static final String BUNDLE_TYPE_SPECIAL = "special";


	//===================位置定义 start=============

	/** 表示引导页位置 */
	public static final int BUNDLE_POSITION_GUIDE = 1;
	public static final int BUNDLE_POSITION_SPLASH = 2;
	public static final int BUNDLE_POSITION_APP = 3;

	//===================位置定义 end=============

	/** 在线参数url */
	public static final String online_config_url = "https://service.ad.vendor.example/v3/ad/config";


    /** Splash 广告获取url */
	public static final String AD_SPLASH_URL = "https://service.ad.vendor.example/v3/ad/splash";

    /** Bundle 广告获取url */
	public static final String AD_BUNDLE_URL = "https://service.ad.vendor.example/v3/ad/bundle";

	/** 广告类型：apk */
	public static final String AD_TYPE_APK = "apk";

	/** 广告类型：web */
	public static final String AD_TYPE_WEB  = "web";

	/** 广告类型：display */
	public static final String AD_TYPE_DISPLAY = "display";

    /** 默认渠道 */
    private static String Channl_Default = "ixdetro";

	public static final int NATIVE_AD_API_VERSION = 1;

    protected static String sChannel = "ixdetro";

	/**
	 * 设置日志开关
	 */
	public synchronized static void setDebug(boolean debug) {
        LogUtil.setLogLevel(debug?Log.DEBUG:8);
	}

	/**
	 * 根据应用的channel设置渠道
	 * @param channel
	 */
	public synchronized static void setChannel(String channel) {
		// Null or empty values are accepted here; getChannel substitutes the default when the
		// value is read.
		AdConfig.sChannel = channel;
	}
	public synchronized static String getChannel() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one yields the default
        // channel.
        return TextUtils.isEmpty(sChannel)?Channl_Default:sChannel;
    }
    /**
     * Returns a new map on every call; the ch entry comes from the channel argument, not from
     * getChannel.
     */
    public static HashMap<String, String> requestParams(Context context, String appKey, String channel){
        HashMap<String, String> params = new HashMap<String ,String>();
        // Without a context none of the device fields can be read, so an empty map is returned.
        if(context == null){
            return params;
        }
        // If any lookup throws, the catch blocks print the trace and the keys put before the
        // failure are still returned; ver is the version code turned into a string.
        try {
            params.put("app", appKey);
            params.put("ver", CtxUtil.getAppVersionCode(context)+"");
            params.put("ch", channel);
            params.put("did", DeviceUtil.getUniqueID(context));
            params.put("appPackageName", context.getPackageName());
            params.put("osName", "Android");
            params.put("device_brand", Build.BRAND);
            params.put("osVer", Build.VERSION.SDK);
            params.put("z", GeneralUtil.getTimeZone());
            return params;
        }catch (Exception e){
            e.printStackTrace();
        }catch(Error error){
            error.printStackTrace();
        }

        return params;
    }
}
