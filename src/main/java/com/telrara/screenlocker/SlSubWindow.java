/*
 * Hosts the lock screen's content: a two-page pager laid over an OpenGL surface, where a Director
 * runs a live-wallpaper scene, plus a shortcut button that keeps sliding. Window visibility calls
 * resume() or pause(). Each of these sets the isCurrent touch gate and resumes or pauses the
 * Director. The Director's lifecycle callbacks then call updateLwp(), which loads the wallpaper on
 * the GL thread. The public lock, unlock and tool-icon methods pass events on to the main page and
 * its tool panel, which are reached through the pager adapter and may be null. onFinishInflate()
 * has to run first, since it finds the child views and sets up the Director.
 */
package com.telrara.screenlocker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Environment;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.analysis.AnalysisVisit;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.utils.SelectorManager;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;

public class SlSubWindow extends FrameLayout implements Director.IDirectorLifecycleListener {

    /**
     * Holds two pages: index 0 is an empty transparent page and index 1 is the main locker page;
     * selecting page 0 unlocks when the locker type is normal.
     */
    private CustomScrollViewPager subViewPager;
    private SlSubPagerAdapter subPagerAdapter;

    private ImageView videoBt;
    /**
     * Kept so that onDestroy() can cancel the animation, which otherwise repeats forever.
     */
    private ObjectAnimator mVideoAnimator;

    private View mCameraBg;

    private ResizeRelativeLayout mRootLayout;
    private WYGLSurfaceView mSurfaceView;
    /**
     * Taken from mSurfaceView in initView() and set to null by onDestroy(); once it is null, every
     * later Director call is skipped.
     */
    private Director mDirector;

    public SlSubWindow(Context context) {
        super(context);
    }

    public SlSubWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlSubWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        LogUtil.e(this, "onFinishInflate");
        super.onFinishInflate();

        // Views and the Director are set up here, because inflation has now added the children
        // that findViewById looks for.
        initView();

        setupSelectors();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.e(this, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.e(this, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtil.e(this, "onWindowVisibilityChanged", "visibility=" + visibility);

        super.onWindowVisibilityChanged(visibility);

        // Any state other than VISIBLE pauses the scene and, through isCurrent, blocks touches.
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
        if (!hasWindowFocus) {
            CtxUtil.closeSystemDialog(getContext());
        }
    }

    /**
     * Set by resume() and cleared by pause(); while it is false, dispatchTouchEvent consumes every
     * touch.
     */
    private boolean isCurrent = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While paused, every touch is swallowed and only asks SlService to reset the locker page;
        // neither the surface nor the child views receive it.
        if(!isCurrent){
            SlService.resetLockerPage(getContext());
            return true;
        }
        // Every event goes to the GL surface first, so the wallpaper scene reacts even when a
        // child view handles the same touch.
        if(mSurfaceView != null){
            mSurfaceView.onTouchEvent(ev);
        }
        int[] location = new int[2];
        videoBt.getLocationOnScreen(location);

        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        // The button's on-screen bounds are widened by 22 dp on each side, with 15 extra pixels on
        // the left. For example, with touchDel at 44 px, a 60x60 button at (100, 500) gives the
        // rect (41, 456, 204, 604).
        int touchDel = DeviceUtil.dp2px(getContext(), 22);
        LogUtil.e(this, "dispatchTouchEvent", "location=(" + location[0] + ", " + location[1] + ")"
                + " raw=(" + rawX + ", " + rawY + ")");

        Rect rect = new Rect(location[0] - touchDel-15, location[1] - touchDel,
                location[0] + videoBt.getWidth() + touchDel, location[1] + videoBt.getHeight() + touchDel);
        LogUtil.e(this, "dispatchTouchEvent", "rect: " + rect);

        // Inside that area the parent is allowed to intercept the gesture; anywhere else it is
        // told not to, so the pager and main page keep the touch. This check runs on every event,
        // not only on ACTION_DOWN.
        if(rect.contains(rawX, rawY)){
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        LogUtil.i(this, "onKeyLongPress", "keyCode=" + keyCode);

        // Consumes every long press, so none reaches the default handling.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(this, "onKeyDown", "keyCode=" + keyCode);

        switch (keyCode) {
            // Back first collapses the tool panel and then falls through to the same consumed
            // result as Home, Menu, Search and App Switch; all other keys go to the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                resetToolPanel();
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_APP_SWITCH:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mRootLayout = (ResizeRelativeLayout) findViewById(R.id.sl_root);
        mCameraBg = findViewById(R.id.bottom_camera);
        initMainViewPager();
        mSurfaceView = (WYGLSurfaceView) findViewById(R.id.sl_surface);
        mSurfaceView.enableSystemHandleBackKey();
        // Asks GLSurfaceView to keep the EGL context through a pause, so GL resources can survive
        // it where the device allows.
        mSurfaceView.setPreserveEGLContextOnPause(true);

        mDirector = mSurfaceView.getDirector();
        mDirector.setScaleMode(1);
        // Scene coordinates are based on a 480x800 base size.
        mDirector.setBaseSize(480, 800);
        mDirector.setDisplayFPS(false);
        mDirector.setDisplayVersion(false);
        mDirector.setFontSearchPath(Const.DIR.DIY_FONT);
        // Registering this view is what makes onSurfaceChanged() load the wallpaper and
        // onDirectorResumed() send the heart visit.
        mDirector.addLifecycleListener(this);

        videoBt = (ImageView) findViewById(R.id.video_bt);
        // Each cycle moves the button 12 dp to the left and back in 1300 ms, eased at both ends.
        int delX = DeviceUtil.dp2px(getContext(), 12);
        //创建一个水平往返平移动画并且无限重复执行
        final ObjectAnimator animator = ObjectAnimator.ofFloat(videoBt, "translationX", 0, -delX, 0);
        mVideoAnimator = animator;
        animator.setDuration(1300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        //数值发生改变时刷新按钮
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                videoBt.invalidate();
            }
        });
        // The animation starts only after the first layout pass, and the listener removes itself
        // so later layouts do not restart it.
        videoBt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoBt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                animator.start();
            }
        });
    }

    private void initMainViewPager() {
        subViewPager = (CustomScrollViewPager) findViewById(R.id.sub_viewpager);
        // Order matters: index 0 is the transparent page whose selection unlocks, and index 1 is
        // the main page, which setCurrentItem(1) shows first.
        int[] layoutIds = new int[]{R.layout.transparent_layout, R.layout.sl_static_main_layout};

        subPagerAdapter = new SlSubPagerAdapter(getContext(), layoutIds);
        subViewPager.setAdapter(subPagerAdapter);
        subViewPager.setCurrentItem(1);
        subViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.i(SlSubWindow.this, "positionOffset = " + positionOffset);

                // Any sideways drag while scrolling is enabled hides the unlock hint, but only for
                // the normal locker type.
                if(positionOffset != 0 && subViewPager.isScrollEnable()){
                    if(SlPrefs.getLockerType(getContext()) == SlPrefs.LOCKER_NORMAL){
                        if(getSlMainView() != null){
                            getSlMainView().hideUnLockNotice();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.e(SlSubWindow.this, "position = " + position);
                // Reaching the transparent page completes a swipe-to-unlock; other locker types do
                // not unlock here.
                if (position == 0 && SlPrefs.getLockerType(getContext()) == SlPrefs.LOCKER_NORMAL) {
                    SlService.unlockScreen(getContext());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        subViewPager.setOnTouchEventListener(new CustomScrollViewPager.OnTouchEventListener() {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    // When the finger lifts or the gesture is cancelled, a tool panel that is slid
                    // in starts sliding out. The false results leave every event unclaimed by this
                    // listener.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        LogUtil.i(this, "onTouchEvent x = " + subViewPager.getScrollX() + " currentItem = " + subViewPager.getCurrentItem());
                        SlToolPanelView toolPanelView = getToolPanelView();
                        if (toolPanelView != null && toolPanelView.isToolIn()) {
                            getToolPanelView().startToolOutAnim();
                        }
                        break;
                }

                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return false;
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return false;
            }
        });

    }

    public void setupSelectors() {
        SelectorManager mgr = SelectorManager.getInstance();
        // The target method is named by a string, so it has to stay in step with unlock() below.
        mgr.setSelector("unlock", new TargetSelector(this, "unlock"));
    }

    public ResizeRelativeLayout getRootLayout() {
        return mRootLayout;
    }

    public SlStaticMainView getSlMainView() {
        // Callers null-check the result: it is null before initMainViewPager() creates the
        // adapter, or whenever the adapter has no main view.
        return subPagerAdapter != null ? subPagerAdapter.getSlMainView() : null;
    }

    public SlStaticUnlockView getSlUnlockView() {
        return subPagerAdapter != null ? subPagerAdapter.getSlUnlockView() : null;
    }

    protected SlToolPanelView getToolPanelView() {
        SlStaticMainView mainView = getSlMainView();
        return mainView != null ? mainView.getSlToolPanelView() : null;
    }

    public void hideCameraBg() {
        if (mCameraBg != null) mCameraBg.setVisibility(GONE);
    }

    public void showCameraBg() {
        if (mCameraBg != null) mCameraBg.setVisibility(VISIBLE);
    }

    public void resetToolPanel() {
        if (getSlMainView() != null) getSlMainView().hideToolPanelIfShow(true);
    }

    /**
     * Returns the pager to its starting state: fully opaque, on the main page without animation
     * and with swiping enabled; then clears the main view's state.
     */
    public void resetSubViewPager(){
        subViewPager.setAlpha(1);
        subViewPager.setCurrentItem(1, false);
        subViewPager.setScrollEnable(true);

        SlStaticMainView mainView = getSlMainView();
        if(mainView != null)
        {
            mainView.resetToolAppCameraView();
            mainView.resetView();
        }
    }

    public void setSubViewPagerScrollEnable(boolean scrollEnable){
        subViewPager.setScrollEnable(scrollEnable);
    }

    public void refreshLockType() {
        if (getSlUnlockView() != null) {
            getSlUnlockView().refreshLockType();
        }
    }

    public void unlock() {
        SlService.unlockScreen(getContext());
    }

    /*****  状态变化(重置)  *****/
    public void onLock() {
        LogUtil.e(this, "onLock");

        // Each lock starts from the main page before the menu fades in and the app list is
        // refreshed.
        resetSubViewPager();

        if (getSlMainView() != null) {
            getSlMainView().fadeInMenuView();
            subPagerAdapter.updateSlApps();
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
        // After this, resume(), pause() and updateLwp() skip the Director because it is null.
        if (mVideoAnimator != null) {
            mVideoAnimator.cancel();
        }
        if (mDirector != null) {
            mDirector.end();
            mDirector = null;
        }
    }

    public void resume() {
        LogUtil.e(this, "resume");

        isCurrent = true;

        if (mDirector != null) {
            mDirector.resume();
        }
    }

    public void pause() {
        LogUtil.e(this, "pause");

        // Cleared before the Director check, so touches are blocked even after onDestroy() has
        // removed the Director.
        isCurrent = false;

        if (mDirector != null) {
            mDirector.pause();
        }
    }

    /**
     * Directory of the last wallpaper that runLwp() actually started; it is written only on
     * success and read only for logging.
     */
    private String mAslPath;

    public void updateLwp() {
        // Uses the directory stored in preferences.
        updateLwp(PrefsUtil.getSlPath(getContext()));
    }

    public void updateLwp(final String aslPath) {
        LogUtil.e(this, "updateLwp", "aslPath=" + aslPath);

        // With no Director, as after onDestroy(), the request is dropped; otherwise loading is
        // posted to the GL thread.
        if (mDirector != null) {
            mDirector.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    runLwp(aslPath);
                }
            });
        }
    }

    /**
     * Runs on the GL thread. Falls back to the default wallpaper when external storage is not
     * mounted, when aslPath is null or empty, or when the directory has no adklwp.lwp. For
     * example, "dir/theme" resolves to "dir/theme/adklwp.lwp", which is run with the entry "main".
     */
    private void runLwp(String aslPath) {
        LogUtil.e(this, "runLwp", "current=" + mAslPath + ", target=" + aslPath);

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtil.w(this, "runLwp", "sdcard has not mounted!");
            AwpNative.runDefaultLwp();
        } else {
            File lwpFile = null;
            if (aslPath != null && aslPath.length() > 0) {
                lwpFile = new File(aslPath, "adklwp.lwp");
            }
            if (lwpFile != null && lwpFile.exists()) {
                mAslPath = aslPath;

                LogUtil.i(this, "runLwp", "lwpFile=" + lwpFile.getAbsolutePath());

                AwpNative.runLwp(lwpFile.getAbsolutePath(), "main", false);
            } else {
                LogUtil.w(this, "runLwp", (lwpFile != null ? lwpFile.getAbsolutePath() + " not exists!" : "has not set any screen locker!"));
                AwpNative.runDefaultLwp();
            }
        }
    }

    /*****  工具栏图标(刷新)  *****/
    public void onWifiStateChanged() {
        SlToolPanelView toolPanelView = getToolPanelView();
        if (toolPanelView != null) toolPanelView.changeWifiImg();
    }

    public void onNetworkChanged() {
        SlToolPanelView toolPanelView = getToolPanelView();
        if (toolPanelView != null) toolPanelView.changeNetImg();
    }

    public void onRingerModeChanged() {
        SlToolPanelView toolPanelView = getToolPanelView();
        if (toolPanelView != null) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Silent and vibrate both show the off icon, and normal shows the on icon; any other
            // value leaves the icon unchanged.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT: // 静音
                    toolPanelView.changeRingerImg(false);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE: // 振动
                    toolPanelView.changeRingerImg(false);
                    break;
                case AudioManager.RINGER_MODE_NORMAL: // 正常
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
        // Reloads the wallpaper from the stored path every time the surface reports its size, so a
        // new or resized surface gets the current scene.
        updateLwp();
    }

    @Override
    public void onSurfaceDestroyed() {
        LogUtil.e(this, "onSurfaceDestroyed");
    }

    @Override
    public void onDirectorResumed() {
        LogUtil.e(this, "onDirectorResumed");

        // Runs on every Director resume, so each return to visibility can send one visit.
        IxdetroAnalysis.sendHeartVisit(getContext(),
                AnalysisVisit.HeartType.ScreenLocker,
                "sl_key_heart_day");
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
