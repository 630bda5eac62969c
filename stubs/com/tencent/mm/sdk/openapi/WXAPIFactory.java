/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (package com.tencent.mm.sdk; the served opensdk
 * has other package names). WeChat is never installed here, so the API answers as without it:
 * not installed, no supported API level, and nothing is sent. A test may call answerSignInWith
 * first: WeChat then counts as installed, and a sign-in request (SendAuth.Req) is answered as
 * WeChat answers, by starting the app's <package>.wxapi.WXEntryActivity, whose handleIntent hands
 * on a SendAuth.Resp with that code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "wx_stand_in_auth_code";
    private static String sCode;

    public static void answerSignInWith(String code) {
        sCode = code;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sCode != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (sCode == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent answer = new Intent().setClassName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer.putExtra(EXTRA_CODE, sCode));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra(EXTRA_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
