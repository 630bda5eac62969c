/*
 * Walks through the wallpaper screens using helpers imported from VideoWallpaperTest, which open
 * the home screen, locate a tab or the list on screen, read a list's items and wait for a
 * condition. The first test opens the category tab, enters the first category, and checks its
 * newest list, paging, the detail page and its hottest list. The second test has the detail page
 * download an image sized to the real display into the gallery and then set it as the system
 * wallpaper. The third test fills the local wallpaper folder with two files, sets one and deletes
 * the other.
 */
package com.ixdetro.wallpaper;

import static com.jaldanex.live.view.VideoWallpaperTest.data;
import static com.jaldanex.live.view.VideoWallpaperTest.nextPageThenRefresh;
import static com.jaldanex.live.view.VideoWallpaperTest.shownList;
import static com.jaldanex.live.view.VideoWallpaperTest.startHome;
import static com.jaldanex.live.view.VideoWallpaperTest.tab;
import static com.jaldanex.live.view.VideoWallpaperTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.wallpaper.model.CategoryBean;
import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wallpaperTabOpensACategoryWhoseListsLoadPageRefreshAndOpenWallpapers() {
        AwpHomeActivity home = startHome();
        home.findViewById(R.id.nav_store_view).performClick();
        // Idling runs the tab switch that the click posted before the tab's views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // 分类: 服务器的分类
        tab(home, NavWpFragment.class).findViewById(R.id.third_Layout).performClick();
        RecyclerView categories = shownList(home);
        List<CategoryBean> cates = data(categories);
        // The category list fills asynchronously, so the test waits until it holds the five
        // categories from the server.
        waitFor(() -> cates.size() == 5);
        assertEquals("风景", cates.get(0).name);
        categories.getLayoutManager().findViewByPosition(0).performClick();
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(WpCategoryContentActivity.class.getName(), category.getComponent().getClassName());

        // 分类页的最新: 这个分类的前 21 张 (第 12 张后一个广告位), 滑到底取下一页, 下拉重新取
        WpCategoryContentActivity content = Robolectric.buildActivity(WpCategoryContentActivity.class, category).setup().get();
        RecyclerView grid = shownList(content);
        List<WpBean> wallpapers = data(grid);
        // 22 items are the category's first 21 wallpapers plus one ad item. Index 12 is the ad,
        // right after the first twelve wallpapers.
        waitFor(() -> wallpapers.size() == 22);
        assertEquals("蓝色湖泊", wallpapers.get(0).desc);
        assertTrue(wallpapers.get(12).isNativeAd);
        nextPageThenRefresh(grid, 27, 22);
        // The next-page request uses skip=21, the number of wallpapers already loaded, so the ad
        // item is not counted in the offset.
        assertTrue(Backend.received().stream().anyMatch(r -> r.contains("/v1/vertical/category/wc1/vertical") && r.contains("skip=21")));

        // 壁纸 -> 详情
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(content).getNextStartedActivity();
        // The detail intent carries the clicked WpBean as a Serializable extra under key_item_wp.
        assertEquals("蓝色湖泊", ((WpBean) detail.getSerializableExtra("key_item_wp")).desc);

        // 最热
        content.findViewById(R.id.second_Layout).performClick();
        List<WpBean> hot = data(shownList(content));
        waitFor(() -> hot.size() == 22);
        // The hottest tab requests the same category path with order=hot.
        assertTrue(Backend.received().stream().anyMatch(r -> r.contains("/v1/vertical/category/wc1/vertical") && r.contains("order=hot")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailDownloadsTheScreenSizedImageToTheGalleryAndSetsIt() throws Exception {
        AwpHomeActivity home = startHome();
        // The rule has $<Width> and $<Height> placeholders. The downloaded image must match the
        // real display size, so those placeholders are filled with the screen's dimensions.
        WpBean wallpaper = new WpBean(new JSONObject("{id: 'w1', desc: '绿色草地', thumb: 'http://img0.cdn.example/media/green.jpg',"
                + " wp: 'http://img0.cdn.example/media/green.jpg', rule: '?w=$<Width>&h=$<Height>', user: {id: 'u1', nickname: '小蓝'}}"));
        // Deleting any earlier file means the wait below can only be met by this run's download.
        wallpaper.getWpFile().delete();
        WpDetailActivity.launch(home, wallpaper);
        WpDetailActivity detail = Robolectric.buildActivity(WpDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // 用户在询问时允许了存储权限
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // 下载: 同意协议后按屏幕大小取图, 存进壁纸目录, 告诉媒体库
        detail.findViewById(R.id.download_iv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File file = wallpaper.getWpFile();
        // The media scanner receiving the file's path is the last step of the download, so waiting
        // for it means the file is complete.
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        BufferedImage image = ImageIO.read(file);
        assertEquals(DeviceUtil.getRealDisplayW(detail), image.getWidth());
        assertEquals(DeviceUtil.getRealDisplayH(detail), image.getHeight());

        // 设为壁纸
        detail.findViewById(R.id.set_wp_tv).performClick();
        ShadowWallpaperManager system = shadowOf(WallpaperManager.getInstance(app));
        // Setting the wallpaper completes asynchronously, so the test waits for the system bitmap
        // to appear before measuring it.
        waitFor(() -> system.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(DeviceUtil.getRealDisplayW(detail), system.getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void localWallpapersListSetAndDelete() throws Exception {
        AwpHomeActivity home = startHome();
        // Empties the folder so the grid shows only the two files copied below.
        for (File left : WpBean.wpDirFile().listFiles()) {
            left.delete();
        }
        File green = new File(WpBean.wpDirFile(), "w1.jpg");
        File red = new File(WpBean.wpDirFile(), "w6.jpg");
        Files.copy(new File("stubs/backend/static/media/green.jpg").toPath(), green.toPath());
        Files.copy(new File("stubs/backend/static/media/red.jpg").toPath(), red.toPath());
        // red is made one second newer than green and is listed first, so the grid is ordered
        // newest first.
        red.setLastModified(green.lastModified() + 1000);
        home.findViewById(R.id.sm_wp_local_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = home.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        assertEquals(red.getAbsolutePath(), ((WpBean) grid.getItemAtPosition(0)).filePath);

        // 点一张: 设为壁纸, 回桌面
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(90, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // After setting the wallpaper the app starts an intent with CATEGORY_HOME, which takes the
        // user back to the launcher.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // 删除: 选中第二张, 确定
        home.findViewById(R.id.delete_tv).performClick();
        // In delete mode a click selects the item at position 1, green, instead of setting it.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        home.findViewById(R.id.ok_tv).performClick();
        // Deletion completes asynchronously, so the test waits for the grid to shrink to one item.
        waitFor(() -> grid.getCount() == 1);
        assertFalse(green.exists());
        assertTrue(red.exists());
    }
}
