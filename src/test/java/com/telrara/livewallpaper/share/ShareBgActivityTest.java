/*
 * Checks the wallpaper share screen. The share helper launches it through ShareBgActivity.launch
 * with a title, a text, an image path and a target url. With a real image it opens the share panel
 * once: the panel's WeiXinShareContent entry carries the title, the text and the url. When the
 * screen's window loses focus and then gets it back, the screen finishes after a short delay. A
 * path with no file is answered with a toast.
 */
package com.telrara.livewallpaper.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareBgActivityTest {

    /**
     * launch only queues the intent on a plain caller activity; the screen is built from that
     * intent and set up, and the controller is returned so window focus can be driven.
     */
    private ActivityController<ShareBgActivity> share(String path) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBgActivity.launch(caller, "蓝色海洋", "好看的壁纸", path, "http://www.share-site.example/weixin/live.html");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ShareBgActivity.class, intent).setup();
    }

    @Test
    public void opensThePanelOnceWithTheWallpaperAndClosesWhenThePanelDoes() throws Exception {
        File image = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 90 by 160 JPEG, so the screen finds a decodable image at the path.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The count of panels opened so far; the service's list is read again later, and it must
        // have grown by exactly one.
        int opened = UMSocialService.openedPanels().size();
        ActivityController<ShareBgActivity> controller = share(image.getPath());
        // A layout pass is requested and the looper idled before checking; the panel is expected
        // to be open only after that.
        controller.get().findViewById(com.telrara.livewallpaper.R.id.root).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();

        List<List<BaseShareContent>> panels = UMSocialService.openedPanels();
        assertEquals(opened + 1, panels.size());
        BaseShareContent weixin = null;
        // The last opened panel is searched for the WeiXinShareContent entry, and the last such
        // entry is kept.
        for (BaseShareContent c : panels.get(panels.size() - 1)) {
            if (c instanceof WeiXinShareContent) {
                weixin = c;
            }
        }
        assertEquals("蓝色海洋", weixin.getTitle());
        assertEquals("好看的壁纸", weixin.getShareContent());
        assertEquals("http://www.share-site.example/weixin/live.html", weixin.getTargetUrl());

        // the panel takes the focus, then is closed
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aMissingImageIsTold() {
        // The path has no file; the toast is shown once the looper is idled.
        share("/nowhere/share.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享的图片不存在", ShadowToast.getTextOfLatestToast());
    }
}
