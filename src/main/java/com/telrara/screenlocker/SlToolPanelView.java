/*
 * Implements a lock-screen tool panel that the user drags up and down by its arrow or content
 * area, holding eight quick-setting buttons. The panel position is the vertical scroll offset of
 * mToolLayout: -mToolContentHeight is fully out, 0 is fully in, and the cover alpha sent to the
 * listener is the fraction of the way toward 0. During a drag, touch events set the offset
 * directly. On release, a Scroller animation starts, and ToolLayoutScrollListener steps it frame
 * by frame until it snaps to an end. Clicks toggle Wi-Fi, mobile data, mute and the camera torch
 * in place, redraw icons through switchImg and send two analytics events; the other buttons are
 * handed to SlToolPannelListener.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.ixdetro.view.layout.TouchableRelativeLayout;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlToolFunctionUtil;
import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;

/**锁屏工具面板：可上下拖动的快捷开关面板*/
public class SlToolPanelView extends ResizeRelativeLayout implements View.OnClickListener,
		SurfaceHolder.Callback {

	/**
	 * Fraction of the content height a release must travel to change state in
	 * finishToolArrowOnTouch; with a 1000 px content height, a drag up of more than 400 px from
	 * fully out animates in, and a shorter one springs back out.
	 */
	private static final float TOOL_PANEL_MOVE_HEIGHT = 0.4f;
	/**
	 * Static, so one opened camera is shared by every instance; non-null is what getLightState
	 * reads as the torch being on.
	 */
	private static Camera sCamera;

	/**
	 * Set once in initManager from the camera-flash system feature; when false, a click on the
	 * light button only sends analytics.
	 */
	private boolean mHasFlashLight = false;
	private static final String tag = SlToolPanelView.class.getSimpleName();
	/**
	 * Type codes for switchImg; only WIFI through LIGHT have a case there, so passing the other
	 * three changes nothing.
	 */
	private static final int WIFI = 1;
	private static final int NET = 2;
	private static final int GPS = 3;
	private static final int AUDIO = 4;
	private static final int LIGHT = 5;
	private static final int CLOCK = 6;
	private static final int CALCULATE = 7;
	private static final int SETTING = 8;

	private SlToolPannelListener mListener;

	/**
	 * Child whose scrollY holds the panel position, from -mToolContentHeight (out) to 0 (in).
	 */
	private ResizeRelativeLayout mToolLayout;
	private ImageView mToolArrowImg;
	/**
	 * All three animation starters reuse this one instance, so starting an animation replaces
	 * whatever one is running.
	 */
	private Scroller mToolLayoutScroller;
	private TouchableRelativeLayout mToolContentLayout;//这一个个的按钮

	/**
	 * Gate for ToolLayoutScrollListener: frames are applied only while true, and it is cleared
	 * once the scroller reports completion.
	 */
	private boolean mToolAnimating = false;
	/**
	 * Raw screen Y at ACTION_DOWN; moves and the release compute mDelY against it, so distances
	 * are measured from the start of the gesture, not per step.
	 */
	private int mLastY;
	private int mCurrentY;
	private int mDelY;
	private boolean mInitLayout;


	/** 按下时记录的 isToolIn() 状态*/
	private boolean mCurrToolIn;

	/**
	 * Refreshed on every layout pass; it is both the scroll range and the alpha denominator, so
	 * code that runs before the first layout sees 0.
	 */
	private int mToolContentHeight;


	/**
	 * Last cover alpha sent to the listener: 0 when fully out, 1 when fully in.
	 */
	private float mCoverAlpha;

	/**
	 * Milliseconds for a move of one screen width; initToolPanel divides the width by this, e.g.
	 * 1080 / 600 = 1.8 px per ms.
	 */
	private static final float MOVE_DURATION_MAX = 600f;
	private Scroller mCurScroller;
	private float mMoveSpeed;

	private LinearLayout wifi;
	private LinearLayout net;
	private LinearLayout gps;
	private LinearLayout audio;
	private LinearLayout light;
	private LinearLayout clock;
	private LinearLayout calculate;
	private LinearLayout setting;

	private ImageView wifiImg;
	private ImageView netImg;
	private ImageView gpsImg;
	private ImageView audioImg;
	private ImageView lightImg;
	private ImageView clockImg;
	private ImageView calculateImg;
	private ImageView settingImg;
	private TextView mWifiTv;
	private TextView mNetTv;
	private TextView mGpsTv;
	private TextView mAudioTv;
	private TextView mLightTv;
	private TextView mClockTv;
	private TextView mCalTv;
	private TextView mSetTv;

	private SurfaceView cameraSurface;
	private WifiManager mWifiManager;

	private ConnectivityManager mConnectivityManager;
	/**
	 * Holder of the 1x1 surface that lightOn binds the camera preview to.
	 */
	private SurfaceHolder mCameraSurfaceHolder;

	/** 设置面板事件监听*/
	public void setToolPanelListener(SlToolPannelListener listener) {
		mListener = listener;
	}

	public SlToolPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initToolPanel();
		initManager();
		initView();
		initImg();
	}

	private void initToolPanel() {
		mToolLayout = (ResizeRelativeLayout) findViewById(R.id.tool_panel);
		mToolContentLayout = (TouchableRelativeLayout) findViewById(R.id.tool_content);
		mToolArrowImg = (ImageView) findViewById(R.id.tool_arrow);

		mToolLayoutScroller = new Scroller(getContext(), new AccelerateDecelerateInterpolator());
		int screenWidth = DeviceUtil.getDisplayW(getContext());

		// Based on screen width, not content height, so panel speed is the same for any content
		// size.
		mMoveSpeed = screenWidth / MOVE_DURATION_MAX;
		mToolLayout.setOnScrollListener(new ToolLayoutScrollListener());
		// Arrow and content area share one touch listener, so a drag on either moves the panel.
		mToolArrowImg.setOnTouchListener(mToolArrowOnTouchListener);
		mToolContentLayout.setOnTouchListener(mToolArrowOnTouchListener);
	}

	public ImageView getArrowView() {
		return mToolArrowImg;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mToolContentHeight = mToolContentLayout.getHeight();
		// Only the first layout pushes the panel fully out; later layouts keep whatever position
		// the user left.
		if (!mInitLayout) {
			mInitLayout = true;
			resetToolLayout();
		}
	}

	public void resetToolLayout() {
		LogUtil.i(this, "resetToolLayout", "mToolLayoutHeight=" + mToolContentHeight);
		// The negative offset shifts the content down by its whole height, the fully-out position;
		// isToolIn then returns false.
		mToolLayout.scrollTo(0, -mToolContentHeight);
		mToolLayout.invalidate();
		mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
	}

	/**Home上面控制台的刷新*/
	public void refresh() {
		switchImg(getWifiState(), WIFI);
		switchImg(getNetState(), NET);
		switchImg(getGpsState(), GPS);
		// Audio is passed inverted: switchImg's AUDIO case draws its dim off icon for true, so
		// getAudioState() returning true ends up with the bright sl_tool_audio_on icon.
		switchImg(!getAudioState(), AUDIO);
	}

	private void initManager() {
		mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		mHasFlashLight = getContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	private void initView() {
		wifi = (LinearLayout) findViewById(R.id.wifi);
		net = (LinearLayout) findViewById(R.id.net);
		gps = (LinearLayout) findViewById(R.id.gps);
		audio = (LinearLayout) findViewById(R.id.audio);
		light = (LinearLayout) findViewById(R.id.light);
		clock = (LinearLayout) findViewById(R.id.clock);
		calculate = (LinearLayout) findViewById(R.id.calculate);
		setting = (LinearLayout) findViewById(R.id.setting);

		wifiImg = (ImageView) wifi.findViewById(R.id.functionImg);
		netImg = (ImageView) net.findViewById(R.id.functionImg);
		gpsImg = (ImageView) gps.findViewById(R.id.functionImg);
		audioImg = (ImageView) audio.findViewById(R.id.functionImg);
		lightImg = (ImageView) light.findViewById(R.id.functionImg);
		clockImg = (ImageView) clock.findViewById(R.id.functionImg);
		calculateImg = (ImageView) calculate.findViewById(R.id.functionImg);
		settingImg = (ImageView) setting.findViewById(R.id.functionImg);

		mWifiTv = (TextView) wifi.findViewById(R.id.functionTv);
		mNetTv = (TextView) net.findViewById(R.id.functionTv);
		mGpsTv = (TextView) gps.findViewById(R.id.functionTv);
		mAudioTv = (TextView) audio.findViewById(R.id.functionTv);
		mLightTv = (TextView) light.findViewById(R.id.functionTv);
		mClockTv = (TextView) clock.findViewById(R.id.functionTv);
		mCalTv = (TextView) calculate.findViewById(R.id.functionTv);
		mSetTv = (TextView) setting.findViewById(R.id.functionTv);

		mWifiTv.setText("WLAN");
		mNetTv.setText(R.string.tl_net);
		mGpsTv.setText("GPS");
		mAudioTv.setText(R.string.tl_audio);
		mLightTv.setText(R.string.tl_light);
		mClockTv.setText(R.string.tl_news);
		mCalTv.setText(R.string.tl_appwall);
		mSetTv.setText(R.string.tl_setting);

		// All labels start dimmed; initImg then brightens those whose feature reads as on.
		offTextAlpha();
		wifi.setOnClickListener(this);
		net.setOnClickListener(this);
		gps.setOnClickListener(this);
		audio.setOnClickListener(this);
		light.setOnClickListener(this);
		clock.setOnClickListener(this);
		calculate.setOnClickListener(this);
		setting.setOnClickListener(this);
		initCameraSurface();
	}

	private void offTextAlpha() {
		offTextAlpha(mWifiTv);
		offTextAlpha(mNetTv);
		offTextAlpha(mGpsTv);
		offTextAlpha(mAudioTv);
		offTextAlpha(mLightTv);
		offTextAlpha(mClockTv);
		offTextAlpha(mCalTv);
		offTextAlpha(mSetTv);
	}
	private void onTextAlpha(TextView view) {
		// Keeps the label's color list and replaces only its alpha: 255 here, 125 in offTextAlpha.
		view.setTextColor(view.getTextColors().withAlpha(255));
	}

	private void offTextAlpha(TextView view) {
		view.setTextColor(view.getTextColors().withAlpha(125));
	}

	private void initImg() {
		switchImg(getWifiState(), WIFI);
		switchImg(getNetState(), NET);
		switchImg(getGpsState(), GPS);
		switchImg(!getAudioState(), AUDIO);
		// The light always starts with the off icon, whatever sCamera holds; the last three
		// buttons get fixed icons because switchImg has no state for them.
		lightImg.setBackgroundResource(R.drawable.sl_tool_light_off);
		clockImg.setBackgroundResource(R.drawable.sl_tool_news);
		calculateImg.setBackgroundResource(R.drawable.sl_tool_appwall);
		settingImg.setBackgroundResource(R.drawable.sl_tool_setting_off);
	}

	private void initCameraSurface() {
		cameraSurface = (SurfaceView) findViewById(R.id.sfPreview);
		ViewGroup.LayoutParams lp = cameraSurface.getLayoutParams();
		// Shrunk to 1x1 px, drawn on top and given a transparent format, so the preview lightOn
		// starts on it stays out of sight.
		lp.width = 1;
		lp.height = 1;
		cameraSurface.setLayoutParams(lp);
		cameraSurface.setZOrderOnTop(true);
		mCameraSurfaceHolder = cameraSurface.getHolder();
		// The registered callbacks are empty; lightOff removes this registration.
		mCameraSurfaceHolder.addCallback(this);
		mCameraSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Each notify helper is a no-op until setToolPanelListener has supplied a listener.
	 */
	private void notifyOpenGps() {
		if (mListener != null) {
			mListener.openGps();
		}
	}

	private void notifyOpenClock() {
		if (mListener != null) {
			mListener.openClock();
		}
	}

	private void notifyOpenCalculate() {
		if (mListener != null) {
			mListener.openCalculate();
		}
	}

	private void notifyOpenSetting() {
		if (mListener != null) {
			mListener.openSetting();
		}
	}

	private void notifyTouchArrow() {
		if (mListener != null) {
			mListener.onTouchArrow();
		}
	}

	/**根据状态更新图片*/
	public void switchImg(boolean state, int type) {
		// For WIFI, NET and GPS, true means on: full label alpha and the *_on icon. AUDIO and
		// LIGHT are inverted, with true giving the dimmed label and *_off icon, matching onClick,
		// which passes the state before toggling. The null checks make calls before initView do
		// nothing.
		switch (type) {
			case WIFI:
				if (wifiImg != null) {
					if (state) {
						onTextAlpha(mWifiTv);
						wifiImg.setBackgroundResource(R.drawable.sl_tool_wlan_on);
					} else {
						offTextAlpha(mWifiTv);
						wifiImg.setBackgroundResource(R.drawable.sl_tool_wlan_off);
					}
				}
				break;

			case NET:
				if (netImg != null) {
					if (state) {
						onTextAlpha(mNetTv);
						netImg.setBackgroundResource(R.drawable.sl_tool_net_on);
					} else {
						offTextAlpha(mNetTv);
						netImg.setBackgroundResource(R.drawable.sl_tool_net_off);
					}
				}
				break;
			case GPS:
				if (gpsImg != null) {
					if (state) {
						onTextAlpha(mGpsTv);
						gpsImg.setBackgroundResource(R.drawable.sl_tool_gps_on);
					} else {
						offTextAlpha(mGpsTv);
						gpsImg.setBackgroundResource(R.drawable.sl_tool_gps_off);
					}
				}
				break;
			case AUDIO:
				if (audioImg != null) {
					if (state) {
						offTextAlpha(mAudioTv);
						audioImg.setBackgroundResource(R.drawable.sl_tool_audio_off);
					} else {
						onTextAlpha(mAudioTv);
						audioImg.setBackgroundResource(R.drawable.sl_tool_audio_on);
					}
				}
				break;
			case LIGHT:
				if (lightImg != null) {
					LogUtil.i(tag, "switch light state = " + state);
					if (state) {

						offTextAlpha(mLightTv);
						lightImg.setBackgroundResource(R.drawable.sl_tool_light_off);
					} else {

						onTextAlpha(mLightTv);
						lightImg.setBackgroundResource(R.drawable.sl_tool_light_on);
					}
				}
				break;
		}
	}

	// Wifi
	private void setWifiState(boolean state) {
		try {
			// Exceptions are caught, logged to Crashlytics and shown as a toast, so onClick still
			// goes on to its analytics events.
			mWifiManager.setWifiEnabled(state);
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
			ToastUtil.showToast(getContext(), R.string.sl_set_wifi_error);
		}
	}

	private boolean getWifiState() {
		// Defaults to true, so if the query throws, the Wi-Fi button shows as on.
		boolean isOpen = true;
		try {
			isOpen = mWifiManager.isWifiEnabled();
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		}
		return isOpen;
	}

	// Net
	private void setNetState(boolean state) {
		SlToolFunctionUtil.setMobileDataStatus(mConnectivityManager, state);
	}

	private boolean getNetState() {
		return SlToolFunctionUtil.getMobileDataStatus(mConnectivityManager);
	}

	// Gps
	private boolean getGpsState() {
		return SlToolFunctionUtil.isGpsOpen(getContext());

	}

	// Audio
	private void setAudioState(boolean state) {
		SlToolFunctionUtil.setMute(getContext(), state);
	}

	private boolean getAudioState() {
		return SlToolFunctionUtil.getMute(getContext());
	}

	// Light
	private static Camera getCameraInstance() {
		// Opens lazily; if Camera.open throws, sCamera stays null and null is returned, which
		// lightOn turns into a toast.
		if (sCamera == null) {
			try {
				sCamera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sCamera;
	}

	private static void releaseCamera() {
		if (sCamera != null) {
			try {
				sCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when release throws, so getLightState reads off afterwards.
			sCamera = null;
		}
	}

	private boolean getLightState() {
		return sCamera != null;
	}

	public void lightOn() {
		try {
			// Sets torch mode, then binds the hidden surface and starts the preview; each later
			// getCameraInstance() returns the same static camera. An exception in any step is
			// logged, the camera released and a toast shown, so the light reads as off again.
			Camera camera = getCameraInstance();
			if (camera == null) {
				ToastUtil.showToast(getContext(), R.string.sl_cannot_no_light);
			} else {
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				getCameraInstance().setParameters(p);
				getCameraInstance().setPreviewDisplay(mCameraSurfaceHolder);
				getCameraInstance().startPreview();
			}
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			}catch (Exception e1) {
				e1.getStackTrace();
			}
			e.printStackTrace();
			releaseCamera();
			ToastUtil.showToast(getContext(), R.string.sl_cannot_open_light);
		}
	}

	public void lightOff() {
		if (getCameraInstance() != null) {
			try {
				// Turns the flash off, drops the surface and preview callbacks and stops the
				// preview before releasing.
				Camera.Parameters p = getCameraInstance().getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				getCameraInstance().setParameters(p);
				mCameraSurfaceHolder.removeCallback(this);
				getCameraInstance().setPreviewCallback(null);
				getCameraInstance().stopPreview();
				// Releasing and clearing sCamera is what switches getLightState back to off. If
				// any earlier step throws, the camera is still released and cleared.
				getCameraInstance().release();
				sCamera = null;
			} catch (Exception e) {
				try {
					Crashlytics.logException(e);
				}catch (Exception e1) {
					e1.getStackTrace();
				}
				releaseCamera();
			}
		}
	}

	public void changeWifiImg() {
		switchImg(getWifiState(), WIFI);
	}

	public void changeNetImg() {
		switchImg(getNetState(), NET);
	}

	/**
	 * The argument goes straight to the AUDIO case, where true shows the off icon and a dimmed
	 * label.
	 */
	public void changeRingerImg(boolean normal) {
		switchImg(normal, AUDIO);
	}

	/**点击工具杆的响应*/
	@Override
	public void onClick(View v) {
		boolean flage;
			switch (v.getId()) {
				case R.id.wifi:
					// Wi-Fi and data read the current state, draw the icon for the new state
					// first, then apply it.
					flage = getWifiState();
					switchImg(!flage, WIFI);
					setWifiState(!flage);
					IxdetroAnalysis.event("cl_panel_wlan");
					MobclickAgent.onEvent(getContext(),  "sl_panel_wifi");
					break;

				case R.id.net:
					flage = getNetState();
					switchImg(!flage, NET);
					setNetState(!flage);
					IxdetroAnalysis.event("cl_panel_data");
					MobclickAgent.onEvent(getContext(),  "sl_panel_net");
					break;

				case R.id.gps:
					notifyOpenGps();
					IxdetroAnalysis.event("cl_panel_gps");
					MobclickAgent.onEvent(getContext(),  "sl_panel_gps");
					break;

				case R.id.audio:
					// Passing the current mute reading uninverted draws the icon for the new
					// state, since AUDIO maps true to off; e.g. true draws the off icon, then
					// setAudioState(false).
					flage = getAudioState();
					switchImg(flage, AUDIO);
					setAudioState(!flage);

					IxdetroAnalysis.event("cl_panel_silence");
					MobclickAgent.onEvent(getContext(),  "sl_panel_sound");
					break;

				case R.id.light:
					if (mHasFlashLight) {
						// Same pattern: a held camera (on) draws the off icon and calls lightOff;
						// no camera draws the on icon and calls lightOn.
						flage = getLightState();
						switchImg(flage,LIGHT);
						if (flage) {
							lightOff();
						} else {
							lightOn();
						}
					}

					IxdetroAnalysis.event("cl_panel_flashlight");
					MobclickAgent.onEvent(getContext(),  "sl_panel_light");
					break;

				case R.id.clock:
					notifyOpenClock();
					IxdetroAnalysis.event("cl_panel_alarm");
					MobclickAgent.onEvent(getContext(),  "sl_panel_toutiao");
					break;

				case R.id.calculate:
					notifyOpenCalculate();
					IxdetroAnalysis.event("cl_panel_counter");
					MobclickAgent.onEvent(getContext(),  "sl_panel_appwall");
					break;

				case R.id.setting:

					notifyOpenSetting();
					IxdetroAnalysis.event("cl_panel_lockset");
					MobclickAgent.onEvent(getContext(),  "sl_panel_settings");
					break;
			}
	}

	/**通知隐藏顶栏其余两个按钮*/
	private void hideTwoImage() {
		if (mListener != null) {
			mListener.hideTwoImage();
		}
	}
	/**通知显示顶栏其余两个按钮*/
	private void showTwoImage() {
		if (mListener != null) {
			mListener.showTwoImage();
		}
	}

	public void onCoverFadeChanged(float alpha) {
		if (mListener != null) {
			mListener.onCoverFadeChanged(alpha);
		}
	}

	private int getMoveDuration(int distance) {
		// Distance in pixels over mMoveSpeed, truncated; e.g. 900 px at 1.8 px/ms gives 500 ms.
		int duration = (int) (distance / mMoveSpeed);
		LogUtil.i(this, "getMoveDuration", "distance = " + distance + ", duration = " + duration + ", mMoveSpeed = "
				+ mMoveSpeed);
		return duration;
	}

	public void startToolOutAnim() {//自动划出动画
		mCurScroller = mToolLayoutScroller;
		// The remaining distance to -mToolContentHeight, never positive; e.g. height 1000 and
		// scrollY -300 give dy -700, ending at -1000.
		int dy = -Math.abs(mToolContentHeight - Math.abs(mToolLayout.getScrollY()));
		mToolAnimating = true;
		int duration = getMoveDuration(Math.abs(dy));
		// Short remaining moves get a 200 ms floor so they stay visible.
		if (duration < 200) {
			duration = 200;
		}
		mCurScroller.startScroll(0, mToolLayout.getScrollY(), 0, dy, duration);
		mToolLayout.invalidate();
		mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
		showTwoImage();// 恢复顶上两个控件
	}

	public void toolOut() {// 工具栏全部划出
		// Jumps straight to fully out with no animation.
		mToolLayout.scrollTo(0, -mToolContentHeight);
		mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
		showTwoImage();
	}

	public void startToolInAnim() {
		mCurScroller = mToolLayoutScroller;
		// Moves from the current non-positive offset back to 0; e.g. scrollY -600 gives dy 600. No
		// minimum duration applies here, unlike startToolOutAnim.
		int dy = Math.abs(mToolLayout.getScrollY());
		mToolAnimating = true;
		mCurScroller.startScroll(0, mToolLayout.getScrollY(), 0, dy, getMoveDuration(dy));
		mToolLayout.invalidate();

		hideTwoImage();//隐藏2个View
		IxdetroAnalysis.event("cl_toolpanel");
	}

	/**按下箭头时面板先移动的距离*/
	private int DELTA = 40;
	/**
	 * Nudges the panel DELTA px inward over 200 ms when a touch starts while it is not fully in;
	 * from -1000 it heads to -960.
	 */
	private void startToolOnTouch() {
		mCurScroller = mToolLayoutScroller;
		int dy = DELTA;
		mToolAnimating = true;
		mCurScroller.startScroll(0, mToolLayout.getScrollY(), 0, dy, 200);
		mToolLayout.invalidate();

		hideTwoImage();//隐藏2个View
	}

	/**
	 * Raw Y of the ACTION_DOWN that scheduled the long-press hint; ACTION_MOVE cancels the hint
	 * once the finger is 30 px or more above it.
	 */
	private float toolArrowOnTouchFirstPointRawY = 0;
	private void startToolTouchCancel() {
		mCurScroller = mToolLayoutScroller;
		LogUtil.i(tag, "√ getScrollY = " + mToolLayout.getScrollY() + " contentH = " +  mToolContentHeight);
		// The distance back to fully out, so scrolling by -dy ends at -mToolContentHeight; e.g.
		// scrollY -960 with height 1000 gives dy 40 and a move to -1000.
		int dy = mToolLayout.getScrollY() + mToolContentHeight;
		mToolAnimating = true;
		mCurScroller.startScroll(0, mToolLayout.getScrollY(), 0, -dy, 200);
		mToolLayout.invalidate();
	}

	public boolean isToolIn() {
		boolean b=false;
		// Only an offset of exactly 0 counts as in; any partial position, including mid-animation,
		// reads as not in.
		int toolLayoutScrollY = mToolLayout.getScrollY();
		if(toolLayoutScrollY == 0)
			b=true;
		LogUtil.i(this, "isToolIn", "b=" + b + ", mToolLayout.getScrollY() = " + mToolLayout.getScrollY());
		return b;
	}

	private float mTextOffAlpha = 0.2f;
	private float mTextOnAlpha = 1f;
	private int mTextTime = 0;

	/**长按后延迟显示提示*/
	private Handler toolArrowToasthandler = new Handler();

	/***********响应用户划动事件*********/
	private OnTouchListener mToolArrowOnTouchListener = new OnTouchListener() {
		// Reset to DELTA on each ACTION_DOWN; an upward drag from out must exceed it before the
		// panel follows the finger.
		private int delta ;//箭头条到顶的距离

		@Override
		public boolean onTouch(View v, MotionEvent event) {//响应划动事件
			boolean handled=false;
			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: //手指按下
					notifyTouchArrow();
					LogUtil.i("SlToolPalelView", "ACTION_DOWN");
					mLastY = (int) event.getRawY();
					// This reading fixes which drag branch ACTION_MOVE takes for the whole
					// gesture, even after the position changes.
					mCurrToolIn =isToolIn();
					delta=DELTA;
					if(!mCurrToolIn)
						startToolOnTouch();

					// startToolOnTouch has only started the scroller, so the offset is unchanged
					// and this check agrees with the one above.
					if (!isToolIn()) {
						// The Thread only serves as a Runnable: postDelayed runs its run() on the
						// handler's looper after the long-press timeout, so the hint appears if
						// the finger stays down that long.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showSlCustomToast(getContext(), R.string.tool_arrow_on_touch_notice);
							}
						});
						toolArrowOnTouchFirstPointRawY = event.getRawY();
						toolArrowToasthandler.postDelayed(t, ViewConfiguration.getLongPressTimeout());//长按时间后提示
					}
					// Only ACTION_DOWN returns true; that claims the gesture, so the later MOVE,
					// UP and CANCEL events reach this listener.
					handled=true;
					break;

				case MotionEvent.ACTION_MOVE://手指正在移动
					if (!isToolIn()) {
						float nowPointRawY = event.getRawY();
						if (nowPointRawY - toolArrowOnTouchFirstPointRawY <= -30) {
							// removeCallbacksAndMessages(null) drops every pending post on this
							// handler, not only the hint.
							toolArrowToasthandler.removeCallbacksAndMessages(null);
						}
					}
					LogUtil.i("SlToolPalelView", "ACTION_MOVE");
					mCurrentY = (int) event.getRawY();//得到当前位置的坐标
					// Total displacement since ACTION_DOWN, positive downward.
					mDelY = mCurrentY - mLastY;
					// Started fully in: a downward drag pulls the panel out by exactly the drag
					// distance, clamped at the full height; e.g. with height 1000, a 250 px drag
					// sets scrollY -250 and cover alpha 0.75.
					if(mCurrToolIn) {
						/**判断是从“全屏”状态开始在下拉*/
						if (mDelY >= 0)//判断为下拉时
						{	//判断是否为进入“中间”
							if (Math.abs(mDelY) < mToolContentHeight)
							{
								mToolLayout.scrollTo(0, -Math.abs(mDelY));
								hideTwoImage();// 大按钮的出现与消失
							} else {
								mToolLayout.scrollTo(0, -mToolContentHeight);
								showTwoImage();
								mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
							}
							mCoverAlpha = (float) (mToolContentHeight - Math.abs(mToolLayout.getScrollY()))
									/ (float) mToolContentHeight;
						} else {//上拉的时候
							// An upward drag from fully in stays pinned at 0.
							mToolLayout.scrollTo(0, 0);
							mCoverAlpha = 1f;
						}
					} else if(mDelY<0)
					{
						LogUtil.i("SlToolPalelView", "ACTION_MOVE delta = " + delta + " mDelY = " + mDelY);

						// Started out and dragging up: within the first delta px the panel holds
						// at the nudged -height+delta; past that it follows the finger, e.g. 300
						// px up gives -700, and at the full height it pins at 0 with the pull-down
						// arrow.
						if(delta< Math.abs(mDelY))
						{
							if (Math.abs(mDelY) < mToolContentHeight)
							{
								mToolLayout.scrollTo(0, -mToolContentHeight + Math.abs(mDelY));
							}
							else {
								mToolLayout.scrollTo(0, 0);
								mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_down);
							}
						}
						else
						{
							mToolLayout.scrollTo(0, -mToolContentHeight +delta );
						}
						hideTwoImage();
						mCoverAlpha = (float) (mToolContentHeight - Math.abs(mToolLayout.getScrollY()))
								/ (float) mToolContentHeight;
					} else
					{
						LogUtil.i("SlToolPalelView", "ACTION_MOVE delta = " + delta + " mDelY = " + mDelY);

						// Started out with no upward drag: only a downward move of exactly delta
						// px animates the panel back to fully out; other values leave it where it
						// is.
						if(mDelY>0 && mDelY == delta)
						{//如果当前移动的距离恰好等于起始向下移动到大按钮杠移动的距离的时候
							startToolTouchCancel();
							showTwoImage();
						}
					}
					// The last branch does not recompute mCoverAlpha, so the previous value is
					// sent again.
					onCoverFadeChanged(mCoverAlpha);

					break;
				case MotionEvent.ACTION_UP: //手指抬起
				case MotionEvent.ACTION_CANCEL:
					// CANCEL is handled like a release, so an interrupted gesture still settles
					// through an animation.
					finishToolArrowOnTouch(event);
					break;
			}
			return handled;
		}
	};

	/**
	 * The surface callbacks are empty; lightOn binds the holder without waiting for
	 * surfaceCreated.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}


	/**手指离开屏幕时判断是向上还是向下滑动*/
	private void finishToolArrowOnTouch(MotionEvent event) {//判断用户手指松开后屏幕置于哪一个阶段
		// Decides by the offset at release (isToolIn), not the state saved at ACTION_DOWN. With
		// height 1000, a drag up of 500 from out leaves scrollY -500 and mDelY -500, so
		// startToolInAnim runs; a drag up of 300 leaves -700, and startToolOutAnim returns it.
		mCurrentY = (int) event.getRawY();//获得当前手指位置
		mDelY = mCurrentY - mLastY;//获得当前与初始位置的距离
		LogUtil.i("SlToolPalelView", "ACTION_UP mDelY = " + mDelY);
		LogUtil.i("SlToolPalelView", "ACTION_UP isToolIn() = " + isToolIn());
		if (isToolIn()) {
			if (mDelY > 0) {//如从上面下来的大于中间
				if (Math.abs(mDelY) > mToolContentHeight * TOOL_PANEL_MOVE_HEIGHT) {
					if (Math.abs(mDelY) < mToolContentHeight) {
						if(Math.abs(mDelY)<mToolContentHeight) {
							startToolOutAnim();
						}
					}
					mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
				} else {
					startToolInAnim();
					mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_down);
				}
			} else {//如果向上划了
				startToolInAnim();
				mCoverAlpha = 1;
				mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_down);
			}
		} else {//一开始为半屏
			// Not fully in and moved up past 40% of the height: animate in, unless the drag
			// covered the whole height.
			if (mDelY < 0) {//当前是到达半屏且向上的
				if (Math.abs(mDelY) > mToolContentHeight * TOOL_PANEL_MOVE_HEIGHT)
				{
					if(Math.abs(mDelY)<mToolContentHeight )
					{
						startToolInAnim();
					}
					mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_down);

				}else{
					startToolOutAnim();
					mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
				}

			} else {	//一开始为半屏且向下的
				// Both calls aim at -mToolContentHeight; they share one Scroller and the offset is
				// not 0 here, so startToolTouchCancel's 200 ms scroll replaces the out animation.
				startToolOutAnim();
				if(!isToolIn())
					startToolTouchCancel();
				mCoverAlpha = 0;
				mToolArrowImg.setImageResource(R.drawable.sl_unlocker_pull_up);
			}
		}
		// The explicit 0 or 1 is sent at once, otherwise the last drag value; animation frames
		// then report the rest.
		onCoverFadeChanged(mCoverAlpha);
	}

	/**
	 * Host callbacks; every call site checks mListener for null, so the host may register late or
	 * not at all.
	 */
	public interface SlToolPannelListener {

		/**全部拉出*/
		void pannelOut();

		/**
		 * pannelOut and pannelIn are sent only from this view's scrollTo override, when the offset
		 * reaches an end.
		 */
		void pannelIn();

		void hideTwoImage();

		void showTwoImage();

		void onCoverFadeChanged(float alpha);

		void onTouchArrow();

		void openGps();

		void openClock();

		void openCalculate();

		void openSetting();
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// While mToolContentHeight is 0, y == 0 matches this first branch, so pannelOut is not
		// sent then.
		if (y == 0) {
			if(mListener!=null)
				mListener.pannelIn();
		}
		else if (y == -mToolContentHeight) {
			if(mListener!=null)
				mListener.pannelOut();
		}
		LogUtil.i(tag, "x = " + x + " y = " + y + " mToolContentHeight = " + mToolContentHeight);
	}

	/**
	 * Registered on mToolLayout in initToolPanel; each callback advances the shared scroller by
	 * one step.
	 */
	class ToolLayoutScrollListener implements OnScrollListener {

		@Override
		public void onComputeScroll() {
			if (mCurScroller != null) {
				if (mCurScroller.computeScrollOffset()) {
					// While running: apply the position, recompute and report cover alpha, and
					// invalidate to request the next frame.
					if (mToolAnimating) {
						int currX = mCurScroller.getCurrX();
						int currY = mCurScroller.getCurrY();
						mToolLayout.scrollTo(currX, currY);
						mCoverAlpha = (float) (mToolContentHeight - Math.abs(currY)) / (float) mToolContentHeight;
						onCoverFadeChanged(mCoverAlpha);
						mToolLayout.invalidate();
					}
				} else {
					// When finished, the gate is cleared once and the panel snaps exactly to an
					// end if the final Y is one; other stops, such as the 40 px nudge, stay where
					// they are. The snap to fully out also shows the two images.
					if (mToolAnimating) {
						mToolAnimating = false;
						if (mCurScroller.getCurrY() == -mToolContentHeight) {
							showTwoImage();	// 恢复顶上两个控件
							mToolLayout.scrollTo(0, -mToolContentHeight);
							mToolLayout.invalidate();
						} else if (mCurScroller.getCurrY() == 0) {
							mToolLayout.scrollTo(0, 0);
							mToolLayout.invalidate();
						}
					}
				}
			}
		}

	}
}
