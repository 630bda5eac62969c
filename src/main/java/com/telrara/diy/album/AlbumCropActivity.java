/*
 * Lets the user crop a local image at a fixed aspect ratio and saves the result as a JPEG for the
 * launching activity. launch packs the source and target paths, the aspect ratio, the output size
 * and a selected flag into one Bundle under KEY_BUNDLE. onCreate unpacks that Bundle in initParams
 * before initViews configures the CropImageView, so the view receives those values. The rotate
 * button turns the image, and the back arrow returns RESULT_CANCELED. The crop button saves the
 * image and returns RESULT_OK with both paths.
 */
package com.telrara.diy.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixdetro.cropper.CropImageView;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;

/**
 * 裁剪图片
 */
public class AlbumCropActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Extras key of the Bundle that holds all launch values; the KEY_CROP_* names are used inside
     * that Bundle and again as top-level extras in the result intent.
     */
    public static final String KEY_BUNDLE = "Bundle";
    public static final String KEY_CROP_IMAGE_SRC_PATH = "CropImageSrcPath";
    public static final String KEY_CROP_IMAGE_TARGET_PATH = "CropImageTargetPath";
    public static final String KEY_CROP_IMAGE_ASPECT_X = "CropImageAspectX";
    public static final String KEY_CROP_IMAGE_ASPECT_Y = "CropImageAspectY";
    public static final String KEY_CROP_IMAGE_OUTPUT_X = "CropImageOutputX";
    public static final String KEY_CROP_IMAGE_OUTPUT_Y = "CropImageOutputY";
    public static final String KEY_CROP_IMAGE_SELECTED = "CropImageSelected";
    /**
     * Passed to rotateImage on each rotate tap, so four taps add up to -360.
     */
    private static final int ROTATE_NINETY_DEGREES = -90;

    private CropImageView mCropImageView;
    private String mCropImageSrcPath;
    private String mCropImageTargetPath;
    private boolean mSelected;
    private int mCropImageAspectX;
    private int mCropImageAspectY;
    private int mCropImageOutputX;
    private int mCropImageOutputY;


    /**
     * @param cropImageSrcPath    裁剪源图片本地路径
     * @param cropImageTargetPath 裁剪目标图片本地路径
     * @param aspectX             裁剪图片比例
     * @param aspectY             裁剪图片比例
     * @param outputX             裁剪目标图片宽度
     * @param outputY             裁剪目标图片的高度
     * @param isSelected          onActivityResult回调时知道是否选中
     */
    public static void launch(Activity activity, String cropImageSrcPath,
                              String cropImageTargetPath, int aspectX, int aspectY,
                              int outputX, int outputY, boolean isSelected, int requestCode) {
        LogUtil.i(activity, "launch", "cropImageSrcPath = " + cropImageSrcPath
                + ", cropImageTargetPath = " + cropImageTargetPath
                + ", aspectX = " + aspectX + ", aspectY = " + aspectY + ", outputX = " + outputX
                + ", outputY = " + outputY);
        Intent intent = new Intent(activity, AlbumCropActivity.class);
        Bundle b = new Bundle();
        b.putString(KEY_CROP_IMAGE_SRC_PATH, cropImageSrcPath);
        b.putString(KEY_CROP_IMAGE_TARGET_PATH, cropImageTargetPath);
        b.putInt(KEY_CROP_IMAGE_ASPECT_X, aspectX);
        b.putInt(KEY_CROP_IMAGE_ASPECT_Y, aspectY);
        b.putInt(KEY_CROP_IMAGE_OUTPUT_X, outputX);
        b.putInt(KEY_CROP_IMAGE_OUTPUT_Y, outputY);
        b.putBoolean(KEY_CROP_IMAGE_SELECTED, isSelected);
        intent.putExtra(KEY_BUNDLE, b);
        // The caller receives the crop result in onActivityResult under this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        setContentView(R.layout.diy_album_crop_activity);
        initParams();
        initViews();
    }

    @Override
    protected void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.i(this, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(this, "onDestroy");
        super.onDestroy();
    }

    private void initParams() {
        Intent intent = getIntent();
        // With no intent or Bundle the fields keep their defaults, null paths and 0 for the four
        // sizes, and these reach the crop view unchanged.
        if (intent == null) {
            return;
        }
        Bundle b = intent.getBundleExtra(KEY_BUNDLE);
        if (b == null) {
            return;
        }
        mCropImageSrcPath = b.getString(KEY_CROP_IMAGE_SRC_PATH);
        mCropImageTargetPath = b.getString(KEY_CROP_IMAGE_TARGET_PATH);
        mCropImageAspectX = b.getInt(KEY_CROP_IMAGE_ASPECT_X);
        mCropImageAspectY = b.getInt(KEY_CROP_IMAGE_ASPECT_Y);
        mCropImageOutputX = b.getInt(KEY_CROP_IMAGE_OUTPUT_X);
        mCropImageOutputY = b.getInt(KEY_CROP_IMAGE_OUTPUT_Y);
        mSelected = b.getBoolean(KEY_CROP_IMAGE_SELECTED);
    }

    private void initViews() {
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        mCropImageView.setScreenSize(DeviceUtil.getDisplayW(this), DeviceUtil.getDisplayH(this));
        mCropImageView.setImageDiscPath(mCropImageSrcPath);
        // With a fixed ratio the crop box keeps aspectX:aspectY; for example, 1 and 1 give a
        // square box.
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(mCropImageAspectX, mCropImageAspectY);

        Button cropBtn = (Button) findViewById(R.id.crop_btn);
        ImageView backBtn = (ImageView) findViewById(R.id.arrow_left);
        cropBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        ImageView ratoteBtn = (ImageView) findViewById(R.id.rotate_btn);
        ratoteBtn.setOnClickListener(this);
    }

    private void crop() {
        // Takes the selected region and passes it to ImageUtil.getAdaptedBitmap with the requested
        // output width and height before it is saved.
        Bitmap srcBm = mCropImageView.getCroppedImage();
        Bitmap targetBm = ImageUtil.getAdaptedBitmap(srcBm, mCropImageOutputX, mCropImageOutputY, false, true);
        // Makes sure Const.DIR.TEMP exists before saving, so a target inside that folder can be
        // written.
        File folder = new File(Const.DIR.TEMP);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Written as JPEG at quality 80 to the target path given at launch.
        ImageUtil.saveBitmap(targetBm, new File(mCropImageTargetPath), Bitmap.CompressFormat.JPEG, 80);
        Intent intent = new Intent();
        intent.putExtra(KEY_CROP_IMAGE_SRC_PATH, mCropImageSrcPath);
        intent.putExtra(KEY_CROP_IMAGE_TARGET_PATH, mCropImageTargetPath);
        // Always true on this path, telling the caller that an image was cropped and saved.
        intent.putExtra(KEY_CROP_IMAGE_SELECTED, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                // Back returns RESULT_CANCELED with no data, so the caller gets no paths.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.rotate_btn:
                mCropImageView.rotateImage(ROTATE_NINETY_DEGREES);
                break;
            case R.id.crop_btn:
                crop();
                break;
            default:
                break;
        }
    }
}
