/*
 * Drives the live wallpaper service under Robolectric with the native engine's runLwp replaced by
 * a shadow that only records what it is asked to run. Setup installs two packages, stores the
 * first as the chosen path, builds the service and its engine, and takes the engine through create
 * and a surface change before settling. Work moves between the main looper and the renderer's GL
 * thread, so every step that should cause a run is followed by settle before the checks. The tests
 * switch packages through the "change" selector or the auto-change alarm, then check the stored
 * path, the latest run, and the toast or the re-armed alarm.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.telrara.livewallpaper.utils.PrefsUtil;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.SelectorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AwpServiceTest.ShadowAwpNative.class)
public class AwpServiceTest {

    /** The native engine, which here only notes the packages it is asked to run. */
    @Implements(AwpNative.class)
    public static class ShadowAwpNative {
        /**
         * Static, so each setup empties it first; synchronized because runLwp may be called on the
         * renderer's thread while the test thread reads the list.
         */
        static final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected static void runLwp(String assetPath, String name, boolean fromLwpHost) {
            // Each entry is the asset path and the name joined by one space, e.g. first +
            // "/adklwp.lwp day" for the first package.
            ran.add(assetPath + " " + name);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so stopTheWallpaper destroys the same service that setup created.
     */
    private ServiceController<AwpService> service;
    private WallpaperService.Engine engine;
    /**
     * Paths returned by LwpPackages.install; the tests expect a change to go from first to second.
     */
    private String first;
    private String second;

    /** Two packages installed, the first one set, and the system showing the wallpaper. */
    @Before
    public void startTheWallpaperOnTheFirstOfTwoPackages() throws Exception {
        ShadowAwpNative.ran.clear();
        first = LwpPackages.install(app, "lwp-first", "第一张");
        second = LwpPackages.install(app, "lwp-second", "第二张");
        // Stored before the service and engine exist, so their first run uses this package; the
        // first test asserts exactly that one run.
        PrefsUtil.setLwpPath(app, first);
        service = Robolectric.buildService(AwpService.class).create();
        engine = service.get().onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The engine gets its surface size before the settle, as the system gives it before
        // showing the wallpaper.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
        settle();
    }

    @After
    public void stopTheWallpaper() {
        // Engine first, then the service: the reverse of the order setup built them in.
        engine.onDestroy();
        service.destroy();
    }

    /** Runs what the main looper and then the renderer's GL thread have queued, then the main looper again. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // A task queued on the GL thread counts the latch down, so await returns once that thread
        // reaches it, or after five seconds; the boolean result is ignored, so a stuck thread only
        // slows the test and the later asserts fail instead.
        CountDownLatch gl = new CountDownLatch(1);
        Director.getInstance().runOnGLThread(gl::countDown);
        gl.await(5, TimeUnit.SECONDS);
        // Drained again because GL work can post back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(List<String> list) {
        // Throws on an empty list, so it is only used after at least one run has been recorded.
        return list.get(list.size() - 1);
    }

    /** Calls a selector by name, as the wallpaper's script does through the engine. */
    private static void callSelector(String name) throws Exception {
        // The manager keeps its named selectors in a private map; reading it reflectively lets the
        // test fire one by name.
        Field selectors = SelectorManager.class.getDeclaredField("mSelectors");
        selectors.setAccessible(true);
        Object selector = ((Map<?, ?>) selectors.get(SelectorManager.getInstance())).get(name);
        // Each entry holds a target object and the name of a public no-argument method, which
        // getMethod finds and invoke calls; an unknown name yields a null entry and field then
        // throws.
        Object target = field(selector, "mTarget");
        target.getClass().getMethod((String) field(selector, "mSelector")).invoke(target);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theEngineRunsTheStoredPackageAndTheChangeSelectorMovesToTheNext() throws Exception {
        // Setup ran the engine exactly once, on the first package.
        assertEquals(List.of(first + "/adklwp.lwp day"), ShadowAwpNative.ran);

        // With two packages, changing from the first moves to the second: the stored path, a new
        // run and a toast naming the package all follow.
        callSelector("change");
        settle();
        assertEquals(second, PrefsUtil.getLwpPath(app));
        assertEquals(second + "/adklwp.lwp day", last(ShadowAwpNative.ran));
        assertEquals("正在努力为您切换到:\"第二张\"哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAutoChangeAlarmChangesThePackage() throws Exception {
        PrefsUtil.setAutoChangeWallpaper(app, true);
        // the home screen (a launcher) is in front
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        // Both are needed: the HOME resolve names the launcher, and the task list puts that
        // launcher on top.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));

        // Becoming visible with auto-change on and the home screen in front arms the alarm that is
        // checked next.
        engine.onVisibilityChanged(true);
        settle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Firing the alarm runs the change as if its time had come; settle then lets the new run
        // happen.
        alarms.fireAlarm(alarm);
        settle();

        assertEquals(second, PrefsUtil.getLwpPath(app));
        assertEquals(second + "/adklwp.lwp day", last(ShadowAwpNative.ran));
        // After the change the service schedules the alarm again.
        assertNotNull("re-armed", alarms.peekNextScheduledAlarm());
    }
}
