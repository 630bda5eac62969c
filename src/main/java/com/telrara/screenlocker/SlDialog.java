/*
 * Builds a dialog-like panel from the common_dialog layout and adds it straight into a given
 * parent ViewGroup, not into a separate window. All buttons and the underlined select option start
 * hidden; each setter makes its button visible and sets its text and listener. dismiss takes the
 * panel back out of the parent. Tapping the select text raises a flag that callers read through
 * getSelectTag.
 */
package com.telrara.screenlocker;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

public class SlDialog {

	private TextView titleView;
	private TextView contentView;
	private Button bt_commit;
	private Button bt_setwallpaper;
	private Button bt_cancel;
	private Button bt_cancel1;
	private Button bt_commit1;
	private ImageButton bt_diy;
	private LinearLayout layout_title;
	private View root;
	private TextView select_tv;
	private LinearLayout select_layout;
	/**
	 * Becomes true on the first tap of select_tv and is never set back to false here.
	 */
	private boolean select_tag = false;
	private ViewGroup mParent;

	public SlDialog(ViewGroup parent, String title, String content) {
		this.mParent = parent;
		// Inflated with attachToRoot false so that layout params come from the parent; the panel
		// is added to the parent at the end of the constructor.
		root = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_dialog, parent, false);
		titleView = (TextView) root.findViewById(R.id.id_dialog_title);
		contentView = (TextView) root.findViewById(R.id.id_dialog_content);
		bt_commit = (Button) root.findViewById(R.id.id_dialog_commit);
		bt_setwallpaper = (Button) root.findViewById(R.id.id_dialog_setwallpaper);
		bt_cancel = (Button) root.findViewById(R.id.id_dialog_cancel);
		bt_cancel1 = (Button) root.findViewById(R.id.id_dialog_cancel_1);
		bt_diy = (ImageButton) root.findViewById(R.id.id_dialog_diy);
		layout_title = (LinearLayout) root.findViewById(R.id.custom_dialog_title_linear);
		bt_commit1 = (Button) root.findViewById(R.id.id_dialog_commit_1);
		// Every button starts hidden and stays hidden unless its setter is called.
		bt_commit.setVisibility(View.GONE);
		bt_setwallpaper.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_cancel1.setVisibility(View.GONE);
		bt_commit1.setVisibility(View.GONE);
		bt_diy.setVisibility(View.GONE);
		select_layout = (LinearLayout) root.findViewById(R.id.select_layout);
		select_tv = (TextView) root.findViewById(R.id.select_tv);
		select_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		select_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select_tag = true;
			}
		});
		select_layout.setVisibility(View.GONE);

		// A null or empty title hides both the title text and its row; a null or empty content
		// hides the content text.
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
		// Adding the panel to the parent is what makes it appear, so it shows as soon as it is
		// constructed.
		parent.addView(root);
	}

	public void setPositiveButton(String commit_text, View.OnClickListener commit_listener) {
		bt_commit.setVisibility(View.VISIBLE);
		bt_commit.setText(commit_text);
		bt_commit.setOnClickListener(commit_listener);
	}

	public void setSetWallpaperButton(String setWallpaper_text, View.OnClickListener setwallpaper_listener) {
		bt_setwallpaper.setVisibility(View.VISIBLE);
		bt_setwallpaper.setText(setWallpaper_text);
		bt_setwallpaper.setOnClickListener(setwallpaper_listener);
	}

	public void setNegativeButton(String cancel_text, View.OnClickListener cancel_listener) {
		bt_cancel.setVisibility(View.VISIBLE);
		bt_cancel.setText(cancel_text);
		bt_cancel.setOnClickListener(cancel_listener);
	}

	public void setNegative1Button(String cancel_text, View.OnClickListener cancel_listener) {
		bt_cancel1.setVisibility(View.VISIBLE);
		bt_cancel1.setText(cancel_text);
		bt_cancel1.setOnClickListener(cancel_listener);
	}

	public void setDiyButton(View.OnClickListener setdiy_listener) {
		bt_diy.setVisibility(View.VISIBLE);
		bt_diy.setOnClickListener(setdiy_listener);
	}

	public void dismiss() {
		// Only detaches the panel; the object keeps its views, so calling this more than once just
		// repeats the removal.
		if (mParent != null && root != null)
			mParent.removeView(root);
	}

	public void setPositiveButton1(String commit_text, View.OnClickListener commit_listener) {
		bt_commit1.setVisibility(View.VISIBLE);
		bt_commit1.setText(commit_text);
		bt_commit1.setOnClickListener(commit_listener);
	}

	public void setSelectLayoutVisiable() {
		select_layout.setVisibility(View.VISIBLE);
	}

	public boolean getSelectTag() {
		return select_tag;
	}
}
