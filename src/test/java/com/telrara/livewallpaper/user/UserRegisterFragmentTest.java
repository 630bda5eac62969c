/*
 * Registers through the login screen's register page and checks each step. The agreement must be
 * accepted, and a malformed email is refused with no request sent. An email already on the server
 * is refused by it, and a new one registers and logs in. Afterwards the account on the server and
 * the name on the tab are checked.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterFragmentTest {

    @Test
    public void registerChecksTheInputThenLogsInWithWhatItRegistered() throws Exception {
        MeTab.register("taken@example.com", "secret1", "taken");
        // Cleared so that the agreement must be accepted in this test, whatever earlier tests left
        // in the static flag.
        FloatApplication.hasAcceptUser = false;
        MeTab me = new MeTab();
        me.click(R.id.user_center_login_btn);
        UserOuterActivity outer = MeTab.follow(me.home, UserOuterActivity.class);

        // the register page opens only after the agreement is accepted
        outer.findViewById(R.id.user_login_register_tv).performClick();
        MeTab.idle();
        assertEquals("请先勾选同意隐私协议和用户协议", ShadowToast.getTextOfLatestToast());
        outer.findViewById(R.id.cb_user).performClick();
        outer.findViewById(R.id.user_login_register_tv).performClick();
        MeTab.idle();

        // The request count before the malformed email is sent. It must be unchanged afterwards,
        // which shows the email is checked in the app.
        int requests = Backend.received().size();
        MeTab.type(outer, R.id.user_reg_mail_et, "not-an-email");
        MeTab.type(outer, R.id.user_reg_nickname_et, "小张");
        // The trailing space stays in the field for all three presses of the register button.
        MeTab.type(outer, R.id.user_reg_pwd_et, "secret1 ");
        outer.findViewById(R.id.user_reg_btn).performClick();
        MeTab.idle();
        assertEquals(outer.getString(R.string.user_email_illegal), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Backend.received().size());

        MeTab.type(outer, R.id.user_reg_mail_et, "taken@example.com");
        outer.findViewById(R.id.user_reg_btn).performClick();
        MeTab.idle();
        assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());

        // registered with the trimmed password, and logged in with it
        MeTab.type(outer, R.id.user_reg_mail_et, " zhang@example.com");
        outer.findViewById(R.id.user_reg_btn).performClick();
        MeTab.idle();
        assertTrue(outer.isFinishing());
        String id = FloatApplication.getInstance().getUid();
        assertEquals("小张", MeTab.stored(id).getJSONObject("res").getJSONObject("user").getString("name"));
        assertEquals(0, MeTab.server("POST", Const.URL.User.LOGIN, "email=zhang@example.com&passwd=secret1", null).getInt("code"));
        me.back();
        assertEquals("小张", me.text(R.id.user_center_name));
        assertFalse(me.view(R.id.user_center_login_btn).isShown());
    }
}
