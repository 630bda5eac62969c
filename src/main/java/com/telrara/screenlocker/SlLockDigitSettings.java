/*
 * Runs a numeric password screen in one of two modes, chosen by the launching intent's action:
 * checking the saved digit password, or setting a new one by typing it twice. The static launchers
 * set that action. init picks the starting step and loads the saved password into mPassword. Each
 * finished entry from the number layout arrives at onInputFinish, which advances mStep. When
 * setting, mPassword is overwritten by the first entry and confirm compares the repeat against it;
 * a match saves it, marks the digit locker type and returns RESULT_CODE_SUCCESS.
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

import com.ixdetro.view.layout.LockNumViewLinearLayout;
import com.telrara.livewallpaper.R;
import com.telrara.screenlocker.utils.SlPrefs;

public class SlLockDigitSettings extends SlBaseActivity implements LockNumViewLinearLayout.OnInputListener {

	private static final String ACTION_NEW_DIGIT = "com.telrara.action.NEW_DIGIT";
	private static final String ACTION_CHECK_DIGIT = "com.telrara.action.CHECK_DIGIT";

	private static final int STEP_OLD = 0;
	private static final int STEP_NEW = 1;
	private static final int STEP_AGAIN = 2;

	private LockNumViewLinearLayout mDigitLayout;
	private int mStep;
	private String mPassword;
	private TextView mTitle;
	private Toast mToast;

	/**
	 * The Context-based launchers add FLAG_ACTIVITY_NEW_TASK so a non-activity context can start
	 * the screen; no result comes back to the caller.
	 */
	public static void newDigit(Context context) {
		Intent intent = new Intent(context, SlLockDigitSettings.class);
		intent.setAction(ACTION_NEW_DIGIT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Started for a result, so the caller gets RESULT_OK on a correct check or RESULT_CODE_SUCCESS
	 * after a new password is saved.
	 */
	public static void newDigit(FragmentActivity act,int requestCode) {
		Intent intent = new Intent(act, SlLockDigitSettings.class);
		intent.setAction(ACTION_NEW_DIGIT);
		act.startActivityForResult(intent, requestCode);
	}
	
	public static void newDigitByService(Context context) {
		Intent intent = new Intent(context, SlLockDigitSettings.class);
		intent.setAction(ACTION_NEW_DIGIT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void checkDigit(Context context) {
		Intent intent = new Intent(context, SlLockDigitSettings.class);
		intent.setAction(ACTION_CHECK_DIGIT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void checkDigit(FragmentActivity act, int requestCode) {
		Intent intent = new Intent(act, SlLockDigitSettings.class);
		intent.setAction(ACTION_CHECK_DIGIT);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_lock_digit_settings);
		init();
	}

	private void init() {
		mTitle = (TextView) findViewById(R.id.lock_digit_title);
		mDigitLayout = (LockNumViewLinearLayout) findViewById(R.id.lock_digit);

		mDigitLayout.setTitleVisible(false);
		mDigitLayout.setCancelTvVisible(false);
		mDigitLayout.setOnInputListener(this);

		Intent intent = getIntent();
		String action = intent.getAction();

		// An intent with neither action leaves mStep at its default 0, which is STEP_OLD, so the
		// screen checks the password under the layout's default title.
		if (ACTION_NEW_DIGIT.equals(action)) {
			mTitle.setText(getResources().getText(R.string.sl_digit_new_pwd));
			mStep = STEP_NEW;
		} else if (ACTION_CHECK_DIGIT.equals(action)) {
			mTitle.setText(getResources().getText(R.string.sl_digit_old_pwd));
			mStep = STEP_OLD;
		}

		// In check mode this is the value the input is compared against; in new mode it is
		// replaced by the first entry before any comparison.
		mPassword = SlPrefs.getDigitPassword(this);
	}

	private void shakeAnimation() {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.sl_unlocker_shake);
		mTitle.startAnimation(anim);
		mDigitLayout.shakeAnimation();
	}

	/**
	 * repeatedPwd is the repeated entry. It is saved only if it equals the first entry held in
	 * mPassword.
	 */
	private void confirm(String repeatedPwd) {
		if (repeatedPwd.equals(mPassword)) {
			Toast.makeText(
					this,
					getResources().getText(R.string.sl_digit_set_success),
					Toast.LENGTH_SHORT).show();
			// set result;
			SlPrefs.setLockerType(this, SlPrefs.LOCKER_DIGIT);
			SlPrefs.setDigitPassword(this, mPassword);

			// A safety question screen is opened only when no question is stored yet; this
			// activity still finishes with the success result.
			String question = SlPrefs.getPatternPasswordQuestion(this);
			if (question == null || TextUtils.isEmpty(question)) {
				Intent intent = new Intent(this, SlSafeQuestionActivity.class);
				startActivity(intent);
			}
			setResult(SlUnlockModeActivity.RESULT_CODE_SUCCESS);
			finish();
		} else {
			// On a mismatch the flow falls back to STEP_NEW, so the next entry starts a fresh pair
			// and nothing is saved.
			mStep = STEP_NEW;
			mTitle.setText(getResources().getText(R.string.sl_digit_confirm_fail));
			shakeAnimation();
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

	@Override
	public void onCancelClick() {

	}

	@Override
	public void onInputFinish(String data) {
		// STEP_OLD finishes on a match, STEP_NEW stores the first entry and moves to STEP_AGAIN,
		// and STEP_AGAIN hands off to confirm. The field is cleared after every entry, even right
		// after finish has been called.
		switch (mStep) {
		case STEP_OLD:
			if (data.equals(mPassword)) {
				setResult(RESULT_OK);
				finish();
			} else {
				mTitle.setText(getResources().getText(R.string.sl_digit_input_error));
				shakeAnimation();
			}
			mDigitLayout.clearEdit();
			break;
		case STEP_NEW:
			mStep = STEP_AGAIN;
			mPassword = data;
			mTitle.setText(getResources().getText(R.string.sl_digit_input_again));
			mDigitLayout.clearEdit();
			break;
		case STEP_AGAIN:
			confirm(data);
			mDigitLayout.clearEdit();
			break;
		}
	}
}
