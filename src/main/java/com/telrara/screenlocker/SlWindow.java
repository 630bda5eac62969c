/*
 * Runs a full-screen overlay window that serves as a lock screen. The window holds a three-page
 * pager and an OpenGL surface whose Director plays a live-wallpaper scene. lock() adds the view to
 * the WindowManager using layout params built once at construction, adjusts the status bar and
 * keyguard, then notifies listeners; unlock() reverses those steps, and destroy() unlocks before
 * ending the Director. Swiping the pager to page 0 unlocks in normal locker mode. Window
 * visibility drives Director pause and resume, and each surface change reloads the wallpaper on
 * the GL thread.
 */
package com.telrara.screenlocker;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.analysis.AnalysisVisit;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.screenlocker.utils.KeyguardUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.utils.SelectorManager;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SlWindow extends FrameLayout implements Director.IDirectorLifecycleListener {
    private WindowManager mWM;
    private WindowManager.LayoutParams mParams;

    /**
     * Assigned by init() on every construction, so it refers to the most recently created window;
     * nothing in this class clears it.
     */
    private static SlWindow sInstance = null;
    /**
     * Kept in insertion order and notified in that order; addListener does not check for
     * duplicates, so a listener added twice is called twice, and the notify methods skip null
     * entries.
     */
    private ArrayList<Listener> mListeners = new ArrayList<Listener>();

    /**
     * True from a successful lock() until unlock(); it guards addView and removeView so the view
     * is added to the WindowManager at most once per lock.
     */
    private boolean mLocked;
    private SlStatusBarHelper mStatusBarHelper;
    /**
     * Recorded from CtxUtil.getTopActivity right after the window is added in lock().
     */
    private ComponentName mTopActivity;

    private View mCameraBg;

    /**
     * The adapter and pager are created in initView(), so they stay null until inflation finishes;
     * the getters below check the adapter for null, but resetMainViewPager and
     * setMainViewPagerScrollEnable need initView to have run.
     */
    private SlMainPagerAdapter mainPagerAdapter;
    private CustomScrollViewPager mainViewPager;

    private WYGLSurfaceView mSurfaceView;
    /**
     * Taken from the surface view in initView and set to null by onDestroy; after that, resume,
     * pause and updateLwp do nothing.
     */
    private Director mDirector;
    private ResizeRelativeLayout mRootLayout;

    public interface Listener {
        public void onLock();

        public void onUnlock();

        public void onDestroy();
    }

    public SlWindow(Context context) {
        super(context);
        init();
    }

    public SlWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static SlWindow getInstance() {
        return sInstance;
    }

    /**
     * Static entry point; does nothing when no window exists yet or its adapter has not been built
     * by inflation.
     */
    public static void notifyDataSetChanged() {
        if (getInstance() != null && getInstance().mainPagerAdapter != null) {
            getInstance().mainPagerAdapter.notifyDataSetChanged();
            LogUtil.i("SlWindow", "notifyDataSetChanged");
        }
    }

    /**
     * Both constructors run this: it registers the static instance, fetches the WindowManager and
     * builds mParams once, and the same params object is reused on every lock().
     */
    private void init() {
        sInstance = this;
        mWM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mStatusBarHelper = new SlStatusBarHelper(getContext());
        initParams();
    }

    @SuppressLint("NewApi")
    private void initParams() {
        mParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ERROR puts the window in a system overlay layer above ordinary application
        // windows.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        // When SdkUtil reports KitKat or later, the immersive flags hide both the status bar and
        // the navigation bar and lay the content out beneath them.
        if (SdkUtil.more(Build.VERSION_CODES.KITKAT)) {
            mParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

        }

        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mParams.format = PixelFormat.RGBA_8888;

        // Flags start from zero. Keyguard dismissal and show-when-locked are added only when the
        // keyguard is not secure and the SIM is not locked, so a PIN, pattern or SIM lock is not
        // dismissed by this window.
        mParams.flags = 0;
        if (!KeyguardUtil.isSecure(getContext()) && !CtxUtil.isSimLocked(getContext())) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        // Meizu devices lay out over the whole screen with no limits and force non-fullscreen, and
        // below KitKat they also request hardware acceleration; every other device lays out in
        // screen and within the decor insets.
        if (CtxUtil.isMeizuPhone()) {
            mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            if (SdkUtil.lower(Build.VERSION_CODES.KITKAT)) {
                mParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        }

        // The window fills the display and is anchored at the top-left origin.
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.x = 0;
        mParams.y = 0;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void notifyLock() {
        for (Listener listener : mListeners) {
            if (listener != null) {
                listener.onLock();
            }
        }
    }

    public void notifyUnlock() {
        for (Listener listener : mListeners) {
            if (listener != null) {
                listener.onUnlock();
            }
        }
    }

    public void notifyDestroy() {
        for (Listener listener : mListeners) {
            if (listener != null) {
                listener.onDestroy();
            }
        }
    }

    /**
     * The child views exist only after inflation, so wiring the pager, the surface and the engine
     * selector happens here rather than in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        LogUtil.e(this, "onFinishInflate");
        super.onFinishInflate();
        initView();
        setupSelectors();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.e(this, "onAttachedToWindow");

        // Any Exception or Error thrown by the superclass attach is printed and sent to
        // CrashlyticsUtil rather than propagated.
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        } catch (Error e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.e(this, "onDetachedFromWindow");

        // Detach failures are swallowed as well, but only printed and not logged to Crashlytics.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtil.e(this, "onWindowVisibilityChanged", "visibility=" + visibility);
        super.onWindowVisibilityChanged(visibility);

        // VISIBLE resumes the Director; INVISIBLE and GONE both pause it, so the scene stops
        // rendering while the window is not shown.
        if (visibility == View.VISIBLE) {
            resume();
        } else {
            pause();
        }

        if (getSlMainView() != null) {
            getSlMainView().refreshToolPanel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // CtxUtil.closeSystemDialog is called every time this window loses focus.
        if (!hasWindowFocus) {
            CtxUtil.closeSystemDialog(getContext());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the GL surface first, whatever the children do with it, so the
        // wallpaper scene sees touches the pager consumes; the surface's return value is ignored.
        if (mSurfaceView != null) {
            mSurfaceView.onTouchEvent(event);
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        LogUtil.i(this, "onKeyLongPress", "keyCode=" + keyCode);
        // Long presses of any key are consumed and never reach the superclass.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(this, "onKeyDown", "keyCode=" + keyCode);
        boolean result = true;

        // BACK closes the tool panel and then falls through into the consumed group. HOME, MENU,
        // SEARCH and APP_SWITCH are consumed; any other key, such as a volume key, is handled by
        // the superclass.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            resetToolPanel();
            // back is also consumed

        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SEARCH:
        case KeyEvent.KEYCODE_APP_SWITCH:
            result = true;
            break;

        default:
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void initView() {
        if (SdkUtil.more(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            this.setSystemUiVisibility(8);
        }

        mainViewPager = (CustomScrollViewPager) findViewById(R.id.main_viewpager);
        // Page 0 is transparent and unlocks when reached, page 1 is the lock view, and page 2 is
        // the sliding menu; the pager starts on page 1.
        mainPagerAdapter = new SlMainPagerAdapter(getContext(), new int[] { R.layout.transparent_layout,
                R.layout.sl_static_main_layout, R.layout.sl_slidinmenu });
        mainViewPager.setAdapter(mainPagerAdapter);
        mainViewPager.setCurrentItem(1);
        // The offscreen limit is 3 when sliding is enabled and 2 otherwise; starting from page 1,
        // either value keeps all three pages alive.
        mainViewPager.setOffscreenPageLimit(SlPrefs.isSldingEnabled(getContext()) ? 3 : 2);
        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                // 透明页，滑到此页解锁
                case 0:
                    if (getSlSlidingMenu() != null) {
                        getSlSlidingMenu().onUnselected();
                    }
                    if (getSlMainView() != null) {
                        getSlMainView().onUnselected(position);
                    }
                    // Only LOCKER_NORMAL unlocks through SlService when page 0 is reached; with
                    // other locker types the window stays locked on the transparent page.
                    if (SlPrefs.getLockerType(getContext()) == SlPrefs.LOCKER_NORMAL) {
                        SlService.unlockScreen(getContext());
                    }
                    break;
                // 锁屏界面
                case 1:
                    if (getSlSlidingMenu() != null) {
                        getSlSlidingMenu().onUnselected();
                    }
                    if (getSlMainView() != null) {
                        getSlMainView().onSelected();
                    }
                    break;
                // 滑动菜单界面
                case 2:
                    if (getSlSlidingMenu() != null) {
                        getSlSlidingMenu().onSelected();
                    }
                    if (getSlMainView() != null) {
                        getSlMainView().onUnselected(position);
                    }
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A nonzero offset means a swipe is in progress while scrolling is enabled; an
                // offset of 0 means the pager has settled exactly on a page, so the unlock notice
                // is hidden only during real drags in normal mode.
                if (positionOffset != 0 && mainViewPager.isScrollEnable()) {
                    if (SlPrefs.getLockerType(SlWindow.this.getContext()) == SlPrefs.LOCKER_NORMAL) {
                        if (getSlMainView() != null) {
                            getSlMainView().hideUnLockNotice();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mRootLayout = (ResizeRelativeLayout) findViewById(R.id.sl_root);
        mCameraBg = findViewById(R.id.bottom_camera);

        mSurfaceView = (WYGLSurfaceView) findViewById(R.id.sl_surface);
        // The surface is told to handle BACK itself and to keep its EGL context while paused.
        mSurfaceView.enableSystemHandleBackKey();
        mSurfaceView.setPreserveEGLContextOnPause(true);

        mDirector = mSurfaceView.getDirector();
        // The scene is designed for a 480x800 base size and capped at 45 frames per second.
        // Registering this window as lifecycle listener routes surface and Director events to the
        // callbacks at the end of the class.
        mDirector.setScaleMode(1);
        mDirector.setBaseSize(480, 800);
        mDirector.setDisplayFPS(false);
        mDirector.setMaxFrameRate(45);
        mDirector.setDisplayVersion(false);
        mDirector.setFontSearchPath(Const.DIR.DIY_FONT);
        mDirector.addLifecycleListener(this);
    }

    private void lockStatusBar() {
        // The status bar is disabled only while notifications are off in SlPrefs, whereas
        // unlockStatusBar always re-enables it.
        if (!SlPrefs.isNotificationEnabled(getContext())) {
            LogUtil.e(this, "lockStatusBar");
            mStatusBarHelper.disableStatusBar();
        }
    }

    private void unlockStatusBar() {
        LogUtil.e(this, "unlockStatusBar");
        mStatusBarHelper.enableStatusBar();
    }

    public void show() {
        LogUtil.e(this, "show", "mLocked=" + mLocked);
        // show() and hide() do nothing while unlocked, so an unlocked window never changes its own
        // visibility.
        if (mLocked) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        LogUtil.e(this, "hide", "mLocked=" + mLocked);
        if (mLocked) {
            setVisibility(View.INVISIBLE);
        }
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void lock() {
        LogUtil.e(this, "lock", "mLocked=" + mLocked);
        // The pager is reset and the menu faded in before addView, so the window appears on the
        // lock page. mLocked is set only after addView returns, so if addView throws, the state
        // stays unlocked.
        if (mLocked == false) {
            MobclickAgent.onEvent(getContext(), "sl_lock");
            onLock();
            lockStatusBar();
            KeyguardUtil.disableKeyguard(getContext(), true);
            mWM.addView(this, mParams);
            mTopActivity = CtxUtil.getTopActivity(getContext());
            mLocked = true;
            notifyLock();
        }
        // This runs even when already locked, which makes a hidden locked window visible again.
        show();
    }

    public void unlock() {
        LogUtil.e(this, "unlock", "mLocked=" + mLocked);
        if (mLocked == true) {

            try {
                MobclickAgent.onEvent(getContext(), "sl_unlock");
                onUnlock();
                // removeView failures are caught on their own so that the status bar is still
                // restored and mLocked is still cleared. A failure later in the block skips the
                // remaining steps and is logged by the outer catch.
                try {
                    mWM.removeView(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashlyticsUtil.logException(e);
                } catch (Error e) {
                    e.printStackTrace();
                    CrashlyticsUtil.logException(e);
                }
                unlockStatusBar();
                mLocked = false;
                notifyUnlock();
                CtxUtil.vibrate(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            } catch (Error e) {
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            }
        }
    }

    public void destroy() {
        LogUtil.e(this, "destroy");
        // unlock() runs first, so the window is removed before the Director is ended; listeners
        // therefore receive onUnlock and then onDestroy.
        unlock();
        onDestroy();
        notifyDestroy();
    }

    public void setPagerIndex(int index, boolean isAnim) {
        if (mainViewPager != null) {
            mainViewPager.setCurrentItem(index, isAnim);
        }
    }

    public void resetLockerPage() {
        LogUtil.i(this, "resetLockerPage  mainViewPager = " + mainViewPager);
        if (mainViewPager != null) {
            mainViewPager.setCurrentItem(1, false);
        }
    }

    public void resetunLockerPagePassword() {
        LogUtil.i(this, "resetLockerPage  mainViewPager = " + mainViewPager);
        if (mainViewPager != null) {
            // Animates to the transparent page, which goes through onPageSelected and so unlocks
            // in LOCKER_NORMAL mode.
            mainViewPager.setCurrentItem(0, true);
        }
    }

    public void setupSelectors() {
        SelectorManager sm = SelectorManager.getInstance();
        // Registers the name "unlock" with the engine, bound to this window's unlock() method, so
        // a wallpaper scene can trigger unlocking by name.
        sm.setSelector("unlock", new TargetSelector(this, "unlock"));
    }

    public ResizeRelativeLayout getRootLayout() {
        return mRootLayout;
    }

    /**
     * Returns null before initView has created the adapter; the adapter itself may also return
     * null while the page has not been built.
     */
    public SlStaticMainView getSlMainView() {
        return mainPagerAdapter != null ? mainPagerAdapter.getSlMainView() : null;
    }

    public SlStaticUnlockView getSlUnlockView() {
        return mainPagerAdapter != null ? mainPagerAdapter.getSlUnlockView() : null;
    }

    protected SlToolPanelView getToolPanelView() {
        SlStaticMainView mainView = getSlMainView();
        return mainView != null ? mainView.getSlToolPanelView() : null;
    }

    public SlSlidingMenu getSlSlidingMenu() {
        return mainPagerAdapter != null ? mainPagerAdapter.getSlSlidingMenu() : null;
    }

    public void hideCameraBg() {
        if (mCameraBg != null) {
            mCameraBg.setVisibility(View.GONE);
        }
    }

    public void showCameraBg() {
        if (mCameraBg != null) {
            mCameraBg.setVisibility(View.VISIBLE);
        }
    }

    public void resetToolPanel() {
        if (getSlMainView() != null) {
            getSlMainView().hideToolPanelIfShow(true);
        }
    }

    /**
     * Restores full opacity, jumps to page 1 without animation and re-enables scrolling, then
     * resets the main view's tool, app and camera state.
     */
    public void resetMainViewPager() {
        mainViewPager.setAlpha(1.0f);
        mainViewPager.setCurrentItem(1, false);
        mainViewPager.setScrollEnable(true);
        SlStaticMainView mainView = getSlMainView();
        if (mainView != null) {
            mainView.resetToolAppCameraView();
            mainView.resetView();
        }
    }

    public void setMainViewPagerScrollEnable(boolean scrollEnable) {
        mainViewPager.setScrollEnable(scrollEnable);
    }

    public void refreshLockType() {
        if (getSlUnlockView() != null) {
            getSlUnlockView().refreshLockType();
        }
    }

    /**
     * Called by lock() before the view is added, so the pager is already on page 1 when the window
     * appears.
     */
    public void onLock() {
        LogUtil.e(this, "onLock");
        resetMainViewPager();

        if (getSlMainView() != null) {
            getSlMainView().fadeInMenuView();
            getSlMainView().updateShortCutApps();
        }
    }

    public void onUnlock() {
        LogUtil.e(this, "onUnlock");

        if (getSlMainView() != null) {
            getSlMainView().fadeOutMenuView();
        }
    }

    public void onDestroy() {
        LogUtil.e(this, "onDestroy");

        // After end() the field is nulled, so later pause, resume and wallpaper updates are
        // skipped.
        if (mDirector != null) {
            mDirector.end();
            mDirector = null;
        }
    }

    public void resume() {
        LogUtil.e(this, "resume");

        if (mDirector != null) {
            mDirector.resume();
        }
    }

    public void pause() {
        LogUtil.e(this, "pause");

        if (mDirector != null) {
            mDirector.pause();
        }
    }

    /**
     * Holds the folder of the wallpaper that was last loaded; runLwp updates it only when the file
     * was found, and runLwp reads and writes it on the GL thread.
     */
    private String mAslPath;

    public void updateLwp() {
        // Reads the wallpaper folder path stored by PrefsUtil.
        updateLwp(PrefsUtil.getSlPath(getContext()));
    }

    public void updateLwp(final String aslPath) {
        LogUtil.e(this, "updateLwp", "aslPath=" + aslPath);

        // Loading is posted to the GL thread because AwpNative drives the GL scene; once the
        // Director has ended, the request is dropped.
        if (mDirector != null) {
            mDirector.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    runLwp(aslPath);
                }
            });
        }
    }

    private void runLwp(String aslPath) {
        // A null path, or the same path as before, is skipped. The match ignores case, so
        // "/sdcard/A" counts as the same as "/sdcard/a".
        if (aslPath == null || aslPath.equalsIgnoreCase(mAslPath)) {
            return;
        }

        LogUtil.e(this, "runLwp", "current=" + mAslPath + ", target=" + aslPath);

        // With external storage not mounted, the built-in default wallpaper runs and mAslPath is
        // left as it was.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtil.w(this, "runLwp", "sdcard has not mounted!");
            AwpNative.runDefaultLwp();
            return;
        }

        File lwpFile = null;
        // An empty path leaves lwpFile null, which leads to the default wallpaper and the "has not
        // set" message. Otherwise the scene file is looked up inside the given folder.
        if (aslPath != null && aslPath.length() > 0) {
            lwpFile = new File(aslPath, "adklwp.lwp");
        }

        if (lwpFile != null && lwpFile.exists()) {
            mAslPath = aslPath;
            LogUtil.i(this, "runLwp", "lwpFile=" + lwpFile.getAbsolutePath());
            AwpNative.runLwp(lwpFile.getAbsolutePath(), "main", false);
        } else {
            LogUtil.w(this, "runLwp",
                    lwpFile != null ? lwpFile.getAbsolutePath() + " not exists!" : "has not set any screen locker!");
            AwpNative.runDefaultLwp();
        }
    }

    public void onWifiStateChanged() {
        // Both network callbacks forward to the tool panel only when the main view and its panel
        // exist.
        SlToolPanelView toolPanelView = getToolPanelView();
        if (toolPanelView != null) {
            toolPanelView.changeWifiImg();
        }
    }

    public void onNetworkChanged() {
        SlToolPanelView toolPanelView = getToolPanelView();
        if (toolPanelView != null) {
            toolPanelView.changeNetImg();
        }
    }

    public void onRingerModeChanged() {
        SlToolPanelView toolPanelView = getToolPanelView();
        if (toolPanelView != null) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            // Silent and vibrate modes both show the ringer-off image, normal mode shows it on,
            // and any other value leaves the image unchanged.
            switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                toolPanelView.changeRingerImg(false);
                break;

            case AudioManager.RINGER_MODE_VIBRATE:
                toolPanelView.changeRingerImg(false);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                toolPanelView.changeRingerImg(true);
                break;
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        LogUtil.e(this, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
        LogUtil.e(this, "onSurfaceChanged", "w=" + w + ", h=" + h);

        // Each size change requests a reload from the stored path; runLwp's path check skips it
        // when that folder is already loaded.
        updateLwp();
    }

    @Override
    public void onSurfaceDestroyed() {
        LogUtil.e(this, "onSurfaceDestroyed");
    }

    @Override
    public void onDirectorResumed() {
        LogUtil.e(this, "onDirectorResumed");

        // A heart-visit event is sent on every Director resume, so each time the window becomes
        // visible again.
        IxdetroAnalysis.sendHeartVisit(getContext(), AnalysisVisit.HeartType.ScreenLocker, "sl_key_heart_day");
    }

    @Override
    public void onDirectorPaused() {
        LogUtil.e(this, "onDirectorPaused");
    }

    @Override
    public void onDirectorEnded() {
        LogUtil.e(this, "onDirectorEnded");
    }

    @Override
    public void onDirectorScreenCaptured(String path) {
        LogUtil.e(this, "onDirectorScreenCaptured", "path=" + path);
    }

}
