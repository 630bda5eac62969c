/*
 * Hosts the configuration screen for one live wallpaper package folder passed in the lwpPath
 * extra. onCreate records the entry point from the intent action, registers a font download
 * receiver, creates the default and config subfolders, and picks the editing fragment from the
 * style field of preview.config. Fragments work on copies under config: copyFileToFolder seeds
 * them from the package root and copyFile restores them from default. exit then copies edited
 * files back over the package root and sets a result code. Font download broadcasts update a font
 * database and are passed on to registered listeners, and fragments can intercept the back key
 * through OnKeyListener.
 */
package com.telrara.livewallpaper.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.FontDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.services.FontDownloadManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.livewallpaper.utils.StrUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigActivity extends AwpActivity {
    private static final String TAG = "ConversationActivity";

    public static final String STRING_TYPE_PIC = "pic";
    public static final String STRING_TYPE_COMB_CLIP = "comb_clip";
    public static final String STRING_TYPE_CUSTOM_TEXT = "custom_text";
    public static final String STRING_TYPE_CUSTOM_TEXT_PARAGRAPH = "custom_text_paragraph";
    public static final String STRING_TYPE_TIME_PICK = "custom_time_pick";
    public static final String STRING_TYPE_COMBINING = "combining";

    public static final String ACTION_FROM_PREVIEW = "com.telrara.livewallpaper.ACTION_FROM_PREVIEW";
    public static final String ACTION_FROM_DETAIL = "com.telrara.livewallpaper.ACTION_FROM_DETAIL";
    public static final String ACTION_FROM_THIRD = "com.telrara.livewallpaper.ACTION_FROM_THIRD";

    public static final int RESULT_RES_CHANGED = 1001;

    /**
     * Root folder of the wallpaper package, taken from the lwpPath extra; the config and default
     * subfolders and preview.config are resolved against it.
     */
    public String mLwpPath;
    /**
     * Derived from the path by StrUtil.getSubString; used as the suffix of the isConfig preference
     * key and handed to the preview screen on exit.
     */
    public String mId;
    /**
     * Stays true unless the detail action arrives; exit opens the preview screen only when it is
     * false, so the third-party entry and an intent with no action never do.
     */
    public boolean isFromPreview = true;
    public boolean isFromThird = false; // 从第三方进来的预览
    public int surfaceWidth;
    public int surfaceHeight;

    /**
     * Set by the editing screens; when true, exit shows a progress dialog, copies config files
     * back into the package root, marks the package as configured and sets a result.
     */
    public boolean isChangedFlag = false; // 是否修改了本地资源
    /**
     * Only read when isChangedFlag is also true; it selects result code 1000 with an isForceClean
     * extra instead of RESULT_RES_CHANGED.
     */
    public boolean isForceClean = false; // 是否修改锁屏态的map
    /**
     * Starts as the back camera and is switched to the front camera in onCreate if any camera on
     * the device faces front.
     */
    public int mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
    public boolean isCombTakePhoto = false;
    
    /**
     * Back-key handlers, asked in registration order by notifyBackPressed.
     */
    private List<OnKeyListener> mKeyListeners = new ArrayList<ConfigActivity.OnKeyListener>();

    private List<OnFontDownloadListener> mFontDownloadListeners = new ArrayList<ConfigActivity.OnFontDownloadListener>();
    private MyFontDownloadReceiver mFontDownloadReceiver;
    public FontDownloadManager fontDownloadManager;// 字体下载服务管理对象

    public FontDbAdapter fontDb;
    /**
     * Name and progress of the font last reported as downloading, kept so onDestroy can store an
     * unfinished download; the name is cleared when a download completes.
     */
    public String currFontName;
    public int currFontProgress;

    public static final int HANDLER_COPY_AND_CUT_SUCCEED = 101;
    static {
        AwpNative.loadLibraries();
    }

    /**
     * The context must be an Activity because of the cast, and the result comes back to it under
     * requestCode; onCreate tells the entry points apart by the action alone.
     */
    public static void launchByThird(Context cxt, String lwpPath, int requestCode) {
        Intent intent = new Intent(cxt, ConfigActivity.class);
        intent.setAction(ACTION_FROM_THIRD);
        intent.putExtra("lwpPath", lwpPath);
        ((Activity) cxt).startActivityForResult(intent, requestCode);
    }

    public static void launchByPreview(Context cxt, String lwpPath, int requestCode) {
        Intent intent = new Intent(cxt, ConfigActivity.class);
        intent.setAction(ACTION_FROM_PREVIEW);
        intent.putExtra("lwpPath", lwpPath);
        intent.putExtra("fromPreview", true);
        ((Activity) cxt).startActivityForResult(intent, requestCode);
    }

    /**
     * 从详情页面进来的设置页面.
     */
    public static void launchByDetail(Context cxt, String lwpPath) {
        Intent intent = new Intent(cxt, ConfigActivity.class);
        intent.setAction(ACTION_FROM_DETAIL);
        intent.putExtra("lwpPath", lwpPath);
        intent.putExtra("fromPreview", false);
        // Started without a result, so the detail page receives no result code; because
        // isFromPreview ends up false, exit opens the preview screen instead.
        cxt.startActivity(intent);
    }

    @TargetApi(9)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.setLogLevel(8);
        setContentView(R.layout.preview_config);
        LogUtil.i(this, "onCreate");
        Intent intent = getIntent();
        if (null != intent) {
            mLwpPath = intent.getStringExtra("lwpPath");
            // An empty or missing path ends the activity before the receiver is registered and the
            // download manager is created, which is why onDestroy checks both for null.
            if (TextUtils.isEmpty(mLwpPath)) {
                ToastUtil.showToast(this, R.string.op_failed);
                finish();
                return;
            }
            mId = StrUtil.getSubString(mLwpPath);
            String action = intent.getAction();
            // With no action the field defaults apply: treated as opened from preview and not from
            // a third party.
            if (null != action) {
                if (action.equals(ACTION_FROM_PREVIEW)) {
                    isFromPreview = true;
                } else if (action.equals(ACTION_FROM_DETAIL)) {
                    isFromPreview = false;
                } else if (action.equals(ACTION_FROM_THIRD)) {
                    isFromThird = true;
                }
            }
        }
        mFontDownloadReceiver = new MyFontDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrara.livewallpaper.AwpConfigActivity");
        registerReceiver(mFontDownloadReceiver, filter);

        // createFolder runs before initItemList, so the default and config folders exist before
        // any editing fragment is shown.
        initManager();
        createFolder();
        initItemList();

        // Camera.getNumberOfCameras needs API 9, hence the guard; on older versions the back
        // camera stays selected, and a device with no front camera keeps it too.
        if (SdkUtil.more(Build.VERSION_CODES.GINGERBREAD)) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(this, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(this, "onDestroy");
        // Downloads are paused, the worker stopped and the receiver removed before the last
        // progress is saved, so no broadcast can change currFontName during the save.
        if (null != fontDownloadManager) {
            fontDownloadManager.close();// 暂停所有任务
        }
        if (null != mFontDownloadReceiver) {
            unregisterReceiver(mFontDownloadReceiver);
            mFontDownloadReceiver = null;
        }
        clearListeners();
        saveFontDownloadPrgress();
        super.onDestroy();
        System.gc();
    }

    /**
     * Creates the adapter lazily on first use, so the receiver and onDestroy share one instance.
     */
    public FontDbAdapter getFontDb() {
        if (null == fontDb) {
            fontDb = new FontDbAdapter(ConfigActivity.this);
        }
        return fontDb;
    }

    private void initManager() {
        fontDownloadManager = new FontDownloadManager(ConfigActivity.this);
    }

    // 保存下载进度
    private void saveFontDownloadPrgress() {
        // Skipped when nothing is downloading or the last download completed, since completion
        // clears currFontName; otherwise the last reported progress is stored with DOWNLOADING
        // status.
        if (currFontName != null) {
            getFontDb().insertContentSafely(currFontName, null, null, null, -1, FontDbAdapter.DOWNLOADING, currFontProgress);
        }
    }

    public void createFolder() {
        File file = new File(mLwpPath);
        // A missing package folder is left alone and no subfolders are made.
        if (!file.exists()) {
            return;
        }
        File def = new File(mLwpPath, "default");
        if (!def.exists()) {
            def.mkdirs();
        }

        final File config = new File(mLwpPath, "config");
        if (!config.exists()) {
            config.mkdirs();
        }
    }

    /**
     * Seeds the editable config copy and the default copy of a package file, each only when it
     * does not exist yet, so earlier edits are never overwritten.
     */
    public void copyFileToFolder(String fileName) {
        File configCopy = new File(mLwpPath + "/config", fileName);
        File defaultCopy = new File(mLwpPath + "/default", fileName);

        if (!configCopy.exists()) {
            try {
                // The empty file is created before the original is checked, so when the root file
                // is missing an empty copy remains and later calls will not fill it.
                configCopy.createNewFile();
                File origin = new File(mLwpPath, fileName);
                if (origin.exists()) {
                    FileUtil.copyFile(origin.getAbsolutePath(), configCopy.getAbsolutePath());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!defaultCopy.exists()) {
            try {
                defaultCopy.createNewFile();
                File origin = new File(mLwpPath, fileName);
                if (origin.exists()) {
                    FileUtil.copyFile(origin.getAbsolutePath(), defaultCopy.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initItemList() {
        // Without preview.config no editing fragment is launched.
        File f = new File(mLwpPath, "preview.config");
        if (!f.exists()) {
            return;
        }

        String fileContent = FileUtil.readFileWhetherBOM(f);

        String styleStr = "";

        try {
            JSONObject obj = new JSONObject(fileContent);
            // getString throws when the key is missing, leaving styleStr empty, and unparsable
            // content has the same result.
            styleStr = obj.getString("style");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty style falls back to the background wallpaper screen; a style that matches none
        // of the constants launches no fragment.
        if (TextUtils.isEmpty(styleStr)) {
            BgWallFragment.launch(ConfigActivity.this);
        } else {
            if (styleStr.equals(STRING_TYPE_COMBINING)) {// 时钟+图片
                CombFragment.launch(ConfigActivity.this);
            } else if (styleStr.equals(STRING_TYPE_PIC)) {// 图片
                PicWallFragment.launch(ConfigActivity.this);
            } else if (styleStr.equals(STRING_TYPE_COMB_CLIP)) {// 单一图片响应触摸显示模糊图片
                CombClipFragment.launch(ConfigActivity.this);
            } else if (styleStr.equals(STRING_TYPE_CUSTOM_TEXT)) {// 文字+背景图片
                CustomTextFragment.launch(ConfigActivity.this);
            }  else if (styleStr.equals(STRING_TYPE_CUSTOM_TEXT_PARAGRAPH)) {//多行文字+背景图片
                CustomTextParagraphFragment.launch(ConfigActivity.this);
            } else if (styleStr.equals(STRING_TYPE_TIME_PICK)) {// 选取日期+背景图片
                CustomDatePickFragment.launch(ConfigActivity.this);
            }
        }
    }

    /**
     * Reads the stored bytes, decodes them through EngineUtil with the package path, and scales
     * the drawable to a 50 dp square; density 2.0 gives 100 by 100 pixels and 1.5 gives 75 by 75.
     */
    public Bitmap getCurrImg(String url) {
        File file = new File(url);
        byte[] data = FileUtil.getByte(file);
        InputStream imageStream = EngineUtil.decodeLwpToIs(data, mLwpPath);
        Drawable drawable = Drawable.createFromStream(imageStream, null);

        float density = DeviceUtil.getDisplayDensity(ConfigActivity.this);
        int width = (int) (50 * density);
        int height = (int) (50 * density);

        return ImageUtil.zoomDrawable(drawable, width, height);
    }

    /**
     * When isChangedFlag is false all work is skipped, so the task only finishes the activity and,
     * for the detail entry point, opens the preview screen.
     */
    public void exit() {
        new AsyncTask<Void, Void, String>() {
            CommonProgressDialog downPrg;

            @Override
            protected void onPreExecute() {
                // The dialog appears only when there is work to do and cannot be cancelled, so the
                // copy back completes before finish runs.
                if (isChangedFlag) {
                    downPrg = new CommonProgressDialog(ConfigActivity.this, null, getString(R.string.loading_wait));
                    downPrg.showTelraraProgress();
                    downPrg.setIndeterminate(true);
                    downPrg.setCancelable(false);
                    downPrg.setCanceledOnTouchOutside(false);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                LogUtil.i(this, "exit", "exit -----> isChangedFlag = " + isChangedFlag + ", isForceClean = " + isForceClean + ", isFromThird = " + isFromThird);
                if (isChangedFlag) {
                    // Marks this package as configured in preferences under the key isConfig
                    // followed by mId.
                    PrefManager.getInstance().setBooleanToPrefs(ConfigActivity.this, "isConfig" + mId, true);
                    File f = new File(mLwpPath + "/config");
                    if (f.exists() && f.isDirectory()) {
                        File[] listFiles = f.listFiles();
                        // Each config file overwrites the root file of the same name; a file
                        // present only in config is not copied.
                        for (int i = 0; i < listFiles.length; i++) {
                            String name = listFiles[i].getName();
                            File file = new File(mLwpPath, name);
                            if (file.exists()) {
                                FileUtil.copyFile(listFiles[i].getAbsolutePath(), file.getAbsolutePath());
                            }
                        }
                    }
                    // The result is set here, before finish in onPostExecute, so the caller
                    // receives it; 1000 wins over RESULT_RES_CHANGED when both flags are set.
                    if (isForceClean) {
                        Intent data = new Intent();
                        data.putExtra("isForceClean", isForceClean);
                        setResult(1000, data);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("isChangedFlag", isChangedFlag);
                        setResult(ConfigActivity.RESULT_RES_CHANGED, data);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (null != downPrg) {
                    // Any exception from dismiss is only printed, so finish still runs.
                    try {
                        downPrg.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
                // Only the detail entry point opens the preview screen afterwards.
                if (!isFromPreview) {
                    AwpPreviewActivity.launchByConfig(ConfigActivity.this, mId);
                }
            }
        }.execute();
    }

    /**
     * Restores a config file from its default copy, overwriting any edits; nothing happens when no
     * default copy exists.
     */
    public void copyFile(String fileName) {
        File defaultCopy = new File(mLwpPath + "/default", fileName);
        File configCopy = new File(mLwpPath + "/config", fileName);

        if (defaultCopy.exists()) {

            if (!configCopy.exists()) {
                try {
                    configCopy.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileUtil.copyFile(defaultCopy.getAbsolutePath(), configCopy.getAbsolutePath());
        }
    }

    public void addKeyListener(OnKeyListener listener) {
        if (null != listener) {
            mKeyListeners.add(listener);
        }
    }

    public void removeKeyListener(OnKeyListener listener) {
        mKeyListeners.remove(listener);
    }

    public void addFontDownloadListener(OnFontDownloadListener listener) {
        if (null != listener) {
            mFontDownloadListeners.add(listener);
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added has no effect.
     */
    public void removerFontDownloadListener(OnFontDownloadListener listener) {
        if (null != listener) {
            mFontDownloadListeners.remove(listener);
        }
    }

    /**
     * Called from onDestroy, after the receiver is unregistered, so no key or download callbacks
     * reach the fragments once the activity is torn down.
     */
    public void clearListeners() {
        mKeyListeners.clear();
        mFontDownloadListeners.clear();
    }

    /**
     * Listeners are called in the order they were added, and null entries are skipped.
     */
    private void notifyDownloadProgressUpdate(String fontName, int progress) {
        for (OnFontDownloadListener onFontDownloadListener : mFontDownloadListeners) {
            if (null != onFontDownloadListener) {
                onFontDownloadListener.downloadProgressUpdate(fontName, progress);
            }
        }
    }

    private void notifyDownloadCompleted(String fontName) {
        for (OnFontDownloadListener onFontDownloadListener : mFontDownloadListeners) {
            if (null != onFontDownloadListener) {
                onFontDownloadListener.downloadCompleted(fontName);
            }
        }
    }

    /**
     * Stops at the first listener that consumes the event, so later listeners are not asked;
     * returns false when none consumes it.
     */
    private boolean notifyBackPressed() {
        for (OnKeyListener onKeyListener : mKeyListeners) {
            if (null != onKeyListener && onKeyListener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(this, "onBackPressed", "onBackPressed");
        // Only when no registered listener consumes the press does the platform back handling run.
        if (!notifyBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i(this, "onKeyDown", "KEYCODE_BACK");
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyFontDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(this, "onReceive");
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // The filter admits only this action, so the check mostly guards against a null
            // intent.
            if (null != intent && intent.getAction().equals("com.telrara.livewallpaper.AwpConfigActivity")) {
                // Type 0 reports progress, 20 stores the font as DOWNLOADING with progress 0, and
                // 22 stores it as DOWNLOADED with 100; any other value is ignored.
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                case 0:// 字体下载中
                    currFontName = intent.getStringExtra("font_name");
                    // Progress arrives as a long and is narrowed to int; a missing extra gives 0.
                    currFontProgress = (int) intent.getLongExtra("process_progress", 0);
                    LogUtil.i(this, "handleIntent", "currFontProgress = " + currFontProgress);
                    notifyDownloadProgressUpdate(currFontName, currFontProgress);
                    break;
                case 20:
                    String fontName = intent.getStringExtra("font_name");
                    // 更新应用内部数据库字体状态
                    getFontDb().insertContentSafely(fontName, null, null, null, -1, FontDbAdapter.DOWNLOADING, 0);
                    break;
                case 22:// 字体下载完成
                    String downloadedFontName = intent.getStringExtra("font_name");
                    LogUtil.i(this, "FONT_DOWNLOADED", "name = " + downloadedFontName);
                    // 更新应用内部数据库字体状态
                    getFontDb().insertContentSafely(downloadedFontName, null, null, null, -1, FontDbAdapter.DOWNLOADED, 100);

                    // Clearing the name keeps onDestroy from writing the finished font back as
                    // DOWNLOADING.
                    currFontName = null;
                    notifyDownloadCompleted(downloadedFontName);
                    break;
                default:
                    break;
                }
            }
        }
    }

    public static interface OnKeyListener {
        /** 
         * 如果返回true，表示该事件已被消费掉. 
         */
        boolean onBackPressed();
    }

    /**
     * Both callbacks are invoked from the broadcast receiver on the main thread, once per listener
     * per broadcast.
     */
    public static interface OnFontDownloadListener {
        void downloadProgressUpdate(String fontName, int updateProcess);

        void downloadCompleted(String fontName);
    }

    @Override
    public String getClassName() {
        return TAG;
    }
}
