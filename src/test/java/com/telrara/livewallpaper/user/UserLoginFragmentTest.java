/*
 * Covers the ways to log in from UserOuterActivity: email with a wrong and then the right
 * password, and the QQ, Weibo and WeChat sign-ins. The three sign-in SDK factories are told
 * beforehand how to answer, and with nulls they cancel. Social logins are counted from the
 * requests the backend received, so a cancelled sign-in can be shown to send nothing.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentTest {

    /** Other tests find QQ, Weibo and WeChat as a user without them does. */
    @After
    public void signInsCancelAgain() {
        Tencent.answerSignInWith(null, null, null);
        WBAPIFactory.answerSignInWith(null, null, null);
        WXAPIFactory.answerSignInWith(null);
    }

    /**
     * Counts the requests to the social login path. Only the count before and after is compared,
     * so requests from earlier in the run do not matter.
     */
    private static long socialLogins() {
        return Backend.received().stream().filter(r -> r.startsWith("POST account.example/v2/user/social")).count();
    }

    @Test
    public void emailLoginKeepsTheSessionAndShowsTheUser() throws Exception {
        MeTab.register("li@example.com", "secret1", "小李");
        MeTab me = new MeTab();
        assertEquals("未登录", me.text(R.id.user_center_name));

        // A wrong password shows the server's code 12 in a toast and leaves the tab signed out.
        me.logIn("li@example.com", "wrong12");
        assertEquals("密码错误 error code: 12", ShadowToast.getTextOfLatestToast());
        assertEquals("未登录", me.text(R.id.user_center_name));

        me.logIn("li@example.com", "secret1");
        FloatApplication app = FloatApplication.getInstance();
        assertEquals("li@example.com", app.getUser_2().email);
        // the kept session is the server's: a request with it is answered as the user's
        JSONObject info = MeTab.server("GET", UrlUtil.getUserCheckBindPhone(), null, app.getSession());
        assertEquals(0, info.getInt("code"));
        assertEquals("小李", me.text(R.id.user_center_name));
        assertFalse(me.view(R.id.user_center_login_btn).isShown());
        assertTrue(me.view(R.id.user_center_goto_info_btn).isShown());
    }

    @Test
    public void qqWeiboAndWeChatLogInThroughTheirSignIns() throws Exception {
        MeTab me = new MeTab();
        me.click(R.id.user_center_login_btn);
        UserOuterActivity outer = MeTab.follow(me.home, UserOuterActivity.class);
        outer.findViewById(R.id.cb_user).performClick();
        long before = socialLogins();
        // the user cancels each sign-in
        outer.findViewById(R.id.user_login_qq).performClick();
        outer.findViewById(R.id.user_login_sina).performClick();
        MeTab.idle();
        // Only the latest toast is checked, so this is the Weibo cancel. The QQ cancel is covered
        // by the unchanged count below.
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        outer.findViewById(R.id.user_login_weixin).performClick();
        MeTab.idle();
        assertEquals(before, socialLogins());

        Tencent.answerSignInWith("qq-openid", "qq-token", "7776000");
        outer.findViewById(R.id.user_login_qq).performClick();
        MeTab.idle();
        // A successful sign-in finishes the login screen. The stored user's auth field shows that
        // the account came through QQ.
        assertTrue(outer.isFinishing());
        assertEquals("qq", MeTab.stored(FloatApplication.getInstance().getUid()).getJSONObject("res").getJSONObject("user").getString("auth"));

        WBAPIFactory.answerSignInWith("wb-uid", "wb-token", "7776000");
        me.back();
        // Signing out locally brings the login button back, so the next sign-in starts from the
        // tab again.
        FloatApplication.getInstance().setUserLoginOut();
        me.click(R.id.user_center_login_btn);
        MeTab.follow(me.home, UserOuterActivity.class).findViewById(R.id.user_login_sina).performClick();
        MeTab.idle();
        me.back();
        // The expected name is built from the uid that WBAPIFactory was told to answer with.
        assertEquals("微博用户wb-uid", me.text(R.id.user_center_name));

        WXAPIFactory.answerSignInWith("wx-code");
        FloatApplication.getInstance().setUserLoginOut();
        me.click(R.id.user_center_login_btn);
        outer = MeTab.follow(me.home, UserOuterActivity.class);
        outer.findViewById(R.id.user_login_weixin).performClick();
        // WeChat answers through WXEntryActivity, started by the login screen. Building it is what
        // completes the login with the code.
        MeTab.follow(outer, WXEntryActivity.class);
        me.back();
        // The expected name contains wx-code, the code WXAPIFactory was told to answer with.
        assertEquals("微信用户wx-wx-code", me.text(R.id.user_center_name));
    }
}
