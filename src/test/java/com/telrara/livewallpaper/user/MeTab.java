package com.telrara.livewallpaper.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The home screen opened on its "me" tab (UserCenterFragment) as a user reaches it, for the account
 * tests; the account server as seen from outside the app; and the home start and waits that other
 * tests share.
 */
public class MeTab {
    public final ActivityController<AwpHomeActivity> controller;
    public final AwpHomeActivity home;

    public MeTab() throws InterruptedException {
        controller = startHome();
        home = controller.get();
        home.findViewById(R.id.nav_user_view).performClick();
        idle();
    }

    /** Starts the home screen as SplashActivity does, after its set-up, and lets the backend's answers arrive. */
    public static ActivityController<AwpHomeActivity> startHome() throws InterruptedException {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        ActivityController<AwpHomeActivity> controller = Robolectric.buildActivity(AwpHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AwpHomeActivity.class)).setup();
        idle();
        return controller;
    }

    /** Logs in from the tab with email and password, as a user does, and comes back to the tab. */
    public MeTab logIn(String email, String password) throws InterruptedException {
        click(R.id.user_center_login_btn);
        UserOuterActivity outer = follow(home, UserOuterActivity.class);
        ((CheckBox) outer.findViewById(R.id.cb_user)).setChecked(true);
        type(outer, R.id.user_login_mail_et, email);
        type(outer, R.id.user_login_pwd_et, password);
        outer.findViewById(R.id.user_login_btn).performClick();
        idle();
        back();
        return this;
    }

    /** Back on the home screen after another screen closed. */
    public void back() throws InterruptedException {
        controller.pause().resume();
        idle();
    }

    public UserCenterFragment fragment() {
        return home.getNavManager().getNavUserFragment();
    }

    public View view(int id) {
        return fragment().getView().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public void click(int id) throws InterruptedException {
        view(id).performClick();
        idle();
    }

    /** The profile screen that the tab's 编辑资料 opens. */
    public UserInfoFragment openProfile() throws InterruptedException {
        click(R.id.user_center_goto_info_btn);
        return (UserInfoFragment) home.getSupportFragmentManager().findFragmentByTag("UserInfoFragment");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Builds and shows the activity that from started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started, but " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric gives each test a new data folder, while FileProvider keeps the folders of the
     * first test that used it: they are forgotten here.
     */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Lets the requests on their way finish and their answers arrive. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper's posted work and the answers on their way run until done holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A new account on the server, as if made earlier; its id. */
    public static String register(String email, String password, String name) throws Exception {
        String form = "email=" + URLEncoder.encode(email, "UTF-8") + "&passwd=" + URLEncoder.encode(password, "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&gender=1";
        return server("POST", Const.URL.User.REGISTER, form, null).getJSONObject("res").getJSONObject("user").getString("id");
    }

    /** The user's profile as the server keeps it. */
    public static JSONObject stored(String id) throws Exception {
        return server("GET", String.format(Const.URL.User.Modify_INFO, id), null, null);
    }

    /** A request to the backend stand-in from outside the app, with the session given; its answer. */
    public static JSONObject server(String method, String url, String form, String session) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        if (session != null) {
            conn.setRequestProperty("X-Transmission-Session-Id", session);
        }
        if (form != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
