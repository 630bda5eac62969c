/*
 * Shows the user's local wallpapers in a grid where a tap previews a finished one or starts or
 * pauses its download. Two extra modes let the user choose which wallpapers auto-change rotates
 * through and which ones to delete. onCreate first caches thumbnails from two older tables and
 * empties them, then builds myWallpaperList by matching the wallpaper DB rows against the zip
 * files found in Const.DIR.LOCAL; MyGridAdapter renders that list. The static BOTTOM_BAR mode
 * (normal, auto-change or delete) picks the visible bottom bar, what an item tap does and when a
 * cell shows its deleteImg overlay. Download callbacks from the activity change bean state and
 * progress in place, and a delete runs DeleteTask, whose handler message triggers a resync of the
 * list.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.data.MyWallpaperBean;
import com.telrara.livewallpaper.db.DiyWallpaperDbAdapter;
import com.telrara.livewallpaper.db.ThirdStartDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.task.DeleteTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalFragment extends AwpFragment implements
		AdapterView.OnItemClickListener, DownloadListener, AwpHomeActivity.OnKeyListener,
		AwpHomeActivity.LocalListener, View.OnClickListener {
	private static final String TAG = "LocalFragment";

	/**
	 * Opens this screen in R.id.home_content, adds it to the back stack and logs a browse event.
	 * 13 is the value onResume registers as the activity's current fragment, so calling this while
	 * the screen is already showing does nothing.
	 */
	public static void launch(AwpHomeActivity activity) {
		if (activity.getCurrentFragment() != 13) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.home_content, new LocalFragment(), TAG);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			
			HashMap<String,String> newEvent = new HashMap<String,String>();
			newEvent.put("to", "local");
			MobclickAgent.onEvent(activity, "browse", newEvent);
		}
	}
	
	/**
	 * Values for BOTTOM_BAR, which selects the bottom bar layout and how grid taps are handled.
	 */
	private final static int BOTTOM_NORMAL = 1;
	private final static int BOTTOM_AUTOCHANGE = 2;
	private final static int BOTTOM_DELETE = 3;
	/**
	 * Index of the chosen auto-change frequency, read from the FREQUENCY_CHANGED preference
	 * (default 3). It is also used to find the previously highlighted label in tvList.
	 */
	private int mPosition;

	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;
	private List<MyWallpaperBean> myWallpaperList = new ArrayList<MyWallpaperBean>();

	/**
	 * Working copies of the auto-change preferences. They are edited while the auto-change bar is
	 * open and written back to PrefsUtil only by the finish or close actions.
	 */
	private boolean mIsAutoChangedTemp;
	private boolean mAllAutoChangedTemp;
	/**
	 * True after the All label in delete mode has marked every item, so the next All tap unmarks
	 * them instead.
	 */
	private boolean mAllDeleteTemp;
	/**
	 * Static, so the current mode is held by the class rather than the instance. initView resets
	 * it to BOTTOM_NORMAL each time a view is created.
	 */
	private static int BOTTOM_BAR;

	private AwpHomeActivity mActivity;

	private MyGridAdapter myGridAdapter;

	private RelativeLayout mNormalLayout1;

	private RelativeLayout mAutoLayout2;
	private RelativeLayout mDeleteLayout3;

	private TextView mAutoTv1;
	private TextView mDeleteTv1;
	private LinearLayout autoChangeLayout;
	private TextView closeAutoChange;

	private TextView mAutoTv2;
	private TextView mFinishTv2;
	private TextView mAllTv2;

	private Button mCancelBtn3;
	private TextView mOkTv3;
	private TextView mAllTv3;

	// 利用一个list记录所有要删除的项目
	private List<String> deleteList = new ArrayList<String>();

	/**
	 * Ids chosen for auto-change while the auto-change bar is open. The finish and close actions
	 * copy it into the auto DB, replacing that table's contents.
	 */
	private List<String> mychooseList = new ArrayList<String>();

	/**
	 * Display entries of the frequency array, read by clickAutoChangeBtn.
	 */
	private String[] times_key;
	private String[] times_value;
	/**
	 * Frequency entry texts that a tapped label's text is looked up in, to turn it back into an
	 * index.
	 */
	private final ArrayList<String> keyList = new ArrayList<String>();
	/**
	 * Frequency TextViews in the order they were added to autoChangeLayout; tvList.get(mPosition)
	 * is the label to un-highlight when another one is tapped.
	 */
	private final List<TextView> tvList = new ArrayList<TextView>();
	
	/**
	 * what codes handled by the handler below, which is passed to DeleteTask.
	 */
	public static final int DETELE_SUCCEED = 1001;
	public static final int DETELE_MESSAGE = 1002;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The host must be an AwpHomeActivity; every DB, listener and preference call below goes
		// through this reference.
		mActivity = (AwpHomeActivity) getActivity();

		// Registered here and removed only in onDestroy, so bean states keep following downloads
		// while another screen covers this one.
		mActivity.addDownloadListener(this);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);

		// The spacing used in the column math is fixed at 12 pixels, replacing the resource value
		// read just above.
		mSpacingSize = 12;

		// Both port steps run before syncLocalData. Each one preloads thumbnails into Glide's
		// cache and then empties its table.
		portThirdStartData();

		portDiyData();
		
		initAutoChangedBottomData();
		syncLocalData();
	}

	/**
	 * Reloads the working flags from preferences, discarding any unsaved edits made in the
	 * auto-change bar.
	 */
	private void initAutoChangedBottomData() {
		mIsAutoChangedTemp = PrefsUtil.getAutoChangeWallpaper(mActivity);
		mAllAutoChangedTemp = PrefsUtil.isAutoChangeAllSelected(mActivity);
	}

	/**
	 * Fills mychooseList with the starting auto-change selection. If all is selected, it takes
	 * every cid in the wallpaper DB; otherwise it takes only the cids stored in the auto DB.
	 */
	private void oldChoose() {
		if (!mychooseList.isEmpty()) {
			mychooseList.clear();
		}
		if (mAllAutoChangedTemp) {
			Cursor cursor = mActivity.getMyWallpaperDb().getAllContents();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex("cid"));
					cursor.getString(cursor
							.getColumnIndex("name"));
					mychooseList.add(id);
				}
				cursor.close();
			}

		} else {
			Cursor cursor = mActivity.getMyAutoDb().getAllContents();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex("cid"));
					mychooseList.add(id);
				}

				cursor.close();
			}

		}
	}

	/**
	 * For each cid in the third-start table, caches the file Const.DIR.LOCAL/cid if it exists,
	 * then deletes every row. The table is cleared even when no files were found.
	 */
	private void portThirdStartData() {
		if (!mActivity.getThirdStartDb().isEmpty()) {
			Cursor cursor = mActivity.getThirdStartDb().getAllContents();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor
							.getColumnIndex(ThirdStartDbAdapter.TABLE_KEY_CID));
					File thumbFile = new File(Const.DIR.LOCAL, id);
					if (thumbFile.exists()) {
						GlideUtil.loadImageInCache(mActivity, thumbFile.getAbsolutePath());
					}
				}
				mActivity.getThirdStartDb().deleteAllContent();
				cursor.close();
			}
		}

	}

	/**
	 * Same as portThirdStartData, except the cached file is the thumb file inside the cid.zip
	 * entry under Const.DIR.LOCAL.
	 */
	private void portDiyData() {
		if (!mActivity.getDiyWallpaperDb().isEmpty()) {
			Cursor cursor = mActivity.getDiyWallpaperDb().getAllContents();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex(DiyWallpaperDbAdapter.TABLE_KEY_CID));
					String dir = Const.DIR.LOCAL + File.separator + id + ".zip";
					File thumbFile = new File(dir, "thumb");
					if (thumbFile.exists()) {
						GlideUtil.loadImageInCache(mActivity, thumbFile.getAbsolutePath());
					}
				}
				mActivity.getDiyWallpaperDb().deleteAllContent();
				cursor.close();
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the sliding menu be dragged open from anywhere on this screen.
		mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_grid, container, false);

		initView(view);
		initGridView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The auto-change icon colors and the grid are refreshed on every resume, because
		// preferences and download states may have changed while paused.
		setAutoChangedState();
		
		notifyGridAdapterChanged();

		mActivity.setCurrentFragment(13);
		mActivity.addKeyListener(this);
		mActivity.addLocalListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the key and local listeners so back, menu and local-count events go
		// elsewhere while this screen is not in front.
		mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_NONE);
		mActivity.removeKeyListener(this);
		mActivity.removeLocalListener(this);

	}

	@Override
	public void onDestroy() {
		// Clears the shared lists before the download listener is removed.
		myWallpaperList.clear();
		deleteList.clear();
		mActivity.removeDownloadListener(this);
		super.onDestroy();
	}

	// 本地同步数据
	private void syncLocalData() {
		myWallpaperList.clear();
		File down_dir = new File(Const.DIR.LOCAL);
		if (!down_dir.mkdirs()) {
			down_dir.mkdirs();
		}
		String[] down_list = down_dir.list();
		if (null != down_list) {

			// Copies the directory listing into a List so addList can test membership with
			// contains.
			List<String> temp = new ArrayList<String>();
			for (int i = 0; i < down_list.length; i++) {
				temp.add(down_list[i]);
			}

			Cursor cursor = null;
			// 取出所有数据
			cursor = mActivity.getMyWallpaperDb().getAllContentsForLocal();
			if (cursor != null) {

				// Walking from the last row back to the first puts rows in reverse cursor order;
				// for rows A, B, C the grid shows C, B, A.
				if (cursor.moveToLast()) {
					addList(cursor, temp);
				}

				while (cursor.moveToPrevious()) {
					addList(cursor, temp);
				}
				cursor.close();
			}
		}

	}

	/**
	 * Turns the current cursor row into a bean and appends it to myWallpaperList. The bean is
	 * marked when the auto DB holds its cid.
	 */
	private void addList(Cursor cursor, List<String> temp) {
		String id = cursor.getString(cursor
				.getColumnIndex("cid"));
		String name = cursor.getString(cursor
				.getColumnIndex("name"));
		String imgid = cursor.getString(cursor
				.getColumnIndex("imgid"));
		String url = cursor.getString(cursor
				.getColumnIndex("url"));

		// 2: finished, 1: downloading, 3: paused
		int state;
		// A finished download is recognized by a cid.zip entry in the directory listing. For cid
		// 42, "42.zip" in temp gives state 2 even if 42 is still in downloadingList, because this
		// check comes first.
		if (temp.contains(id + ".zip")) {
			state = 2;
		} else if (mActivity.downloadingList.contains(id)) {
			state = 1;
		} else {
			state = 3;
		}

		MyWallpaperBean bean = new MyWallpaperBean();
		bean.set_id(id);
		bean.setName(name);
		bean.setImgid(imgid);
		bean.setUrl(url);
		bean.setState(state);
		bean.setProgress(0);
		if (mActivity.getMyAutoDb().hasContent(id)) {
			bean.setMarked(true);
		} else {
			bean.setMarked(false);
		}
		myWallpaperList.add(bean);
	}

	/**
	 * Finds every bottom-bar view and routes all their clicks to onClick. The last step resets the
	 * mode to normal so the normal bar shows first.
	 */
	private void initView(View view) {
		ImageView backBtn = (ImageView) view.findViewById(R.id.arrow_left);

		mNormalLayout1 = (RelativeLayout) view
				.findViewById(R.id.normalLayout1);
		mAutoTv1 = (TextView) view.findViewById(R.id.autoTv1);
		mDeleteTv1 = (TextView) view.findViewById(R.id.deleteTv1);

		mAutoLayout2 = (RelativeLayout) view.findViewById(R.id.autoLayout2);
		mAutoTv2 = (TextView) view.findViewById(R.id.autoTv2);
		mFinishTv2 = (TextView) view.findViewById(R.id.finishTv2);
		mAllTv2 = (TextView) view.findViewById(R.id.allTv2);

		mDeleteLayout3 = (RelativeLayout) view.findViewById(R.id.deleteLayout3);
		mCancelBtn3 = (Button) view.findViewById(R.id.cancelBtn3);
		mOkTv3 = (TextView) view.findViewById(R.id.okTv3);
		mAllTv3 = (TextView) view.findViewById(R.id.all3);

		autoChangeLayout = (LinearLayout) view
				.findViewById(R.id.autochangeLayout);
		closeAutoChange = (TextView) view.findViewById(R.id.closeAutoChange);

		backBtn.setOnClickListener(this);
		mAutoTv1.setOnClickListener(this);
		mDeleteTv1.setOnClickListener(this);
		mAutoTv2.setOnClickListener(this);
		mFinishTv2.setOnClickListener(this);
		mAllTv2.setOnClickListener(this);
		mCancelBtn3.setOnClickListener(this);
		mOkTv3.setOnClickListener(this);
		mAllTv3.setOnClickListener(this);
		closeAutoChange.setOnClickListener(this);

		BOTTOM_BAR = BOTTOM_NORMAL;
		setBottomBarVisible();
	}

	private void initGridView(View view) {
		// Columns and cell size are computed before the adapter is attached, so the first getView
		// calls already inflate cells at the right size.
		myGridAdapter = new MyGridAdapter(getActivity());
		myGridAdapter.setNumColumns(getNumColumns());
		myGridAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(myGridAdapter);
		gridView.setOnItemClickListener(this);
		// Returns false, so a long press is not consumed and has no effect.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
	}

	private void notifyGridAdapterChanged() {
		if (null != myGridAdapter) {
			myGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Colors the auto-change buttons of both the normal bar and the auto bar red with the pressed
	 * icon when the working flag is on, or black with the normal icon when it is off.
	 */
	private void setAutoChangedState() {
		if (mIsAutoChangedTemp) {
			mAutoTv1.setTextColor(getResources().getColor(R.color.red_one));
			mAutoTv1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.auto_change_pressed, 0, 0, 0);
			mAutoTv2.setTextColor(getResources().getColor(R.color.red_one));
			mAutoTv2.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.auto_change_pressed, 0, 0, 0);
		} else {
			mAutoTv1.setTextColor(getResources().getColor(R.color.black));
			mAutoTv1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.auto_change_normal, 0, 0, 0);
			mAutoTv2.setTextColor(getResources().getColor(R.color.black));
			mAutoTv2.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.auto_change_normal, 0, 0, 0);
		}
	}

	/**
	 * Integer division of the screen width by one cell's thumbnail, spacing and padding; for
	 * example, 1080 / (200 + 12 + 10) = 4 columns. The floor call gets an int that is already
	 * truncated. A screen narrower than one cell gives 0, which getColumnWidth would then divide
	 * by.
	 */
	private int getNumColumns() {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return (int) Math.floor(screenWidth
				/ (mImageThumbSize + mSpacingSize + mPaddingSize));
	}

	/**
	 * Equal share of the screen width minus spacing and padding; for example, 1080 / 4 - 12 - 10 =
	 * 248. The adapter uses this as the cell width and derives the height from it.
	 */
	private int getColumnWidth(int colNum) {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return ((screenWidth) / colNum) - mSpacingSize
				- mPaddingSize;

	}

	/**
	 * Shows exactly one of the three bottom layouts for the current BOTTOM_BAR. In auto-change
	 * mode it also colors the All label from the saved all-selected preference, not from the
	 * working flag.
	 */
	private void setBottomBarVisible() {
		if (BOTTOM_BAR == BOTTOM_NORMAL) {
			mNormalLayout1.setVisibility(View.VISIBLE);
			mAutoLayout2.setVisibility(View.GONE);
			mDeleteLayout3.setVisibility(View.GONE);
		} else if (BOTTOM_BAR == BOTTOM_AUTOCHANGE) {
			mAutoLayout2.setVisibility(View.VISIBLE);
			mDeleteLayout3.setVisibility(View.GONE);
			mNormalLayout1.setVisibility(View.GONE);

			boolean allAutoChanged = PrefsUtil.isAutoChangeAllSelected(mActivity);
			if (allAutoChanged) {
				mAllTv2.setTextColor(getResources().getColor(R.color.red_one));
			} else {
				mAllTv2.setTextColor(getResources().getColor(R.color.black));
			}
		} else if (BOTTOM_BAR == BOTTOM_DELETE) {
			mDeleteLayout3.setVisibility(View.VISIBLE);
			mNormalLayout1.setVisibility(View.GONE);
			mAutoLayout2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes myWallpaperList directly, since the adapter serves that list in the
		// same order.
		MyWallpaperBean bean = myWallpaperList.get(position);

		String beanId = bean.get_id();
		
		LogUtil.i(this, "onItemClick", "BOTTOM_BAR = " + BOTTOM_BAR);

		if (BOTTOM_BAR == BOTTOM_NORMAL) { // 普通
			String beanName = bean.getName();
			String beanImgid = bean.getImgid();
			String beanUrl = bean.getUrl();
			
			int state = bean.getState();
			// Finished items open the preview. Paused items are queued for download and
			// downloading ones are paused, and in both cases the bean state is flipped at once so
			// the cell updates before any download callback arrives.
			if (state == 2) { // 完成
				AwpPreviewActivity.launch(mActivity, beanId);
				IxdetroAnalysis.event("look", "local", beanId);
				return;
			} else if (state == 3) { // 暂停状态变为下载
				/*
				 * 变为下载状态
				 */
				DownloadCommonUtils.addWallpaper(mActivity, beanId, beanName, beanImgid, beanUrl);
				bean.setState(1);

			} else if (state == 1) { // 下载中
				/*
				 * 变为暂停状态
				 */

				DownloadCommonUtils.pauseWallpaper(mActivity, beanId, beanUrl);
				bean.setState(3);

			}
		} else if (BOTTOM_BAR == BOTTOM_AUTOCHANGE) { // 自动换肤
			
			// Tapping toggles the id in mychooseList. The All label and mAllAutoChangedTemp follow
			// the count: with 5 wallpapers all chosen, removing one leaves 4 < 5, so All turns
			// black and the flag drops; adding the fifth back turns it red again.
			if (mychooseList.contains(beanId)) {
				mychooseList.remove(beanId);
				if (mychooseList.size() < myWallpaperList.size()) {
					mAllTv2.setTextColor(getResources().getColor(R.color.black));
					mAllAutoChangedTemp = false;
				}
				LogUtil.i(this, "onItemClick", "mychooseList remove item: " + bean.getName());
			} else {
				mychooseList.add(beanId);

				if (mychooseList.size() == myWallpaperList.size()) {
					mAllTv2.setTextColor(getResources()
							.getColor(R.color.red_one));
					mAllAutoChangedTemp = true;
				}
				LogUtil.i(this, "onItemClick", "mychooseList add item: " + bean.getName());
			}
		} else if (BOTTOM_BAR == BOTTOM_DELETE) { // 删除
			
			// Delete mode keeps deleteList and each bean's marked flag in step, because setView
			// shows the overlay from the flag while DeleteTask gets the list.
			if (deleteList.contains(beanId)) {
				deleteList.remove(beanId);
				bean.setMarked(false);

				// When this check passes, the All label goes black and mAllDeleteTemp is cleared,
				// so the next All tap marks every item again.
				if (deleteList.size() <= myWallpaperList.size()) {
					mAllTv3.setTextColor(getResources().getColor(R.color.black));
					mAllDeleteTemp = false;
				}
			} else {
				deleteList.add(beanId);
				bean.setMarked(true);
				if (deleteList.size() == myWallpaperList.size()) {
					mAllTv3.setTextColor(getResources()
							.getColor(R.color.red_one));
					mAllDeleteTemp = true;
				}
			}
		}

		// Refreshes the grid after every tap in any mode, so overlays and states redraw.
		notifyGridAdapterChanged();

	}

	/**
	 * Reads myWallpaperList of the enclosing fragment directly, so callers must call
	 * notifyDataSetChanged after changing that list or a bean in it.
	 */
	class MyGridAdapter extends BaseAdapter {

		private Context mContext;
		private int mNumColumns;
		private int mItemHeight;
		private LayoutInflater mInflater;

		/**
		 * The inflater comes from the system service of the context passed in.
		 */
		public MyGridAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return myWallpaperList.size();
		}

		@Override
		public Object getItem(int position) {
			return myWallpaperList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, since beans carry string cids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses recycled cells through the ViewHolder stored as the view's tag, so
			// findViewById runs only when a cell is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.local_grid_item, null);
				holder = new ViewHolder();

				int width = mItemHeight;
				// Cells keep a 340:524 width-to-height ratio; a width of 248 gives 248 * 524 / 340
				// = 382 pixels under integer division. coverImg gets the same fixed size, while
				// thumbImg fills the cell.
				int height = mItemHeight * 524 / 340;
				AbsListView.LayoutParams imageViewParams = new AbsListView.LayoutParams(
						width, height);

				convertView.setLayoutParams(imageViewParams);
				holder.thumbImg = (ImageView) convertView
						.findViewById(R.id.thumbImg);
				holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				holder.coverImg = (ImageView) convertView
						.findViewById(R.id.coverImg);
				holder.coverImg.setLayoutParams(new RelativeLayout.LayoutParams(
						mItemHeight, mItemHeight * 524 / 340));
				holder.nameText = (TextView) convertView
						.findViewById(R.id.nameText);
				holder.downloadBarLayout = (FrameLayout) convertView
						.findViewById(R.id.downloadBarLayout);
				holder.downloadBar = (ProgressBar) convertView
						.findViewById(R.id.downloadBar);
				holder.pauseImg = (ImageView) convertView
						.findViewById(R.id.pauseImg);
				holder.deleteImg = (ImageView) convertView
						.findViewById(R.id.deleteImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			setView(holder, position);

			return convertView;
		}

		/**
		 * Binds one bean to a cell. The overlay depends on the mode: hidden in normal mode, shown
		 * when the id is in mychooseList in auto mode, and shown when the bean is marked in delete
		 * mode.
		 */
		private void setView(ViewHolder holder, int position) {

			MyWallpaperBean bean = myWallpaperList.get(position);

			final String id = bean.get_id();
			String name = bean.getName();
			String imgid = bean.getImgid();
			int progress = bean.getProgress(); // 下载进度
			int state = bean.getState(); // 状态

			boolean marked = bean.isMarked();

			if (BOTTOM_BAR == BOTTOM_NORMAL) {
				holder.deleteImg.setVisibility(View.GONE);
			} else if (BOTTOM_BAR == BOTTOM_AUTOCHANGE) {

				if (mychooseList.contains(id)) {
					holder.deleteImg.setVisibility(View.VISIBLE);
				} else {
					holder.deleteImg.setVisibility(View.GONE);
				}

			} else if (BOTTOM_BAR == BOTTOM_DELETE) {

				if (marked) {
					holder.deleteImg.setVisibility(View.VISIBLE);
				} else {
					holder.deleteImg.setVisibility(View.GONE);
				}
			}

			holder.nameText.setText(name);
			// Finished items show no cover, bar or pause icon. Paused items show the cover and the
			// pause icon. Any other state, including 1, shows the cover and the progress bar at
			// the bean's progress.
			if (state == 2) { // finished
				holder.coverImg.setVisibility(View.GONE);
				holder.downloadBarLayout.setVisibility(View.GONE);
				holder.pauseImg.setVisibility(View.GONE);
			} else if (state == 3) { // paused
				holder.coverImg.setVisibility(View.VISIBLE);
				holder.downloadBarLayout.setVisibility(View.GONE);
				holder.pauseImg.setVisibility(View.VISIBLE);
			} else { // downloading
				holder.coverImg.setVisibility(View.VISIBLE);
				holder.downloadBarLayout.setVisibility(View.VISIBLE);
				holder.pauseImg.setVisibility(View.GONE);
				holder.downloadBar.setProgress(progress);
			}
			// Uses the thumb file from the downloaded package when it exists, and otherwise loads
			// from imgid. empty_photo is the placeholder in both cases.
			String dir = Const.DIR.LOCAL + File.separator + id + ".zip";
			File thumbFile = new File(dir, "thumb");
			if (thumbFile.exists()) {
				GlideUtil.loadImage(mActivity, thumbFile.getAbsolutePath(), holder.thumbImg, R.drawable.empty_photo);
				
			} else {
				GlideUtil.loadImage(mActivity, imgid, holder.thumbImg, R.drawable.empty_photo);
			}
		}

		/**
		 * A repeated value returns early and skips a needless full redraw of the grid.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			notifyDataSetChanged();
		}

		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
		}

		public int getNumColumns() {
			return mNumColumns;
		}

		class ViewHolder {
			ImageView thumbImg, coverImg, pauseImg, deleteImg;
			FrameLayout downloadBarLayout;
			TextView nameText;
			ProgressBar downloadBar;
		}

	}

	/**
	 * Chooses every listed wallpaper for auto-change. The caller recolors the All label.
	 */
	public void markAll2() {
		mychooseList.clear();
		for (MyWallpaperBean bean : myWallpaperList) {
			mychooseList.add(bean.get_id());
		}

		notifyGridAdapterChanged();
		mAllAutoChangedTemp = true;
	}

	public void unMarkAll2() {
		mychooseList.clear();
		notifyGridAdapterChanged();
		mAllAutoChangedTemp = false;
	}
	
	/**
	 * Marks every bean and puts every id in deleteList, rebuilding it from scratch so no id is
	 * added twice.
	 */
	public void markAll3() {
		deleteList.clear();
		for (MyWallpaperBean bean : myWallpaperList) {
			bean.setMarked(true);
			deleteList.add(bean.get_id());
		}
		notifyGridAdapterChanged();
		mAllDeleteTemp = true;
	}

	public void unMarkAll3() {
		deleteList.clear();
		for (MyWallpaperBean bean : myWallpaperList) {
			bean.setMarked(false);
		}
		notifyGridAdapterChanged();
		mAllDeleteTemp = false;
	}

	@Override
	public void onClick(View v) {
		// All bottom-bar buttons and the back arrow share this dispatcher, which switches on the
		// view id.
		switch (v.getId()) {
		case R.id.arrow_left:
			// Pops this fragment right away. The empty transaction that follows is committed with
			// state loss allowed.
			FragmentManager fm = mActivity.getSupportFragmentManager();
			fm.popBackStackImmediate();
			fm.beginTransaction().commitAllowingStateLoss();
			break;
			
		case R.id.autoTv1:
			clickAutoChangeBtn();
			break;

		case R.id.deleteTv1:
			clickDeleteBtn();
			break;

		case R.id.autoTv2:
			// Leaves auto mode without saving. Working flags and choices stay in memory until the
			// next auto-change open reloads them.
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
			break;

		case R.id.finishTv2:
			// With auto-change on, an empty selection is refused with a toast and the bar stays
			// open. Otherwise a non-empty selection replaces the auto DB rows, and both working
			// flags are saved to preferences.
			if (mIsAutoChangedTemp && mychooseList.size() <= 0) {
				ToastS.makeText(mActivity, "请选择要自动换的壁纸");
			} else {
				if (mychooseList.size() > 0) {
					mActivity.getMyAutoDb().deleteAllContent();
					for (int i = 0; i < mychooseList.size(); i++) {
						String id = mychooseList.get(i);
						mActivity.getMyAutoDb().insertContentSafely(id);
					}
				}
				BOTTOM_BAR = BOTTOM_NORMAL;
				setBottomBarVisible();
				setAutoChangedState();
				notifyGridAdapterChanged();
				
				PrefsUtil.setAutoChangeWallpaper(mActivity, mIsAutoChangedTemp);
				PrefsUtil.setAutoChangeAllSelected(mActivity, mAllAutoChangedTemp);
			}
			break;

		case R.id.allTv2:
			// The All label toggles between choosing every wallpaper and choosing none, depending
			// on the working all flag.
			if (mAllAutoChangedTemp) {
				mAllTv2.setTextColor(getResources().getColor(R.color.black));
				unMarkAll2();
			} else {
				mAllTv2.setTextColor(getResources().getColor(R.color.red_one));
				markAll2();
			}
			break;

		case R.id.cancelBtn3:
			// Cancelling delete mode returns to the normal bar and unmarks every bean, so no marks
			// carry over.
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
			unMarkAll3();

			IxdetroAnalysis.event("delete", "cancel");
			break;

		case R.id.okTv3:
			// DeleteTask gets the live deleteList and the handler. The list is cleared only when
			// DETELE_SUCCEED arrives, so the event logged below still sees the chosen ids.
			if (!deleteList.isEmpty()) {
				
				new DeleteTask(mActivity, deleteList, handler).execute();
				BOTTOM_BAR = BOTTOM_NORMAL;
				setBottomBarVisible();
				
				IxdetroAnalysis.event("delete", "ok", deleteList.toString());
			} else {
				ToastS.makeText(mActivity, "请先选择要删除的图片哦");
			}
			// The delete All state is reset whether or not a delete started.
			mAllTv3.setTextColor(getResources().getColor(R.color.black));
			mAllDeleteTemp = false;
			break;

		case R.id.all3:
			if (mAllDeleteTemp) {
				mAllTv3.setTextColor(getResources().getColor(R.color.black));
				unMarkAll3();
			} else {
				mAllTv3.setTextColor(getResources().getColor(R.color.red_one));
				markAll3();
			}
			break;
			// 关闭自动换肤
		case R.id.closeAutoChange:
			// Turns auto-change off, saves that and rewrites the auto DB from the current
			// selection. Unlike finish, this runs even when mychooseList is empty, which leaves
			// the auto DB empty.
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();

			mIsAutoChangedTemp = false;
			PrefsUtil.setAutoChangeWallpaper(mActivity, mIsAutoChangedTemp);
			setAutoChangedState();
			mActivity.getMyAutoDb().deleteAllContent();
			for (int i = 0; i < mychooseList.size(); i++) {
				String id = mychooseList.get(i);
				mActivity.getMyAutoDb().insertContentSafely(id);
			}
			notifyGridAdapterChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the auto-change bar: it reloads the saved flags and selection, then rebuilds the row
	 * of frequency labels from the string arrays. The chosen frequency is red only while
	 * auto-change is on.
	 */
	private void clickAutoChangeBtn() {
		initAutoChangedBottomData();
		oldChoose();
		mFinishTv2.setVisibility(View.VISIBLE);
		autoChangeLayout.removeAllViews();
		tvList.clear();
		if (mIsAutoChangedTemp) {
			closeAutoChange.setTextColor(getResources().getColor(
					R.color.text_black_87));
		} else {
			closeAutoChange.setTextColor(getResources().getColor(
					R.color.red_one));
		}

		times_key = getResources().getStringArray(
				R.array.auto_change_frequency_entry);
		times_value = getResources().getStringArray(
				R.array.auto_change_frequency_value);

		// 设置选项
		mPosition = PrefManager.getInstance().getIntFromPrefs(mActivity,
				"FREQUENCY_CHANGED", 3);
		for (int i = 0; i < times_key.length; i++) {
			keyList.add(times_key[i]);

			// Each label is built in code with 20 pixels of side padding, and its click listener
			// is attached in this same loop.
			final TextView tv = new TextView(mActivity);
			tv.setTextColor(getResources().getColor(R.color.text_black_87));
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setText(times_key[i]);
			if (mPosition == i && mIsAutoChangedTemp) {
				tv.setTextColor(getResources().getColor(R.color.red_one));
			} else if (!mIsAutoChangedTemp) {
				tv.setTextColor(getResources().getColor(R.color.text_black_87));
			}
			tv.setPadding(20, 0, 20, 0);
			tv.setGravity(Gravity.CENTER);
			autoChangeLayout.addView(tv);
			tvList.add(tv);

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeAutoChange.setTextColor(getResources().getColor(
							R.color.text_black_87));
					mFinishTv2.setVisibility(View.VISIBLE);
					TextView tempView = (TextView) v;
					String key = tempView.getText().toString();

					// The tapped label is mapped back to an index through its text, and the label
					// at the old mPosition is turned back to black before the new one turns red.
					int position = keyList.indexOf(key);
					tvList.get(mPosition)
							.setTextColor(
									getResources().getColor(
											R.color.text_black_87));
					mPosition = position;
					tempView.setTextColor(getResources().getColor(
							R.color.red_one));
					PrefManager.getInstance().setIntToPrefs(mActivity,
							"FREQUENCY_CHANGED", mPosition);
					mIsAutoChangedTemp = true;
					setAutoChangedState();

				}
			});
		}
		BOTTOM_BAR = BOTTOM_AUTOCHANGE;
		setBottomBarVisible();

		LogUtil.d("滚动条1-->2", mychooseList.size() + "==mychooseList.size()");
		// The All label is red only when the restored selection covers every listed wallpaper; for
		// example, 3 chosen of 5 leaves it black.
		if (mychooseList.size() < myWallpaperList.size()) {
			mAllTv2.setTextColor(getResources().getColor(R.color.black));
		} else {
			mAllTv2.setTextColor(getResources().getColor(R.color.red_one));
		}
		notifyGridAdapterChanged();
	}

	/**
	 * Enters delete mode with every bean unmarked, so marks left from auto-change rows do not show
	 * as delete overlays.
	 */
	private void clickDeleteBtn() {
		for (MyWallpaperBean bean : myWallpaperList) {
			bean.setMarked(false);
		}

		BOTTOM_BAR = BOTTOM_DELETE;
		setBottomBarVisible();
		notifyGridAdapterChanged();
	}

	@Override
	public void downloadProgressUpdate(String id, int progress, int downType) {
		if (downType == 0) {
			for (MyWallpaperBean bean : myWallpaperList) {
				if (bean.get_id().equals(id)) {
					bean.setState(1);
					bean.setProgress(progress);
				}
			}
			notifyGridAdapterChanged();

		}

	}

	@Override
	public void downloadCompleted(String id, int downType) {
		if (downType == 0) {
			for (MyWallpaperBean bean : myWallpaperList) {
				if (bean.get_id().equals(id)) {
					bean.setState(2);
				}
			}
			notifyGridAdapterChanged();

		}
	}

	@Override
	public void downloadPaused(String id, int downType) {

		if (downType == 0) {
			for (MyWallpaperBean bean : myWallpaperList) {
				if (bean.get_id().equals(id)) {
					bean.setState(3);
				}
			}
			notifyGridAdapterChanged();

		}

	}

	@Override
	public void downloadContinued(String id, int downType) {
		if (downType == 0) {
			for (MyWallpaperBean bean : myWallpaperList) {
				if (bean.get_id().equals(id)) {
					bean.setState(1);
				}
			}
			notifyGridAdapterChanged();

		}
	}

	@Override
	public void downloadStoped(String id, int downType) {
	}

	@Override
	public void downloadError(String id, int downType) {
	}

	@Override
	public boolean onBackPressed() {
		boolean consumed = true;
		if (BOTTOM_BAR == BOTTOM_NORMAL) {
			consumed = false;
		} else if (BOTTOM_BAR == BOTTOM_DELETE) {
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
			unMarkAll3();

		} else {
			BOTTOM_BAR = BOTTOM_NORMAL;
			setBottomBarVisible();
		}
		return consumed;
	}

	@Override
	public boolean onMenuPressed() {
		// Toggles the sliding menu and returns false.
		mActivity.toggle();
		return false;
	}

	@Override
	public void onLocalCountChanged() {
		// Forwards the local-count change to the activity's localEmpty.
		mActivity.localEmpty();
	}

	@Override
	public void onLocalEmpty() {

	}

	/**
	 * Created on the thread that builds the fragment, so the delete results from DeleteTask are
	 * handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DETELE_SUCCEED:
				// After a delete succeeds, the list is rebuilt from the DB and disk so removed
				// items drop out of the grid.
				deleteList.clear();
				syncLocalData();
				notifyGridAdapterChanged();
				break;
			case DETELE_MESSAGE:
				ToastS.makeText(mActivity, R.string.undelete);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The menu entries open the same modes as the bottom-bar buttons. The extra visibility and
		// mode settings before clickAutoChangeBtn are overwritten by it.
		case R.id.menu_auto:
			mNormalLayout1.setVisibility(View.VISIBLE);
			mAutoLayout2.setVisibility(View.VISIBLE);
			BOTTOM_BAR = BOTTOM_AUTOCHANGE;
			clickAutoChangeBtn();
			break;

		case R.id.menu_delete:
			clickDeleteBtn();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		//判断是否是flyme
		if (VersionUtil.isMeizu(mActivity)) {
			mActivity.getMenuInflater().inflate(R.menu.mz_local, menu);
		}

	}

	@Override
	public String getClassName() {
		return TAG;
	}

}
