/*
 * Robolectric tests drive the video wallpaper screens end to end against the backend stub. They
 * cover the video tab's paging, refresh and category pages; the detail screen's preview, download
 * and set-as-wallpaper flow up to the running wallpaper engine; the settings screen's sound
 * switch; and the local downloads list with deletion. Each test begins with startHome, which
 * mounts external storage, initialises LitePal and the downloader, and binds the downloader's
 * service so that downloads finish inside the test process. Asynchronous results are awaited with
 * waitFor, which alternates real sleeps with advancing the main looper, and shownList and
 * nextPageThenRefresh are built on it. The public static helpers are shared with other test
 * classes; AdSlotsTest, for example, imports data.
 */
package com.jaldanex.live.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;
import com.ixdetro.util.PrefUtil;
import com.jaldanex.live.LwVideoLiveWallpaper;
import com.jaldanex.live.LwVideoLiveWallpaperTest;
import com.jaldanex.live.util.LwPrefUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.io.File;
import java.nio.file.Files;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldanex.live.model.CategoryBean;
import com.jaldanex.live.model.ResourceBean;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperTest {

    /**
     * The same application instance that startHome uses, so preferences and permissions set
     * through it are the ones the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void videoTabLoadsPagesRefreshesAndOpensCategoriesAndVideos() {
        // Clicking the bottom navigation entry switches the home screen to the video tab.
        AwpHomeActivity home = startHome();
        home.findViewById(R.id.nav_jaldanex_view).performClick();

        // 最新: 服务器的前 21 个视频 (第 12 个后插一个广告位), 最新的在前
        RecyclerView grid = shownList(home);
        // waitFor polls the size of this list reference, so the check passes only once the
        // adapter's own data list holds the expected entries.
        List<ResourceBean> videos = data(grid);
        // 22 is the first page's 21 videos plus one ad slot; 12 videos sit at indices 0 to 11, so
        // the slot lands at index 12.
        waitFor(() -> videos.size() == 22);
        assertEquals("黄色落叶", videos.get(0).getName());
        assertTrue(videos.get(12).isNativeAd);

        // 滑到底: 下一页; 回到顶部下拉: 重新取第一页
        nextPageThenRefresh(grid, 44, 22);
        // skip counts videos only. The first page held 21 videos, so the second request skips 21,
        // even though the list shows 22 entries.
        assertTrue(Backend.received().stream().anyMatch(r -> r.contains("/v1/jaldanex") && r.contains("skip=21")));

        // 视频 -> 详情
        grid.getLayoutManager().findViewByPosition(0).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be read once.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailJaldaNexActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the bean as a Serializable inside a bundle extra, and the
        // bundle and the bean share the same key.
        assertEquals("黄色落叶", ((ResourceBean) detail.getBundleExtra("Detail_res_key").getSerializable("Detail_res_key")).getName());

        // 分类 -> 分类页的最新和最热
        tab(home, NavVideoFragment.class).findViewById(R.id.third_Layout).performClick();
        // shownList idles two seconds and returns whichever list is now visible, which is the
        // category list.
        RecyclerView categories = shownList(home);
        List<CategoryBean> cates = data(categories);
        waitFor(() -> cates.size() == 5);
        categories.getLayoutManager().findViewByPosition(0).performClick();
        Intent category = shadowOf(home).getNextStartedActivity();
        // The category page gets the bean directly as a serializable extra, unlike the detail
        // screen's bundle.
        assertEquals("风景", ((CategoryBean) category.getSerializableExtra("Detail_res_key")).getName());

        // The activity is built from the captured intent, so it reads the same category extra that
        // the app would send.
        VideoCategoryContentActivity content = Robolectric.buildActivity(VideoCategoryContentActivity.class, category).setup().get();
        List<ResourceBean> inCategory = data(shownList(content));
        waitFor(() -> inCategory.size() == 22);
        // second_Layout switches to the hot order, and a fresh shownList call returns that newly
        // visible page's list.
        content.findViewById(R.id.second_Layout).performClick();
        List<ResourceBean> hot = data(shownList(content));
        waitFor(() -> hot.size() == 22);
        // The hot page's request carries both the category id from the tapped category and the hot
        // order.
        assertTrue(Backend.received().stream().anyMatch(r -> r.contains("/v1/jaldanex") && r.contains("category=vc1") && r.contains("order=hot")));
    }

    /**
     * The second wallpaper is expected to skip the system chooser because the wallpaper is already
     * registered as running.
     */
    @Test
    public void detailPlaysThePreviewThenDownloadsRecordsAndSetsTheVideo() throws Exception {
        AwpHomeActivity home = startHome();
        // preview_mp4 and link_mp4 name different stub files, so the byte comparison below shows
        // which one was saved as the wallpaper. org.json accepts the unquoted keys.
        ResourceBean video = ResourceBean.parse(new JSONArray("[{id: 'v1', name: '蓝色海洋', cover: 'http://img0.cdn.example/media/blue.jpg',"
                + " preview_mp4: 'https://videos.example/media/blue.mp4', link_mp4: 'https://videos.example/media/red.mp4'}]")).get(0);
        // Files left by an earlier run are removed, so the exists checks prove a fresh download.
        video.getPreviewMp4File().delete();
        video.getMp4File().delete();
        DetailJaldaNexActivity.launch(home, video);
        // launch records its intent on home; building from that intent gives the detail activity
        // the extras the app would pass.
        DetailJaldaNexActivity detail = Robolectric.buildActivity(DetailJaldaNexActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // 点视频: 同意协议后下载预览并播放
        detail.findViewById(R.id.videoFrameLayout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The VideoView is expected to play the downloaded local file, so its path is compared
        // with the preview file and not the URL.
        waitFor(() -> video.getPreviewMp4File().exists());
        VideoView player = detail.findViewById(R.id.detail_videoview);
        assertEquals(video.getPreviewMp4File().getAbsolutePath(), shadowOf(player).getVideoPath());
        assertEquals(View.VISIBLE, player.getVisibility());

        // 设为壁纸: 下载整段视频, 记下它, 打开系统的动态壁纸设置
        detail.findViewById(R.id.set_wp_btn).performClick();
        // The stored wallpaper path becomes non-empty only once the full video is saved, which
        // makes it the signal that the download is done.
        waitFor(() -> !PrefUtil.getString(app, "live_mp4_key", "").isEmpty());
        // The saved bytes match the stub's red.mp4, the link_mp4 target, and not the preview's
        // blue.mp4.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/static/media/red.mp4").toPath()),
                Files.readAllBytes(video.getMp4File().toPath()));
        assertEquals(video.getMp4File().getAbsolutePath(), PrefUtil.getString(app, "live_mp4_key", ""));
        // The bean's id v1 is stored in the LitePal record's uuid column, and exactly one record
        // exists after setting.
        assertEquals(1, LitePal.where("uuid = ?", "v1").find(ResourceBean.class).size());
        // The system's live wallpaper picker is opened with this app's wallpaper service
        // preselected.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LwVideoLiveWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // 用户在系统的设置里应用了它 (系统持有这个权限): 回到桌面
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // setWallpaperComponent needs the permission granted on the line above. Changing it before
        // the OK result lets the detail screen see its own wallpaper applied and go home.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LwVideoLiveWallpaper.class));
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(shadowOf(detail).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // 系统起了这个壁纸, 它放刚设的视频
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The media info provider registered just above gives every data source a 2000 ms duration
        // and no preparation delay, so the engine's player can accept the file.
        WallpaperService.Engine engine = Robolectric.setupService(LwVideoLiveWallpaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The calls follow the system's order, creating the engine before its surface; the player
        // is checked only after the surface exists.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertEquals(DataSource.toDataSource(video.getMp4File().getAbsolutePath()), shadowOf(LwVideoLiveWallpaperTest.player(engine)).getDataSource());
        // Listing the wallpaper as a running service changes what the second set-wallpaper tap
        // does: it no longer opens the chooser.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LwVideoLiveWallpaper.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));

        // 再设另一个: 下载完再点一次 (壁纸在运行), 直接回桌面, 桌面露出来时放新的
        ResourceBean second = ResourceBean.parse(new JSONArray("[{id: 'v2', name: '黄色落叶', link_mp4: 'https://videos.example/media/blue.mp4'}]")).get(0);
        second.getMp4File().delete();
        DetailJaldaNexActivity.launch(home, second);
        DetailJaldaNexActivity detail2 = Robolectric.buildActivity(DetailJaldaNexActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The first tap only starts the download, and the second tap, once the file exists, stores
        // it and returns home.
        detail2.findViewById(R.id.set_wp_btn).performClick();
        waitFor(() -> second.getMp4File().exists());
        detail2.findViewById(R.id.set_wp_btn).performClick();
        // The stored path already points at the second video without any chooser result being
        // delivered.
        assertEquals(second.getMp4File().getAbsolutePath(), PrefUtil.getString(app, "live_mp4_key", ""));
        assertTrue(shadowOf(detail2).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Hiding and then showing the engine is what makes it switch to the newly stored video.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(DataSource.toDataSource(second.getMp4File().getAbsolutePath()), shadowOf(LwVideoLiveWallpaperTest.player(engine)).getDataSource());
    }

    @Test
    public void settingsFromTheSideMenuSwitchTheSoundAndSetAgain() {
        AwpHomeActivity home = startHome();
        // The side menu's settings entry opens the local settings screen, built below from the
        // captured intent.
        home.findViewById(R.id.jaldanex_setting_tv).performClick();
        JaldaNexLocalSetActivity settings = Robolectric.buildActivity(JaldaNexLocalSetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView sound = settings.findViewById(R.id.set_voice_desk_describle);
        // Sound starts off with fresh preferences.
        assertEquals("关闭", sound.getText().toString());

        // 声音: 记下设置, 告诉正在运行的壁纸
        settings.findViewById(R.id.set_voice_desk_layout).performClick();
        assertEquals("开启", sound.getText().toString());
        assertTrue(LwPrefUtil.isLwpVoiceOpened(app));
        // The newest broadcast sent through the application is the message to the running
        // wallpaper.
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(LwVideoLiveWallpaper.VIDEO_PARAMS_CONTROL_ACTION, told.getAction());
        // A missing extra would read as the default 0, so this also proves that the extra was
        // sent.
        assertEquals(111, told.getIntExtra("action", 0));
        // A second tap turns the sound off again and stores that setting.
        settings.findViewById(R.id.set_voice_desk_layout).performClick();
        assertFalse(LwPrefUtil.isLwpVoiceOpened(app));

        // 重新设置: 打开系统的动态壁纸设置
        settings.findViewById(R.id.set_fail_layout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, LwVideoLiveWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /**
     * Each clip needs both a file and a saved record, because deletion is checked on both.
     */
    @Test
    public void localVideosListOpenAndDeleteTheDownloadedClips() throws Exception {
        AwpHomeActivity home = startHome();
        List<ResourceBean> downloaded = ResourceBean.parse(new JSONArray("[{id: 'v1', name: '蓝色海洋'}, {id: 'v2', name: '红色晚霞'}]"));
        for (ResourceBean video : downloaded) {
            // Writing the file and saving the bean gives each clip a file on disk and a LitePal
            // row.
            Files.write(video.getMp4File().toPath(), new byte[]{1});
            video.save();
        }
        home.findViewById(R.id.sm_jaldanex_local_tv).performClick();
        // gridView exists only once the local page is shown, so null is checked before counting.
        waitFor(() -> home.findViewById(R.id.gridView) != null && ((GridView) home.findViewById(R.id.gridView)).getCount() == 2);
        GridView grid = home.findViewById(R.id.gridView);
        // The list keeps the save order, v1 then v2, so index 1 is the second bean.
        assertEquals("红色晚霞", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.nameText)).getText().toString());

        // 点一个: 打开详情
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Outside delete mode, an item click opens the detail screen with that clip's bean.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("v2", ((ResourceBean) detail.getBundleExtra("Detail_res_key").getSerializable("Detail_res_key")).get_id());

        // 删除: 选中第一个, 确定, 文件和记录都没了
        home.findViewById(R.id.delete_tv).performClick();
        // In delete mode, an item click selects the clip instead of opening it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        home.findViewById(R.id.ok_tv).performClick();
        // The deletion runs asynchronously, so waitFor advances the looper until the grid drops to
        // one entry.
        waitFor(() -> grid.getCount() == 1);
        assertFalse(downloaded.get(0).getMp4File().exists());
        assertTrue(downloaded.get(1).getMp4File().exists());
        assertEquals(0, LitePal.where("uuid = ?", "v1").find(ResourceBean.class).size());
        assertEquals("v2", ((ResourceBean) grid.getItemAtPosition(0)).get_id());

        // the video that the running wallpaper plays is kept, with its record, and stays listed
        PrefUtil.putString(home, "live_mp4_key", downloaded.get(1).getMp4File().getAbsolutePath());
        // v2 is marked as the wallpaper's video in two ways: its path is stored as the live video,
        // and the wallpaper service is listed as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(home, LwVideoLiveWallpaper.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        home.findViewById(R.id.delete_tv).performClick();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        home.findViewById(R.id.ok_tv).performClick();
        // The dialog closing marks the end of the attempt, and one more simulated second lets any
        // posted list refresh run before the checks.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(downloaded.get(1).getMp4File().exists());
        assertEquals(1, grid.getCount());
    }

    /** The home screen, opened as SplashActivity opens it after its set-up. */
    public static AwpHomeActivity startHome() {
        // The same application as RuntimeEnvironment's, fetched here because the method is static.
        Application app = RuntimeEnvironment.getApplication();
        // Mounting external storage lets the app's download and file paths resolve to an available
        // volume.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // LitePal must be initialised before any bean is saved or queried.
        LitePal.initialize(app);
        // The downloader must be set up before anything is downloaded.
        FileDownloader.setup(app);
        // Robolectric binds no service by itself: the downloader's service answers as the system would bind it
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The real service is created and its binder returned for this intent, so the downloader's
        // bindService call connects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(service));
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(AwpHomeActivity.class).setup().get();
    }

    /** Lets the backend's answers and the main looper's posted work (list refreshes wait a second) run until the check holds. */
    public static void waitFor(BooleanSupplier check) {
        // This makes at most 100 rounds of a 50 ms real sleep plus 100 ms of looper time: about 5
        // s of wall time and 10 s of simulated time. The check runs before each round, so a
        // condition that already holds costs nothing.
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the last round, so a timeout fails here.
        assertTrue(check.getAsBoolean());
    }

    /** The view of the home screen's tab. */
    public static View tab(AwpHomeActivity home, Class<?> tab) {
        // Only the home fragment's child fragments are searched, and the class must match exactly,
        // so subclasses do not count; null is returned if none matches.
        for (Fragment f : home.getHomeFragment().getChildFragmentManager().getFragments()) {
            if (f.getClass() == tab) {
                return f.getView();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> data(RecyclerView list) {
        // The unchecked cast lets the caller pick the element type, and a non-BaseQuickAdapter
        // adapter throws ClassCastException.
        return (List<T>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The list on screen (the pager's current page), once its first refreshes (0.4 s and 1 s after it shows) have started. */
    public static RecyclerView shownList(Activity activity) {
        // Two simulated seconds cover both delayed refreshes, at 0.4 s and 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The views are searched breadth first from the decor view, so an outer list is found
        // before any list nested inside it.
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            // isShown together with a non-empty visible rectangle skips pager pages that are
            // attached but off screen.
            if (view instanceof RecyclerView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return (RecyclerView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        // null means no list is visible.
        return null;
    }

    /** Scrolls to the list's end until the next page is in, then back to the top and pulls until the first page alone is. */
    public static void nextPageThenRefresh(RecyclerView grid, int twoPages, int firstPage) {
        List<?> items = data(grid);
        // Scrolling to the last item is what triggers loading the next page.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor(() -> items.size() == twoPages);
        grid.scrollToPosition(0);
        // Half a second lets the scroll back to the top settle before the pull begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The parent is expected to be a SwipeRefreshLayout; pull casts it and fails otherwise.
        pull((View) grid.getParent());
        waitFor(() -> items.size() == firstPage);
    }

    /** A finger pulling the list down from its top. */
    private static void pull(View layout) {
        // Every event shares the same down time t, and each event's time is t plus an offset.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The moves go from y = 60 to 630 in steps of 30, which is 20 moves. Then the finger lifts
        // at 650, a 600 px drag from the down point at 50.
        for (int y = 60; y <= 650; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // Robolectric ends the spinner's view animation without the view's end callback, which is
        // where the layout tells its listener: make that call as the callback would
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // The private listener is read by reflection, so renaming that field in the library would
        // turn this into an AssertionError.
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            f.setAccessible(true);
            ((Animation.AnimationListener) f.get(layout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
