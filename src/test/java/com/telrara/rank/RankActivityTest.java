package com.telrara.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.UserBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    /** Logs in on the server as the user a test account belongs to, and keeps the session in the app. */
    private static void login(String email, String passwd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Const.URL.User.LOGIN).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("email=" + email + "&passwd=" + passwd).getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            body = s.useDelimiter("\\A").next();
        }
        UserBean user = UserBean.readString(body);
        FloatApplication.getInstance().setUserLoginIn(user, conn.getHeaderField("X-Transmission-Session-Id"));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheUsersWorksAndPushesATappedOneToTheHotList() throws Exception {
        login("lv@example.com", "green123");
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("蓝色心情", ((TextView) first.itemView.findViewById(R.id.tv_name)).getText().toString());

        first.itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_dialog_commit).performClick();
        waitFor(() -> "作品已推上热门".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("作品已推上热门", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.received().stream().anyMatch(r -> r.startsWith("PUT service.example/v2/diy/d1/top")));
    }
}
