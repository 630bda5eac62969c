package com.telrara.livewallpaper.favor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.avatar.MainFragmentAdapter;
import com.telrara.livewallpaper.user.UserOuterActivity;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * What the avatar and favourite tests do as a user: log in, start the home screen, follow the
 * screen that a tap starts, and read the lists shown.
 */
public class Screens {
    private static final Application app = RuntimeEnvironment.getApplication();

    /** Lets the backend's answers and the main looper's posted work run. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Registers a new account on the app's register page, which then logs in with it. */
    public static void logIn() throws InterruptedException {
        Activity page = Robolectric.buildActivity(UserOuterActivity.class,
                new Intent(app, UserOuterActivity.class).putExtra("Index", UserOuterActivity.PAGE_REG)).setup().get();
        ((EditText) page.findViewById(R.id.user_reg_mail_et)).setText("fan" + System.nanoTime() + "@mail.example");
        ((EditText) page.findViewById(R.id.user_reg_nickname_et)).setText("收藏者");
        ((EditText) page.findViewById(R.id.user_reg_pwd_et)).setText("secret1");
        page.findViewById(R.id.user_reg_btn).performClick();
        idle();
    }

    /** The home screen, as SplashActivity starts it after its set-up. */
    public static AwpHomeActivity home() throws InterruptedException {
        LitePal.initialize(app);
        FileDownloader.setup(app);
        // Robolectric binds no service by itself: the downloader's service answers as the system would bind it
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(service));
        AwpHomeActivity home = Robolectric.buildActivity(AwpHomeActivity.class, new Intent(app, AwpHomeActivity.class)).setup().get();
        idle();
        return home;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }

    /** The first list on screen under the view that shows items. */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the avatar tab's page at a position (0 newest, 1 recommended, 2 categories, 3 hot). */
    public static RecyclerView avatarTab(AwpHomeActivity home, int position) {
        Fragment page = ((MainFragmentAdapter) ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
        return page.getView().findViewById(R.id.recyclerView);
    }

    public static List<?> items(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The ids of the logged-in user's favourites of a type, as the server keeps them. */
    public static List<?> serverFavourites(String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.wallpaper.example/" + type + "/favorall").openConnection();
        c.setRequestProperty("X-Transmission-Session-Id", FloatApplication.getInstance().getSession());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, FavorResult.class).getRes();
        }
    }
}
