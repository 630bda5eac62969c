/*
 * Shows a paged grid of wallpapers inside a ListView, fetching pages with
 * RequestNewManager.requestNewDataByHome and loading thumbnails through an ImageFetcher that uses
 * the host activity's image cache. The first request is sent in onCreate, before the adapter
 * exists, so a page may arrive first and is simply kept in mData. The adapter binds rows from
 * mData and asks for the next page when it binds position getSkip()-1. The host must be an
 * AwpHomeActivity, which reports reconnection so an empty list can be requested again.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.imagecache.ImageFetcher;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseNewTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ScreenDensity;

import java.util.ArrayList;
import java.util.List;

public class HomeNewFragment extends Fragment implements ResponseNewTask.Listener, HeaderAdListViewBaseAdapter.GridItemClickListener, AwpHomeActivity.ConnectListener {
	
	public static final String TAG = "HomeNewFragment";
	/**
	 * Rows loaded so far, in arrival order; shared by the adapter, the paging checks and the
	 * detail launcher, and only cleared in onDestroy.
	 */
	private List<WallpaperBean> mData = new ArrayList<WallpaperBean>();
	private HeaderListViewAdapter myListAdapter;
	private ImageFetcher mImageFetcher;
	private RequestNewManager mRequestManager;
	
	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;
	private AwpHomeActivity mActivity;
	
	public static HomeNewFragment newInstance() {
		HomeNewFragment fragment = new HomeNewFragment();
		return fragment;
	}
	
	/**
	 * Each column gets an equal share of the screen width, minus spacing and padding: 1080 px over
	 * 3 columns with 10 and 20 px gives 360 - 30 = 330 px.
	 */
	private int getColumnWidth(int numColumns) {
		return ScreenDensity.getScreenWidth(mActivity)/numColumns - mSpacingSize - mPaddingSize;
	}
	
    /**
     * Integer division truncates before Math.floor runs: 1080 / (300+10+20) = 3 columns.
     */
    private int getNumColumns() {
    	return (int)Math.floor(ScreenDensity.getScreenWidth(mActivity)/(mImageThumbSize+mSpacingSize+mPaddingSize));
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(this, "onActivityCreated");
	}
	
	private void initView(View view) {
		ListView listView = (ListView)view.findViewById(R.id.listView);
		myListAdapter = new HeaderListViewAdapter(getActivity());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		// The column width becomes the item height, which getItemView uses as the image width
		// before scaling the height.
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		listView.setAdapter(myListAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

    		@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// pause image loading only while flinging
				switch(scrollState) {
				case SCROLL_STATE_FLING:
					mImageFetcher.setPauseWork(true);
					break;
				default:
					mImageFetcher.setPauseWork(false);
					break;
				}
			}
    	});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		
		// Needs an AwpHomeActivity host; the listener added here is removed in onDestroy.
		mActivity = (AwpHomeActivity)getActivity();
		mActivity.addConnectListener(this);
		
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
		
		mImageFetcher = new ImageFetcher(mActivity, mImageThumbSize);
		mImageFetcher.setLoadingImage(mActivity.getEmptyImage());
		mImageFetcher.addImageCache(mActivity.getImageCache());
		
		mRequestManager = new RequestNewManager();
		// Offset 0 is requested while no view exists yet, hence the null check on the adapter in
		// onNewListDownloaded.
		mRequestManager.requestNewDataByHome(mActivity, 0, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(this, "onCreateView");
		
		View view = inflater.inflate(R.layout.home_listview, container, false);
		initView(view);
		
		return view; 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(this, "onPause");
		
		// The fling pause is cleared first, so loaders are not left waiting when the fragment
		// stops being visible.
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(this, "onResume");
		
		mImageFetcher.setExitTasksEarly(false);
		myListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		
		// Nulling mRequestManager below makes the later paging calls in getItemView, onConnected
		// and the failure path of onNewListDownloaded do nothing.
		mImageFetcher.closeCache();
		mData.clear();
		
		mActivity.removeConnectListener(this);
		mActivity = null;
		mRequestManager = null;
		
		super.onDestroy();
	}

	@Override
	public void onNewListDownloaded(List<WallpaperBean> newList, boolean isSuccess) {
		
		if (isSuccess) {			
			if (!newList.isEmpty()){
				mData.addAll(newList);
				
				if(myListAdapter != null) {
					myListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (mRequestManager != null) {
				mRequestManager.recoverSkip();
				
				if (mData.isEmpty()) {
					if (NetUtil.isNetworkAvailable(mActivity)) {
						mRequestManager.requestNewDataByHome(mActivity, 0, HomeNewFragment.this);
					}
				}
			}
		}
	}
	
	class HeaderListViewAdapter extends HeaderAdListViewBaseAdapter {
		private LayoutInflater mInflater; 
		private Context mContext;
		private int mItemHeight = 0;
		
		public HeaderListViewAdapter(Context c) {
			super(c);
			mContext = c;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getItemCount() {
			return mData.size();
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			
			// request the next page when the last loaded item is shown
			if (mRequestManager != null) {
				// If getSkip() returns 40, binding position 39 requests more rows from offset
				// mData.size().
				if(position == mRequestManager.getSkip()-1) {
					mRequestManager.requestNewDataByHome(mContext, mData.size(), HomeNewFragment.this);
				}
			}
			
			View view = convertView;
			ViewHolder holder = null;
			
			if(view == null)
			{
				// Size is set when a row is inflated, and again when a recycled view is reused.
				view = mInflater.inflate(R.layout.home_list_item, null);
				holder = new ViewHolder();
				holder.thumbImg = (ImageView)view.findViewById(R.id.thumbImg);
				LogUtil.i(this, "getView", "w = " + mItemHeight + ", h = " + mItemHeight*370/240);
				// Integer math: a 330 px width gives a height of 122100/240 = 508 px.
				holder.thumbImg.setLayoutParams(new FrameLayout.LayoutParams(mItemHeight, mItemHeight*370/240));
				holder.nameText = (TextView)view.findViewById(R.id.nameText);
				holder.rankText = (TextView)view.findViewById(R.id.rankText);
				holder.tagBtn1 = (Button)view.findViewById(R.id.tagBtn1);
				holder.tagBtn2 = (Button)view.findViewById(R.id.tagBtn2);
				holder.tagBtn3 = (Button)view.findViewById(R.id.tagBtn3);
				
				// Button order matches tag-name order, so button i shows tagNames.get(i).
				holder.tagBtn = new Button[]{holder.tagBtn1, holder.tagBtn2, holder.tagBtn3};
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)view.getTag();
				holder.thumbImg.setLayoutParams(new FrameLayout.LayoutParams(mItemHeight, mItemHeight*370/240));
			}
			
			setView(holder, position);
			
			return view;
		}
		
		public void setItemHeight(int height) {
			// An equal height returns early; a new one resizes fetched images and rebinds every
			// row.
			if(height == mItemHeight)
				return;
			mItemHeight = height;
			mImageFetcher.setImageSize(mItemHeight);
			notifyDataSetChanged();
		}
		
		private void setView(ViewHolder holder, int position) {
			WallpaperBean data = mData.get(position);
			String id = data.get_id();
			String name = data.getName();
			String imgid = data.getImgid();
			int rank = data.getRank();
			List<String> tagNames = data.getTagNames();
			
			holder.nameText.setText(name);
			holder.rankText.setText(""+rank);
			for (int i = 0; i < holder.tagBtn.length; i++) {
				String tagName = null;
				try {
					// Indices past the end of a short tag list are caught and treated as no tag.
					tagName = tagNames.get(i);
				} catch (IndexOutOfBoundsException e) {
					tagName = null;
				}
				
				// An empty tag string counts as absent too, so "" hides its button instead of
				// showing a blank one.
				if (tagName != null && tagName.length() == 0) {
					tagName = null;
				}
				
				if (tagName != null) {
					holder.tagBtn[i].setVisibility(View.VISIBLE);
					holder.tagBtn[i].setText(tagName);
					// Each bind attaches a fresh listener holding this row's tag, so reused
					// buttons launch the right search.
					holder.tagBtn[i].setOnClickListener(new MyOnClickListener(tagName));
				} else {
					holder.tagBtn[i].setVisibility(View.GONE);
				}
			}
			
			mImageFetcher.loadImage(id, imgid, holder.thumbImg);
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

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onGridItemClicked(View view, int position, long id) {
		DetailFragment.launch(mActivity, position, mData, null, DetailFragment.PARSE_TYPE_LIST);
	}
	
	class MyOnClickListener implements View.OnClickListener {
		private String mTagName;
		
		public MyOnClickListener(String tagName) {
			mTagName = tagName;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the three tag button ids launch a search; other ids are ignored.
			switch(id) {
			case R.id.tagBtn1:
			case R.id.tagBtn2:
			case R.id.tagBtn3:
				SearchWallpaperFragment.launch(mActivity, mTagName, false);
				break;
			}
		}
	}

	@Override
	public void onConnected() {
		if (mRequestManager != null) {							
			// The first page is requested only when the list is empty and the manager's skip is
			// still 0.
			if (mData.isEmpty() && mRequestManager.getSkip() == 0) {
				mRequestManager.requestNewDataByHome(mActivity, 0, HomeNewFragment.this);
			}
		}
	}

	@Override
	public void onDisconnected() {}
}
