/*
 * Turns the general dialog into a loading dialog: the constructor inflates a loading layout into
 * the content area and sets its text. Titles go to the message view through setOtherTitle,
 * messages replace the loading text, and the positive button becomes the loading layout's own
 * cancel button, wired to the shared handler. Negative and neutral buttons, custom content and
 * button margins are not supported; those calls only log a warning and return this.
 */
package com.telrara.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

class LoadingDialog extends GeneralDialog {

	/**
	 * The superclass constructor runs first, so window and context exist before the loading view
	 * is built.
	 */
	public LoadingDialog(Context context, CharSequence message) {
		super(context);
		showLoadingDialog(message);
	}

	private void showLoadingDialog(CharSequence message) {
		LinearLayout contentLinearLayout = (LinearLayout) window
				.findViewById(R.id.dialog_content_view_more_widther_layout);
		contentLinearLayout.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadingView = inflater.inflate(
				R.layout.customdialog_loading, null);
		contentLinearLayout.addView(loadingView);

		setLoadingText(message);
	}

	/**
	 * Only ever called with true in this class; false would hide the button instead.
	 */
	private Button setLoadingDialogCancelBn(boolean isVadlid) {
		Button button = (Button) window.findViewById(R.id.customdialog_loading_cancel);
		if (isVadlid) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(mButtonHandler);
		}else {
			button.setVisibility(View.GONE);
		}
		return button;
	}

	private void setLoadingText(CharSequence message) {
		TextView loadingTv = (TextView) window.findViewById(R.id.customdialog_loading_text);
		loadingTv.setText(message);
	}
	
	private void setLoadingText(int resId) {
		setLoadingText(context.getString(resId));
	}

	@Override
	public GeneralDialog setTitle(int resId) {
		// Calls the overridden setTitle(CharSequence), so resource titles also end up in the
		// message view.
		setTitle(context.getString(resId));
		return this;
	}

	@Override
	public IGeneralMethod setTitle(CharSequence title) {
		super.setOtherTitle(title);
		return this;
	}

	@Override
	public IGeneralMethod setMessage(int resId) {
		setLoadingText(resId);
		return this;
	}

	@Override
	public IGeneralMethod setMessage(CharSequence message) {
		setLoadingText(message);
		return this;
	}

	@Override
	public IGeneralMethod setPositiveButton(int resId) {
		return setPositiveButton(context.getString(resId));
	}

	@Override
	public IGeneralMethod setPositiveButton(CharSequence text) {
		// Storing the cancel button in the inherited field lets getPositiveButton and
		// setPositiveButtonSelected act on it; GeneralDialog's button counter and row layout are
		// not used.
		positiveButton = setLoadingDialogCancelBn(true);
		positiveButton.setText(text);
		return this;
	}

	@Override
	public IGeneralMethod setNegativeButton(int resId) {
		LogUtil.w(this, "setNegativeButton", "it don't support this way");
		return this;
	}

	@Override
	public IGeneralMethod setNegativeButton(CharSequence text) {
		LogUtil.w(this, "setNegativeButton", "it don't support this way");
		return this;
	}

	@Override
	public IGeneralMethod setNeutralButton(int resId) {
		LogUtil.w(this, "setNeutralButton", "it don't support this way");
		return this;
	}

	@Override
	public IGeneralMethod setNeutralButton(CharSequence text) {
		LogUtil.w(this, "setNeutralButton", "it don't support this way");
		return this;
	}

	@Override
	public IGeneralMethod setContentView(View view, int left, int top, int right, int bottom) {
		LogUtil.w(this, "setContentView", "it don't support this way");
		return this;
	}
	
	@Override
	public IGeneralMethod setButtonParentViewMargin(int left, int top, int right, int bottom) {
		LogUtil.w(this, "setButtonParentViewMargin", "it don't support this way");
		return this;
	}
}
