/*
 * Runs the same two-mode flow for a drawn lock pattern. The action from a static launcher selects
 * checking the saved pattern or setting a new one. Each pattern the view reports goes through
 * verifyInput, which advances mStep. The pattern arrives as a string; mPassword first holds the
 * saved pattern and, when setting, is replaced by the first drawing, which the second must equal.
 * A matching pair saves the pattern and the pattern locker type, opens the safety question screen
 * if none is stored, and finishes with RESULT_CODE_SUCCESS.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.view.LockPatternView;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;

public class SlLockPatternSettings extends SlBaseActivity {

	private static final String ACTION_NEW_PATTERN = "com.telrara.action.NEW_PATTERN";
	private static final String ACTION_CHECK_PATTERN = "com.telrara.action.CHECK_PATTERN";
	private static final int STEP_OLD = 0;
	private static final int STEP_NEW = 1;
	private static final int STEP_AGAIN = 2;

	private LockPatternView mLockPattern;
	private TextView mTitle;
	private int mStep;
	private String mPassword;
	private Toast mToast;

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so a non-activity context such as a service can start the
	 * screen; no result returns.
	 */
	public static void newPattern(Context context) {
		Intent intent = new Intent(context, SlLockPatternSettings.class);
		intent.setAction(ACTION_NEW_PATTERN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void newPattern(FragmentActivity act,int requestCode) {
		Intent intent = new Intent(act, SlLockPatternSettings.class);
		intent.setAction(ACTION_NEW_PATTERN);
		act.startActivityForResult(intent, requestCode);
	}
	
	public static void newPatternByService(Context context) {
		Intent intent = new Intent(context, SlLockPatternSettings.class);
		intent.setAction(ACTION_NEW_PATTERN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void checkPattern(Context context) {
		Intent intent = new Intent(context, SlLockPatternSettings.class);
		intent.setAction(ACTION_CHECK_PATTERN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Result-returning variant: the caller gets RESULT_OK when the drawn pattern matches the saved
	 * one.
	 */
	public static void checkPattern(FragmentActivity act, int requestCode) {
		Intent intent = new Intent(act, SlLockPatternSettings.class);
		intent.setAction(ACTION_CHECK_PATTERN);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		setContentView(R.layout.sl_lock_pattern_settings);
		init();
	}

	private void init() {
		mLockPattern = (LockPatternView) findViewById(R.id.lock_pattern);
		mTitle = (TextView) findViewById(R.id.lock_pattern_title);

		Intent intent = getIntent();
		String action = intent.getAction();

		// Without either action mStep stays 0 (STEP_OLD), so the drawing is checked against the
		// saved pattern.
		if (ACTION_NEW_PATTERN.equals(action)) {
			mTitle.setText(R.string.draw_new_pattern);
			mStep = STEP_NEW;
		} else if (ACTION_CHECK_PATTERN.equals(action)) {
			mTitle.setText(R.string.draw_old_pattern);
			mStep = STEP_OLD;
		}

		mPassword = SlPrefs.getPatternPassword(this);

		// The view reports each finished pattern as a string, and all step handling happens in
		// verifyInput.
		mLockPattern.setOnInputListener(new LockPatternView.OnInputListener() {

			@Override
			public void onInput(String data) {
				verifyInput(data);
			}
		});
	}

	private void shakeAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.sl_unlocker_shake);
		mTitle.startAnimation(anim);
	}

	/**
	 * Comparisons are exact string equality on the view's string form of the pattern.
	 */
	private void verifyInput(String data) {
		switch (mStep) {
		case STEP_OLD:
			if (data.equals(mPassword)) {
				setResult(RESULT_OK);
				finish();
			} else {
				mTitle.setText(getResources().getString(R.string.wrong_pattern));
				shakeAnimation();
			}
			mLockPattern.clearPassword();
			break;
		case STEP_NEW:
			mPassword = data;
			mTitle.setText(R.string.draw_pattern_again);
			mStep = STEP_AGAIN;
			// Unlike the other branches, this clear uses the overload that takes an argument, here
			// 1000.
			mLockPattern.clearPassword(1000);
			break;
		case STEP_AGAIN:
			if (data.equals(mPassword)) {
				Toast.makeText(this, getResources().getString(R.string.sl_set_succeed),Toast.LENGTH_SHORT).show();
				// set result;
				SlPrefs.setLockerType(this, SlPrefs.LOCKER_PATTERN);
				SlPrefs.setPatternPassword(this, mPassword);
				
				String question = SlPrefs.getPatternPasswordQuestion(this);
				if (question == null || TextUtils.isEmpty(question)) {
					Intent intent = new Intent(this, SlSafeQuestionActivity.class);
					startActivity(intent);
				}
				setResult(SlUnlockModeActivity.RESULT_CODE_SUCCESS);
				finish();
			} else {
				// A repeat that does not match restarts from STEP_NEW, so the next drawing
				// replaces the first one and nothing is saved.
				mStep = STEP_NEW;
				mTitle.setText(R.string.sl_different_password);
				shakeAnimation();
			}
			mLockPattern.clearPassword();
			break;
		}
	}

	private void showToast(int res) {
		if (mToast == null) {
			mToast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(res);
		}
		mToast.show();
	}
}
