/*
 * Shows every installed app as a paged grid of icons and lets the user tick which ones to keep,
 * storing the ticked package names through SlPrefs. On create it loads the saved package list (or
 * a recommended one), then builds the pager, the grid pages and the page dots. If the
 * application-wide app list is still empty, GetAllAppTask fills it in the background and the grid
 * and dots are built when it reports back. Each tap flips an AppBean's selected flag and weight,
 * updates the count label and saves the list again. While notification-listener access is missing,
 * a dialog pointing to the system settings is put up on create and on resume.
 */
package com.telrara.screenlocker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.telrara.screenlocker.utils.SlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SlAppActivity extends SlBaseActivity implements View.OnClickListener {

	private static final String tag = SlAppActivity.class.getSimpleName();
	/**
	 * Package names of the ticked apps, in the order they were ticked; saved on every tap and
	 * again in onPause.
	 */
	private List<String> mAppPackageNames = new ArrayList<String>();
	private List<AppBean> mSelectedApps = new ArrayList<AppBean>();
	/**
	 * One GridView per page, shared by reference with the pager adapter, so adding to it and
	 * calling notifyDataSetChanged shows new pages.
	 */
	private ArrayList<GridView> array = new ArrayList<GridView>();
	/**
	 * A float so that the page count in initGridView is a real division that Math.ceil can round
	 * up.
	 */
	public static final float APP_PAGE_SIZE = 16.0f;
	/**
	 * Same list object as the application's mAllAppItems, so filling it here also fills the
	 * app-wide list for later launches.
	 */
	private List<AppBean> mAllApps;
	private ImageView mBack;
	private TextView mTip;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private ImageView[] dotViewArray;
	private MyViewPagerAdapter mViewPagerAdapter;
	private CommonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_app_grid);
		LogUtil.i(tag, "isAccessNotification " + NotificationListener.isServiceRunning(this) + " "
				+ NotificationListener.isAccessNotification);
		if (!NotificationListener.isServiceRunning(this) || !NotificationListener.isAccessNotification)
			accessNotificationDialog();
		mAppPackageNames = SlPrefs.getMyAppPkgs(this);
		// A null result means no list has been saved yet.
		if (mAppPackageNames == null)
			mAppPackageNames = SlUtil.getRecommedList();
		mAllApps = FloatApplication.getInstance().mAllAppItems;
		initView();
		initViewPager();
		showApp();
		// On first create dotViewArray is still null; if the grid was built synchronously this
		// draws its dots, otherwise it makes an empty array and onFinish draws the real dots
		// later.
		if (dotViewArray == null) {
			showDots();
		}
	}

	private void accessNotificationDialog() {
		dialog = new CommonDialog(SlAppActivity.this, getString(R.string.notification_setting_dialog_title),
				getString(R.string.notification_setting_dialog_text));
		dialog.setCancelable(true);
		// The positive button closes the dialog and then leaves this screen.
		dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();

			}
		});
		// The negative button opens the system notification-listener settings; if nothing handles
		// that intent, a toast says the system does not support it.
		dialog.setNegativeButton(getString(com.ishugui.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(SlAppActivity.this, R.string.system_not_support);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Acts only on the first back key event, not on repeats, and returns false so the
				// dialog still handles the key itself.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					SlAppActivity.this.finish();
					if (SlAppActivity.this.dialog.isShowing())
						dialog.dismiss();
				}
				return false;
			}
		});
	}

	private void initView() {
		mBack = (ImageView) findViewById(com.fingermobi.vj.R.id.back);
		mBack.setOnClickListener(this);
		mTip = (TextView) findViewById(R.id.app_tip);
		dotLayout = (LinearLayout) findViewById(R.id.dotlayout);
	}

	/**
	 * 初始化带滑动的控件，添加子界面
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.appViewPager);
		mViewPagerAdapter = new MyViewPagerAdapter(this, array);
		viewPager.setAdapter(mViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < array.size(); i++) {
					// Marks the dot at the new page position as selected and every other dot as
					// unselected.
					dotViewArray[position].setBackgroundResource(R.drawable.sl_dot_selected);
					if (position != i) {
						dotViewArray[i].setBackgroundResource(R.drawable.sl_dot_unselected);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * 添加底部原点
	 */
	private void showDots() {
		// One dot per grid page; sizes and margins here are in pixels.
		dotViewArray = new ImageView[array.size()];
		for (int i = 0; i < array.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(0, 0, 6, 0);
			imageView.setLayoutParams(params);
			dotViewArray[i] = imageView;
			if (i == 0) {
				dotViewArray[i].setBackgroundResource(R.drawable.sl_dot_selected);// 默认选中第一个个圆点
			} else {
				dotViewArray[i].setBackgroundResource(R.drawable.sl_dot_unselected);// 默认其他圆点都是未选中
			}

			dotLayout.addView(dotViewArray[i]);
		}
	}

	private void updateAppNum(int num) {
		String tip = getResources().getString(R.string.app_tip);
		mTip.setText(String.format(tip, num));
	}

	private void showApp() {
		// An empty shared list means the apps have not been loaded yet, so they are read in the
		// background.
		if (mAllApps.isEmpty()) {
			GetAllAppTask appTask = new GetAllAppTask(this, mAppPackageNames);
			appTask.setOnTaskListener(new GetAllAppTask.OnTaskListener() {

				@Override
				public void onFinish(HashMap<String, Object> result) {
					// The result map carries the full app list, the package list and the selected
					// apps under these three keys.
					mAllApps.addAll((List<AppBean>) result.get("AllAppList"));
					mAppPackageNames.clear();
					mAppPackageNames.addAll((List<String>) result.get("PkgList"));
					mSelectedApps.clear();
					mSelectedApps.addAll((List<AppBean>) result.get("SelectedList"));
					initGridView();
					updateAppNum(mAppPackageNames.size());
					mViewPagerAdapter.notifyDataSetChanged();
					showDots();
				}

			});
			appTask.execute();
		} else {
			// Sorts by AppBean's own ordering, then rebuilds the selected list from each bean's
			// selected flag.
			Collections.sort(mAllApps);
			if (!mSelectedApps.isEmpty())
				mSelectedApps.clear();
			for (int i = 0; i < mAllApps.size(); i++) {
				AppBean item = mAllApps.get(i);
				if (item.isSelected())
					mSelectedApps.add(item);
			}
			initGridView();
			updateAppNum(mAppPackageNames.size());
		}
	}

	private void initGridView() {
		// Example: 37 apps give ceil(37 / 16) = 3 pages; pages 0 and 1 hold 16 apps and the last
		// holds 37 - 16 * 2 = 5.
		int count = (int) Math.ceil(mAllApps.size() / APP_PAGE_SIZE);
		for (int page = 0; page < count; page++) {
			int itemSize = (int) APP_PAGE_SIZE;
			if (page == count - 1)
				itemSize = mAllApps.size() - itemSize * page;

			GridView mGrid = new GridView(this);
			final AppAdapter adapter = new AppAdapter(this, mAllApps, itemSize, page);
			// Index of this page's first app in mAllApps; on page 2 it is 32, so tapping grid
			// position 3 picks app 35.
			final int offsetIndex = (int) (APP_PAGE_SIZE * page);
			// A transparent color hides the grid's default press highlight.
			mGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppBean bean = mAllApps.get(offsetIndex + position);
					boolean isSelected = bean.isSelected();

					if (isSelected) {
						mAppPackageNames.remove(bean.getPckName());
						mSelectedApps.remove(bean);
						bean.setSelected(false);
						// A deselected app gets Integer.MAX_VALUE as its weight.
						bean.setWeight(Integer.MAX_VALUE);
					} else {
						// A newly ticked app gets the last selected app's weight plus one (last
						// weight 3 gives 4), or 1 when nothing is selected.
						if (!mSelectedApps.isEmpty()) {
							AppBean lastBean = mSelectedApps.get(mSelectedApps.size() - 1);
							int weight = lastBean.getWeight();
							// This only logs a warning; the weight is still assigned.
							if (weight > mAllApps.size())
								LogUtil.w(this, "initGridView",
										"mAppPackageNames.size = " + mAppPackageNames.size());
							bean.setWeight(weight + 1);
						} else {
							bean.setWeight(1);
						}
						mAppPackageNames.add(bean.getPckName());
						mSelectedApps.add(bean);
						bean.setSelected(true);
					}
					updateAppNum(mAppPackageNames.size());
					adapter.notifyDataSetChanged();
					SlPrefs.saveAppPkgs(SlAppActivity.this, mAppPackageNames);
				}

			});
			mGrid.setAdapter(adapter);
			mGrid.setNumColumns(4);
			array.add(mGrid);
		}
		// Tells the pager that pages were added to the shared array.
		mViewPagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		SlPrefs.saveAppPkgs(this, mAppPackageNames);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return from the settings screen the dialog is dismissed once access is granted, or
		// put up again if it is not showing and access is still missing.
		if (NotificationListener.isServiceRunning(this) && NotificationListener.isAccessNotification) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} else if (dialog == null || !dialog.isShowing())
			accessNotificationDialog();
		updateAppNum(mAppPackageNames.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.fingermobi.vj.R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
