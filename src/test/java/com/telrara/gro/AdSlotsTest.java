/*
 * Tests that ad slots stay empty without breaking the screens around them. In the video list, the
 * native ad cell after every 12 videos has an empty container while ordinary cells keep their
 * covers. On the "me" tab, the banner container stays visible but empty while the logged-out page
 * shows. A GroManager that is never bound to a home screen adds nothing for banner, native or
 * interstitial requests. The taller h1200dp screen makes the first page lay out enough cells for
 * the ad position to have a view holder.
 */
package com.telrara.gro;

import static com.jaldanex.live.view.VideoWallpaperTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanex.live.model.ResourceBean;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

// a screen tall enough for the first page's cells
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AdSlotsTest {

    @Test
    public void theVideoListsNativeCellsAndTheMeTabsBannerStayEmptyWhileTheirContentShows() throws Exception {
        // Screens.home gives a started home screen; Screens.idle and Screens.list are used below
        // to settle the looper and find the list.
        AwpHomeActivity home = Screens.home();

        // 视频列表: 每 12 个视频后一个广告格, 广告工具没有广告, 格子空着, 视频照常显示
        home.findViewById(R.id.nav_jaldanex_view).performClick();
        Screens.idle();
        RecyclerView list = Screens.list(home.getWindow().getDecorView());
        List<?> items = data(list);
        // Index 12 is the first ad slot: 12 videos at indices 0 to 11, then the slot.
        int ad = 12;
        assertTrue(items.size() > ad);
        assertTrue(((ResourceBean) items.get(ad)).isNativeAd);
        // The ad cell's container exists but has no children, because the ad tool supplies no ad.
        ViewGroup adCell = (ViewGroup) list.findViewHolderForAdapterPosition(ad).itemView.findViewById(R.id.ad_container);
        assertEquals(0, adCell.getChildCount());
        // The video just before the slot still has its cover view, which shows that the ad slot
        // did not disturb the ordinary cells.
        assertNotNull(list.findViewHolderForAdapterPosition(ad - 1).itemView.findViewById(R.id.cover_imgv));

        // "我的": 未登录的页面照常显示, 横幅位空着
        home.findViewById(R.id.nav_user_view).performClick();
        Screens.idle();
        assertEquals("未登录", ((TextView) home.findViewById(R.id.user_center_name)).getText().toString());
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    /** A screen restored after the process died asks for its slots before any home screen bound GroManager. */
    @Test
    public void slotsAskedBeforeTheHomeScreenBindsShowNothing() {
        // The activity is only created and not set up, as for a screen being restored before
        // anything else has run.
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        FrameLayout container = new FrameLayout(screen);
        // A GroManager built directly has not been bound by any home screen.
        GroManager unbound = new GroManager();
        unbound.loadBannerView(screen, container);
        unbound.loadNativeView(screen, container);
        unbound.loadInterstitialAd(screen);
        // None of the three calls adds a view or throws, and the container stays empty.
        assertEquals(0, container.getChildCount());
    }
}
