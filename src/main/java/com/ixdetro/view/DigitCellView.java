package com.ixdetro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One cell of the four-digit PIN entry: empty, or holding one digit, shown as the digit or as a
 * dot.
 */
public class DigitCellView extends TextView {

	private int mValue = -1;
	private boolean mTextVisible = true;

	public DigitCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackground();
	}

	public boolean hasValue() {
		return mValue >= 0;
	}

	public void setValue(int value) {
		mValue = value;
		refresh();
	}

	public void clearValue() {
		mValue = -1;
		refresh();
	}

	public String getStringValue() {
		return hasValue() ? String.valueOf(mValue) : "";
	}

	public void setTextVisible(boolean visible) {
		mTextVisible = visible;
		refresh();
	}

	/**
	 * A filled cell is light, an empty one dark.
	 */
	public void setBackground() {
		setBackgroundColor(hasValue() ? Color.argb(0xcc, 0xff, 0xff, 0xff) : Color.argb(0x55, 0xff, 0xff, 0xff));
	}

	private void refresh() {
		setText(!hasValue() ? "" : (mTextVisible ? getStringValue() : "●"));
		setBackground();
	}
}
