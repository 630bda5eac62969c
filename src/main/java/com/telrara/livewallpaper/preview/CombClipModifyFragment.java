/*
 * Lets the user fit a photo into a frame and save the clipped result as one piece of the combined
 * wallpaper. launch builds the fragment, hands it an entry name, a target file name and a list of
 * float arrays, and pushes it on the back stack; initView then shows the frame from <name>_user.bg
 * over a TouchImageView. A photo arrives through the activity's isCombTakePhoto flag, which
 * onResume checks before loading the camera file into the TouchImageView. Saving clips the photo
 * with <name>_draw.bg and mPonitList, scales it to the size of the existing target image, writes
 * it under config and moves on to CombClipFragment.
 */
package com.telrara.livewallpaper.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class CombClipModifyFragment extends AwpFragment implements View.OnClickListener{

    private static final String TAG = "CombClipModifyFragment";
    private Button saveBtn;
    private LinearLayout chooseLayout;
    private LinearLayout cameraLayout;
    private FrameLayout root;
    private TouchImageView touchImgView;
    private ConfigActivity mActivity;
    private ImageView arrow_left;
    private ImageView frameImg;
    private Button photoBtn;
    /**
     * Prefix of the two frame files read here: <mName>_user.bg for display and <mName>_draw.bg for
     * clipping.
     */
    private String mName;
    /**
     * Target file name: its copy directly in mLwpPath gives the output size, and the result is
     * written to mLwpPath/config/mValue.
     */
    private String mValue;

    /**
     * Passed unchanged to CreatNewPhotoClip and to CameraFragment.launch.
     */
    private List<float[]> mPonitList;
  
    public static void launch(ConfigActivity activity, String name, String value,
            List<float[]> ponitList) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        CombClipModifyFragment ccmf = new CombClipModifyFragment();
        // The arguments are kept only in fields, not in the fragment's arguments Bundle.
        ccmf.init(name, value, ponitList);
        ft.replace(R.id.root, ccmf, TAG);
        // Adding to the back stack is what lets arrow_left's popBackStackImmediate return to the
        // screen shown before this one.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void init(String name, String value, List<float[]> ponitList) {
        mName = name;
        mValue = value;
        mPonitList = ponitList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // The host must be a ConfigActivity, otherwise this cast throws; every later step reads
        // mLwpPath and the shared flags through it.
        mActivity = (ConfigActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        View view = inflater.inflate(R.layout.preview_combclip_modify, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
        // The flag is cleared before loading, so each photo is loaded once and a later resume does
        // not reload it.
        if (mActivity.isCombTakePhoto) {
            mActivity.isCombTakePhoto = false;
            loadPhoto(Const.DIR.CONFIG_CAMERA_PHOTO);
        }
    }

    @Override
    public void onPause() {
        LogUtil.i(this, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i(this, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");
        super.onDestroy();
    }

    private void initView(View view) {
        root = (FrameLayout) view.findViewById(R.id.root);
        frameImg = (ImageView) view.findViewById(R.id.frameImg);
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
        saveBtn = (Button) view.findViewById(R.id.saveBtn);
        photoBtn = (Button) view.findViewById(R.id.chooseBtn);
        
        // On devices flagged by VersionUtil.isMeizu the bottom bar is hidden; save and camera are
        // then reached through the menu that onPrepareOptionsMenu inflates under the same check.
        if (VersionUtil.isMeizu(mActivity)) {
            bottom.setVisibility(View.GONE);
        }

        arrow_left = (ImageView) view.findViewById(R.id.arrow_left);
        chooseLayout = (LinearLayout) view.findViewById(R.id.chooseLayout);
        // chooseLayout starts hidden, and every click handler only hides it again.
        chooseLayout.setVisibility(View.GONE);
        cameraLayout = (LinearLayout) view.findViewById(R.id.cameraLayout);

        root.setOnClickListener(this);

        saveBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);

        cameraLayout.setOnClickListener(this);
        arrow_left.setOnClickListener(this);

        touchImgView = new TouchImageView(mActivity);
        // Index 0 places the photo view behind root's other children, so they draw over the photo.
        root.addView(touchImgView, 0);

        // With no _user.bg file the frame image stays empty.
        File file = new File(mActivity.mLwpPath, mName + "_user.bg");
        if (file.exists()) {
            byte[] bytes = FileUtil.getByte(file);
            // The raw bytes go through EngineUtil.decodeLwp before BitmapFactory reads them;
            // saveBitmap applies encodeLwp before writing.
            EngineUtil.decodeLwp(bytes, mActivity.mLwpPath);
            Bitmap frameBm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int screenWidth = DeviceUtil.getDisplayW(mActivity);
            int width = frameBm.getWidth();
            int height = frameBm.getHeight();
            // Scales the frame to screen width while keeping its aspect ratio, e.g. a 540x960
            // frame on a 1080-wide screen gives scale 2.0 and a 1080x1920 bitmap.
            float scale = (float) screenWidth / width;
            LogUtil.e(this, "initView", "width = " + width + ", height = " + height
                    + ", scale = " + scale);
            Bitmap newFrameBm = Bitmap.createScaledBitmap(frameBm, screenWidth,
                    (int) (height * scale), false);
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (newFrameBm != frameBm) {
                frameBm.recycle();
            }
            frameImg.setImageBitmap(newFrameBm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                fm.popBackStackImmediate();
                FragmentTransaction ft = fm.beginTransaction();
                // An empty transaction is begun and committed after the immediate pop.
                ft.commitAllowingStateLoss();
                break;
            case R.id.root:
                chooseLayout.setVisibility(View.GONE);
                break;
            case R.id.saveBtn:
                clickSaveBtn();
                break;
            case R.id.cameraLayout:
                chooseLayout.setVisibility(View.GONE);
                CameraFragment.launch(mActivity, mName, mValue, mPonitList);
                break;
            case R.id.chooseBtn:
                clickPhotoBtn();
                break;
            default:
                break;
        }
    }

    private void clickSaveBtn() {
        // Set before any check, so it stays set even when saving fails; CombFragment.onResume
        // reads it to redraw the preview.
        mActivity.isChangedFlag = true;
        if (TextUtils.isEmpty(mValue)) {
            ToastUtil.showGeneralToast(mActivity, R.string.op_failed);
        } else {
            File file = new File(mActivity.mLwpPath, mValue);
            BitmapFactory.Options opt;
            Bitmap bmp;
            if (file.exists()) {
                opt = new BitmapFactory.Options();
                // Bounds-only decoding reads the width and height of the current target image
                // without allocating pixels; they become the output size.
                opt.inJustDecodeBounds = true;
                byte[] bytes = FileUtil.getByte(new File(file.getAbsolutePath()));
                EngineUtil.decodeLwp(bytes, mActivity.mLwpPath);
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                int w = opt.outWidth;
                int h = opt.outHeight;
                opt.inJustDecodeBounds = false;

                // When this file or the target file is missing, nothing is saved and no message is
                // shown.
                File drawFile = new File(mActivity.mLwpPath, mName + "_draw.bg");
                LogUtil.e(this, "saveBtn", "drawFile = " + drawFile.getAbsolutePath());
                if (drawFile.exists()) {
                    try {
                        byte[] drawByte = FileUtil.getByte(drawFile);
                        EngineUtil.decodeLwp(drawByte, mActivity.mLwpPath);
                        bmp = touchImgView.CreatNewPhotoClip(drawByte, mPonitList);
                        // A null clip is reported as no photo chosen and ends the save.
                        if (bmp == null) {
                            ToastS.makeText(mActivity, R.string.config_not_choose_photo);
                            return;
                        }
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                        ToastS.makeText(mActivity, R.string.config_change_photo_exception);
                        System.gc();
                        return;
                    }
                    LogUtil.i(this, "saveBtn", "w = " + w + ", h = " + h);
                    // Resizes the clip to the target's size, e.g. a 720x1280 clip against a
                    // 1080x1920 target becomes 1080x1920, and the original is recycled only if a
                    // new bitmap came back.
                    Bitmap newBmp = ImageUtil.getScaledBitmap(bmp, w, h);
                    if (bmp != newBmp) {
                        bmp.recycle();
                    }
                    saveBitmap(newBmp);
                    // The next screen is opened only after the file has been written.
                    CombClipFragment.launch(mActivity);
                }
            }
        }
    }

    private void clickPhotoBtn() {
        chooseLayout.setVisibility(View.GONE);
        CameraFragment.launch(mActivity, mName, mValue, mPonitList);
    }

    /**
     * Decodes the photo at full size first; when that runs out of memory it retries at reduced
     * size, and a missing file leaves the view unchanged.
     */
    private void loadPhoto(String photoPath) {
        try {
            File file = new File(photoPath);
            if (file.exists()) {
                FileInputStream is = new FileInputStream(file);
                Bitmap photoBmp = BitmapFactory.decodeStream(is);
                LogUtil.i(this, "onActivityResult",
                        "w = " + photoBmp.getWidth() + ", h = " + photoBmp.getHeight());
                touchImgView.setGintama(photoBmp);
                touchImgView.invalidate();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            File file = new File(photoPath);
            FileInputStream is;
            Bitmap photoBmp;
            if (file.exists()) {
                is = null;
                try {
                    is = new FileInputStream(file);
                } catch (FileNotFoundException notFound) {
                    notFound.printStackTrace();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // Sample size 2 halves each side, e.g. a 4000x3000 photo decodes as 2000x1500, a
                // quarter of the pixels.
                options.inSampleSize = 2;
                // If the stream could not be opened, is stays null here.
                photoBmp = BitmapFactory.decodeStream(is, null, options);
                touchImgView.setGintama(photoBmp);
                touchImgView.invalidate();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        LogUtil.e(this, "saveBitmap", "w = " + bitmap.getWidth() + ", h = " + bitmap.getHeight());
        // Writes into the config subfolder, the same place CombFragment.setView reads its preview
        // image from.
        File file = new File(mActivity.mLwpPath
                + File.separator + "config", mValue);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] newByte = baos.toByteArray();
        EngineUtil.encodeLwp(newByte, mActivity.mLwpPath);
        FileUtil.saveFileFromByte(newByte, file);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                clickSaveBtn();
                break;
            case R.id.menu_camera:
                clickPhotoBtn();
                break;
            default:
                break;
        }
        // Menu save and camera map to the same methods as the on-screen buttons; the super result
        // is always returned.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The options menu is inflated only on devices flagged by VersionUtil.isMeizu, matching
        // the bottom bar hidden in initView.
        if (VersionUtil.isMeizu(mActivity)) {
            mActivity.getMenuInflater().inflate(R.menu.mz_config_camera, menu);
        }
    }
    @Override
    public String getClassName() {
        return TAG;
    }
    
}
