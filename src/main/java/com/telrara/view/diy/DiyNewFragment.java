/*
 * Shows the newest DIY wallpaper works in a pull-to-refresh list that loads 20 items per request.
 * requestData builds the URL from the current skip offset and the server timestamp mTs, and its
 * callbacks append results to mData, which the adapter shares and redraws. A one-flag gate plus a
 * sequence number keeps one request in flight and discards responses that a newer request has
 * replaced. The first page loads in onCreate, or through a forced refresh the first time the page
 * becomes visible, depending on a stored preference. Later pages load when the list is scrolled or
 * drawn to its last row.
 */
package com.telrara.view.diy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.ClickTopFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.GlobalConfig;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.custom.pullRefresh.PullRefreshLayout;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.livewallpaper.utils.ToastS;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being a list page, this fragment answers network reconnects from the home activity, grid
 * item taps from the adapter, and clicks on the title bar and menu arrow.
 */
public class DiyNewFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener, HeaderAdListViewBaseAdapter.GridItemClickListener, View.OnClickListener{
	public static final String TAG = "DiyNewFragment";
 
	private AwpHomeActivity mActivity;

	private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();

	private PullRefreshLayout mPullRefreshLayout;
	private HeaderListViewAdapter myListAdapter;

	private TextView mTitleView;
	private TextView mFooterView;
	private Crouton mCrouton;

	private RelativeLayout mTopBar;

	private TextView mLoadMoreTv;

	private ListView mListView;
	private View mCroutonView;

	/**
	 * Set when a request starts and cleared by its callbacks; while set, any further requestData
	 * call returns at once.
	 */
	private boolean isRequested = false;
	/**
	 * Offset of the next page; sent as skip and reset to 0 on every refresh.
	 */
	private int mCurrentSkip;
	private RelativeLayout mVTops;
	/**
	 * Timestamp read from the "ts" field of the last parsed response and sent back with the next
	 * request; every refresh path resets it to 0 first.
	 */
	private long mTs = 0;
	
	/**
	 * Starts at a random value from 0 to 19 in onCreate and is incremented on each refresh and
	 * each short page.
	 */
	private int page = 0;
	/**
	 * Incremented by every request that passes the gate; each callback compares it with the value
	 * it captured, so only the newest request can change state.
	 */
	private int mRequestSeq = 0;
	public static DiyNewFragment newInstance() {
        return new DiyNewFragment();
    }

	/**
	 * Registers for connection events here and unregisters in onDestroy. If the first-refresh
	 * preference is already false, the first page loads now; otherwise loading waits for the
	 * forced refresh in setUserVisibleHint.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.addConnectListener(this);
		
		initParams();
		page = (int) (Math.random() *20 );
		boolean isFirstPullToRefresh = PrefManager.getInstance().getBooleanFromPrefs(
				mActivity,"diy_works_pull_to_refresh_first",
				true);
		if (!isFirstPullToRefresh) {
			LogUtil.e(this, "onCreate", "-----> requestData");
			// 请求第一页数据
			mTs = 0;
			requestData(0, false, true);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_diy_selection, container,
				false);
		initTopBar(view);
		initViews(view);
		return view;
	}

	/**
	 * 初始化标题栏控件
	 * 
	 * @param view
	 */
	private void initTopBar(View view) {
		mTopBar = (RelativeLayout) view.findViewById(R.id.topBar);
		mTopBar.setOnClickListener(this);
		ImageView menuIv = (ImageView) view.findViewById(R.id.arrow_left);
		menuIv.setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		mActivity.removeConnectListener(this);
		super.onDestroy();
	}

	/**
	 * Can be called before onCreate has set mActivity, hence the null check. The preference is set
	 * to false right after, so the forced refresh happens only once per install.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (mActivity != null
				&& isVisibleToUser
				&& PrefManager.getInstance().getBooleanFromPrefs(mActivity,
						"diy_works_pull_to_refresh_first", true)) {
			mTs = 0;
			forcePullToRefresh();
			PrefManager.getInstance().setBooleanToPrefs(mActivity,
					"diy_works_pull_to_refresh_first", false);
		}
	}

	/**
	 * Must run before the views are built, because getNumColumns and getColumnWidth read these
	 * sizes. The dimension read into mImageThumbSize is overwritten at once by a three-column fit:
	 * for a 1080 px screen and 8 px padding, (1080 - 32 - 16) / 3 = 344.
	 */
	private void initParams() {
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);
		mSpacingSize = 4;

		int screenWidth = DeviceUtil.getDisplayW(mActivity);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);

		mImageThumbSize = (screenWidth - mPaddingSize * 4 - mSpacingSize * 4) / 3;
	}

	private void initViews(View view) {

		mTitleView = (TextView) view.findViewById(R.id.titleview);
		
		mVTops = (RelativeLayout) view.findViewById(R.id.to_top_tip);
		// 可下拉提示图标
		if (!PrefManager.getInstance().getBooleanFromPrefs(mActivity,
				"isPullRefresh", false)) {
			mVTops.setVisibility(View.VISIBLE);
		}else {
			mVTops.setVisibility(View.GONE);
		}

		// 加载更多显示View
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		setLoadMoreViewVisible(false);

		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The adapter is given mData itself, so rows appended in onSuccess appear after
		// notifyDataSetChanged.
		myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);

		// 设置列数、item宽度和间距
		myListAdapter.setNumColumns(getNumColumns());
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		myListAdapter.setSpacingSize(mSpacingSize);

		mPullRefreshLayout = (PullRefreshLayout) view
				.findViewById(R.id.pullRefresh);
		mPullRefreshLayout
				.setRefreshStyle(0);
		// A manual pull resets the timestamp, stores that the user has pulled, and hides the hint
		// for good.
		mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {			
				mTs = 0;
				pullToRefresh();
				// 记录已经下拉刷新过了
				PrefManager.getInstance().setBooleanToPrefs(getActivity(),
						"isPullRefresh", true);
				mVTops.setVisibility(View.GONE);

			}
		});

		loadFooterView();

		mListView.setAdapter(myListAdapter);

		// This listener replaces the one set above. It forwards scroll events to mListener and
		// asks for the next page when the last row is on screen; the isRequested gate absorbs the
		// repeated calls during one fling.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mListener != null) {
					mListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					requestData(mCurrentSkip, false, false);
				}
			}
		});

		initToTopView();
		mListView.setOnTouchListener(onTouchListener);
	}

	/**
	 * Runs after 400 ms. It clears the adapter and resets the skip offset and the gate, so the
	 * first-page request is not blocked by a load-more still in flight. The higher sequence number
	 * then makes that older response be ignored.
	 */
	private void pullToRefresh() {
		LogUtil.e(this, "pullToRefresh", "------> start");
		// 请求第一页数据
		mPullRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshLayout.setRefreshing(true);
				myListAdapter.clearDate();
				setFooterViewVisible(false);
				LogUtil.e(this, "pullToRefresh", "-----> requestData");
				page++; 
				mCurrentSkip = 0;
				isRequested = false;
				requestData(0, false, true);
			}
		}, 400);
	}

	/**
	 * Same steps as pullToRefresh with a 1000 ms delay and null checks, because it may be posted
	 * before the views exist. isForce is true, so the "no more" tip stays hidden on this automatic
	 * refresh.
	 */
	private void forcePullToRefresh() {
		LogUtil.e(this, "forcePullToRefresh", "------> start");
		if (mPullRefreshLayout != null) {
			mPullRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mPullRefreshLayout != null && myListAdapter != null) {
						mPullRefreshLayout.setRefreshing(true);
						myListAdapter.clearDate();
						setFooterViewVisible(false);
						LogUtil.e(this, "forcePullToRefresh",
								"-----> requestData");
						page++; 
						mCurrentSkip = 0;
						isRequested = false;
						requestData(0, true, true);
					}
				}
			}, 1000);
		}
	}

	/**
	 * Tracks vertical drag direction with a 20 px threshold: a press at y=300 moved to y=270 gives
	 * -30, which sets isTabShow to false. A MOVE with no prior DOWN starts a new baseline. It
	 * returns false so the list still scrolls.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				isActionDown = false;
				break;
			case MotionEvent.ACTION_DOWN:
				isActionDown = true;
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isActionDown) {
					isActionDown = true;
					downY = event.getY();
				} else {
					float y = event.getY();
					if (y - downY < -20 && isTabShow) {
						isTabShow = false;
					} else if (y - downY > 20 && !isTabShow) {
						isTabShow = true;
					}
				}
				break;
			}
			return false;
		}
	};
	
	boolean isTabShow = true;
	float downY = 0;
	boolean isActionDown = false;

	/**
	 * 初始化提示视图
	 */
	private void initToTopView() {
		mCroutonView = LayoutInflater.from(mActivity).inflate(
				R.layout.fast_to_top_layout, null);
	}

	/**
	 * Shown when a refresh returns the same newest work id that was stored last time.
	 */
	private void showCroutonNoMore() {
		((TextView) mCroutonView.findViewById(R.id.to_top_text))
				.setText("暂时没有更多了╮（╯＿╰）╭");
		mCrouton = Crouton.make(mActivity, mCroutonView, R.id.to_top_tip);
		mCrouton.show();
	}

	/**
	 * Returns false and opens the login screen when no user is signed in; callers should stop on
	 * false.
	 */
	public boolean checkLogin() {
		if (FloatApplication.getInstance().getUser_2() == null) {
			ToastS.makeText(mActivity, R.string.login_please_login);
			UserOuterActivity.launchLogin(mActivity);
			return false;
		}

		return true;
	}

	/**
	 * Shows a non-cancelable progress dialog that both callbacks dismiss. On success it opens the
	 * profile of the user whose id was formatted into the URL.
	 */
	private void requestOtherUI(String otherid) {

		final CommonProgressDialog dialog = new CommonProgressDialog(mActivity,
				null, mActivity.getString(R.string.loading_wait));
		dialog.showTelraraProgress();
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		String url = String.format(Const.URL.User.SCAN_OTHER, otherid);
		LogUtil.e(this, "requestOtherUI", "url = " + url);
		FloatApplication.getInstance().getHttpClient()
				.get(mActivity, url, new JsonHttpResponseHandler<UserBean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawResponse, UserBean response) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						UserHomeFragment.launch(mActivity, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, String rawData, UserBean errorResponse) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastS.makeText(mActivity, "查看失败");
					}

					@Override
					protected UserBean parseResponse(String responseBody)
							throws Throwable {
						return UserBean.readString(responseBody);
					}
				});

	}

	/**
	 * 加载底部加载完毕视图
	 */
	private void loadFooterView() {
		// Footer height is 50 dp converted by screen density, so 150 px at density 3. It is added
		// before setAdapter, which older Android versions require.
		mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(
				R.layout.footer_load_over_tv, null);

		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
		mFooterView.setVisibility(View.GONE);

		mListView.addFooterView(mFooterView);
	}

	/**
	 * Shows the end-of-list footer; refreshes hide it again.
	 */
	private void setFooterViewVisible(boolean visible) {
		if (mFooterView != null) {
			if (visible) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置加载更多View显示或隐藏
	 * 
	 * @param visible
	 */
	private void setLoadMoreViewVisible(boolean visible) {
		if (mLoadMoreTv != null) {
			if (visible) {
				mLoadMoreTv.setVisibility(View.VISIBLE);
			} else {
				mLoadMoreTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * All operands are ints, so the division truncates before floor. Example: 1080 / (344 + 4 + 8)
	 * = 3 columns.
	 */
	private int getNumColumns() {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return (int) Math.floor(screenWidth
				/ (mImageThumbSize + mSpacingSize + mPaddingSize));
	}

	/**
	 * 根据所传列数计算图片宽度
	 * 
	 * @param numColumns
	 * @return
	 */
	private int getColumnWidth(int numColumns) {
		// Used as the item height, so with the numbers above each cell is 1080 / 3 - 4 - 8 = 348
		// px.
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return (screenWidth / numColumns) - mSpacingSize
				- mPaddingSize;
	}

	/**
	 * 请求数据
	 * 
	 * @param skip
	 */
	private void requestData(int skip, final boolean isForce, boolean toHead) {
		if (isRequested) {
			return;
		}

		isRequested = true;
		final int seq = ++mRequestSeq;
		String requestUrl = Const.URL.DIY_NEW + "skip=" + skip + "&limit=20&ts=" + mTs;
		if (toHead) {
			requestUrl = requestUrl + "&" + RandomUtils.getRandom(Integer.MAX_VALUE);
		}

		LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);

		FloatApplication
				.getInstance()
				.getHttpClient()
				.get(mActivity,
						requestUrl,
						new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String rawResponse,
									List<DiyWallpaperBean> response) {
								LogUtil.e(this, "onSuccess");
								// A response to an outdated request leaves the gate, list and
								// spinner alone.
								if (seq != mRequestSeq) {
									return;
								}
								isRequested = false;

								setLoadMoreViewVisible(false);

								if (response != null && !response.isEmpty()) {
									// 记录最新一个作品的id,用于判断是否有新作品
									if (mCurrentSkip == 0) {
										String id = response.get(0).getId();
										if (mPullRefreshLayout.isRefreshing()
												&& id.equals(PrefManager
														.getInstance()
														.getStringFromPrefs(
																mActivity,
																"home_tip_by_diy_work_newest_id",
																""))) {
											if (!isForce) {
												showCroutonNoMore();
											}
										} else {
											PrefManager
													.getInstance()
													.setStringToPrefs(
															mActivity,
															"home_tip_by_diy_work_newest_id",
															id);
										}
									}

									mData.addAll(response);
									if (myListAdapter != null) {
										myListAdapter.notifyDataSetChanged();
									}
								}

								// Paging: 20 items move the offset from 0 to 20, but a short or
								// null page (for example 7 items) moves it only by the items
								// received, ad placeholders left out, so the next load-more
								// continues after them.
								mCurrentSkip += 20;
								if(response == null || response.size()<20){
									page++;
									mCurrentSkip -= 20 - (response == null ? 0 : response.size() - DiyWallpaperBean.adCount(response));
								}
								if (mPullRefreshLayout != null) {
									mPullRefreshLayout.setRefreshing(false);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									String rawData,
									List<DiyWallpaperBean> errorResponse) {
								if (seq != mRequestSeq) {
									return;
								}
								isRequested = false;
								setLoadMoreViewVisible(false);
								LogUtil.e(this, "onFailure");
								if (mPullRefreshLayout != null) {
									mPullRefreshLayout.setRefreshing(false);
								}
							}

							@Override
							protected List<DiyWallpaperBean> parseResponse(
									String responseBody) throws Throwable {
								// Called with the raw body before onSuccess. It copies "ts" into
								// mTs, defaulting to 0, and returns null on malformed JSON;
								// onSuccess then treats null as a short page.
								if (seq == mRequestSeq) {
									isRequested = false;
								}
								setLoadMoreViewVisible(false);
								List<DiyWallpaperBean> list = null;
								try {
									JSONObject json = new JSONObject(
											responseBody);
									mTs = json.optLong("ts", 0);
									JSONArray jsonArray = json
											.getJSONArray("resp");
									list = DiyWallpaperBean.parse(jsonArray);
								} catch (JSONException e) {
									LogUtil.e(this, "onFailure",
											"responseBody=" + responseBody);
									e.printStackTrace();
								}
								return list;
							}

						});

	}

	/**
	 * Passes the whole list and the tapped position to the detail screen and reports the work id
	 * to both analytics services.
	 */
	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		if (mActivity != null) {
			DiyLwpDetailFragment.launch(mActivity,
					position, mData,Const.URL.DIY_SELECTED,v);
			IxdetroAnalysis.event("diy_wallpaper", mData.get(position).getId());
			MobclickAgent.onEvent(mActivity, "diy_wallpaper", "id = "
					+ mData.get(position).getId());

		}
	}

	/**
	 * 作品列表adapter Header
	 * 
	 */

	class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter {

		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data,
				MyWallpaperDbAdapter db) {
			super(ctx, data, db);
		}
		
		@Override
		public String getAdKey() {
			// Native ad types 1, 2 and 3 select their configured ids; any other value falls
			// through to the last id.
			int type = GlobalConfig.getInstance(mActivity).getNativeAdType();
			return type == 1 ? // 360
					GlobalConfig.getInstance(mActivity).get360DiyNew()
					: type == 2 ?// 百度
							GlobalConfig.getInstance(mActivity).getBdNativeList()
							: type == 3 ?// 小米
									GlobalConfig.getInstance(mActivity).getXiaomiNativeList()
									: GlobalConfig.getInstance(mActivity).getGdtNativeListId();// 广点通
		}

		@Override
		public void onAdClick() {
			MobclickAgent.onEvent(mActivity, "nativead_click",
					"from_opus_new");
		}
		
		/**
		 * Drawing the last row shows the loading text and requests the next page. If the item
		 * count is not a multiple of 20, for example 47 (47 % 20 = 7), the end footer is shown
		 * too; at 40 it is not.
		 */
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			if (position == mData.size() - 1) {
				LogUtil.e(this, "----------->111", "show more mData.size() = "
						+ mData.size());
				setLoadMoreViewVisible(true);
				requestData(mCurrentSkip, false, false);
			}
			// 显示不同的footer布局
			if (position == mData.size() - 1 && mData.size() % 20 > 0) {
				LogUtil.e(this, "----------->222", "show more mData.size() = "
						+ mData.size());
				setFooterViewVisible(true);
			}
			return super.getItemView(position, convertView, parent);
		}
		
	}

	@Override
	public void onConnected() {
		if (mData.isEmpty()) {
			LogUtil.e(this, "onConnected", "-----> requestData");
			requestData(0, false, true);
		}
	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public ListView getListView() {
		return mListView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left:
			mActivity.toggle();
			break;
		// Jumps to the top only when isFastDoubleClick reports a fast double tap on the bar.
		case R.id.topBar:
			if (CommonUtil.isFastDoubleClick())
				mListView.setSelection(0);
			break;
		}

	}

	@Override
    public String getClassName() {
	    return TAG;
    }
}
