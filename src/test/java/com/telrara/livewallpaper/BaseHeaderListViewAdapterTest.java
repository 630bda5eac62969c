/*
 * Checks that a row built before setItemHeight picks up the new height when reused. Two wallpapers
 * in two columns make one row; the row is built, the height is set to 340, and the same row passed
 * back must have both cells at 524, the height the adapter gives for 340.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHeaderListViewAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewItemHeightReachesTheCellsAlreadyShown() {
        List<WallpaperBean> data = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WallpaperBean bean = new WallpaperBean();
            bean.set_id("w" + i);
            bean.setName("壁纸" + i);
            data.add(bean);
        }
        BaseHeaderListViewAdapter adapter = new BaseHeaderListViewAdapter(app, data, new MyWallpaperDbAdapter(app));
        adapter.setNumColumns(2);
        ListView list = new ListView(app);
        // the first row is built before the item height is set
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        adapter.setItemHeight(340);
        // The earlier row is passed back as convertView, as a ListView does when it recycles a
        // row.
        row = (ViewGroup) adapter.getView(0, row, list);
        assertEquals(524, row.getChildAt(0).getLayoutParams().height);
        assertEquals(524, row.getChildAt(1).getLayoutParams().height);
    }
}
