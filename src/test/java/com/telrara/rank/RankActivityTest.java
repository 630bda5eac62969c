/*
 * Logs in through the MeTab helper, opens RankActivity and waits until its list has loaded the
 * user's two works. Tapping the first row opens a confirm dialog. Committing it should show a
 * toast and send a PUT to that work's top endpoint, which is checked among the requests Backend
 * has recorded.
 */
package com.telrara.rank;

import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.user.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Test
    public void listsTheUsersWorksAndPushesATappedOneToTheHotList() throws Exception {
        new MeTab().logIn("lv@example.com", "green123");
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.listview);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // RecyclerView binds rows only during layout, so the list is measured and laid out by hand
        // before a view holder can be fetched for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("蓝色心情", ((TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());

        first.itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_dialog_commit).performClick();
        idleUntil(() -> "作品已推上热门".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("作品已推上热门", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.received().stream().anyMatch(r -> r.startsWith("PUT service.example/v2/diy/d1/top")));
    }
}
