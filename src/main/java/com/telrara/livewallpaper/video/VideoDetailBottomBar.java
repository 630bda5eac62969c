/*
 * Bottom bar for a video detail screen that wires its share and like buttons to itself and answers
 * each tap with a short toast.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.R;

public class VideoDetailBottomBar extends LinearLayout implements View.OnClickListener {

	private View mShareView;
	private View mLikeView;
	private VideoBean mBean;

	public VideoDetailBottomBar(Context context) {
		super(context);
	}

	public VideoDetailBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoDetailBottomBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs after the child views from XML are inflated, so initView can find both buttons; if the
	 * bar is built in code with no children, findViewById returns null and setting the listeners
	 * throws.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	public void setBean(VideoBean bean){
		mBean = bean;
	}

	private void initView() {
		mShareView = findViewById(R.id.video_share_bt);
		mLikeView = findViewById(R.id.video_like_bt);
		mShareView.setOnClickListener(this);
		mLikeView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall to the default branch and do nothing.
		switch (v.getId()) {
		case R.id.video_share_bt:
			ToastUtil.showToast(getContext(), "video share");
			break;
		case R.id.video_like_bt:
			ToastUtil.showToast(getContext(), "video like");
			break;

		default:
			break;
		}
	}

	private static final String tag = VideoDetailBottomBar.class.getSimpleName();

}
