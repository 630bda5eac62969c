/*
 * Shows a paged grid of DIY wallpapers awaiting review, fetched from a server 20 at a time, and
 * lets the user download them one at a time or in batches of up to ten. onCreate registers with
 * the host activity for connection and download events and starts the first request. onCreateView
 * then builds the list and an adapter over the same mData list. The adapter asks for the next page
 * whenever the last item is bound, and the isRequested flag keeps one request in flight at a time.
 * Each cell's download badge comes from the local zip file and the activity's downloadingList, and
 * the grid refreshes when a download completes.
 */
package com.telrara.view.diy;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待审核展示Fragment
 */
public class ExamineFragment extends AwpFragment implements AwpHomeActivity.ConnectListener,HeaderAdListViewBaseAdapter.GridItemClickListener,View.OnClickListener, AwpHomeActivity.OnKeyListener, DownloadListener
{
	private static final String TAG = "ExamineFragment";
	private AwpHomeActivity mActivity;
	private TextView mFooterView;
	private TextView mLoadMoreTv;
	/**
	 * This same list object is handed to the adapter, so appending a page here and calling
	 * notifyDataSetChanged is how new items appear; the paging adapter also reads its size to find
	 * the last row.
	 */
	private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();
	private HeaderListViewAdapter myListAdapter;
	private ListView mListView;

	@Override
	public String getClassName()
	{
		return TAG;
	}

	@Override
	public boolean eventPage()
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public boolean onMenuPressed()
	{
		return false;
	}

	/**
	 * Replaces the home content container and pushes onto the back stack; commitAllowingStateLoss
	 * lets the commit go through even after the activity has saved its state.
	 */
	public static void launch(AwpHomeActivity activity)
	{
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.home_content, new ExamineFragment(), TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host must be an AwpHomeActivity, otherwise this cast throws.
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.addConnectListener(this);
		mActivity.addDownloadListener(this);
		// initParams has to run before onCreateView, because getNumColumns and getColumnWidth read
		// the sizes it sets.
		initParams();
		// The first page is requested before any view exists, so the response callbacks depend on
		// the null checks on myListAdapter and mLoadMoreTv.
		requestData(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        View view = inflater.inflate(R.layout.yy_examine_fragment, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Unregisters both listeners added in onCreate, so the activity no longer calls into this
		// fragment after it is destroyed.
		mActivity.removeConnectListener(this);
		mActivity.removeDownloadListener(this);
		super.onDestroy();
	}

	/**
	 * Adds paging and the end-of-list footer on top of the base grid adapter.
	 */
	class HeaderListViewAdapter extends YYBaseHeaderListViewAdapter
	{
		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db)
		{
			super(ctx, data, db);
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent)
		{
			//滑动到底部加载更多
			if(position == mData.size()-1)
			{
				// The current size is the skip offset, so with 20 items loaded this asks for
				// skip=20. Rebinding the last cell while a request is running does nothing,
				// because requestData returns early.
				requestData(mData.size());
				setLoadMoreViewVisible(true);
			}
			//Footer展示
			if(position == mData.size()-1 && mData.size()%20 > 0)
			{
				setFooterViewVisible(true);
			}
			return super.getItemView(position, convertView, parent);
		}
	}

	public class YYBaseHeaderListViewAdapter extends HeaderAdListViewBaseAdapter
	{
		private Context mContext;
		private List<DiyWallpaperBean> mData;
		private MyWallpaperDbAdapter mDb;
		private LayoutInflater mInflater;
		/**
		 * Used as the cell width and as the base for its height; stays 0 until setItemHeight is
		 * called.
		 */
		private int mItemHeight = 0;
		private int mSpacingSize = 0;
		
		public YYBaseHeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db)
		{
			super(ctx);
			mContext = ctx;
			mData = data;
			mDb = db;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getItem(int position)
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is just the position, and onGridItemClicked indexes mData by position.
			return position;
		}

		@Override
		public int getItemCount()
		{
			return mData.size();
		}

		class ViewHolder {
			ImageView thumbImg;
			TextView nameText;
			TextView rankText;
			ImageView isDownloadedImg;
			ImageView isDownloadingImg;
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.yy_examine_grid_item, null);
				holder = new ViewHolder();

				int w = mItemHeight;
				// Keeps a 340:524 aspect ratio; for example, a width of 328 gives
				// (int)(328*524/340) = 505 px of height.
				int h = (int)(mItemHeight*524.0f/340.0f);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
				convertView.setLayoutParams(lp);
				holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
				// Makes the thumbnail fill the whole cell, replacing whatever params the layout
				// gave it.
				holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.rankText = (TextView) convertView.findViewById(R.id.rankText);
				holder.isDownloadedImg = (ImageView)convertView.findViewById(R.id.isDownloadedImg);
				holder.isDownloadingImg = (ImageView)convertView.findViewById(R.id.isDownloading);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				// A reused cell takes the current height; its row has already set the width.
				ViewGroup.LayoutParams lp = convertView.getLayoutParams();
				if (lp != null)
				{
					lp.height = (int)(mItemHeight*524.0f/340.0f);
					convertView.setLayoutParams(lp);
				}
			}
			// Even positions get the fixed 14 px on the left and half the spacing on the right.
			// Odd positions mirror this, so two neighbours share the spacing between them. It is
			// set on every bind, as a recycled cell may hold another position.
			if(CommonUtil.isEven(position))
			{
				convertView.setPadding(14, 16, mSpacingSize/2, 0);
			}
			else
			{
				convertView.setPadding(mSpacingSize/2, 16, 14, 0);
			}
			setView(holder, position);
			return convertView;
		}

		private void setView(ViewHolder holder, int position )
		{
			// Positions at or past the end of mData leave the holder's views unchanged.
			if( position < mData.size() )
			{
				DiyWallpaperBean bean = mData.get(position);
				String id = bean.getId();
				String name = bean.getName();
				String imgid = bean.getThumb();
				int rank = bean.getRank();

				holder.nameText.setText(name);
				holder.rankText.setText(rank + "");

				// A zip named after the id in the local directory counts as downloaded, and this
				// check wins over the downloading state.
				File file = new File(Const.DIR.LOCAL, id + ".zip");

				if( file.exists()  )
				{
					holder.isDownloadedImg.setVisibility(View.VISIBLE);
					holder.isDownloadingImg.setVisibility(View.GONE);
				}
				else if( mActivity.downloadingList.contains(id) )
				{
					holder.isDownloadedImg.setVisibility(View.GONE);
					holder.isDownloadingImg.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.isDownloadedImg.setVisibility(View.GONE);
					holder.isDownloadingImg.setVisibility(View.GONE);
				}

				// Shows empty_photo until the thumbnail loads.
				GlideUtil.loadImage(mContext, imgid, holder.thumbImg, R.drawable.empty_photo);
			}
		}

		public void setItemHeight(int height)
		{
			// Skips a redundant refresh when the height has not changed.
			if( height == mItemHeight ) return;
			mItemHeight = height;
			notifyDataSetChanged();
		}

		/**
		 * Does not refresh the list by itself, so it takes effect on the next bind; initViews
		 * calls it before the adapter is attached.
		 */
		public void setSpacingSize(int spacingSize) {
			mSpacingSize = spacingSize;
		}
	}

	private int mSpacingSize;
	private int mPaddingSize;

	private int mImageThumbSize;
	
	private void initParams()
	{
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
		// A fixed 12 px that does not depend on screen density.
		mSpacingSize = 12;
	}

	private void initViews(View view) {
		Button downloadBtn = (Button) view.findViewById(R.id.downloadBtn);
		downloadBtn.setOnClickListener(this);
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		// The load-more text stays hidden until the paging adapter reaches the last row.
		setLoadMoreViewVisible(false);
		mListView = (ListView)view.findViewById(R.id.listView);
        myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		// The column width is passed as the item height because cells use it as their width.
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		myListAdapter.setSpacingSize(mSpacingSize);
		// The footer is added before setAdapter, which older ListView versions require.
		loadFooterView();
		mListView.setAdapter(myListAdapter);
	}

	private void loadFooterView(){
		mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
		// A height of 50 dp converted to pixels using the display density.
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(50* DeviceUtil.getDisplayDensity(mActivity))));
		mFooterView.setVisibility(View.GONE);
		mListView.addFooterView(mFooterView);
	}

	private void setFooterViewVisible(boolean visiable){
		if (mFooterView!=null){
			if (visiable){
				mFooterView.setVisibility(View.VISIBLE);
			}else {
				mFooterView.setVisibility(View.GONE);
			}
		}
	}

	private void setLoadMoreViewVisible(boolean visiable){
		if (mLoadMoreTv != null){
			if (visiable){
				mLoadMoreTv.setVisibility(View.VISIBLE);
			}else {
				mLoadMoreTv.setVisibility(View.GONE);
			}
		}
	}

	private int getNumColumns()
	{
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// Integer division already truncates, so floor changes nothing. For example, 1080 / (300 +
		// 12 + 20) gives 3 columns.
		return (int) Math.floor(screenWidth/(mImageThumbSize+mSpacingSize+mPaddingSize));
	}

	/**
	 * numColumns must be at least 1. For example, 1080 / 3 - 12 - 20 = 328 px, which is used as the
	 * item width and as the base for its height.
	 */
	private int getColumnWidth(int numColumns)
	{
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return screenWidth/numColumns - mSpacingSize - mPaddingSize;
	}
	
	private void addDownload(DiyWallpaperBean bean)
	{
		// Marks the item as downloading before the download starts, so the refreshed cell shows
		// the downloading icon and later clicks on it are ignored.
		mActivity.downloadingList.add(bean.id);
		if( myListAdapter != null ) {
			myListAdapter.notifyDataSetChanged();
		}
		DownloadCommonUtils.addWallpaper(mActivity
				, bean.id, bean.getName(), bean.getThumb(), bean.getZip() );
	}
	
	private void batchDownload()
	{
		// Counts only downloads actually started; items already on disk or in progress are skipped
		// without counting, in list order.
		int num = 0;
		for(int i=0; i<mData.size(); i++) {
			DiyWallpaperBean bean = mData.get(i);
			File file = new File(Const.DIR.LOCAL, bean.id + ".zip");
			if( file.exists() ) continue;
			if( mActivity.downloadingList.contains(bean.id) ) continue;
			addDownload(bean);
			num++;
			// Caps one batch at ten new downloads.
			if( num == 10 ) break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.downloadBtn:
				batchDownload();
				break;
		}
	}

	@Override
	public void onGridItemClicked(View convertView, int position, long id)
	{
		DiyWallpaperBean bean = mData.get(position);
		File file = new File(Const.DIR.LOCAL, bean.id + ".zip");
		// A downloaded wallpaper opens its preview instead of downloading again.
		if( file.exists() ) {
			AwpPreviewActivity.launch(mActivity, bean.id);
			return;
		}
		if( mActivity.downloadingList.contains(bean.id) ) return;
		addDownload(bean);
	}

	@Override
	public void onConnected()
	{
	}

	@Override
	public void onDisconnected()
	{
	}

	@Override
	public void downloadProgressUpdate(String id, int progress, int downType)
	{
	}

	@Override
	public void downloadCompleted(String id, int downType)
	{
		// Refreshes every cell so each one checks its zip file again; the completed id itself is
		// not used.
		if( myListAdapter != null ) {
			myListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void downloadPaused(String id, int downType)
	{
	}

	@Override
	public void downloadContinued(String id, int downType)
	{
	}

	@Override
	public void downloadStoped(String id, int downType)
	{
	}

	@Override
	public void downloadError(String id, int downType)
	{
	}
	
	/**
	 * Blocks a new request while one is running; parseResponse, onSuccess and onFailure all clear
	 * it.
	 */
	private boolean isRequested = false;

	private void requestData(int skip)
	{
		if (! isRequested ) {
			isRequested = true;
		}else{
			return;
		}

		// The page size of 20 matches the remainder check in the paging adapter.
		String requestUrl = Const.URL.DIY_YY_EXAMINE + "skip=" + skip + "&limit=" + 20;

		FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, List<DiyWallpaperBean> beans) {
				isRequested = false;
				setLoadMoreViewVisible(false);

				// A null or empty page leaves mData and the list unchanged.
				if (beans != null && !beans.isEmpty()) {
					mData.addAll(beans);
					if( myListAdapter != null ) {
						myListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content,List<DiyWallpaperBean> beans) {
				isRequested = false;
				setLoadMoreViewVisible(false);
				LogUtil.e(this, "onFailure");
			}

			@Override
			protected List<DiyWallpaperBean> parseResponse(String json) throws Throwable {
				isRequested = false;
				setLoadMoreViewVisible(false);
				// Stays null when the JSON is malformed or has no "resp" array, because the
				// JSONException is swallowed.
				List<DiyWallpaperBean> wallpaperBeans = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray arrayResp = jsonObject.getJSONArray("resp");

					wallpaperBeans = DiyWallpaperBean.parse(arrayResp);
				} catch (JSONException e) {
				}
				return wallpaperBeans;
			}
		});
	}

}
