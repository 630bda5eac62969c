/*
 * Builds a custom dialog on the window, context, dialog and button fields it inherits from
 * AbstractDialogMessageSend. Each setter looks up a view in the dialog window, fills it and makes
 * it visible, and the setters return this so calls can be chained. Blank or whitespace-only text
 * leaves the title or message area as the layout left it. The three text button setters share a
 * counter that decides the button row's gravity, and the third call splits the dialog width evenly
 * among the buttons, so the order and number of these calls matter.
 */
package com.telrara.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;

class GeneralDialog extends AbstractDialogMessageSend implements
		IGeneralMethod {

	/**
	 * Raised by every text button setter and never reset or lowered, so calling the same setter
	 * twice counts as two buttons.
	 */
	private int showButtonCount = 0;

	private DialogInterface.OnCancelListener onCancelListener;

	public GeneralDialog(Context context) {
		super(context);
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		// The listener is kept and also handed to the inherited dialog at once, so it takes effect
		// without any later call.
		this.onCancelListener = onCancelListener;
		ad.setOnCancelListener(this.onCancelListener);
	}

	@Override
	public GeneralDialog setTitle(int resId) {
		// The cast holds because setTitle(CharSequence) returns this, which is a GeneralDialog.
		return (GeneralDialog) setTitle(context.getString(resId));
	}

	@Override
	public IGeneralMethod setTitle(CharSequence title) {
		LinearLayout title_ll = (LinearLayout) window
				.findViewById(R.id.custom_dialog_title_linear);
		if (!title.toString().trim().equalsIgnoreCase("")) {
			title_ll.setVisibility(View.VISIBLE);
			TextView title_tv = (TextView) window
					.findViewById(R.id.id_dialog_title);
			title_tv.setText(title);
		}
		return this;
	}

	/**
	 * Unlike setTitle, this writes into the message view and caps its height at 200 dp;
	 * LoadingDialog routes its titles here.
	 */
	public GeneralDialog setOtherTitle(CharSequence title) {
		if (!title.toString().trim().equalsIgnoreCase("")) {
			TextView contentView = (TextView) window
					.findViewById(R.id.id_dialog_content);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(title);
			contentView.setMaxHeight(DeviceUtil.dp2px(context, 200));
		}
		return this;
	}

	@Override
	public IGeneralMethod setMessage(int resId) {
		return setMessage(context.getString(resId));
	}

	@Override
	public IGeneralMethod setMessage(CharSequence message) {
		if (!message.toString().trim().equalsIgnoreCase("")) {
			TextView contentView = (TextView) window
					.findViewById(R.id.id_dialog_content);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(message);
			contentView.setMaxHeight(DeviceUtil.dp2px(context, 200));
		}
		return this;
	}

	/**
	 * Gives the message a fixed height of two fifths of the screen height, 20 dp side margins, 15
	 * sp text and touch scrolling; on a 1920 px tall screen the view is 768 px high, and at
	 * density 3.0 each margin is 60 px. Passing false does nothing and doesn't undo an earlier
	 * call.
	 */
	public void setMessageScrollViewEable(boolean enable) {
		if (enable) {
			TextView contentView = (TextView) window.findViewById(R.id.id_dialog_content);
			if (contentView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DeviceUtil.getDisplayMetrics(context).heightPixels * 2 / 5);
				//margin 20
				params.leftMargin = params.rightMargin = (int)(20 * context.getResources().getDisplayMetrics().density + 0.5f);
				contentView.setLayoutParams(params);
				contentView.setTextSize(15);
				contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		}
	}

	@Override
	public IGeneralMethod setPositiveButton(int resId) {
		return setPositiveButton(context.getString(resId));
	}

	@Override
	public IGeneralMethod setPositiveButton(CharSequence text) {
		Button positiveButton = getButton(ButtonType.PositiveButton);
		// The counter is raised before setButton, so the first button call passes 1, the second 2
		// and the third 3.
		showButtonCount++;
		setButton(text, positiveButton, showButtonCount);
		return this;
	}

	@Override
	public IGeneralMethod setNegativeButton(int resId) {
		return setNegativeButton(context.getString(resId));
	}

	@Override
	public IGeneralMethod setNegativeButton(CharSequence text) {
		Button negativeButton = getButton(ButtonType.NegativeButton);
		showButtonCount++;
		setButton(text, negativeButton, showButtonCount);
		return this;
	}

	@Override
	public IGeneralMethod setNeutralButton(int resId) {
		return setNeutralButton(context.getString(resId));
	}

	@Override
	public IGeneralMethod setNeutralButton(CharSequence text) {
		Button neutralButton = getButton(ButtonType.NeutralButton);
		showButtonCount++;
		setButton(text, neutralButton, showButtonCount);
		return this;
	}

	@Override
	public IGeneralMethod setContentView(View view, int left, int top, int right, int bottom) {
		LinearLayout contentLinearLayout = (LinearLayout) window
				.findViewById(R.id.dialog_content_view_more_widther_layout);
		contentLinearLayout.setPadding(DeviceUtil.dp2px(context, left),
				DeviceUtil.dp2px(context, top),
				DeviceUtil.dp2px(context, right),
				DeviceUtil.dp2px(context, bottom));
		contentLinearLayout.setVisibility(View.VISIBLE);
		contentLinearLayout.addView(view);
		return this;
	}

	@Override
	public IGeneralMethod setButtonParentViewMargin(int left, int top, int right, int bottom) {
		RelativeLayout dialogButtonLayout = (RelativeLayout) window
				.findViewById(R.id.dialog_button_layout);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(DeviceUtil.dp2px(context, left),
				DeviceUtil.dp2px(context, top), 
				DeviceUtil.dp2px(context, right), 
				DeviceUtil.dp2px(context, bottom));
		dialogButtonLayout.setLayoutParams(buttonLayoutParams);
		return this;
	}
	
	/**
	 * Besides finding the button, this shows the whole button row and stores the button in the
	 * matching inherited field, which the getters, the selected setters and the three-button width
	 * step read later.
	 */
	private Button getButton(ButtonType buttonType) {
		Button rtnBtn = null;

		RelativeLayout dialogButtonLayout = (RelativeLayout) window.findViewById(R.id.dialog_button_layout);
		dialogButtonLayout.setVisibility(View.VISIBLE);

		if (buttonType == ButtonType.PositiveButton) {
			positiveButton = (Button) window.findViewById(R.id.id_dialog_commit);
			rtnBtn = positiveButton;
		} else if (buttonType == ButtonType.NegativeButton) {
			// 取消
			negativeButton = (Button) window.findViewById(R.id.id_dialog_cancel);
			rtnBtn = negativeButton;
		} else {
			// 中间
			neutralButton = (Button) window.findViewById(R.id.id_dialog_mid);
			rtnBtn = neutralButton;
		}

		return rtnBtn;
	}

	private void setButton(CharSequence text, Button buttonBn,
			int showButtonCount) {
		// The button is shown and wired to the shared handler even for blank text; only its text
		// and the row layout are skipped then.
		buttonBn.setVisibility(View.VISIBLE);
		buttonBn.setOnClickListener(mButtonHandler);
		if (!text.toString().trim().equalsIgnoreCase("")) {
			buttonBn.setText(text);
			RelativeLayout button_layout = (RelativeLayout) window
					.findViewById(R.id.dialog_button_layout);
			// With one shown button the row is centred; with two or three it is aligned left.
			if (showButtonCount == 2) {
				button_layout.setGravity(Gravity.LEFT);
				return;
			}
			if (showButtonCount == 3) {
				button_layout.setGravity(Gravity.LEFT);
				LinearLayout content_ll = (LinearLayout) window
						.findViewById(R.id.custom_dialog_alyout);
				// Each of three buttons gets a third of the dialog width after two 20 dp margins:
				// with a 900 px layout width at density 3.0 that is (900 - 60 - 60) / 3 = 260 px.
				// All three button fields are read, so each must already be set by getButton or a
				// Button setter.
				int margin_width = DeviceUtil.dp2px(context, 20);
				int dialog_width = content_ll.getLayoutParams().width;
				int btn_width = (int) ((dialog_width - margin_width - margin_width) / 3.0);
				neutralButton.getLayoutParams().width = btn_width;
				negativeButton.getLayoutParams().width = btn_width;
				positiveButton.getLayoutParams().width = btn_width;
				return;
			}
			button_layout.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void setNegativeButton(Button negativeButton) {
		// Replaces the stored button without touching the layout or its click handler.
		this.negativeButton = negativeButton;
	}

	@Override
	public void setButtonWidth(int width) {
		// The width is in dp, and both the positive and the negative button must already be set.
		positiveButton.getLayoutParams().width = DeviceUtil.dp2px(context, width);
		negativeButton.getLayoutParams().width = DeviceUtil.dp2px(context, width);
	}

	@Override
	public void setPositiveButton(Button positiveButton) {
		this.positiveButton = positiveButton;
	}

	@Override
	public void setNeutralButton(Button neutralButton) {
		this.neutralButton = neutralButton;
	}

	@Override
	public void setNegativeButtonSelected(boolean enable) {
		// A missing button is logged instead of throwing.
		if (negativeButton != null) {
			negativeButton.setSelected(enable);
		} else {
			LogUtil.e(this, "negative button is null");
		}
	}

	@Override
	public void setPositiveButtonSelected(boolean enable) {
		if (positiveButton != null) {
			positiveButton.setSelected(enable);
		} else {
			LogUtil.e(this, "positive button is null");
		}
	}

	@Override
	public void setNeutralButtonSelected(boolean enable) {
		if (neutralButton != null) {
			neutralButton.setSelected(enable);
		} else {
			LogUtil.e(this, "neutral button is null");
		}
	}

	@Override
	public Button getPositiveButton() {
		return positiveButton;
	}

	@Override
	public Button getNegativeButton() {
		return negativeButton;
	}

	@Override
	public Button getNeutralButton() {
		return neutralButton;
	}

	@Override
	public void setButton(int whichButton, DialogInterface.OnClickListener listener, Message msg) {
		super.setButton(whichButton, listener, msg);
	}
}
