/*
 * Drives the video-wallpaper search from the home screen's side menu through to the result screen.
 * On the home screen it checks that a second tap adds no back-stack entry, that the server's hot
 * keys are shown and cached in prefs, that an empty query only toasts, and that tag taps fill a
 * history of five entries that can be cleared. The intent from the typed search then starts
 * VwpSearchResultActivity, and three queries check its grid, the paging requests in Backend's log
 * and the empty state.
 */
package com.telrara.livewallpaper;

import static com.telrara.livewallpaper.user.MeTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.view.DetailJaldaNexActivity;
import com.ixdetro.util.PrefUtil;
import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.user.MeTab;
import com.telrara.livewallpaper.utils.HistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VwpSearchFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the names from the grid's BaseQuickAdapter data, casting every item to ResourceBean.
     */
    private static List<String> names(VwpSearchResultActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            names.add(((ResourceBean) o).getName());
        }
        return names;
    }

    /** The last two searches the server received. */
    private static List<String> lastSearches() {
        List<String> searches = new ArrayList<>();
        for (String r : Backend.received()) {
            // Keeps only search GETs and cuts each line at its first brace, leaving the query text
            // such as {key=动漫, version=2, skip=0, limit=30}.
            if (r.startsWith("GET service.jaldanex.example/v1/search ")) {
                searches.add(r.substring(r.indexOf('{')));
            }
        }
        // Needs at least two recorded searches; with fewer, subList throws.
        return searches.subList(searches.size() - 2, searches.size());
    }

    @Test
    public void searchFromTheSideMenu() throws Exception {
        ActivityController<AwpHomeActivity> controller = MeTab.startHome();
        AwpHomeActivity home = controller.get();
        home.findViewById(R.id.sm_search_tv).performClick();
        idle();
        // a second tap on search stacks no second page
        int stack = home.getSupportFragmentManager().getBackStackEntryCount();
        home.findViewById(R.id.sm_search_tv).performClick();
        idle();
        assertEquals(stack, home.getSupportFragmentManager().getBackStackEntryCount());

        // the server's hot keys, cached
        FlowLayout tags = home.findViewById(R.id.flowlayout);
        // Five tags come from the server, and the cached string puts a comma after each one, the
        // last included.
        assertEquals(5, tags.getChildCount());
        assertEquals("海洋", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("海洋,星空,动漫,晚霞,森林,", PrefUtil.getString(app, "hotTagString", ""));

        // an empty query
        home.findViewById(R.id.searchBtn).performClick();
        // An empty search box only toasts the not-found text and starts nothing.
        assertEquals(app.getString(R.string.not_found_lable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.searchEdit)).setText("动漫");
        home.findViewById(R.id.searchBtn).performClick();
        // The intent is kept and started by hand later, because Robolectric only records started
        // activities.
        Intent search = shadowOf(home).getNextStartedActivity();
        // Six taps over five tags, the sixth on 海洋 again, so the five latest searches, latest
        // first, are 海洋, 森林, 晚霞, 动漫, 星空, as the history checks below read.
        for (int i = 0; i < 6; i++) {
            tags.getChildAt(i % 5).performClick();
        }
        // the history: the five latest, the latest first
        controller.pause().resume();
        ListView history = home.findViewById(R.id.history_list);
        assertEquals(5, history.getAdapter().getCount());
        assertEquals("海洋", history.getAdapter().getItem(0));
        assertEquals("星空", history.getAdapter().getItem(4));
        home.findViewById(R.id.clear_history_layout).performClick();
        assertEquals(0, history.getAdapter().getCount());
        // Clearing empties both the shown list and the stored history file.
        assertTrue(HistoryManager.getHistoryFromFile(app).isEmpty());

        // The result screen is built from the intent the home screen started for 动漫.
        VwpSearchResultActivity result = Robolectric.buildActivity(VwpSearchResultActivity.class, search).setup().get();
        idle();
        assertEquals(List.of("动漫少女", "动漫城市"), names(result));
        // the short first page is the last: the next page comes back empty
        assertEquals(List.of("{key=动漫, version=2, skip=0, limit=30}", "{key=动漫, version=2, skip=1, limit=30}"), lastSearches());

        RecyclerView grid = result.findViewById(R.id.recyclerView);
        // The second result's cell opens the video detail screen.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(DetailJaldaNexActivity.class.getName(), detail.getComponent().getClassName());

        // a new search refreshes from the first page
        EditText input = result.findViewById(R.id.search_input_et);
        // A new query starts again at skip 0 rather than continuing the previous search's paging.
        input.setText("星空");
        result.findViewById(R.id.searchBtn).performClick();
        idle();
        assertEquals(List.of("星空银河"), names(result));
        assertEquals(List.of("{key=星空, version=2, skip=0, limit=30}", "{key=星空, version=2, skip=1, limit=30}"), lastSearches());

        input.setText("沙漠");
        result.findViewById(R.id.searchBtn).performClick();
        idle();
        // A query with no results leaves the grid empty and shows the not-found label in tvEmpty.
        assertTrue(names(result).isEmpty());
        TextView empty = result.findViewById(R.id.tvEmpty);
        assertTrue(empty.isShown());
        assertEquals(app.getString(R.string.not_found_lable), empty.getText().toString());
    }
}
