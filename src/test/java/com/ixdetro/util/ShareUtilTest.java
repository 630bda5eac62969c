/*
 * Opens AwpSettingActivity's share menu, picks each target by its visible label and checks the
 * toast the pick produces. The last target shows no toast and instead starts a chooser around an
 * ACTION_SEND that carries text and an image. Setup order matters: external storage is marked
 * mounted, and both Const.DIR.APP and MeTab's file provider roots are reset because they are
 * static and may hold values from an earlier test. The Weibo helper is then initialised as the
 * app's start would do. The shared image ends up as share_temp.jpg in that app folder.
 */
package com.ixdetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpSettingActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.user.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the settings' share menu and picks a target by its label; returns what the user is told. */
    private String share(AwpSettingActivity settings, String target) throws InterruptedException {
        settings.findViewById(R.id.recommend).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ShadowToast.reset();
        find(menu.getContentView(), target).performClick();
        MeTab.idle();
        assertFalse(menu.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the label. It
     * returns null if none matches, and the caller's performClick then throws a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachTargetGoesToItsStandInOtherToTheChooser() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as in a new process with storage mounted (an earlier test's run may have set the folder)
        Const.DIR.APP = app.getExternalFilesDir(null).getAbsolutePath();
        // and with no file provider roots kept from an earlier test's storage
        MeTab.forgetFileProviderRoots();
        AwpSettingActivity settings = Robolectric.buildActivity(AwpSettingActivity.class, new Intent(app, AwpSettingActivity.class)).setup().get();
        // as the splash did at the start
        WeiBoUtil.getInstance().initWeibo(settings);

        assertEquals("未安装新浪微博客户端", share(settings, "新浪微博"));
        assertEquals("本地无微信，无法分享！", share(settings, "微信好友"));
        assertEquals("本地无微信，无法分享！", share(settings, "朋友圈"));
        assertEquals("分享已取消", share(settings, "QQ"));
        assertEquals("分享已取消", share(settings, "QQ空间"));

        // This is the only pick that shows no toast; it starts the chooser that is inspected next.
        assertNull(share(settings, "更多"));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("推荐一款好玩的动态壁纸应用给你\nhttp://www.example/weixin/live.html", send.getStringExtra(Intent.EXTRA_TEXT));
        // the app's logo, fetched from the server
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri ends with the file name that is then checked on disk in the app folder.
        assertTrue(image.toString().endsWith("/share_temp.jpg"));
        assertEquals(198, new File(Const.DIR.APP, "share_temp.jpg").length());
    }
}
