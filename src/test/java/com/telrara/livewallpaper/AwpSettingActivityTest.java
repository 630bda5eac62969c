/*
 * Walks the settings screen in one test, one button at a time. Clearing the cache deletes the
 * preview and downloaded videos but keeps the file whose path is stored under live_mp4_key. Each
 * other button is checked through what Robolectric records: the market intent for rating, the
 * share popup for recommending, a WebActivity with the protocol page in key_url, and the about
 * activity.
 */
package com.telrara.livewallpaper;

import static com.telrara.livewallpaper.user.MeTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.ixdetro.picasso.view.common.ShareMenuLayout;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AwpSettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static File file(String dir, String name) throws Exception {
        // Makes the parent folders and an empty file; createNewFile just returns false when the
        // file already exists, so a rerun still works.
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void clearCacheRateShareProtocolAndAbout() throws Exception {
        // The database library is initialised before the activity is built.
        LitePal.initialize(app);
        File preview = file(Const.DIR.PREVIEW_VIDEO, "v1.mp4");
        File downloaded = file(Const.DIR.DOWNLOAD_VIDEO, "0123456789abcdef01234567.mp4");
        File wallpaper = file(Const.DIR.DOWNLOAD_VIDEO, "76543210fedcba9876543210.mp4");
        // Marks this file as the current wallpaper video, which the cache clearing must spare
        // while deleting the other download.
        PrefUtil.putString(app, "live_mp4_key", wallpaper.getAbsolutePath());
        AwpSettingActivity activity = Robolectric.buildActivity(AwpSettingActivity.class, new Intent(app, AwpSettingActivity.class)).setup().get();

        activity.findViewById(R.id.clear_cache_rl).performClick();
        // Waits for the clearing to finish before the files and the toast are checked.
        idle();
        assertFalse(preview.exists());
        assertFalse(downloaded.exists());
        assertTrue(wallpaper.exists());
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rate).performClick();
        // getNextStartedActivity takes each started intent off the queue, so every later call sees
        // only what the following click started.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.telrara.livewallpaper", market.getDataString());

        activity.findViewById(R.id.recommend).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(menu.getContentView() instanceof ShareMenuLayout);
        // Closed before the next button is clicked.
        menu.dismiss();

        activity.findViewById(R.id.user_protocol_rl).performClick();
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals("http://s.example/web_html/livewp_service_protocol.html", protocol.getStringExtra("key_url"));

        activity.findViewById(R.id.about).performClick();
        assertEquals(AwpAboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
