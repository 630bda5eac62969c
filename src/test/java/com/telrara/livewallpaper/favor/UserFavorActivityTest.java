/*
 * Favours one video, one wallpaper and one avatar from their home tabs, then opens the user's
 * favourites screen. It checks that each of the three tabs lists exactly that item and that
 * tapping it starts the matching detail activity. Finally the avatar is unfavoured on its detail
 * screen, and after a pull-down refresh of the avatar tab the list is empty. id and ids read ids
 * across the four item types these lists hold.
 */
package com.telrara.livewallpaper.favor;

import static com.jaldanex.live.view.VideoWallpaperTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.wallpaper.WpDetailActivity;
import com.ixdetro.wallpaper.model.WpBean;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.view.DetailJaldaNexActivity;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.adapter.SmartFragmentStatePagerAdapter;
import com.telrara.livewallpaper.avatar.AvatarBean;
import com.telrara.livewallpaper.avatar.AvatarDetailActivity;
import com.telrara.livewallpaper.avatar.RcmdChildNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserFavorActivityTest {

    /**
     * Any item that is not one of the first three types is cast to RcmdChildNode, so another type
     * throws ClassCastException.
     */
    static String id(Object item) {
        return item instanceof ResourceBean ? ((ResourceBean) item).get_id()
                : item instanceof WpBean ? ((WpBean) item).id
                : item instanceof AvatarBean ? ((AvatarBean) item).getIdStr() : ((RcmdChildNode) item).id;
    }

    static List<String> ids(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object item : data(list)) {
            out.add(id(item));
        }
        return out;
    }

    /** On a bottom tab of the home screen, opens the item at a position of the list shown and favours it; gives its id. */
    static String favourFromTab(AwpHomeActivity home, int tab, int position, int favourButton) throws Exception {
        home.findViewById(tab).performClick();
        Screens.idle();
        // Screens.list takes the first shown, non-empty list under the home fragment, which
        // changes with the tab.
        RecyclerView list = Screens.list(home.getHomeFragment().getView());
        list.getChildAt(position).performClick();
        Activity detail = Screens.next(home);
        detail.findViewById(favourButton).performClick();
        Screens.idle();
        detail.finish();
        // The id is read from the adapter data at the tapped child index, which matches the
        // adapter position while the list is at its top.
        return id(data(list).get(position));
    }

    @Test
    public void eachTabListsTheFavouritesAddedOnTheDetailScreensAndLosesOneRemovedThere() throws Exception {
        Screens.logIn();
        AwpHomeActivity home = Screens.home();
        String video = favourFromTab(home, R.id.nav_jaldanex_view, 0, R.id.favorite_imagev);
        String wallpaper = favourFromTab(home, R.id.nav_store_view, 0, R.id.favor_iv);
        String avatar = favourFromTab(home, R.id.nav_novel_view, 1, R.id.iv_favor);

        home.findViewById(R.id.nav_user_view).performClick();
        Screens.idle();
        home.findViewById(R.id.user_center_store).performClick();
        UserFavorActivity favourites = Screens.next(home);
        SmartFragmentStatePagerAdapter tabs = (SmartFragmentStatePagerAdapter) ((ViewPager) favourites.findViewById(R.id.vPager)).getAdapter();
        // The three arrays run in parallel: header view, favoured id and expected detail class for
        // the same tab index.
        int[] headers = {R.id.vwpLayout, R.id.wpLayout, R.id.avatarLayout};
        String[] favoured = {video, wallpaper, avatar};
        Class<?>[] details = {DetailJaldaNexActivity.class, WpDetailActivity.class, AvatarDetailActivity.class};
        // Declared outside the loop so the last tab's list, the avatars, stays available below.
        RecyclerView list = null;
        for (int i = 0; i < 3; i++) {
            favourites.findViewById(headers[i]).performClick();
            Screens.idle();
            Fragment tab = tabs.getRegisteredFragment(i);
            list = tab.getView().findViewById(R.id.recyclerView);
            assertEquals(Collections.singletonList(favoured[i]), ids(list));
            list.getChildAt(0).performClick();
            // Only the started intent's class is checked here; the detail screen itself is not
            // built.
            assertEquals(details[i].getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        }

        // the avatar's detail screen shows it as a favourite; removed there, it is gone once the list is pulled down
        list.getChildAt(0).performClick();
        // The earlier tap's intent was consumed by the check above, so the list is tapped again
        // before Screens.next builds the screen.
        AvatarDetailActivity detail = Screens.next(favourites);
        assertTrue(detail.findViewById(R.id.iv_favor).isSelected());
        detail.findViewById(R.id.iv_favor).performClick();
        Screens.idle();
        detail.finish();
        // The swipe goes to the third tab's refresh layout, and data(list) below reads the same
        // RecyclerView after the refresh.
        pullDown(tabs.getRegisteredFragment(2).getView().findViewById(R.id.refreshLayout));
        Screens.idle();
        assertEquals(Collections.emptyList(), data(list));
    }

    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 60 and 400, then up at 400: a 390-pixel downward drag at x 100,
        // which the test relies on to start the refresh.
        for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // obtain takes down time, event time, action, x, y and meta state, and each event goes
            // straight to the layout rather than through the window.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, event[0], 100, event[1], 0));
        }
    }
}
