/*
 * Tests the list adapter that puts ad rows between wallpaper rows. With six wallpapers, one column
 * and an ad interval of 2 there are three ads and six rows, nine in all, and each wallpaper
 * appears once and in order. Setting the interval to 0 after the adapter is attached removes the
 * ad rows from the list.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeaderAdListViewBaseAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Six beans with ids w0 to w5 and names in the same order, so the order shown can be checked.
     */
    private BaseHeaderAdListViewAdapter sixWallpapers() {
        List<WallpaperBean> data = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            WallpaperBean bean = new WallpaperBean();
            bean.set_id("w" + i);
            bean.setName("壁纸" + i);
            data.add(bean);
        }
        return new BaseHeaderAdListViewAdapter(app, data, new MyWallpaperDbAdapter(app));
    }

    @Test
    public void theRowsBetweenTheAdsShowEachWallpaperOnce() {
        BaseHeaderAdListViewAdapter adapter = sixWallpapers();
        adapter.setNumColumns(1);
        // an ad every two rows from the list ad offset, 0 without a server config
        adapter.setAdInterval(2);
        ListView list = new ListView(app);
        assertEquals(9, adapter.getCount());
        List<String> names = new ArrayList<>();
        // Traced: 0 ad, 1 and 2 the first two wallpapers, 3 ad, 4 and 5 the next two, 6 ad, 7 and
        // 8 the last two.
        for (int position : new int[]{1, 2, 4, 5, 7, 8}) { // the ads are at 0, 3 and 6
            TextView name = adapter.getView(position, null, list).findViewById(R.id.nameText);
            names.add(name.getText().toString());
        }
        assertEquals(List.of("壁纸0", "壁纸1", "壁纸2", "壁纸3", "壁纸4", "壁纸5"), names);
    }

    @Test
    public void anAdRowIsShownAndANewAdIntervalReachesTheList() {
        BaseHeaderAdListViewAdapter adapter = sixWallpapers();
        adapter.setNumColumns(1);
        adapter.setAdInterval(2);
        ListView list = new ListView(app);
        ViewGroup ad = (ViewGroup) adapter.getView(0, null, list);
        // Position 0 is an ad, and its first child must be visible.
        assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());

        list.setAdapter(adapter);
        assertEquals(9, list.getCount());
        // The ListView counts the new total of 6 only if the adapter tells it that its data
        // changed.
        adapter.setAdInterval(0);
        assertEquals(6, list.getCount());
    }
}
