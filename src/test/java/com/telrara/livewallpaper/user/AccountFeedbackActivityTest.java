/*
 * Drives account removal from the profile screen through AccountRemoveActivity to
 * AccountFeedbackActivity, then checks the result in the app and on the server. Each test
 * registers and logs in its own account first, because the flow starts from the signed-in profile.
 * openFeedback is the shared path. One test covers a removal the server accepts; the other covers
 * one it refuses because the session was already ended.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackActivityTest {

    /**
     * Each click starts the next screen, and MeTab.follow builds the activity that was started, so
     * the steps must run in this order. follow throws if a different screen was started.
     */
    private static AccountFeedbackActivity openFeedback(MeTab me) throws Exception {
        me.openProfile().getView().findViewById(R.id.account_free).performClick();
        me.home.getWindow().getDecorView().findViewById(R.id.bt_remove_user).performClick();
        AccountRemoveActivity remove = MeTab.follow(me.home, AccountRemoveActivity.class);
        remove.findViewById(R.id.bt_next).performClick();
        return MeTab.follow(remove, AccountFeedbackActivity.class);
    }

    @Test
    public void removingTheAccountDeletesItOnTheServerAndLogsOut() throws Exception {
        String id = MeTab.register("qian@example.com", "secret1", "小钱");
        MeTab me = new MeTab().logIn("qian@example.com", "secret1");
        // Read before the removal so the same session can be sent to the server afterwards, where
        // code 2 shows it no longer counts.
        String session = FloatApplication.getInstance().getSession();
        AccountFeedbackActivity feedback = openFeedback(me);

        // Pressing next with no reason chosen only shows a toast. The test then picks the second
        // reason and presses again.
        feedback.findViewById(R.id.bt_next).performClick();
        assertEquals("请选择一项理由", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.rb_two).performClick();
        feedback.findViewById(R.id.bt_next).performClick();
        MeTab.idle();

        assertEquals(13, MeTab.stored(id).getInt("code"));
        assertEquals(2, MeTab.server("GET", UrlUtil.getUserCheckBindPhone(), null, session).getInt("code"));
        assertNull(FloatApplication.getInstance().getUser_2());
        assertEquals("未登录", me.text(R.id.user_center_name));
        assertTrue(me.view(R.id.user_center_login_btn).isShown());
    }

    @Test
    public void aRemovalThatFailsKeepsTheUserSignedIn() throws Exception {
        MeTab.register("zheng@example.com", "secret1", "小郑");
        MeTab me = new MeTab().logIn("zheng@example.com", "secret1");
        AccountFeedbackActivity feedback = openFeedback(me);
        // the session has ended on the server, which refuses the removal
        MeTab.server("GET", Const.URL.User.LOGOUT, null, FloatApplication.getInstance().getSession());
        feedback.findViewById(R.id.rb_two).performClick();
        feedback.findViewById(R.id.bt_next).performClick();
        MeTab.idle();

        assertEquals("注销失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNotNull(FloatApplication.getInstance().getUser_2());
    }
}
