/*
 * Shows a full-width popup with a prefilled text field as soon as it is constructed, anchored to
 * the bottom of the parent and lifted by 55 dp, and then toggles the soft keyboard. OK dismisses
 * the popup and hands the edited text plus the caller's position to the TextListener, while cancel
 * or a tap on the root layout only dismisses. A TextWatcher trims input beyond mMaxLength with a
 * toast, and resizes the field between two-line and three-line heights as the line count crosses
 * those values.
 */
package com.telrara.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

public class EditDialog {

	private TextListener mListener;
	private Context mContext;
	private EditText editText;
	private PopupWindow mPopupWindow;
	private int mPosition;
	private int mMaxLength;

	public EditDialog(Context context, View parent, String text, int position,
			int maxLength, TextListener listener) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mPosition = position;
		mMaxLength = maxLength;
		mListener = listener;
		View layout = layoutInflater.inflate(R.layout.popwindow_edit, null);
		mPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,
				(int) (DeviceUtil.getDisplayDensity(context) * 55));
		mPopupWindow.setOutsideTouchable(true);

		RelativeLayout rootLayout = (RelativeLayout) layout
				.findViewById(R.id.editRoot);
		editText = (EditText) layout.findViewById(R.id.editText);
		editText.addTextChangedListener(mTextWatcher);
		editText.setMinLines(4);

		Button okBn = (Button) layout.findViewById(R.id.okBtn);
		Button cancelBn = (Button) layout.findViewById(R.id.cancelBtn);

		MyOnClickListener onClickListener = new MyOnClickListener();

		rootLayout.setOnClickListener(onClickListener);
		editText.setOnClickListener(onClickListener);
		okBn.setOnClickListener(onClickListener);
		cancelBn.setOnClickListener(onClickListener);

		// set the text in edit text
		editText.setText(text);
		// Puts the cursor after the last character; text must be non-null because its length is
		// read here.
		editText.setSelection(text.length());

		keyboardOperate();
	}

	private void keyboardOperate() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it opens the keyboard only when it is
		// currently hidden.
		imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Taps on the edit text itself reach the default branch and do nothing, so they don't
			// close the popup.
			switch (v.getId()) {
			case R.id.editRoot:
				mPopupWindow.dismiss();
				break;

			case R.id.okBtn:
				mPopupWindow.dismiss();
				mListener.textChanged(editText.getText().toString(), mPosition);
				break;

			case R.id.cancelBtn:
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		// temp holds the text from the latest onTextChanged and is what afterTextChanged measures;
		// beforeLineCount is sampled in beforeTextChanged, which runs before each edit, so line
		// counts can be compared across one edit.
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private int beforeLineCount;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogUtil.i(this, "onTextChanged", "s = " + s.toString());
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeLineCount = editText.getLineCount();
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();

			if (temp.length() > mMaxLength) {
				ToastS.makeText(mContext, "请输入不多于" + mMaxLength + "字！");
				// Removes the excess characters before the cursor (or from the end if there are
				// not enough before it), puts the text back and places the cursor at the limit.
				// With a max of 20, the cursor ends at 20.
				int from = editStart - (s.length() - mMaxLength);
				if (from >= 0) {
					s.delete(from, editStart);
				} else {
					s.delete(mMaxLength, s.length());
				}
				editText.setText(s);
				editText.setSelection(mMaxLength);
			}

			// Resizing happens only when the count moves up from exactly 2 or down from exactly 3;
			// at density 2.0 the heights are 120 px and 80 px, and a jump from 1 to 3 lines leaves
			// the height unchanged.
			if (editText.getLineCount() > beforeLineCount && beforeLineCount == 2) {
				float screenDensity = DeviceUtil.getDisplayDensity(mContext);
				editText.getLayoutParams().height = (int) (60 * screenDensity);
				editText.setMaxLines(3);
			} else if (editText.getLineCount() < beforeLineCount
					&& beforeLineCount == 3) {
				float screenDensity = DeviceUtil.getDisplayDensity(mContext);
				editText.getLayoutParams().height = (int) (40 * screenDensity);
				editText.setMaxLines(2);
			}
		}
	};

	/**
	 * Called only by the OK button; position is the constructor's value, returned unchanged so the
	 * caller can tell which item was edited.
	 */
	public interface TextListener {
		public void textChanged(String text, int position);
	}
}
