/*
 * Hosts a photo picker that collects up to four wallpaper images and hands them to a template
 * builder before opening a preview screen. Picks come from the gallery fragment through cropping,
 * from the camera, or as online URLs fetched with Glide. Each pick is stored in three shared
 * structures: an ordered list of source keys, a map from each key to its processed local file, and
 * a list of the online keys. Every add or remove path then refreshes the bottom strip adapter, the
 * listeners, the start button and the bottom layout's slide animation. Pressing start copies
 * template assets when they are absent, builds the template, and chooses the preview screen from
 * the launch intent's action.
 */
package com.telrara.diy.album;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyNewTemplateBean;
import com.telrara.livewallpaper.task.DiyCopyAssetsDataTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares the selection lists with its fragments and the bottom adapter through the public getters
 * and notify methods, so those collaborators read and change the same collections.
 */
public class PhotoChoseActivity extends AwpActivity {
    public static final String TAG = "PhotoChoseActivity";
    /**
     * Added in onCreate under the tag "PhotoGalleryFragment"; it is refreshed after a back-stack
     * pop and told about camera files once the media scan finishes.
     */
    private LocalPhotoFragment photoGalleryFragment;
    /**
     * Set by sendStartCamera before the capture intent is sent and read again in onActivityResult,
     * so the result handler depends on this field still holding the file.
     */
    private File mCurrentFile;
    public static final int REQUEST_CODE_CAMERA = 2001;
    public static final int REQUEST_CODE_CROP = 2002;
    /**
     * The limit is checked against the size of the processed-file map, not the source list, by
     * checkSelectedNum.
     */
    public static final int MAX_SELECTED_COUNT = 4;
    /**
     * Callbacks registered by other components; notifyOnBottomImageChanged calls each one in order
     * of registration.
     */
    public interface OnBottomListener {
        void onBottomImageChanged();
    }

    private int mImageThumbSize;
    /**
     * Ordered source keys, either local file paths or online URLs; their positions are the ones
     * removeBottomItem receives. An online key is added here before its download finishes, so this
     * list can be longer than the map.
     */
    private List<String> mSrcImgPathList = new ArrayList<>();
    /**
     * Maps each source key to its processed local file, keeping insertion order; it is passed to
     * the template task, and its size names the template folder.
     */
    private LinkedHashMap<String, String> mBottomImgPathMap = new LinkedHashMap<>();
    /**
     * Holds only URLs, so removeOnlineItem can tell online picks apart from local ones.
     */
    private List<String> mOnlineImgList = new ArrayList<>();
    private List<OnBottomListener> mOnBottomListeners = new ArrayList<>();
    private SelectedPhotoAdapter mSelectedPhotoAdapter;
    private RecyclerView mBottomRecyclerView;
    private RelativeLayout mBottomLayout;
    private Button mStartBtn;
    /**
     * Copied from the launch intent; start() uses it to pick the preview screen and then sets it
     * to null.
     */
    private String mLaunchAction;
    private String mResId;
    private int mResType;
    private String mLabel;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PhotoChoseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each launcher sets its own action string, which the template callback in start() matches
     * exactly; any extra they add is read back in initAction.
     */
    public static void launchDiyByLabel(Context context, String label) {
        Intent intent = new Intent(context, PhotoChoseActivity.class);
        intent.setAction("com.telrara.livewallpaper.DIY_EDITOR_LABEL");
        intent.putExtra("label",label);
        context.startActivity(intent);
    }
    public static void launchDiyNormalByWebview(Context context) {
        Intent intent = new Intent(context, PhotoChoseActivity.class);
        intent.setAction("com.telrara.livewallpaper.ACTION_DIY_EDITOR_NORMAL");
        context.startActivity(intent);
    }

    public static void launchDiyDownloadAndShowByWebview(Context context, String id) {
        Intent intent = new Intent(context, PhotoChoseActivity.class);
        intent.setAction("com.telrara.livewallpaper.ACTION_DIY_EDITOR_DOWNLOAD_AND_SHOW");
        intent.putExtra("ResId", id);
        context.startActivity(intent);
    }

    public static void launchDiyLoadMoreByWebview(Context context,int resType) {
        Intent intent = new Intent(context, PhotoChoseActivity.class);
        intent.setAction("com.telrara.livewallpaper.ACTION_DIY_EDITOR_MORE_RES");
        intent.putExtra("ResType", resType);
        context.startActivity(intent);
    }

    /**
     * Target size, in pixels, for every cropped, default-cropped or downloaded image. It also sets
     * the 9:16 aspect ratio of the bottom thumbnails.
     */
    public static final int IMG_WIDHT = 720;
    public static final int IMG_HEIGHT = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_chose);
        initImageSize();
        initAction();
        // Deletes crop output left over from an earlier session before any new crops are written
        // to the folder.
        clearCropFolder();
        initBottomViews();
        // The gallery fragment is added without a back-stack entry, so onKeyDown treats an empty
        // back stack as being on the gallery.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        photoGalleryFragment = LocalPhotoFragment.newInstance();
        fragmentTransaction.add(R.id.container, photoGalleryFragment, "PhotoGalleryFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Guards start() against running twice; it is reset when the template task finishes and in
     * onResume.
     */
    private boolean mStarting = false;
    @Override
    protected void onResume() {
        super.onResume();
        mStarting = false;
        // A true flag is cleared before finishing, so it closes only one picker.
        boolean diySaveSuccess = PrefsUtil.isDiySaveSuccess(this);
        if(diySaveSuccess){
            PrefsUtil.setDiySaveSuccess(this, false);
            finish();//如果制作成功的话， 直接结束当前Activity
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearAllList();
        super.onDestroy();
    }

    private void initAction(){
        Intent intent = getIntent();
        if(intent != null){
            mLaunchAction = intent.getAction();
            mResId = intent.getStringExtra("ResId");
            // A missing ResType becomes -100, which start() passes on unchanged in the
            // more-resources branch.
            mResType = intent.getIntExtra("ResType", -100);
            mLabel = intent.getStringExtra("label");
        }
    }

    private void clearAllList(){
        mSrcImgPathList.clear();
        mBottomImgPathMap.clear();
        mOnlineImgList.clear();
    }

    /**
     * Removes the whole folder; starPriview and addLocalImg create files in it again as needed.
     */
    private void clearCropFolder() {
        File folder = new File(Const.DIR.DIY_BG);
        if (folder.exists()) {
            FileUtil.deleteFile(folder.getAbsolutePath());
        }
    }

    private void initBottomViews(){
        // Works out the thumbnail size so that five items fit across the screen, each with a 5dp
        // gap on either side.
        int screenWidth = DeviceUtil.getDisplayW(this);
        int space = DeviceUtil.dp2px(this, 5);
        // Example: a screen 1080 px wide where 5dp is 15 px gives 1080 / 5 - 30 = 186 px.
        int bottomItemImageWight = screenWidth / 5 - space * 2;
        // Scales the width by 1280/720 to keep the 9:16 ratio: 186 * 1280 / 720 = 330.67, cast to
        // 330 px, and the strip is then 330 + 30 = 360 px tall.
        int bottomItemImageHeight = (int) (bottomItemImageWight * 1.0f * IMG_HEIGHT / IMG_WIDHT);
        int bottomLayoutHeight = bottomItemImageHeight + space * 2;
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Runs with an empty map, so the strip slides out of view as soon as the screen opens.
        notifyBottomLayoutChange();
        mStartBtn = (Button) findViewById(R.id.start_btn);
        mStartBtn.setLayoutParams(new RelativeLayout.LayoutParams(bottomItemImageWight, bottomItemImageHeight));
        mStartBtn.setOnClickListener(mOnClickListener);
        // Starts disabled, because checkBgExits returns false while the map is empty.
        setStartBtnEnable();

        mBottomRecyclerView = (RecyclerView) findViewById(R.id.bottom_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBottomRecyclerView.setLayoutManager(layoutManager);
        mBottomRecyclerView.addItemDecoration(new BottomItemSpaceDecoration(space));
        mBottomRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomLayoutHeight));

        mSelectedPhotoAdapter = new SelectedPhotoAdapter(this, bottomItemImageWight, bottomItemImageHeight);
        mBottomRecyclerView.setAdapter(mSelectedPhotoAdapter);
    }

    public void setBottomLayoutVisible(boolean visible){
        if(mBottomLayout != null){
            // Even a request to show is turned into a hide while nothing is selected, so an empty
            // strip never appears.
            if (visible && mBottomImgPathMap.size() > 0) {
                showBottomLayout();
            } else {
                hideBottomLayout();
            }
        }
    }

    private void notifyBottomLayoutChange(){
        // Makes no change while the online detail fragment is shown, so the strip keeps its
        // current state behind that screen.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("OnlineDetailFragment");
        if(fragment != null){
            return;
        }
        if(mBottomImgPathMap.size() == 0){
            hideBottomLayout();
        }else {
            showBottomLayout();
        }
    }

    public void hideBottomLayout(){
        if(mBottomLayout != null) {
            int height = mBottomLayout.getHeight();
            // Slides from the current offset down by the layout's own height; the animation starts
            // from wherever it is, so an interrupted show can reverse smoothly.
            ObjectAnimator hide = ObjectAnimator.ofFloat(mBottomLayout, "translationY", mBottomLayout.getTranslationY(), height);
            hide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBottomLayout.invalidate();
                }
            });
            hide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Setting GONE only after the slide ends lets the movement be seen first.
                    mBottomLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hide.setDuration(100).start();
        }
    }
    public void showBottomLayout(){
        if(mBottomLayout != null) {
            // Brings the offset back to 0; visibility becomes VISIBLE when the animation starts so
            // the whole slide can be seen.
            ObjectAnimator show = ObjectAnimator.ofFloat(mBottomLayout, "translationY", mBottomLayout.getTranslationY(), 0);
            show.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mBottomLayout.invalidate();
                }
            });
            show.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            show.setDuration(100).start();
        }

    }

    public void addOnBottomListener(OnBottomListener onBottomListener) {
        if (onBottomListener != null) {
            mOnBottomListeners.add(onBottomListener);
        }
    }

    public void removeOnBottomListener(OnBottomListener onBottomListener) {
        if (onBottomListener != null) {
            mOnBottomListeners.remove(onBottomListener);
        }
    }
    /**
     * Skips null entries, though addOnBottomListener already turns nulls away.
     */
    public void notifyOnBottomImageChanged() {
        for (OnBottomListener onBottomListener :
                mOnBottomListeners) {
            if (onBottomListener != null) {
                onBottomListener.onBottomImageChanged();
            }
        }
    }

    public void notifyChangedSelectedPhotoAdapter() {
        if (mSelectedPhotoAdapter != null) {
            LogUtil.i(this, "notifyChangedSelectedPhotoAdapter");
            mSelectedPhotoAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_btn:
                    start();
                    //添加友盟统计
                    MobclickAgent.onEvent(PhotoChoseActivity.this, "diy_start");
                    IxdetroAnalysis.event("diy_start","diy");
                    break;
                default:
                    break;
            }
        }
    };

    private void start() {
        LogUtil.e(this, "start", "size = " + mBottomImgPathMap.size());
        if (mStarting)
            return;
        mStarting = true;
        // The template folder name includes the picture count; for example, three selected images
        // use "static3" under the template directory.
        final File template = new File(Const.DIR.DIY_TEMPLATE, "static" + mBottomImgPathMap.size());
        final CreateTemplateTask templateTask = new CreateTemplateTask(this, template.getAbsolutePath(), mBottomImgPathMap,
                new CreateTemplateTask.CreateListener() {
                    @Override
                    public void onCreateTempalteFinish(boolean success, String lwpPath){
                        // A failed task opens nothing and releases the start guard. The branch
                        // follows the launch action, and an unrecognised action opens nothing.
                        if(!success){
                            ToastUtil.showGeneralToast(PhotoChoseActivity.this, R.string.op_failed);
                            mStarting = false;
                            return;
                        }
                        if(TextUtils.isEmpty(mLaunchAction)){
                            AwpPreviewActivity.launchDiyNormal(PhotoChoseActivity.this, lwpPath, new DiyNewTemplateBean());
                        }else if(mLaunchAction.equals("com.telrara.livewallpaper.ACTION_DIY_EDITOR_NORMAL")){
                            AwpPreviewActivity.launchDiyNormal(PhotoChoseActivity.this, lwpPath, new DiyNewTemplateBean());
                        }else if(mLaunchAction.equals("com.telrara.livewallpaper.ACTION_DIY_EDITOR_DOWNLOAD_AND_SHOW")){
                            AwpPreviewActivity.launchDiyDownloadAndShow(PhotoChoseActivity.this, lwpPath, new DiyNewTemplateBean(), mResId);
                        }else if(mLaunchAction.equals("com.telrara.livewallpaper.ACTION_DIY_EDITOR_MORE_RES")){
                            AwpPreviewActivity.launchDiyResMore(PhotoChoseActivity.this, lwpPath, new DiyNewTemplateBean(), mResType);
                        }else if(mLaunchAction.equals("com.telrara.livewallpaper.DIY_EDITOR_LABEL")){
                            AwpPreviewActivity.launchDiyLabel(PhotoChoseActivity.this, lwpPath, new DiyNewTemplateBean(), mLabel);
                        }
                        mLaunchAction = null;
                        mStarting = false;
                    }
                });
        // Copies assets when the folder or its lwp file is missing; the template task then runs in
        // the copy callback whether the copy succeeded or not.
        if (!template.exists()) {
            ToastS.makeText(this, "正在初始化模版");
            new DiyCopyAssetsDataTask(this, new DiyCopyAssetsDataTask.CopyListener() {
                @Override
                public void onCopyFinish(boolean success) {
                    templateTask.execute();//缺templete, 重做templete
                }
            }).execute();
        } else {
            // A folder that exists but lacks this file takes the repair path, which copies assets
            // before building the template.
            File awp = new File(template, "adklwp.lwp");
            if (!awp.exists()) {
                ToastS.makeText(this, "正在修复模版");
                new DiyCopyAssetsDataTask(this, new DiyCopyAssetsDataTask.CopyListener() {
                    @Override
                    public void onCopyFinish(boolean success) {
                        templateTask.execute();//有templete, 缺awp
                    }
                }).execute();
            } else {
                templateTask.execute();
            }
        }


    }

    /**
     * Returns true only when the map has entries and none of the stored file values starts with
     * "http"; an empty map returns false, so the start button stays disabled.
     */
    private boolean checkBgExits() {
        if (!mBottomImgPathMap.isEmpty()) {
            for (Map.Entry<String, String> entry : mBottomImgPathMap.entrySet()) {
                if (entry.getValue().startsWith("http")) return false;
            }
            return true;
        }
        return false;
    }

    private void setStartBtnEnable() {
        if (checkBgExits()) {
            mStartBtn.setEnabled(true);
        } else {
            mStartBtn.setEnabled(false);
        }
    }

    /**
     * Rejects files that ImageUtil does not see as images. Other files go to the crop screen with
     * the current selection state, and their crop result returns with REQUEST_CODE_CROP.
     */
    public void starPriview(List<String> imlist, String image) {
        if(!ImageUtil.isImage(image)){
            ToastS.makeText(this, "图片格式错误");
        }else{
            File cropFile;
            File file = new File(image);
            // The crop target name has its dots removed, so "IMG_1.jpg" becomes "IMG_1jpg" in the
            // crop folder.
            String name = file.getName().replace(".","");
            cropFile = new File(Const.DIR.DIY_BG, name);
            if (!cropFile.getParentFile().exists()) {
                cropFile.getParentFile().mkdirs();
            }
            // When that name is taken, the second choice is "a" plus the original name, giving
            // "aIMG_1.jpg". That file is not checked before use.
            if (cropFile.exists()) {
                cropFile = new File(Const.DIR.DIY_BG, "a" + file.getName());
            }
            // Tells the crop screen whether the image is already picked; the flag comes back as
            // CropImageSelected and decides between adding and removing.
            boolean selected = mSrcImgPathList.contains(image);
            AlbumCropActivity.launch(this, image, cropFile.getAbsolutePath(), IMG_WIDHT, IMG_HEIGHT, IMG_WIDHT, IMG_HEIGHT, selected, REQUEST_CODE_CROP);
        }
    }

    public Fragment getCurrentFragment(String tag){
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * These getters return the live collections themselves, so callers that change them change the
     * activity's selection state.
     */
    public List<String> getSrcImageSelectedList(){
        return mSrcImgPathList;
    }

    public LinkedHashMap<String, String> getBottomImageSelectedMap(){
        return mBottomImgPathMap;
    }

    public List<String> getOnlineImageSelectedList(){
        return mOnlineImgList;
    }
    /**
     * popfragment
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resolve = false;
        FragmentManager fm = getSupportFragmentManager();
        // Back pops a fragment when the back stack has entries, or otherwise calls exit(). In both
        // cases the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fm.getBackStackEntryCount() > 0) {
                popFragment();
            } else {
                exit();
            }
        } else {
            resolve = super.onKeyDown(keyCode, event);
        }
        return resolve;
    }

    public void log(String msg) {
        Log.i("gallery", msg);
    }

    /**
     * 从返回fragmentStack中移除当前fragment;
     */
    public void popFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops at once so the gallery fragment is on top again before it is refreshed below.
        fm.popBackStackImmediate();
        fm.beginTransaction().commitAllowingStateLoss();
        if(photoGalleryFragment != null){
            photoGalleryFragment.notifyDataSetChanged();
        }

    }

    /**
     * Finishing happens only through the dialog's positive button; the negative button just
     * dismisses the dialog.
     */
    public void exit() {
        final CommonDialog dialog = new CommonDialog(this, getString(R.string.tip), "确定退出diy选图吗？");
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton(getString(com.ishugui.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(this, "onActivityResult", "resultCode=" + resultCode + ", requestCode=" + requestCode);
        // Results are handled only with RESULT_OK; a cancelled crop or capture changes no state.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP) {
            if (data != null) {
                String srcPath = data.getStringExtra("CropImageSrcPath");
                String targetPath = data.getStringExtra("CropImageTargetPath");
                boolean selected = data.getBooleanExtra("CropImageSelected", false);
                // A selected crop adds the source key once but always replaces the map value, so
                // cropping the same image again points to the newest crop file.
                if(selected){
                    if(!mSrcImgPathList.contains(srcPath)){
                        mSrcImgPathList.add(srcPath);
                        mBottomImgPathMap.put(srcPath, targetPath);
                    }else{
                        mBottomImgPathMap.put(srcPath, targetPath);
                    }
                }else{
                    // A deselected crop removes both the list entry and the map entry; a key that
                    // was never picked is ignored.
                    if(mSrcImgPathList.contains(srcPath)){
                        int index = mSrcImgPathList.indexOf(srcPath);
                        mSrcImgPathList.remove(index);
                        mBottomImgPathMap.remove(srcPath);
                    }
                }
                // After a crop result, the button, the listeners, the strip visibility and the
                // adapter are all refreshed in that order.
                setStartBtnEnable();
                notifyOnBottomImageChanged();
                notifyBottomLayoutChange();
                notifyChangedSelectedPhotoAdapter();
            } else {
                Toast.makeText(this, "截取图片失败", Toast.LENGTH_SHORT).show();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
            // Treats a missing file, or one of 10 bytes or less, as a failed capture.
            if (mCurrentFile != null && mCurrentFile.exists() && mCurrentFile.length() > 10) {
                addLocalImg(mCurrentFile.getAbsolutePath());
                invalidateOptionsMenu();
                // Adds the photo to the media store; the scan callback then passes the file to the
                // gallery fragment.
                insertImage(mCurrentFile.getAbsolutePath());
                notifyOnBottomImageChanged();
                showBottomLayout();
                notifyChangedSelectedPhotoAdapter();
            } else {
                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void insertImage(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path},
                new String[]{"image/jpeg"},
                new MediaScannerConnection
                        .MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                    }

                    // Runs in the scanner's callback and uses photoGalleryFragment directly.
                    public void onScanCompleted(final String path, Uri uri) {
                        photoGalleryFragment.addCaptureFile(path);
                    }
                });
    }

    public boolean checkSelectedNum() {
        // Example: with four entries in the map, 4 < 4 is false, so a toast is shown and false is
        // returned.
        if (mBottomImgPathMap.size() < MAX_SELECTED_COUNT) {
            return true;
        } else {
            ToastS.makeText(this, "你最多只能选择" + MAX_SELECTED_COUNT + "张照片");
            return false;
        }

    }

    public void sendStartOnline() {
        LogUtil.e(this, "sendStartOnline");
        OnlineFragment.launch(this);
    }

    public void sendStartCamera() {
        try {
            mCurrentFile = getTempFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Passes a file URI for the camera app to write the photo to; mCurrentFile has to be
            // set first for the result check.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showGeneralToast(this, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showGeneralToast(this, R.string.op_failed);
        }
    }
    @SuppressLint("SimpleDateFormat")
    public File getTempFile() {
        // The name has one-second precision, so two captures within the same second get the same
        // file name in DCIM.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = new Date(System.currentTimeMillis());
        String timestamp = sdf.format(d);
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + timestamp + ".jpg");
    }

    private void initImageSize() {
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_static_size);
    }

    private Bitmap mEmptyThumbImg;
    /**
     * Decodes the placeholder once and decodes it again only after it has been recycled.
     */
    public Bitmap getEmptyImage() {
        if (mEmptyThumbImg == null || mEmptyThumbImg.isRecycled()) {
            LogUtil.i(this, "getEmptyImage", "create emptyImg fetcher");
            mEmptyThumbImg = BitmapFactory.decodeResource(getResources(), R.drawable.diy_album_loadfaild);
        }
        return mEmptyThumbImg;
    }

    public void removeBottomItem(int position) {
        LogUtil.e(this, "removeData", "position=" + position);
        // Removes by position in the source list, then uses the removed key to clear the map and
        // the online list; a position out of range throws.
        String path = mSrcImgPathList.remove(position);
        mBottomImgPathMap.remove(path);
        mOnlineImgList.remove(path);
        notifyChangedSelectedPhotoAdapter();
        notifyOnBottomImageChanged();
        setStartBtnEnable();
        notifyBottomLayoutChange();
    }

    public void addOnlineItem(String url) {
        LogUtil.i(this, "addOnlineItem", "url=" + url);
        // Ignores URLs that are already picked, so a URL cannot be added twice.
        if (!mOnlineImgList.contains(url)) {
            mOnlineImgList.add(url);
            mSrcImgPathList.add(url);
            // Reuses a file already downloaded for this URL. Without one, the URL stays in the
            // source list with no map entry until downloadBigImage saves it.
            File file = FileUtil.getFileFromUrl(Const.DIR.STATIC, url);
            if (file.exists()) {
                mBottomImgPathMap.put(url, file.getAbsolutePath());
                notifyChangedSelectedPhotoAdapter();
                setStartBtnEnable();
                notifyBottomLayoutChange();
            } else {
                downloadBigImage(url);//使用glide下载大图
            }
        }
    }

    public void removeOnlineItem(String url) {
        LogUtil.i(this, "removeOnlineItem", "url=" + url);
        if(mOnlineImgList.contains(url)){
            // Removes the URL from all three structures so they stay consistent with each other.
            mOnlineImgList.remove(url);
            mSrcImgPathList.remove(url);
            mBottomImgPathMap.remove(url);
            notifyOnBottomImageChanged();
            notifyChangedSelectedPhotoAdapter();
            setStartBtnEnable();
            notifyBottomLayoutChange();
        }
    }

    /**
     * Unlike the other remove paths, this one does not call notifyOnBottomImageChanged.
     */
    public void removeLocalImg(String image){
        mSrcImgPathList.remove(image);
        mBottomImgPathMap.remove(image);
        notifyChangedSelectedPhotoAdapter();
        setStartBtnEnable();
        notifyBottomLayoutChange();
    }

    public void addLocalImg(final String image) {
        // Decoding and saving run on the calling thread. Only the changes to the collections and
        // UI are posted to the main looper.
        final File srcFile = new File(image);
        // Names the default crop after the source file name without changing it, unlike
        // starPriview, which removes the dots.
        final File cropFile = new File(Const.DIR.DIY_BG, srcFile.getName());
        final boolean isSave = saveDefaultCropPhoto(image, cropFile);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed save leaves the selection unchanged but still refreshes the listeners,
                // the button and the strip.
                if (isSave) {
                    mSrcImgPathList.add(image);
                    mBottomImgPathMap.put(image, cropFile.getAbsolutePath());
                    notifyChangedSelectedPhotoAdapter();
                } else {
                    ToastS.makeText(PhotoChoseActivity.this, "默认剪裁图片失败");
                    notifyOnBottomImageChanged();
                }
                setStartBtnEnable();
                notifyBottomLayoutChange();
                //添加diy_album统计
                IxdetroAnalysis.event("diy_album", "diy");
            }
        });


    }

    /**
     * Returns true only when every step succeeds; if decoding, rotation, adaptation or saving
     * fails, it returns false and nothing is added.
     */
    private boolean saveDefaultCropPhoto(String image, File cropFile) {
        // Reads the image's rotation in degrees and a sample size that limits how large the
        // decoded bitmap is compared with 720x1280.
        int degree = ImageUtil.readPictureDegree(image);
        int inSampleSize = ImageUtil.getAdapterInSampleSize(image, IMG_WIDHT, IMG_HEIGHT);
        Bitmap bitmap = ImageUtil.readBitmap(this, image, inSampleSize);
        if (bitmap != null) {
            Bitmap rotaBitmap = ImageUtil.getRotatedBitamp(bitmap, degree, true);
            if (rotaBitmap != null) {
                // Fits the rotated bitmap to 720x1280 before saving it as JPEG at quality 80.
                Bitmap resultBitmap = ImageUtil.getAdaptedBitmap(rotaBitmap, IMG_WIDHT, IMG_HEIGHT, true, true);
                if (resultBitmap != null) {
                    return ImageUtil.saveBitmap(resultBitmap, cropFile,
                            Bitmap.CompressFormat.JPEG, 80);
                }
            }
        }
        return false;
    }

    private void downloadBigImage(final String url) {
            LogUtil.e(this, "downloadBigImage", "url=" + url);
            // Glide fetches the URL with center crop at the 720x1280 target size; the result is
            // handled in onResourceReady.
            Glide.with(PhotoChoseActivity.this)
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions()
                            .centerCrop())
                    .into(new SimpleTarget<Bitmap>(IMG_WIDHT, IMG_HEIGHT) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            final File destFile = FileUtil.getFileFromUrl(Const.DIR.STATIC, url);
                            // A file that already exists at this point is not recorded in the map.
                            if (!destFile.exists()) {
                                LogUtil.e(PhotoChoseActivity.this, "onResourceReady", "url=" + url + ", file=" + destFile);
                                // Records the file only if the URL is still in the source list, so
                                // a pick removed during the download is not added back.
                                if (ImageUtil.saveBitmap(resource, destFile, Bitmap.CompressFormat.JPEG, 100)
                                        && mSrcImgPathList.contains(url)) {
                                    mBottomImgPathMap.put(url, destFile.getAbsolutePath());
                                    notifyChangedSelectedPhotoAdapter();
                                    setStartBtnEnable();
                                    notifyBottomLayoutChange();
                                }
                            }
                        }
                    });
    }
    @Override
    public String getClassName() {
        return TAG;
    }

}
