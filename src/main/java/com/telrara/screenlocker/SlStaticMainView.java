/*
 * Builds the lock screen's main view and connects its parts: the shortcut app strip, the tool
 * panel, the sweeping unlock arrow, the camera drag and the password panel. A launch request from
 * a shortcut app, a tool or a notification either runs at once and unlocks the screen, or, for
 * pattern and digit lockers, is recorded first. The record is the static LAUNCH_MODE plus
 * mToolType or mShortCutAppItem; the passlock panel then slides up and checkUnlock performs the
 * launch after a correct entry. Three Scrollers move the passlock panel, the main lock layout and
 * the shared root layout by scrollY, and each advances only when its layout calls the matching
 * onComputeScroll listener. A Handler that reposts itself drives the arrow sweep, and the fade
 * methods start and stop it.
 */
package com.telrara.screenlocker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.util.ViewUtil;
import com.ixdetro.view.CustomScroller;
import com.ixdetro.view.layout.ResizeFrameLayout;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.screenlocker.utils.SlPrefs;
import com.telrara.tasknew.AsyncTaskNew;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main page's open callbacks (openMessage, openSms, openCall) all go through launchNofity.
 * initView runs from onFinishInflate, so every findViewById call assumes the layout has already
 * been inflated with all these ids present.
 */
public class SlStaticMainView extends RelativeLayout implements EnhancedListAdapter.OnSlideListener,
        SlUnlockMainPage.OpenSystemAppListener {
    /**
     * A 30 dp offset in pixels, added to the camera touch-down position. Because of it, the first
     * move already gives mDelY = -mCameraInitHeight and lifts the root layout by that amount.
     */
    private int mCameraInitHeight;

    /**
     * Compared with how far the finger has moved from the camera touch-down point. It decides
     * whether to play the first bounce lift or to make the layout follow the finger directly.
     */
    private int mTouchSlop;

    /**
     * Scroller with a bounce interpolator for rootLayout, advanced by RootLayoutScrollListener.
     * The extra boolean given to its startScroll is passed on unchanged.
     */
    private CustomScroller mRootLayoutScroller;

    private SlUnlockPasslockPanel mPasslockPanelLayout;

    /**
     * Driven by PasslockScrollListener. Each animation starts from the panel's current scrollY.
     */
    private Scroller mPasslockPanelScroller;

    public ImageView mLockerArrowImg;

    private SlToolPanelView mSlToolPanelView;

    private SlUnlockMainPage mSlUnlockMainPage;

    private ShortcutView mShortCutView;

    private List<AppItem> mAppDates;

    private ImageView mCameraView;

    private ImageView mAppView;

    /**
     * One horizontal sweep reused by every run of the arrow loop. Both animHandler and
     * startLockerArrowAnim restart it.
     */
    private TranslateAnimation mArrowTranslateAnim;

    /**
     * Message code that animHandler handles by restarting the arrow sweep.
     */
    private static final int ARROW_CODE = 1001;

    /**
     * Used both as the length of a sweep and as the pause before the next sweep, in milliseconds.
     */
    private static final int ARROW_ANIMATION_DURATION = 1000;

    /**
     * Full-screen scroll distance. The passlock panel rests at -mScreenHeight, below the screen,
     * and the main lock layout leaves the screen by scrolling to +mScreenHeight.
     */
    private int mScreenHeight;

    private static final int LAUNCH_MODE_NORMAL = 1;

    private static final int LAUNCH_MODE_APP = 2;

    private static final int LAUNCH_MODE_TOOL = 3;

    private static final int LAUNCH_MODE_CAMERA = 4;

    private static final int LAUNCH_MODE_NOTIFY_APP = 5;

    private static final int LAUNCH_MODE_NOTIFY_SMS = 6;

    private static final int LAUNCH_MODE_NOTIFY_CALL = 7;

    private static final int LAUNCH_MODE_SHORTCUT_APP = 8;

    /**
     * Static, so every instance of this view shares the pending launch target. checkUnlock and
     * showMainLockLayout set it back to LAUNCH_MODE_NORMAL after each use or cancel.
     */
    private static int LAUNCH_MODE = LAUNCH_MODE_NORMAL;

    public static final int TARGET_APP = 1;

    public static final int TARGET_CAMERA = 2;

    public static final int TARGET_GPS = 3;

    public static final int TARGET_CLOCK = 4;

    public static final int TARGET_CALCULATE = 5;

    public static final int TARGET_SETTING = 6;

    public static final int TARGET_NOTIFY_APP = 7;

    public static final int TARGET_NOTIFY_SMS = 8;

    public static final int TARGET_NOTIFY_CALL = 9;

    public static final int TARGET_NEWS = 10;

    public static final int TARGET_APPWALL = 11;

    /**
     * TARGET_ code that checkUnlock launches in the tool and notification modes. It stays -1 until
     * a launch is deferred.
     */
    private int mToolType = -1;

    private boolean isSetCoverListener = false;

    /**
     * Milliseconds to move one full display width. mMoveSpeed is width / 600 pixels per
     * millisecond, for example 1080 / 600 = 1.8.
     */
    private static final float MOVE_DURATION_MAX = 600.0f;

    private static final int PANEL_ANIM_DURATION = 600;

    private float mMoveSpeed;

    /**
     * Moves mSlMainLockLayout by scrollY, advanced through MainLockLayoutScrollListener.
     */
    private Scroller mSlMainLockLayoutScroller;

    private ResizeRelativeLayout mSlMainLockLayout;

    private TextView mGuideTipText;

    /**
     * Both handlers are created on the thread that constructs the view. Their delayed toast
     * runnables run on that thread.
     */
    private Handler cameraToastHandler = new Handler();

    private Handler appViewToasthandler = new Handler();

    private ImageView videoBt;

    private ImageView mStartApp;

    private TextView redPoint;

    /**
     * Package saved by openMessage. launchApp uses it for TARGET_NOTIFY_APP, possibly only after
     * the password step.
     */
    private String mMessageAppPackageName;

    private TextView videoRedPoint;

    private int screenHight;

    private ResizeRelativeLayout rootLayout;

    /**
     * Shortcut target held while the password panel is up. checkUnlock launches it in
     * LAUNCH_MODE_SHORTCUT_APP.
     */
    private AppItem mShortCutAppItem;

    /**
     * Raw Y at camera touch down. If the finger moves 30 px or more upward from it, the pending
     * hint toast is cancelled.
     */
    private float cameraOnTouchFirstPointRawY = 0;

    private float appViewOnTouchFirstPointRawY = 0;

    /**
     * hideEnd and toolPanelShow gate animationHideToolPanel: the out animation runs only while the
     * panel is in and no hide is already under way. pannelOut resets both flags.
     */
    private boolean hideEnd = true;

    private boolean toolPanelShow = false;

    /**
     * True while the arrow sweep must not repost itself. The sweep's end callback checks it.
     */
    private boolean mArrowSweepStopped = false;

    public SlStaticMainView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlStaticMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlStaticMainView(Context context) {
        super(context);
    }

    /**
     * Calls initView once the children exist. SlWindow.getInstance().getRootLayout() must already
     * be available at this point.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Restores the menu after fadeOutMenuView. The camera, app and tool-panel arrow icons fade
     * from 0.1 to 1 over 400 ms, the main page fades in from 0, and the locker arrow sweep
     * restarts.
     */
    public void fadeInMenuView() {
        float fromAlpha = 0.1f;
        float toAlpha = 1.0f;
        int times = 400;
        ViewUtil.startAlphaAnimation(mCameraView, fromAlpha, toAlpha, times, false);
        ViewUtil.startAlphaAnimation(mAppView, fromAlpha, toAlpha, times, false);
        ViewUtil.startAlphaAnimation(mSlToolPanelView.getArrowView(), fromAlpha, toAlpha, times,
                false);

        // The main page is made visible when the fade starts, because fadeOutMenuView leaves it
        // GONE.
        ViewUtil.startAlphaAnimation(mSlUnlockMainPage.getRootView(), 0.0f, toAlpha, times,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mSlUnlockMainPage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSlUnlockMainPage.clearAnimation();
                    }
                });

        // In the start callback, the arrow's animation is cleared, the arrow is made visible, the
        // stop flag is reset and the first sweep is posted 1000 ms later. The arrow therefore
        // comes back through the sweep loop.
        ViewUtil.startAlphaAnimation(mLockerArrowImg, 0, 1.0f, times, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mLockerArrowImg.clearAnimation();
                ViewUtil.startAlphaAnimation(mLockerArrowImg, 0, 0, 0, false);
                mLockerArrowImg.setVisibility(View.VISIBLE);
                mArrowSweepStopped = false;
                animHandler.sendEmptyMessageDelayed(ARROW_CODE, ARROW_ANIMATION_DURATION);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Reverse of fadeInMenuView, except that the locker arrow is hidden at once instead of fading.
     */
    public void fadeOutMenuView() {
        float fromAlpha = 1f;
        float toAlpha = 0.1f;
        int times = 400;

        // The stop flag is set before the pending messages are removed and the sweep is cleared.
        // That way, if the cancelled sweep reports its end, the callback cannot post a new
        // ARROW_CODE.
        mArrowSweepStopped = true;
        animHandler.removeCallbacksAndMessages(null);
        mLockerArrowImg.clearAnimation();
        mLockerArrowImg.setVisibility(View.GONE);

        ViewUtil.startAlphaAnimation(mCameraView, fromAlpha, toAlpha, times, false);
        ViewUtil.startAlphaAnimation(mAppView, fromAlpha, toAlpha, times, false);
        ViewUtil.startAlphaAnimation(mSlToolPanelView.getArrowView(), fromAlpha, toAlpha, times,
                false);

        // The main page ends fully transparent and is set GONE when the fade ends;
        // getMainPageVisible reports that state.
        ViewUtil.startAlphaAnimation(mSlUnlockMainPage.getRootView(), fromAlpha, 0f, times,
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSlUnlockMainPage.clearAnimation();
                        mSlUnlockMainPage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Counterpart of fadeMenuView, used when a shortcut gesture ends. The camera icon and tool
     * arrow return without a fade, the main page fades in over 400 ms, and the arrow sweep
     * restarts immediately instead of after the 1000 ms pause.
     */
    public void fadeShowMenuView() {
        float toAlpha = 1.0f;
        int times = 400;

        mCameraView.clearAnimation();
        mCameraView.setVisibility(View.VISIBLE);

        mSlToolPanelView.getArrowView().clearAnimation();
        mSlToolPanelView.getArrowView().setVisibility(View.VISIBLE);

        ViewUtil.startAlphaAnimation(mSlUnlockMainPage.getRootView(), 0.0f, toAlpha, times,
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mSlUnlockMainPage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSlUnlockMainPage.clearAnimation();
                    }
                });

        ViewUtil.startAlphaAnimation(mLockerArrowImg, 0.0f, toAlpha, times, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mLockerArrowImg.clearAnimation();
                mLockerArrowImg.setVisibility(View.VISIBLE);
                mArrowSweepStopped = false;
                animHandler.sendEmptyMessage(ARROW_CODE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Quick 200 ms hide used when the shortcut strip opens. The camera icon and tool arrow
     * disappear at once while the arrow and the main page fade out. animHandler messages are
     * cleared only when the arrow fade ends.
     */
    public void fadeMenuView() {
        float fromAlpha = 1.0f;
        int times = 200;
        ViewUtil.startAlphaAnimation(mLockerArrowImg, fromAlpha, 0, times, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animHandler.removeCallbacksAndMessages(null);
                mLockerArrowImg.clearAnimation();
                mLockerArrowImg.setVisibility(View.GONE);
            }
        });
        mCameraView.clearAnimation();
        mCameraView.setVisibility(View.GONE);

        mSlToolPanelView.getArrowView().clearAnimation();
        mSlToolPanelView.getArrowView().setVisibility(View.GONE);

        ViewUtil.startAlphaAnimation(mSlUnlockMainPage.getRootView(), fromAlpha, 0.0f, times,
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mSlUnlockMainPage.clearAnimation();
                        mSlUnlockMainPage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the main page's View visibility constant, which the fade methods set to VISIBLE or
     * GONE.
     */
    public int getMainPageVisible() {
        return mSlUnlockMainPage.getVisibility();
    }

    /**
     * Hides the unlock tip and stores false under key_hide_lock_notice. initView reads that key
     * with a default of true and shows the tip only while it is true, so the tip stays hidden from
     * then on. mGuideTipText is looked up only when the tip was shown, hence the null check.
     */
    public void hideUnLockNotice() {
        if (mGuideTipText != null && mGuideTipText.getVisibility() == View.VISIBLE) {
            PrefUtil.putBoolean(getContext(), "key_hide_lock_notice", false);
            ViewUtil.hideView(mGuideTipText, true);
        }
    }

    /**
     * Sets up the children in a fixed order: scroll metrics first, then scrollers and touch
     * listeners, then the shortcut list load, the panels, the arrow and the buttons.
     * initPasslockPanelView must run before initViewListener, which registers the cancel listener
     * on mPasslockPanelLayout.
     */
    public void initView() {
        rootLayout = SlWindow.getInstance().getRootLayout();
        rootLayout.setOnScrollListener(new RootLayoutScrollListener());
        // The same height is stored in screenHight and mScreenHeight. mScreenHeight drives every
        // panel distance and the camera-open check.
        screenHight = DeviceUtil.getRealDisplayH(getContext());
        mCameraInitHeight = DeviceUtil.dp2px(getContext(), 30f);
        mTouchSlop = ViewConfiguration.getTouchSlop();
        mScreenHeight = screenHight;
        // Pixels per millisecond for getMoveDuration, so moving across the full display width
        // takes 600 ms.
        mMoveSpeed = DeviceUtil.getDisplayW(getContext()) / MOVE_DURATION_MAX;

        mRootLayoutScroller = new CustomScroller(getContext(),
                new BounceInterpolator());

        // The key holds true while the tip should be shown; hideUnLockNotice writes false.
        boolean showGuideTip = PrefUtil.getBoolean(getContext(), "key_hide_lock_notice",
                true);
        if (showGuideTip) {
            mGuideTipText = (TextView) findViewById(R.id.unlock_tip);
            mGuideTipText.setVisibility(View.VISIBLE);
        }

        mSlMainLockLayout = (ResizeRelativeLayout) findViewById(R.id.sl_main_lock_layout);
        mSlMainLockLayoutScroller = new Scroller(getContext());
        mSlMainLockLayout.setOnScrollListener(new MainLockLayoutScrollListener());

        mCameraView = (ImageView) findViewById(R.id.camera_imageview);
        mCameraView.setOnTouchListener(mCameraOnTouchListener);

        mAppView = (ImageView) findViewById(R.id.sl_app_imageview);

        mShortCutView = (ShortcutView) findViewById(R.id.sl_shortcut_view);
        // Loads the shortcut list in the background. mAppDates stays null until onPostExecute
        // delivers a list.
        updateShortCutApps();

        initPasslockPanelView();
        initLockerArrow();
        initToolPanel();
        initUnlockMainPage();
        // The strip stays hidden until a touch lands on mAppView.
        mShortCutView.setVisibility(View.GONE);
        initViewListener();

        videoBt = (ImageView) findViewById(R.id.video_bt);
        videoRedPoint = (TextView) findViewById(R.id.video_bt_news);
        int delX = DeviceUtil.dp2px(getContext(), 12);
        ObjectAnimator animator = ObjectAnimator.ofFloat(videoBt, "translationX", 0, -delX, 0);
        animator.setDuration(1300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                videoBt.invalidate();
            }
        });
        videoBt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        videoBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // start sliding menu
                SlService.openSlSlidingMenu(getContext());
            }
        });
        // The button and its badge follow the sliding setting. onShow may show the badge again,
        // but only while sliding is enabled.
        videoBt.setVisibility(SlPrefs.isSldingEnabled(getContext()) ? View.VISIBLE : View.GONE);
        videoRedPoint.setVisibility(!SlPrefs.isSldingEnabled(getContext()) ? View.GONE : View.VISIBLE);


        mStartApp = (ImageView) findViewById(R.id.startApp);
        // Opens this package's AwpHomeActivity through the same password rule as a shortcut app,
        // and hides the badge at once.
        mStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppItem item = new AppItem();
                item.setPkgName(getContext().getPackageName());
                item.setActivityName(AwpHomeActivity.class.getName());
                launchShortcutApp(item);
                redPoint.setVisibility(GONE);
            }
        });
        // Assigned after the click listener is set. The listener reads the field only at click
        // time.
        redPoint = (TextView) findViewById(R.id.newest_news);

    }

    /**
     * Each show may reveal the two badges. redPoint appears when RandomUtils.getRandom(25) returns
     * below 5. The video badge appears when getRandom(20) returns below 6, and still only while
     * sliding is enabled. A badge that is already visible is not hidden here.
     */
    public void onShow() {
        LogUtil.e(this, "onShow");
        if (redPoint != null) {
            if (RandomUtils.getRandom(25) < 5) {
                redPoint.setVisibility(View.VISIBLE);
            }
        }
        if (videoRedPoint != null) {
            if (RandomUtils.getRandom(20) < 6) {
                videoRedPoint.setVisibility(!SlPrefs.isSldingEnabled(getContext()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void initToolPanel() {
        mSlToolPanelView = (SlToolPanelView) findViewById(R.id.tool_panel);
        mSlToolPanelView.setToolPanelListener(mToolPanelListener);
    }

    private void initUnlockMainPage() {
        mSlUnlockMainPage = (SlUnlockMainPage) findViewById(R.id.main_page);
        mSlUnlockMainPage.setOpenSystemAppListener(this);
    }

    public void refreshToolPanel() {
        if (mSlToolPanelView != null) {
            mSlToolPanelView.refresh();
        }
    }

    /**
     * Leaving page index 2 hides the video badge; other positions do nothing.
     */
    public void onUnselected(int position) {
        LogUtil.e(this, "onUnselected");
        if (position == 2) {
            if (videoRedPoint != null) {
                videoRedPoint.setVisibility(View.GONE);
            }
        }
    }

    public void onSelected() {
        LogUtil.e(this, "onSelected");
    }

    /**
     * Starts the tool panel's out animation at most once per appearance; pannelOut allows it
     * again.
     */
    public void animationHideToolPanel() {
        if (mSlToolPanelView != null && hideEnd && toolPanelShow) {
            hideEnd = false;
            mSlToolPanelView.startToolOutAnim();
        }
    }

    public SlToolPanelView getSlToolPanelView() {
        return mSlToolPanelView;
    }

    /**
     * Tool panel callbacks. While the panel is open, the camera, app and start-app icons are
     * hidden; they come back when it closes. The panel's buttons are forwarded to launchTool.
     */
    private SlToolPanelView.SlToolPannelListener mToolPanelListener = new SlToolPanelView.SlToolPannelListener() {
        @Override
        public void onTouchArrow() {
        }

        // The arrow is hidden by alpha only, so its sweep loop keeps running and the arrow
        // reappears with notifyArrowShow.
        @Override
        public void hideTwoImage() {
            mCameraView.clearAnimation();
            mCameraView.setVisibility(View.GONE);

            mStartApp.setVisibility(View.GONE);

            mAppView.clearAnimation();
            mAppView.setVisibility(View.GONE);
            notifyArrowHide();
        }

        @Override
        public void showTwoImage() {
            mCameraView.setVisibility(View.VISIBLE);
            mStartApp.setVisibility(View.VISIBLE);
            mAppView.setVisibility(View.VISIBLE);

            notifyArrowShow();
        }

        @Override
        public void onCoverFadeChanged(float fraction) {
            LogUtil.i(this, "onCoverFadeChanged");
        }

        @Override
        public void openGps() {
            LogUtil.i(this, "launchTool", "openGps");
            launchTool(TARGET_GPS);
        }

        // The clock and calculator buttons open the news and app-wall targets. Those start
        // AwpHomeActivity through goNoNewHomeLauncher instead of the clock or calculator
        // launchers.
        @Override
        public void openClock() {
            launchTool(TARGET_NEWS);
        }

        @Override
        public void openCalculate() {
            launchTool(TARGET_APPWALL);
        }

        @Override
        public void openSetting() {
            LogUtil.i(this, "launchTool", "openSetting");
            launchTool(TARGET_SETTING);
        }

        // While the panel is in, the main view pager cannot be swiped.
        @Override
        public void pannelIn() {
            LogUtil.i(this, "SlToolPannelListener", "pannelIn");
            toolPanelShow = true;
            SlWindow.getInstance().setMainViewPagerScrollEnable(false);
        }

        @Override
        public void pannelOut() {
            LogUtil.i(this, "SlToolPannelListener", "pannelOut");
            hideEnd = true;
            toolPanelShow = false;
            SlWindow.getInstance().setMainViewPagerScrollEnable(true);
        }
    };

    private View.OnClickListener mCoverImgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.i(this, "onClick v = " + v);
            mSlToolPanelView.startToolOutAnim();
        }
    };

    /**
     * Starts AwpHomeActivity with the given action string in the swithType extra.
     * FLAG_ACTIVITY_NEW_TASK is needed when the view's context is not an Activity, and CLEAR_TOP
     * removes activities above an existing instance in the task.
     */
    private void goNoNewHomeLauncher(String swithType) {
        Intent intents = new Intent(getContext(), AwpHomeActivity.class);
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intents.putExtra("start", "STfloat");
        intents.putExtra("swithType", swithType);
        getContext().startActivity(intents);
    }

    /**
     * Changes alpha only; visibility and the sweep loop are left as they are.
     */
    public void notifyArrowShow() {
        ViewHelper.setAlpha(mLockerArrowImg, 1.0f);
    }

    public void notifyArrowHide() {
        ViewHelper.setAlpha(mLockerArrowImg, 0f);
    }

    /**
     * Reads the panel's own state, not toolPanelShow.
     */
    public boolean isToolPanelShow() {
        return mSlToolPanelView.isToolIn();
    }

    /**
     * When animation is true, startToolOutAnim plays. When false, toolOut is called, as launchTool
     * does before it shows the passlock panel.
     */
    public void hideToolPanelIfShow(boolean animation) {
        boolean isShow = mSlToolPanelView.isToolIn();
        LogUtil.i(this, "hideToolPanelIfShow", "isShow = " + isShow);
        if (isShow) {
            if (animation) {
                mSlToolPanelView.startToolOutAnim();
            } else {
                mSlToolPanelView.toolOut();
            }
        }
    }

    public void resetToolPanelView() {
        mSlToolPanelView.resetToolLayout();
    }

    /**
     * Also brings back the camera icon and the arrow alpha. The app and start-app icons are left
     * as they are.
     */
    public void resetToolAppCameraView() {
        mSlToolPanelView.resetToolLayout();
        mCameraView.setVisibility(View.VISIBLE);
        notifyArrowShow();
    }

    private void initViewListener() {
        if (mShortCutView != null) {
            mShortCutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(this, "onclick view v = " + v);
                }
            });
        }
        if (mAppView != null) {
            // Press and slide on the app icon: touching down opens the shortcut strip, moving
            // highlights the item under the finger, and lifting opens it. Only ACTION_DOWN returns
            // true, which keeps the rest of the gesture coming to this listener.
            mAppView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.i(this, "app view onTouch");
                    boolean downUp = false;
                    // Coordinates are relative to mAppView, so y becomes negative once the finger
                    // is above the icon's top edge; getShortcutViewIndex relies on that.
                    final int y = (int) event.getY();
                    final int x = (int) event.getX();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            fadeMenuView();
                            appViewOnTouchFirstPointRawY = event.getRawY();
                            IxdetroAnalysis.event("cl_shortcut");
                            downUp = true;
                            mShortCutView.setVisibility(VISIBLE);

                            mShortCutView.startShortcutAllItemAnim();
                            // The Thread is never started and serves only as a Runnable. The toast
                            // therefore runs on the handler's thread after the long-press timeout.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showSlCustomToast(getContext(),
                                            R.string.apps_view_on_touch_notice);
                                }
                            });
                            appViewToasthandler.postDelayed(t, ViewConfiguration.getLongPressTimeout());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float nowPointRawY = event.getRawY();
                            // If raw Y drops by 30 px or more, the finger has moved up and the
                            // pending hint toast is dropped.
                            if (nowPointRawY - appViewOnTouchFirstPointRawY <= -30f) {
                                appViewToasthandler.removeCallbacksAndMessages(null);
                            }
                            int index = getShortcutViewIndex(y);
                            LogUtil.i(this, "app view ACTION_MOVE x = " + x + " width = "
                                    + DeviceUtil.getDisplayW(getContext()) + " index = " + index);
                            // Beyond half the display width no item is highlighted, and the same
                            // limit stops an item from opening on ACTION_UP.
                            if (Math.abs(x) > DeviceUtil.getDisplayW(getContext()) / 2) {
                                mShortCutView.startShortcutItemAnim(-1);
                            } else {
                                LogUtil.i(this, "app view ACTION_MOVE");
                                mShortCutView.startShortcutItemAnim(index);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            fadeShowMenuView();
                            mShortCutView.setVisibility(GONE);
                            int openIndex = getShortcutViewIndex(y);
                            // The bounds check filters out -1 and the other negative or too-large
                            // values that getShortcutViewIndex returns for positions outside the
                            // strip.
                            if (openIndex >= 0 && openIndex < mAppDates.size()) {
                                if (Math.abs(x) < DeviceUtil.getDisplayW(getContext()) / 2) {
                                    onOpenShortcutApp(openIndex);
                                }
                            }
                            mShortCutView.startShortcutItemAnim(-1);
                            break;
                        // A cancelled gesture restores the menu as ACTION_UP does, but opens
                        // nothing.
                        case MotionEvent.ACTION_CANCEL:
                            fadeShowMenuView();
                            mShortCutView.setVisibility(GONE);

                            mShortCutView.startShortcutItemAnim(-1);
                            break;


                    }

                    return downUp;
                }
            });
        }
        // Cancelling the password returns to the main lock layout and drops any pending launch.
        mPasslockPanelLayout
                .setCancelPassLockPanelListener(new SlUnlockPasslockPanel.CancelPassLockPanelListener() {
                    @Override
                    public void onCancel() {
                        showMainLockLayout();
                    }
                });
    }

    /**
     * Maps a y relative to mAppView to a shortcut index counted from the top of the strip. The
     * strip's visible height is split evenly among the apps, and the distance above the icon is
     * counted in those slices; the first slice gives the last item. Example: 800 px and 5 apps
     * give 160 px per app. y = -350 falls in slice 2, giving 5 - 1 - 2 = 2, while y = -900 gives 5
     * - 1 - 5 = -1.
     */
    private int getShortcutViewIndex(int currentY) {
        int result = -1;
        // With no apps there is no item to pick, and the count also protects the division below.
        if (mShortCutView.getAppCount() == 0) {
            return result;
        }

        Rect localVisibleRect = new Rect();
        // The icon's visible rect and screen location are used only for logging and for the bottom
        // == 0 check.
        mAppView.getLocalVisibleRect(localVisibleRect);
        int[] location = new int[2];
        mAppView.getLocationOnScreen(location);


        LogUtil.i(this, "left = " + localVisibleRect.left + " top = " + localVisibleRect.top
                + " right = " + localVisibleRect.right + " bottom = " + localVisibleRect.bottom);
        LogUtil.i(this,
                "x = " + location[0] + " y = " + location[1] + " currentY = " + currentY);

        Rect shortcutViewRect = new Rect();
        mShortCutView.getLocalVisibleRect(shortcutViewRect);
        int shortcutViewH = shortcutViewRect.bottom - shortcutViewRect.top;
        LogUtil.i(this, "shortcut view left = " + shortcutViewRect.left + " top = " + shortcutViewRect.top
                + " right = " + shortcutViewRect.right + " bottom = " + shortcutViewRect.bottom);
        int heightPerApp = 0;
        if (mShortCutView.getAppCount() == 0) {
            return result;
        }
        heightPerApp = shortcutViewH / mShortCutView.getAppCount();
        // If the strip has fewer pixels than apps, each app gets 0 px, and dividing by it would
        // fail.
        if (heightPerApp == 0) {
            return result;
        }
        int delY = Math.abs(currentY);
        // On or below the icon's top edge, nothing is selected.
        if (currentY >= 0) {
            result = -1;
        } else {
            // When the icon has no visible area, the first item is chosen.
            if (localVisibleRect.bottom == 0 || mShortCutView.getAppCount() == 0
                    || heightPerApp == 0) {
                result = 0;
            } else {
                int index = delY / (heightPerApp);
                result = mShortCutView.getAppCount() - 1 - index;
            }
        }
        return result;
    }

    /**
     * Reloads the shortcut list only when the view has no apps yet or SlPrefs marks the list as
     * changed. If doInBackground returns null, the current list is kept.
     */
    public void updateShortCutApps() {
        new AsyncTaskNew<Void, Void, List<AppItem>>() {
            @Override
            protected List<AppItem> doInBackground(Void... params) {
                LogUtil.i(this, "updateShortCutApps doInBackground");
                List<AppItem> result = null;
                if (mShortCutView.getAppCount() == 0
                        || SlPrefs.getShortcutAppListChanged(getContext())) {
                    result = getAppData();
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<AppItem> appItems) {
                super.onPostExecute(appItems);
                LogUtil.i(this, "updateShortCutApps onPostExecute");
                // After a reload, mAppDates and the strip share the list, the strip's item views
                // are rebuilt, and the changed flag is cleared so the next call skips the read.
                if (appItems != null) {
                    mAppDates = appItems;
                    mShortCutView.setAppList(appItems);
                    mShortCutView.creatViews();
                    SlPrefs.setShortcutAppListChanged(getContext(), false);
                }
            }
        }.execute();
    }

    /**
     * Reads the list that onPostExecute stores in mAppDates, which the app view touch listener and
     * onOpenShortcutApp index into.
     */
    private List<AppItem> getAppData() {
        List<AppItem> appDates = AppItem.readJson(getContext());
        // size() is called here, so readJson must return a list, not null.
        LogUtil.e(this,"---mAppDates.size()=" + appDates.size());
        return appDates;
    }

    /**
     * Loads the arrow image, builds the sweep and starts its first run at once.
     */
    private void initLockerArrow() {
        LogUtil.i(this, "initLockerArrow");
        mLockerArrowImg = (ImageView) findViewById(R.id.unlock_notice_arrow);
        mLockerArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.sl_locker_arrow3));
        float density = DeviceUtil.getDisplayDensity(getContext());
        // Moves from 40 dp left to 40 dp right of the layout position, which is -120 px to +120 px
        // at density 3.
        mArrowTranslateAnim = new TranslateAnimation(-40 * density, 40
                * density, 0, 0);
        mArrowTranslateAnim.setDuration(ARROW_ANIMATION_DURATION);
        mArrowTranslateAnim.setRepeatMode(Animation.RESTART);
        mArrowTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLockerArrowImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLockerArrowImg.setVisibility(View.GONE);
                // The repeat count stays at its default of 0, so each run plays once. Hiding the
                // arrow and posting ARROW_CODE after 1000 ms gives a loop of a 1 s sweep and a 1 s
                // pause, which continues until animHandler messages are removed or fadeOutMenuView
                // stops the sweep.
                if (!mArrowSweepStopped) {
                    animHandler.sendEmptyMessageDelayed(ARROW_CODE, ARROW_ANIMATION_DURATION);
                }
            }
        });

        startLockerArrowAnim();
    }

    private void startLockerArrowAnim() {
        mLockerArrowImg.clearAnimation();
        mLockerArrowImg.startAnimation(mArrowTranslateAnim);
    }

    /**
     * Created on the constructing thread's looper. Each ARROW_CODE starts one sweep, and that
     * sweep's end callback posts the next.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ARROW_CODE:
                    mLockerArrowImg.startAnimation(mArrowTranslateAnim);
                    break;
            }
        }
    };

    /**
     * Index 0 is the add entry only when its type is MORE, and it opens SlShortcutActivity. Later
     * indexes open only APP items, and any other pairing of index and type does nothing. index
     * must lie within mAppDates, which the touch listener checks.
     */
    public void onOpenShortcutApp(int index) {
        LogUtil.e(this, "onOpenShortcutApp", "index = " + index);
        AppItem shortcutAppItem = mAppDates.get(index);
        if (index == 0 && shortcutAppItem.getType() == AppItem.MORE) {
            IxdetroAnalysis.event("cl_shortcut_add");
            AppItem appItem = new AppItem();
            appItem.setPkgName(getContext().getPackageName());
            appItem.setActivityName(SlShortcutActivity.class.getName());
            launchShortcutApp(appItem);
        } else if (index > 0 && shortcutAppItem.getType() == AppItem.APP) {
            LogUtil.i(this, "onOpenShortcutApp", "index = " + index);
            // If comparing against the default SMS or dialer package throws, the exception is
            // printed and the launch still goes ahead.
            try {
                String pkgName = shortcutAppItem.getPkgName();
                if (pkgName.equals(CtxUtil.getDefaultSmsApp(getContext()).getPkgName())) {
                    IxdetroAnalysis.event("cl_shortcut_message");
                } else if (pkgName.equals(CtxUtil.getDefaultDialApp(getContext()).getPkgName())) {
                    IxdetroAnalysis.event("cl_shortcut_dial");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            launchShortcutApp(shortcutAppItem);
        }
    }

    /**
     * With a pattern or digit locker, the item is stored and the password panel is shown, and
     * checkUnlock launches it after a correct entry. Otherwise the app launches and the screen
     * unlocks at once.
     */
    private void launchShortcutApp(AppItem item) {
        int lockerType = SlPrefs.getLockerType(getContext());
        // locker types 1 and 2 require the passlock panel first
        if (lockerType == SlPrefs.LOCKER_PATTERN
                || lockerType == SlPrefs.LOCKER_DIGIT) {
            LAUNCH_MODE = LAUNCH_MODE_SHORTCUT_APP;
            mShortCutAppItem = item;
            showPasslockPanel();
        } else {
            launchApp(item);
            SlService.unlockScreen(getContext());
        }
    }

    /**
     * A null item launches nothing. FLAG_ACTIVITY_NEW_TASK lets the start work from a context that
     * is not an Activity.
     */
    private void launchApp(AppItem item) {
        if (item != null) {
            Intent intent = new Intent();
            intent.setClassName(item.getPkgName(), item.getActivityName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CtxUtil.launchApp(getContext(), intent);
        }
    }

    /**
     * Runs the launch for one TARGET_ code. TARGET_APP and unknown codes do nothing.
     */
    private void launchApp(int appType) {
        Map<String, String> params = new HashMap<String, String>();
        switch (appType) {
            case TARGET_APP:
                break;
            case TARGET_CAMERA:
                // On Meizu devices the vendor camera is tried first, and the generic camera is
                // used only when that call returns false. The calculator has no such fallback.
                if (CtxUtil.isMeizu()) {
                    boolean launched = CtxUtil.launchMeizuCamera(getContext());
                    if (!launched) {
                        CtxUtil.launchCamera(getContext());
                    }
                } else {
                    CtxUtil.launchCamera(getContext());
                }
                break;
            case TARGET_GPS:
                CtxUtil.launchGpsSettings(getContext());
                break;
            case TARGET_APPWALL:
                goNoNewHomeLauncher("com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_APPWALL");
                break;
            case TARGET_NEWS:
                goNoNewHomeLauncher("com.telrara.livewallpaper.ACTION_SHORTCUT_NOTIFY_NEWS");
                break;
            case TARGET_CLOCK:
                CtxUtil.launchAlarmClock(getContext());
                break;
            case TARGET_CALCULATE:
                if (CtxUtil.isMeizu()) {
                    CtxUtil.launchMeizuCalculate(getContext());
                } else {
                    CtxUtil.launchCalculate(getContext());
                }
                break;
            case TARGET_SETTING:
                CtxUtil.launchActivity(getContext(), SlSettingActivity.class, true);
                break;
            case TARGET_NOTIFY_APP:
                CtxUtil.launchAppFormPackage(getContext(), mMessageAppPackageName, true);
                break;
            case TARGET_NOTIFY_SMS:
                CtxUtil.launchSms(getContext());
                break;
            case TARGET_NOTIFY_CALL:
                CtxUtil.launchContacts(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the password panel and parks it off-screen at -mScreenHeight. checkUnlock answers
     * the panel's success callback.
     */
    private void initPasslockPanelView() {
        mPasslockPanelScroller = new Scroller(getContext());
        mPasslockPanelLayout = (SlUnlockPasslockPanel) findViewById(R.id.passlock_panel);
        mPasslockPanelLayout.setOnScrollListener(new PasslockScrollListener());
        mPasslockPanelLayout
                .setUnlockSuccessListener(new SlUnlockPasslockPanel.OnUnlockSuccessListener() {

                    @Override
                    public boolean onUnlockSuccess() {
                        return checkUnlock();
                    }
                });
        initPasslockViewOnBottom();
    }

    /**
     * Picks which panel parts to hide by locker type, then slides the panel up by a fixed
     * mScreenHeight, but only while its scrollY is negative. Starting from the resting
     * -mScreenHeight it lands exactly on 0, which isPasslockShow treats as shown.
     */
    private void passlockPanelIn() {
        LogUtil.e(this, "passlockPanelIn");
        int type = SlPrefs.getLockerType(getContext());
        if (type == SlPrefs.LOCKER_DIGIT || type == SlPrefs.LOCKER_PATTERN) {
            mPasslockPanelLayout.hideQuestionViews();
        } else {
            mPasslockPanelLayout.hiddenUnlocker();
        }
        if (mPasslockPanelLayout.getScrollY() < 0) {
            startPasslockPanelYAnim(mPasslockPanelLayout, mScreenHeight,
                    PANEL_ANIM_DURATION);
            mPasslockPanelLayout.clearDigitPassword();
        }
    }

    /**
     * The panel counts as shown when scrollY is 0 or more; its parked position is -mScreenHeight.
     */
    public boolean isPasslockShow() {
        return mPasslockPanelLayout != null && mPasslockPanelLayout.getScrollY() >= 0;
    }

    /**
     * Slides the panel down by a fixed mScreenHeight, from 0 back to the parked -mScreenHeight,
     * and clears any typed digit password.
     */
    private void passlockPanelOut() {
        LogUtil.e(this, "passlockPanelOut");
        startPasslockPanelYAnim(mPasslockPanelLayout, -mScreenHeight, PANEL_ANIM_DURATION);
        mPasslockPanelLayout.clearDigitPassword();
    }

    /**
     * main layout out screen
     */
    private void mainLockLayoutOut() {
        startMainLockLayoutYAnim(mSlMainLockLayout, mScreenHeight, PANEL_ANIM_DURATION);
    }

    /**
     * main layout back to screen
     */
    private void mainLockLayoutIn() {
        startMainLockLayoutYAnim(mSlMainLockLayout, -mScreenHeight, PANEL_ANIM_DURATION);
    }

    /**
     * Brings the panel in, moves the main layout out to +mScreenHeight, and locks the view pager
     * so a swipe cannot leave the password page.
     */
    public void showPasslockPanel() {
        passlockPanelIn();
        mainLockLayoutOut();
        SlWindow.getInstance().setMainViewPagerScrollEnable(false);
    }

    /**
     * Reverse of showPasslockPanel. It also resets LAUNCH_MODE, so a deferred launch is dropped
     * when the user cancels.
     */
    private void showMainLockLayout() {
        passlockPanelOut();
        mainLockLayoutIn();

        if (LAUNCH_MODE != LAUNCH_MODE_CAMERA && LAUNCH_MODE == LAUNCH_MODE_SHORTCUT_APP) {
        }
        LAUNCH_MODE = LAUNCH_MODE_NORMAL;
        SlWindow.getInstance().setMainViewPagerScrollEnable(true);
    }

    /**
     * Scrolls from the current scrollY by dy over duration ms. The invalidate starts the redraws
     * in which PasslockScrollListener moves the panel.
     */
    public void startPasslockPanelYAnim(View view, int dy, int duration) {
        LogUtil.i(this, "startPasslockPanelYAnim", "view.getScrollX()=" + view.getScrollX() + ", dy=" + dy);
        mPasslockPanelScroller.startScroll(0, view.getScrollY(), 0, dy, duration);
        mPasslockPanelLayout.invalidate();
    }

    public void startMainLockLayoutYAnim(View view, int dy, int duration) {
        mSlMainLockLayoutScroller.startScroll(0, view.getScrollY(), 0, dy, duration);
        mSlMainLockLayout.invalidate();
    }

    /**
     * Same pattern for rootLayout, driven by RootLayoutScrollListener; score is passed to
     * CustomScroller unchanged.
     */
    public void startRootLayoutYAnim(View view, int dy, int duration, boolean score) {

        mRootLayoutScroller.startScroll(0, view.getScrollY(), 0, dy, duration, score);

        rootLayout.invalidate();
    }

    /**
     * Jumps to 0 without animation.
     */
    public void resetRootLayout() {
        rootLayout.scrollTo(0, 0);
    }

    /**
     * A scrollY of -mScreenHeight shifts the panel content down by one screen height, out of view.
     */
    private void initPasslockViewOnBottom() {
        mPasslockPanelLayout.scrollTo(0, -mScreenHeight);
    }

    private void refreshPasslockType() {
        if (mPasslockPanelLayout != null) {
            mPasslockPanelLayout.initPasslock();
        }
    }

    private void initMainLockLayoutOnCenter() {
        mSlMainLockLayout.scrollTo(0, 0);
    }

    /**
     * Stores the package first, because checkUnlock may read it later, after the password step.
     */
    @Override
    public void openMessage(String packageName) {
        mMessageAppPackageName = packageName;
        launchNofity(TARGET_NOTIFY_APP, LAUNCH_MODE_NOTIFY_APP);
    }

    @Override
    public void openSms() {
        launchNofity(TARGET_NOTIFY_SMS, LAUNCH_MODE_NOTIFY_SMS);
    }

    @Override
    public void openCall() {
        launchNofity(TARGET_NOTIFY_CALL, LAUNCH_MODE_NOTIFY_CALL);
    }

    public SlUnlockMainPage getMainPage() {
        return mSlUnlockMainPage;
    }

    /**
     * Same rule as launchShortcutApp, but for TARGET_ codes. The tool panel closes without
     * animation before the password panel appears.
     */
    private void launchTool(int appType) {
        int lockerType = SlPrefs.getLockerType(getContext());
        if (lockerType == SlPrefs.LOCKER_PATTERN
                || lockerType == SlPrefs.LOCKER_DIGIT) {
            hideToolPanelIfShow(false);
            mToolType = appType;
            LAUNCH_MODE = LAUNCH_MODE_TOOL;
            showPasslockPanel();
        } else {
            launchApp(appType);
            SlService.unlockScreen(getContext());
        }
    }

    /**
     * Same rule as launchTool, with the launch mode given by the caller.
     */
    private void launchNofity(int appType, int launchMode) {
        int lockerType = SlPrefs.getLockerType(getContext());
        if (lockerType == SlPrefs.LOCKER_PATTERN
                || lockerType == SlPrefs.LOCKER_DIGIT) {
            mToolType = appType;
            LAUNCH_MODE = launchMode;
            showPasslockPanel();
        } else {
            launchApp(appType);
            SlService.unlockScreen(getContext());
        }
    }

    /**
     * Called when the password panel reports success. It performs the launch recorded in
     * LAUNCH_MODE, clears the digit or pattern entry in some modes, and returns true for every
     * known mode. Only LAUNCH_MODE_NORMAL calls SlService.unlockScreen here. LAUNCH_MODE is then
     * reset so the next unlock starts in normal mode.
     */
    public boolean checkUnlock() {
        boolean requestUnlock = false;
        switch (LAUNCH_MODE) {
            case LAUNCH_MODE_NORMAL:
                mPasslockPanelLayout.clearDigitPassword();
                SlService.unlockScreen(getContext());
                requestUnlock = true;
                break;
            case LAUNCH_MODE_CAMERA:
                mPasslockPanelLayout.clearPatternPassword();
                launchApp(TARGET_CAMERA);
                requestUnlock = true;
                break;
            case LAUNCH_MODE_TOOL:
                mPasslockPanelLayout.clearPatternPassword();
                launchApp(mToolType);
                requestUnlock = true;
                break;
            case LAUNCH_MODE_APP:
                mPasslockPanelLayout.clearDigitPassword();
                // launchApp(TARGET_APP) does nothing, so this mode only clears the digit entry.
                launchApp(TARGET_APP);
                requestUnlock = true;
                break;
            case LAUNCH_MODE_NOTIFY_APP:
                mPasslockPanelLayout.clearPatternPassword();
                launchApp(TARGET_NOTIFY_APP);
                requestUnlock = true;
                break;
            case LAUNCH_MODE_NOTIFY_SMS:
                launchApp(TARGET_NOTIFY_SMS);
                requestUnlock = true;
                break;
            case LAUNCH_MODE_NOTIFY_CALL:
                launchApp(TARGET_NOTIFY_CALL);
                requestUnlock = true;
                break;
            case LAUNCH_MODE_SHORTCUT_APP:
                launchApp(mShortCutAppItem);
                requestUnlock = true;
                break;
            default:
                break;
        }
        LAUNCH_MODE = LAUNCH_MODE_NORMAL;
        return requestUnlock;
    }

    /**
     * Returns every part to its resting state, all without animation except the tool panel. The
     * password panel is parked, the locker type is reloaded, and the main and root layouts go back
     * to 0.
     */
    public void resetView() {
        initPasslockViewOnBottom();
        refreshPasslockType();
        initMainLockLayoutOnCenter();
        hideToolPanelIfShow(true);
        clearMainPageBg();
        resetRootLayout();
    }

    private void clearMainPageBg() {
        if (mSlUnlockMainPage != null) {
            mSlUnlockMainPage.clearMainPageBg();
        }
    }

    /**
     * Each call moves the password panel one scroller step and invalidates again, until
     * computeScrollOffset returns false.
     */
    class PasslockScrollListener implements ResizeFrameLayout.OnScrollListener {

        @Override
        public void onComputeScroll() {
            if (mPasslockPanelScroller != null && mPasslockPanelScroller.computeScrollOffset()) {
                mPasslockPanelLayout.scrollTo(mPasslockPanelScroller.getCurrX(),
                        mPasslockPanelScroller.getCurrY());
                mPasslockPanelLayout.invalidate();
            }
        }
    }

    class MainLockLayoutScrollListener implements ResizeRelativeLayout.OnScrollListener {

        @Override
        public void onComputeScroll() {
            if (mSlMainLockLayoutScroller != null
                    && mSlMainLockLayoutScroller.computeScrollOffset()) {
                mSlMainLockLayout.scrollTo(mSlMainLockLayoutScroller.getCurrX(),
                        mSlMainLockLayoutScroller.getCurrY());
                mSlMainLockLayout.invalidate();
            }
        }
    }

    /**
     * Also acts on where the root scroll lands. Reaching exactly mScreenHeight, the end of a
     * completed camera drag, opens the camera and unlocks. Reaching 0 while moving down hides the
     * camera background.
     */
    class RootLayoutScrollListener implements ResizeRelativeLayout.OnScrollListener {

        /**
         * scrollY from the previous frame, used to tell a return to 0 apart from an animation that
         * starts at 0.
         */
        int mLastY = 0;

        @Override
        public void onComputeScroll() {
            if (mRootLayoutScroller != null
                    && mRootLayoutScroller.computeScrollOffset()) {
                int CurrX = mRootLayoutScroller.getCurrX();
                int CurrY = mRootLayoutScroller.getCurrY();
                rootLayout.scrollTo(CurrX,
                        CurrY);
                rootLayout.invalidate();
                // A completed open animation ends exactly at start + dy = mScreenHeight, which
                // meets this equality.
                if (CurrY == mScreenHeight) {
                    CtxUtil.launchCamera(getContext());
                    SlService.unlockScreen(getContext());
                    // 拉起相机统计
                    IxdetroAnalysis.event("cl_camera");
                } else if (CurrY == 0) {

                    if (mLastY > CurrY) {
                        SlWindow.getInstance().hideCameraBg();
                    }
                }
                mLastY = CurrY;
            }
        }
    }

    /**
     * Camera drag state. mLastDownY is the raw down Y plus mCameraInitHeight, and mDelY is the
     * signed distance from it, negative when the finger is above.
     */
    private int mLastDownY;
    private int mCurryY;
    private int mDelY;

    /**
     * touchMoveAnim marks that the first bounce lift has started during this drag; ACTION_UP
     * clears it.
     */
    private boolean touchMoveAnim = false;
    private long touchDownTime = 0;
    private long touchUpTime = 0;
    private int distance;

    /**
     * Drag up from the camera icon. Without a password, the whole root layout follows the finger
     * and opens the camera when released far or fast enough. With IS_PASSLOCK, the main layout
     * rises while the password panel comes up from below, and a completed drag sets
     * LAUNCH_MODE_CAMERA so the camera opens after the password.
     */
    private View.OnTouchListener mCameraOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = System.currentTimeMillis();
                    cameraOnTouchFirstPointRawY = event.getRawY();
                    // Example: a touch down at raw Y 1800 with a 90 px offset gives mLastDownY
                    // 1890. Moving to 1700 then gives mDelY -190 and scrolls the content up 190
                    // px.
                    mLastDownY = (int) event.getRawY() + mCameraInitHeight;
                    // Stops parent views from taking over the vertical drag; this is released
                    // again on ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    SlWindow.getInstance().showCameraBg();
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showSlCustomToast(getContext(), R.string.camera_on_touch_notice);
                        }
                    });
                    cameraToastHandler.postDelayed(t, ViewConfiguration.getLongPressTimeout());
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float nowPointRawY = event.getRawY();
                    if (nowPointRawY - cameraOnTouchFirstPointRawY <= -30f) {
                        cameraToastHandler.removeCallbacksAndMessages(null);
                    }

                    mCurryY = (int) event.getRawY();
                    mDelY = mCurryY - mLastDownY;

                    if (mDelY < 0) {
                        // The panel starts at -mScreenHeight and rises by the drag length while
                        // the main layout moves up by the same amount.
                        if (SlStaticUnlockView.IS_PASSLOCK) {
                            mPasslockPanelLayout.scrollTo(0, -mScreenHeight + Math.abs(mDelY));
                            mSlMainLockLayout.scrollTo(0, -mDelY);
                        } else {
                            // While the finger is still within the touch slop of the real down
                            // point, the first move plays a bounce lift to mCameraInitHeight that
                            // lasts 500 ms longer than the speed alone would give. Later moves
                            // stop that lift and follow the finger.
                            if (Math.abs(mDelY +mCameraInitHeight) < mTouchSlop) {
                                if (!touchMoveAnim) {
                                    distance = mCameraInitHeight - rootLayout.getScrollY();
                                    int duration = getMoveDuration(distance);
                                    startRootLayoutYAnim(rootLayout, distance,
                                            duration + 500, false);
                                    touchMoveAnim = true;
                                } else {
                                    mRootLayoutScroller.forceFinished(true);
                                    rootLayout.scrollTo(0, -mDelY);
                                }
                            } else {
                                rootLayout.scrollTo(0, -mDelY);
                            }
                        }
                    } else {
                        // At or below the offset point, everything snaps back to rest.
                        if (SlStaticUnlockView.IS_PASSLOCK) {
                            mPasslockPanelLayout.scrollTo(0, -mScreenHeight);
                            mSlMainLockLayout.scrollTo(0, 0);
                        } else {
                            rootLayout.scrollTo(0, 0);
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    touchUpTime = System.currentTimeMillis();
                    mCurryY = (int) event.getRawY();
                    mDelY = mCurryY - mLastDownY;
                    touchMoveAnim = false;

                    if (mDelY < 0) {
                        // Pixels per second from down to up; for example, -500 px in 0.2 s gives
                        // -2500.
                        int velocity = (int) (mDelY / ((touchUpTime - touchDownTime) / 1000f));
                        // The drag completes when it passes a third of the screen height or the
                        // speed exceeds 2000 px/s. With mScreenHeight 1920, either a 700 px drag
                        // or that 0.2 s flick qualifies.
                        if (Math.abs(mDelY) > mScreenHeight / 3
                                || Math.abs(velocity) > 2000) {

                            if (SlStaticUnlockView.IS_PASSLOCK) {
                                // The remaining distance to mScreenHeight runs at double speed.
                                // The panel's dy takes it from about -mScreenHeight + |mDelY| to
                                // 0.
                                distance = mScreenHeight - Math.abs(mSlMainLockLayout.getScrollY());
                                int duration = getMoveDuration(distance) / 2;
                                startMainLockLayoutYAnim(mSlMainLockLayout,
                                        distance, duration);
                                startPasslockPanelYAnim(mPasslockPanelLayout,
                                        mScreenHeight - Math.abs(mDelY), duration);
                                SlWindow.getInstance().setMainViewPagerScrollEnable(false);
                                LAUNCH_MODE = LAUNCH_MODE_CAMERA;
                            } else {
                                // Animates the rest of the way to mScreenHeight, where
                                // RootLayoutScrollListener opens the camera.
                                distance = mScreenHeight - Math.abs(rootLayout.getScrollY());
                                int duration = getMoveDuration(distance) / 2;
                                startRootLayoutYAnim(rootLayout, distance,
                                        duration, false);
                            }
                        } else {
                            // The drag was too short, so both views slide back at normal speed,
                            // and the panel's dy of mDelY returns it to -mScreenHeight.
                            if (SlStaticUnlockView.IS_PASSLOCK) {
                                distance = -mSlMainLockLayout.getScrollY();
                                int duration = getMoveDuration(distance);
                                startMainLockLayoutYAnim(mSlMainLockLayout,
                                        distance, duration);
                                startPasslockPanelYAnim(mPasslockPanelLayout,
                                        mDelY, duration);
                                SlWindow.getInstance().setMainViewPagerScrollEnable(true);
                            } else {
                                // Bounces back to 0, where RootLayoutScrollListener hides the
                                // camera background.
                                distance = -rootLayout.getScrollY();
                                int duration = getMoveDuration(distance);
                                startRootLayoutYAnim(rootLayout, distance,
                                        duration + 500, true);
                            }
                        }
                    }

                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return handled;
        }
    };

    /**
     * The duration in milliseconds grows with the distance; for example, 900 px at 1.8 px/ms gives
     * 500 ms.
     */
    private int getMoveDuration(int distance) {
        return (int) (Math.abs(distance) / mMoveSpeed);
    }


}
