/*
 * Long-text variant of the message dialog: it shows an AlertDialog at once, puts
 * common_long_dialog into its window, and shows or hides the title and content by their text. The
 * commit and cancel buttons start hidden and are revealed, with text and listener, by their
 * setters. The second commit button is not hidden here, so its starting visibility comes from the
 * layout. dismiss, setCancelable, setOnKeyListener and isShowing pass straight to the wrapped
 * AlertDialog.
 */
package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

public class CommonLongDialog {
	private Context context;
	private AlertDialog ad;
	private TextView titleView;
	private TextView contentView;
	private Button bt_commit;
	private Button bt_cancel;
	private LinearLayout layout_title;
	private Button bt_commit1;

	public CommonLongDialog(Context context, String title, String content) {
		this.context = context;

		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window gets the custom layout, so the findViewById calls
		// below search common_long_dialog.
		ad.show();
		Window window = ad.getWindow();// 得到对话框
		window.setContentView(R.layout.common_long_dialog); // 为窗口设置布局
		titleView = (TextView) window.findViewById(R.id.id_dialog_title);// 获得窗口中的文本框
		contentView = (TextView) window.findViewById(R.id.id_dialog_content);
		bt_commit = (Button) window.findViewById(R.id.id_dialog_commit);
		bt_cancel = (Button) window.findViewById(R.id.id_dialog_cancel);
		layout_title = (LinearLayout) window
				.findViewById(R.id.custom_dialog_title_linear);
		bt_commit1 = (Button) window.findViewById(R.id.id_dialog_commit_1);

		// Only these two buttons are hidden at start; each appears again only through its setter.
		bt_commit.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);

		// Null and "" are treated alike: an empty title hides both the title row and the text
		// view.
		if (title != null && !title.equals(""))
			titleView.setText(title);
		else {
			layout_title.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		}

		if (content != null && !content.equals(""))
			contentView.setText(content);
		else
			contentView.setVisibility(View.GONE);
	}

	public void setPositiveButton(String text,
			android.view.View.OnClickListener l) {
		bt_commit.setVisibility(View.VISIBLE);
		bt_commit.setText(text);
		bt_commit.setOnClickListener(l);
	}

	public void setNegativeButton(String text,
			android.view.View.OnClickListener l) {
		bt_cancel.setVisibility(View.VISIBLE);
		bt_cancel.setText(text);
		bt_cancel.setOnClickListener(l);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
		ad.setOnKeyListener(keyListener);
	}

	public void dismiss() {
		ad.dismiss();
	}

	public void setCancelable(boolean b) {
		ad.setCancelable(b);
	}

	/**
	 * Makes the second commit button visible and replaces its text and listener, like the other
	 * button setters.
	 */
	public void setPositiveButton1(String text,
			android.view.View.OnClickListener l) {
		bt_commit1.setVisibility(View.VISIBLE);
		bt_commit1.setText(text);
		bt_commit1.setOnClickListener(l);
	}

	public boolean isShowing() {
		return ad.isShowing();
	}
}
