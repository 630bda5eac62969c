/*
 * A full-screen dialog that cannot be cancelled and hosts the guide pages in a CustomViewPager fed
 * by GuideFragmentAdapter, with a CirclePageIndicator bound to the pager. Each page calls click(),
 * which moves one page on, or dismisses on the last page. dismiss first notifies the
 * GuideFinishListener set by the caller, then closes with state loss allowed. launch adds the
 * dialog by tag through commitAllowingStateLoss, so it can run after the activity has saved its
 * state.
 */
package com.telrara.guide;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telrara.dialog.BaseDialogFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;

public class GuideFragment extends BaseDialogFragment {

	private static final String TAG = "GuideFragment";
	
	private Activity mActivity;
	private View mRootView;
	CustomViewPager mPager;
	PageIndicator mIndicator;
	/**
	 * Updated only by onPageSelected; it stays 0 until the first page change.
	 */
	private int position;

	public static GuideFragment launch(FragmentActivity activity) {

		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		GuideFragment mf = new GuideFragment();
		// Added without a container, so the fragment shows as a dialog window.
		ft.add(mf, TAG);
		ft.commitAllowingStateLoss();
		return mf;
	}
	
	/**
	 * Pref keys that FinishGuidePager clears after starting the bundled download.
	 */
	public static final String KEY_GUIDE_APP_URL = "splash_appUrl";
	public static final String KEY_GUIDE_APP_NAME = "splash_appName";
	public static final String KEY_GUIDE_APP_ID = "splash_appId";
	
	GuideFragmentAdapter mAdapter;
	
	private GuideFinishListener listener;
	
	public void setGuideFinishListener(GuideFinishListener listener){
		this.listener = listener;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		// Back presses cannot close the guide; only dismiss through click ends it.
		setCancelable(false);
		LogUtil.e(TAG, "onCreate");
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs the fragment to be shown as a dialog, because getDialog() is used directly.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

		mRootView = inflater.inflate(R.layout.guide_circles, container, false);

		initAdapater();

		LogUtil.e(TAG, "onCreateView");

		return mRootView;
	}

	private void initAdapater() {
		mAdapter = new GuideFragmentAdapter(getChildFragmentManager());
		mPager = (CustomViewPager) mRootView.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// The pager takes its page count from the adapter's help count.
		mPager.setPageCount(mAdapter.getHelpCount());
		mIndicator = (CirclePageIndicator) mRootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnLastPageListener(new OnLastPageListener() {

			@Override
			public void onLastPage() {
				LogUtil.e(this, "onLastPage", "----------------> onLastPage");
			}
		});
		// position follows page selections reported through the indicator.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				position = index;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume");

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// State is saved only when SdkUtil.lower(HONEYCOMB_MR1) is true; otherwise no fragment
		// state is written.
		if (SdkUtil.lower(Build.VERSION_CODES.HONEYCOMB_MR1)) {
			super.onSaveInstanceState(outState);
		}
	}
	
	public void click(){
		LogUtil.e(this, "click", "-----------------> position = " + position + ", mAdapter.getCount() = " + mAdapter.getCount());
		
		// With two pages, position 1 dismisses and position 0 moves the indicator to page 1.
		if (position == mAdapter.getHelpCount() - 1) {
			dismiss();
		} else {
			mIndicator.setCurrentItem(mPager.getCurrentItem() + 1);
		}
	}
	
	public interface GuideFinishListener {
		public void finish();
	}
	
	@Override
	public void dismiss() {
		LogUtil.i(this, "dismiss");
		// The listener runs before the dialog closes.
		if(listener != null){
			listener.finish();
		}
		// Allowing state loss keeps a dismiss after onSaveInstanceState from throwing.
		super.dismissAllowingStateLoss();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i(this,"onDestroy");
		super.onDestroy();
	}
}
