/*
 * GeneralDialog variant that makes the dialog_content_view_more_widther_layout container visible
 * and inflates the customdialog_progress layout into it. It then drives the TelraraProgressbar
 * found there. The message is set only when it is not null, and the initial progress is applied in
 * the constructor.
 */
package com.telrara.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.R;

/**
 * Progress variant: the message above a horizontal bar that shows its percentage.
 */
class ProgressDialog extends GeneralDialog {

	private TelraraProgressbar progressBar;

	public ProgressDialog(Context context, CharSequence message, int progress) {
		super(context);
		LinearLayout contentLinearLayout = (LinearLayout) window
				.findViewById(R.id.dialog_content_view_more_widther_layout);
		contentLinearLayout.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentLinearLayout.addView(inflater.inflate(R.layout.customdialog_progress, null));
		// Looked up after addView, because the bar exists in the window only once the progress
		// layout has been attached.
		progressBar = (TelraraProgressbar) window.findViewById(R.id.customdialog_progress_bar);

		if (message != null) {
			setMessage(message);
		}
		setProgressBarValue(progress);
	}

	public void setProgressBarValue(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressBarProgressMax(int max) {
		progressBar.setMax(max);
	}
}
