/*
 * Four-digit number lock panel. The attribute constructor inflates its layout and makes this
 * object the listener of the digit keyboard and the backspace and cancel views. Each key press
 * fills the first empty digit cell. Filling the fourth cell reports the joined input to the
 * OnInputListener, and backspace empties the last filled cell. A Handler clears all cells after a
 * delay, and shakeAnimation shakes the keypad root.
 */
package com.ixdetro.view.layout;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.view.DigitCellView;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

public class LockNumViewLinearLayout extends LinearLayout implements
		KeyboardView.OnKeyboardActionListener, View.OnClickListener {

	/**
	 * What mHandler handles: clearPassword posts it with a delay, and mHandler answers it by
	 * calling clearEdit.
	 */
	private static final int MESSAGE_CLEAR_EDIT = 1001;
	/**
	 * onKey subtracts this from each primary code, so a key whose code is the character '7' (55)
	 * stores 55 - 48 = 7.
	 */
	private static final int NUMBER_KEY_CODE_BASE = '0';

	private final Context context;
	/**
	 * onKey fills these cells left to right, backspace empties them right to left, and getInput
	 * joins them in the order 1 to 4.
	 */
	private DigitCellView edit1, edit2, edit3, edit4;
	private KeyboardView keyboardView;

	// input finish and cancel listener
	private OnInputListener mOnLockNumStatusListener;

	/**
	 * Root of the digit keypad, found after inflation; shakeAnimation plays its animation on this
	 * view.
	 */
	private ViewGroup mDigitkeypadLayout;
	
	private TextView mkeyboardBackspace;
	private TextView mCancelTv;
	private TextView mTitleTV;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the view, and delayed clears run on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MESSAGE_CLEAR_EDIT:
				clearEdit();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * This constructor does not inflate the layout, so every view field stays null, and any method
	 * that touches the cells or the keypad needs the two-argument constructor.
	 */
	public LockNumViewLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public LockNumViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		// Attaching with true puts the layout's children directly under this LinearLayout; this
		// must happen before the findViewById calls below, or they return null.
		LayoutInflater.from(context).inflate(R.layout.sl_unlocker_digit,
				this, true);
		mDigitkeypadLayout = (ViewGroup) findViewById(R.id.digitkeypadrootlayout);
		initItemView();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	
	/**
	 * The keyboard is built from the digit XML with key previews turned off. Registering this
	 * object as the action listener routes every press to onKey.
	 */
	private void initItemView() {
		edit1 = (DigitCellView) findViewById(R.id.custmoer_numberpasssword_input_1);
		edit2 = (DigitCellView) findViewById(R.id.custmoer_numberpasssword_input_2);
		edit3 = (DigitCellView) findViewById(R.id.custmoer_numberpasssword_input_3);
		edit4 = (DigitCellView) findViewById(R.id.custmoer_numberpasssword_input_4);

		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
		Keyboard keyboard = new Keyboard(context, R.xml.sl_digit_keyboard);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(this);

		mkeyboardBackspace = (TextView) findViewById(R.id.keyboardBackspace);
		mkeyboardBackspace.setOnClickListener(this);
		
		mCancelTv = (TextView) findViewById(R.id.digitCancelTV);
		mCancelTv.setOnClickListener(this);
		
		mTitleTV = (TextView) findViewById(R.id.digitTitleTV);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * clear password
	 * 
	 * @param time
	 *            :delay clear pwd time
	 */
	public void clearPassword(long time) {
		// A delay of 2 ms or more queues MESSAGE_CLEAR_EDIT; 0 or 1 clears at once and asks for a
		// redraw. For example, clearPassword(500) empties the cells half a second later, and each
		// call queues its own message.
		if (time > 1) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_CLEAR_EDIT, time);
		} else {
			clearEdit();
			postInvalidate();
		}
	}

	/**
	 * Empties every cell; clearPassword calls it directly or through mHandler.
	 */
	public void clearEdit() {
		edit1.clearValue();
		edit2.clearValue();
		edit3.clearValue();
		edit4.clearValue();
	}

	public void setTitleVisible(boolean visible){
		if (visible) {
			mTitleTV.setVisibility(View.VISIBLE);
		} else {
			mTitleTV.setVisibility(View.GONE);
		}
	}

	public void setCancelTvVisible(boolean visible){
		if (visible) {
			mCancelTv.setVisibility(View.VISIBLE);
		} else {
			mCancelTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches whether all four cells show their digit text, then calls setBackground on every
	 * cell, whichever way visibility went.
	 */
	public void setPwdVisible(boolean visible){
		LogUtil.e(this, "setPwdVisible", "visible = " + visible);
		if (visible) {
			edit1.setTextVisible(true);
			edit2.setTextVisible(true);
			edit3.setTextVisible(true);
			edit4.setTextVisible(true);
		} else {
			edit1.setTextVisible(false);
			edit2.setTextVisible(false);
			edit3.setTextVisible(false);
			edit4.setTextVisible(false);
		}

		edit1.setBackground();
		edit2.setBackground();
		edit3.setBackground();
		edit4.setBackground();

	}


	/**
	 * shake animation
	 */
	public void shakeAnimation() {
		
		// The shake animation is loaded anew on each call.
		Animation shakeAnim = AnimationUtils.loadAnimation(context,
				R.anim.sl_unlocker_shake);
		mDigitkeypadLayout.startAnimation(shakeAnim);

	}

	@Override
	public void onClick(View v) {

		// Only the cancel and backspace views are registered here, and any other id is ignored.
		switch (v.getId()) {
		case R.id.digitCancelTV:
			notifyCancelClick();
			break;
		case R.id.keyboardBackspace:

			backspace();
			break;
		}

	}

	/**
	 * Scans from the last cell backwards and clears the first filled one. With cells 1 to 3 filled
	 * it clears cell 3; with all cells empty it does nothing.
	 */
	private void backspace() {
		if (edit4.hasValue()) {
			edit4.clearValue();
		} else if (edit3.hasValue()) {
			edit3.clearValue();
		} else if (edit2.hasValue()) {
			edit2.clearValue();
		} else if (edit1.hasValue()) {
			edit1.clearValue();
		}
	}

	private String getInput() {
		return edit1.getStringValue() + edit2.getStringValue()
				+ edit3.getStringValue() + edit4.getStringValue();
	}

	/*
	 * keyboard action listener
	 */
	@Override
	public void onPress(int primaryCode) {
		LogUtil.e(this, "onPress", "primaryCode = " + primaryCode);
	}

	@Override
	public void onRelease(int primaryCode) {
		LogUtil.i(this, "onRelease", "---> primaryCode = " + primaryCode);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Every primary code is treated as a digit. Only the branch that fills cell 4 notifies, so
		// the listener fires once per full entry. After that, presses change nothing until the
		// cells are cleared.
		LogUtil.e(this, "onKey", "primaryCode = " + primaryCode);

		if (!edit1.hasValue()) {
			edit1.setValue(primaryCode - NUMBER_KEY_CODE_BASE);
		} else if (!edit2.hasValue()) {
			edit2.setValue(primaryCode - NUMBER_KEY_CODE_BASE);
		} else if (!edit3.hasValue()) {
			edit3.setValue(primaryCode - NUMBER_KEY_CODE_BASE);
		} else if (!edit4.hasValue()) {
			edit4.setValue(primaryCode - NUMBER_KEY_CODE_BASE);
			notifyInputFinish(getInput());
		}
	}
	
	/**
	 * Text input and swipes are not used by this panel.
	 */
	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * If no listener is set, the finished input is dropped silently.
	 */
	private void notifyInputFinish(String str) {
		if (mOnLockNumStatusListener != null) {
			mOnLockNumStatusListener.onInputFinish(str);
		}
	}

	private void notifyCancelClick() {

		if (mOnLockNumStatusListener != null) {
			mOnLockNumStatusListener.onCancelClick();
		}

	}

	/**
	 * Replaces any earlier listener; passing null stops both callbacks.
	 */
	public void setOnInputListener(OnInputListener listener) {
		this.mOnLockNumStatusListener = listener;
	}

	public interface OnInputListener {
		void onInputFinish(String str);

		void onCancelClick();
	}

}
