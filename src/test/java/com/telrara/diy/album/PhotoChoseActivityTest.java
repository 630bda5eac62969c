/*
 * Tests the photo picker against a fake media store. Gallery answers every images query with two
 * JPEGs that the test writes under DCIM on external storage. The first test ticks one photo for
 * the default crop, crops the other through AlbumCropActivity, starts the build and checks the
 * template folder handed to the preview editor. Its files are a .lwp file and one background per
 * photo, in the order picked. The second test opens the online picture library, selects a picture
 * from its detail view and checks that the detail's arguments survive parceling. Both tests rely
 * on repeated idle calls from MeTab to let asynchronous loading finish.
 */
package com.telrara.diy.album;

import static com.telrara.livewallpaper.user.MeTab.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.user.MeTab;
import com.telrara.livewallpaper.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoChoseActivityTest {

    // the photos lie on the external storage, as a device's camera pictures do
    private static final File DCIM = new File(Environment.getExternalStorageDirectory(), "DCIM");

    /** The device's photos, as the media store lists them. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(DCIM, "sea.jpg").getPath()});
            cursor.addRow(new Object[]{new File(DCIM, "hill.jpg").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The photos are 900 by 1600 with one colour each, so the default crop's 720 by 1280 output
     * checked later shows a real resize.
     */
    private static void photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // mkdirs runs for every photo; on later calls the folder already exists and it does
        // nothing.
        DCIM.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(DCIM, name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void twoPhotosPickedOneCroppedMakeTheTemplateThatTheEditorOpens() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LitePal.initialize(app);
        MeTab.forgetFileProviderRoots();
        photo("sea.jpg", 0xff4060ff);
        photo("hill.jpg", 0xff40c040);
        // Registering Gallery under the media store authority makes the activity's image query
        // land on it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        PhotoChoseActivity activity = Robolectric.buildActivity(PhotoChoseActivity.class,
                new Intent(app, PhotoChoseActivity.class)).setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.gridView);
        // Measuring and laying out the grid on a 1080 by 4000 area creates view holders for every
        // one of the five positions, so the holder lookups below do not return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // the camera, online and Picasso tiles, then the two photos
        assertEquals(5, grid.getAdapter().getItemCount());

        // the sea is ticked (the default crop), the hill is cropped by hand
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.checkimages).performClick();
        // Ticking is handled through the main looper, so idling lets the selection register before
        // the next tap.
        idle();
        // Tapping the hill cell itself, rather than its tick box, opens the crop screen for a
        // result.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        AlbumCropActivity cropActivity = Robolectric.buildActivity(AlbumCropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.crop_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // The crop activity's own result intent is handed back, as the system would do.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
        idle();
        // Both photos are now selected: the ticked sea and the cropped hill.
        assertEquals(2, activity.getBottomImageSelectedMap().size());

        activity.findViewById(R.id.start_btn).performClick();
        Intent editor = null;
        // The template is built asynchronously, so the looper is idled up to 100 times until the
        // editor intent appears; if it never appears, the next line fails with a null editor.
        for (int i = 0; i < 100 && editor == null; i++) {
            idle();
            editor = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AwpPreviewActivity.class.getName(), editor.getComponent().getClassName());
        File lwp = new File(editor.getStringExtra("folderPath"));
        // The template folder is created directly inside the DIY editing folder.
        assertEquals(new File(Const.DIR.DIY_EDITING), lwp.getParentFile());
        assertTrue(new File(lwp, "adklwp.lwp").isFile());
        // the photos in the order picked, each a 720 x 1280 picture
        String cropped = activity.getBottomImageSelectedMap().get(new File(DCIM, "hill.jpg").getPath());
        // The hand-cropped hill is copied unchanged as the second background, which shows that it
        // kept its place in the picking order.
        assertArrayEquals(FileUtil.getByte(new File(cropped)), FileUtil.getByte(new File(lwp, "bg2.bg")));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which gives the sea's default-cropped size without loading
        // the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(lwp, "bg1.bg").getPath(), size);
        assertEquals(720, size.outWidth);
        assertEquals(1280, size.outHeight);
    }

    @Test
    public void anOnlinePictureIsChosenInTheLibrarysDetailViewWhoseArgumentsParcel() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LitePal.initialize(app);
        // No Gallery is registered in this test, so the grid holds only the fixed tiles.
        PhotoChoseActivity activity = Robolectric.buildActivity(PhotoChoseActivity.class,
                new Intent(app, PhotoChoseActivity.class)).setup().get();
        idle();
        // no photos on the device: the camera and online tiles only
        RecyclerView grid = activity.findViewById(R.id.gridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Position 1 is the online tile, and its inner online_lin view opens the online library.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.online_lin).performClick();
        ListView pictures = null;
        // This waits up to 40 idle rounds until the library's first child fragment has a list with
        // rows, because both the fragments and the rows load asynchronously.
        for (int i = 0; i < 40 && (pictures == null || pictures.getAdapter().getCount() == 0); i++) {
            idle();
            Fragment online = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            Fragment recommended = online.getChildFragmentManager().getFragments().isEmpty() ? null
                    : online.getChildFragmentManager().getFragments().get(0);
            pictures = recommended == null || recommended.getView() == null ? null : recommended.getView().findViewById(R.id.listView);
        }
        // the server's eight pictures in rows of three (and more pages as the rows are shown)
        assertTrue(pictures.getAdapter().getCount() >= 3);

        // getView builds the first row directly; child 1 of the row is one of its picture cells.
        View row = pictures.getAdapter().getView(0, null, pictures);
        ((ViewGroup) row).getChildAt(1).performClick();
        idle();
        // Tapping a picture shows the detail fragment under its TAG.
        OnlineDetailFragment detail = (OnlineDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(OnlineDetailFragment.TAG);
        detail.getView().findViewById(R.id.select_btn).performClick();
        assertEquals(1, activity.getOnlineImageSelectedList().size());
        // The selected entry is the picture's URL on the stub image host, not a local file.
        assertTrue(activity.getOnlineImageSelectedList().get(0).startsWith("http://img0.cdn.example/media/"));

        // the detail's arguments are parceled with the activity's saved state
        Parcel parcel = Parcel.obtain();
        // Writing and reading the bundle back through a Parcel is the same trip the arguments make
        // when the activity saves its state.
        parcel.writeBundle(detail.getArguments());
        parcel.setDataPosition(0);
        assertEquals(detail.getArguments().getParcelableArrayList("List").size(),
                parcel.readBundle(getClass().getClassLoader()).getParcelableArrayList("List").size());
        parcel.recycle();
    }
}
