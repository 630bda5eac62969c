/*
 * Settings screen for the screen locker: switches and labels are filled from SlPrefs, and each
 * switch listener writes the new value back and refreshes its label. onCreate reads the launching
 * intent before initView binds the views. onResume re-reads the prefs every time the screen comes
 * back to the front, so values changed in screens opened from here show up on return. Row clicks
 * share one MyOnClickListener that dispatches on view id. Changing a pattern or digit unlock mode
 * first goes through a check screen whose result comes back through onActivityResult.
 */
package com.telrara.screenlocker;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSwitch;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.telrara.screenlocker.utils.SlScreenDensity;
import com.telrara.screenlocker.utils.SlUtil;
import com.umeng.analytics.MobclickAgent;

public class SlSettingActivity extends SlBaseActivity {

	private ImageView mBackLayout;

	private RelativeLayout lockerLayout;

	private RelativeLayout unlockModeLayout;
	private RelativeLayout notificationLayout;

	private RelativeLayout vibrateLayout;

	private RelativeLayout slInitSettingLayout;

	private RelativeLayout slNotificationLayout;

	private TextView lockerDescrible;
	private TextView vibrateDescrible;
	private TextView slNotificationDescrible;
	private TextView unlockModeDescrible;
	private TextView notificationDescrible;
	private ImageView notificationTipDot;

	private ImageView slNotificationImg;

	/**
	 * Launch actions telling which side opened the screen; onCreate sends a visit report only for
	 * the locker action.
	 */
	public static final String ACTION_LAUNCH_BY_CLIENT = "action_launch_by_client";
	public static final String ACTION_LAUNCH_BY_LOCKER = "action_launch_by_locker";

	//获得照片
	public static final int GET_ALBUM_IMAGE_RESULT = 1001;
	//裁剪图片
	public static final int CROP_IMAGE_RESULT = 1002;
	/**
	 * Request code for the current-secret check; onActivityResult opens SlUnlockModeActivity only
	 * when a result with this code comes back as RESULT_OK.
	 */
	private static final int REQUEST_CODE_PATTERN = 101;
	private static final int REQUEST_CODE_DIGIT = 102;
	
	private static final int HANDLER_DELAY_CHECK_SCREEN = 2001;
	
	/**
	 * Read by isAccessNotification, which reports access only when this flag and the
	 * notification-listener check are both true; being static, its value is shared by every
	 * instance of the screen.
	 */
	public static boolean isAccessNotification = false;
	
	/**
	 * Set to true when the creating intent or a later one carries the extra "from" equal to
	 * "notification"; nothing here sets it back to false.
	 */
	private boolean fromNotification = false;

	/**
	 * Opens the screen with the client action, so onCreate sends no visit report.
	 */
	public static void launch(Context ctx) {
		Intent intent = new Intent(ctx, SlSettingActivity.class);
		intent.setAction(ACTION_LAUNCH_BY_CLIENT);
		ctx.startActivity(intent);
	}

	/**
	 * Opens the screen with the locker action through CtxUtil, which makes onCreate send a visit
	 * report.
	 */
	public static void launchByLocker(Context ctx) {
		CtxUtil.launchActivity(ctx, SlSettingActivity.class.getName(),
				ACTION_LAUNCH_BY_LOCKER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e(this, "onActivityResult", "requestCode = " + requestCode + ", resultCode = " + resultCode);
		
		// The pattern check and the digit check are both started with request code 101 (the digit
		// one passes the literal), so a successful check of either kind lands here and opens the
		// unlock-mode screen; a cancelled check leaves the user on this screen.
		if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_PATTERN) {
			Intent i = new Intent(this, SlUnlockModeActivity.class);
            startActivity(i);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		setContentView(R.layout.sl_setting);

		// A null intent, action or extra is tolerated: the action is null-checked and the extra is
		// compared as "notification".equals(from).
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals(ACTION_LAUNCH_BY_LOCKER)) {
				IxdetroAnalysis.sendVisit(this);
			}
		}
		if(intent != null){
			String from = intent.getStringExtra("from");
			if("notification".equals(from)){
				fromNotification = true;
			}
		}
		
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.i(this, "onNewIntent");
		super.onNewIntent(intent);
		// Only the flag is updated; setIntent is not called, so getIntent still returns the intent
		// that created the activity.
		if(intent != null){
			String from = intent.getStringExtra("from");
			if("notification".equals(from)){
				fromNotification = true;
			}
		}
	}
	
	/** 
	 * show the force screen
	 */
	private void sendScreenIntent(boolean isForceScreen) {
		// Starts a fixed activity in a separate package by explicit component, passing the flag as
		// the boolean extra "isForceScreen".
		ComponentName comp = new ComponentName("com.telrara.onekeyscreenlocker", "com.telrara.onekeyscreenlocker.MainActivity");
		Intent intent = new Intent();
		intent.setComponent(comp);
		intent.putExtra("isForceScreen", isForceScreen);
        startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        boolean flag = SlPrefs.getNotificationSettingTip(this);
        // The red dot shows only when SdkUtil.more(JELLY_BEAN_MR2) holds and the tip flag is false.
        // Opening the notification app list sets the flag to true.
        if(SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN_MR2) && !flag){
			notificationTipDot.setVisibility(View.VISIBLE);
        }else{
        	notificationTipDot.setVisibility(View.GONE);
        }

		// Every label is re-read from prefs here rather than taken from the switch state, so it
		// matches values changed while the screen was away.
		setLockerState(SlPrefs.isLockerEnabled(this));
		setUnlockMode();
		setVibrateState(SlPrefs.isVibrationEnabled(this));
		setSmsReviewState(SlPrefs.isSmsReviewEnabled(this));
		setNotificationState(SlPrefs.isNotificationEnabled(this));
		// The no-argument setNotificationState updates the notification-access row, unlike the
		// boolean overload above, which updates the lock-screen notification switch label.
		if(SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN_MR2)){
			setNotificationState();
		}
	}
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	private void initView() {
		mBackLayout = (ImageView) findViewById(R.id.arrow_left);

		MyOnClickListener onClickListener = new MyOnClickListener();

		float density = SlScreenDensity.getDeviceDensity(SlSettingActivity.this);

		int iconSize = (int) (80.0f * density);
		int margin = (int) (8.0f * density);

		CustomSwitch lockerImg = (CustomSwitch) findViewById(R.id.lockerImg);
		// The stored state is applied before the listener is attached below, so this setChecked
		// does not fire the listener; every switch here follows the same order.
		lockerImg.setChecked(SlPrefs.isLockerEnabled(SlSettingActivity.this));

		lockerLayout = (RelativeLayout) findViewById(R.id.lockerLayout);

		lockerDescrible = (TextView) findViewById(R.id.lockerDescrible);

		lockerImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

				MobclickAgent.onEvent(SlSettingActivity.this, "sl_locker_switch", checked ? "1" : "0");

				// The stored pref, not the checked argument, decides the new value, so each change
				// flips the pref; it stays equal to the switch because both started from the same
				// pref value. Turning off also resets the locker through SlUtil after
				// setLockerState has cleared the album push flag.
				if (SlPrefs.isLockerEnabled(SlSettingActivity.this)) {
					SlPrefs.setLockerEnabled(SlSettingActivity.this, false);
					
					setLockerState(false);
					SlUtil.resetSl(SlSettingActivity.this);
				} else {
					SlPrefs.setLockerEnabled(SlSettingActivity.this, true);
					setLockerState(true);
				}
				
			}
		});

		/* 显示侧滑 **/
		TextView sldingDescrible = (TextView) findViewById(R.id.sldingDescrible);
		CustomSwitch sldingImg = (CustomSwitch) findViewById(R.id.sldingImg);
		sldingImg.setChecked(SlPrefs.isSldingEnabled(SlSettingActivity.this));

		sldingDescrible.setText(SlPrefs.isSldingEnabled(SlSettingActivity.this) ? R.string.open
				: R.string.close);

		sldingImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The change is saved only while the locker is enabled. Otherwise the switch
				// is moved back to the stored value, so it matches the pref and the label.
				if (SlPrefs.isLockerEnabled(SlSettingActivity.this)) {

					MobclickAgent.onEvent(SlSettingActivity.this, "sl_slding_switch", isChecked ? "1" : "0");
					SlPrefs.setSldingEnabled(SlSettingActivity.this, isChecked);
					// After the pref is written, SlWindow is notified and SlService is stopped and
					// started again, so the restarted service begins with the new value already
					// stored.
					SlWindow.notifyDataSetChanged();
					sldingDescrible
							.setText(isChecked ? R.string.open : R.string.close);

					SlService.stop(SlSettingActivity.this);
					SlService.start(SlSettingActivity.this);
				} else {
					// Restoring the stored value calls this listener again with that value; the
					// locker is still off, so it sets the same state, and CompoundButton does not
					// notify when the state is unchanged, which ends the chain.
					buttonView.setChecked(SlPrefs.isSldingEnabled(SlSettingActivity.this));
				}
			}
		});

		// The remove-system-lock row; taps on it reach showClearSysLock through the shared
		// listener.
		slInitSettingLayout = (RelativeLayout) findViewById(R.id.removeDLockLayout);

		unlockModeLayout = (RelativeLayout) findViewById(R.id.unlockModeLayout);
		unlockModeDescrible = (TextView) findViewById(R.id.unlockModeDescrible);

		notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
		notificationDescrible = (TextView) findViewById(R.id.notificationDescrible);
		
		notificationTipDot = (ImageView) findViewById(R.id.tipDot);

		vibrateLayout = (RelativeLayout) findViewById(R.id.vibrateLayout);
		CustomSwitch vibrateImg = (CustomSwitch) findViewById(R.id.vibrateImg);
		vibrateImg.setChecked(SlPrefs.isVibrationEnabled(SlSettingActivity.this));

		vibrateDescrible = (TextView) findViewById(R.id.vibrateDescrible);

		vibrateImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				MobclickAgent.onEvent(SlSettingActivity.this, "sl_vibrate_switch",
						checked ? "1" : "0");

				// As with the locker switch, the new value is the opposite of the stored one,
				// whatever checked holds.
				if (SlPrefs.isVibrationEnabled(SlSettingActivity.this)) {
					SlPrefs.setVibrationEnabled(SlSettingActivity.this, false);
					setVibrateState(false);
				} else {
					SlPrefs.setVibrationEnabled(SlSettingActivity.this, true);
					setVibrateState(true);
				}
			}
		});

		
		slNotificationLayout = (RelativeLayout) findViewById(R.id.sl_notification_Layout);
		CustomSwitch slNotificationImg = (CustomSwitch) findViewById(R.id.sl_notification_Img);
		slNotificationImg.setChecked(SlPrefs.isNotificationEnabled(SlSettingActivity.this));

		slNotificationDescrible = (TextView) findViewById(R.id.sl_notification_Describle);

		slNotificationImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				// Same pref-driven toggle as above, without an analytics event.
				if (SlPrefs.isNotificationEnabled(SlSettingActivity.this)) {
					SlPrefs.setNotificationEnabled(SlSettingActivity.this, false);
					setNotificationState(false);
				} else {
					SlPrefs.setNotificationEnabled(SlSettingActivity.this, true);
					setNotificationState(true);
				}
			}
		});
		
		// One listener serves every row, but onClick has cases only for the back arrow and the
		// remove-lock, unlock-mode and notification rows; taps on the locker, vibrate and
		// lock-screen notification rows reach its default branch.
		mBackLayout.setOnClickListener(onClickListener);
		lockerLayout.setOnClickListener(onClickListener);
		slInitSettingLayout.setOnClickListener(onClickListener);
		unlockModeLayout.setOnClickListener(onClickListener);
		notificationLayout.setOnClickListener(onClickListener);
		vibrateLayout.setOnClickListener(onClickListener);
		
		slNotificationLayout.setOnClickListener(onClickListener);

		// The row is hidden unless SdkUtil.more(JELLY_BEAN_MR2) holds, matching the tip dot and
		// label checks in onResume.
		if(!SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN_MR2)){
			slNotificationLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * 强制删除锁屏
	 */
	public static void showClearSysLock(Context context) {
		// Both branches start a settings screen first and the SlGuideTranActivity tip second, so
		// the tip opens above the settings screen. When CtxUtil.isMIUI() holds, developer settings
		// and a picture tip are used; otherwise DevicePolicyManager.ACTION_SET_NEW_PASSWORD and a
		// text tip from close_sys_lock_tip. Any exception is printed and ends the flow, so if the
		// settings screen cannot start, no tip is shown.
		try {
			Intent showClearSysLockIntent = new Intent(context, SlGuideTranActivity.class);
			showClearSysLockIntent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_TEXT);
			
			if (CtxUtil.isMIUI()) {
				
				Intent i = new Intent(
						Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
				context.startActivity(i);
				
				Intent showClearSysLockMiuiIntent = new Intent(context,
						SlGuideTranActivity.class);
				showClearSysLockMiuiIntent
						.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_MIUI_DISABLE_SYSTEM_LOCKER_PIC);
				
				context.startActivity(showClearSysLockMiuiIntent);
			} else {
				
				context.startActivity(new Intent(
						DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
				showClearSysLockIntent
						.putExtra(
								SlGuideTranActivity.GUIDE_TIP_TEXT_KEY,
								context.getString(R.string.close_sys_lock_tip));
				context.startActivity(showClearSysLockIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openAlbum() {
		// Picks an image from the external MediaStore images table with request code
		// GET_ALBUM_IMAGE_RESULT; if no activity can handle the pick, the exception is caught and
		// a toast says photos cannot be opened.
		try {
			Intent intent = new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(intent, GET_ALBUM_IMAGE_RESULT);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.cannot_open_photos);
		}
	}
	
	/**
	 * Shared click handler for the settings rows, dispatching on the clicked view's id.
	 */
	class MyOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.arrow_left:
				finish();
				break;
			case R.id.removeDLockLayout:
				MobclickAgent.onEvent(SlSettingActivity.this, "sl_rm_sys_locker");
				showClearSysLock(SlSettingActivity.this);
				break;
			case R.id.unlockModeLayout: {
				
				// Pattern and digit types return right after starting the check, so the
				// unlock-mode screen then opens only from onActivityResult; the normal type opens
				// it at once, and any other stored type does nothing.
				int type = SlPrefs.getLockerType(SlSettingActivity.this);
				
				// 图案或数字解锁需先校验当前密码
				if(type == SlPrefs.LOCKER_PATTERN) {
					SlLockPatternSettings.checkPattern(SlSettingActivity.this, REQUEST_CODE_PATTERN);
					return;
				} else if(type == SlPrefs.LOCKER_DIGIT) {
					// The literal 101 equals REQUEST_CODE_PATTERN, so onActivityResult treats a
					// passed digit check the same way as a passed pattern check.
					SlLockDigitSettings.checkDigit(SlSettingActivity.this, 101);
					return;
				}

				if(type == SlPrefs.LOCKER_NORMAL) {
					Intent i = new Intent(SlSettingActivity.this, SlUnlockModeActivity.class);
		            startActivity(i);
				}
				}
				break;
			case R.id.notificationLayout:
				Intent intent = new Intent(SlSettingActivity.this, SlAppActivity.class);
	            startActivity(intent);
				// The tip flag is set on every visit to the app list, so onResume hides the red
				// dot when the user returns.
				SlPrefs.setNotificationSettingTip(SlSettingActivity.this, true);
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Called with false both when the switch is turned off and from every onResume while the
	 * locker is off, so the album push flag is cleared each of those times.
	 */
	private void setLockerState(boolean isChecked) {
		if (isChecked) {
			lockerDescrible.setText(R.string.sl_open);
		} else {
			lockerDescrible.setText(R.string.sl_close);
			
			SlPrefs.setSlAlbumPushMN(this, false);
		}
	}

	
	/**
	 * A type other than the three handled ones leaves the previous label text in place.
	 */
	private void setUnlockMode() {
		int type = SlPrefs.getLockerType(this);
		
		switch(type) {
		case SlPrefs.LOCKER_NORMAL:
			unlockModeDescrible.setText(getResources().getString(R.string.sl_setting_unlock_mode_slide));
			break;
		case SlPrefs.LOCKER_PATTERN:
			unlockModeDescrible.setText(getResources().getString(R.string.sl_setting_unlock_mode_pattern));
			break;
		case SlPrefs.LOCKER_DIGIT:
			unlockModeDescrible.setText(getResources().getString(R.string.sl_setting_unlock_mode_digit));
			break;
		}
	}
	
	private void setVibrateState(boolean isChecked) {
		if (isChecked) {
			vibrateDescrible.setText(getString(R.string.open));
		} else {
			vibrateDescrible.setText(getString(R.string.close));
		}
	}
	
	private void setSmsReviewState(final boolean b){

	}

	/**
	 * Label for the lock-screen notification switch, kept apart from notificationDescrible, which
	 * shows notification-access status.
	 */
	private void setNotificationState(boolean isChecked) {
		if (isChecked) {
			slNotificationDescrible.setText(getString(R.string.open));
		} else {
			slNotificationDescrible.setText(getString(R.string.close));
		}
	}
	
	/**
	 * @return true:show force screen first
	 */
	public static boolean getForceScreenFlag(Context context){
		// Queries another app's content provider for the row whose key column is "forceScreenFlag"
		// and returns true only when its value is exactly "true". When that app is not installed,
		// the cursor is null or no row matches, value stays "false" and the result is false; a
		// value such as "TRUE" also gives false because equals is case-sensitive.
		final String SL_SCR_COLUMN_KEY = "key";
		final String SL_SCR_COLUMN_VALUE = "value";
		final String SL_SCR_KEY = "forceScreenFlag";
		boolean isForceScreen = false;
		if(CtxUtil.isAppInstalled(context, "com.telrara.onekeyscreenlocker")){
			Uri uri = Uri.parse("content://com.telrara.onekeyscreenlocker/key_value_table");
			String value = "false";
			final ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(uri, new String[] { SL_SCR_COLUMN_KEY, SL_SCR_COLUMN_VALUE }, 
					SL_SCR_COLUMN_KEY + "=?",
					new String[] { SL_SCR_KEY }, null);

			if (cur != null) {
				if (cur.getCount() > 0) {
					// Only the first matching row is read, and the cursor is closed whether or not
					// it had rows.
					cur.moveToFirst();
					value = cur.getString(cur.getColumnIndex(SL_SCR_COLUMN_VALUE));
				}
				cur.close();
			}
			
			if(value.equals("true")){
				isForceScreen = true;
			}else if(value.equals("false")){
				isForceScreen = false;
			}
			return isForceScreen;
		}
		return isForceScreen;
	}
	/**
	 * access notification flag
	 */
	private boolean isAccessNotification() {
		// The service check runs first and the static flag is read only when it passes; any
		// Exception or Error thrown by the check is printed and turns into false.
		try {
			if (NotificationListener
					.isServiceRunning(SlSettingActivity.this)
					&& isAccessNotification) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return false;
	}

	private void setNotificationState() {
		// Shows the settings text when notification access is reported, not_set otherwise.
		if(isAccessNotification()){
			notificationDescrible.setText(getString(R.string.settings));
		}else{
			notificationDescrible.setText(getString(R.string.not_set));
		}
	}
}
