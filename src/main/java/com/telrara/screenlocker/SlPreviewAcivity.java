/*
 * Shows a full-screen lock-screen preview: a GL surface runs a live-wallpaper scene from the path
 * in the launching intent, overlaid with time, date, weekday and battery views. Swiping right
 * slides the content away and finishes the activity. onCreate first checks that the native
 * libraries loaded and that the engine version is new enough, then initView builds the engine, the
 * overlays, the swipe handler and the repeating arrow hint. The scene starts only once the surface
 * reports a size that matches the requested orientation, and it runs on the GL thread. Between
 * onResume and onPause a receiver passes battery and clock broadcasts through mHandler to the UI
 * updaters.
 */
package com.telrara.screenlocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.LwpBean;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.utils.SelectorManager;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class SlPreviewAcivity extends SlBaseActivity implements Director.IDirectorLifecycleListener {

    public static final String TAG = SlPreviewAcivity.class.getSimpleName();

    private static final int TOOLPANEL = 0;

    private static final int UNLOCKER = 1;

    private static final int CAMERA = 2;

    public static final String ENGINE_SCENE = "main";

    public static final String KEY_FOLDER_PATH = "folderPath";

    public static final String KEY_SLBEAN = "slbean";

    /**
     * Set once by the static initializer when the class loads. If it is false, onCreate shows a
     * toast and finishes before any layout is inflated.
     */
    private static boolean FLAG_LIBLOAD = true;

    private RelativeLayout contentLayout;

    private RelativeLayout contentCoverLayout;

    /**
     * Raw X of the latest ACTION_DOWN on the surface. ACTION_MOVE and the release logic measure
     * the swipe from here.
     */
    private float actionDownRawX;

    /**
     * Screen width in pixels, read in onCreate. It is the full swipe distance used for the
     * position threshold, the cover alpha and the animation durations.
     */
    private int displayWidth;

    static {
        FLAG_LIBLOAD = AwpNative.loadLibraries();
    }

    private Director mDirector;

    private WYGLSurfaceView mSurfaceView;

    private static final int MSG_UPDATE_DATE_TIME = 0;

    private static final int MSG_UPDATE_BATTERY = 1;

    /**
     * Runs on the main thread, so the broadcast receiver hands view updates to it instead of
     * touching the views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DATE_TIME:
                    updateDateTime();
                    break;
                case MSG_UPDATE_BATTERY:
                    updateBattery(msg.getData());
                    break;
            }
        }
    };

    /**
     * Registered only between onResume and onPause. A battery broadcast copies its extras into the
     * message Bundle that updateBattery reads. All four time-related actions lead to the same
     * single date-time refresh.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            LogUtil.i(context, "onReceive", "action=" + action);

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_BATTERY;
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            } else if (Intent.ACTION_TIME_TICK.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_DATE_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                mHandler.sendEmptyMessage(MSG_UPDATE_DATE_TIME);
            }
        }
    };

    private LwpBean mSlBean;

    private String mSlLwpPath;

    /**
     * The extra is the local directory plus "<id>.zip", so id "abc" gives LOCAL/abc.zip. The
     * current debug flag is also passed, and onCreate copies it back into Const.PARAMS.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, SlPreviewAcivity.class);
        intent.putExtra(KEY_FOLDER_PATH, Const.DIR.LOCAL + File.separator + id + ".zip");

        intent.putExtra("debugMode", Const.PARAMS.DEBUG_MODE);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        if (!FLAG_LIBLOAD) {
            ToastUtil.showToast(this, R.string.not_support_engine);
            finish();
            return;
        }

        setContentView(R.layout.sl_preview_activity);

        displayWidth = DeviceUtil.getDisplayW(this);
        Intent intent = getIntent();

        mSlLwpPath = intent.getStringExtra(KEY_FOLDER_PATH);

        // This runs before any engine setup, so a package that needs a newer engine never reaches
        // initView.
        if (VersionUtil.checkEngineNeedUpdate(this, mSlLwpPath)) {
            // 引擎版本过低时无法预览
            ToastUtil.showToast(this, R.string.sl_upload_engine_for_preview);
            finish();
            return;
        }

        // Log相关
        Const.PARAMS.DEBUG_MODE = intent.getBooleanExtra("debugMode", false);
        // Debug mode selects level 3 and normal mode selects level 8, for both Java and native
        // logging.
        LogUtil.setLogLevel(Const.PARAMS.DEBUG_MODE ? 3 : 8);
        LogUtil.setNativeLogLevel(Const.PARAMS.DEBUG_MODE ? 3 : 8);

        // 设置Url
        boolean isTestService = PrefsUtil.isTestService(this);
        // The stored test-service preference picks the base URL. The base is assigned before
        // Const.URL.init() is called.
        if (isTestService) {
            Const.URL.REALM = "http://test.service.live.example:8888/";
        } else {
            Const.URL.REALM = "http://service.live.example/";
        }
        Const.URL.init();

        // 友盟相关
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);


        initView();
    }

    private ImageView mBatteryView;

    private TextView mDate;

    private TextView mTime;

    private TextView mWeek;

    /**
     * initEngine must run first, because it looks up mSurfaceView, and the touch listener below is
     * attached to that view.
     */
    private void initView() {
        initEngine();

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothic.TTF");

        mTime = (TextView) findViewById(R.id.time);
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothic.TTF");
        mTime.setTypeface(font2);

        mDate = (TextView) findViewById(R.id.date);
        mDate.setTypeface(font);

        mWeek = (TextView) findViewById(R.id.week);

        mBatteryView = (ImageView) findViewById(R.id.batIcon);

        // Fills the clock text right away. The receiver only refreshes it on the next tick or time
        // change.
        updateDateTime();

        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        contentCoverLayout = (RelativeLayout) findViewById(R.id.content_cover_layout);

        // Swipe-to-unlock handler: the content follows the finger only to the right. On release,
        // past half the width it slides off and finishes the activity; otherwise it springs back
        // to x=0.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.d("SlTouch", "ACTION_DOWN:" + event.getRawX());
                        actionDownRawX = event.getRawX();
                        flag = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.d("SlTouch", "ACTION_MOVE:" + event.getRawX());
                        float moveLength = event.getRawX() - actionDownRawX;
                        // A leftward drag gives a negative length and is ignored, so this path
                        // never moves the content left of its start.
                        if (moveLength > 0) {
                            ObjectAnimator contentLayoutOa = ObjectAnimator.ofFloat(
                                    contentLayout, "x", moveLength);
                            contentLayoutOa.setDuration(0);
                            contentLayoutOa.start();

                            // The cover alpha is the fraction of width the content has not yet
                            // moved. For width 1080 and content at x=270 that is (1080-270)/1080 =
                            // 0.75, so the cover fades as the content moves right.
                            ObjectAnimator contentCoverLayoutOa = ObjectAnimator.ofFloat(
                                    contentCoverLayout, "alpha", 0.f,
                                    ((float) displayWidth - ViewHelper.getX(contentLayout))
                                            / displayWidth * 1.f);
                            contentCoverLayoutOa.setDuration(0);
                            contentCoverLayoutOa.start();
                        }

                        flag = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.d("SlTouch", "ACTION_UP:" + event.getRawX());
                        // The threshold is half the width in integer pixels, for example 540 for
                        // width 1080.
                        if (ViewHelper.getX(contentLayout) >= displayWidth / 2) {
                            ObjectAnimator oa = ObjectAnimator.ofFloat(contentLayout, "x",
                                    displayWidth);

                            // Duration scales with the distance the finger still had to go. Width
                            // 1080 with release at raw X 810 gives 270/1080*1000 = 250 ms. A
                            // release past the edge gives a negative value, which is clamped to 0.
                            int duration = (int) (((displayWidth - event.getRawX())
                                    / displayWidth * 1000));
                            oa.setDuration(duration > 0 ? duration : 0);
                            oa.addListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The activity finishes only after the slide-off completes, so
                                    // the content visibly leaves the screen first.
                                    SlPreviewAcivity.this.finish();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                            });
                            oa.start();
                        } else {
                            ObjectAnimator oa = ObjectAnimator.ofFloat(contentLayout, "x", 0f);
                            // The spring-back takes time in proportion to the release position.
                            // Release at 270 on width 1080 gives 250 ms.
                            int duration = (int) (event.getRawX() / displayWidth * 1000);
                            oa.setDuration(duration > 0 ? duration : 0);
                            oa.start();
                        }
                        flag = true;
                        break;

                    default:
                        break;
                }

                return flag;
            }
        });

        initLockerArrow();
    }

    /**
     * A second call reuses the existing director and only makes its GL view visible again. The
     * first call takes the director from the surface, sets a 480x800 base size, hides the FPS and
     * version overlays, registers this activity for lifecycle callbacks and installs the
     * selectors.
     */
    private void initEngine() {

        if (mDirector != null) {
            WYGLSurfaceView view = mDirector.getOpenGLView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        if (mDirector == null) {
            mSurfaceView = (WYGLSurfaceView) findViewById(R.id.surface);

            mSurfaceView.enableSystemHandleBackKey();

            mDirector = mSurfaceView.getDirector();

            mDirector.setScaleMode(1);
            mDirector.setBaseSize(480, 800);

            mDirector.setDisplayFPS(false);
            mDirector.setDisplayVersion(false);

            mDirector.addLifecycleListener(this);

            setupSelectors();
        }

    }

    public void setupSelectors() {
        SelectorManager sm = SelectorManager.getInstance();
        // Registers a TargetSelector bound to this activity under the name "unlock" in the shared
        // SelectorManager.
        sm.setSelector("unlock", new TargetSelector(this, "unlock"));
    }

    /**
     * Posts runLwp to the GL thread, because the native scene must be started there. Does nothing
     * if there is no director.
     */
    private void updateLwp() {

        if (mDirector != null) {
            mDirector.runOnGLThread(new Runnable() {
                public void run() {
                    runLwp();
                }
            });
        }
    }

    /**
     * Uses mSlLwpPath as the parent of "adklwp.lwp". An empty path does nothing, and a missing
     * file only logs a warning.
     */
    private void runLwp() {

        if (mSlLwpPath.length() > 0) {
            LogUtil.i(this, "runLwp", "mSlLwpPath=" + mSlLwpPath);

            File lwpFile = new File(mSlLwpPath, "adklwp.lwp");
            if (lwpFile.exists()) {
                AwpNative.runLwp(lwpFile.getAbsolutePath(), ENGINE_SCENE, false);
            } else {
                LogUtil.w(this, "runLwp", mSlLwpPath + "not exists!");
            }
        }
    }

    public void onSurfaceCreated() {
        LogUtil.i(this, "onSurfaceCreated");
    }

    /**
     * Keeps the wallpaper started only once; later surface changes do not restart it.
     */
    private boolean mStarted;

    public void onSurfaceChanged(int w, int h) {
        LogUtil.i(this, "onSurfaceChanged", "(" + w + "," + h + ")");

        // The start waits for a surface whose shape matches the requested orientation. A portrait
        // request needs h >= w, so 1080x1920 starts the scene while 1920x1080 keeps waiting.
        boolean isLand = (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (!mStarted && (isLand && w >= h || !isLand && h >= w)) {
            LogUtil.i(this, "onSurfaceChanged", "mSlLwpPath=" + mSlLwpPath);

            updateLwp();

            mStarted = true;
        }
    }

    public void onSurfaceDestroyed() {
        LogUtil.i(this, "onSurfaceDestroyed");
    }

    @Override
    public void onDirectorPaused() {
        LogUtil.i(this, "onDirectorPaused");
    }

    @Override
    public void onDirectorResumed() {
        LogUtil.i(this, "onDirectorResumed");
    }

    @Override
    public void onDirectorEnded() {
        LogUtil.i(this, "onDirectorEnded");
    }

    @Override
    public void onDirectorScreenCaptured(String path) {
        LogUtil.i(this, "onDirectorScreenCaptured" + path);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on resume because ticks broadcast while paused were never received.
        updateDateTime();

        // Battery changes are a sticky broadcast, so registering delivers the current battery
        // state at once and the icon is set without waiting for a change.
        registerReceiver();

        LogUtil.i(this, "onResume");
        if (mDirector != null) mDirector.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is registered at most once at
        // a time.
        unregisterReceiver();
        MobclickAgent.onPause(this);
        LogUtil.i(this, "onPause");

        if (mDirector != null) mDirector.pause();
    }

    private void registerReceiver() {

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(mReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Uses the default locale. %tR gives 24-hour "HH:MM". %tD gives "MM/dd/yy" plus a trailing
     * space, cut to five characters, so "03/07/24 " becomes "03/07". %tA gives the full weekday
     * name.
     */
    public void updateDateTime() {
        Date date = new Date();

        Locale locale = Locale.getDefault();
        LogUtil.d(this, "updateDateTime", "date=" + date);
        mTime.setText(String.format(locale, "%tR", date));

        mTime.postInvalidate();

        mDate.setText(String.format(locale, "%tD ", date, date).substring(0, 5));

        mDate.postInvalidate();

        mWeek.setText(String.format(locale, "%tA", date, date));

        mWeek.postInvalidate();
    }

    /**
     * Percent is integer level*100/scale. Missing extras default to level 0 and scale 100. The
     * image index is percent/20 capped at 4, taken from the charging or the normal array: 57%
     * gives index 2, and 100% gives 5, capped to 4.
     */
    public void updateBattery(Bundle data) {

        if (data != null) {
            int level = data.getInt("level", 0);
            int scale = data.getInt("scale", 100);
            int status = data.getInt("status", BatteryManager.BATTERY_STATUS_UNKNOWN);

            LogUtil.d(this, "updateBattery", "level=" + level + ", scale=" + scale);

            int percent = level * 100 / scale;

            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

            final TypedArray images = getResources().obtainTypedArray(
                    isCharging ? R.array.battery_charging_images
                            : R.array.battery_normal_images);

            int imageIndex = Math.min(4, percent / 20);
            mBatteryView.setImageResource(images.getResourceId(imageIndex, 0));

            // The TypedArray is recycled only after the resource id has been read from it.
            images.recycle();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // After the default back handling, the whole process exits rather than just this activity.
        System.exit(0);
    }

    /**
     * Ends the director and detaches the arrow listener so its end callback cannot queue another
     * restart. It also drops pending animHandler messages so a delayed restart cannot fire after
     * destruction.
     */
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(this, "onDestroy");

        if (mDirector != null) {
            mDirector.end();
        }

        if (mArrowTranslateAnim != null) {
            mArrowTranslateAnim.setAnimationListener(null);
        }
        animHandler.removeCallbacksAndMessages(null);

    }

    private TranslateAnimation mArrowTranslateAnim;

    private ImageView mLockerArrowImg;

    /**
     * clearAnimation first, so the translation always restarts from its starting offset.
     */
    private void startLockerArrowAnim() {
        mLockerArrowImg.clearAnimation();
        mLockerArrowImg.startAnimation(mArrowTranslateAnim);
    }

    private void initLockerArrow() {
        mLockerArrowImg = (ImageView) findViewById(R.id.unlock_notice_arrow);
        mLockerArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.sl_locker_arrow3));
        final float density = DeviceUtil.getDisplayDensity(this);
        // Slides the arrow from 40 dp left to 40 dp right, converted to pixels. Density 2 gives
        // -80 to 80 px, over 1000 ms.
        mArrowTranslateAnim = new TranslateAnimation(-40.f * density, 40.f * density, 0.f, 0.f);
        mArrowTranslateAnim.setDuration(1000);
        mArrowTranslateAnim.setRepeatMode(Animation.RESTART);
        mArrowTranslateAnim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                mLockerArrowImg.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Together with animHandler this forms a loop: 1 second of sliding, the arrow hidden
            // for 6 seconds, then message 1001 starts it again and onAnimationStart shows it.
            public void onAnimationEnd(Animation animation) {
                mLockerArrowImg.setVisibility(View.GONE);
                // 锁屏界面休眠6秒,再展现
                animHandler.sendEmptyMessageDelayed(1001, 6000l);
            }
        });
        startLockerArrowAnim();
    }

    /**
     * Every touch goes to the surface's onTouchEvent before normal dispatch, so the engine
     * receives it even when an overlay view sits above the surface.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (mSurfaceView != null) {
            mSurfaceView.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles only message 1001, which restarts the arrow animation after the delay.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:// 显示动画
                    mLockerArrowImg.startAnimation(mArrowTranslateAnim);
                    break;
            }
        }
    };

}
