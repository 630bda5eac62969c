/*
 * Fragment that lists the signed-in user's favourite DIY wallpapers in pages of 20 from the
 * server. onCreate sizes the grid and asks for the first page; onCreateView builds a ListView
 * whose inner adapter requests the next page when the last row binds, as does the scroll listener
 * at the list bottom. requestData appends each page to mData, which is shared with the adapter and
 * handed to the detail screen on item click. The isRequested flag lets only one page request run
 * at a time, and mCurrentSkip holds the offset of the next page.
 */
package com.telrara.view.diy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyFavorFragment extends AwpFragment implements AwpHomeActivity.ConnectListener,
		HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener {
	public static final String TAG = "DiyFavorFragment";
	private AwpHomeActivity mActivity;
	private Crouton mCrouton;

	private ListView mListView;
	/**
	 * Offset of the next page; it advances by 20 after each successful response.
	 */
	private int mCurrentSkip;

	private View mCroutonView;

	private TextView mFooterView;

	private TextView mLoadMoreTv;

	/**
	 * The same list object is given to the adapter and to the detail screen, so pages appended
	 * here show in both.
	 */
	private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();

	public static DiyFavorFragment newInstance() {
		return new DiyFavorFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AwpHomeActivity) getActivity();
		// Paired with removeConnectListener in onDestroy, so that onConnected can fetch the first
		// page after a reconnect.
		mActivity.addConnectListener(this);
		initParams();
		// Runs before any view exists, which is why onSuccess checks the adapter for null before
		// notifying it.
		requestData(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diy_favor, container, false);
		initViews(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mActivity.removeConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if ((null == mActivity) || (!isVisibleToUser)) { return; }
	}

	private void initParams() {
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
		// This spacing feeds both the column count and the column width.
		mSpacingSize = 12;
	}

	private void initViews(View view) {
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		setLoadMoreViewVisible(false);
		mListView = (ListView) view.findViewById(R.id.listView);
		myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		// The column width is passed as the item size, from which the adapter derives the cell
		// height.
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		myListAdapter.setSpacingSize(mSpacingSize);
		// The footer is added before setAdapter, which older platform versions required for
		// ListView footers.
		loadFooterView();
		mListView.setAdapter(myListAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// This fires when the last row is visible, including the case of an empty list (0
				// + 0 == 0); requestData drops calls while a page is still pending.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					requestData(mCurrentSkip);
				}
			}
		});
		initToTopView();
		mListView.setOnTouchListener(onTouchListener);
	}

	boolean isTabShow = true;
	float downY = 0;
	boolean isActionDown = false;
	/**
	 * Tracks vertical drags to flip isTabShow, with a 20 px dead zone against jitter.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isActionDown = true;
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A move without a prior down, such as after a child handled the down, starts
					// a new drag from here.
					if (!isActionDown) {
						isActionDown = true;
						downY = event.getY();
						break;
					}
					float currentY = event.getY();
					// For example, a down at y = 300 and a move to y = 270 gives -30, which hides
					// the tabs; a move back above y = 320 shows them again.
					if (currentY - downY < -20 && isTabShow == true) {
						isTabShow = false;
                        break;
					} else if (currentY - downY > 20 && isTabShow == false) {
						isTabShow = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					isActionDown = false;
					break;
			}
			// Returning false leaves the event to the ListView, so scrolling and clicks still
			// work.
			return false;
		}
	};

	private void initToTopView() {
		mCroutonView = LayoutInflater.from(mActivity).inflate(R.layout.fast_to_top_layout, null);
	}

	private void showCroutonNoMore() {
		((TextView) mCroutonView.findViewById(R.id.to_top_text)).setText("暂时没有更多了╮（╯＿╰）╭");
		mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
		mCrouton.show();
	}

	/**
	 * Returns false and opens the login screen with a prompt when no user is signed in; otherwise
	 * true.
	 */
	public boolean checkLogin() {
		boolean result = true;
		if (FloatApplication.getInstance().getUser_2() == null) {
			ToastS.makeText(mActivity, R.string.login_please_login);
			UserOuterActivity.launchLogin(mActivity);
			result = false;
		}
		return result;
	}

	private void requestOtherUI(String otherid) {
		// The dialog cannot be cancelled and is dismissed in both the success and the failure
		// callbacks.
		final CommonProgressDialog dialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
		dialog.showTelraraProgress();
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		String url = String.format(Const.URL.User.SCAN_OTHER, otherid);
		LogUtil.e(this, "requestOtherUI", "url = " + url);
		FloatApplication.getInstance().getHttpClient().get(mActivity, url, new JsonHttpResponseHandler<UserBean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserBean response) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UserHomeFragment.launch(mActivity, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserBean errorResponse) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastS.makeText(mActivity, "查看失败");
			}

			@Override
			protected UserBean parseResponse(String rawJsonData) throws Throwable {
				// The raw body is parsed into a UserBean here, before onSuccess receives it.
				return UserBean.readString(rawJsonData);
			}
		});
	}

	private void loadFooterView() {
		mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
		// A 50 dp height converted to pixels; a density of 3.0 gives 150 px. The footer starts
		// hidden until the last page is known.
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(50 * DeviceUtil.getDisplayDensity(mActivity))));
		mFooterView.setVisibility(View.GONE);
		mListView.addFooterView(mFooterView);
	}

	private void setFooterViewVisible(boolean visible) {
		if (mFooterView != null) {
			if (visible)
				mFooterView.setVisibility(View.VISIBLE);
			else
				mFooterView.setVisibility(View.GONE);
		}
	}

	private void setLoadMoreViewVisible(boolean visible) {
		if (mLoadMoreTv != null) {
			if (visible)
				mLoadMoreTv.setVisibility(View.VISIBLE);
			else
				mLoadMoreTv.setVisibility(View.GONE);
		}
	}

	private HeaderListViewAdapter myListAdapter;

	private int getNumColumns() {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// For example, a width of 1080 with thumb 300, spacing 12 and padding 20 gives 1080 / 332,
		// which is 3 after integer division.
		return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
	}

	private int getColumnWidth(int numColumns) {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// Continuing the example, 1080 / 3 - 12 - 20 gives a width of 328.
		return (screenWidth / numColumns) - mSpacingSize - mPaddingSize;
	}

	/**
	 * Set while a page request is pending, so overlapping triggers from scrolling and binding send
	 * only one request.
	 */
	private boolean isRequested = false;

	private void requestData(final int skip) {
		if (isRequested)
			return;
		isRequested = true;

		// Asks for 20 items from the skip offset; the current-time parameter makes every URL
		// distinct.
		String requestUrl = Const.URL.V2_GET_FAVOR_DIY
				+ "skip=" + skip + "&limit="
				+ 20 + "&current=" + System.currentTimeMillis();

		LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
		FloatApplication.getInstance().getHttpClient().get(mActivity,
				requestUrl,
				new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, List<DiyWallpaperBean> response) {
						LogUtil.e(this, "onSuccess");
						isRequested = false;
						setLoadMoreViewVisible(false);
						// A null or empty page adds nothing, yet the offset below still moves on.
						if (null != response && !response.isEmpty()) {
							mData.addAll(response);
							if (null != myListAdapter) {
								myListAdapter.notifyDataSetChanged();
							}
						}
						mCurrentSkip = mCurrentSkip + 20;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, List<DiyWallpaperBean> errorResponse) {
						isRequested = false;
						setLoadMoreViewVisible(false);
						LogUtil.e(this, "onFailure");
					}

					@Override
					protected List<DiyWallpaperBean> parseResponse(String rawJsonData) throws Throwable {
						isRequested = false;
						setLoadMoreViewVisible(false);
						List<DiyWallpaperBean> result = null;
						try {
							// The page is read from resp.favors; on a JSONException the result
							// stays null, and onSuccess treats that as an empty page.
							JSONArray array = new JSONObject(rawJsonData).optJSONObject("resp").optJSONArray("favors");
							result = DiyWallpaperBean.parse(array);
						} catch (JSONException e) {
							LogUtil.e(this, "onFailure", "rawJsonData=" + rawJsonData);
							e.printStackTrace();
						}
						return result;
					}
				});
	}

	@Override
	public void onGridItemClicked(View view, int position, long id) {
		if (mActivity != null) {
			// The detail screen gets the whole list, the tapped position and the feed URL.
			DiyLwpDetailFragment.launch(mActivity, position, mData, Const.URL.V2_GET_FAVOR_DIY, view, true);
			IxdetroAnalysis.event("diy_wallpaper", mData.get(position).getId());
			MobclickAgent.onEvent(mActivity, "diy_wallpaper", "id = " + mData.get(position).getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topBar:
				// The list jumps to the top only when CommonUtil.isFastDoubleClick returns true
				// for this tap.
				if (CommonUtil.isFastDoubleClick()) {
					mListView.setSelection(0);
				}
				break;
			case R.id.arrow_left:
				mActivity.toggle();
				break;
			default:
				break;
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}

	/**
	 * Adds paging to the base adapter by watching which row is being bound.
	 */
	class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter {
		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
			super(ctx, data, db);
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			//到底部时，自动加载下一页
			if (position == mData.size() - 1) {
				LogUtil.e(this, "----------->111", "show more mData.size() = " + mData.size());
				// Binding the last row shows the loading hint and asks for the next page at
				// mCurrentSkip.
				setLoadMoreViewVisible(true);
				requestData(mCurrentSkip);
			}
			// A size that is not a multiple of 20 means the last page was short, so the
			// end-of-list footer is shown; 45 items shows it, while 40 does not.
			if (position == mData.size() - 1 && (mData.size() % 20) > 0) {
				LogUtil.e(this, "----------->222", "show more mData.size() = " + mData.size());
				setFooterViewVisible(true);
			}
			return super.getItemView(position, convertView, parent);
		}
	}

	@Override
	public void onConnected() {
		// Fetches the first page again only when nothing has loaded, so a reconnect never
		// duplicates pages.
		if (mData.isEmpty()) {
			LogUtil.e(this, "onConnected", "-----> requestData");
			requestData(0);
		}
	}

	@Override
	public void onDisconnected() {
	}

}
