/*
 * Registers the app id with the WeChat SDK, creating a fresh API object on each call and keeping
 * nothing afterwards.
 */
package com.telrara.livewallpaper.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 启动时把应用注册到微信，之后分享、登录才能回到本应用
 */
public class WXManager {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static void initWXAPI(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }
}
