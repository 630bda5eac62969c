/*
 * Lets the user choose how the screen locker is unlocked (slide, pattern or digits) and opens the
 * safe-question screen. Choosing slide saves the normal locker type at once and closes. Pattern
 * and digit hand off to their setup screens with a request code, and this screen closes only when
 * one of them comes back with the success code. Each resume re-enables the safe-question row and
 * relabels it from the stored question and answer, so returning from the question screen shows the
 * current state.
 */
package com.telrara.screenlocker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.R;
import com.telrara.screenlocker.utils.SlPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * 解锁方式设置
 */
public class SlUnlockModeActivity extends SlBaseActivity {

	/**
	 * Result code that onActivityResult treats as a finished setup. Any other result, such as a
	 * cancelled setup, leaves this screen open.
	 */
	public static final int RESULT_CODE_SUCCESS = 0xc9;

	/**
	 * Request codes that tag the pattern and digit setup screens, so onActivityResult can tell
	 * which result came back.
	 */
	private final static int REQUEST_CODE_PATTERN = 0x65;

	private final static int REQUEST_CODE_DIGIT = 0x66;

	private View mBackView;

	private RelativeLayout mSlideLayout;
	private RelativeLayout mPatternLayout;
	private RelativeLayout mDigitLayout;
	private RelativeLayout mSafeQuestionLayout;
	private TextView mSafeQuestionText;
	private TextView mSafeQuestionDescrible;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks must pass, so a success code from an unrelated request is ignored.
		if (resultCode == RESULT_CODE_SUCCESS) {
			if (requestCode == REQUEST_CODE_PATTERN || requestCode == REQUEST_CODE_DIGIT) {
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_setting_unlock_mode);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume rather than once in onCreate. SlSafeQuestionActivity is started
		// without a result, so its changes show up only through this refresh on return.
		setSafeQuestionClickState();
		setSafeQuestionState();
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

	private void initViews() {
		mBackView = findViewById(R.id.arrow_left);

		mSlideLayout = (RelativeLayout) findViewById(R.id.mode_slideLayout);
		mPatternLayout = (RelativeLayout) findViewById(R.id.mode_patternLayout);
		mDigitLayout = (RelativeLayout) findViewById(R.id.mode_digitLayout);
		mSafeQuestionLayout = (RelativeLayout) findViewById(R.id.mode_safeQuestionLayout);
		mSafeQuestionText = (TextView) findViewById(R.id.safeQuestionText);
		mSafeQuestionDescrible = (TextView) findViewById(R.id.safeQuestionDescrible);

		mBackView.setOnClickListener(new MyOnClickListener());

		mSlideLayout.setOnClickListener(new MyOnClickListener());
		mPatternLayout.setOnClickListener(new MyOnClickListener());
		mDigitLayout.setOnClickListener(new MyOnClickListener());
		mSafeQuestionLayout.setOnClickListener(new MyOnClickListener());
	}

	private void setSafeQuestionClickState() {
		mSafeQuestionText.setTextColor(getResources().getColor(R.color.text_title));
		mSafeQuestionLayout.setEnabled(true);
	}

	private void setSafeQuestionState() {
		String question = SlPrefs.getPatternPasswordQuestion(this);
		String answer = SlPrefs.getPatternPasswordAnswer(this);

		// Shows "not set" only when both question and answer are empty. If either one is stored,
		// the row reads as set.
		if (TextUtils.isEmpty(question) && TextUtils.isEmpty(answer)) {
			mSafeQuestionDescrible.setText(getString(R.string.not_set));
		} else {
			mSafeQuestionDescrible.setText(getString(R.string.settings));
		}
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.arrow_left:
				finish();
				break;
			case R.id.mode_slideLayout:// 滑动锁屏
				// The third argument of the analytics event identifies the chosen mode: 0 slide, 1
				// pattern, 2 digit.
				MobclickAgent.onEvent(SlUnlockModeActivity.this, "sl_locker_type", "0");
				ToastUtil.showToast(SlUnlockModeActivity.this, R.string.sl_set_succeed);
				// Slide needs no setup, so its type is saved here directly. The pattern and digit
				// cases below do not change the stored type in this class.
				SlPrefs.setLockerType(SlUnlockModeActivity.this, SlPrefs.LOCKER_NORMAL);
				setSafeQuestionClickState();
				finish();
				break;
			case R.id.mode_patternLayout:// 图案密码
				MobclickAgent.onEvent(SlUnlockModeActivity.this, "sl_locker_type", "1");
				// Started for a result; this screen finishes only if the setup returns
				// RESULT_CODE_SUCCESS.
				SlLockPatternSettings.newPattern(SlUnlockModeActivity.this, REQUEST_CODE_PATTERN);
				break;
			case R.id.mode_digitLayout:// 数字密码
				MobclickAgent.onEvent(SlUnlockModeActivity.this, "sl_locker_type", "2");
				SlLockDigitSettings.newDigit(SlUnlockModeActivity.this, REQUEST_CODE_DIGIT);
				break;
			case R.id.mode_safeQuestionLayout:// 安全提问
				Intent intent = new Intent(SlUnlockModeActivity.this, SlSafeQuestionActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	}

}
