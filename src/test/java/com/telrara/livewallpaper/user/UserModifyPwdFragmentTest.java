/*
 * Changes the password from the profile's password page. A wrong old password is refused, and the
 * forgot-password link sends a reset mail only for a known email. The right old password then
 * changes it. The change is checked by logging in on the server from outside the app with both the
 * old and the new password.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserModifyPwdFragmentTest {

    /**
     * Logs in directly on the server as this test's account and returns the answer code: 0 for
     * success, 12 for a wrong password, as the toast in the login test shows.
     */
    private static int login(String password) throws Exception {
        return MeTab.server("POST", Const.URL.User.LOGIN, "email=sun@example.com&passwd=" + password, null).getInt("code");
    }

    @Test
    public void aWrongOldPasswordThenAResetMailThenTheChange() throws Exception {
        MeTab.register("sun@example.com", "secret1", "小孙");
        MeTab me = new MeTab().logIn("sun@example.com", "secret1");
        me.openProfile().getView().findViewById(R.id.user_info_modify_pwd_tv).performClick();
        MeTab.idle();
        // The password page takes the place of the profile in home_content. This same view is used
        // again after the find-password screen, so its new-password fields still hold what was
        // typed here.
        View page = me.home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        ((TextView) page.findViewById(R.id.user_modify_pwd_old_content_et)).setText("wrong12");
        ((TextView) page.findViewById(R.id.user_modify_pwd_new_content_et)).setText("newpass1");
        ((TextView) page.findViewById(R.id.user_modify_pwd_renew_content_et)).setText("newpass1");
        page.findViewById(R.id.user_modify_pwd_btn).performClick();
        MeTab.idle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // 忘记密码 opens the find-password page
        page.findViewById(R.id.user_modify_pwd_forget_tv).performClick();
        UserOuterActivity outer = MeTab.follow(me.home, UserOuterActivity.class);
        MeTab.type(outer, R.id.user_findpwd_email_et, "nobody@example.com");
        outer.findViewById(R.id.user_findpwd_email_btn).performClick();
        MeTab.idle();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        MeTab.type(outer, R.id.user_findpwd_email_et, "sun@example.com");
        outer.findViewById(R.id.user_findpwd_email_btn).performClick();
        MeTab.idle();
        assertEquals("重置密码的邮件已发送到sun@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(outer.isFinishing());
        // Brings the home screen back after the find-password screen has finished.
        me.back();

        ((TextView) page.findViewById(R.id.user_modify_pwd_old_content_et)).setText("secret1");
        page.findViewById(R.id.user_modify_pwd_btn).performClick();
        MeTab.idle();
        assertEquals(me.home.getString(R.string.user_change_pwd_successed), ShadowToast.getTextOfLatestToast());
        assertEquals(12, login("secret1"));
        assertEquals(0, login("newpass1"));
        // After a successful change, home_content shows the profile again.
        assertEquals(UserInfoFragment.class, me.home.getSupportFragmentManager().findFragmentById(R.id.home_content).getClass());
    }
}
