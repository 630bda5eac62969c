/*
 * Runs the MeTab account screen against the Backend. A user is registered and logged in, the bind
 * button is clicked while the binding screen has no answer and then while it has a number, and the
 * SMS codes the backend logged are typed in. ArkPhoneBindingCompact and ArkPhoneChangeCompact keep
 * their answers in static state, so the @After method resets both. The change flow sets both
 * answers before a single click: the change screen takes the code for the old number, then the
 * binding screen takes the code for the new one. After each step, bound() asks the server for the
 * session's bind state.
 */
package com.ixdetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.user.MeTab;
import com.valnedor.verify.ArkPhoneBindingCompact;
import com.valnedor.verify.ArkPhoneChangeCompact;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingUtilsTest {

    /**
     * Without this reset, a number set here would still answer the screens in later tests in the
     * same process.
     */
    @After
    public void theScreensAreLeftAgain() {
        ArkPhoneBindingCompact.answerWith(null);
        ArkPhoneChangeCompact.answerWith(null);
    }

    /**
     * Counts every send-code request the backend has logged so far. The log keeps earlier
     * requests, so callers compare the count before and after a click rather than its absolute
     * value.
     */
    private static long codesSent() {
        return Backend.received().stream().filter(r -> r.startsWith("GET accounts.example/v2/user/tel/sendcode")).count();
    }

    private static JSONObject bound() throws Exception {
        return MeTab.server("GET", UrlUtil.getUserCheckBindPhone(), null, FloatApplication.getInstance().getSession())
                .getJSONObject("res");
    }

    @Test
    public void theMeTabBindsAndChangesThePhone() throws Exception {
        MeTab.register("wu@example.com", "secret1", "小吴");
        MeTab me = new MeTab().logIn("wu@example.com", "secret1");
        assertTrue(me.view(R.id.account_do_bind_phone).isShown());
        assertFalse(me.view(R.id.account_modify_bind_phone).isShown());

        // the user leaves the binding screen
        long sent = codesSent();
        me.click(R.id.account_do_bind_phone);
        // With no answer set, the click sends no code, so the count is unchanged.
        assertEquals(sent, codesSent());

        ArkPhoneBindingCompact.answerWith("13800138000");
        me.click(R.id.account_do_bind_phone);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // Appending a digit gives a wrong code, so the server must still report the phone as
        // unbound.
        ArkPhoneBindingCompact.enterCode(Backend.lastSmsCode("13800138000") + "9");
        MeTab.idle();
        assertFalse(bound().getBoolean("bind"));
        ArkPhoneBindingCompact.enterCode(Backend.lastSmsCode("13800138000"));
        MeTab.idle();
        // The check-bind response gives only the last four digits: 13800138000 gives 8000.
        assertEquals("8000", bound().getString("tel"));
        me.back();
        // After going back, the screen shows those digits after three asterisks and replaces the
        // bind button with the modify button.
        assertEquals("***8000", me.text(R.id.account_bind_phone));
        assertTrue(me.view(R.id.account_modify_bind_phone).isShown());
        assertFalse(me.view(R.id.account_do_bind_phone).isShown());

        // 修改: the bound phone is unbound, then the new one bound
        ArkPhoneChangeCompact.answerWith("13800138000");
        ArkPhoneBindingCompact.answerWith("13900139000");
        me.click(R.id.account_modify_bind_phone);
        ArkPhoneChangeCompact.enterCode(Backend.lastSmsCode("13800138000"));
        MeTab.idle();
        ArkPhoneBindingCompact.enterCode(Backend.lastSmsCode("13900139000"));
        MeTab.idle();
        assertEquals("9000", bound().getString("tel"));
        me.back();
        assertEquals("***9000", me.text(R.id.account_bind_phone));
    }
}
