/*
 * Shows one tab of topic wallpapers for a tag as a paged grid inside a ListView, loading twenty
 * items per request. onCreate reads the tab index and tag, and onCreateView binds the views and
 * builds the adapter, then requests the first page if no items are held yet. Each page is appended
 * to mData, which is the same list the adapter renders and the detail screen receives on click.
 * Rendering the last item asks for the next page, with skip equal to the current count. The isRun
 * flag allows one request at a time while the loading, list and error layouts are switched to
 * match.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.dialog.TelraraLoading;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.user.parallax.ScrollTabHolderFragment;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.view.diy.DiyBaseHeaderListViewAdapter;
import com.telrara.view.diy.DiyLwpDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicsPageFragment extends ScrollTabHolderFragment implements HeaderAdListViewBaseAdapter.GridItemClickListener,AbsListView.OnScrollListener {

	@Bind(R.id.listView) ListView listView;
	@Bind(R.id.loadMoreTv) TextView loadMoreTv;
	@Bind(R.id.reload) TextView reload;
	@Bind(R.id.load_err_layout) RelativeLayout loadErrLayout;
	@Bind(R.id.loading) TelraraLoading loading;
	@Bind(R.id.loading_layout) RelativeLayout loadingView;
	/**
	 * Tab position: 1 selects hot, 2 selects elite, and any other value selects atime ordering; it
	 * is also passed to the scroll holder.
	 */
	private int index;
	private String tag;
	private FragmentActivity mActivity;
	HeaderListViewAdapter myListAdapter;
	/**
	 * Created in the constructor rather than with the view, so items survive view destruction and
	 * onCreateView only fetches when the list is empty.
	 */
	private List<DiyWallpaperBean> mData;

	private TextView mFooterView;
	MyWallpaperDbAdapter mWallpaperDb;
	@Override
	public String getClassName() {
		return "TopicsPageFragment";
	}

	public TopicsPageFragment() {
		mData = new ArrayList<DiyWallpaperBean>();
	}

	/**
	 * True while a request is in flight; requestData returns immediately while it is set, and both
	 * callbacks clear it.
	 */
	private boolean isRun = false;
	private boolean forbidRequest = false;

	public static TopicsPageFragment newInstance(int index,String tag) {
		TopicsPageFragment f = new TopicsPageFragment();
		Bundle b = new Bundle();
		b.putInt("index", index);
		b.putString("tag", tag);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		initParams();
		if (getArguments() != null) {
			index = getArguments().getInt("index");
			tag = getArguments().getString("tag");
		}
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// With a zero offset and the list already scrolled past the header placeholder, the
		// position is left alone; otherwise row 1, the first row after the placeholder, is placed
		// scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}

		listView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_topics_page, container, false);
		ButterKnife.bind(this,v);
		initView();
		// For an empty list initView has just shown the error layout; requestData replaces that
		// with the loading layout before fetching.
		if (mData.isEmpty()) {
			requestData(0);
		}
		   return v;
	}
	public MyWallpaperDbAdapter getMyWallpaperDb(){
			// Created on first use with the activity stored in onCreate, so it must not be called
			// before onCreate.
			if(this.mWallpaperDb == null){
				this.mWallpaperDb = new MyWallpaperDbAdapter(this.mActivity);
			}
			return this.mWallpaperDb;
		}


	private void initParams() {
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
		// Fixed spacing in pixels, used both in the column count and in the item height.
		mSpacingSize = 12;
	}

	void initView(){
		myListAdapter = new HeaderListViewAdapter(mActivity, mData,getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		myListAdapter.setSpacingSize(mSpacingSize);
		// The placeholder header and the footer are added before setAdapter, which older ListView
		// versions require; the header shifts list positions by one, which adjustScroll relies on.
		View placeHolderView = LayoutInflater.from(mActivity).inflate(R.layout.view_header_placeholder2, listView, false);
		listView.addHeaderView(placeHolderView);
		loadFooterView();
		listView.setAdapter(myListAdapter);
		listView.setOnScrollListener(this);
		if (mData.size() == 0){
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadErrLayout.setVisibility(View.VISIBLE);
		}else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadErrLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes index so the holder can tell which tab scrolled.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, index);
	}
	/**
	 * 请求网络数据
	 * @param skip
	 */
	void requestData(final int skip) {
		
		if (isRun) {
			return;
		}
		
		if (mData.isEmpty() && loadingView != null && listView != null && loadErrLayout != null) {
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loadErrLayout.setVisibility(View.GONE);
		}
		isRun = true;
		String type = "atime";
		if (index == 1) type = "hot";
		if(index == 2) type = "elite";	
		// Example: skip 40 yields the formatted topics URL followed by &skip=40&limit=20; 20 is
		// also the page size that the footer check in getItemView uses.
		String requestUrl =String.format(Const.URL.TOPICS_LIST,tag,type);
		requestUrl = requestUrl + "&skip=" + skip +"&limit=" + 20;
		FloatApplication.getInstance().getHttpClient().get(mActivity, requestUrl,new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, String rawResponse,
												  List<DiyWallpaperBean> response) {
								setLoadMoreViewVisible(false);
								if (loadErrLayout != null && listView != null) {
									loadErrLayout.setVisibility(View.GONE);
									loadingView.setVisibility(View.GONE);
									// This visibility reflects only the items already held; the
									// block below shows the list if the response adds any.
									if (mData.size() > 0) {
										listView.setVisibility(View.VISIBLE);
									}else {
										listView.setVisibility(View.GONE);
									}
								}
								if (response != null && !response.isEmpty()) {
									if (listView != null)
										listView.setVisibility(View.VISIBLE);
									mData.addAll(response);
									if (myListAdapter != null)
										myListAdapter.notifyDataSetChanged();
								}
								isRun = false;
							}
							@Override
							protected List<DiyWallpaperBean> parseResponse(
									String responseBody) throws Throwable {
								JSONArray json ;
								List<DiyWallpaperBean> response = null;
								try {
									// Expects a JSON object whose resp array holds the items; a
									// JSONException yields null, which onSuccess treats like an
									// empty page.
									json = new JSONObject(responseBody).getJSONArray("resp");
									response = DiyWallpaperBean.parse(json);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return response;
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,
												  Throwable throwable, String rawResponse, List<DiyWallpaperBean> response) {
								setLoadMoreViewVisible(false);
								isRun = false;
								// The error layout only replaces an empty list, so a failed later
								// page keeps the items already shown.
								if (mData.isEmpty() && loadErrLayout != null && listView != null && loadingView != null) {
									loadErrLayout.setVisibility(android.view.View.VISIBLE);
									listView.setVisibility(android.view.View.GONE);
									loadingView.setVisibility(android.view.View.GONE);
								}
							}
						});	
	}
	/**
	 * 添加footerView.
	 */
	private void loadFooterView(){
		mFooterView = (TextView)LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
		// The height is 50 dp converted to pixels, for example 150 at density 3; the footer starts
		// hidden until getItemView decides the last page was reached.
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)(50 * DeviceUtil.getDisplayDensity(mActivity))));
		mFooterView.setVisibility(View.GONE);
		listView.addFooterView(mFooterView);
	}
	/**
	 * 设置footer是否可见.
	 * @param visible
	 */
	private void setFooterViewVisible(boolean visible){
		if(mFooterView != null){
			if(visible){
				mFooterView.setVisibility(View.VISIBLE);
			}else{
				mFooterView.setVisibility(View.GONE);
			}
		}
	}
	private void setLoadMoreViewVisible(boolean visible){
		if(loadMoreTv != null){
			if(visible){
				loadMoreTv.setVisibility(View.VISIBLE);
			}else{
				loadMoreTv.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		// position indexes mData directly; the detail screen gets the whole list and a URL built
		// from that item's user id.
		UserBean fUser = this.mData.get(position).user;
		String requestUrl = String.format(Const.URL.DIY_USER_WALLPAPER,fUser.id);
		DiyLwpDetailFragment.launch(mActivity,position,this.mData,requestUrl,v);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the bound views; the request callbacks check them for null because a response can
		// arrive after this.
		ButterKnife.unbind(this);
	}

	class HeaderListViewAdapter extends DiyBaseHeaderListViewAdapter{

		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
			super(ctx, data, db);
		}

		@Override
		protected View getItemView(int pos, View convertView, ViewGroup parent) {
			View itemview = super.getItemView(pos,convertView,parent);

			// Rendering the last item requests the next page with skip equal to the item count,
			// for example 20 after the first page; while a request runs, isRun makes repeated
			// triggers return at once.
			if(pos == TopicsPageFragment.this.mData.size() - 1){
				TopicsPageFragment.this.requestData(TopicsPageFragment.this.mData.size());
				TopicsPageFragment.this.setLoadMoreViewVisible(true);
			}
			// The footer appears once a partial page shows the end was reached: 45 items gives 45
			// % 20 = 5 > 0, while 40 items gives 0 and keeps it hidden; lists of 4 or fewer items
			// never show it.
			if((pos == TopicsPageFragment.this.mData.size() - 1) && (TopicsPageFragment.this.mData.size() % 20 > 0) && TopicsPageFragment.this.mData.size() > 4){
				TopicsPageFragment.this.setFooterViewVisible(true);
			}
			return itemview;
		}

	}

	//宫格样式使用
	private int getNumColumns(){
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// All operands are ints, so the division already truncates: a 1080-pixel screen with a
		// 300-pixel thumbnail and 8-pixel padding gives 1080 / 320 = 3 columns.
		return (int) Math.floor((screenWidth)/((mImageThumbSize + mSpacingSize + mPaddingSize)));
	}

	private int getColumnWidth(int numColumns){
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// Continuing the example, 1080 / 3 - 12 - 8 = 340 pixels, which initView uses as the item
		// height.
		return (screenWidth)/numColumns - mSpacingSize - mPaddingSize;
	}
}
