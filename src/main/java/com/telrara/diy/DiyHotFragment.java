/*
 * Builds a scrolling page of wallpaper content: a header of sections made from one recommend
 * response, followed by an endless grid of DIY wallpapers fetched page by page. onCreateView asks
 * RequestNewManager for the recommend data, onResponseCallBack copies it into the cached lists,
 * createRecommendView rebuilds the header from them, and initListView attaches header, footer and
 * adapter once and starts the first page. Further pages come from requestData, called when the
 * list scrolls to its end or the adapter binds the last item; isRequested keeps one request in
 * flight, while mCurrentSkip and mCurrentPage track the position. A home ad in the first category
 * tile and native ads in wallpaper cells are reported as exposed once on screen, checked on
 * scroll-state changes and, for the category ad, when the page resumes or becomes visible.
 * onDestroy cancels outstanding tasks and nulls mActivity so late recommend callbacks return
 * early.
 */
package com.telrara.diy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.ad.ixdetro.bean.AdBundleBean;
import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.web.WebActivity;
import com.telrara.ad.AdManager;
import com.telrara.ad.AdParseBean;
import com.telrara.ad.showAdApp.AdUtil;
import com.telrara.dialog.DandanDialog;
import com.telrara.livewallpaper.AlbumDetailFragment;
import com.telrara.livewallpaper.AlbumFragment;
import com.telrara.livewallpaper.AppRecommendFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.CategoryWallpaperFragment;
import com.telrara.livewallpaper.ClickTopFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DetailFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.GlobalConfig;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.HomeContentFragment;
import com.telrara.livewallpaper.NewSearchFragment;
import com.telrara.livewallpaper.OpusFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.RankingsFragment;
import com.telrara.livewallpaper.RollBannerAdatper;
import com.telrara.livewallpaper.SearchWallpaperFragment;
import com.telrara.livewallpaper.TopMonthFragment;
import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.data.AppMarketBean;
import com.telrara.livewallpaper.data.BannerBean;
import com.telrara.livewallpaper.data.CateBean;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.HomeTagBean;
import com.telrara.livewallpaper.data.ItemBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.data.app.AppBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.services.ApkDownUtil;
import com.telrara.livewallpaper.task.ResponseJsonByIdTask;
import com.telrara.livewallpaper.task.ResponseRecommendTask;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.slidingmenu.SlidingMenu;
import com.telrara.view.diy.DiyBaseHeaderAdListViewAdapter;
import com.telrara.view.diy.DiyLwpDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to an AwpHomeActivity, since onCreate casts getActivity() to it. The recommend,
 * wallpaper and connectivity callbacks and the adapter's grid click all report back into the
 * shared lists and views declared below.
 */
public class DiyHotFragment extends ClickTopFragment implements
		ResponseRecommendTask.OnCallBack, View.OnClickListener,
		AwpHomeActivity.ConnectListener, ResponseWallpaperTask.Listener,
		HeaderAdListViewBaseAdapter.GridItemClickListener {

	public static final String TAG = "DiyHotFragment";

	private static final int HANDLER_BANNER_CHANGED = 100;

	/**
	 * Section ids passed to createTitleView to choose the title layout and its click behaviour.
	 */
	private static final int TYPE_WALLPAPER_NEW = 0;
	private static final int TYPE_WALLPAPER_RECOMMEND = 2;
	private static final int TYPE_WALLPAPER_STUDY = 3;
	private static final int TYPE_WALLPAPER_DIY = 4;
	private static final int TYPE_WALLPAPER_USER = 5;
	private static final int TYPE_WALLPAPER_APPMARKET = 6;
	private static final int TYPE_WALLPAPER_SUBJECT = 7;
	private static final int TYPE_WALLPAPER_AD = 8;

	/**
	 * insideType values for createItemView: 0 builds wallpaper cells through
	 * createWallpaperItemView, 1 builds banner image cells through createColumnItemView.
	 */
	private static final int TYPE_ITEM_WALLPAPER = 0;
	private static final int TYPE_ITEM_COLUMN = 1;
	
	private static final int HOT_WALLPAPER_DEFAULT_NUM = 6;
	/**
	 * Caps how many empty pages in a row requestData follows before it stops. It is also the bound
	 * passed to RandomUtils for the random starting page.
	 */
	private static final int MAX_REQUEST_COUNT = 20;

	/**
	 * Section data from the recommend response. onResponseCallBack replaces each list only when
	 * its key is present, and clearViewAndData empties most of them on destroy.
	 */
	private List<CateBean> mCategoryList = new ArrayList<CateBean>();
	private List<BannerBean> mColumnList = new ArrayList<BannerBean>();
	private List<WallpaperBean> mRankingsWallpaperList = new ArrayList<WallpaperBean>();
	private List<WallpaperBean> mRecoWallpaperList = new ArrayList<WallpaperBean>();
	private List<WallpaperBean> mNewWallpaperList = new ArrayList<WallpaperBean>();
	private List<BannerBean> mBannerList = new ArrayList<BannerBean>();
	private List<HomeTagBean> mHottagList = new ArrayList<HomeTagBean>();
	private List<UserBean> mUserList = new ArrayList<UserBean>();
	private List<AppMarketBean> mAppMarketList = new ArrayList<AppMarketBean>();
	private List<BannerBean> mSubjectList = new ArrayList<BannerBean>();
	private List<DiyWallpaperBean> mPopularList = new ArrayList<DiyWallpaperBean>();
	private List<DiyWallpaperBean> mDiyWallpaperList = new ArrayList<DiyWallpaperBean>();

	/**
	 * Banner detail lookups that are still running, kept so onDestroy can cancel each one and then
	 * clear the list.
	 */
	private List<ResponseJsonByIdTask> mResponseJsonByIdTasks = new ArrayList<ResponseJsonByIdTask>();

	/**
	 * Header that holds every recommend section. createRecommendView rebuilds it from scratch, and
	 * initListView adds it once as the ListView header.
	 */
	private LinearLayout mRecommendLayout;
	private AwpHomeActivity mActivity;
	/**
	 * Set once a successful recommend response has been rendered, so a recreated view rebuilds the
	 * header in initViews from the cached lists instead of waiting for a new response.
	 */
	private boolean mHasHomePageData = false;

	private LayoutInflater mInflater;
	private RequestNewManager mRequestManager;

	// 随机的page值
	private int mRecommendPage = RandomUtils.getRandom(15);
	private int mUserDiyPage = RandomUtils.getRandom(15);
	/**
	 * Page sent with the star-user change request; it is advanced after each tap whether or not
	 * that request succeeds.
	 */
	private int mStarUserPage = RandomUtils.getRandom(15);

	/**
	 * Section roots returned by the builders. userView is rewritten in place through the reuse
	 * path when the star-user change button delivers new data.
	 */
	private ViewGroup recoWallView;
	private ViewGroup diyWallpaperView;
	private ViewGroup userView;
	/**
	 * Cell width from getColumnWidth(3) and the column count used by every wallpaper section; both
	 * are set once in initParams.
	 */
	private int mWallpaperItemWidth, mWallpaperColums;
	/**
	 * The three page states. Each place that changes them makes one visible and hides the other
	 * two.
	 */
	private View loadErrLayout, loadingView, listBg;

	private ListView mListView;
	private TextView mFooterView;
	private TextView mLoadMoreTv;

	private float mDensity;
	private int mScreenWidth, mScreenHeight;
	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;

	private HeaderListViewAdapter myListAdapter;
	/**
	 * Endless DIY list data shared with the adapter. requestData appends pages to it and notifies
	 * the adapter, and grid clicks pass it to the detail screen.
	 */
	private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();
	/**
	 * Count of non-ad items already loaded within mCurrentPage, sent as the server offset; reset
	 * to 0 when an empty page moves the request on to the next page.
	 */
	private int mCurrentSkip;
	/**
	 * Allows only one page request in flight; cleared in both onSuccess and onFailure.
	 */
	private boolean isRequested = false;
	
	/**
	 * Random starting page for the endless list, advanced each time a page comes back empty.
	 */
	private int mCurrentPage = RandomUtils.getRandom(MAX_REQUEST_COUNT);
	/**
	 * Number of consecutive empty pages. It returns to 0 when data arrives, when parsing yields
	 * null, on failure, or when the cap is reached.
	 */
	private int mRequestCount = 0;

	/**
	 * First category tile, which doubles as the home ad slot. mCateAdBean holds an ad whose
	 * exposure is still unreported, and mBackupCateBean is the category shown in the slot when no
	 * ad is available.
	 */
	private RelativeLayout mCateAdView;
	private AdParseBean mCateAdBean;
	private CateBean mBackupCateBean;
	/**
	 * True between onResume and onPause. refreshCateAd needs both this flag and mVisibleToUser
	 * before it touches the ad slot.
	 */
	private boolean mOnresume;
	private boolean mVisibleToUser; // 是否有权限在用户可见生命周期间刷新广告的标志位

	public static DiyHotFragment newInstance() {
		return new DiyHotFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The connectivity listener added here is removed in onDestroy. initParams runs only after
		// mActivity is set, because it reads display metrics and builds mInflater from it.
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.addConnectListener(this);
		mHasHomePageData = false;
		mRequestManager = new RequestNewManager();
		initParams();
	}

	/**
	 * Launches the dialog for the ad app only when AdUtil returns one and DandanDialog agrees it
	 * should be shown. It is called each time the view is created.
	 */
	private void showAdApp() {
		AdBundleBean data = AdUtil.getAdApp();
		LogUtil.e(this, "showadapp ad: " + data);
		if (data != null && DandanDialog.needShowAd(mActivity)) {
			DandanDialog.launch(mActivity, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		View realView = inflater.inflate(R.layout.diy_hot_fragment, container,
				false);
		initViews(realView);
		// Requests the recommend data only when banners or newest wallpapers are missing.
		// Otherwise the cached lists, already rebuilt into the header by initViews, are reused.
		if (mBannerList.isEmpty() || mNewWallpaperList.isEmpty()) {
			mRequestManager.requestRecommend(mActivity, false, this);
		}
		return realView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showAdApp();
	}

	/**
	 * Needs mInflater from initParams, so it must run after onCreate. It wires the scroll listener
	 * that drives ad exposure and paging, rebuilds the header if data already arrived, and picks
	 * the initial page state from whether newest wallpapers are cached.
	 */
	private void initViews(View view) {
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		mRecommendLayout = (LinearLayout) mInflater.inflate(
				R.layout.home_recommend_header, null);
		mListView = (ListView) view.findViewById(R.id.listView);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pending exposures are reported first. refreshDiyAd acts only after showDiyAd has
				// cleared mDiyAdBean, so this order keeps a new ad from replacing one that was
				// never reported.
				showCateAd();
				showDiyAd();
				refreshDiyAd();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtil.i(TAG,
						"onScroll view = " + "firstVisibleItem = "
								+ firstVisibleItem + " " + "visibleItemCount = "
								+ visibleItemCount + " " + "totalItemCount = "
								+ totalItemCount);
				if (mListener != null)
					mListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				// Reaching the end asks for the next page. For example, first 10, visible 6 and
				// total 16 trigger it; requestData drops the call while a request is pending.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					requestData(mCurrentSkip);
				}
			}
		});

		// A view recreated after data arrived needs its header and adapter rebuilt. Its ListView
		// is new, so the empty-header check in initListView passes.
		if (mHasHomePageData) {
			createRecommendView();
			initListView();
		}

		view.findViewById(R.id.reload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retries the recommend request and switches to the loading state. The
						// three state views are looked up just below, before any click can reach
						// this listener.
						mRequestManager.requestRecommend(mActivity, false,
								DiyHotFragment.this);
						loadingView.setVisibility(View.VISIBLE);
						listBg.setVisibility(View.GONE);
						loadErrLayout.setVisibility(View.GONE);
					}
				});

		loadErrLayout = view.findViewById(R.id.load_err_layout);
		loadingView = view.findViewById(R.id.loading_layout);
		listBg = view.findViewById(R.id.list_bg);

		// Stays in the loading state until newest wallpapers exist. The header itself is built
		// only in onResponseCallBack or in the branch above.
		if (mNewWallpaperList.size() == 0) {
			loadingView.setVisibility(View.VISIBLE);
			loadErrLayout.setVisibility(View.GONE);
			listBg.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			listBg.setVisibility(View.VISIBLE);
			loadErrLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onWallpaperListStart() {
	}

	/**
	 * Called when the recommend request begins. The null checks let it run safely before
	 * onCreateView has looked up the views.
	 */
	@Override
	public void onResponseStart() {
		// 如果此时置精选页数据为空，显示加载页面
		if (mBannerList.isEmpty() && mNewWallpaperList.isEmpty()
				&& loadingView != null && mListView != null
				&& loadErrLayout != null) {
			loadingView.setVisibility(View.VISIBLE);
			listBg.setVisibility(View.GONE);
			loadErrLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		LogUtil.i(TAG, "onResume called");
		// refreshCateAd acts only while both mOnresume and mVisibleToUser are true, so the flag is
		// set before it is called.
		mOnresume = true;
		refreshCateAd();
		super.onResume();
	}

	/**
	 * Reports the category ad exposure at most once per ad. It fires only when the tile's top edge
	 * is below the window top (y > 0), and then nulls mCateAdBean so later scrolls do not report
	 * it again.
	 */
	public void showCateAd() {
		LogUtil.i(TAG, "showCateAd");
		if (mCateAdView != null && mCateAdBean != null) {
			int[] location = new int[2];
			mCateAdView.getLocationInWindow(location);
			if (location != null && location[1] > 0) {
				mCateAdBean.onExposured(mCateAdView);
				mCateAdBean = null;
			}
		}
	}

	private AdParseBean mDiyAdBean;
	private View mDiyAdView;

	/**
	 * One-shot reporting for the native ad cell. Here the top edge must also sit above the display
	 * height minus 60dp; for example, on a 1920px display where dp2px gives 180 for 60dp, y must
	 * lie between 1 and 1739.
	 */
	private void showDiyAd() {
		LogUtil.i(TAG, "showDiyAd");
		if (mDiyAdView != null && mDiyAdBean != null) {
			int[] location = new int[2];
			mDiyAdView.getLocationInWindow(location);
			if (location != null && (location[1] > 0 &&
					location[1]<(DeviceUtil.getDisplayH(mActivity) - DeviceUtil.dp2px(mActivity, 60)))) {
				mDiyAdBean.onExposured(mDiyAdView);
				LogUtil.i(TAG, "showDiyAd onExposured is called");
				mDiyAdBean = null;
			}
		}
	}
	
	/**
	 * Swaps in a fresh native ad only after the previous one was reported (mDiyAdBean null) and
	 * the cell has scrolled at least 800px above the window top, so the change happens off screen.
	 * The new bean becomes the pending exposure for showDiyAd.
	 */
	private void refreshDiyAd() {
		
		if (mDiyAdView != null && mDiyAdBean == null) {
			int[] location = new int[2];
			mDiyAdView.getLocationInWindow(location);
			if (location != null && location[1] <= -800) {
				final ImageView thumbImg = (ImageView) mDiyAdView.findViewById(R.id.thumbImg);
				final AdParseBean adBean = AdManager.getNativeAd(mActivity);
				if (adBean != null) {
					GlideUtil.loadImageShape(mActivity, adBean.getContentImgURL(), R.drawable.empty_photo, thumbImg, 1, 3);
					LogUtil.i(TAG, "refreshDiyAd update ad");
					mDiyAdBean = adBean;
					// Clicks on the cell now go to the new ad, replacing the listener that was set
					// when the cell was built.
					mDiyAdView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							adBean.onClicked(v);
						}
					});
				}
				
			}
		}
	}
	
	/**
	 * Runs from onResume and setUserVisibleHint, and acts only when the page is both resumed and
	 * visible and the category row exists. Each call asks AdManager for a home ad. With none, the
	 * slot falls back to the mBackupCateBean cover with the ad tag hidden, or is hidden if there
	 * is no backup.
	 */
	private void refreshCateAd() {
		LogUtil.i(TAG, "refreshCateAd called mOnresume = " + mOnresume + ", mVisibleToUser = " + mVisibleToUser + ", mCateAdView = " + mCateAdView);
		if (mOnresume && mVisibleToUser && mCateAdView != null) {
			final AdParseBean adParseBean = AdManager.getHomeAd(getContext());
			// Stored before the null check, so a missing ad also clears any pending exposure.
			mCateAdBean = adParseBean;
			if (adParseBean == null) {
				if (mBackupCateBean != null) {
					mCateAdView.setVisibility(View.VISIBLE);
					ImageView imgView = (ImageView) mCateAdView
							.findViewById(R.id.cateImg);
					GlideUtil.loadImage(mActivity, mBackupCateBean.getHcover(),
							imgView, R.color.grey_5);
					mCateAdView.findViewById(R.id.ad_tag_tv).setVisibility(View.GONE);
				} else {
					mCateAdView.setVisibility(View.GONE);
				}
			} else {
				LogUtil.i(TAG, "refreshCateAd --- ");
				mCateAdView.setVisibility(View.VISIBLE);
				ImageView imgView = (ImageView) mCateAdView
						.findViewById(R.id.cateImg);
				GlideUtil.loadImageShape(mActivity,
						adParseBean.getContentImgURL(), R.color.grey_5, imgView,
						1, 3);
				mCateAdView.findViewById(R.id.ad_tag_tv).setVisibility(View.VISIBLE);
				mCateAdView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (adParseBean != null) {
							adParseBean.onClicked(view);
						}
					}
				});
				// Reports the exposure at once if the tile is already on screen; otherwise the
				// next scroll-state change reports it.
				showCateAd();
			}
		}
	}

	@Override
	public void onPause() {
		// Stops refreshCateAd from loading ads while the fragment is paused.
		mOnresume = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mActivity.removeConnectListener(this);
		clearViewAndData();
		cancelResponseJsonByIdTasks();
		if (mRequestManager != null) {
			mRequestManager.cancelAllTask();
			// Nulled so that onConnected no longer starts requests after destroy.
			mRequestManager = null;
		}
		// Nulled last. After this, onResponseCallBack and onWallpaperListDownloaded return at once
		// for any result that still arrives.
		mActivity = null;
		super.onDestroy();
	}

	/**
	 * Cancels each tracked banner detail lookup, skipping null entries, then empties the list so
	 * nothing is cancelled twice.
	 */
	private void cancelResponseJsonByIdTasks() {
		if (mResponseJsonByIdTasks != null) {
			for (ResponseJsonByIdTask task : mResponseJsonByIdTasks) {
				if (task != null)
					task.doCancel();
			}
			mResponseJsonByIdTasks.clear();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.e(TAG, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);
		// Can run before onCreate, while mActivity is still null, hence the check above it. The
		// flag is stored before refreshCateAd so the ad slot refreshes as the page becomes
		// visible.
		mVisibleToUser = isVisibleToUser;
		if(mActivity!=null&&isVisibleToUser){
			mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		refreshCateAd();
	}

	/**
	 * Empties the header and the section lists on destroy. mUserList, mAppMarketList and
	 * mSubjectList are not touched here.
	 */
	private void clearViewAndData() {
		if (mRecommendLayout != null)
			mRecommendLayout.removeAllViews();
		if (mCategoryList != null)
			mCategoryList.clear();
		if (mColumnList != null)
			mColumnList.clear();
		if (mRankingsWallpaperList != null)
			mRankingsWallpaperList.clear();
		if (mRecoWallpaperList != null)
			mRecoWallpaperList.clear();
		if (mNewWallpaperList != null)
			mNewWallpaperList.clear();
		if (mBannerList != null)
			mBannerList.clear();
		if (mHottagList != null)
			mHottagList.clear();
		if (mDiyWallpaperList != null)
			mDiyWallpaperList.clear();
		if (mPopularList != null)
			mPopularList.clear();

	}

	/**
	 * Reads display metrics and thumbnail dimensions once per fragment. mSpacingSize is set to 0
	 * here, but the getColumnWidth call below sets it to 4, so later layout code sees 4.
	 */
	private void initParams() {
		mDensity = DeviceUtil.getDisplayDensity(mActivity);
		mScreenWidth = DeviceUtil.getDisplayW(mActivity);
		mScreenHeight = DeviceUtil.getDisplayH(mActivity);

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);
		mSpacingSize = 0;
		mWallpaperColums = 3;
		// Three columns. The width stored is the per-cell thumbnail size computed by
		// getColumnWidth, not a plain screen share.
		mWallpaperItemWidth = getColumnWidth(mWallpaperColums);
		mInflater = LayoutInflater.from(mActivity);
	}

	/**
	 * Runs only the first time the header has content while the list is still bare (no children,
	 * no headers), so repeated recommend responses do not add a second header or adapter. Header
	 * and footer are added before setAdapter, which older ListView versions require.
	 */
	private void initListView() {
		if (mListView != null && mRecommendLayout != null
				&& mRecommendLayout.getChildCount() > 0
				&& mListView.getChildCount() == 0
				&& mListView.getHeaderViewsCount() == 0) {

			mListView.addHeaderView(mRecommendLayout);

			myListAdapter = new HeaderListViewAdapter(getActivity(), mData,
					mActivity.getMyWallpaperDb());
			myListAdapter.setOnGridClickListener(this);
			myListAdapter.setNumColumns(mWallpaperColums);
			myListAdapter
					.setItemHeight(getColumnWidth(mWallpaperColums));
			myListAdapter.setSpacingSize(mSpacingSize);
			loadFooterView();
			mListView.setAdapter(myListAdapter);
			// Starts the endless list at offset 0 only when nothing has been loaded yet.
			if (mData != null && mData.isEmpty()) {
				mCurrentSkip = 0;
				requestData(mCurrentSkip);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left:
			mActivity.toggle();
			break;
		case R.id.searchBtn:
			NewSearchFragment.launch(mActivity);
			break;
		default:
			break;
		}
	}

	private int getNumColumns() {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return (int) Math.floor(screenWidth
				/ (mImageThumbSize + mSpacingSize));
	}

	/**
	 * Returns the thumbnail size for numColumns cells, not the local columnWidth: (screenWidth -
	 * (n+1)*padding - (n+1)*4) / n with integer division. For example, screen 1080, padding 8 and
	 * n = 3 give (1080 - 32 - 16) / 3 = 344. It also rereads mPaddingSize, sets mSpacingSize to 4
	 * and stores the result in mImageThumbSize.
	 */
	private int getColumnWidth(int numColumns) {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		LogUtil.e(this, "getColumnWidth", "ScreenWidth: " + screenWidth);
		int columnWidth = (screenWidth / numColumns) - mSpacingSize;
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);
		mSpacingSize = 4;
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSize = ((screenWidth - (numColumns + 1) * mPaddingSize
				- (numColumns + 1) * mSpacingSize) / numColumns);
		return mImageThumbSize;
	}

	@SuppressWarnings("unused")
	private void statisticsBanner(String type, String name, String value,
			String bannerEvent) {
		String key = null;
		String send = name;

		if (send == null) {
			send = value;
		}

		String ixdetroEvent = "banner";
		// "banner" clicks are logged to IxdetroAnalysis as "banner_fix", and any other source as
		// "banner". The Umeng event is sent only for known types. The name falls back to value
		// when null.
		if (bannerEvent.equals("banner")) {
			ixdetroEvent = "banner_fix";
		}

		HashMap<String, String> newEvent = new HashMap<String, String>();

		if (type.equals(BANNER.TYPE_WEBVIEW)) {
			key = "webview";
			IxdetroAnalysis.event(ixdetroEvent, "webview", "recommend", value);
		} else if (type.equals(BANNER.TYPE_DETAIL)) {
			IxdetroAnalysis.event(ixdetroEvent, BANNER.TYPE_DETAIL, "recommend",
					value);
			key = BANNER.TYPE_DETAIL;
		} else if (type.equals(BANNER.TYPE_LABEL)) {
			IxdetroAnalysis.event(ixdetroEvent, BANNER.TYPE_LABEL, "recommend",
					value);
			key = BANNER.TYPE_LABEL;
		} else if (type.equals(BANNER.TYPE_ALBUM)) {
			IxdetroAnalysis.event(ixdetroEvent, BANNER.TYPE_ALBUM, "recommend",
					value);
			key = BANNER.TYPE_ALBUM;
		} else if (type.equals(BANNER.TYPE_TOP_MONTH)) {
			IxdetroAnalysis.event(ixdetroEvent, BANNER.TYPE_TOP_MONTH, "recommend",
					value);
			// The Umeng key for this type is "top_month", while the analytics event above uses the
			// type value "top".
			key = "top_month";
		}

		if (key != null) {
			newEvent.put(key, send);
			MobclickAgent.onEvent(mActivity, bannerEvent, newEvent);
		}

		LogUtil.e(this, "umBannerStatistics", "type = " + type + ", name = "
				+ name + ", value = " + value);
	}

	/**
	 * Builds one horizontal row of category tiles in list order and adds it to the header. The
	 * first tile becomes mCateAdView and the backup category, and only on the first build can it
	 * show a home ad, which is reported as exposed right away.
	 */
	private void createCategoryView(final List<CateBean> list) {
		final RelativeLayout insideView = (RelativeLayout) mInflater.inflate(
				R.layout.home_recommend_category, null);
		mActivity.sm.addIgnoredView(insideView);
		LinearLayout categoryLayout = (LinearLayout) insideView
				.findViewById(R.id.categoryLayout);
		// At density 3 this gives margin 36, halfMargin 20 and an image of 390 by 181 (390 * 130 /
		// 280 with integer division).
		int margin = (int) (12 * mDensity);
		int halfMargin = margin / 2 + 2;
		int imgWidth = (int) (130 * mDensity);
		int imgHeight = (imgWidth * 130 / 280);
		for (int i = 0; i < list.size(); i++) {
			// 分类
			final CateBean bean = list.get(i);
			final String id = bean.get_id();
			String hcover = bean.getHcover();
			final String name = bean.getName();

			AdParseBean adParseBean = null;
			// An ad is requested only for the first tile and only while mCateAdView is unset, that
			// is on the first build. Rebuilds show the plain cover until refreshCateAd runs.
			if (mCateAdView == null && i == 0) {
				adParseBean = AdManager.getHomeAd(getContext());
			}
			
			final RelativeLayout categoryItemLayout = (RelativeLayout) mInflater
					.inflate(R.layout.home_recommend_category_item, null);
			final View adTagView = categoryItemLayout.findViewById(R.id.ad_tag_tv);
			ImageView imgView = (ImageView) categoryItemLayout
					.findViewById(R.id.cateImg);
			// 设置图片margin ad_tag margin
			RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
					imgWidth, imgHeight);
			// Outer edges get the full margin and inner gaps get half. A one-item list takes the
			// first branch.
			if (i == 0) {
				imgLp.setMargins(margin, 0, halfMargin, 0);
			} else if (i == list.size() - 1) {
				imgLp.setMargins(halfMargin, 0, margin, 0);
			} else {
				imgLp.setMargins(halfMargin, 0, halfMargin, 0);
			}
			imgView.setLayoutParams(imgLp);

			RelativeLayout.LayoutParams tagLp = (RelativeLayout.LayoutParams) adTagView.getLayoutParams();
			tagLp.setMargins(margin, 0, halfMargin, 0);
			adTagView.setLayoutParams(tagLp);
			// 图片填充, 如果有广告且广告存在，则第一个显示广告的图，否则显示正常的图片
			if (i == 0) {
				// Reassigned on every build, so the ad slot and its fallback always refer to the
				// newest first tile.
				mCateAdView = categoryItemLayout;
				mBackupCateBean = bean;
				// 如果模型存在的时候，需要上报展示
				if (adParseBean != null) {
					mCateAdBean = adParseBean;
					LogUtil.i(TAG, "load ad form createCategoryView");
					GlideUtil.loadImageShape(mActivity,
							adParseBean.getContentImgURL(), R.color.grey_5,
							imgView, 1, 3);
					adTagView.setVisibility(View.VISIBLE);
					// Reported at once and cleared, so showCateAd will not report this ad a second
					// time.
					adParseBean.onExposured(imgView);
					mCateAdBean = null;
				} else {
					GlideUtil.loadImage(mActivity, hcover, imgView,
							R.color.grey_5);
				}
			} else {
				GlideUtil.loadImage(mActivity, hcover, imgView, R.color.grey_5);
			}
			categoryLayout.addView(categoryItemLayout);


			final AdParseBean finalAdParseBean = adParseBean;
			categoryItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the ad tile with an ad attached forwards clicks to the ad. Other tiles
					// route by category type: webview categories open a web or recommend page, and
					// all others open the category wallpaper list with analytics.
					if (finalAdParseBean != null && mCateAdView != null
							&& v == mCateAdView) {
						finalAdParseBean.onClicked(v);
					} else if (TextUtils.equals(bean.getType(), "webview")) {
						MobclickAgent.onEvent(mActivity, "category_ad");

						if (bean.getName().equals("kugoufanxing")) {
							WebActivity.launch(mActivity,
									UrlUtil.getDiyRingUrl());
						} else {
							AppRecommendFragment.launch(mActivity,
									bean.getValue());
						}
					} else {
						CategoryWallpaperFragment.launch(mActivity, id, name);
						HashMap<String, String> newEvent = new HashMap<String, String>();
						newEvent.put("category", name);
						MobclickAgent.onEvent(mActivity, "category", newEvent);
						IxdetroAnalysis.event("category", "recommend", id);
					}
				}
			});

		}
		mRecommendLayout.addView(insideView);
	}

	/**
	 * Hands mBannerList and the screen metrics to RollBannerAdatper, which fills the rolling
	 * layout. Page clicks go through MyBannerClickListener and are tracked as "big_banner".
	 */
	private void createBigBannerItemView() {
		FrameLayout rollLayout = (FrameLayout) mInflater.inflate(
				R.layout.home_recommend_big_banner, null);
		mActivity.sm.addIgnoredView(rollLayout);
		RollBannerAdatper rollAdapter = new RollBannerAdatper(mActivity,
				rollLayout, mBannerList, mScreenWidth, mScreenHeight, mDensity);
		rollAdapter.setOnPagerClickListener(new MyBannerClickListener());
		rollAdapter.show();
		mRecommendLayout.addView(rollLayout);
	}

	/**
	 * Builds one image cell for the BannerBean at position, so the list must hold BannerBean items
	 * despite the generic type. Width is a column share and height keeps a 342:196 ratio. For
	 * example, 1080px, 2 columns and spacing 4 give columnWidth 536 and a cell 540 wide and 307
	 * tall (536 * 196 / 342).
	 */
	private <T> View createColumnItemView(final List<T> bannerList,
			final int position, int numColumns) {

		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		LogUtil.e(this, "getColumnWidth", "ScreenWidth: " + screenWidth);
		int columnWidth = (screenWidth / numColumns) - mSpacingSize;

		// 内部
		ImageView insideView = new ImageView(mActivity);
		int insideWidth = columnWidth + mSpacingSize;
		int insideheight = (int) (columnWidth * 196f / 342f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(insideWidth, insideheight);

		// Even positions sit on the left with a 2px gap to their right; odd ones sit on the right
		// with a 2px gap to their left.
		if (CommonUtil.isEven(position)) {
			params.leftMargin = 0;
			params.rightMargin = 2;
		} else {
			params.leftMargin = 2;
			params.rightMargin = 0;
		}
		params.topMargin = DeviceUtil.dp2px(mActivity, 4);
		insideView.setLayoutParams(params);

		BannerBean bean = (BannerBean) bannerList.get(position);
		bean.getId();
		String thumb = bean.getThumb();
		bean.getType();
		bean.getValue();
		bean.getName();

		// An empty thumb leaves the image blank, but the click still routes the banner.
		if (!TextUtils.isEmpty(thumb))
			GlideUtil.loadImage(mActivity, thumb, insideView,
					R.drawable.empty_static_photo);
		final BannerBean finalBean = bean;
		insideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String bannerEvent = "banner";
				clickedBanner(finalBean, bannerEvent);
			}
		});
		return insideView;
	}

	/**
	 * Routes a banner tap by its type string; the value is then a URL, a wallpaper id, a keyword
	 * or an album id, and type must be non-null. Statistics are sent after routing for every type,
	 * including types with no route.
	 */
	private void clickedBanner(BannerBean bean, String bannerEvent) {

		String type = bean.getType();
		// 可能是网址，推荐页面，标签，壁纸id，等
		String value = bean.getValue();
		String name = bean.getName();

		if (type.equals(BANNER.TYPE_WEBVIEW)) {
			String url = value;
			LogUtil.i(this, "onClick", "url = " + url);
			AppRecommendFragment.launch(mActivity, url);
		} else if (type.equals(BANNER.TYPE_DETAIL)) {
			String id = value;
			LogUtil.i(this, "onClick", "id = " + id);
			// The detail screen needs the wallpaper fetched by id first. The task is tracked so
			// onDestroy can cancel it, and the detail opens only on a successful, non-null result.
			ResponseJsonByIdTask task = new ResponseJsonByIdTask(
					mActivity,
					id,
					new ResponseJsonByIdTask.OnJsonByIdListener() {
						@Override
						public void onJsonDownloaded(List<WallpaperBean> list,
								boolean downloadSuccess) {
							if (downloadSuccess && list != null) {
								DetailFragment.launch(mActivity, 0, list, null,
										2);
							}
						}
					});

			task.execute();
			mResponseJsonByIdTasks.add(task);
		} else if (type.equals(BANNER.TYPE_LABEL)) {
			String keyWord = value;
			LogUtil.i(this, "onClick", "keyWord = " + keyWord);
			SearchWallpaperFragment.launch(mActivity, keyWord, false);
		} else if (type.equals(BANNER.TYPE_ALBUM)) {
			String id = value;
			AlbumDetailFragment.launchById(mActivity, id);
		} else if (type.equals(BANNER.TYPE_TOP_MONTH)) {
			TopMonthFragment.launch(mActivity);
		}

		statisticsBanner(type, name, value, bannerEvent);

	}

	/**
	 * Binds the wallpaper or DIY bean at position into a cell, inflating and sizing a new cell
	 * when insideView is null and reusing it otherwise. isDiy picks the bean type, so
	 * wallpaperList must hold DiyWallpaperBean when it is true and WallpaperBean when false.
	 * urlType decides where the sixth cell's more link and the wallpaper detail URL lead.
	 */
	private <T> View createWallpaperItemView(View insideView,
			final List<T> wallpaperList, final int position,
			final int urlType, final boolean isDiy) {

		if (insideView == null) {
			insideView = (RelativeLayout) mInflater.inflate(
					R.layout.home_list_item_recommend, null);
			// With mWallpaperItemWidth 344 and spacing 4, the cell is 348 wide and 530 tall (344 *
			// 524 / 340).
			int insideWidth = mWallpaperItemWidth + mSpacingSize;
			int insideHeight = (int) (mWallpaperItemWidth * 524f / 340f);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(insideWidth, insideHeight);
			// With three columns, columns 0 and 2 get 6px side padding and the middle column gets
			// none; every cell gets 16px on top.
			if (CommonUtil.isEven(position % mWallpaperColums)) {
				insideView.setPadding(6, 16, 6, 0);
			} else {
				insideView.setPadding(0, 16, 0, 0);
			}
			insideView.setLayoutParams(params);
		}

		ImageView thumbImg = (ImageView) insideView.findViewById(R.id.thumbImg);
		thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		TextView nameText = (TextView) insideView.findViewById(R.id.nameText);
		TextView rankText = (TextView) insideView.findViewById(R.id.rankText);
		ImageView isDownloadedImg = (ImageView) insideView
				.findViewById(R.id.isDownloadedImg);

		// 以下是可变值
		String _id = null;
		String name = null;
		String _imgid = null;
		int rank = 0;
		final ItemBean itemBean;

		if (isDiy) {
			DiyWallpaperBean bean = (DiyWallpaperBean) wallpaperList
					.get(position);
			itemBean = bean;
			_id = bean.getId();
			name = bean.getName();
			_imgid = bean.getThumb();
			rank = bean.getRank();
		} else {
			WallpaperBean bean = (WallpaperBean) wallpaperList.get(position);
			itemBean = bean;
			_id = bean.getId();
			name = bean.getName();
			_imgid = bean.getImgid();
			rank = bean.getRank();
		}

		// 第六个位置显示“更多”布局
		if (position == 5) {
			insideView.findViewById(R.id.more).setVisibility(View.VISIBLE);
		}

		final String id = _id;
		String imgid = _imgid;
		nameText.setText(name);
		rankText.setText("" + rank);

		// The downloaded badge reflects whether the local wallpaper database already holds this
		// id.
		if (mActivity.getMyWallpaperDb().hasContent(id)) {
			isDownloadedImg.setVisibility(View.VISIBLE);
		} else {
			isDownloadedImg.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(imgid)){
			GlideUtil.loadImageShape(mActivity, imgid,
					R.drawable.empty_photo, thumbImg, 1, 3);
		}

		// Native ad cells replace the thumbnail with the ad image and become the tracked
		// mDiyAdView and mDiyAdBean pair for showDiyAd and refreshDiyAd. When no ad is available,
		// the wallpaper content stays.
		if (itemBean != null && itemBean.isNativeAd) {
			// 大图广告设置
			AdParseBean adBean = AdManager.getNativeAd(mActivity);
			if (adBean != null) {
				itemBean.adParseBean = adBean;
				GlideUtil.loadImageShape(mActivity,
						adBean.getContentImgURL(), R.drawable.empty_photo,
						thumbImg, 1, 3);
				mDiyAdView = insideView;
				mDiyAdBean = adBean;
				rankText.setText("");
				if (insideView.findViewById(R.id.hotIcon) != null) {
					insideView.findViewById(R.id.hotIcon).setVisibility(View.INVISIBLE);
				}
				if (insideView.findViewById(R.id.ad_tag_tv) != null) {
					insideView.findViewById(R.id.ad_tag_tv).setVisibility(View.VISIBLE);
				}
			}
		}

		insideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sixth cell opens a fuller list instead of a detail. DIY cells switch the
				// parent OpusFragment to index 1; wallpaper cells open rankings page 1 for
				// recommended or page 0 for newest. All other cells open the detail screen on this
				// list at this position.
				if (isDiy) {
					if (position == 5) {
						if (urlType == UrlUtil.TYPE_BY_DIY) {
							MobclickAgent.onEvent(mActivity, "recommend_recd_click", "from_more");
							// getParentFragment must return an OpusFragment or null for this cast
							// to hold.
							OpusFragment opusFragment = (OpusFragment) getParentFragment();
							if (opusFragment != null) {
								opusFragment.loadIndex(1);
							}
						}
					} else {
						List<DiyWallpaperBean> list = (List<DiyWallpaperBean>) wallpaperList;
						DiyLwpDetailFragment.launch(mActivity, position, list,
								Const.URL.DIY_SELECTED, v);
						IxdetroAnalysis.event("diy_wallpaper", list.get(position).getId());
						MobclickAgent.onEvent(
								mActivity,
								"diy_wallpaper",
								"id = "
										+ list.get(position)
												.getId());
					}
				} else {
					if (position == 5) {
						if (urlType == UrlUtil.TYPE_BY_RECO) {
							RankingsFragment.launch(
									mActivity,
									1);
							mActivity
									.notifyRankingsLoadPageIndex(1);
							MobclickAgent.onEvent(
									mActivity,
									"recommend_all_use_click",
									"from_more");
						} else if (urlType == UrlUtil.TYPE_ORDER_NEW) {
							RankingsFragment.launch(
									mActivity,
									0);
							MobclickAgent.onEvent(
									mActivity,
									"recommend_latest_click",
									"from_more");
						}
					} else {
						List<WallpaperBean> list = (List<WallpaperBean>) wallpaperList;
						String url = UrlUtil.getWallpaperUrl(urlType, null, null,
								null, null);
						DetailFragment.launch(mActivity, position, list, url,
								0);
					}
				}
			}
		});
		return insideView;
	}

	/**
	 * With a null root this builds at most five user cells. Otherwise it rewrites the existing
	 * cells by walking list_ll → child 0 → FrameLayout child 0 → child 1. That walk must match
	 * home_list_item_user_layout; entries beyond the existing cells are left out.
	 */
	private ViewGroup createItemUserView(ViewGroup root,
			final List<UserBean> list) {
		if (root == null) {

			root = (ViewGroup) mInflater.inflate(R.layout.home_list_item_group,
					mRecommendLayout, false);

			LinearLayout lineLayout = (LinearLayout) root
					.findViewById(R.id.list_ll);

			LinearLayout user_layout_top = (LinearLayout) mInflater.inflate(
					R.layout.home_list_item_user_layout, lineLayout, false);

			LinearLayout user_layout = (LinearLayout) user_layout_top
					.findViewById(R.id.user_layout_img);

			int i = 0;
			for (final UserBean bean : list) {
				if (i >= 5) { // 最多只显示五个
					break;
				}
				View v = mInflater.inflate(R.layout.home_list_user_part,
						user_layout, false);
				ImageView avatar = (ImageView) v.findViewById(R.id.iv_avatar);
				TextView name = (TextView) v.findViewById(R.id.tv_name);
				if (!TextUtils.isEmpty(bean.avatar))
					GlideUtil.loadImageShape(mActivity, bean.avatar,
							R.drawable.boy_sample_circle, avatar, 0, 0);
				name.setText(bean.name);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				// Weight 1 makes the user cells share the row width equally.
				params.weight = 1;
				user_layout.addView(v, params);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean != null) {
							UserHomeFragment.launch(mActivity, bean);
						}
					}
				});
				i++;
			}

			lineLayout.addView(user_layout_top);

			mRecommendLayout.addView(root);

		} else { // root != null 更新数据
			LinearLayout user_layout = (LinearLayout) root
					.findViewById(R.id.list_ll);
			LinearLayout user_layout1 = (LinearLayout) user_layout.getChildAt(0);
			FrameLayout user_layout2 = ((FrameLayout) user_layout1.getChildAt(0));
			user_layout = (LinearLayout) user_layout2.getChildAt(1);
			int i = 0;
			for (final UserBean bean : list) {
				// Stops at five cells or at the number of cells that already exist, whichever
				// comes first.
				if (i < 5 && i < user_layout.getChildCount()) {
					View v = user_layout.getChildAt(i);
					ImageView avatar = (ImageView) v.findViewById(R.id.iv_avatar);
					TextView name = (TextView) v.findViewById(R.id.tv_name);
					GlideUtil.loadImageShape(mActivity, bean.avatar,
							R.drawable.boy_sample_circle, avatar, 0, 0);
					name.setText(bean.name);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (bean != null) {
								UserHomeFragment.launch(mActivity, bean);
							}
						}
					});
					i++;
				} else {
					break;
				}
			}

		}

		return root;
	}

	/**
	 * Builds a header section of up to five app cells and adds it to mRecommendLayout. Tapping a
	 * cell turns its entry into an AppBean and starts a download with a notification. The start
	 * and finish events are each tracked inside a try block, so an analytics error does not escape
	 * the download callback.
	 */
	private ViewGroup createItemAppMarket(final List<AppMarketBean> list) {
		ViewGroup root = (ViewGroup) mInflater.inflate(
				R.layout.home_list_item_group, mRecommendLayout, false);

		LinearLayout lineLayout = (LinearLayout) root
				.findViewById(R.id.list_ll);

		LinearLayout user_layout = (LinearLayout) mInflater.inflate(
				R.layout.home_list_item_user_layout1, lineLayout, false);
		int i = 0;
		for (final AppMarketBean bean : list) {
			if (i >= 5) { // 最多只显示五个
				break;
			}
			View v = mInflater.inflate(R.layout.home_list_user_part,
					user_layout, false);
			ImageView avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			TextView name = (TextView) v.findViewById(R.id.tv_name);
			if (!TextUtils.isEmpty(bean.getImg()))
				GlideUtil.loadImage(mActivity, bean.getImg(), avatar,
						R.drawable.empty_static_photo);

			name.setText(bean.getName());

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			params.weight = 1;
			user_layout.addView(v, params);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final AppBean appBean = new AppBean();
					appBean.apkURL = bean.getApk();
					appBean.name = bean.getName();
					appBean.id = bean.getId();
					appBean.downType = 1;
					ApkDownUtil.downApkWithNotification(mActivity, appBean,
							false, true,
							new ApkDownUtil.DownloadApkListener() {

								@Override
								public void onStartDownload() {

									try {
										IxdetroAnalysis.eventHasEventURL(
												"splash_app_start_download",
												appBean.apkURL);
										MobclickAgent
												.onEvent(
														mActivity,
														"splash_app_start_download");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onLocalExistInstall() {
								}

								@Override
								public void onDownloadSuccess() {
									try {
										IxdetroAnalysis
												.eventHasEventURL(
														"splash_app_finish_download",
														appBean.apkURL);
										MobclickAgent
												.onEvent(
														mActivity,
														"splash_app_finish_download");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onDownloadStop() {
								}

								@Override
								public void onDownloadError() {
								}
							});
				}
			});
			i++;
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) user_layout
				.getLayoutParams();
		// Leaves an 8dp gap above the app row.
		layoutParams.topMargin = DeviceUtil.dp2px(mActivity, 8);
		lineLayout.addView(user_layout, layoutParams);

		mRecommendLayout.addView(root);
		return root;
	}

	// 创建列表布局
	// ViewGroup root 复用布局，为null时新建
	// List<T> list 数据源
	// int insideType 内部view类型 0壁纸 1栏目
	// int urlType 请求的类型
	// int colums 列数
	private <T> ViewGroup createItemView(ViewGroup root, List<T> list,
			int insideType, final int urlType, int colums, boolean isDiy) {

		// The row count is the ceiling of size / colums. For example, 7 items in 3 columns give 3
		// rows, and the last row holds one cell.
		int sum = list.size();
		float temp = sum / (float) colums;
		int line = (int) Math.ceil(temp);

		if (root == null) {// 无复用布局的布局初始化|需要创建布局
			root = (ViewGroup) mInflater.inflate(R.layout.home_list_item_group,
					mRecommendLayout, false);
			LinearLayout lineLayout = (LinearLayout) root
					.findViewById(R.id.list_ll);
			for (int i = 0; i < line; i++) { // 行
				LinearLayout layout = new LinearLayout(mActivity);
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.LEFT);

				for (int j = 0; j < colums; j++) { // 列
					int currentPos = i * colums + j;
					if (currentPos < sum) {
						View insideView = null;
						if (insideType == TYPE_ITEM_WALLPAPER) {
							insideView = createWallpaperItemView(insideView, list, currentPos,
									urlType, isDiy);
						} else if (insideType == TYPE_ITEM_COLUMN) {
							insideView = createColumnItemView(list,
									currentPos, colums);
						}
						layout.addView(insideView);
					}
				}

				lineLayout.addView(layout);
			}

			// Only the new-root path attaches to mRecommendLayout; the reuse path edits the
			// existing cells in place.
			mRecommendLayout.addView(root);
		} else {// 存在复用布局,更新数据
			LinearLayout lineLayout = (LinearLayout) root
					.findViewById(R.id.list_ll);

			// The reuse path expects root to hold a row for each computed line and a cell for each
			// item, as built earlier from a list at least this long.
			for (int i = 0; i < line; i++) {
				LinearLayout layout = (LinearLayout) lineLayout.getChildAt(i);
				for (int j = 0; j < colums; j++) {
					int currentPos = i * colums + j;
					if (currentPos < sum) {
						View insideView = layout.getChildAt(j);

						if (insideType == TYPE_ITEM_WALLPAPER) {
							createWallpaperItemView(insideView, list, currentPos,
									urlType, isDiy);
						} else if (insideType == TYPE_ITEM_COLUMN) {
							createColumnItemView(list, currentPos, colums);
						}
					}
				}
			}
		}
		return root;
	}

	/**
	 * Fills up to eight tag buttons from hometagList in order. Extra tags are ignored, and unused
	 * buttons keep their layout defaults. Each background is mutated first, so recolouring one
	 * button does not change the drawable state it shares with the others.
	 */
	private void createHottagView(List<HomeTagBean> hometagList) {
		View hotView = mInflater.inflate(R.layout.home_recommend_hottag, null);
		List<Button> btns = new ArrayList<Button>();
		btns.add((Button) hotView.findViewById(R.id.tag1));
		btns.add((Button) hotView.findViewById(R.id.tag2));
		btns.add((Button) hotView.findViewById(R.id.tag3));
		btns.add((Button) hotView.findViewById(R.id.tag4));
		btns.add((Button) hotView.findViewById(R.id.tag5));
		btns.add((Button) hotView.findViewById(R.id.tag6));
		btns.add((Button) hotView.findViewById(R.id.tag7));
		btns.add((Button) hotView.findViewById(R.id.tag8));
		for (int i = 0; i < btns.size() && i < hometagList.size(); i++) {
			HomeTagBean bean = hometagList.get(i);
			String name = bean.getName();
			String color = "#f24f4f";
			Button btn = btns.get(i);
			btn.setText(name);
			StateListDrawable slDrawable = (StateListDrawable) btn
					.getBackground().mutate();
			GradientDrawable drawable = (GradientDrawable) slDrawable
					.getCurrent();
			drawable.setColor(Color.parseColor(color));
			// This second setColor is the one that remains, so each tag takes its colour from
			// ColorUtil by index.
			drawable.setColor(ColorUtil.getTagColor(mActivity, i));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button button = (Button) v;
					// The keyword is the button's own trimmed text, which is the tag name set
					// above.
					String keyWord = button.getText().toString().trim();
					SearchWallpaperFragment.launch(mActivity, keyWord, false);
					IxdetroAnalysis.event("label", "recommend", keyWord);
				}
			});
		}
		mRecommendLayout.addView(hotView);
	}

	// 请求数据返回给前端数据-T
	private <T> void changeData(final String url, final int page,
			final ChangeDataListener<T> listener) {
		// Sends GET url?page=page. parseResponse keeps only a body whose code is 0 and hands its
		// resp array to listener.parse. Any other code, a missing resp or a JSON error yields
		// null, and onSuccess shows the error toast for that, as it does for an empty list.
		ToastS.makeText(mActivity, "正在切换...");
		FloatApplication.getInstance().getHttpClient()
				.get(mActivity, url + "?page=" + page,
						new JsonHttpResponseHandler<List<T>>() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String rawResponse,
									List<T> response) {
								if (response != null && response.size() > 0) {
									if (listener != null) {
										// onChangeData receives the list only when it is
										// non-empty.
										listener.onChangeData(response);
										ToastS.makeText(mActivity, "切换完成");
									}

								} else {
									ToastS.makeText(mActivity, "切换出错了~~");
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable e,
									String rawData, List<T> errorResponse) {
								ToastS.makeText(mActivity, "网络情况不太好, 切换失败了~~");

							}

							@Override
							protected List<T> parseResponse(String responseBody)
									throws Throwable {
								LogUtil.e(TAG, "parseResponse", "responseBody = "
										+ responseBody);
								List<T> list = null;
								// "code": 0,
								// "resp": [...],
								// "msg": "ok"
								if (responseBody != null) {
									try {
										JSONObject json = new JSONObject(
												responseBody);
										int code = json.optInt("code", -1);

										if (code == 0) {
											JSONArray jsonArray = json
													.getJSONArray("resp");
											list = listener.parse(jsonArray);
										}
									} catch (JSONException e) {
									}
								}

								return list;
							}
						});
	}
	
	/**
	 * parse converts the resp array inside parseResponse, and onChangeData receives the non-empty
	 * result in onSuccess.
	 */
	interface ChangeDataListener<T>{
		List<T> parse(JSONArray jsonArray);
		void onChangeData(List<T> response);
	}
	
	// 0:新上线, 2:推荐中, 3:学习, 4:用户日志, 5明星用户 6应用市场
	private View createTitleView(int type, int layoutId, ViewGroup parent) {
		// This default title is returned unattached for unknown types. For each known type,
		// inflating layoutId with attachToRoot true returns parent itself, so titleLayout becomes
		// parent and lookups search the part just attached. parent must therefore be a
		// RelativeLayout.
		RelativeLayout titleLayout = (RelativeLayout) mInflater.inflate(
				R.layout.home_recommend_title, mRecommendLayout, false);
		switch (type) {
		case TYPE_WALLPAPER_NEW:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);

			TextView titleView = (TextView) titleLayout
					.findViewById(R.id.titleView);
			TextView allView = (TextView) titleLayout.findViewById(R.id.all);
			TextView monView = (TextView) titleLayout.findViewById(R.id.month);

			titleView.setText("最近更新");
			allView.setVisibility(View.GONE);
			monView.setVisibility(View.GONE);
			// Tapping the title opens rankings page 0.
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity,
							"recommend_latest_click", "from_title");
					RankingsFragment
							.launch(mActivity,
									0);
				}
			});
			break;

		case TYPE_WALLPAPER_RECOMMEND:
			
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			LinearLayout changeFrame = (LinearLayout) titleLayout
					.findViewById(R.id.changelayout);
			changeFrame.setVisibility(View.GONE);
			TextView titleView1 = (TextView) titleLayout
					.findViewById(R.id.titleView);
			titleView1.setText("大家都在用");
			// Opens rankings page 1 and tells the activity to show that page index.
			titleView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RankingsFragment.launch(
							mActivity,
							1);
					mActivity
							.notifyRankingsLoadPageIndex(1);

					MobclickAgent.onEvent(mActivity,
							"recommend_all_use_click", "from_title");
				}
			});
			break;

		case TYPE_WALLPAPER_STUDY:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			LinearLayout titleframe = (LinearLayout) titleLayout
					.findViewById(R.id.title_frame_layout);
			TextView titleView2 = (TextView) titleLayout
					.findViewById(R.id.titleView);
			LinearLayout changeFrame1 = (LinearLayout) titleLayout
					.findViewById(R.id.changelayout);
			titleView2.setText("专辑推荐");
			changeFrame1.setVisibility(View.GONE);
			titleView2.setTextColor(getResources().getColor(
					R.color.recommed_page_title));
			titleframe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "main_recommend_study");
					AlbumFragment.launch(mActivity);
				}
			});
			break;

		case TYPE_WALLPAPER_DIY:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			LinearLayout diyFrame = (LinearLayout) titleLayout
					.findViewById(R.id.title_frame_layout);
			LinearLayout hideFrame = (LinearLayout) titleLayout
					.findViewById(R.id.changelayout);
			hideFrame.setVisibility(View.GONE);
			TextView titleView3 = (TextView) titleLayout
					.findViewById(R.id.titleView);
			titleView3.setTextColor(getResources().getColor(
					R.color.recommed_page_title));
			titleView3.setText("推荐作品");

			// The title text switches the parent OpusFragment to index 1, while the surrounding
			// frame opens home content at index 1.
			titleView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OpusFragment opusFragment = (OpusFragment) getParentFragment();
					if (opusFragment != null) {
						opusFragment.loadIndex(1);
					}
				}
			});

			diyFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity,
							"recommend_recd_click", "from_title");
					HomeContentFragment.launchByIndex(mActivity, 1);
				}
			});
			break;

		case TYPE_WALLPAPER_USER:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			final LinearLayout change = (LinearLayout) titleLayout
					.findViewById(R.id.changelayout);
			TextView titleView4 = (TextView) titleLayout
					.findViewById(R.id.titleView);
			ImageView img = (ImageView) titleLayout.findViewById(R.id.titleImgIcon);
			titleView4.setText("明星用户");
			img.setVisibility(View.GONE);
			// Fetches another page of star users, replaces mUserList and rewrites userView in
			// place. The rewrite runs only when userView exists.
			change.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "main_user_star_update");
					changeData(Const.URL.HOME_ITEM_CHANGE_USER,
							mStarUserPage, new ChangeDataListener<UserBean>() {

								@Override
								public List<UserBean> parse(JSONArray jsonArray) {
									return UserBean.parse(jsonArray);
								}

								@Override
								public void onChangeData(
										List<UserBean> response) {
									if (userView != null) {
										mUserList.clear();
										mUserList.addAll(response);
										userView = createItemUserView(userView,
												mUserList);
									}
								}
							});
					// Advanced right after the request is sent, before its result arrives.
					mStarUserPage++;
				}
			});
			break;

		case TYPE_WALLPAPER_APPMARKET:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			TextView app_title = (TextView) titleLayout.findViewById(R.id.titleView);
			TextView app_des = (TextView) titleLayout.findViewById(R.id.des);
			app_title.setText("这是推广位");
			app_des.setText("多装点潮APP总是没错的");
			// Title and description share one listener.
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mActivity, "main_recommend_appmarket");
					HomeContentFragment.launchByIndex(mActivity, 1);
					mActivity.notifyOpusLoadPageIndex(2);
				}
			};
			app_title.setOnClickListener(l);
			app_des.setOnClickListener(l);
			break;

		case TYPE_WALLPAPER_SUBJECT:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			ImageView titleImgIcon = (ImageView) titleLayout.findViewById(R.id.titleImgIcon);
			LinearLayout changelayout = (LinearLayout) titleLayout.findViewById(R.id.changelayout);
			TextView titleView6 = (TextView) titleLayout.findViewById(R.id.titleView);
			titleImgIcon.setVisibility(View.GONE);
			changelayout.setVisibility(View.GONE);
			titleView6.setText("专题推荐");
			break;

		case TYPE_WALLPAPER_AD:
			titleLayout = (RelativeLayout) mInflater.inflate(layoutId, parent, true);
			TextView app_title10 = (TextView) titleLayout.findViewById(R.id.titleView);
			ImageView titleImgIcon10 = (ImageView) titleLayout.findViewById(R.id.titleImgIcon);
			LinearLayout changelayout10 = (LinearLayout) titleLayout.findViewById(R.id.changelayout);
			titleImgIcon10.setVisibility(View.GONE);
			changelayout10.setVisibility(View.GONE);
			app_title10.setText("这是推广位");
			break;
		default:
			break;
		}
		return titleLayout;
	}

	/**
	 * Rebuilds the whole header from the cached lists in a fixed order: rolling banner,
	 * categories, newest, hot tags, DIY, star users, recommended, popular, then a 4dp spacer. A
	 * section is skipped when its list is empty. The popular section is the exception: it is built
	 * whenever its list object exists and shows placeholders for missing items.
	 */
	private void createRecommendView() {
		if (mRecommendLayout != null) {
			mRecommendLayout.removeAllViews();

			if (mBannerList != null && !mBannerList.isEmpty()) {
				createBigBannerItemView();
			}

			if (mCategoryList != null && !mCategoryList.isEmpty()) {
				createCategoryView(mCategoryList);
			}

			if (mNewWallpaperList != null && !mNewWallpaperList.isEmpty()) {
				ViewGroup group = createItemView(null, mNewWallpaperList, TYPE_ITEM_WALLPAPER,
						UrlUtil.TYPE_ORDER_NEW, mWallpaperColums, false);
				// Each section title is inflated into the title container of its own group layout.
				RelativeLayout title = (RelativeLayout) group
						.findViewById(org.litepal.R.id.title);
				createTitleView(TYPE_WALLPAPER_NEW,
						R.layout.home_list_title_part_1, title);
			}

			if (mHottagList != null && !mHottagList.isEmpty()) {
				createHottagView(mHottagList);
			}

			if (mDiyWallpaperList != null && !mDiyWallpaperList.isEmpty()) {
				diyWallpaperView = createItemView(null, mDiyWallpaperList, TYPE_ITEM_WALLPAPER,
						UrlUtil.TYPE_BY_DIY, mWallpaperColums, true);
				RelativeLayout title = (RelativeLayout) diyWallpaperView
						.findViewById(org.litepal.R.id.title);
				createTitleView(TYPE_WALLPAPER_DIY,
						R.layout.home_list_title_part_2, title);
			}
			
			if (mUserList != null && !mUserList.isEmpty()) {
				userView = createItemUserView(null, mUserList);
				RelativeLayout title = (RelativeLayout) userView
						.findViewById(org.litepal.R.id.title);
				createTitleView(TYPE_WALLPAPER_USER,
						R.layout.home_list_title_part_2, title);
			}

			if (mRecoWallpaperList != null && !mRecoWallpaperList.isEmpty()) {
				recoWallView = createItemView(null, mRecoWallpaperList, TYPE_ITEM_WALLPAPER,
						UrlUtil.TYPE_BY_RECO, mWallpaperColums, false);
				RelativeLayout title = (RelativeLayout) recoWallView
						.findViewById(org.litepal.R.id.title);
				createTitleView(TYPE_WALLPAPER_RECOMMEND,
						R.layout.home_list_title_part_2, title);
			}

			if (mPopularList != null) {
				createPopularView(null, mPopularList);
			}
			// 底部边距
			View bottom = new View(mActivity);
			bottom.setBackgroundColor(getResources().getColor(R.color.page_bg));
			mRecommendLayout.addView(bottom, DeviceUtil.getDesiredWidth(mActivity),
					DeviceUtil.dp2px(mActivity, 4));
		}
	}

	/**
	 * Acts only when root is null. It builds the two-slot popular section sized for two columns
	 * and adds it to the header. For example, if getColumnWidth(2) returns 520, the row is 801
	 * tall (520 * 524 / 340).
	 */
	private void createPopularView(ViewGroup root, List<DiyWallpaperBean> list) {
		if (root == null) {
			ViewGroup root1 = (ViewGroup) mInflater.inflate(
					R.layout.home_list_item_popular, mRecommendLayout, false);

			int width = getColumnWidth(2);
			int height = (int) (width * 524f / 340f);
			LinearLayout ll = (LinearLayout) root1.findViewById(R.id.list_ll);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
					.getLayoutParams();
			params.height = height;
			ll.setLayoutParams(params);

			View left = root1.findViewById(R.id.left_diy);
			View right = root1.findViewById(R.id.right_diy);

			setView(left, 0, list);

			setView(right, 1, list);

			mRecommendLayout.addView(root1);
		}
	}

	/**
	 * Binds the DIY wallpaper at position into one popular slot. When position is past the end of
	 * list, it shows a placeholder image with every label and avatar hidden; for example, a
	 * one-item list fills the left slot and leaves the right one as a placeholder.
	 */
	private void setView(View view, final int position,
			final List<DiyWallpaperBean> list) {
		TextView nameText = (TextView) view.findViewById(R.id.nameText);
		TextView hotText = (TextView) view.findViewById(R.id.diy_works_hot_tv);
		ImageView thumbImg = (ImageView) view.findViewById(R.id.thumbImg);
		ImageView userAvatar = (ImageView) view
				.findViewById(R.id.diy_user_avatar);
		ImageView userBorder = (ImageView) view
				.findViewById(R.id.diy_user_border);
		ImageView isDownloadedImg = (ImageView) view.findViewById(R.id.isDownloadedImg);
		final View diy_user_avatar_layout = view
				.findViewById(R.id.diy_user_avatar_layout);
		ImageView diy_works_hot_img = (ImageView) view
				.findViewById(R.id.diy_works_hot_img);

		// 以下是可变值
		String name = null;
		String imgid = null;
		String avatar = "";
		String border = "";
		int rank = 0;

		isDownloadedImg.setVisibility(View.GONE);
		if (position >= list.size()) {
			nameText.setVisibility(View.GONE);
			hotText.setVisibility(View.GONE);
			thumbImg.setBackgroundColor(0xffe0dfe0);
			thumbImg.setImageResource(R.drawable.diy_popular_bg);
			thumbImg.setScaleType(ImageView.ScaleType.CENTER);
			userAvatar.setVisibility(View.GONE);
			userBorder.setVisibility(View.GONE);
			diy_user_avatar_layout.setVisibility(View.GONE);
			diy_works_hot_img.setVisibility(View.GONE);
		} else {
			diy_works_hot_img.setVisibility(View.VISIBLE);
			diy_user_avatar_layout.setVisibility(View.VISIBLE);
			final DiyWallpaperBean bean = list.get(position);
			bean.getId();
			name = bean.getName();
			imgid = bean.getThumb();
			if (bean.user != null) {
				avatar = bean.user.avatar;
				border = bean.user.border;
			}
			nameText.setText(name);
			rank = bean.getRank();
			// A heat value below 1000 shows a fixed "＜1000" label, so 850 reads ＜1000 while 1250
			// reads 1250.
			hotText.setText(rank < 1000 ? "＜1000" : "" + rank);

			GlideUtil.loadImage(mActivity, imgid, thumbImg,
					R.drawable.empty_photo);

			// With no avatar URL, the sample circle drawable is used instead.
			if (TextUtils.isEmpty(avatar)) {
				GlideUtil.loadImageShape(mActivity,
						R.drawable.boy_sample_circle, userAvatar, 0);
			} else {
				GlideUtil.loadImageShape(mActivity, avatar,
						R.drawable.boy_sample_circle, userAvatar, 0, 0);
			}
			// The border is skipped when it is empty or the literal text null.
			if (!TextUtils.isEmpty(border)
					&& !"null".equalsIgnoreCase(border)) {
				LogUtil.e(this, "---->" + border);
				GlideUtil.loadImage(mActivity, border, userBorder);
			}

			userAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.user != null)
						UserHomeFragment.launch(mActivity, bean.user);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DiyLwpDetailFragment.launch(mActivity, position, list,
							Const.URL.DIY_SELECTED, v);
				}
			});
		}

	}

	/**
	 * Adds the hidden 50dp end-of-list footer. It must be added before setAdapter, which is the
	 * order initListView follows.
	 */
	private void loadFooterView() {
		mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(
				R.layout.footer_load_over_tv, null);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil
						.getDisplayDensity(mActivity))));
		mFooterView.setVisibility(View.GONE);
		mListView.addFooterView(mFooterView);
	}

	private void setFooterViewVisible(boolean visible) {
		if (mFooterView != null) {
			if (visible) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}

	}

	private void setLoadMoreViewVisible(boolean visible) {
		if (mLoadMoreTv != null) {
			if (visible) {
				mLoadMoreTv.setVisibility(View.VISIBLE);
			} else {
				mLoadMoreTv.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		DiyLwpDetailFragment.launch(mActivity, position, mData,
				Const.URL.DIY_SELECTED, v);
	}

	/**
	 * Fetches one page of up to 20 DIY wallpapers at offset skip within mCurrentPage; for example,
	 * skip 40 on page 7 appends skip=40&limit=20&order=mixin&page=7 to the base URL. Calls made
	 * while a request is pending are dropped, so the scroll listener and the adapter can both call
	 * it freely.
	 */
	private void requestData(int skip) {
		if (!isRequested) {
			isRequested = true;
			// 请求
			String requestUrl = Const.URL.DIY_SELECTED + "skip=" + skip
					+ "&limit=20&order=mixin&page=" + mCurrentPage;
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
									// Cleared first so that the follow-up request below gets past
									// the guard.
									isRequested = false;
									setLoadMoreViewVisible(false);
									if (response != null) {
										// An empty page moves on to the next page from offset 0,
										// up to the cap. With MAX_REQUEST_COUNT 20, the 20th empty
										// page in a row stops the retries and resets the counter.
										if (response.isEmpty() && ++mRequestCount < MAX_REQUEST_COUNT) {
											mCurrentPage ++;
											mCurrentSkip = 0;
											setLoadMoreViewVisible(true);
											requestData(mCurrentSkip);
										} else {
											mRequestCount = 0;
											// Ad items are added to the list but not counted in
											// the server offset. For example, 20 items that
											// include 2 ads advance the skip by 18.
											mCurrentSkip = mCurrentSkip + response.size() - DiyWallpaperBean.adCount(response);
											mData.addAll(response);
											if (myListAdapter != null) {
												myListAdapter.notifyDataSetChanged();
											}
										}
									} else {
										mRequestCount = 0;
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable e,
										String rawData,
										List<DiyWallpaperBean> errorResponse) {
									isRequested = false;
									mRequestCount = 0;
									setLoadMoreViewVisible(false);
									LogUtil.e(this, "onFailure");
								}

								@Override
								protected List<DiyWallpaperBean> parseResponse(
										String responseBody) throws Throwable {
									// The in-flight flag and the retry counter are left to
									// onSuccess and onFailure. A JSON error
									// returns null, and onSuccess then treats that as "no data"
									// without retrying.
									setLoadMoreViewVisible(false);
									JSONArray jsonArray;
									List<DiyWallpaperBean> list = null;
									try {
										jsonArray = new JSONObject(
												responseBody)
												.getJSONArray("resp");
										list = DiyWallpaperBean
												.parse(jsonArray);
									} catch (JSONException e) {
										LogUtil.e(this, "onFailure",
												"responseBody=" + responseBody);
										e.printStackTrace();
									}
									return list;
								}
							});
		}

	}

	@Override
	public void onWallpaperListDownloaded(List<WallpaperBean> list,
			boolean downloadSuccess) {
		if (mActivity == null)
			return;

	}

	@Override
	public void onResponseCallBack(HashMap<String, Object> result,
			boolean downloadSuccess) {
		if (mActivity == null)
			return;
		if (downloadSuccess) {
			if (loadErrLayout != null && mListView != null) {
				loadErrLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				listBg.setVisibility(View.VISIBLE);
			}

			// Each cast assumes the map holds a List of the matching bean type under that key.
			List<CateBean> categoryList = (List<CateBean>) result.get("Category");
			if (categoryList != null) {
				mCategoryList.clear();
				mCategoryList.addAll(categoryList);
			}

			List<BannerBean> columnList = (List<BannerBean>) result.get("Column");
			if (columnList != null) {
				mColumnList.clear();
				mColumnList.addAll(columnList);
			}

			List<BannerBean> bannerList = (List<BannerBean>) result.get("Banner");
			if (bannerList != null) {
				mBannerList.clear();
				mBannerList.addAll(bannerList);
			}

			List<HomeTagBean> hottagList = (List<HomeTagBean>) result.get("Hottag");
			if (hottagList != null) {
				mHottagList.clear();
				mHottagList.addAll(hottagList);
			}

			List<WallpaperBean> newList = (List<WallpaperBean>) result.get("NewliveWallpaper");
			if (newList != null) {
				mNewWallpaperList.clear();
				mNewWallpaperList.addAll(newList);
			}

			List<WallpaperBean> recoliveList = (List<WallpaperBean>) result.get("RecoliveWallpaper");
			if (recoliveList != null) {
				mRecoWallpaperList.clear();
				mRecoWallpaperList.addAll(recoliveList);
			}

			List<WallpaperBean> rankingsList = (List<WallpaperBean>) result.get("HotWallpaper");
			if (rankingsList != null) {
				mRankingsWallpaperList.clear();
				mRankingsWallpaperList.addAll(rankingsList);
			}

			List<DiyWallpaperBean> diyList = (List<DiyWallpaperBean>) result.get("diy");
			if (diyList != null) {
				mDiyWallpaperList.clear();
				mDiyWallpaperList.addAll(diyList);
			}

			List<UserBean> userList = (List<UserBean>) result.get("user");
			if (userList != null) {
				mUserList.clear();
				mUserList.addAll(userList);
			}

			List<AppMarketBean> appMList = (List<AppMarketBean>) result.get("app_market");
			if (appMList != null) {
				mAppMarketList.clear();
				mAppMarketList.addAll(appMList);
			}

			List<BannerBean> subList = (List<BannerBean>) result.get("subject");
			if (subList != null) {
				mSubjectList.clear();
				mSubjectList.addAll(subList);
			}

			List<BannerBean> diyBannerList = (List<BannerBean>) result.get("diy_banner");
			if (diyBannerList != null && !diyBannerList.isEmpty()) {
				// Only the first DIY banner is forwarded, and it is sent asynchronously.
				Intent intent = new Intent("editor.recommend.LOCAL_ACTION_DIY_BANNER");
				intent.putExtra("bean", diyBannerList.get(0));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
						intent);
			}
			
			List<CateBean> searchBannerList = (List<CateBean>) result.get("search_banner");
			if (searchBannerList != null && !searchBannerList.isEmpty()) {
				Intent intent = new Intent("search.label.LOCAL_ACTION_DIY_BANNER");
				intent.putExtra("bean", searchBannerList.get(0));
				// The first search banner is saved to preferences and delivered synchronously, so
				// registered receivers run before this method continues.
				CateBean.saveSearchBannerToPref(mActivity,searchBannerList.get(0));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcastSync(
						intent);
			}

			List<DiyWallpaperBean> popularList = (List<DiyWallpaperBean>) result.get("popular");
			if (popularList != null) {
				mPopularList.clear();
				mPopularList.addAll(popularList);
			}

			createRecommendView();
			initListView();

			// Set after the rebuild, so a later onCreateView rebuilds the header from these lists.
			mHasHomePageData = true;

		} else {
			if (mNewWallpaperList.isEmpty() && loadErrLayout != null
					&& mListView != null && loadingView != null) {
				loadErrLayout.setVisibility(View.VISIBLE);
				listBg.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	// 网络监听
	@Override
	public void onConnected() {
		// 网络可用
		if (mRequestManager != null
				&& (mBannerList.isEmpty() || mNewWallpaperList.isEmpty())) {
			// Requests again only while home data is missing and the fragment has not been
			// destroyed, since onDestroy nulls mRequestManager.
			mRequestManager
					.requestRecommend(mActivity, false, DiyHotFragment.this);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public boolean eventPage() {
		return false;
	}

	@Override
	public String getClassName() {
		return "DiyHotFragment";
	}

	@Override
	public ListView getListView() {
		return mListView;
	}

	/**
	 * Rolling banner taps use the same routing as column cells but are tagged "big_banner", which
	 * statisticsBanner logs as "banner" rather than "banner_fix".
	 */
	class MyBannerClickListener implements RollBannerAdatper.OnPagerClickListener {
		@Override
		public void onPagerClicked(BannerBean bean) {
			LogUtil.e(this, "onPagerClicked");
			String bannerEvent = "big_banner";
			clickedBanner(bean, bannerEvent);
		}
	}

	/**
	 * Adapter for the endless DIY list over the shared mData. It picks the native ad key from
	 * GlobalConfig and asks for the next page when the last item is bound.
	 */
	class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter {
		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data,
				MyWallpaperDbAdapter db) {
			super(ctx, data, db);
		}

		@Override
		public String getAdKey() {
			// Ad types 1, 2 and 3 each map to their own config entry; any other value uses the
			// default native id.
			int type = GlobalConfig.getInstance(mActivity).getNativeAdType();
			if (type == 1) {
				return GlobalConfig.getInstance(mActivity).get360NativeRecommend();
			} else if (type == 2) {
				return GlobalConfig.getInstance(mActivity).getBdNativeList();
			} else if (type == 3) {
				return GlobalConfig.getInstance(mActivity).getXiaomiNativeList();
			} else {
				return GlobalConfig.getInstance(mActivity).getGdtNativeId();
			}
		}

		@Override
		public void onAdClick() {
			MobclickAgent.onEvent(mActivity, "nativead_click", "from_reco");
		}

		@Override
		public boolean hasHeadAd() {
			return true;
		}

		@Override
		protected View getItemView(final int position, View convertView,
				ViewGroup parent) {
			// Binding the last item shows the loading text and asks for the next page at
			// mCurrentSkip.
			if (position == mData.size() - 1) {
				LogUtil.e(this, "----------->111",
						"show more mData.size() = " + mData.size());
				setLoadMoreViewVisible(true);
				requestData(mCurrentSkip);
			}
			// A size that is not a multiple of the 20-item page size means a short page arrived,
			// so the end footer is shown. For example, 47 items show it and 40 do not.
			if (position == mData.size() - 1 && mData.size() % 20 > 0) {
				LogUtil.e(this, "----------->222", "show more mData.size() = " + mData.size());
				setFooterViewVisible(true);
			}
			return super.getItemView(position, convertView, parent);
		}
	}

	/**
	 * Banner type strings compared with BannerBean.getType(). clickedBanner and statisticsBanner
	 * act only on top, detail, album, label and webview.
	 */
	public static class BANNER {
		public static final String TYPE_PLEASE = "please";
		public static final String TYPE_TOP_MONTH = "top";
		public static final String TYPE_DETAIL = "detail";
		public static final String TYPE_TOPIC = "topic";
		public static final String TYPE_ALBUM = "album";
		public static final String TYPE_LABEL = "label";
		public static final String TYPE_WEBVIEW = "webview";
		public static final String TYPE_DOWNLOAD = "donwload";
	}

}
