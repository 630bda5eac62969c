/*
 * Receives what WeChat sends back to the app: onCreate hands the launching intent to the SDK,
 * which reports through onReq or onResp, and the activity then finishes without showing anything.
 * Only sign-in answers are passed on, to WXLoginUtil.onAuthResp.
 */
package com.telrara.livewallpaper.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回到本应用的入口：把微信登录的结果交给 WXLoginUtil
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXManager.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Only the auth-denied error counts as denied; WXLoginUtil splits other answers by
            // whether a code came back.
            WXLoginUtil.onAuthResp((SendAuth.Resp) resp, resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED);
        }
    }
}
