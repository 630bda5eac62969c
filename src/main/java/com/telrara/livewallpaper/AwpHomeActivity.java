/*
 * Hosts the app's main screen in a sliding-menu activity and serves as a hub that its fragments
 * reach through public getters and listener lists. On creation it registers broadcast receivers,
 * picks the service endpoints from preferences and launch extras, starts a remote configuration
 * fetch, a once-a-day version check and several library setups, then installs the menu fragment.
 * Connectivity, storage and download broadcasts, and back and menu keys, are passed on to the
 * registered listeners. A back-press listener can stop the default back action. Database adapters,
 * an image cache and a placeholder bitmap are created on first request and shared. onResume and
 * onPause toggle a flag that gates back handling; onDestroy always unregisters the receivers, and
 * only with storage mounted also clears listeners and closes the database.
 */
package com.telrara.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.WeiBoUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.data.CateBean;
import com.telrara.livewallpaper.data.app.AppBean;
import com.telrara.livewallpaper.db.DbHelper;
import com.telrara.livewallpaper.db.DiyWallpaperDbAdapter;
import com.telrara.livewallpaper.db.MyAutoDbAdapter;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.db.ThirdStartDbAdapter;
import com.telrara.livewallpaper.manager.NavFragmentManager;
import com.telrara.livewallpaper.imagecache.ImageCache;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.newbieguide.NewbieGuideFragment;
import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.task.GlobalTask;
import com.telrara.livewallpaper.task.ResponseJsonByIdTask;
import com.telrara.livewallpaper.task.user.UpdateUserTask;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.HotTagUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UmOnlineUtils;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.livewallpaper.utils.ZipUtil;
import com.telrara.livewallpaper.video.VideoPlayerView;
import com.telrara.livewallpaper.wxapi.WXManager;
import com.telrara.slidingmenu.SlidingMenu;
import com.telrara.slidingmenu.app.SlidingActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on SlidingActivity, so the menu lives in the behind view set in onCreate and the screen
 * content in the above view, both driven through getSlidingMenu().
 */
public class AwpHomeActivity extends SlidingActivity {

    //FragmentManager
    public static final int FRAGMENT_NONE = 0;
    /**
     * Screen ids stored in mCurrentFragment through setCurrentFragment; only these named values
     * mean anything, and FRAGMENT_NONE is the start state.
     */
    public static final int FRAGMENT_HOME_VWP = 1;
    public static final int FRAGMENT_HOME_AVATAR = 3;
    public static final int FRAGMENT_HOME_WP = 4;
    public static final int FRAGMENT_HOME_PERSON = 5;
    public static final int FRAGMENT_LOACL = 9;
    public static final int FRAGMENT_SEARCH = 10;

    /**
     * The sliding menu, kept public so fragments can open, close or tune it after initSlidingMenu
     * has run.
     */
    public SlidingMenu sm;

    /**
     * Set by the screens through setCurrentFragment; this class only stores it and hands it back.
     */
    public int mCurrentFragment = FRAGMENT_NONE;

    /**
     * Display density, read once in initData and exposed for fragments that convert dp to pixels.
     */
    public float mDensity;

    /**
     * Action broadcast once a fetched global config has been stored, so other components can
     * reload it.
     */
    public static final String GLOBALCONFIG_UPDATE = "com.telrara.awp.GLOBALCONFIG_UPDATE";

    public boolean splashFinish = false;

    /**
     * Row count of the DIY wallpaper table, refreshed on every onResume by initDiyCount.
     */
    public int mDiyCount;

    /**
     * Ids of downloads in progress, shared with callers; the activity only empties it in
     * onDestroy.
     */
    public List<String> downloadingList = new ArrayList<>();

    /**
     * Receives switchIn and switchOut from notifySwitchIn and notifySwitchOut; public, but
     * addSwitchListener skips nulls.
     */
    public List<SwitchListener> mSwitchListener = new ArrayList<>();

    private List<DownloadListener> mDownloadListeners = new ArrayList<>();

    // apks downloaded by ApkDownUtil, by package name
    public HashMap<String, AppBean> mInstallApkMap = new HashMap<>();

    /**
     * Kept newest first, because addKeyListener inserts at index 0, so the most recently added
     * listener gets the first chance to take a back or menu press.
     */
    private List<OnKeyListener> mKeyListeners = new ArrayList<>();

    private List<ConnectListener> mConnectListeners = new ArrayList<>();

    private List<LocalListener> mLocalListeners = new ArrayList<>();

    private List<RankingsListener> mRankingsListeners = new ArrayList<>();

    private List<PraiseListener> mPraiseListeners = new ArrayList<>();

    private List<DiyShowSpringListener> mDiyShowSpringListener = new ArrayList<>();

    /**
     * The four database adapters below stay null until their getter first runs; after that one
     * instance per activity is reused.
     */
    private MyWallpaperDbAdapter mWallpaperDb;

    private ThirdStartDbAdapter mThirdStartDb;

    private DiyWallpaperDbAdapter mDiyWallpaperDb;

    private MyAutoDbAdapter mAutoDb;

    /**
     * Tasks here are cancelled and the list emptied in onDestroy.
     */
    private List<ResponseJsonByIdTask> mResponseJsonByIdTaskList = new ArrayList<>();

    /**
     * True between onResume and onPause; onBackPressed does nothing while it is false.
     */
    private boolean isActivityActive = false;

    private DeskWallpaperReceiver mDeskWallpaperReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to come before setContentView, because the platform rejects
        // feature requests once content has been added.
        super.onCreate(savedInstanceState);
        setBehindContentView(R.layout.frame_menu);
        // Meizu devices on Honeycomb or later keep an action bar; every other device drops the
        // title bar.
        if (VersionUtil.isMeizu(this) && SdkUtil.more(Build.VERSION_CODES.HONEYCOMB)) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title
        }
        setContentView(R.layout.home_content_layout);

        // initData needs the content view to exist already, and initSlidingMenu then installs the
        // menu fragment into the behind view.
        initData();

        initSlidingMenu();
    }

    /**
     * Order matters: receivers are registered first, so onDestroy can always unregister them, and
     * initConst runs before getGlobalConfig and checkVersion so that Const.URL.init() has finished
     * before any request is built.
     */
    private void initData() {

        // Binds the ad manager to this activity before asking it to preload ads.
        GroManager.getInstance().bindActivity(this);

        GroManager.getInstance().preLoadAds();

        registReceiver();

        mDensity = DeviceUtil.getDisplayDensity(this);

        initConst();

        initUmeng();

        if (VersionUtil.isMeizu(this)) {
            VersionUtil.fitMeizuOnCreate(this);
        }

        getGlobalConfig();
        
        checkSpace();

        checkVersion();
        WXManager.initWXAPI(this);

        RateTLUtils.init(this);

        HotTagUtil.preload(this);

    }

    /**
     * Chooses the service realms. Stored preferences come first, and a "launcher" extra of "test"
     * or "release" overrides them. Any other value, or none, keeps the stored choice. The
     * test-service flag is cleared first and set again only for "test", which later turns off
     * checkLogin.
     */
    private void initConst() {
        Intent intent = getIntent();
        Const.PARAMS.DEBUG_MODE = intent.getBooleanExtra("debugMode", false);
        // Log level depends only on the "debugMode" launch extra, which defaults to false.
        LogUtil.setLogLevel(Const.PARAMS.DEBUG_MODE ? 3 : 8);

        String launcherEnv = intent.getStringExtra("launcher");

        Const.URL.REALM = PrefManager.getInstance().getStringFromPrefs(this,
                "realm", "http://service.example/");
        Const.URL.REALM_USER = PrefManager.getInstance().getStringFromPrefs(this,
                "realm_user", "https://account.example/v2");
        PrefsUtil.setTestService(this, false);

        if (launcherEnv != null) {
            if (launcherEnv.equals("test")) {
                Const.URL.REALM = "http://test.service.example:8888/";
                Const.URL.REALM_USER = "http://test.account.example/v2";
                PrefsUtil.setTestService(this, true);
            } else if (launcherEnv.equals("release")) {
                Const.URL.REALM = "http://service.example/";
                Const.URL.REALM_USER = "https://account.example/v2";
                PrefsUtil.setTestService(this, false);
            }
        }

        // Runs after REALM and REALM_USER are final, so the derived URLs come from the chosen
        // environment.
        Const.URL.init();
        Const.URL.User.init();
    }

    /**
     * Refreshes the online parameters and reports a "start" event whose "from" value tells how the
     * app was launched.
     */
    private void initUmeng() {
        UmengOnlineUtil.updateOnlineConfig(this);
        UmOnlineUtils.initOnlineParams(this);

        HashMap<String, String> map = new HashMap<>();
        String start = getIntent().getStringExtra("start");
        // A "start" extra of "STfloat" wins; otherwise the presence of lwp_data.data in the app
        // directory means "config", and with neither the launch counts as "icon".
        if (start != null && start.equals("STfloat")) {
            map.put("from", "float");
        } else if (new File(Const.DIR.APP, "lwp_data.data").exists()){
            map.put("from", "config");
        } else {
            map.put("from", "icon");
        }

        MobclickAgent.onEvent(this, "start", map);
    }

    /**
     * Looks up the content fragment by its tag; returns null when no fragment has that tag or it
     * has another type, so callers must check.
     */
    public HomeContentFragment getHomeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "HomeContentFragment");
        if (fragment instanceof HomeContentFragment) {
            return (HomeContentFragment) fragment;
        }
        return null;
    }

    /**
     * Returns null until the home fragment is attached, so callers must handle a missing
     * navigation manager.
     */
    public NavFragmentManager getNavManager() {
        if (getHomeFragment() == null) {
            return null;
        }
        return getHomeFragment().getNavManager();
    }

    /**
     * Sets the ad library's channel from the app's Umeng channel before initialising its online
     * config with no listener.
     */
    private void initAdLibrary(Context context) {

        AdConfig.setChannel(VersionUtil.getUmengChannel(context));
        IxdetroOnlineConfig.init(this, null);

    }

    /**
     * Sent after updateGlobalConfig has stored the response, so receivers of this action read the
     * new values.
     */
    private void sendGlobalConfig() {
        Intent intent = new Intent(AwpHomeActivity.GLOBALCONFIG_UPDATE);
        sendBroadcast(intent);
    }

    /**
     * Fetches the global config asynchronously. The callback stores the "resp" string and
     * broadcasts GLOBALCONFIG_UPDATE only when the reply's "code" is 0. A missing code counts as
     * -1 and is ignored.
     */
    private void getGlobalConfig() {
        String url = Const.URL.GLOBAL_CONFIG;
        FloatApplication.getInstance().getHttpClient()
                .get(this, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            JSONObject json = new JSONObject(response);

                            LogUtil.e(this, "getGlobalConfig", "data: "
                                    + response);
                            // Any other code, a JSON parse error or a failed request leaves the
                            // stored config unchanged.
                            if (json.optInt("code", -1) == 0) {
                                String resp = json.optString("resp");
                                if (resp != null) {
                                    GlobalConfig.updateGlobalConfig(
                                            AwpHomeActivity.this, resp);

                                    sendGlobalConfig();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String response) {
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    /**
     * Full screen lets a swipe anywhere open the menu; margin mode limits it to the edge, for
     * screens whose own content needs horizontal swipes.
     */
    public void setSlidingMenuTouchFullScreen(boolean isTouchFullScreen) {
        int touchMode = isTouchFullScreen ? SlidingMenu.TOUCHMODE_FULLSCREEN
                : SlidingMenu.TOUCHMODE_MARGIN;
        getSlidingMenu().setTouchModeAbove(touchMode);
    }

    /**
     * Each resume repeats the login refresh, recounts DIY wallpapers and asks the live wallpaper
     * again whether it is running.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkLogin();

        // Set after checkLogin and before the remaining steps, and cleared again in onPause, so
        // back presses count only while the activity is in the foreground.
        isActivityActive = true;
        MobclickAgent.onResume(this);

        initDiyCount();

        sendSetWallpaperReceiver();
    }

    /**
     * Leaving the screen stops any video and stores the refresh time together with a zero "newest"
     * count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityActive = false;

        VideoPlayerView.resetPlayer();
        saveHomeCurrTime();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (!DeviceUtil.isSDCardMounted()) {
            return;
        }
    }

    /**
     * The mounted check comes first because the normal teardown below reaches into storage-backed
     * state such as the database.
     */
    @Override
    protected void onDestroy() {
        // With storage unmounted, only the receivers are unregistered before the superclass teardown;
        // the cleanup below is not reached.
        if (!DeviceUtil.isSDCardMounted()) {
            unregistReceivers();
            super.onDestroy();
            return;
        }

        VideoPlayerView.resetPlayer();
        // Pending JSON tasks are cancelled before listeners are cleared.
        cancelResponseJsonByIdTask();
        downloadingList.clear();

        unregistReceivers();

        // The listeners are dropped before the database closes.
        clearListeners();

        DbHelper.closeDb();

        Crouton.clearCroutonsForActivity(this);

        CateBean.saveSearchBannerToPref(AwpHomeActivity.this, null);

        System.gc();

        super.onDestroy();

        // Runs after super.onDestroy, as the very last step.
        ToastUtil.release();

    }

    /**
     * The "global_update" preference holds the time when the next check is due, not the last
     * check. The default 0 makes the first launch always check. Example: a check at time T stores
     * T + 86,400,000 ms (24 h), so a launch one hour later sees the stored value is not yet past
     * and skips.
     */
    private void checkVersion() {
        long now = System.currentTimeMillis();
        long oldTime = PrefManager.getInstance().getLongFromPrefs(this,
                "global_update", 0);

        if (oldTime < now) {
            PrefManager.getInstance().setLongToPrefs(this, "global_update",
                    now + 24 * 60 * 60 * 1000);
            new GlobalTask(this, VersionUtil.getAppVersionCode(this))
                    .execute();
        }
    }

    /**
     * Runs on every resume, but only against the release service; with the test-service flag from
     * initConst set, no login request is made.
     */
    private void checkLogin() {
        if (!PrefsUtil.isTestService(this)) {
            UpdateUserTask task = new UpdateUserTask(this, FloatApplication.getInstance().getHttpClient(), "login", null);
            task.setOnLoginListener(new UpdateUserTask.OnLoginListener() {
                @Override
                public void onLoginSuccess() {
                    LogUtil.i(this, "onLoginSuccess");
                }

                @Override
                public void onLoginFailed() {

                }
            });
            task.execute();
        }
    }

    /**
     * Lazy getter: the adapter is created on the first call and the same instance is handed back
     * after that.
     */
    public MyWallpaperDbAdapter getMyWallpaperDb() {
        if (mWallpaperDb == null) {
            mWallpaperDb = new MyWallpaperDbAdapter(this);
        }
        return mWallpaperDb;
    }

    public ThirdStartDbAdapter getThirdStartDb() {
        if (mThirdStartDb == null) {
            mThirdStartDb = new ThirdStartDbAdapter(this);
        }
        return mThirdStartDb;
    }

    public DiyWallpaperDbAdapter getDiyWallpaperDb() {
        if (mDiyWallpaperDb == null) {
            mDiyWallpaperDb = new DiyWallpaperDbAdapter(this);
        }
        return mDiyWallpaperDb;
    }

    public MyAutoDbAdapter getMyAutoDb() {
        if (mAutoDb == null) {
            mAutoDb = new MyAutoDbAdapter(this);
        }
        return mAutoDb;
    }

    /**
     * Passing false only disables the sliding action bar. With true, KitKat adds translucent
     * status and navigation bars and anything older returns at once. Lollipop and later then clear
     * translucent status again and draw a transparent status bar behind a full-screen stable
     * layout, while the translucent navigation flag stays set.
     */
    private void initTranslucentStatus(boolean full) {
        setSlidingActionBarEnabled(full);

        if (full) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

    }

    /**
     * Places MenuFragment in the menu container. commitAllowingStateLoss lets the commit go
     * through even if state has already been saved, at the cost of losing it on restore.
     */
    private void initSlidingMenu() {
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.menu, new MenuFragment());
        t.commitAllowingStateLoss();

        // customize the SlidingMenu
        initTranslucentStatus(false);
        sm = getSlidingMenu();
        sm.setShadowWidth(50);
        sm.setShadowDrawable(R.drawable.shadow);
        int width = DeviceUtil.getDisplayW(this);
        // The content keeps 11/50 of the screen width visible when the menu is open. Example: a
        // 1080 px wide screen gives 1080 * 11 / 50 = 237 px, since integer division drops the
        // fraction.
        int offset = width * 11 / 50;
        sm.setBehindOffset(offset);
        sm.setFadeDegree(0.35f);
        // Starts with full-screen swipe; screens can switch to margin mode through
        // setSlidingMenuTouchFullScreen.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                LogUtil.i(this, "SlidingMenu", "onOpened");
            }
        });
    }

    /**
     * Needs at least 50 MiB (52,428,800 bytes) free under the app's root directory. Below that,
     * and only while the activity is not finishing, it prepares a tip dialog whose button opens
     * the internal storage settings and then dismisses the dialog.
     */
    public void checkSpace() {
        boolean enable = DeviceUtil.checkSpaceFree(new File(Const.DIR.ROOT), 50 * 1024 * 1024);
        if (!enable) {
            if (isFinishing()) {
                return;
            }
            final CommonDialog dialog = new CommonDialog(this, getString(R.string.tip), getString(R.string.sd_space_outof));
            dialog.setCancelable(true);
            dialog.setPositiveButton1(getString(R.string.check_store_info), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * A zero newest count and the current time are stored together, so the next visit measures new
     * content from this moment.
     */
    private void saveHomeCurrTime() {
        PrefsUtil.setNewestCount(this, 0);
        PrefsUtil.setRefreshDataTime(this, System.currentTimeMillis());
    }

    public int getCurrentFragment() {
        return mCurrentFragment;
    }

    public void setCurrentFragment(int pCurrentFragment) {
        mCurrentFragment = pCurrentFragment;
    }

    /**
     * A null cursor or any exception leaves mDiyCount at its previous value; a failure is only
     * logged.
     */
    private void initDiyCount() {
        try {
            Cursor cursor = getDiyWallpaperDb().getAllContents();
            if (cursor != null) {
                // The cursor is closed straight after counting, because only the row count is
                // needed.
                mDiyCount = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.w(this, "initDiyCount", "get diy wallpaper count error");
        }
    }

    /**
     * Each non-null task gets doCancel, and then the list is emptied so no task is cancelled
     * twice.
     */
    private void cancelResponseJsonByIdTask() {
        if (mResponseJsonByIdTaskList != null) {
            for (ResponseJsonByIdTask task : mResponseJsonByIdTaskList) {
                if (task != null) {
                    task.doCancel();
                }
            }
            mResponseJsonByIdTaskList.clear();
        }
    }

    // ---------------------Listeners method start--------------------------

    public interface OnKeyListener {

        /**
         * Returning true means the listener handled the key, so later listeners are not asked.
         */
        public boolean onBackPressed();

        public boolean onMenuPressed();
    }

    public interface ConnectListener {
        public void onConnected();

        public void onDisconnected();
    }

    public interface LocalListener {
        public void onLocalCountChanged();

        public void onLocalEmpty();
    }

    public interface SwitchListener {
        public void switchIn();

        public void switchOut();
    }

    public interface RankingsListener {
        public void loadPageIndex(int pageIndex);
    }

    public interface PraiseListener {
        public void showPraise();
    }

    public interface DiyShowSpringListener {
        public void showSpring();
    }

    /**
     * Null listeners are ignored, here and in every other add method below.
     */
    public void addDownloadListener(DownloadListener listener) {
        if (listener != null) {
            mDownloadListeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        mDownloadListeners.remove(listener);
    }

    public void addKeyListener(OnKeyListener listener) {
        if (listener != null) {
            // Inserting at the front makes the newest listener, usually the screen on top, answer
            // back and menu first. Example: add A, then B, and the list is [B, A], so B is asked
            // first.
            mKeyListeners.add(0, listener);
        }
    }

    public void removeKeyListener(OnKeyListener listener) {
        mKeyListeners.remove(listener);
    }

    public void addConnectListener(ConnectListener listener) {
        if (listener != null) {
            mConnectListeners.add(listener);
        }

    }

    public void removeConnectListener(ConnectListener listener) {
        mConnectListeners.remove(listener);
    }

    public void addLocalListener(LocalListener listener) {
        if (listener != null) {
            mLocalListeners.add(listener);
        }
    }

    public void removeLocalListener(LocalListener listener) {
        mLocalListeners.remove(listener);
    }

    public void addRankingsListener(RankingsListener listener) {
        if (listener != null) {
            mRankingsListeners.add(listener);
        }
    }

    public void removeRankingsListener(RankingsListener listener) {
        mRankingsListeners.remove(listener);
    }

    public void addPraiseListener(PraiseListener listener) {
        if (listener != null) {
            mPraiseListeners.add(listener);
        }
    }

    public void removeDiyShowSpringListener(DiyShowSpringListener listener) {
        mDiyShowSpringListener.remove(listener);
    }

    public void addDiyShowSpringListener(DiyShowSpringListener listener) {
        if (listener != null) {
            mDiyShowSpringListener.add(listener);
        }
    }

    /**
     * Empties the download, key, connect, local, switch, rankings and praise listener lists.
     */
    public void clearListeners() {
        mDownloadListeners.clear();
        mKeyListeners.clear();
        mConnectListeners.clear();
        mLocalListeners.clear();
        mSwitchListener.clear();
        mRankingsListeners.clear();
        mPraiseListeners.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu listeners are told, but their result does not stop the default key handling below.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            LogUtil.i(this, "onKeyDown", "KEYCODE_MENU");
            notifyMenuPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While paused, the back key is ignored. Otherwise the key listeners go first, and the default
     * back action runs only if none of them returns true.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i(this, "onBackPressed", "onBackPressed");
        if (isActivityActive) {
            boolean backEvent = notifyBackPressed();
            if (backEvent) {
                return;
            }
            // Exceptions from the default back action, for example from a fragment transaction
            // after state was saved, are logged instead of crashing.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                CrashlyticsUtil.logException(e);
            }
        }
    }

    /**
     * The download notifiers below pass the same id and download type to every non-null listener,
     * in the order they were added.
     */
    private void notifyDownloadProgressUpdate(String id, int progress,
                                              int downType) {
        for (DownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.downloadProgressUpdate(id, progress, downType);
            }
        }
    }

    private void notifyDownloadCompleted(String id, int downType) {
        for (DownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.downloadCompleted(id, downType);
            }
        }
    }

    private void notifyDownloadPaused(String id, int downType) {
        for (DownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.downloadPaused(id, downType);
            }
        }
    }

    private void notifyDownloadStoped(String id, int downType) {
        for (DownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.downloadStoped(id, downType);
            }
        }
    }

    private void notifyDownloadContinued(String id, int downType) {
        for (DownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.downloadContinued(id, downType);
            }
        }
    }

    private void notifyDownloadError(String id, int downType) {
        for (DownloadListener listener : mDownloadListeners) {
            if (listener != null) {
                listener.downloadError(id, downType);
            }
        }
    }

    // DownloadService's broadcasts (DownloadBean's "type" values), handed on to the download listeners
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" becomes -1 and falls through to the default branch without touching
            // any listener.
            int type = intent.getIntExtra("type", -1);
            // For type 4 the "DownloadBean" extra is read as a string id, and the listeners get a
            // download type of -1.
            if (type == 4) {
                // a delete carries only the id
                notifyDownloadStoped(intent.getStringExtra("DownloadBean"), -1);
                return;
            }
            DownloadBean bean = (DownloadBean) intent.getSerializableExtra("DownloadBean");
            switch (type) {
                case 0:
                    // The progress comes in as a long and is cast down to int for the listeners.
                    notifyDownloadProgressUpdate(bean.id, (int) intent.getLongExtra("process_progress", 0), bean.downType);
                    break;
                case 1:
                    notifyDownloadCompleted(bean.id, bean.downType);
                    break;
                case 3:
                case 9:
                    notifyDownloadPaused(bean.id, bean.downType);
                    break;
                case 5:
                case 6:
                    notifyDownloadContinued(bean.id, bean.downType);
                    break;
                case 8:
                    notifyDownloadError(bean.id, bean.downType);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops at the first listener that returns true; listeners after it are not asked.
     */
    private boolean notifyBackPressed() {

        for (OnKeyListener listener : mKeyListeners) {
            if (listener != null) {
                boolean backEvent = listener.onBackPressed();
                if (backEvent) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the same first-true-wins order as notifyBackPressed, calling onMenuPressed instead.
     */
    private boolean notifyMenuPressed() {

        for (OnKeyListener listener : mKeyListeners) {
            if (listener != null) {
                boolean menuEvent = listener.onMenuPressed();
                if (menuEvent) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Called by ConnectReceiver whenever the connectivity broadcast finds the network available.
     */
    private void notifyConnected() {
        for (ConnectListener listener : mConnectListeners) {
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    private void notifyDisconnected() {
        for (ConnectListener listener : mConnectListeners) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }

    }

    /**
     * Public so screens that delete or add local wallpapers can update every local list at once.
     */
    public void notifyLocalCountChanged() {
        for (LocalListener listener : mLocalListeners) {
            if (listener != null) {
                listener.onLocalCountChanged();
            }
        }

    }

    /**
     * Calls loadIndex on each opus listener; nulls never reach this list because
     * addOpusAppListener filters them.
     */
    public void notifyOpusLoadPageIndex(int pageIndex) {
        for (OpusAppListener listener : mOpusAppListeners) {
            listener.loadIndex(pageIndex);
        }
    }

    /**
     * Reached only through localEmpty, after the local query came back empty.
     */
    private void notifyLocalEmpty() {
        for (LocalListener listener : mLocalListeners) {
            if (listener != null) {
                listener.onLocalEmpty();
            }
        }
    }

    public void notifySwitchIn() {
        for (SwitchListener listener : mSwitchListener) {
            if (listener != null) {
                listener.switchIn();
            }
        }
    }

    public void notifySwitchOut() {
        for (SwitchListener listener : mSwitchListener) {
            if (listener != null) {
                listener.switchOut();
            }
        }
    }

    public void notifyRankingsLoadPageIndex(int pageIndex) {
        for (RankingsListener listener : mRankingsListeners) {
            if (listener != null) {
                listener.loadPageIndex(pageIndex);
            }
        }
    }

    /**
     * The "praise_detail_switch" preference, off by default, is read for each non-null listener;
     * with it off, no listener is shown the prompt.
     */
    public void notifyShowPraise() {
        for (PraiseListener listener : mPraiseListeners) {
            if (listener != null) {
                boolean isOpen = PrefManager.getInstance().getBooleanFromPrefs(this, "praise_detail_switch", false);
                LogUtil.e(this, "notifyShowPraise()", "isOpen = " + isOpen);
                if (isOpen) {
                    listener.showPraise();
                }
            }
        }
    }

    // ------ members used by the older screens (Opus, Selection, Home, Detail, Local) ------

    public interface OpusAppListener {
        void loadIndex(int index);
    }

    public interface SelectionListener {
        void loadIndex(int index);
    }

    /**
     * Listener lists, image cache and placeholder bitmap for the older screens; the cache and
     * bitmap are created on first request.
     */
    private List<OpusAppListener> mOpusAppListeners = new ArrayList<>();
    private List<SelectionListener> mSelectionListeners = new ArrayList<>();
    private ImageCache mImageCache;
    private Bitmap mEmptyImage;
    // the old home screen shows its splash only once per activity
    public boolean splashFlag = false;

    public void addOpusAppListener(OpusAppListener listener) {
        if (listener != null) {
            mOpusAppListeners.add(listener);
        }
    }

    public void removeOpusListener(OpusAppListener listener) {
        mOpusAppListeners.remove(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        if (listener != null) {
            mSelectionListeners.add(listener);
        }
    }

    public void removeSelectionListener(SelectionListener listener) {
        mSelectionListeners.remove(listener);
    }

    public void addSwitchListener(SwitchListener listener) {
        if (listener != null) {
            mSwitchListener.add(listener);
        }
    }

    public void removeSwitchListener(SwitchListener listener) {
        mSwitchListener.remove(listener);
    }

    /**
     * The praise prompt was closed once more.
     */
    public void addPraiseSpNum() {
        // Adds one to the stored "praise_detail" count, starting from 0 when nothing is stored
        // yet.
        int num = PrefManager.getInstance().getIntFromPrefs(this, "praise_detail", 0);
        PrefManager.getInstance().setIntToPrefs(this, "praise_detail", num + 1);
    }

    /**
     * num: how often the praise prompt was closed; it shows until the user closed it once.
     */
    public void getDownloadNumForPraise(int num) {
        // Any count other than 0 means the prompt was already closed once, so nothing is shown.
        if (num == 0) {
            notifyShowPraise();
        }
    }

    /**
     * The detail screen's guide, on its first opening only.
     */
    public void showGuideDetail() {
        // The flag is written before the guide launches, so the guide appears at most once even if
        // launching fails.
        if (!PrefManager.getInstance().getBooleanFromPrefs(this, "guide_detail_shown", false)) {
            PrefManager.getInstance().setBooleanToPrefs(this, "guide_detail_shown", true);
            NewbieGuideFragment.launch(this, R.layout.newbie_guide_detail, null);
        }
    }

    /**
     * Tells the local listeners when no wallpaper is left on the device.
     */
    public void localEmpty() {
        Cursor cursor = getMyWallpaperDb().getAllContentsForLocal();
        // A null cursor counts as empty, the same as a query with no rows.
        boolean empty = cursor == null || cursor.getCount() == 0;
        if (cursor != null) {
            cursor.close();
        }
        if (empty) {
            notifyLocalEmpty();
        }
    }

    public void deleteWallpaperDb(String id) {
        getMyWallpaperDb().deleteContent(id);
    }

    public Bitmap getEmptyImage() {
        // Decoded again when missing or recycled, so callers never get a recycled bitmap back.
        if (mEmptyImage == null || mEmptyImage.isRecycled()) {
            mEmptyImage = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
        }
        return mEmptyImage;
    }

    public ImageCache getImageCache() {
        if (mImageCache == null) {
            mImageCache = new ImageCache();
        }
        return mImageCache;
    }

    /**
     * Decodes a new bitmap on every call, with no caching, so callers own the result.
     */
    public Bitmap getStartupImage() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.startup_image);
    }

    // ---------------------Listeners method end------------------------

    private void registReceiver() {
        registDeskWallpaperReceiver();

        //network
        mConnectReceiver = new ConnectReceiver();
        IntentFilter connIf = new IntentFilter();
        connIf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectReceiver, connIf);
        //sdcard
        mSdcardStateReceiver = new SdcardStateReceiver();
        IntentFilter sdcardIf = new IntentFilter();
        sdcardIf.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdcardIf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardIf.addAction(Intent.ACTION_MEDIA_REMOVED);
        sdcardIf.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media mount broadcasts carry a file: URI, so without this data scheme the filter would
        // match none of them.
        sdcardIf.addDataScheme("file");
        registerReceiver(mSdcardStateReceiver, sdcardIf);
        // Download updates arrive on this custom action and go to mDownloadReceiver, which is
        // never set to null.
        registerReceiver(mDownloadReceiver, new IntentFilter("com.telrara.livewallpaper.TestHomeActivity"));
    }

    private ConnectReceiver mConnectReceiver;

    private SdcardStateReceiver mSdcardStateReceiver;

    /**
     * The network and storage receivers are set to null after unregistering, so a second call
     * skips them.
     */
    private void unregistReceivers() {
        unRegistDeskWallpaperReceiver();
        unregisterReceiver(mDownloadReceiver);

        // Unregister network receiver
        if (mConnectReceiver != null) {
            unregisterReceiver(mConnectReceiver);
            mConnectReceiver = null;
        }

        // Unregister sdcard receiver
        if (mSdcardStateReceiver != null) {
            unregisterReceiver(mSdcardStateReceiver);
            mSdcardStateReceiver = null;
        }
    }

    /**
     * Listens for the live wallpaper's reply to the ACTION_SET_WALLPAPER broadcast that
     * sendSetWallpaperReceiver sends on every resume.
     */
    private void registDeskWallpaperReceiver() {
        mDeskWallpaperReceiver = new DeskWallpaperReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.telrara.livewallpaper.ACTION_DESK_WALLPAPER_CALLBACK");
        registerReceiver(mDeskWallpaperReceiver, intentFilter);
    }

    private void unRegistDeskWallpaperReceiver() {
        if (mDeskWallpaperReceiver != null) {
            unregisterReceiver(mDeskWallpaperReceiver);
            mDeskWallpaperReceiver = null;
        }
    }

    /**
     * Can only set the "live wallpaper started" flag to true; resetting it to false is left to
     * sendSetWallpaperReceiver.
     */
    public class DeskWallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action
                        .equals("com.telrara.livewallpaper.ACTION_DESK_WALLPAPER_CALLBACK")) {
                    boolean isRun = intent
                            .getBooleanExtra(
                                    "WallpaperIsRun",
                                    false);
                    // A reply without the "WallpaperIsRun" extra counts as not running and leaves
                    // the flag unchanged.
                    if (isRun) {
                        PrefsUtil.setLwpStarted(context,
                                true);
                    }
                }
            }
        }
    }

    /**
     * Clears the started flag before asking, so after the broadcast the flag turns true only if a
     * DeskWallpaperReceiver reply reports the wallpaper running.
     */
    private void sendSetWallpaperReceiver() {
        PrefsUtil.setLwpStarted(this, false);
        Intent intent = new Intent();
        intent
                .setAction("com.telrara.livewallpaper.ACTION_SET_WALLPAPER");
        sendBroadcast(intent);
    }

    /**
     * Unzips into the target directory and returns whether that worked. The archive is deleted
     * either way. A matching temp config, for example TEMP/42_temp.config for id "42", is then
     * moved to preview.config inside the target directory.
     */
    private boolean unZipFile(String id, String zipFilePath,
                              String decompressFilePath) {
        boolean result = ZipUtil.unZipToDir(zipFilePath, decompressFilePath);
        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        File configTemp = new File(Const.DIR.TEMP, id + "_temp.config");
        if (configTemp.exists()) {
            String tempConfigPath = decompressFilePath + File.separator
                    + "preview.config";
            File config = new File(tempConfigPath);
            // Whether the rename worked is not checked; the result depends only on the unzip.
            configTemp.renameTo(config);
        }

        return result;
    }

    /**
     * Only after a successful unzip is LOCAL/<id>.temp renamed to LOCAL/<id>.zip; after a failure
     * the .temp file stays.
     */
    private void unZipFileNew(String id, String zipFilePath,
                              String decompressFilePath) {
        boolean bIsSuccess = unZipFile(id, zipFilePath, decompressFilePath);

        if (bIsSuccess) {
            File oldFile = new File(Const.DIR.LOCAL, id + ".temp");
            if (oldFile.exists()) {
                File newFile = new File(Const.DIR.LOCAL, id + ".zip");
                oldFile.renameTo(newFile);
            }
        }
    }

    /**
     * Reports true when the intent's data URI has a non-empty query, and logs it with "id="
     * removed. Example: a query of "id=42" logs 42. A missing intent, URI or query gives false.
     */
    private boolean startFromBrowser(Intent intent) {

        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String query = data.getQuery();
                if (!TextUtils.isEmpty(query)) {
                    LogUtil.e(this, "startFromBrowsable", "------------> id = "
                            + query.replace("id=", ""));

                    return true;
                }

            }
        }

        return false;
    }

    /**
     * One-shot per share tag: the "Share_<tag>" preference defaults to true, is set to false on
     * first sight, and so only the first call for a given tag returns true.
     */
    private boolean startFromShareApk() {
        String hasShareTag = CommonUtil.hasApkShareTag(AwpHomeActivity.this);

        if (hasShareTag != null
                && PrefManager.getInstance().getBooleanFromPrefs(this,
                "Share_" + hasShareTag, true)) {
            PrefManager.getInstance().setBooleanToPrefs(this,
                    "Share_" + hasShareTag, false);
            return true;
        }

        return false;
    }

    /**
     * Shows a toast when storage is not mounted and reports the mount state to the caller.
     */
    private boolean checkSDMounted() {
        if (!DeviceUtil.isSDCardMounted()) {
            ToastS.makeText(this, R.string.sdcard_no_mount);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each connectivity change tells the connect listeners; a lost network also shows a toast.
     */
    public class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION,
                    intent.getAction())) {
                if (NetUtil.isNetworkAvailable(AwpHomeActivity.this)) {
                    notifyConnected();
                } else {
                    notifyDisconnected();
                    ToastS.makeText(AwpHomeActivity.this, R.string.network_unconnect);
                }
            }
        }
    }

    /**
     * A mount shows a toast; unmount, removal and bad removal all go through checkSDMounted, which
     * shows its own toast if storage is really gone.
     */
    public class SdcardStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_MEDIA_MOUNTED)) {
                ToastS.makeText(AwpHomeActivity.this, R.string.sdcard_mount);
            } else if (TextUtils.equals(action, Intent.ACTION_MEDIA_UNMOUNTED)
                    || TextUtils.equals(action, Intent.ACTION_MEDIA_REMOVED)
                    || TextUtils.equals(action, Intent.ACTION_MEDIA_BAD_REMOVAL)) {

                checkSDMounted();
            }
        }
    }

    /**
     * Kept in a field so the button handlers created in exit() can dismiss the same dialog.
     */
    private CommonDialog dialog;

    /**
     * Builds the exit confirmation: OK dismisses the dialog and finishes the activity, and Cancel
     * only dismisses it.
     */
    public void exit() {

        dialog = new CommonDialog(this, getString(R.string.tip),
                getString(R.string.exit_app));
        dialog.setCancelable(true);
        dialog.setPositiveButton(getString(R.string.ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions during restore are logged and swallowed, so bad saved state does not crash
        // the launch.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same guard as in onRestoreInstanceState: a failed save is logged instead of crashing.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results go to the Weibo single sign-on callback only when its API object exists and the
        // result carries data.
        if (WeiBoUtil.getInstance().getWbapi() != null && data != null) {
            LogUtil.i("HomeActivity", "reget SSO");
            WeiBoUtil.getInstance().getWbapi().authorizeCallback(this, requestCode, resultCode, data);
        }
    }

}
