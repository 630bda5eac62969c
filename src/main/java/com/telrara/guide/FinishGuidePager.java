/*
 * Shows the last guide page: a background image, a button that asks the parent GuideFragment to
 * advance or close, and an optional checkbox row offering a bundled app from AdUtil.getBundleAd().
 * initData fills that row when the view exists or the page becomes visible, and it ticks the box
 * by default only on Wi-Fi, keeping that starting choice in originSelected. When the fragment is
 * destroyed for good rather than for a configuration change, downloadApk starts the download if
 * the box is still ticked and clears the three guide prefs. sendKungbangEvent then reports one of
 * four states built from the starting and final choice.
 */
package com.telrara.guide;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixdetro.ad.ixdetro.bean.AdBundleBean;
import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.ad.showAdApp.AdUtil;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.app.AppBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.AppDownloadUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class FinishGuidePager extends Fragment {

	/**
	 * Filled lazily by getMainActivity and reused after that.
	 */
	private Activity mActivity;
	private static final String KEY_CONTENT = "FinishGuidePager";
	
	/**
	 * Falls back to guide0 unless newInstance or restored state sets it.
	 */
	private int resId = R.drawable.guide0;
	private ImageView mGuideBackground;
	private ImageView mGuideSelectIcon;
	private TextView mGuideAppName;
	private LinearLayout mGuideSelectLayout;
	private String appUrl;
	private String appName;
	private String appId;
	/**
	 * isSelected is the live checkbox state, originSelected is the state initData chose, and
	 * isKunbangShow records whether the last initData showed the row; the event in
	 * sendKungbangEvent depends on all three.
	 */
	private boolean isSelected = false;
	private boolean originSelected = false;
	private boolean isKunbangShow = false;
	
	public static DownloadListener downloadListener;
	
	/**
	 * resId is set on the field and not in arguments, so it survives recreation only through
	 * onSaveInstanceState.
	 */
	public static FinishGuidePager newInstance(int resId) {
		FinishGuidePager gp = new FinishGuidePager();
		gp.resId = resId;
		return gp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Restores the image chosen before the fragment was recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
			resId = savedInstanceState.getInt(KEY_CONTENT);

		View v = inflater.inflate(R.layout.finish_guide_page, container, false);

		mGuideSelectIcon = (ImageView) v.findViewById(R.id.guide_select_icon);
		mGuideSelectLayout = (LinearLayout) v.findViewById(R.id.guide_select_layout);

		mGuideBackground = (ImageView) v.findViewById(R.id.guide_bg);
		mGuideBackground.setImageBitmap(ImageUtil.loadBitmapFromRes(getMainActivity(), resId));
		mGuideAppName = (TextView) v.findViewById(R.id.guide_select_title);

		// An empty listener still makes the background clickable, so taps on it are consumed and
		// do not advance the guide.
		mGuideBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		((Button) v.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {

			// The cast requires this page to be a child of GuideFragment; any other parent throws
			// ClassCastException.
			@Override
			public void onClick(View arg0) {
				((GuideFragment) getParentFragment()).click();
			}
		});

		mGuideSelectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only isSelected flips, so originSelected still holds the starting choice for the
				// event.
				isSelected = !isSelected;
				mGuideSelectIcon.setImageResource(isSelected ? R.drawable.guide_selected : R.drawable.guide_unselected);
			}
		});

		// setUserVisibleHint can run before the view exists, and then initData returns early, so
		// the row is filled here as well.
		initData();
		
		return v;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.e(KEY_CONTENT, "setUserVisibleHint = " + isVisibleToUser);
		// Each time the page becomes visible the row is rebuilt, which resets isSelected and drops
		// any earlier manual toggle.
		if(isVisibleToUser) {
			initData();
		}
		// Exceptions from the superclass are logged to Crashlytics and not rethrown.
		try {
			super.setUserVisibleHint(isVisibleToUser);
		}catch(Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
		}
	}
	
	private void initData() {
		if(mGuideSelectLayout == null) {
			return;
		}
		
		// Cleared first, so going offline or having no ad means no event is sent.
		isKunbangShow = false;

		if(!NetUtil.isNetworkAvailable(getMainActivity())){
			mGuideSelectLayout.setVisibility(View.GONE);
			return;
		}
		
		AdBundleBean ad = AdUtil.getBundleAd();
		if (ad == null || TextUtils.isEmpty(ad.getTarget())) {
			mGuideSelectLayout.setVisibility(View.GONE);
		} else {
			appUrl = ad.getTarget();
			appName = ad.getTitle();
			appId = ad.getId();
			
			mGuideSelectLayout.setVisibility(View.VISIBLE);
			
			// For example, on Wi-Fi both flags start true; if the user unticks, onDestroy skips
			// the download and reports wifi_unselected.
			if(NetUtil.isWifiConnected(getMainActivity())) {
				isSelected = true;
				originSelected = true;
				mGuideSelectIcon.setImageResource(R.drawable.guide_selected);
			} else {
				isSelected = false;
				originSelected = false;
				mGuideSelectIcon.setImageResource(R.drawable.guide_unselected);
			}
			
			mGuideAppName.setText("同时体验" + appName);
			
			isKunbangShow = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves resId so onCreateView can restore it.
		outState.putInt(KEY_CONTENT, resId);
	}

	private void downloadApk() {
		if(isSelected) {
			try {
				AppBean bean = new AppBean();
				bean.apkURL = appUrl;
				bean.name = appName;
				bean.id = appId;
				bean.downType = 1;
				// Any earlier file named after the ad id is deleted before the new download
				// starts.
				File file = new File(Const.DIR.APKS_FOLDER, bean.id + ".apk");
				if (file.exists()) {
				    file.delete();
				}
				//下载APP
				bean.installType = "kunbang_app_installed";
				AppDownloadUtil.donwloadApp(getMainActivity(), appUrl, appName);
				
			} catch (Exception e) {
				// Errors are only printed, and the pref reset after the try still runs.
				e.printStackTrace();
			}
			//清除设置数据
			PrefManager.getInstance().setStringToPrefs(getMainActivity(), GuideFragment.KEY_GUIDE_APP_URL, "");
			PrefManager.getInstance().setStringToPrefs(getMainActivity(), GuideFragment.KEY_GUIDE_APP_NAME, "");
			PrefManager.getInstance().setStringToPrefs(getMainActivity(), GuideFragment.KEY_GUIDE_APP_ID, "");
			
		}
	}
	
	private void sendKungbangEvent() {
		try {
			if(isKunbangShow) {
				String eventState = "unknow";
				// Maps the starting choice (Wi-Fi or not) and the final choice to one of four
				// state strings.
				if(originSelected && isSelected) {
					eventState = "wifi_selected";
				} else if(originSelected && !isSelected) {
					eventState = "wifi_unselected";
				} else if(!originSelected && isSelected) {
					eventState = "net_selected";
				} else if(!originSelected && !isSelected) {
					eventState = "net_unselected";
				}
				
				// The state is appended to the event name with no separator, for example
				// kunbang_shownet_selected.
				MobclickAgent.onEvent(getMainActivity(), "kunbang_show" + eventState);
				
				//ixdetro analytics
				IxdetroAnalysis.eventHasEventURL("kunbang_app_show", appUrl, eventState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		Activity activity = getMainActivity();
		// Download and event run only on real teardown, so a rotation does not fire them twice.
		if (activity == null || !activity.isChangingConfigurations()) {
			downloadApk();
			sendKungbangEvent();
		}
		super.onDestroy();
	}
	
	/**
	 * Caches the first non-null activity and keeps returning it after the fragment is detached.
	 */
	private Activity getMainActivity(){
		if(mActivity == null){
			mActivity = getActivity();
		}
		return mActivity;
	}
	
}
