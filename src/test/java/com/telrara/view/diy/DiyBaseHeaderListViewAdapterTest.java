package com.telrara.view.diy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyBaseHeaderListViewAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewItemHeightReachesTheRowsAlreadyShown() {
        List<DiyWallpaperBean> data = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DiyWallpaperBean bean = new DiyWallpaperBean();
            bean.setId("d" + i);
            bean.setName("作品" + i);
            data.add(bean);
        }
        DiyBaseHeaderListViewAdapter adapter = new DiyBaseHeaderListViewAdapter(app, data, new MyWallpaperDbAdapter(app));
        adapter.setNumColumns(2);
        ListView list = new ListView(app);
        // the first row is built before the item height is set
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        adapter.setItemHeight(340);
        row = (ViewGroup) adapter.getView(0, row, list);
        assertEquals(524, row.getChildAt(0).getLayoutParams().height);
        assertEquals(524, row.getChildAt(1).getLayoutParams().height);
    }
}
