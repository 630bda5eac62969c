/*
 * Checks that DiyBaseHeaderListViewAdapter, laying out wallpaper beans three to a row, resizes and
 * repads the cells it reuses. Six beans make two rows. Row 0 is built before any item height is
 * set and is then handed back as the convertView for row 1.
 */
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
    public void aReusedRowTakesTheCurrentHeightAndThePaddingOfItsPositions() {
        List<DiyWallpaperBean> data = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            DiyWallpaperBean bean = new DiyWallpaperBean();
            bean.setId("d" + i);
            bean.setName("作品" + i);
            data.add(bean);
        }
        DiyBaseHeaderListViewAdapter adapter = new DiyBaseHeaderListViewAdapter(app, data, new MyWallpaperDbAdapter(app));
        adapter.setNumColumns(3);
        adapter.setSpacingSize(20);
        ListView list = new ListView(app);
        // the first row is built before the item height is set
        ViewGroup row = (ViewGroup) adapter.getView(0, null, list);
        adapter.setItemHeight(340);
        // the second row, 3 to 5, reuses the cells of 0 to 2
        row = (ViewGroup) adapter.getView(1, row, list);
        // The reused cells must carry the height that follows from the 340 set afterwards, not
        // what they had when row 0 was built. Their left padding is checked too, and the two
        // columns are expected to differ.
        assertEquals(524, row.getChildAt(0).getLayoutParams().height);
        assertEquals(524, row.getChildAt(1).getLayoutParams().height);
        assertEquals(10, row.getChildAt(0).getPaddingLeft());
        assertEquals(14, row.getChildAt(1).getPaddingLeft());
    }
}
