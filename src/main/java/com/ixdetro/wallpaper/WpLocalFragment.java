/*
 * Shows the JPEG wallpapers saved in the local wallpaper folder as a grid, newest first, and
 * either applies a tapped image as the system wallpaper or, in delete mode, lets the user mark
 * images and delete them. The screen has two modes held in BOTTOM_BAR: the click handlers change
 * it, setBottomBarVisible swaps the bottom bars to match, and the adapter reads it to decide
 * whether to draw delete marks. mItems feeds the grid, and deleteList holds the marked beans until
 * WpDeleteTask runs, after which the list is reloaded from disk.
 */
package com.ixdetro.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.wallpaper.model.WpBean;
import com.ixdetro.wallpaper.task.WpDeleteTask;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class WpLocalFragment extends AwpFragment implements
		AdapterView.OnItemClickListener, AwpHomeActivity.OnKeyListener, View.OnClickListener {

	/**
	 * Used as the fragment transaction tag and returned by getClassName.
	 */
	private static final String TAG = "WpLocalFragment";

	private static final int BOTTOM_NORMAL = 1;
	private static final int BOTTOM_DELETE = 3;

	public static final int DETELE_SUCCEED = 1001;
	public static final int DETELE_MESSAGE = 1002;

	private AwpHomeActivity mActivity;
	private LocalWpAdapter myGridAdapter;
	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;

	private List<WpBean> mItems = new ArrayList<WpBean>();

	/**
	 * Static, so every instance of this fragment shares the mode; initView resets it to
	 * BOTTOM_NORMAL each time a view is built.
	 */
	private static int BOTTOM_BAR;

	private View mNormalLayoutView;
	private View mDeleteLayoutView;
	private View mDeleteView;
	private View mCancelBtn;
	private View mOkView;
	private TextView mSelectedAllView;

	private List<WpBean> deleteList = new ArrayList<>();
	/**
	 * True when every item is marked; the select-all button uses it to choose between selecting
	 * all and clearing all.
	 */
	private boolean mAllDeleteTemp;
	private List<String> mychooseList = new ArrayList<String>();
	
	public static void launch(AwpHomeActivity activity) {
		// Replaces whatever is in home_content and adds the change to the back stack, so pressing
		// back returns to the previous screen. commitAllowingStateLoss keeps the commit from
		// throwing if the activity state is already saved. An analytics "browse" event with
		// to=local is then logged.
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.home_content, new WpLocalFragment(), TAG);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("to", "local");
		MobclickAgent.onEvent(activity, "browse", map);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AwpHomeActivity) getActivity();
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);
		mSpacingSize = 12;
		// Loads the file list here, before onCreateView, so the adapter already has items when the
		// grid is attached.
		syncLocalData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.jaldanex_local_fragment, container,
				false);
		initView(v);
		initGridView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the grid and registers for key events; onPause undoes both, so back and menu
		// keys reach this fragment only while it is resumed.
		notifyGridAdapterChanged();
		mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_LOACL);
		mActivity.addKeyListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_NONE);
		mActivity.removeKeyListener(this);
	}

	@Override
	public void onDestroy() {
		mItems.clear();
		deleteList.clear();
		super.onDestroy();
	}

	private void syncLocalData() {
		mItems.clear();
		mItems.addAll(getLocalItems());
	}
	
	/**
	 * Returns an empty list if the folder can't be listed: listFiles gives null, Arrays.asList
	 * then throws, and the catch blocks swallow it.
	 */
	private ArrayList<WpBean> getLocalItems() {
		ArrayList<WpBean> coverList = new ArrayList<WpBean>();
		try {
			FileFilter filter = new FileFilter() {
				public boolean accept(File file) {
					if (file == null)
						return false;
					String filePath = file.getAbsolutePath();
					if (filePath.endsWith(".jpg")) {
						return true;
					}
					
					return false;
				}
			};

			File[] files = WpBean.wpDirFile().listFiles(filter);
			// Arrays.asList returns a view over the array, so the sort below also reorders files,
			// and that is why the loop over files sees the sorted order.
			List<File> filesList = Arrays.asList(files);
			// newest first
			Collections.sort(filesList, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					// A later file sorts first: 2000 against 1000 gives -1. Equal times return 0.
					return Long.compare(rhs.lastModified(), lhs.lastModified());
				}
			});
			
			for (File file : files) {
				WpBean cover = new WpBean();
				cover.filePath = file.getAbsolutePath();
				coverList.add(cover);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return coverList;
	}
	
	private void initView(View v) {
		v.findViewById(R.id.arrow_left).setOnClickListener(this);
		((TextView) v.findViewById(com.quarivik.commons.R.id.tv_title)).setText("我的壁纸库");
		
		mNormalLayoutView = v.findViewById(R.id.normalLayout_rl);
		mDeleteView = v.findViewById(R.id.delete_tv);
		mDeleteView.setOnClickListener(this);

		mDeleteLayoutView = v.findViewById(R.id.deleteLayout_rl);
		mCancelBtn = v.findViewById(R.id.cancel_btn);
		mOkView = v.findViewById(R.id.ok_tv);
		mSelectedAllView = (TextView) v.findViewById(R.id.selected_all_tv);
		mCancelBtn.setOnClickListener(this);
		mOkView.setOnClickListener(this);
		mSelectedAllView.setOnClickListener(this);
		
		BOTTOM_BAR = BOTTOM_NORMAL;
		setBottomBarVisible();
	}
	
	/**
	 * The item height is set before the adapter is attached, so the first views are inflated at
	 * the final size.
	 */
	private void initGridView(View v) {
		myGridAdapter = new LocalWpAdapter(getActivity());
		myGridAdapter.setNumColumns(getNumColumns());
		myGridAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		GridView gridView = (GridView) v.findViewById(R.id.gridView);
		gridView.setNumColumns(getNumColumns());
		gridView.setAdapter(myGridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
	
				return false;
			}
		});

	}
	
	private void notifyGridAdapterChanged() {
		if (myGridAdapter != null) {
			myGridAdapter.notifyDataSetChanged();
		}
	}

	private int getNumColumns() {
		// Fits as many whole cells as the screen width allows. For example, a 1080 px screen with
		// thumbnail plus spacing plus padding of 300 gives floor(3.6) = 3 columns.
		double dispWidth = DeviceUtil.getDisplayW(mActivity);
		double thumbandSpacingSize = (mImageThumbSize + mSpacingSize + mPaddingSize);
		return (int) Math.floor(dispWidth / thumbandSpacingSize);
	}

	/**
	 * Integer division, and numColumns must be above zero. With 1080 px, 3 columns and spacing
	 * plus padding of 30, each cell is 360 - 30 = 330 px.
	 */
	private int getColumnWidth(int numColumns) {
		int dispWidth = DeviceUtil.getDisplayW(mActivity);
		return dispWidth / numColumns - mSpacingSize - mPaddingSize;

	}
	
	private void setBottomBarVisible() {
		if (BOTTOM_BAR == BOTTOM_NORMAL) {
			mNormalLayoutView.setVisibility(View.VISIBLE);
			mDeleteLayoutView.setVisibility(View.GONE);
		} else if (BOTTOM_BAR == BOTTOM_DELETE) {
			mDeleteLayoutView.setVisibility(View.VISIBLE);
			mNormalLayoutView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads mItems and BOTTOM_BAR from the enclosing fragment, so callers must call
	 * notifyDataSetChanged after changing either one.
	 */
	class LocalWpAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private int mItemHeight;
		private int mNumColumns;

		public LocalWpAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Builds a view and its holder only when there is no recycled view to reuse, so the
			// fixed cell size is applied once per view and kept across reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wp_local_item, null);
				holder = new ViewHolder();

				// The height is the width scaled by 524/340, multiplied before dividing to keep
				// integer precision: a 340 px width gives 524, and 170 gives 262.
				convertView.setLayoutParams(new AbsListView.LayoutParams(mItemHeight, mItemHeight * 524 / 340));

				holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
				holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				holder.coverImg = (ImageView) convertView.findViewById(R.id.coverImg);
				holder.coverImg.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight,mItemHeight * 524 / 340));
				holder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			setView(holder, position);

			return convertView;
		}
		
		private void setView(ViewHolder holder, int position) {
			WpBean bean = mItems.get(position);
			// The delete mark shows only in delete mode and only on marked beans; normal mode
			// always hides it, so stale marks are never drawn there.
			if (BOTTOM_BAR == BOTTOM_NORMAL) {
				holder.deleteImg.setVisibility(View.GONE);
			} else if (BOTTOM_BAR == BOTTOM_DELETE) {
				if (bean.marked) {
					holder.deleteImg.setVisibility(View.VISIBLE);
				} else {
					holder.deleteImg.setVisibility(View.GONE);
				}
			}
			GlideUtil.loadImage(mActivity, bean.filePath, holder.thumbImg, R.drawable.empty_photo);
		}

		public void setItemHeight(int height) {
			// Skips the refresh when the height hasn't changed.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			notifyDataSetChanged();
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		class ViewHolder {
			ImageView thumbImg;
			ImageView coverImg;
			ImageView deleteImg;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final WpBean bean = mItems.get(position);
		
		LogUtil.i(this,"onItemClick", "BOTTOM_BAR = "+ BOTTOM_BAR);
		
		// Normal mode applies the image as wallpaper and, on success, opens the home screen so the
		// result can be seen.
		if (BOTTOM_BAR == BOTTOM_NORMAL) {
			boolean isset = WpUtil.setWallpaper(getContext(), bean.filePath);
			if (isset) {
				ToastUtil.showToast(getContext(), "设置成功");
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			} else {
				ToastUtil.showToast(getContext(), "设置壁纸失败，请重试");
			}
			return;
		} else if (BOTTOM_BAR == BOTTOM_DELETE) {
			// Toggles the bean between marked and unmarked. contains and remove depend on how
			// WpBean defines equality.
			if (deleteList.contains(bean)) {
				deleteList.remove(bean);
				bean.marked = false;
			} else {
				deleteList.add(bean);
				bean.marked = true;
			}
			// The select-all text turns red only when the marked count equals the item count.
			mAllDeleteTemp = deleteList.size() == mItems.size();
			if (deleteList.size() < mItems.size()) {
				mSelectedAllView.setTextColor(getResources().getColor(com.quarivik.uikit.webview.R.color.black));
			} else {
				mSelectedAllView.setTextColor(getResources().getColor(R.color.red_one));
			}
		}
		notifyGridAdapterChanged();
	}

	public void selectedAllDelete() {
		deleteList.clear();
		for (WpBean bean : mItems) {
			bean.marked = true;
			deleteList.add(bean);
		}
		notifyGridAdapterChanged();
		mAllDeleteTemp = true;
	}

	public void unSelectedAllDelete() {
		deleteList.clear();
		for (WpBean bean : mItems) {
			bean.marked = false;
		}
		notifyGridAdapterChanged();
		mAllDeleteTemp = false;
	}

	private void deleteWp() {
		// The task works on deleteList itself. Once it finishes, the list is cleared and mItems is
		// reloaded from disk, so the grid shows only the files that remain.
		new WpDeleteTask(mActivity, deleteList) {
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				deleteList.clear();
				syncLocalData();
				notifyGridAdapterChanged();
			};
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left:
			FragmentManager manager = mActivity.getSupportFragmentManager();
			try {
				// Pops this fragment right away; any exception from the pop or the commit is
				// logged and ignored.
				manager.popBackStackImmediate();
				manager.beginTransaction().commitAllowingStateLoss();
			} catch (Exception e) {
				CrashlyticsUtil.logException(e);
			} 
			break;
	
		case R.id.delete_tv:
			clickDeleteBtn();
			break;
		case R.id.ok_tv:
			// 删除
			if (deleteList.isEmpty()) {
				ToastS.makeText(mActivity, "请先选择要删除的图片哦");
			} else {
				deleteWp();
				mAllDeleteTemp = false;
				BOTTOM_BAR = BOTTOM_NORMAL;
				setBottomBarVisible();
			}
			mSelectedAllView.setTextColor(getResources().getColor(com.quarivik.uikit.webview.R.color.black));
			break;
		case R.id.cancel_btn:
			// 取消
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
			unSelectedAllDelete();
			break;
		case R.id.selected_all_tv:
			// 全选
			if (mAllDeleteTemp) {
				mSelectedAllView.setTextColor(getResources().getColor(com.quarivik.uikit.webview.R.color.black));
				unSelectedAllDelete();
			} else {
				mSelectedAllView.setTextColor(getResources().getColor(R.color.red_one));
				selectedAllDelete();
			}
			break;
		}
	}

	/**
	 * Enters delete mode with every mark cleared and redraws the grid so no delete marks show.
	 */
	private void clickDeleteBtn() {
		for (WpBean bean : mItems) {
			bean.marked = false;
		}
		BOTTOM_BAR = BOTTOM_DELETE;
		setBottomBarVisible();
		notifyGridAdapterChanged();
	}

	@Override
	public boolean onBackPressed() {
		if (BOTTOM_BAR == BOTTOM_NORMAL) {
			return false;
		} else if(BOTTOM_BAR == BOTTOM_DELETE){
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
			unSelectedAllDelete();
			return true;
		}else {
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
			return true;
		}
	}

	@Override
	public boolean onMenuPressed() {
		// Toggles the sliding menu and still returns false.
		mActivity.toggle();
		return false;
	}
	

	@Override
	public String getClassName() {
		return TAG;
	}

}
