/*
 * Fills the common_dialog layout in one of two hosts: an AlertDialog shown at once (three-argument
 * constructor), or a view added to a caller's ViewGroup (four-argument constructor). Both
 * constructors hide every button and the agreement row, then show or hide the title and content by
 * their text. The caller then reveals only the buttons it needs through the setter methods, each
 * of which also sets that button's text and listener. Methods that use ad (dismiss, setCancelable,
 * setOnKeyListener, isShowing) depend on the first constructor, while dismissForParent only acts
 * after the second.
 */
package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpWebViewActivity;
import com.telrara.livewallpaper.R;

public class CommonDialog {
	private Context context;
	/**
	 * Assigned only by the three-argument constructor.
	 */
	private AlertDialog ad;
	private TextView titleView;
	private TextView contentView;
	private Button bt_commit;
	private Button bt_setwallpaper;
	private Button bt_cancel;
	private Button bt_cancel1;
	private ImageButton bt_diy;
	private LinearLayout layout_title;
	private Button bt_commit1;
	/**
	 * mParent and root are assigned only by the four-argument constructor and are what
	 * dismissForParent uses to detach the view.
	 */
	private ViewGroup mParent;
	private View root;
	
	private LinearLayout select_layout;
	private TextView select_tv;
	/**
	 * Becomes true once the user taps the agreement link and is never reset, so getSelectTag
	 * reports whether the link was ever opened.
	 */
	private boolean select_tag=false;

	public CommonDialog(final Context context, String title, String content) {
		this.context = context;

		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window gets the custom layout, so the findViewById calls
		// below search common_dialog.
		ad.show();
		Window window = ad.getWindow();// 得到对话框
		window.setContentView(R.layout.common_dialog); // 为窗口设置布局
		titleView = (TextView) window.findViewById(R.id.id_dialog_title);// 获得窗口中的文本框
		contentView = (TextView) window.findViewById(R.id.id_dialog_content);
		bt_commit = (Button) window.findViewById(R.id.id_dialog_commit);
		bt_setwallpaper = (Button) window.findViewById(R.id.id_dialog_setwallpaper);
		bt_cancel = (Button) window.findViewById(R.id.id_dialog_cancel);
		bt_cancel1 = (Button) window.findViewById(R.id.id_dialog_cancel_1);
		bt_diy = (ImageButton) window.findViewById(R.id.id_dialog_diy);
		layout_title = (LinearLayout) window
				.findViewById(R.id.custom_dialog_title_linear);
		bt_commit1 = (Button) window.findViewById(R.id.id_dialog_commit_1);

		// Every optional button starts hidden; each setter reveals only its own button, so unused
		// buttons stay out of the layout.
		bt_commit.setVisibility(View.GONE);
		bt_setwallpaper.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_cancel1.setVisibility(View.GONE);
		bt_commit1.setVisibility(View.GONE);
		bt_diy.setVisibility(View.GONE);
		
		select_layout=(LinearLayout) window.findViewById(R.id.select_layout);
		select_tv=(TextView) window.findViewById(R.id.select_tv);
		// setFlags replaces the whole flag set with the underline flag alone rather than adding it
		// to the existing flags.
		select_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		select_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is set before launching the web view that shows the bundled
				// user_protocol.html asset.
				select_tag=true;
				AwpWebViewActivity.launch(context, "file:///android_asset/user_protocol.html");
			}
		});
		select_layout.setVisibility(View.GONE);

		// Null and "" are treated alike: for example a title of "" hides both the title row and
		// its text view.
		if (title != null && !title.equals("")) {
			titleView.setText(title);
		} else {
			layout_title.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		}

		if (content != null && !content.equals("")) {
			contentView.setText(content);
		} else {
			contentView.setVisibility(View.GONE);
		}

	}
	
	public CommonDialog(final Context context, String title, String content,ViewGroup mParent) {
		this.context = context;
		this.mParent=mParent;
		LayoutInflater inflater=LayoutInflater.from(context);
		// Inflated without attaching, so that the single explicit addView below is the only link
		// to mParent and the same root can later be removed.
		root=inflater.inflate(R.layout.common_dialog, mParent, false);
		
		titleView = (TextView) root.findViewById(R.id.id_dialog_title);// 获得布局中的文本框
		contentView = (TextView) root.findViewById(R.id.id_dialog_content);
		bt_commit = (Button) root.findViewById(R.id.id_dialog_commit);
		bt_setwallpaper = (Button) root.findViewById(R.id.id_dialog_setwallpaper);
		bt_cancel = (Button) root.findViewById(R.id.id_dialog_cancel);
		bt_cancel1 = (Button) root.findViewById(R.id.id_dialog_cancel_1);
		bt_diy = (ImageButton) root.findViewById(R.id.id_dialog_diy);
		layout_title = (LinearLayout) root
				.findViewById(R.id.custom_dialog_title_linear);
		bt_commit1 = (Button) root.findViewById(R.id.id_dialog_commit_1);

		bt_commit.setVisibility(View.GONE);
		bt_setwallpaper.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_cancel1.setVisibility(View.GONE);
		bt_commit1.setVisibility(View.GONE);
		bt_diy.setVisibility(View.GONE);
		
		select_layout=(LinearLayout) root.findViewById(R.id.select_layout);
		select_tv=(TextView) root.findViewById(R.id.select_tv);
		select_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		select_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_tag=true;
				AwpWebViewActivity.launch(context, "file:///android_asset/user_protocol.html");
			}
		});
		select_layout.setVisibility(View.GONE);

		if (title != null && !title.equals("")) {
			titleView.setText(title);
		} else {
			layout_title.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
		}

		if (content != null && !content.equals("")) {
			contentView.setText(content);
		} else {
			contentView.setVisibility(View.GONE);
		}
		
		// Adding to the parent is the last step, so the view is fully set up before it appears.
		mParent.addView(root);
	}
	
	public void dismissForParent() {
	    // Both checks make this a no-op after the three-argument constructor, where mParent and
	    // root stay null.
	    if (mParent != null) {
	        if (root != null) {
	            mParent.removeView(root);
            }
        }
	}

	/**
	 * Each call makes the button visible, replaces its text and replaces any earlier listener.
	 */
	public void setPositiveButton(String text, android.view.View.OnClickListener l) {
		bt_commit.setVisibility(View.VISIBLE);
		bt_commit.setText(text);
		
		bt_commit.setOnClickListener(l);
	}

	public void setSetWallpaperButton(String text, android.view.View.OnClickListener l) {
		bt_setwallpaper.setVisibility(View.VISIBLE);
		bt_setwallpaper.setText(text);
		
		bt_setwallpaper.setOnClickListener(l);
	}

	public void setNegativeButton(String text, android.view.View.OnClickListener l) {
		bt_cancel.setVisibility(View.VISIBLE);
		bt_cancel.setText(text);
		bt_cancel.setOnClickListener(l);
	}
	
	public void setNegative1Button(String text, android.view.View.OnClickListener l) {
		bt_cancel1.setVisibility(View.VISIBLE);
		bt_cancel1.setText(text);
		bt_cancel1.setOnClickListener(l);
	}

	public void setDiyButton(android.view.View.OnClickListener l) {
		bt_diy.setVisibility(View.VISIBLE);
		bt_diy.setOnClickListener(l);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
		ad.setOnKeyListener(keyListener);
	}

	/**
	 * Closes only the AlertDialog host; a view added to a parent is removed by dismissForParent.
	 */
	public void dismiss() {
		ad.dismiss();
	}

	public void setCancelable(boolean b) {
		ad.setCancelable(b);
	}
	
	
	public void setPositiveButton1(String text, android.view.View.OnClickListener l) {
		bt_commit1.setVisibility(View.VISIBLE);
		bt_commit1.setText(text);
		bt_commit1.setOnClickListener(l);
	}
	
	/**
	 * The agreement row starts hidden in both constructors and is shown only through this call.
	 */
	public void setSelectLayoutVisiable(){
		select_layout.setVisibility(View.VISIBLE);
	}
	
	public boolean getSelectTag(){
		return select_tag;
	}
	
	public boolean isShowing(){
		return ad.isShowing();
	}
	
}
