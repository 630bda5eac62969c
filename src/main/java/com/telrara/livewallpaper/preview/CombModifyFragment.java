/*
 * Runs a screen where the user picks a gallery image, positions it in a TouchImageView under a
 * frame picture, and saves the result as a PNG into the wallpaper's config folder. launch()
 * creates the fragment, stores a name and a value, and puts it on the back stack in place of
 * R.id.root. initView shows the "_user.bg" frame. chooseBtn starts an image pick whose result
 * loads a bitmap into the touch view. saveBtn takes the target size from the mValue file, builds a
 * bitmap from the "_draw.bg" bytes through the touch view, scales it, writes it out and pops back.
 * Each file's bytes go through EngineUtil.decodeLwp before decoding, and the PNG bytes go through
 * encodeLwp before writing.
 */
package com.telrara.livewallpaper.preview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CombModifyFragment extends AwpFragment implements View.OnClickListener {
    private static final String TAG = "CombModifyFragment";

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the image pick.
     */
    private static final int GET_COMBINING_IMAGE_RESULT = 1;

    private FrameLayout root;
    private ImageView frameImg;
    private Button saveBtn;
    private Button chooseBtn;
    private TouchImageView touchImgView;

    /**
     * Prefix for the "_user.bg" and "_draw.bg" files under the wallpaper path.
     */
    private String mName;
    /**
     * File name read under mLwpPath for the target size, and written under mLwpPath/config by
     * saveBitmap.
     */
    private String mValue;

    /**
     * Assigned in onCreate, so it is available when onCreateView calls initView.
     */
    private ConfigActivity mActivity;

    public static void launch(ConfigActivity activity, String name, String value) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        CombModifyFragment cmf = new CombModifyFragment();
        // The values are set on the new instance before the transaction is committed.
        cmf.init(name, value);
        ft.replace(R.id.root, cmf, TAG);

        // Being on the back stack lets the save path return to the previous screen with
        // popBackStackImmediate.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void init(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        // The cast means the host activity must be a ConfigActivity, or this throws
        // ClassCastException.
        mActivity = (ConfigActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LogUtil.i(this, "onCreateView");
        View view = inflater.inflate(R.layout.preview_comb_modify, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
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
        saveBtn = (Button) view.findViewById(R.id.saveBtn);
        chooseBtn = (Button) view.findViewById(R.id.chooseBtn);
        saveBtn.setOnClickListener(this);
        chooseBtn.setOnClickListener(this);

        touchImgView = new TouchImageView(mActivity);
        // Index 0 places the touch view first in the layout's root, so the frame image and buttons
        // from the layout draw over it.
        root.addView(touchImgView, 0);

        // The same byte array goes to decodeLwp and then to BitmapFactory, so the frame is decoded
        // after that call has run.
        File file = new File(mActivity.mLwpPath, mName + "_user.bg");
        if (file.exists()) {
            byte[] bytes = FileUtil.getByte(file);
            EngineUtil.decodeLwp(bytes, mActivity.mLwpPath);
            frameImg.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.saveBtn:
                // Set before any file checks, so it stays true even when the save below stops
                // early.
                mActivity.isChangedFlag = true;

                File file = new File(mActivity.mLwpPath, mValue);
                if (file.exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // A bounds-only decode reads the size without allocating pixels; for a
                    // 1080x1920 file w becomes 1080 and h 1920, which is then the size of the
                    // saved image.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                    int w = opt.outWidth;
                    int h = opt.outHeight;
                    opt.inJustDecodeBounds = false;

                    File drawFile = new File(mActivity.mLwpPath, mName + "_draw.bg");
                    // Without a draw file nothing is saved and the fragment stays open.
                    if (drawFile.exists()) {
                        Bitmap oldBmp = null;
                        try {
                            byte[] drawByte = FileUtil.getByte(drawFile);
                            EngineUtil.decodeLwp(drawByte, mActivity.mLwpPath);
                            oldBmp = touchImgView.CreatNewPhoto(drawByte);
                            if (oldBmp == null) {
                                ToastS.makeText(mActivity, R.string.config_not_choose_photo);
                                // This break leaves the switch, so the user stays on this screen
                                // with a message.
                                break;
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // An out-of-memory error while building the photo stops the save after
                            // a message and a garbage-collection hint.
                            ToastS.makeText(mActivity, R.string.config_change_photo_exception);
                            System.gc();
                            break;
                        }

                        Bitmap newBmp = ImageUtil.getScaledBitmap(oldBmp, w, h);
                        // Only a different instance is recycled; if getScaledBitmap hands back
                        // oldBmp itself, recycling it would destroy the bitmap about to be saved.
                        if (oldBmp != newBmp) {
                            oldBmp.recycle();
                        }
                        saveBitmap(newBmp);

                        FragmentManager fm = mActivity.getSupportFragmentManager();
                        // Returns to the screen that was showing before launch() ran, once the PNG
                        // is written.
                        fm.popBackStackImmediate();
                        fm.beginTransaction().commitAllowingStateLoss();
                    }

                }

                break;
            case R.id.chooseBtn:

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, GET_COMBINING_IMAGE_RESULT);

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks go straight to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_COMBINING_IMAGE_RESULT:
                    Uri selectedImage = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};

                    CursorLoader loader = new CursorLoader(mActivity, selectedImage, proj, null, null, null);
                    // Runs the query on the calling thread and blocks until the cursor is ready.
                    Cursor cursor = loader.loadInBackground();
                    if (cursor != null) {
                        boolean hasRow = cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                        // Without a row or a data column there is no path, and the image is read
                        // through the ContentResolver below.
                        String photoPath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

                        try {
                            // A file path is decoded from disk; a null path falls back to loading
                            // through the ContentResolver.
                            if (photoPath != null) {
                                File file = new File(photoPath);
                                if (file.exists()) {
                                    Bitmap photoBmp = BitmapFactory.decodeStream(new FileInputStream(file));
                                    // The new bitmap goes to the touch view, and invalidate asks
                                    // it to redraw.
                                    touchImgView.setGintama(photoBmp);
                                    touchImgView.invalidate();
                                }
                            } else {
                                ContentResolver resolver = mActivity.getContentResolver();
                                Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, selectedImage);
                                touchImgView.setGintama(bm);
                                touchImgView.invalidate();
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // Hints a garbage collection before the smaller retry below.
                            System.gc();

                            // Retry at half resolution, for a file path only
                            File file = photoPath == null ? null : new File(photoPath);
                            if (file != null && file.exists()) {
                                FileInputStream inputStream = null;
                                try {
                                    inputStream = new FileInputStream(file);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                // A sample size of 2 halves each side, so a 4000x3000 photo
                                // decodes as 2000x1500, a quarter of the pixels.
                                options.inSampleSize = 2;

                                Bitmap photoBmp = BitmapFactory.decodeStream(inputStream, null, options);
                                touchImgView.setGintama(photoBmp);
                                touchImgView.invalidate();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The cursor is closed whatever path the decode took, including after
                            // an error.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // After a successful cursor query, control leaves the switch and reaches
                        // the superclass call.
                        break;
                    }
                    // If the query returns no cursor, the method returns here without calling the
                    // superclass.
                    return;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveBitmap(Bitmap bitmap) {
        // The output goes into the config subfolder, while the size reference in onClick is read
        // from mLwpPath itself.
        File file = new File(mActivity.mLwpPath + File.separator + "config", mValue);
        if (!file.exists()) {
            try {
                // The file is created ahead of time; if creation fails, only the stack trace is
                // printed and saving still proceeds.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] newByte = baos.toByteArray();
        // The array passed to encodeLwp is the same one written to disk.
        EngineUtil.encodeLwp(newByte, mActivity.mLwpPath);
        FileUtil.saveFileFromByte(newByte, file);
    }

    @Override
    public String getClassName() {
        // Matches the tag given to the transaction in launch.
        return TAG;
    }
}
