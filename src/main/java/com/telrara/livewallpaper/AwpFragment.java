/*
 * Base fragment that logs lifecycle steps, reports page start and end to analytics under
 * getClassName, and offers grid-sizing helpers built from three public size fields. Subclasses set
 * mImageThumbSize, mSpacingSize and mPaddingSize before calling getNumColumns or getColumnWidth.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class AwpFragment extends Fragment {
	private String myTag = "";
	public int mSpacingSize;
	public int mPaddingSize;
	public int mImageThumbSize;

	public String getMyTag() {
		return myTag;
	}

	public void setMyTag(String myTag) {
		this.myTag = myTag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		// Options-menu callbacks are requested only on devices that VersionUtil.isMeizu accepts.
		if (VersionUtil.isMeizu(getActivity())) {
			setHasOptionsMenu(true);
			VersionUtil.fitMeizuOnCreate(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this, "onResume");
		// Page start here pairs with page end in onPause, both keyed by getClassName, so it must
		// return the same string each time.
		MobclickAgent.onPageStart(getClassName());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(this, "onPause");
		MobclickAgent.onPageEnd(getClassName());
	}

	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		super.onDestroy();
	}

	/**
	 * 此方法必须重写，返回这个类的名字.
	 */
	public abstract String getClassName();

	public boolean eventPage() {
		return true;
	}

	/**
	 * 根据分栏的数据来计算
	 */
	public int getNumColumns(FragmentActivity activity) {
		// Example: display width 1080 with sizes 200, 10 and 10 gives floor(1080 / 220) = 4
		// columns; the three sizes must not sum to zero.
		return (int) Math.floor(DeviceUtil.getDisplayW(activity) / (mImageThumbSize + mSpacingSize + mPaddingSize));
	}

	/**
	 * 根据数据来计算每一栏的宽度
	 */
	public int getColumnWidth(FragmentActivity activity, int num) {
		// Example: width 1080, num 4, spacing 10 and padding 10 give 270 - 20 = 250; num must not
		// be zero.
		return DeviceUtil.getDisplayW(activity) / num - mSpacingSize - mPaddingSize;
	}

	/**
	 * The page addresses this page reports to IxdetroAnalysis, for the given tab or keyword;
	 * pages that report theirs override it.
	 */
	public String[] getURLs(String... args) {
		return new String[0];
	}

	/**
	 * 刷新数据的接口，留给子类实现
	 */
	public void refreshData() {
		// The default only logs; subclasses that can reload their data override it.
		LogUtil.i(this, "refreshData");
	}

}
