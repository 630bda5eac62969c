/*
 * Shows a translucent guide picture for one DIY template type and tells a listener when its start
 * button is tapped. launch packs the position and template type into arguments but hands the
 * listener straight to the fragment. onCreate reads the arguments back and fetches screen width
 * and density, which initViews uses to size the guide image. Start dismisses the dialog, stores a
 * "DiyGuideChecked" flag plus the type through a_2, and passes the position to the listener. The
 * listener lives only in a field, so a fragment the system recreates has none, and start then only
 * dismisses and stores the flag.
 */
package com.telrara.diy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.e.a_2;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.f;

public class DiyGuideDialog extends DialogFragment implements View.OnClickListener {

	private static final String TAG = "DiyGuideDialog";
	/**
	 * 651 and 855 are used only as a ratio: height over width is about 1.313.
	 */
	private static final float GUIDE_IMG_WIDTH = 651f;
	private static final float GUIDE_IMG_HEIGHT = 855f;

	/**
	 * A margin in dp on each side, turned into pixels with mDensity.
	 */
	private static final int GUIDE_MARGIN = 20;
	private int mScreenWidth;
	private RelativeLayout mGuideLayout;
	private float mDensity;
	private AwpHomeActivity mActivity;
	private Button mStartBtn;
	/**
	 * Stays -1 when there are no arguments, and is then passed to the listener unchanged.
	 */
	private int mPosition = -1;
	private DiyGuideListener mListener;
	private ImageView mImgView;
	private int mTemplateType = -1;

	public static void launch(FragmentActivity activity, int position, int templateType, DiyGuideListener listener) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		DiyGuideDialog newFragment = new DiyGuideDialog();
		newFragment.initListener(listener);
		Bundle bundle = new Bundle();
		bundle.putInt("Position", position);
		bundle.putInt("TemplateType", templateType);
		newFragment.setArguments(bundle);
		ft.add(newFragment, TAG);
		ft.commitAllowingStateLoss();
	}

	public void initListener(DiyGuideListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.b(this, "onCreate");

		mActivity = (AwpHomeActivity) getActivity();
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPosition = bundle.getInt("Position");
			mTemplateType = bundle.getInt("TemplateType");
		}

		initParams();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogUtil.b(this, "onCreateDialog");
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fully transparent window background, so only the guide layout shows over the
		// translucent theme.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		View contentView = inflater.inflate(R.layout.awp_dialog_diy_guide, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onStop() {
		LogUtil.b(this, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		LogUtil.b(this, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.b(this, "onDetach");
		super.onDetach();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		LogUtil.b(this, "onDismiss");
		super.onDismiss(dialog);
	}

	@Override
	public void dismiss() {
		LogUtil.b(this, "dismiss");
		super.dismissAllowingStateLoss();
	}

	@Override
	public void dismissAllowingStateLoss() {
		LogUtil.b(this, "dismissAllowingStateLoss");
		super.dismissAllowingStateLoss();
	}

	private void initParams() {
		mScreenWidth = f.c(mActivity);
		mDensity = f.b(mActivity);
	}

	private void initViews(View contentView) {
		// Worked example: width 1080 and density 3 give 1080 - (int)(20*3*2) = 960. Then (int)(960
		// * 855/651) = (int)1260.8 = 1260 for the height.
		int destGuideImgWidth = mScreenWidth - (int) (GUIDE_MARGIN * mDensity * 2);
		float scale = GUIDE_IMG_HEIGHT / GUIDE_IMG_WIDTH;
		int destGuideImgHeight = (int) (destGuideImgWidth * scale);
		LogUtil
				.d(this, "initViews", "imgWidth = " + destGuideImgWidth + ", imgHeight = "
						+ destGuideImgHeight);

		// The layout and the image get the same size and are both centred, so the picture fills
		// the guide area.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(destGuideImgWidth, destGuideImgHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGuideLayout = (RelativeLayout) contentView.findViewById(R.id.diy_guide_dialog_guide_layout);
		mGuideLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(destGuideImgWidth, destGuideImgHeight);
		imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImgView = (ImageView) contentView.findViewById(R.id.diy_guide_dialog_guide_img);
		mImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImgView.setLayoutParams(imgParams);

		// 1: multiple static, 2: single static, 3: single live
		switch (mTemplateType) {
		// Any other type, including the default -1, leaves the image with no background.
		case 3:
			mImgView.setBackgroundResource(R.drawable.awp_diy_guide_single_photo);
			break;
		case 2:
			mImgView.setBackgroundResource(R.drawable.awp_diy_guide_multi_photo);
			break;
		case 1:
			mImgView.setBackgroundResource(R.drawable.awp_diy_guide_muticolor);
			break;
		}

		mStartBtn = (Button) contentView.findViewById(R.id.awp_diy_guide_dialog_start_btn);
		mStartBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awp_diy_guide_dialog_start_btn:
			LogUtil.b(this, "onClick", "startBtn on clicked");
			// Dismissal comes before the flag and callback. The flag key is built per type, so
			// type 2 stores "DiyGuideChecked2".
			getDialog().dismiss();
			a_2.a().b(mActivity, "DiyGuideChecked" + mTemplateType, true);
			if (mListener != null) {
				mListener.onStartClick(mPosition);
			}
			break;
		}
	}

	public interface DiyGuideListener {
		public void onStartClick(int position);
	}

}
