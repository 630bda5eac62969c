/*
 * Drives the home screen through its bottom tabs, Back key, menu key and side menu, and checks
 * which fragment or activity each action shows. Helpers find the shown tab as the first child
 * fragment of the home fragment that is added and not hidden. They count its list items after the
 * backend has answered, and read the fragment that fills home_content. Started activities are read
 * from the shadow's queue, and each click is followed by an idle so posted work runs before the
 * asserts.
 */
package com.telrara.livewallpaper;

import static com.jaldanex.live.view.VideoWallpaperTest.data;
import static com.telrara.livewallpaper.user.MeTab.idle;
import static com.telrara.livewallpaper.user.MeTab.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.wallpaper.NavWpFragment;
import com.ixdetro.wallpaper.WpLocalFragment;
import com.jaldanex.live.view.JaldaNexLocalFragment;
import com.jaldanex.live.view.JaldaNexLocalSetActivity;
import com.jaldanex.live.view.NavVideoFragment;
import com.telrara.livewallpaper.avatar.NavAvatarFragment;
import com.telrara.livewallpaper.fb.ConversationActivity;
import com.telrara.livewallpaper.favor.Screens;
import com.telrara.livewallpaper.user.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AwpHomeActivityTest {

    /** The tab shown: the child fragment of HomeContentFragment that is added and not hidden. */
    private static Class<?> shownTab(AwpHomeActivity activity) {
        Fragment tab = shownFragment(activity);
        return tab == null ? null : tab.getClass();
    }

    /**
     * Returns the first child fragment that is added and not hidden, or null if none is; the
     * helpers above assume only one tab is visible at a time.
     */
    private static Fragment shownFragment(AwpHomeActivity activity) {
        for (Fragment f : activity.getHomeFragment().getChildFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Items (not header, footer or load-more rows) in the shown tab's list, once the list has asked the backend (its first refresh waits a second). */
    private static int listItems(AwpHomeActivity activity) throws InterruptedException {
        // Screens.idle waits long enough for the list's first refresh, which is delayed by a
        // second, to reach the backend and come back.
        Screens.idle();
        RecyclerView list = Screens.list(shownFragment(activity).getView());
        // A tab without a RecyclerView, or with none found, counts as 0 items.
        return list == null ? 0 : data(list).size();
    }

    private static Class<?> content(AwpHomeActivity activity) {
        // The side menu replaces the whole fragment in home_content, so the screen is checked
        // there rather than among the tabs.
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_content).getClass();
    }

    private static void click(AwpHomeActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted fragment transactions and loads finish before the
        // caller asserts.
        idle();
    }

    @Test
    public void firstOpenShowsTheAvatarTabLaterOpensTheVideoTab() throws Exception {
        // The first start after install shows the avatar tab. The activity is then taken down
        // fully, and a second start shows the video tab, so the first-open choice is made only
        // once.
        ActivityController<AwpHomeActivity> first = startHome();
        assertEquals(NavAvatarFragment.class, shownTab(first.get()));
        first.pause().stop().destroy();

        assertEquals(NavVideoFragment.class, shownTab(startHome().get()));
    }

    @Test
    public void bottomTabsBackAndTwoPressQuit() throws Exception {
        AwpHomeActivity activity = startHome().get();
        // The video tab, the one shown on this start, has items loaded from the backend before any
        // tab is changed.
        assertTrue(listItems(activity) > 0);
        click(activity, R.id.nav_store_view);
        assertEquals(NavWpFragment.class, shownTab(activity));
        assertTrue(listItems(activity) > 0);
        click(activity, R.id.nav_user_view);
        assertEquals(UserCenterFragment.class, shownTab(activity));
        click(activity, R.id.nav_novel_view);
        assertEquals(NavAvatarFragment.class, shownTab(activity));
        click(activity, R.id.nav_jaldanex_view);
        assertEquals(NavVideoFragment.class, shownTab(activity));
        assertTrue(listItems(activity) > 0);

        // Back on another tab goes to the video tab
        click(activity, R.id.nav_user_view);
        // Back on any tab other than video returns to the video tab instead of leaving the
        // activity.
        activity.onBackPressed();
        idle();
        assertEquals(NavVideoFragment.class, shownTab(activity));
        assertFalse(activity.isFinishing());

        // on the video tab, the first Back asks, the second quits
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyOpensAndClosesTheSideMenu() throws Exception {
        AwpHomeActivity activity = startHome().get();
        View menu = activity.findViewById(R.id.menu);
        assertFalse(menu.isShown());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Runs main-looper tasks due within the next second, so a delayed opening or closing of
        // the side menu has finished before isShown is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isShown());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isShown());
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() throws Exception {
        AwpHomeActivity activity = startHome().get();

        click(activity, R.id.sm_search_tv);
        assertEquals(VwpSearchFragment.class, content(activity));
        click(activity, R.id.sm_home_tv);
        assertEquals(HomeContentFragment.class, content(activity));
        click(activity, R.id.sm_jaldanex_local_tv);
        assertEquals(JaldaNexLocalFragment.class, content(activity));
        click(activity, R.id.sm_wp_local_tv);
        assertEquals(WpLocalFragment.class, content(activity));

        // Side-menu items from here on start activities instead of swapping the content fragment.
        assertStarts(activity, R.id.jaldanex_setting_tv, JaldaNexLocalSetActivity.class);
        assertStarts(activity, R.id.sm_help_tv, AwpHelpActivityFaq.class);
        assertStarts(activity, R.id.sm_setting_tv, AwpSettingActivity.class);
        assertStarts(activity, R.id.sm_feedback_tv, ConversationActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks only the activity
     * started by this click.
     */
    private static void assertStarts(AwpHomeActivity activity, int id, Class<?> screen) throws InterruptedException {
        click(activity, id);
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
