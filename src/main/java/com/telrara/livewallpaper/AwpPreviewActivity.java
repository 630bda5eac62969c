/*
 * onCreate reads the package folder from the intent and takes its name without ".zip" as the id. A
 * DIY template in the intent turns on the editor through initDiy; otherwise a missing package with
 * a url is first fetched by DownloadService, and the completion broadcast starts it. Work that
 * arrives off the main thread, namely the engine's text callbacks, the screenshot and
 * DownloadDiyResTask's result, is funnelled through mHandler. Saving runs in a fixed order:
 * saveDiyWallpaper asks for a screenshot, the capture callback posts to the handler, save copies
 * the frame in as the thumbnail and runs DiySaveWallpaperTask, and success records the work and
 * opens the save dialog or the label screen.
 */
package com.telrara.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telrara.diy.DiyBackDialog;
import com.telrara.diy.DiyDownloadFontDialog;
import com.telrara.diy.DiyFrameLayout;
import com.telrara.diy.DiyResWithCategoryFragment;
import com.telrara.diy.DiySaveDialog;
import com.telrara.diy.DiySaveWallpaperTask;
import com.telrara.diy.DiySetNameFragment;
import com.telrara.diy.DiyTopFragment;
import com.telrara.diy.MakeAppInfoActivity;
import com.telrara.livewallpaper.data.Uploadbean;
import com.telrara.livewallpaper.data.diy.DiyNewTemplateBean;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.DiyResDbAdapter;
import com.telrara.livewallpaper.db.DiyResThumbDbAdapter;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.services.DownloadService;
import com.telrara.livewallpaper.services.data.DiyResInfo;
import com.telrara.livewallpaper.services.data.DiyWallpaperInfo;
import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.share.UploadDialog;
import com.telrara.livewallpaper.task.DownloadDiyResTask;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.SelectorManager;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a wallpaper package (a folder holding adklwp.lwp) on the engine. Opened with a DIY template
 * it is the DIY editor: DiyFrameLayout picks resources by type, the resources are downloaded
 * through DownloadService and kept in the DIY resource databases, and the work is saved into
 * Const.DIR.LOCAL and the wallpaper database, then made into an app or uploaded.
 */
public class AwpPreviewActivity extends AwpActivity implements Director.IDirectorLifecycleListener {
    private static final String TAG = "AwpPreviewActivity";
    /**
     * Handled by mHandler with the resource id and type in the message data under "ResId" and
     * "ResType"; the handler itself is given to DownloadDiyResTask in initDiy.
     */
    private static final int HANDLER_RES_DOWNLOADED = 2001;

    /**
     * Ids of the DIY resources being downloaded.
     */
    public List<String> mDiyDownloadList = new ArrayList<String>();
    /**
     * True once the work is saved: the name dialog then uploads instead of saving again.
     */
    public boolean isExitEdit = false;

    /**
     * Copied before each broadcast loop, so a listener may add or remove listeners while it is
     * being called.
     */
    private List<DownloadListener> mDownloadListeners = new ArrayList<DownloadListener>();
    private DiyResDbAdapter mDiyResDb;
    private DiyResThumbDbAdapter mDiyResThumbDb;
    private DiyFrameLayout mDiyLayout;
    private Director mDirector;
    /**
     * The package folder; even with a name ending in ".zip" it is a directory, since runLwp opens
     * adklwp.lwp inside it.
     */
    private String mLwpPath;
    /**
     * The folder name with ".zip" removed, so a path ending in /abc.zip gives abc; it keys the
     * wallpaper database row and the receiver's match of a downloaded wallpaper.
     */
    private String mLwpId;
    /**
     * Set by saveDiyWallpaper or by the app-info result; onDirectorScreenCaptured saves only once
     * it is set.
     */
    private String mName;
    /**
     * From the "Label" extra; when set, a save opens DiyTopFragment instead of DiySaveDialog and
     * the label is added to the upload tags.
     */
    private String mLabel;
    /**
     * Name and thumbnail from launchWallpaper, used only for the database row written after the
     * package download completes.
     */
    private String mWallpaperName;
    private String mWallpaperThumb;
    /**
     * True when the intent carried a DIY template; it decides editor setup, back handling and
     * whether a screenshot leads to a save.
     */
    private boolean isDiy;

    /**
     * The id names a package folder in Const.DIR.LOCAL; with no url given, the package is run as
     * it is.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, AwpPreviewActivity.class);
        intent.putExtra("folderPath", Const.DIR.LOCAL + File.separator + id + ".zip");
        context.startActivity(intent);
    }

    public static void launchByConfig(Context context, String id) {
        launch(context, id);
    }

    /**
     * An online wallpaper: it is downloaded into Const.DIR.LOCAL and the wallpaper database first
     * when it is not there yet.
     */
    public static void launchWallpaper(Context context, String id, String name, String thumb, String url) {
        Intent intent = new Intent(context, AwpPreviewActivity.class);
        intent.putExtra("folderPath", Const.DIR.LOCAL + File.separator + id + ".zip");
        intent.putExtra("Name", name);
        intent.putExtra("Thumb", thumb);
        intent.putExtra("Url", url);
        context.startActivity(intent);
    }

    /**
     * Opens the editor on the template with no resource preselected.
     */
    public static void launchDiyNormal(Context context, String lwpPath, DiyNewTemplateBean bean) {
        context.startActivity(diyIntent(context, lwpPath, bean));
    }

    /**
     * The editor, showing the resource resId as soon as it is downloaded.
     */
    public static void launchDiyDownloadAndShow(Context context, String lwpPath, DiyNewTemplateBean bean, String resId) {
        context.startActivity(diyIntent(context, lwpPath, bean).putExtra("ResId", resId));
    }

    /**
     * The editor, with the online resources of resType open.
     */
    public static void launchDiyResMore(Context context, String lwpPath, DiyNewTemplateBean bean, int resType) {
        context.startActivity(diyIntent(context, lwpPath, bean).putExtra("ResType", resType));
    }

    /**
     * The editor for a label: the work is uploaded with that label.
     */
    public static void launchDiyLabel(Context context, String lwpPath, DiyNewTemplateBean bean, String label) {
        context.startActivity(diyIntent(context, lwpPath, bean).putExtra("Label", label));
    }

    /**
     * The template travels as a Serializable extra, read back with getSerializableExtra in
     * onCreate; its presence is what makes the activity an editor.
     */
    private static Intent diyIntent(Context context, String lwpPath, DiyTemplateBean bean) {
        Intent intent = new Intent(context, AwpPreviewActivity.class);
        intent.putExtra("folderPath", lwpPath);
        intent.putExtra("DiyTemplate", bean);
        return intent;
    }

    /**
     * Runs on the main looper, so whichever thread posts an engine text callback, the screenshot
     * notice or a downloaded resource, the view work happens on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DiyFrameLayout.HANDLER_EDIT_CHANGED:
                    // msg.obj is the String[]{path, text} built by editChanged or editContent.
                    mDiyLayout.doEditingChanged(((String[]) msg.obj)[0], ((String[]) msg.obj)[1]);
                    break;
                case DiyFrameLayout.HANDLER_EDIT_CONTENT:
                    mDiyLayout.doEditingContent(((String[]) msg.obj)[0], ((String[]) msg.obj)[1]);
                    break;
                case DiyFrameLayout.HANDLER_SCREENSHOT_SUCC:
                    save();
                    break;
                case HANDLER_RES_DOWNLOADED:
                    showRes(msg.getData().getString("ResId"), msg.getData().getInt("ResType"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awp_preview_activity);
        mDiyResDb = new DiyResDbAdapter(this);
        mDiyResThumbDb = new DiyResThumbDbAdapter(this);
        // Registered before any download is started further down, and unregistered in onDestroy.
        registerReceiver(mDownloadReceiver, new IntentFilter("com.telrara.livewallpaper.TestHomeActivity"));
        mDirector = Director.getInstance();
        mDirector.attachContext(this);
        // The lifecycle listener is what delivers onDirectorScreenCaptured for saving.
        mDirector.addLifecycleListener(this);

        Intent intent = getIntent();
        mLwpPath = intent.getStringExtra("folderPath");
        mLwpId = new File(mLwpPath).getName().replace(".zip", "");
        DiyTemplateBean template = (DiyTemplateBean) intent.getSerializableExtra("DiyTemplate");
        isDiy = template != null;
        mDiyLayout = (DiyFrameLayout) findViewById(R.id.diy_layout);
        if (isDiy) {
            initDiy(template, intent);
        } else {
            mDiyLayout.setVisibility(View.GONE);
            String url = intent.getStringExtra("Url");
            // Only a missing package with a url is downloaded first, as type 6 with a
            // DiyWallpaperInfo; onCreate then returns, and the receiver calls runLwp when the
            // matching download completes. A missing package without a url still goes to runLwp.
            if (!new File(mLwpPath).exists() && !TextUtils.isEmpty(url)) {
                mWallpaperName = intent.getStringExtra("Name");
                mWallpaperThumb = intent.getStringExtra("Thumb");
                Intent download = new Intent(this, DownloadService.class);
                download.setAction("com.telrara.livewallpaper.services.IDownloadService");
                download.putExtra("type", 6);
                download.putExtra("DownloadBean", new DiyWallpaperInfo(mLwpId, url));
                startService(download);
                return;
            }
        }
        runLwp();
    }

    private void initDiy(DiyTemplateBean template, Intent intent) {
        mLabel = intent.getStringExtra("Label");
        mDiyLayout.setDirector(mDirector);
        mDiyLayout.setLwpPath(Const.DIR.DIY_RES);
        mDiyLayout.setTabItems(template.getAttribute());
        mDiyLayout.setLayoutListener(mLayoutListener);
        mDiyLayout.init();
        // the scene reports the text the user touches and the text it changed
        SelectorManager.getInstance().setSelector("editChanged", new TargetSelector(this, "editChanged"));
        // The selector strings match the public methods editChanged and editContent below.
        SelectorManager.getInstance().setSelector("editContent", new TargetSelector(this, "editContent"));

        String resId = intent.getStringExtra("ResId");
        int resType = intent.getIntExtra("ResType", DiyTemplateBean.ResType.UNKNOW);
        // A resource id wins over a resource type: the resource is fetched by DownloadDiyResTask
        // and shown through mHandler.
        if (!TextUtils.isEmpty(resId)) {
            new DownloadDiyResTask(this, resId, mHandler).execute();
        } else if (resType != DiyTemplateBean.ResType.UNKNOW) {
            mDiyLayout.clickedTab(resType);
            // Runs any transaction clickedTab committed, so the check below sees a fragment it may
            // have added; the category list opens only when the content area is still empty.
            getSupportFragmentManager().executePendingTransactions();
            if (getSupportFragmentManager().findFragmentById(R.id.content_fragment) == null) {
                DiyResWithCategoryFragment.launch(this, resType, mDiyLayout);
            }
        }
    }

    private void runLwp() {
        final String lwp = mLwpPath + File.separator + "adklwp.lwp";
        // Native engine calls go through the director's GL thread, not the UI thread.
        mDirector.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AwpNative.runLwp(lwp, "main", false);
            }
        });
    }

    public void editChanged(String path, String text) {
        // Called by the engine through the "editChanged" selector; the work is handed to mHandler
        // rather than touching views here.
        mHandler.obtainMessage(DiyFrameLayout.HANDLER_EDIT_CHANGED, new String[]{path, text}).sendToTarget();
    }

    public void editContent(String path, String text) {
        mHandler.obtainMessage(DiyFrameLayout.HANDLER_EDIT_CONTENT, new String[]{path, text}).sendToTarget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDirector.resume();
    }

    @Override
    protected void onPause() {
        // The engine is paused before the activity's own pause and resumed after it, following the
        // activity lifecycle.
        mDirector.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver in onCreate.
        unregisterReceiver(mDownloadReceiver);
        mDirector.end();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In the editor with no fragment on the back stack, back goes to the layout listener,
        // which exits after a save or asks first; otherwise back pops the top fragment.
        if (isDiy && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mLayoutListener.onBack();
            return;
        }
        super.onBackPressed();
    }

    public DiyResDbAdapter getDiyResDb() {
        return mDiyResDb;
    }

    public DiyResThumbDbAdapter getDiyResThumbDb() {
        return mDiyResThumbDb;
    }

    public void addDownloadListener(DownloadListener l) {
        // Null is ignored; a listener added twice is called twice, and remove drops one entry.
        if (l != null) {
            mDownloadListeners.add(l);
        }
    }

    public void removeDownloadListener(DownloadListener l) {
        mDownloadListeners.remove(l);
    }

    /**
     * Queues a DIY resource with DownloadService. A text resource whose font is not here yet asks
     * first whether to download the font with it.
     */
    public void downloadRes(DiyResBean bean, String resType, boolean isFromWeb) {
        // An id already being downloaded is ignored, so repeated taps queue a single download.
        if (mDiyDownloadList.contains(bean.getId())) {
            return;
        }
        // A text resource whose font file is missing from Const.DIR.DIY_FONT is handed to
        // DiyDownloadFontDialog and is not recorded here.
        if (bean.getType() == DiyTemplateBean.ResType.Text && !TextUtils.isEmpty(bean.getFontName())
                && !new File(Const.DIR.DIY_FONT, bean.getFontName()).exists()) {
            DiyDownloadFontDialog.launch(this, bean, isFromWeb);
            return;
        }
        DownloadCommonUtils.addDiyRes(this, bean, isFromWeb);
        // Recorded after queueing; the receiver removes the id when a DIY resource completes, on
        // stop and on error.
        mDiyDownloadList.add(bean.getId());
    }

    /**
     * From a worker thread (DownloadDiyResTask): the resource is shown once downloaded.
     */
    public void downloadResByWebview(final DiyResBean bean, final String resType) {
        // Moves to the UI thread so mDiyDownloadList is changed only there; isFromWeb true makes
        // the receiver show the resource when it completes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadRes(bean, resType, true);
            }
        });
    }

    /**
     * Opens the tab of a downloaded resource and applies it.
     */
    private void showRes(String id, int type) {
        // path stays null when the database has no row for the id, and then nothing changes.
        String path = null;
        Cursor c = mDiyResDb.getContent(id);
        if (c != null) {
            if (c.getCount() > 0) {
                path = c.getString(c.getColumnIndex(DiyResDbAdapter.TABLE_KEY_PATH));
            }
            c.close();
        }
        if (path != null) {
            // The tab is opened before the resource is applied to it.
            mDiyLayout.clickedTab(type);
            mDiyLayout.changeRes(type, path);
        }
    }

    // DownloadService's broadcasts: a finished DIY resource goes into the resource databases, a
    // finished wallpaper into the wallpaper database; the download listeners hear them all.
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", -1);
            // Type 4 is checked first because its "DownloadBean" extra is a plain id string, not a
            // DownloadBean; listeners get -1 as the download type.
            if (type == 4) {
                String id = intent.getStringExtra("DownloadBean");
                mDiyDownloadList.remove(id);
                for (DownloadListener l : new ArrayList<>(mDownloadListeners)) {
                    l.downloadStoped(id, -1);
                }
                return;
            }
            // For the other types a missing bean ends the handling; types other than 0, 1 and 8 do
            // nothing.
            DownloadBean bean = (DownloadBean) intent.getSerializableExtra("DownloadBean");
            if (bean == null) {
                return;
            }
            List<DownloadListener> listeners = new ArrayList<>(mDownloadListeners);
            if (type == 0) {
                // Progress arrives as a long and is cast to int for the listeners.
                int progress = (int) intent.getLongExtra("process_progress", 0);
                for (DownloadListener l : listeners) {
                    l.downloadProgressUpdate(bean.id, progress, bean.downType);
                }
            } else if (type == 1) {
                if (bean instanceof DiyResInfo) {
                    DiyResInfo res = (DiyResInfo) bean;
                    // A finished DIY resource is recorded in both databases and leaves the
                    // in-progress list; one requested from the web is shown at once.
                    mDiyResDb.insertContentSafely(res.id, res.name, res.lwpPath, res.resType);
                    mDiyResThumbDb.insertContentSafely(res.id, res.imgId);
                    mDiyDownloadList.remove(res.id);
                    if (res.isFromWeb()) {
                        showRes(res.id, res.resType);
                    }
                } else if (bean instanceof DiyWallpaperInfo && bean.id.equals(mLwpId)) {
                    new MyWallpaperDbAdapter(AwpPreviewActivity.this).insertContentSafely(mLwpId, mWallpaperName, mWallpaperThumb, bean.url);
                    runLwp();
                }
                for (DownloadListener l : listeners) {
                    l.downloadCompleted(bean.id, bean.downType);
                }
            } else if (type == 8) {
                // A failed id leaves the list, so the same resource can be requested again.
                mDiyDownloadList.remove(bean.id);
                for (DownloadListener l : listeners) {
                    l.downloadError(bean.id, bean.downType);
                }
            }
        }
    };

    // the editor's save and back buttons
    private DiyFrameLayout.LayoutListener mLayoutListener = new DiyFrameLayout.LayoutListener() {
        @Override
        public void onSave() {
            DiySetNameFragment.launch(AwpPreviewActivity.this);
        }

        @Override
        public void onBack() {
            // After a successful save back exits at once; before that, DiyBackDialog asks first.
            if (isExitEdit) {
                exit();
            } else {
                DiyBackDialog.launch(AwpPreviewActivity.this);
            }
        }
    };

    /**
     * Saves the work under the given name: a frame of the scene becomes its thumbnail, then
     * DiySaveWallpaperTask copies the package into Const.DIR.LOCAL.
     */
    public void saveDiyWallpaper(String name, String desc) {
        // The name is stored before the screenshot is requested, because the capture callback
        // saves only when a name is set.
        mName = name;
        mDirector.makeScreenshot(Const.SHARE.SCREEN_SHOT_PATH);
    }

    @Override
    public void onDirectorScreenCaptured(String path) {
        // This callback may come from the engine's thread, so saving goes through mHandler; save
        // reads the fixed Const.SHARE.SCREEN_SHOT_PATH, not path.
        if (isDiy && mName != null) {
            mHandler.sendEmptyMessage(DiyFrameLayout.HANDLER_SCREENSHOT_SUCC);
        }
    }

    private void save() {
        // The frame is copied into the package as "thumb" before DiySaveWallpaperTask runs, so the
        // saved copy carries it.
        FileUtil.copyFile(Const.SHARE.SCREEN_SHOT_PATH, mLwpPath + File.separator + "thumb");
        new DiySaveWallpaperTask(this, mLwpId, mLwpPath, new DiySaveWallpaperTask.SaveListener() {
            @Override
            public void onSaveFinish(boolean success) {
                // On failure only a toast shows and isExitEdit stays false, so back still asks.
                if (!success) {
                    ToastS.makeText(AwpPreviewActivity.this, R.string.diy_save_failed);
                    return;
                }
                // The thumbnail path points into the saved copy: id abc gives
                // Const.DIR.LOCAL/abc.zip/thumb.
                String thumb = Const.DIR.LOCAL + File.separator + mLwpId + ".zip" + File.separator + "thumb";
                new MyWallpaperDbAdapter(AwpPreviewActivity.this).insertContentSafely(mLwpId, mName, thumb, null);
                PrefsUtil.setDiySaveSuccess(AwpPreviewActivity.this, true);
                // From now on back closes the editor without asking, and the name dialog uploads
                // instead of saving.
                isExitEdit = true;
                if (TextUtils.isEmpty(mLabel)) {
                    DiySaveDialog.launch(AwpPreviewActivity.this, mLwpId, mName);
                } else {
                    DiyTopFragment.launch(AwpPreviewActivity.this, mLwpId, true);
                }
            }
        }).execute();
    }

    /**
     * Uploads the saved work with its name, the description and tags (and the label it was made
     * for). The editor closes once the upload succeeded.
     */
    public void upload(String desc, ArrayList<String> tags) {
        // The label is added only when it is not already among the tags; tags must not be null,
        // which onActivityResult ensures.
        if (!TextUtils.isEmpty(mLabel) && !tags.contains(mLabel)) {
            tags.add(mLabel);
        }
        FloatApplication app = FloatApplication.getInstance();
        UserBean user = app.getUser_2();
        // A logged-out user passes a null token.
        UploadDialog.launch(this, mLwpId, mName, true, false, desc, app.getSession(), user == null ? null : user.userToken,
                new UploadDialog.OnUploadListener() {
                    @Override
                    public void onUploadSucceed(Uploadbean uploadbean) {
                        // Only a successful upload closes the editor; a failure or a closed dialog
                        // leaves it open.
                        exit();
                    }

                    @Override
                    public void onUploadFailed() {
                    }

                    @Override
                    public void onUploadClosed() {
                    }
                }, true, tags);
    }

    public boolean checkLogin() {
        // With no user, a toast and the login screen appear, and false tells the caller to stop.
        if (FloatApplication.getInstance().getUser_2() == null) {
            ToastS.makeText(this, R.string.login_please_login);
            UserOuterActivity.launchLogin(this);
            return false;
        }
        return true;
    }

    public void exit() {
        finish();
    }

    /**
     * MakeAppInfoActivity's answer: the work is uploaded as an app under the name, description and
     * tags chosen there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MakeAppInfoActivity.REQUEST_CODE && resultCode == MakeAppInfoActivity.RESULT_CODE && data != null) {
            // The app name replaces mName so the upload carries it; missing tags become an empty
            // list.
            mName = data.getStringExtra("app_name");
            ArrayList<String> tags = data.getStringArrayListExtra("tags");
            upload(data.getStringExtra("app_desc"), tags == null ? new ArrayList<String>() : tags);
        }
    }

    /**
     * Of Director's lifecycle callbacks only the screenshot is used; surface and director state
     * changes need nothing here.
     */
    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onDirectorPaused() {
    }

    @Override
    public void onDirectorResumed() {
    }

    @Override
    public void onDirectorEnded() {
    }

    @Override
    public String getClassName() {
        return TAG;
    }
}
