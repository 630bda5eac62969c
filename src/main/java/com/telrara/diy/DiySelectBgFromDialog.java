/*
 * A framed-less picker dialog that lets the user choose where the next DIY background comes from:
 * online, album or camera. It takes the hosting DiySelectBgActivity in onCreate, builds the views
 * in onCreateView, and sends each choice to that activity. It closes itself after any tap.
 */
package com.telrara.diy;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdetro.a.a_2;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.f;

public class DiySelectBgFromDialog extends DialogFragment implements
		View.OnClickListener {
	private static final String TAG = "DiySelectBgFromDialog";

	private DiySelectBgActivity mActivity;

	private LinearLayout mOnlineLayout;
	private LinearLayout mAlbumLayout;
	private LinearLayout mCameraLayout;

	/**
	 * Adds the dialog with a tag but no container, and uses commitAllowingStateLoss so it can open
	 * even after the activity saved its state.
	 */
	public static void launch(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		DiySelectBgFromDialog dialog = new DiySelectBgFromDialog();
		ft.add(dialog, TAG);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.b(this, "onCreate");
		// The cast requires the host to be a DiySelectBgActivity. onClick depends on this
		// reference.
		mActivity = (DiySelectBgActivity) getActivity();

		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DiySelectDialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.b(this, "onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(true);
		View layout = inflater.inflate(R.layout.dialog_diy_select_bg, container,
				false);
		initViews(layout);
		return layout;
	}

	@Override
	public void dismissAllowingStateLoss() {
		LogUtil.b(this, "dismissAllowingStateLoss");
		super.dismissAllowingStateLoss();
	}

	private void initViews(View layout) {
		LinearLayout outLayout = (LinearLayout) layout
				.findViewById(R.id.dialog_layout);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				outLayout.getLayoutParams());

		float density = f
				.b(mActivity);
		int screenWidth = f
				.c(mActivity);
		// Sets the width to the screen width minus 80 times density. For example, 1080 − 80×3.0 =
		// 840 pixels.
		layoutParams.width = screenWidth - (int) (80 * density);
		outLayout.setLayoutParams(layoutParams);

		mOnlineLayout = (LinearLayout) layout.findViewById(R.id.top_layout);
		mAlbumLayout = (LinearLayout) layout.findViewById(R.id.mid_layout);
		mCameraLayout = (LinearLayout) layout.findViewById(R.id.last_layout);

		mOnlineLayout.setOnClickListener(this);
		mAlbumLayout.setOnClickListener(this);
		mCameraLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Album and camera choices are recorded with the template bean's a() when a bean exists.
		switch (v.getId()) {
		case R.id.top_layout:
			LogUtil.b(this, "onClick", "cancel on clicked");
			DiySelectBgOnlineFragment.launch(mActivity);
			break;
		case R.id.mid_layout:
			if (mActivity != null) {
				mActivity.takeImgWithAlbum();
				if (mActivity != null && mActivity.mTemplateBean != null) {
					a_2.a("diy_album", new String[] { TAG,
							mActivity.mTemplateBean.a() });
				}
			}
			break;
		case R.id.last_layout:
			if (mActivity != null) {
				mActivity.takeImgWithCamera();
				if (mActivity != null && mActivity.mTemplateBean != null) {
					a_2.a("diy_camera", new String[] { TAG,
							mActivity.mTemplateBean.a() });
				}
			}
			break;
		default:
			break;
		}
		// Dismisses after every click, including ids it does not handle.
		getDialog().dismiss();
	}
}
