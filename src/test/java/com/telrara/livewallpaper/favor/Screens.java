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

import com.google.gson.Gson;
import com.jaldanex.live.view.VideoWallpaperTest;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.avatar.MainFragmentAdapter;
import com.telrara.livewallpaper.user.MeTab;
import com.telrara.livewallpaper.user.UserOuterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The home screen, as SplashActivity starts it after its set-up, once its lists have arrived. */
    public static AwpHomeActivity home() throws InterruptedException {
        AwpHomeActivity home = VideoWallpaperTest.startHome();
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

    /** The ids of the logged-in user's favourites of a type, as the server keeps them. */
    public static List<?> serverFavourites(String type) throws Exception {
        String url = "https://api.wallpaper.example/" + type + "/favorall";
        return new Gson().fromJson(MeTab.server("GET", url, null, FloatApplication.getInstance().getSession()).toString(),
                FavorResult.class).getRes();
    }
}
