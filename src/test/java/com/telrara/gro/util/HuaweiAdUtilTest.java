package com.telrara.gro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.jaldanex.live.view.SplashActivity;
import com.telrara.gro.AdPlayListener;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.AwpHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * HuaweiAdUtil reads the channel once per process. Naming one more instrumented package gives
 * this test a Robolectric sandbox of its own, so the app starts here as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telrara.gro.util")
public class HuaweiAdUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The installed package as a packer leaves it for the huawei store: the channel in its zip comment. */
    private void installHuaweiPackage() throws Exception {
        File apk = new File(app.getCacheDir(), "huawei.apk");
        byte[] channel = "huawei".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(channel);
            out.write(new byte[]{(byte) channel.length, 0});
            out.write("ltlovezh".getBytes(StandardCharsets.UTF_8));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void huaweiSplashGoesThroughTheAdToolToTheHomeScreenAndSoDoTheHomeSlots() throws Exception {
        installHuaweiPackage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 华为渠道: 开屏走广告工具, 没有广告就进首页
        assertTrue(HuaweiAdUtil.isShowHuaweiAd);
        assertEquals(AwpHomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // 首页的广告位同样问广告工具: 激励视频没有广告, 调用方得到失败
        AwpHomeActivity home = Robolectric.buildActivity(AwpHomeActivity.class).setup().get();
        final boolean[] failed = {false};
        GroManager.getInstance().loadRewardAd(home, new AdPlayListener() {
            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdFail() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }
}
