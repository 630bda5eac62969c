/*
 * Shows the push notification settings: a master switch and four check boxes, each mirrored to a
 * boolean in PrefManager. onResume reads the stored values back into the views while mRestoring is
 * true, so the change listeners ignore those programmatic changes and neither write preferences
 * nor send analytics. When the user changes a control, its listener calls the matching toggle
 * method, which stores the new value and sends an IxdetroAnalysis event. Turning the master switch
 * off disables the four boxes but keeps their stored values.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.telrara.livewallpaper.custom.CustomSwitch;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.LogUtil;

/**
 * 推送设置界面
 */
public class AwpSettingPushActivity extends AwpActivity implements View.OnClickListener {

	private static final String TAG = "AwpSettingPushActivity";
	private ImageView mBackIv; 	// 返回按钮
	private CustomSwitch mPushSwitch; // 推送开关
	/**
	 * Shows the open or close text that follows the master switch state.
	 */
	private TextView mPushDesc;
	private CheckBox mReplyCb;	// 回复推送
	private CheckBox mSysCb;	// 平台消息
	private CheckBox mContentCb;	// 内容推荐
	private CheckBox mNodistrubCb;	// 勿扰模式
	private boolean mRestoring = true;	// true until onResume has restored the stored values

	public static void launch(Context context) {  
		Intent intent = new Intent(context, AwpSettingPushActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_push);
		initView();
		initListener();
	}

	private void initView() {
		mBackIv = (ImageView)findViewById(R.id.arrow_left);
		mPushSwitch = (CustomSwitch)findViewById(R.id.setting_push_switch);
		mPushDesc = (TextView)findViewById(R.id.setting_push_desc);
		mReplyCb = (CheckBox)findViewById(R.id.setting_push_reply_cb);
		mSysCb = (CheckBox)findViewById(R.id.setting_push_sys_cb);
		mContentCb = (CheckBox)findViewById(R.id.setting_push_content_cb);
		mNodistrubCb = (CheckBox)findViewById(R.id.setting_push_no_distrub_cb);
	}
	
	/**
	 * Click listeners are set on every control, but onClick reacts only to the back arrow; value
	 * changes reach preferences only through the checked-change listeners below.
	 */
	private void initListener() {
		mBackIv.setOnClickListener(this);
		mPushSwitch.setOnClickListener(this);
		mReplyCb.setOnClickListener(this);
		mSysCb.setOnClickListener(this);
		mContentCb.setOnClickListener(this);
		mNodistrubCb.setOnClickListener(this);
		mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.e(this, "onCheckedChanged", "**********onCheckedChanged**********");
				// Skipped while onResume is restoring stored state; otherwise restoring would save
				// the value again and send an analytics event.
				if (mRestoring) return;
				togglePushSwicth(isChecked);
			}
		});
		mReplyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mRestoring) return;
				toggleReply(isChecked);
			}
		});
		mSysCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mRestoring) return;
				toggleSys(isChecked);
			}
		});
		mContentCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mRestoring) return;
				toggleContent(isChecked);
			}
		});
		mNodistrubCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mRestoring) return;
				toggleNoDistrub(isChecked);
			}
		});
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// Restores the master switch first, which also enables or disables the boxes, then each
		// box's stored value; mRestoring is cleared only after all five are set.
		mRestoring = true;
		checkPushSwicth();
		checkReply();
		checkSys();
		checkContent();
		checkNoDistrub();
		mRestoring = false;
	}
	
	/**
	 * Defaults to on when nothing is stored; the enabling of the boxes matches togglePushSwicth,
	 * but nothing is written or logged here.
	 */
	private void checkPushSwicth() {
		boolean flag = PrefManager.getInstance().getBooleanFromPrefs(ctx, "settingPushInfo", true);
		mPushSwitch.setChecked(flag);
		if (flag) {
			mPushDesc.setText(getString(R.string.open));
			mReplyCb.setEnabled(true);
			mSysCb.setEnabled(true);
			mContentCb.setEnabled(true);
			mNodistrubCb.setEnabled(true);
		} else {
			mPushDesc.setText(getString(R.string.close));
			mReplyCb.setEnabled(false);
			mSysCb.setEnabled(false);
			mContentCb.setEnabled(false);
			mNodistrubCb.setEnabled(false);
		}
	}
	
	/**
	 * Writes settingPushInfo, updates the label and box enabling to match, and sends a push on or
	 * off event. Box values are left alone, so turning push back on shows the boxes as they were.
	 */
	private void togglePushSwicth(boolean isChecked) {
		mPushSwitch.setChecked(isChecked);
		if (isChecked) {	// 开启
			PrefManager.getInstance().setBooleanToPrefs(ctx, "settingPushInfo", true);
			mPushDesc.setText(getString(R.string.open));
			mReplyCb.setEnabled(true);
			mSysCb.setEnabled(true);
			mContentCb.setEnabled(true);
			mNodistrubCb.setEnabled(true);
			
			IxdetroAnalysis.event("push", "on", "setting");
		} else {	// 关闭
			PrefManager.getInstance().setBooleanToPrefs(ctx, "settingPushInfo", false);
			mPushDesc.setText(getString(R.string.close));
			mReplyCb.setEnabled(false);
			mSysCb.setEnabled(false);
			mContentCb.setEnabled(false);
			mNodistrubCb.setEnabled(false);
			
			IxdetroAnalysis.event("push", "off", "setting");
		}
	}
	
	private void checkReply() {
		boolean flag = PrefManager.getInstance().getBooleanFromPrefs(ctx, "setting_push_reply", true);
		LogUtil.e(this, "checkReply", "flag = " + flag);
		// If the stored value differs from the box's state, setChecked fires the listener, which
		// ignores it while onResume restores the stored values.
		mReplyCb.setChecked(flag);
	}
	
	private void toggleReply(boolean isChecked) {
		// The box already holds isChecked when called from its listener, and a CheckBox only
		// notifies when its state actually changes, so this call raises no second event.
		mReplyCb.setChecked(isChecked);
		if (isChecked) {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_reply", true);
			IxdetroAnalysis.event("push_reply", "on", "setting");
		} else {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_reply", false);
			IxdetroAnalysis.event("push_reply", "off", "setting");
		}
	}
	
	private void checkSys() {
		boolean flag = PrefManager.getInstance().getBooleanFromPrefs(ctx, "setting_push_sys", true);
		LogUtil.e(this, "checkSys", "flag = " + flag);
		mSysCb.setChecked(flag);
	}
	
	private void toggleSys(boolean isChecked) {
		mSysCb.setChecked(isChecked);
		if (isChecked) {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_sys", true);
			IxdetroAnalysis.event("push_sys_message", "on", "setting");
		} else {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_sys", false);
			IxdetroAnalysis.event("push_sys_message", "off", "setting");
		}
	}
	
	private void checkContent() {
		boolean flag = PrefManager.getInstance().getBooleanFromPrefs(ctx, "setting_push_content", true);
		LogUtil.e(this, "checkContent", "flag = " + flag);
		mContentCb.setChecked(flag);
	}
	
	private void toggleContent(boolean isChecked) {
		mContentCb.setChecked(isChecked);
		if (isChecked) {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_content", true);
			IxdetroAnalysis.event("push_content", "on", "setting");
		} else {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_content", false);
			IxdetroAnalysis.event("push_content", "off", "setting");
		}
	}
	
	/**
	 * Unlike the other three boxes, do-not-disturb defaults to off when nothing is stored.
	 */
	private void checkNoDistrub() {
		boolean flag = PrefManager.getInstance().getBooleanFromPrefs(ctx, "setting_push_no_distrub", false);
		LogUtil.e(this, "checkNoDistrub", "flag = " + flag);
		mNodistrubCb.setChecked(flag);
	}
	
	private void toggleNoDistrub(boolean isChecked) {
		mNodistrubCb.setChecked(isChecked);
		if (isChecked) {
			// The stored key is spelled setting_push_no_distrub while the event name is
			// push_no_disturb; renaming the key would leave values already stored under the old
			// key unread.
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_no_distrub", true);
			IxdetroAnalysis.event("push_no_disturb", "on", "setting");
		} else {
			PrefManager.getInstance().setBooleanToPrefs(ctx, "setting_push_no_distrub", false);
			IxdetroAnalysis.event("push_no_disturb", "off", "setting");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The switch and boxes also land here on click but match no case; their state changes
			// are handled by the checked-change listeners.
			case R.id.arrow_left: finish(); break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getClassName() {
		return TAG;
	}
	
}
