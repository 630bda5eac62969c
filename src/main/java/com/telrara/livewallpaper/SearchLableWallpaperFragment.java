/*
 * Shows wallpaper search results for one keyword as a multi-column list, with a header of colored
 * related-label buttons above the grid. onCreate reads the keyword from the arguments set by
 * launch, sets up an ImageFetcher with a thumbnail cache, and starts two requests: labels through
 * RequestLableManager and the first result page through RequestNewManager. Results arrive in
 * onSearchListDownloaded and are appended to mData, which the inner adapter reads; the adapter
 * requests the next page when it builds the row at getSkip() - 1. A first page that has not loaded
 * is requested again on a failure callback and in onConnected while mData is still empty. Tapping
 * a result opens DetailFragment, tapping a label or tag opens SearchWallpaperFragment, and a new
 * search opens another instance of this fragment.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.imagecache.ImageCache;
import com.telrara.livewallpaper.imagecache.ImageFetcher;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.manager.RequestLableManager;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseSearchLableTask;
import com.telrara.livewallpaper.task.ResponseSearchWallpaperTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ScreenDensity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchLableWallpaperFragment extends Fragment implements
		HeaderListViewBaseAdapter.GridItemClickListener, ResponseSearchWallpaperTask.Listener,
		ResponseSearchLableTask.CallBack, AwpHomeActivity.ConnectListener, AwpHomeActivity.OnKeyListener {

	public static final String TAG = "SearchLableWallpaperFragment";
	private String mKeyWord;
	/**
	 * Results in arrival order. The adapter reads this list for its counts and rows, and a tap
	 * passes it whole to DetailFragment.
	 */
	private List<WallpaperBean> mData = new ArrayList<WallpaperBean>();
	private HeaderListViewAdapter myListAdapter;
	private ImageFetcher mImageFetcher;
	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;
	private RequestLableManager mRequestLableMananger;
	private RequestNewManager mRequestManager;
	/**
	 * Related labels, each a map with "name" and "color" string values. Only a non-empty
	 * onLableDownloaded list replaces it.
	 */
	private List<Map<String, Object>> lableList = new ArrayList<Map<String,Object>>();
	private FlowLayout lableLinearLayout;
	
	private ImageButton slideBtn;
	private ImageButton searchBtn;
	private EditText searchEdit;
	private TextView notFoundTextView;
	
	private AwpHomeActivity mActivity;

	/**
	 * Screen width split evenly per column, minus spacing and padding. For example, 720 px over 3
	 * columns with 8 px spacing and 4 px padding gives 240 - 12 = 228 px, which becomes the item
	 * size.
	 */
	private int getColumnWidth(int numColumns) {
		return ScreenDensity.getScreenWidth(mActivity) / numColumns - mSpacingSize - mPaddingSize;
	}

	private int getNumColumns() {
		// All operands are ints, so the division already truncates. For example, 720 / (200 + 8 +
		// 4) = 720 / 212 = 3 columns.
		return (int) Math.floor(ScreenDensity.getScreenWidth(mActivity) / (mImageThumbSize + mSpacingSize + mPaddingSize));
	}
	
	private void initFlowView() {
		// Null until initGridView inflates the header. A label callback before that only fills
		// lableList, and initGridView then builds the buttons from it.
		if (lableLinearLayout != null) {
			lableLinearLayout.removeAllViews();

			String name = "";
			String color = "";
			Button btn = null;
			for (int i = 0; i < lableList.size(); i++) {
				name = (String) lableList.get(i).get("name");
				color = (String) lableList.get(i).get("color");
				// Absent, empty or literal "null" colors become white so Color.parseColor receives
				// a parsable value.
				if (color == null || color.length() == 0 || color.equals("null")) {
					color = "#ffffff";
				}
				btn = new Button(mActivity);
				btn.setText(name);
				btn.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				btn.setBackgroundResource(R.drawable.hot_tag_background_style);
				// Recolors the drawable for the button's current state so each label shows its own
				// color.
				StateListDrawable drawable1 = (StateListDrawable) btn.getBackground();
				GradientDrawable drawable2 = (GradientDrawable) drawable1.getCurrent();
				drawable2.setColor(Color.parseColor(color));
				btn.setGravity(Gravity.CENTER);
				lableLinearLayout.addView(btn);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button text is used as the search keyword.
						String keyWord = ((Button) v).getText().toString();
						System.out.println("keyWord = " + keyWord);
						SearchWallpaperFragment.launch(mActivity, keyWord);
					}
				});
			}
		}
	}

	private void initGridView(View view) {
		ListView mListView = (ListView) view.findViewById(R.id.listView);
		View header = View.inflate(getActivity(), R.layout.search_lable,
				null);
		lableLinearLayout = (FlowLayout) header
				.findViewById(R.id.lableLinearLayout);
		initFlowView();
		// The header is added before setAdapter because on older Android versions ListView wraps
		// the adapter for headers only at that point.
		mListView.addHeaderView(header);
		myListAdapter = new HeaderListViewAdapter(getActivity());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		// Item size is set before the adapter is attached, so rows inflated later size their
		// thumbnails with it. setItemHeight also passes the size to the fetcher.
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		mListView.setAdapter(myListAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Pause fetcher to ensure smoother scrolling when flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					// Any other scroll state resumes image work once the fling ends.
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void initView(View view) {
		slideBtn = (ImageButton) view.findViewById(R.id.arrow_left);
		searchBtn = (ImageButton) view.findViewById(R.id.searchBtn);
		searchEdit = (EditText) view.findViewById(R.id.searchEdit);
		notFoundTextView = (TextView) view.findViewById(R.id.notFoundTextView);
		// Hidden until a successful search returns no results at all.
		notFoundTextView.setVisibility(View.GONE);
		slideBtn.setOnClickListener(new MyOnClickListener());
		searchBtn.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * The keyword travels in the arguments bundle under "keyWord", which onCreate reads back.
	 * Adding the transaction to the back stack lets Back return to the previous screen.
	 */
	public static void launch(FragmentActivity activity, String keyWorld) {
		SearchLableWallpaperFragment fragment = new SearchLableWallpaperFragment();
		Bundle args = new Bundle();
		args.putString("keyWord", keyWorld);
        fragment.setArguments(args);
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.content, fragment, "SearchLableWallpaperFragment");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.sm.setTouchModeAbove(1);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onConnected() {
		if (mRequestManager != null && myListAdapter != null) {
			// Retries only when nothing has been shown and the request offset is still 0, so a
			// reconnect after results have loaded does not reload page one.
			if (mData.isEmpty() && mRequestManager.getSkip() == 0)
				mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, false, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate", "onCreate");
		setHasOptionsMenu(true);

		mActivity = (AwpHomeActivity)getActivity();
		mActivity.addConnectListener(this);
		
		Bundle args = getArguments();
		// Arguments are required: the fragment must be created through launch, because
		// getArguments returns null when none were set.
		mKeyWord = args.getString("keyWord");

		// init imageFetcher
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mPaddingSize = getResources().getDimensionPixelSize(
						R.dimen.image_thumbnail_padding);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), "thumbs");
		// Set memory cache to 25% of app memory
		cacheParams.setMemCacheSizePercent(0.25f);
		// The fetcher starts at thumbnail size; setItemHeight later replaces that with the
		// computed column width.
		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.setLoadingImage(mActivity.getEmptyImage());
		mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
		// Get label data
		mRequestLableMananger = new RequestLableManager();
		mRequestLableMananger.requestData(mActivity, mKeyWord, this);

		mRequestManager = new RequestNewManager();
		// The first result page is requested at offset 0 for the raw keyword.
		mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, false, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(this, "onCreateView", "onCreateView");
		View rootView = inflater.inflate(R.layout.search_lable_wallpaper,
				container, false);
		initView(rootView);
		initGridView(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy", "onDestroy");
		// Closes the thumbnail cache and drops the activity and request manager. Callbacks that
		// arrive after this are skipped by the null check on mActivity in onLableDownloaded and,
		// on a failed page, by the null check on mRequestManager in onSearchListDownloaded.
		mImageFetcher.closeCache();
		mData.clear();
		mActivity.removeConnectListener(this);
		mActivity = null;
		mRequestManager = null;

		super.onDestroy();
	}
	
	@Override
	public void onDisconnected() {
	}

	@Override
	public void onGridItemClicked(View view, int position, long itemId) {
		LogUtil.d(this, "onGridItemClicked", "position = " + position
				+ ", itemId = " + itemId);
		// DetailFragment receives the whole result list and its size along with the keyword, plus
		// the clicked position as the adapter reports it.
		DetailFragment.launch(mActivity, position, mData, mData.size(), mKeyWord, false);
	}
	
	@Override
	public void onLableDownloaded(List<Map<String, Object>> label) {
		// An empty label list is ignored, which keeps any labels already shown. mActivity is null
		// after onDestroy.
		if (!label.isEmpty() && mActivity != null) {
			lableList.clear();
			lableList.addAll(label);
			initFlowView();
		}
	}

	@Override
	public boolean onMenuPressed() {
		mActivity.toggle();
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(this, "onPause", "onPause");
		// Unpauses the fetcher and lets running image tasks exit early, then flushes the cache
		// while the screen is hidden. onResume clears the exit flag.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		mActivity.removeKeyListener(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(this, "onResume", "onResume");
		mImageFetcher.setExitTasksEarly(false);
		// Rebinds the rows, which calls loadImage again for each bound item after image work was
		// cut short in onPause.
		myListAdapter.notifyDataSetChanged();
		// Marks this screen as current fragment 5 and registers for key events until onPause.
		mActivity.setCurrentFragment(5);
		mActivity.addKeyListener(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onSearchListDownloaded(List<WallpaperBean> data, boolean isSucc) {
		if (isSucc) {
			if (!data.isEmpty()) {
				notFoundTextView.setVisibility(View.GONE);
				// Pages are appended in arrival order. A successful empty page shows the
				// not-found text only when no results are shown.
				mData.addAll(data);
				if (myListAdapter != null)
					myListAdapter.notifyDataSetChanged();
			} else if (mData.isEmpty()) {
				notFoundTextView.setVisibility(View.VISIBLE);
			}
		} else {
			// On failure recoverSkip is called. Page one is requested again only if nothing is
			// shown yet and the network is available; this path never retries a failed later page.
			if (mRequestManager != null) {
				mRequestManager.recoverSkip();
				if (myListAdapter != null) {
					if (mData.isEmpty() && NetUtil.isNetworkAvailable(mActivity))
						mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, false, this);
				}
			}
		}
	}
	
	/**
	 * Binds mData items into the grid. The column count and item size come from initGridView.
	 */
	class HeaderListViewAdapter extends HeaderListViewBaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private int mItemHeight = 0;

		public HeaderListViewAdapter(Context context) {
			super(context);
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			// Paging trigger: building the view for position getSkip() - 1 requests the next page
			// at offset mData.size(). For example, with skip 20, drawing item 19 asks for items
			// from offset mData.size() on.
			if (mRequestManager != null
					&& position == mRequestManager.getSkip() - 1) {
				mRequestManager.requestDataBySearch(mActivity, mData.size(),
						mKeyWord, false, SearchLableWallpaperFragment.this);
			}
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.home_list_item, null);
				
				viewHolder = new ViewHolder();
				viewHolder.thumbImg = (ImageView) convertView
						.findViewById(R.id.thumbImg);
				// The thumbnail is mItemHeight wide with a 240:370 aspect, computed in integer
				// math: 228 wide gives 228 * 370 / 240 = 351 tall. Only newly inflated views get
				// this size.
				viewHolder.thumbImg.setLayoutParams(new FrameLayout.LayoutParams(mItemHeight, mItemHeight * 370 / 240));
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				viewHolder.rankText = (TextView) convertView.findViewById(R.id.rankText);
				viewHolder.tagBtn1 = (Button) convertView.findViewById(R.id.tagBtn1);
				viewHolder.tagBtn2 = (Button) convertView.findViewById(R.id.tagBtn2);
				viewHolder.tagBtn3 = (Button) convertView.findViewById(R.id.tagBtn3);
				viewHolder.tagBtn = new Button[]{viewHolder.tagBtn1, viewHolder.tagBtn2, viewHolder.tagBtn3};
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			setView(viewHolder, position);
			return convertView;
		}

		@Override
		public int getItemCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setView(ViewHolder viewHolder, int position) {
			WallpaperBean obj = mData.get(position);
			String _id = obj.get_id();
			String name = obj.getName();
			String imgid = obj.getImgid();
			int rank = obj.getRank();
			List<String> tagNames = obj.getTagNames();
			
			viewHolder.nameText.setText(name);
			viewHolder.rankText.setText(rank + "");
			// Up to three tag buttons, filled in order from the first tag names.
			for (int i = 0; i < viewHolder.tagBtn.length; i++) {
				String btnText = null;
				try {
					btnText = tagNames.get(i);
				} catch (IndexOutOfBoundsException ex) {
					// fewer tags than buttons: the button is hidden below
				}
				if (btnText != null) {
					viewHolder.tagBtn[i].setVisibility(View.VISIBLE);
					viewHolder.tagBtn[i].setText(btnText);
					// Each listener carries its own tag name, because the three tag buttons share
					// one click handler that needs the text.
					viewHolder.tagBtn[i].setOnClickListener(new MyOnClickListener(btnText));
				} else {
					viewHolder.tagBtn[i].setVisibility(View.GONE);
				}
			}
			// The fetcher loads the thumbnail by id and image id, and it is paused during flings.
			mImageFetcher.loadImage(_id, imgid, viewHolder.thumbImg);
		}

		public void setItemHeight(int height) {
			// Does nothing when the height is unchanged. Otherwise it updates the fetcher's image
			// size and rebinds all rows.
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageFetcher.setImageSize(mItemHeight);
			notifyDataSetChanged();
		}
		
		class ViewHolder {
			public ImageView thumbImg;
			public TextView nameText;
			public TextView rankText;
			public Button tagBtn1;
			public Button tagBtn2;
			public Button tagBtn3;
			public Button[] tagBtn;
		}
		
	}
	
	class MyOnClickListener implements View.OnClickListener {

		/**
		 * Set only by the tag constructor. The search-bar listeners leave it null and never reach
		 * the tag cases.
		 */
		private String mTagName;
		
		public MyOnClickListener() {}
		
		public MyOnClickListener(String tagName) {
			this.mTagName = tagName;
		}
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.arrow_left:
				mActivity.toggle();
				break;
			case R.id.searchBtn:
				String keyWord = searchEdit.getText().toString();
				if (!keyWord.equals("")) {
					InputMethodManager imm = (InputMethodManager) mActivity
			            .getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			        // Starts a new instance of this fragment for the typed text and places it on
			        // the back stack above this one.
			        SearchLableWallpaperFragment.launch(mActivity, keyWord);
				}
				break;
			case R.id.tagBtn1: case R.id.tagBtn2: case R.id.tagBtn3:
				SearchWallpaperFragment.launch(mActivity, mTagName);
				break;
			}
		}
	}

}
