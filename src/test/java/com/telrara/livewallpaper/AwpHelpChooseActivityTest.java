/*
 * Checks that both ways of setting the live wallpaper end at the system's live-wallpaper preview
 * for AwpService with the package path saved. One way goes through the help screen and its auto
 * button, the other calls gotoPreview directly. It also checks that gotoPreview opens nothing and
 * only shows a toast once the wallpaper is marked as started.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.telrara.livewallpaper.manager.SetLiveWallpaperManager;
import com.telrara.livewallpaper.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AwpHelpChooseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package path handed to every call; the preview check expects it back from PrefsUtil.
     */
    private final String path = Const.DIR.LOCAL + "/lwp-help.zip";
    /** The screen the user asks from (the callers are screens). */
    private final StarterActivity caller = Robolectric.buildActivity(StarterActivity.class).setup().get();

    /**
     * A preview must be the system's change-live-wallpaper action naming AwpService as the
     * component, and the package path must already be stored in the prefs when it is sent.
     */
    private void assertSystemPreviewOfAwpService(Intent preview) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, AwpService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(path, PrefsUtil.getLwpPath(app));
    }

    @Test
    public void theHelpScreenSendsThePackageToTheSystemPreviewOfAwpService() {
        AwpHelpChooseActivity.launchToSetWallpaper(caller, path);
        Intent help = shadowOf(caller).getNextStartedActivity();
        // The help screen is started by action only, so resolving that action through the package
        // manager checks that the manifest maps it to AwpHelpChooseActivity.
        assertEquals(AwpHelpChooseActivity.class.getName(),
                app.getPackageManager().resolveActivity(new Intent(help.getAction()), 0).activityInfo.name);

        // The help screen is built from the very intent launchToSetWallpaper sent, so it gets the
        // path as the caller passed it.
        AwpHelpChooseActivity activity = Robolectric.buildActivity(AwpHelpChooseActivity.class, help).setup().get();
        activity.findViewById(R.id.autoBtn).performClick();

        assertSystemPreviewOfAwpService(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gotoPreviewOpensTheSamePreviewUnlessTheWallpaperRunsAlready() {
        SetLiveWallpaperManager.getInstance().gotoPreview(caller, path, SetLiveWallpaperManager.PREVIEW, true);
        assertSystemPreviewOfAwpService(shadowOf(caller).getNextStartedActivity());

        // With the started flag set, gotoPreview starts no activity and only shows the
        // set_lwp_done toast.
        PrefsUtil.setLwpStarted(app, true);
        SetLiveWallpaperManager.getInstance().gotoPreview(caller, path, SetLiveWallpaperManager.PREVIEW, true);
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertEquals(app.getString(R.string.set_lwp_done), ShadowToast.getTextOfLatestToast());
    }
}
