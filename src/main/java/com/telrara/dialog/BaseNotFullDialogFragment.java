/*
 * Frameless dialog fragment that inflates a shared layout with a title, content text and two
 * buttons, and keeps those views in public fields for subclasses. onCreateView finds the views
 * first, then calls the setViewContent hook so a subclass can fill them in before the view is
 * returned. Both buttons report to onClick, which a subclass overrides to act on the clicked
 * view's id.
 */
package com.telrara.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

/**
 * UI 非全屏对话框基类
 */
public class BaseNotFullDialogFragment extends DialogFragment implements
		View.OnClickListener {
	
	public TextView mTitleTv;
	public TextView mContentTv;
	public Button mLeftBtn;
	public Button mRightBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		// The style has to be set here, before onCreateDialog builds the dialog, or the no-frame
		// style would not reach it.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.shareActivity);
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.i(this,"onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}
	
	/**
	 * fragment ui 初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container because the DialogFragment places the returned
		// view in its dialog itself.
		View dialogView = inflater.inflate(R.layout.common_not_full_dialog_fragment, container, false);
		// initViews must run before setViewContent, or the public view fields would still be null
		// when a subclass writes to them.
		initViews(dialogView);
		
		setViewContent();
		return dialogView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this, "onResume");
	}

	@Override
	public void onPause() {
		LogUtil.i(this, "onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		super.onDestroy();
	}

	/**
	 * fragment Views初始化
	 */
	private void initViews(View dialogView) {
		mTitleTv = (TextView) dialogView.findViewById(R.id.id_dialog_title);
		mContentTv = (TextView) dialogView.findViewById(R.id.id_dialog_content);
		mLeftBtn = (Button) dialogView.findViewById(R.id.id_dialog_left_btn);
		mRightBtn = (Button) dialogView.findViewById(R.id.id_dialog_right_btn);
		
		// Both buttons share this fragment as listener, so one onClick override in a subclass
		// handles both.
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		
	}

	/**
	 * fragment 设置Views各项参数，由子类实现
	 */
	public void setViewContent() {
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

}
