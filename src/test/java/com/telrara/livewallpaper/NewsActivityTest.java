/*
 * Opens the news screen and waits for its list to fill. It lays the list out so the second item's
 * title and source can be read, then checks that tapping that item starts AwpWebViewActivity with
 * the page in the "url" extra.
 */
package com.telrara.livewallpaper;

import static com.telrara.livewallpaper.user.MeTab.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void listsTheServersNewsAndOpensATappedOneInTheBrowser() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("热点新闻", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.listview);
        // The items arrive after setup, so the test idles until the adapter has any; checking the
        // count earlier would see zero.
        idleUntil(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Without measure and layout the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would give null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("星空系列动态壁纸上线", ((TextView) second.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("壁纸日报", ((TextView) second.itemView.findViewById(R.id.source)).getText().toString());

        second.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AwpWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://news.service.example/web_html/news.html", started.getStringExtra("url"));
    }
}
