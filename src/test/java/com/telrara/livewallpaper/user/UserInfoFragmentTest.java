/*
 * Edits the profile through UserInfoFragment and checks both what reached the server and what the
 * me tab shows. It also checks that logging out from the profile ends the server session. Each
 * test registers its own account and logs in through MeTab before opening the profile.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    /**
     * Robolectric records which resource a drawable was created from, so the gender icon can be
     * compared by resource id.
     */
    private static int drawableRes(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void nameGenderAndDescriptionAreSavedOnTheServer() throws Exception {
        String id = MeTab.register("wang@example.com", "secret1", "小王");
        MeTab me = new MeTab().logIn("wang@example.com", "secret1");
        UserInfoFragment info = me.openProfile();

        TextView name = info.getView().findViewById(R.id.user_info_nickname_et);
        name.setText("老王");
        // Name and description each have their own finish button. Both are pressed before a single
        // idle, so both saves finish before gender is changed.
        info.getView().findViewById(R.id.user_info_modify_nickname_finish_tv).performClick();
        ((TextView) info.getView().findViewById(R.id.user_info_des_et)).setText("喜欢星空");
        info.getView().findViewById(R.id.user_info_des_finish_tv).performClick();
        MeTab.idle();
        info.getView().findViewById(R.id.user_info_sex_tv).performClick();
        // The gender picker is a dialog. Choosing female is expected to store gender "0" on the
        // server and to show the female_big icon on the tab.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_gender_female).performClick();
        MeTab.idle();

        JSONObject stored = MeTab.stored(id).getJSONObject("res").getJSONObject("user");
        assertEquals("老王", stored.getString("name"));
        assertEquals("喜欢星空", stored.getString("desc"));
        assertEquals("0", stored.getString("gender"));
        assertEquals("女", ((TextView) info.getView().findViewById(R.id.user_info_sex_tv)).getText().toString());
        assertEquals("老王", me.text(R.id.user_center_name));
        assertEquals(R.drawable.female_big, drawableRes(((ImageView) me.view(R.id.user_center_sex)).getDrawable()));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        MeTab.register("zhao@example.com", "secret1", "小赵");
        MeTab me = new MeTab().logIn("zhao@example.com", "secret1");
        // Read before logout so the ended session can still be sent to the server afterwards.
        String session = FloatApplication.getInstance().getSession();
        UserInfoFragment info = me.openProfile();

        info.getView().findViewById(R.id.user_info_exit_btn).performClick();
        // Logout asks for confirmation in a dialog, and its commit button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_commit).performClick();
        MeTab.idle();

        // the server no longer knows the session
        assertEquals(2, MeTab.server("GET", UrlUtil.getUserCheckBindPhone(), null, session).getInt("code"));
        assertEquals("未登录", me.text(R.id.user_center_name));
        assertTrue(me.view(R.id.user_center_login_btn).isShown());
    }
}
