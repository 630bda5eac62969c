package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdetro.wallpaper.NavWpFragment;
import com.ixdetro.wallpaper.WpLocalFragment;
import com.jaldanex.live.view.JaldaNexLocalFragment;
import com.jaldanex.live.view.JaldaNexLocalSetActivity;
import com.jaldanex.live.view.NavVideoFragment;
import com.telrara.livewallpaper.avatar.NavAvatarFragment;
import com.telrara.livewallpaper.fb.ConversationActivity;
import com.telrara.livewallpaper.user.UserCenterFragment;

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AwpHomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the home screen as SplashActivity does, after its set-up, and lets the backend's answers arrive. */
    private ActivityController<AwpHomeActivity> start() throws InterruptedException {
        LitePal.initialize(app);
        ActivityController<AwpHomeActivity> controller =
                Robolectric.buildActivity(AwpHomeActivity.class, new Intent(app, AwpHomeActivity.class)).setup();
        idle();
        return controller;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The tab shown: the child fragment of HomeContentFragment that is added and not hidden. */
    private static Class<?> shownTab(AwpHomeActivity activity) {
        Fragment tab = shownFragment(activity);
        return tab == null ? null : tab.getClass();
    }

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
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        RecyclerView list = find(shownFragment(activity).getView());
        return list == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> content(AwpHomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_content).getClass();
    }

    private static void click(AwpHomeActivity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void firstOpenShowsTheAvatarTabLaterOpensTheVideoTab() throws Exception {
        ActivityController<AwpHomeActivity> first = start();
        assertEquals(NavAvatarFragment.class, shownTab(first.get()));
        first.pause().stop().destroy();

        assertEquals(NavVideoFragment.class, shownTab(start().get()));
    }

    @Test
    public void bottomTabsBackAndTwoPressQuit() throws Exception {
        AwpHomeActivity activity = start().get();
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
        AwpHomeActivity activity = start().get();
        View menu = activity.findViewById(R.id.menu);
        assertFalse(menu.isShown());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isShown());

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isShown());
    }

    @Test
    public void sideMenuItemsOpenTheirScreens() throws Exception {
        AwpHomeActivity activity = start().get();

        click(activity, R.id.sm_search_tv);
        assertEquals(VwpSearchFragment.class, content(activity));
        click(activity, R.id.sm_home_tv);
        assertEquals(HomeContentFragment.class, content(activity));
        click(activity, R.id.sm_jaldanex_local_tv);
        assertEquals(JaldaNexLocalFragment.class, content(activity));
        click(activity, R.id.sm_wp_local_tv);
        assertEquals(WpLocalFragment.class, content(activity));

        assertStarts(activity, R.id.jaldanex_setting_tv, JaldaNexLocalSetActivity.class);
        assertStarts(activity, R.id.sm_help_tv, AwpHelpActivityFaq.class);
        assertStarts(activity, R.id.sm_setting_tv, AwpSettingActivity.class);
        assertStarts(activity, R.id.sm_feedback_tv, ConversationActivity.class);
    }

    private static void assertStarts(AwpHomeActivity activity, int id, Class<?> screen) throws InterruptedException {
        click(activity, id);
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
