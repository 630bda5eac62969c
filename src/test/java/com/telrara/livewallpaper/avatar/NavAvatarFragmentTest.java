/*
 * Checks the home screen's avatar tab: the contents of its four pager pages, and the paging of the
 * recommended page until the server returns an empty page. It also checks two top icons that
 * config switches reveal and that open WebActivity pages. shown turns any list's items into
 * comparable strings. recommendRequests counts recommend calls in Backend's request log, so paging
 * is measured as a difference.
 */
package com.telrara.livewallpaper.avatar;

import static com.jaldanex.live.view.VideoWallpaperTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.web.WebActivity;
import com.quarivik.dict.ConfigMapLoader;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.favor.Screens;
import com.telrara.livewallpaper.manager.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavAvatarFragmentTest {

    /** What a list shows: avatar ids, category names, section titles, "ad" for an ad cell. */
    static List<String> shown(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : data(list)) {
            // Types are checked in order, and any item of none of the four types falls through to
            // "ad".
            out.add(o instanceof AvatarBean ? ((AvatarBean) o).getIdStr()
                    : o instanceof AvatarCategoryBean ? ((AvatarCategoryBean) o).getName()
                    : o instanceof RcmdHeadNode ? ((RcmdHeadNode) o).title
                    : o instanceof RcmdChildNode ? ((RcmdChildNode) o).id : "ad");
        }
        return out;
    }

    private static long recommendRequests() {
        // Counts over the whole Backend log, so callers compare a count taken before with one
        // taken after.
        return Backend.received().stream().filter(r -> r.startsWith("GET service.avatar.example/v1/avatar/recommend")).count();
    }

    @Test
    public void theFourTabsShowTheServersAvatarsAndTheRecommendedOnesPageToTheEnd() throws Exception {
        // Taken before the home screen starts, so the recommend request made when it opens is
        // counted too.
        long before = recommendRequests();
        AwpHomeActivity home = Screens.home();

        assertEquals(Arrays.asList("a5", "a4", "a3", "a2", "a1"), shown(Screens.avatarTab(home, 0)));
        assertEquals(Arrays.asList("可爱", "风景", "酷炫"), shown(Screens.avatarTab(home, 2)));
        assertEquals(Arrays.asList("a3", "a1", "a5", "a2", "a4"), shown(Screens.avatarTab(home, 3)));

        RecyclerView recommended = Screens.avatarTab(home, 1);
        assertEquals("今日推荐", ((TextView) recommended.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Three scrolls to the end, one more than the two further pages need, so a request after
        // the empty page would raise the count below to 4.
        for (int i = 0; i < 3; i++) {
            recommended.scrollToPosition(recommended.getAdapter().getItemCount() - 1);
            Screens.idle();
        }
        // Seventeen entries: five section titles with their avatars, plus one ad cell after 酷炫头像's
        // avatars.
        assertEquals(Arrays.asList("今日推荐", "a3", "a1", "a5", "清新风景", "a2", "a5", "酷炫头像", "a3", "a4", "ad",
                "可爱萌系", "a1", "a4", "经典回顾", "a2", "a3"), shown(recommended));
        // two pages of four and one sections, then the empty page ends the paging
        assertEquals(3, recommendRequests() - before);
    }

    /** The avatar tab as the user opens it, after the splash has fetched the key/value config. */
    private static NavAvatarFragment avatarTab() throws Exception {
        // Loads the key/value config first, so the tab built below reads flags set through
        // Backend.kv.
        ConfigMapLoader.getInstance().getData();
        Screens.idle();
        AwpHomeActivity home = Screens.home();
        // The nav_novel_view tab is the one whose fragment getAvatarFragment then returns.
        home.findViewById(R.id.nav_novel_view).performClick();
        Screens.idle();
        return home.getNavManager().getAvatarFragment();
    }

    private static String opened(NavAvatarFragment tab, int icon) throws Exception {
        // The icon must be visible before it is tapped; the page it starts is built, and its
        // WebView's last loaded URL is returned.
        assertEquals(View.VISIBLE, tab.getView().findViewById(icon).getVisibility());
        tab.getView().findViewById(icon).performClick();
        WebActivity page = Screens.next(tab.getActivity());
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theRedPacketAndOnlineIconsShowWhenTheirConfigsAreOnAndOpenTheirPages() throws Exception {
        View top = avatarTab().getView();
        // With the default configs both icons are hidden.
        assertFalse(top.findViewById(R.id.online_ad_redpacket).isShown());
        assertFalse(top.findViewById(R.id.online_ad_icon_iv).isShown());

        // The online icon's config is a JSON string in prefs, and its url is the page the icon is
        // expected to open.
        PrefManager.getInstance().setStringToPrefs(RuntimeEnvironment.getApplication(), "online_top_op_ad_online_cfg",
                "{\"open\":true,\"url\":\"http://s.example/web_html/home_float.html\",\"icon\":\"http://img0.cdn.example/media/red.jpg\"}");
        Backend.kv("ad_dialog_enable", "true");
        NavAvatarFragment tab;
        // The finally turns ad_dialog_enable off again and reloads the config, so later tests see
        // the flag off even if building the tab fails.
        try {
            tab = avatarTab();
        } finally {
            Backend.kv("ad_dialog_enable", "false");
            ConfigMapLoader.getInstance().getData();
        }
        assertEquals("http://s.example/web_html/red_packet.html", opened(tab, R.id.online_ad_redpacket));
        assertEquals("http://s.example/web_html/home_float.html", opened(tab, R.id.online_ad_icon_iv));
    }
}
