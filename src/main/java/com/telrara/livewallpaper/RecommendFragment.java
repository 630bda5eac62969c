/*
 * Builds the recommend home page: a ListView whose single header is a LinearLayout stacked with
 * banner, category strip, wallpaper grids, hot tags, DIY, star-user and popular sections, followed
 * by an endlessly paged grid of DIY wallpapers. onCreateView asks RequestNewManager for the home
 * data, and onResponseCallBack copies each keyed list from the result map into member lists.
 * createRecommendView then rebuilds the header, and initListView attaches header, footer and
 * adapter once and starts paging. requestData pages through DIY_SELECTED by skip and page behind
 * the isRequested guard, and the adapter asks for the next page when the last row binds. Two
 * native ad slots report exposure once, from scroll or resume callbacks.
 */
package com.telrara.livewallpaper;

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
import android.view.View.OnClickListener;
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
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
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
 * Implements the home-data callback, the connectivity listener, the wallpaper-list listener and
 * the grid click listener, so the fragment itself receives every async result; each result handler
 * first checks mActivity, which onDestroy nulls.
 */
public class RecommendFragment extends AwpFragment implements
		ResponseRecommendTask.OnCallBack, OnClickListener, AwpHomeActivity.ConnectListener, ResponseWallpaperTask.Listener, HeaderAdListViewBaseAdapter.GridItemClickListener {
	/**
	 * Used as the log tag and returned by getClassName.
	 */
	public static final String TAG = "RecommendFragment";

	public static RecommendFragment newInstance() {
		return new RecommendFragment();
	}

	/**
	 * Set in onCreate and nulled at the end of onDestroy; the async callbacks return early when it
	 * is null so late responses do not touch a dead activity.
	 */
	private AwpHomeActivity mActivity;

	/**
	 * The section lists below are refilled by onResponseCallBack only when the result map holds a
	 * non-null list for their key, so a missing key keeps the previous content.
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

	/**
	 * Filled from the "diy" key and shown as the DIY grid; its cells may be flagged as native ads
	 * in createWallpaperItemView.
	 */
	private List<DiyWallpaperBean> mDiyWallpaperList = new ArrayList<DiyWallpaperBean>();

	/**
	 * Detail lookups started by clickedBanner are kept here so onDestroy can cancel them all
	 * through cancelResponseJsonByIdTasks.
	 */
	private List<ResponseJsonByIdTask> mResponseJsonByIdTasks = new ArrayList<ResponseJsonByIdTask>();

	/**
	 * The list header, inflated in initViews without a parent and filled by createRecommendView;
	 * initListView attaches it only after it has at least one child.
	 */
	private LinearLayout mRecommendLayout;
	private RequestNewManager mRequestManager;
	/**
	 * Becomes true after the first successful home response; initViews then rebuilds the header
	 * from the retained lists when the view is recreated.
	 */
	private boolean mHasHomePageData = false;
	private LayoutInflater mInflater;
	private float mDensity;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Starting page numbers come from RandomUtils; mStarUserPage moves forward by one each time
	 * the star-user change button fires a request.
	 */
	private int mRecommendPage = RandomUtils.getRandom(15);
	private int mUserDiyPage = RandomUtils.getRandom(15);
	private int mStarUserPage = RandomUtils.getRandom(15);

	/**
	 * Section groups kept so a later refresh can rebind their cells in place; userView is what the
	 * star-user change callback refills.
	 */
	private ViewGroup userView;
	private ViewGroup recoWallView;
	private ViewGroup diyWallpaperView;

	private ListView mListView;
	private HeaderListViewAdapter myListAdapter;
	/**
	 * Backing list of the paged DIY grid, appended by requestData and shared with the adapter and
	 * with onGridItemClicked, so positions always index this list.
	 */
	private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();

	/**
	 * Footer shown once the loaded count is not a multiple of the page size of 20, marking the
	 * last partial page.
	 */
	private TextView mFooterView;

	/**
	 * Layout metrics; getColumnWidth rewrites mImageThumbSize, mPaddingSize and mSpacingSize each
	 * time it runs, so their values depend on which call came last.
	 */
	private int mImageThumbSize;
	private int mPaddingSize;
	private int mSpacingSize;
	private int mWallpaperItemWidth;
	private int mWallpaperColums;
	/**
	 * Server offset for the next DIY page, counting only the items that adCount leaves out.
	 */
	private int mCurrentSkip;
	/**
	 * True while a DIY page request is in flight; requestData returns at once while it is set, so
	 * repeated last-row binds send one request.
	 */
	private boolean isRequested = false;

	// 广告位
	private RelativeLayout mCateAdView;
	/**
	 * The grid cell currently showing a DIY native ad and its pending bean; the bean is nulled
	 * once its exposure is reported.
	 */
	private View mDiyAdView;
	/**
	 * Pending ad for the first category tile; showCateAd reports it and clears it, and
	 * refreshCateAd sets a new one.
	 */
	private AdParseBean mCateAdBean;
	private AdParseBean mDiyAdBean;
	/**
	 * The first category, whose cover fills the first tile when no ad is available.
	 */
	private CateBean mBackupCateBean;
	/**
	 * Both flags must be true before refreshCateAd fetches and shows an ad.
	 */
	private boolean mOnresume;
	private boolean mVisibleToUser;

	/**
	 * Page number sent with DIY requests; it moves forward when a page returns empty.
	 */
	private int mCurrentPage = RandomUtils.getRandom(20);
	/**
	 * Counts consecutive empty DIY responses; after MAX_REQUEST_COUNT of them paging stops moving
	 * to new pages.
	 */
	private int mRequestCount = 0;
	private static final int MAX_REQUEST_COUNT = 20;

	/**
	 * TYPE_WALLPAPER_* values choose the title layout in createTitleView, while TYPE_ITEM_* values
	 * choose the cell kind in createItemView; the two groups share numbers but are read by
	 * separate switches.
	 */
	private static final int TYPE_WALLPAPER_NEW = 0;
	private static final int TYPE_ITEM_WALLPAPER = 0;
	private static final int TYPE_ITEM_COLUMN = 1;
	private static final int TYPE_WALLPAPER_RECOMMEND = 2;
	private static final int TYPE_WALLPAPER_STUDY = 3;
	private static final int TYPE_WALLPAPER_DIY = 4;
	private static final int TYPE_WALLPAPER_USER = 5;
	private static final int TYPE_WALLPAPER_APPMARKET = 6;
	private static final int TYPE_WALLPAPER_SUBJECT = 7;
	private static final int TYPE_WALLPAPER_AD = 8;

	private static final int HOT_WALLPAPER_DEFAULT_NUM = 6;
	private static final int HANDLER_BANNER_CHANGED = 100;

	@Override
	public void onWallpaperListStart() {

	}

	/**
	 * Shows the loading spinner only while neither banners nor new wallpapers are loaded, so a
	 * refresh with content on screen does not blank the page; the null checks cover calls that
	 * arrive before initViews has assigned the views.
	 */
	@Override
	public void onResponseStart() {
		if (mBannerList.isEmpty() && mNewWallpaperList.isEmpty() && loadingView != null && mListView != null && loadErrLayout != null) {
			loadingView.setVisibility(View.VISIBLE);
			listBg.setVisibility(View.GONE);
			loadErrLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets mOnresume before refreshCateAd, since that method does nothing until both the resumed
	 * and the visible flags are true.
	 */
	@Override
	public void onResume() {
		LogUtil.i(TAG, "onResume called");
		mOnresume = true;
		refreshCateAd();
		super.onResume();
	}

	/**
	 * 展示分类的广告位
	 */
	public void showCateAd(){
		LogUtil.i(TAG, "showCateAd");
		if(mCateAdView!=null&&mCateAdBean!=null){
			int[] localInWindow = new int[2];
			mCateAdView.getLocationInWindow(localInWindow);
			if(localInWindow!=null&&localInWindow[1]>0){
				mCateAdBean.onExposured(mCateAdView);
				mCateAdBean = null;
			}
		}
	}
	/**
	 * Like showCateAd, but the cell's top must also sit above the display height minus 60dp; on a
	 * 1920 px display at density 3 that means a y between 1 and 1739, so a cell still under the
	 * bottom bar is not reported.
	 */
	private void showDiyAd() {
		LogUtil.i(TAG, "showDiyAd");
		if(mDiyAdView!=null&&mDiyAdBean!=null){
			int[] localInWindow = new int[2];
			mDiyAdView.getLocationInWindow(localInWindow);
			if(localInWindow!=null&&localInWindow[1]>0 && localInWindow[1] < DeviceUtil.getDisplayH(mActivity) - DeviceUtil.dp2px(mActivity, 60)){
				mDiyAdBean.onExposured(mDiyAdView);
				LogUtil.i(TAG, "showDiyAd onExposured is called");
				mDiyAdBean = null;
			}
		}
	}

	/**
	 * Swaps in a new native ad only after the previous one was reported (bean null) and the cell
	 * has scrolled well above the window, top at or below -800 px, so the change happens out of
	 * sight. A null ad from AdManager leaves the old content, and the new bean waits for the next
	 * showDiyAd.
	 */
	private void refreshDiyAd(){
		if(mDiyAdView!=null&&mDiyAdBean==null){
			int[] localInWindow = new int[2];
			mDiyAdView.getLocationInWindow(localInWindow);
			if(localInWindow==null || localInWindow[1] <= -800){
				ImageView thumbImg = (ImageView) mDiyAdView.findViewById(R.id.thumbImg);
				final AdParseBean adBean = AdManager.getNativeAd(mActivity);
				if(adBean!=null){
					GlideUtil.loadImageShape(mActivity,adBean.getContentImgURL(), R.drawable.empty_photo, thumbImg,1,3);
					LogUtil.i(TAG,"refreshDiyAd update ad");
					mDiyAdBean = adBean;
					mDiyAdView.setOnClickListener(new OnClickListener() {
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
	 * 刷新cate广告业
	 */
	private void refreshCateAd(){
		LogUtil.i(TAG, "refreshCateAd called mOnresume = " + mOnresume + ", mVisibleToUser = " + mVisibleToUser + ", mCateAdView = "+mCateAdView);
		if(mOnresume && mVisibleToUser && mCateAdView != null){
			final AdParseBean adParseBean = AdManager.getHomeAd(getContext());
			mCateAdBean = adParseBean;
			if(adParseBean == null){
				//没有广告内容,展示cateBean内容
				if(mBackupCateBean != null){
					mCateAdView.setVisibility(View.VISIBLE);
					ImageView imgView = (ImageView) mCateAdView.findViewById(R.id.cateImg);
					GlideUtil.loadImage(mActivity,mBackupCateBean.getHcover(),imgView, R.color.grey_5);
					mCateAdView.findViewById(R.id.ad_tag_tv).setVisibility(View.GONE);
				}else{
					mCateAdView.setVisibility(View.GONE);
				}
			}else{//有广告内容,刷新广告内容
				LogUtil.i(TAG, "refreshCateAd --- ");
				mCateAdView.setVisibility(View.VISIBLE);
				ImageView imgView = (ImageView) mCateAdView.findViewById(R.id.cateImg);
				GlideUtil.loadImageShape(mActivity, adParseBean.getContentImgURL(), R.color.grey_5, imgView,1,3);
				mCateAdView.findViewById(R.id.ad_tag_tv).setVisibility(View.VISIBLE);
				mCateAdView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(adParseBean!=null){
							adParseBean.onClicked(view);
						}
					}
				});
				// Tries to report the new ad at once in case the tile is already on screen.
				showCateAd();
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The order matters: the connect listener goes first so onConnected cannot start a request,
	 * then views, detail lookups and manager tasks are cleared, and mActivity is nulled last so
	 * any late callback returns early.
	 */
	@Override
	public void onDestroy() {
		mActivity.removeConnectListener(this);
		clearViewAndData();
		cancelResponseJsonByIdTasks();
		if (mRequestManager != null) {
			mRequestManager.cancelAllTask();
			mRequestManager = null;
		}
		mActivity = null;
		super.onDestroy();
	}

	/**
	 * Cancels each recorded lookup through doCancel, skipping null entries, then empties the list.
	 */
	private void cancelResponseJsonByIdTasks() {
		if (mResponseJsonByIdTasks != null) {
			for (ResponseJsonByIdTask task : mResponseJsonByIdTasks) {
				if (task != null) {
					task.doCancel();
				}
			}
			mResponseJsonByIdTasks.clear();
		}
	}

	/**
	 * Records visibility for refreshCateAd. The activity calls run only when shown and after
	 * onCreate has set mActivity; they mark fragment index 4 as current and let the sliding menu
	 * take swipes over the whole screen.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.e(TAG, "setUserVisibleHint", "isVisibleToUser = " + isVisibleToUser);
		mVisibleToUser = isVisibleToUser;
		if (mActivity != null && isVisibleToUser) {
			mActivity.setCurrentFragment(4);
			mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
		refreshCateAd();
	}

	/**
	 * Empties the header views and the section lists below; it runs from onDestroy, before the
	 * pending tasks are cancelled.
	 */
	private void clearViewAndData() {
		if (mRecommendLayout != null) {
			mRecommendLayout.removeAllViews();
		}
		if (mCategoryList != null) {
			mCategoryList.clear();
		}
		if (mColumnList != null) {
			mColumnList.clear();
		}
		if (mRankingsWallpaperList != null) {
			mRankingsWallpaperList.clear();
		}
		if (mRecoWallpaperList != null) {
			mRecoWallpaperList.clear();
		}
		if (mNewWallpaperList != null) {
			mNewWallpaperList.clear();
		}
		if (mBannerList != null) {
			mBannerList.clear();
		}
		if (mHottagList != null) {
			mHottagList.clear();
		}
		if (mDiyWallpaperList != null) {
			mDiyWallpaperList.clear();
		}
		if (mPopularList != null) {
			mPopularList.clear();
		}
	}

	/**
	 * Must run before onCreateView: initParams sets mInflater and the screen metrics that
	 * initViews and the section builders read, and the request manager it creates is what
	 * onCreateView calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.addConnectListener(this);
		mHasHomePageData = false;
		mRequestManager = new RequestNewManager();
		initParams();
	}

	/**
	 * 显示应用推荐.
	 */
	private void showAdApp() {
		AdBundleBean ad = AdUtil.getAdApp();
		LogUtil.e(this, "showadapp ad: " + ad);
		if (ad != null && DandanDialog.needShowAd(mActivity)) {
			DandanDialog.launch(mActivity, ad);
		}
	}

	/**
	 * Requests home data only when banners or new wallpapers are missing, so a view recreated
	 * after a successful load reuses the retained lists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.home_recommend, container, false);
		initViews(view);
		if (mBannerList.isEmpty() || mNewWallpaperList.isEmpty()) {
			mRequestManager.requestRecommend(mActivity, false, this);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showAdApp();
	}

	/**
	 * Wires the title bar, the top ad icon and the list; the header is built here only when data
	 * already exists, and the three state views are looked up last but read only later, at click
	 * and callback time.
	 */
	private void initViews(View view) {
		ImageView slideBtn = (ImageView) view.findViewById(R.id.arrow_left);
		ImageView searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
		final TextView titleView = (TextView) view.findViewById(R.id.titleview);
		slideBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		initTopAd(view);
		// Jumps the list back to its header only when CommonUtil.isFastDoubleClick reports true.
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isFastDoubleClick() && mListView != null) {
					mListView.setSelection(0);
				}
			}
		});
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);

		// Inflated without a parent so it can later be handed to addHeaderView.
		mRecommendLayout = (LinearLayout) mInflater.inflate(
				R.layout.home_recommend_header, null);
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				showCateAd();
				showDiyAd();
				refreshDiyAd();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.i(TAG, "onScroll view = firstVisibleItem = " + firstVisibleItem + " visibleItemCount = " + visibleItemCount + " totalItemCount = " + totalItemCount);
				String title = titleView.getText().toString().trim();
				// Index 0 is the header, so from index 1 on the header has scrolled away and the
				// title shows the back-to-top hint; the text is compared first so setText runs
				// only on a change.
				if (firstVisibleItem >= 1) {
					if (!title.equals("双击此处回顶部")) {
						titleView.setText("双击此处回顶部");
					}
				} else {
					if (!title.equals("")) {
						titleView.setText("");
					}
				}
			}
		});
		if (mHasHomePageData) {
			createRecommendView();
			initListView();
		}
		// Retries the home request and shows the spinner again; the result arrives in
		// onResponseCallBack.
		view.findViewById(R.id.reload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mRequestManager.requestRecommend(mActivity, false, RecommendFragment.this);
				loadingView.setVisibility(View.VISIBLE);
				listBg.setVisibility(View.GONE);
				loadErrLayout.setVisibility(View.GONE);
			}
		});

		loadErrLayout = view.findViewById(R.id.load_err_layout);
		loadingView = view.findViewById(R.id.loading_layout);
		listBg = view.findViewById(R.id.list_bg);
		// Picks the starting state: spinner while no new wallpapers are loaded, otherwise the list
		// directly.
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

	/**
	 * Reads the "top_op_ad_online_cfg" online parameter as JSON with "open", "url" and "icon";
	 * when open the icon is shown and opens the URL in WebActivity, otherwise it is hidden and its
	 * click cleared. An empty parameter leaves the icon as the layout set it, and malformed JSON
	 * is printed and ignored.
	 */
	private void initTopAd(View view) {
		String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity, "top_op_ad_online_cfg");
		if (!TextUtils.isEmpty(onlineCfg)) {
			try {
				JSONObject cfgJsonObject = new JSONObject(onlineCfg);
				boolean isOpen = cfgJsonObject.optBoolean("open", false);
				final String url = cfgJsonObject.optString("url");
				String icon = cfgJsonObject.optString("icon");
				ImageView iconView = (ImageView) view.findViewById(R.id.online_ad_icon_iv);
				if (isOpen) {
					iconView.setVisibility(View.VISIBLE);
					GlideUtil.loadImage(mActivity, icon, iconView, R.color.transparent);
					iconView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							WebActivity.launch(mActivity, url);
						}
					});
				} else {
					iconView.setVisibility(View.GONE);
					iconView.setOnClickListener(null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dimension reads are partly overwritten: spacing is forced to 0 and the grid to 3
	 * columns, then getColumnWidth(3) sets spacing to 4 and returns the thumb width. With a 1080
	 * px screen and an 8 px padding that is (1080 - 32 - 16) / 3 = 344.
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

		mWallpaperItemWidth = getColumnWidth(mWallpaperColums);

		mInflater = LayoutInflater.from(mActivity);
	}

	/**
	 * Adapter for the paged DIY grid; it takes its ad key from the fragment, logs native ad clicks
	 * with a "from_reco" label and always declares a header ad.
	 */
	class HeaderListViewAdapter extends DiyBaseHeaderAdListViewAdapter {
		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
			super(ctx, data, db);
		}

		@Override
		public String getAdKey() {
			return RecommendFragment.this.getAdKey();
		}

		@Override
		public void onAdClick() {
			MobclickAgent.onEvent(RecommendFragment.this.mActivity, "nativead_click", "from_reco");
		}

		@Override
		public boolean hasHeadAd() {
			return true;
		}

		/**
		 * When the last entry of mData binds, it shows the loading text and requests the next page
		 * from mCurrentSkip; requestData drops repeats while one is in flight. With 45 items, 45 %
		 * 20 = 5, so the end footer is shown, while 40 items leave it hidden.
		 */
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			if (position == RecommendFragment.this.mData.size() - 1) {
				LogUtil.e(this, "----------->111", "show more mData.size() = " + RecommendFragment.this.mData.size());
				setLoadMoreViewVisible(true);
				requestData(mCurrentSkip);
			}
			if (position == RecommendFragment.this.mData.size() - 1 && (RecommendFragment.this.mData.size() % 20) > 0) {
				LogUtil.e(this, "----------->222", "show more mData.size() = " + RecommendFragment.this.mData.size());
				setFooterViewVisible(true);
			}
			return super.getItemView(position, convertView, parent);
		}
	}

	/**
	 * Runs its body once: it needs a filled header and a list with no header and no children yet,
	 * so later home responses only rebuild the header. Header and footer are added before
	 * setAdapter, and paging starts at skip 0 only when no DIY items are loaded.
	 */
	private void initListView() {
		if (mListView != null && mRecommendLayout != null && mRecommendLayout.getChildCount() > 0 &&
				mListView.getChildCount() == 0 && mListView.getHeaderViewsCount() == 0) {
			mListView.addHeaderView(mRecommendLayout);
			myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
			myListAdapter.setOnGridClickListener(this);
			myListAdapter.setNumColumns(3);
			myListAdapter.setItemHeight(getColumnWidth(3));
			myListAdapter.setSpacingSize(mSpacingSize);
			loadFooterView();
			mListView.setAdapter(myListAdapter);
			if (mData != null && mData.isEmpty()) {
				mCurrentSkip = 0;
				requestData(mCurrentSkip);
			}
		}
	}

	/**
	 * The left arrow toggles the sliding menu and the search button opens the search page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.arrow_left:
				mActivity.toggle();
				break;
			case R.id.searchBtn:
				NewSearchFragment.launch(mActivity);
				break;
		}
	}

	/**
	 * Columns that fit the screen width at the current thumb size plus spacing; the division is
	 * already integer, so 1080 / (344 + 4) gives 3.
	 */
	private int getNumColumns() {
		final int screenWidth = DeviceUtil.getDisplayW(mActivity);
		return (int) Math.floor(screenWidth
				/ (mImageThumbSize + mSpacingSize));
	}

	/**
	 * Returns (screen - (n + 1) * padding - (n + 1) * 4) / n and stores it in mImageThumbSize,
	 * also setting mSpacingSize to 4 and reloading mPaddingSize, so each call changes state later
	 * layout reads. For n = 2, a 1080 px screen and an 8 px padding: (1080 - 24 - 12) / 2 = 522.
	 */
	private int getColumnWidth(int numColumns) {
		final int screenWidth = DeviceUtil.getDisplayW(mActivity);
		LogUtil.e(this, "getColumnWidth", "ScreenWidth: " + screenWidth);
		final int columnWidth = (screenWidth / numColumns) - mSpacingSize;
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);
		mSpacingSize = 4;
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSize = (screenWidth - ((numColumns + 1) * mPaddingSize) - ((numColumns + 1) * mSpacingSize))
				/ numColumns;

		return mImageThumbSize;
	}

	/**
	 * Sends the name, or the value when the name is null, as the analytics value. Column cells
	 * pass "banner" and are logged as "banner_fix", while the big banner passes "big_banner" and
	 * is logged as "banner". Only the five handled types produce events; type and bannerEvent must
	 * be non-null because equals is called on them.
	 */
	private void statisticsBanner(String type, String name, String value, String bannerEvent) {
		String sendValue;
		if (name != null) {
			sendValue = name;
		} else {
			sendValue = value;
		}

		String themeType = sendValue;
		String typeId = null;
		String event = "banner";
		if (bannerEvent.equals("banner")) {
			event = "banner_fix";
		}
		HashMap<String, String> newEvent = new HashMap<String, String>();
		if (type.equals(BANNER.TYPE_WEBVIEW)) {
			typeId = "webview";
			IxdetroAnalysis.event(event, "webview", "recommend", value);
		} else if (type.equals(BANNER.TYPE_DETAIL)) {
			IxdetroAnalysis.event(event, "detail", "recommend", value);
			typeId = "detail";
		} else if (type.equals(BANNER.TYPE_LABEL)) {
			IxdetroAnalysis.event(event, "label", "recommend", value);
			typeId = "label";
		} else if (type.equals(BANNER.TYPE_ALBUM)) {
			IxdetroAnalysis.event(event, "album", "recommend", value);
			typeId = "album";
		} else if (type.equals(BANNER.TYPE_TOP_MONTH)) {
			IxdetroAnalysis.event(event, "top", "recommend", value);
			typeId = "top_month";
		}

		if (typeId != null) {
			newEvent.put(typeId, themeType);
			MobclickAgent.onEvent(mActivity, bannerEvent, newEvent);
		}
		LogUtil.e(this, "umBannerStatistics", "type = " + type + ", name = " + name + ", value = " + value);
	}

	/**
	 * Builds the horizontal category strip, registered as ignored by the sliding menu so touches
	 * on it stay with the strip. Margins are 12dp outside and 6dp + 2 px between tiles; tiles are
	 * 130dp wide with height width * 130 / 280, so at density 3 that gives 390 x 181 px.
	 */
	private void createCategoryView(List<CateBean> list) {
		RelativeLayout insideView = (RelativeLayout) mInflater.inflate(
				R.layout.home_recommend_category, null);
		mActivity.sm.addIgnoredView(insideView);
		LinearLayout categoryLayout = (LinearLayout) insideView
				.findViewById(R.id.categoryLayout);
		int margin = (int) (12 * mDensity);
		int halfMargin = (margin / 2) + 2;
		int imgWidth = (int) (130 * mDensity);
		int imgHeight = (imgWidth * 130) / 280;
		for (int i = 0; i < list.size(); i++) {
			final CateBean bean = list.get(i);
			final String id = bean.get_id();
			String hcover = bean.getHcover();
			final String name = bean.getName();
			AdParseBean adParseBean = null;
			// A native ad is fetched only for the first tile and only on the first build, while
			// mCateAdView is still null; later ad changes go through refreshCateAd.
			if(mCateAdView == null&& i == 0){
				adParseBean = AdManager.getNativeAd(getContext());
			}
			RelativeLayout categoryItemLayout = (RelativeLayout) mInflater.inflate(
					R.layout.home_recommend_category_item, null);
			View adTagView = categoryItemLayout.findViewById(R.id.ad_tag_tv);
			ImageView imgView = (ImageView) categoryItemLayout.findViewById(R.id.cateImg);
			RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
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
			// The first tile becomes the ad slot and its category the fallback; an ad shown here
			// is reported immediately and the pending bean cleared, since the strip sits near the
			// top of the page.
			if (i == 0) {
				mCateAdView = categoryItemLayout;
				mBackupCateBean = bean;
				if(adParseBean!=null){
					mCateAdBean = adParseBean;
					LogUtil.i(TAG,"load ad form createCategoryView");
					GlideUtil.loadImageShape(mActivity, adParseBean.getContentImgURL(), R.color.grey_5, imgView,1,3);
					adTagView.setVisibility(View.VISIBLE);
					adParseBean.onExposured(imgView);
					mCateAdBean = null;
				}else{
					GlideUtil.loadImage(mActivity, hcover, imgView, R.color.grey_5);
				}
			}else{
				GlideUtil.loadImage(mActivity, hcover, imgView, R.color.grey_5);
			}
			categoryLayout.addView(categoryItemLayout);
			final AdParseBean finalAdParseBean = adParseBean;
			categoryItemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ad clicks go to the ad only when this tile is the current ad slot; web-type
					// categories open a web or app page, and any other category opens its
					// wallpaper list and logs the category.
					if(finalAdParseBean!=null&&mCateAdView!=null&&v==mCateAdView){
						finalAdParseBean.onClicked(v);
					}else if (TextUtils.equals(bean.getType(), BANNER.TYPE_WEBVIEW)) {
						MobclickAgent.onEvent(mActivity, "category_ad");
						if (bean.getName().equals("kugoufanxing")) {
							WebActivity.launch(mActivity, UrlUtil.getDiyRingUrl());
						} else {
							AppRecommendFragment.launch(mActivity, bean.getValue());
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
	 * The banner pager is also ignored by the sliding menu; each page click goes through
	 * MyBannerClickListener to clickedBanner.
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
	 * Cell width is columnWidth + spacing, i.e. screen / columns, and height is columnWidth * 196
	 * / 342. With 1080 px, 2 columns and spacing 4: columnWidth 536, cell 540 x 307; even
	 * positions get a 2 px right margin and odd ones a 2 px left margin. The list must hold
	 * BannerBean, and an empty thumb leaves the cell blank.
	 */
	private <T> View createColumnItemView(final List<T> bannerList, int position,
	                                      int columns) {
		final int screenWidth = DeviceUtil.getDisplayW(mActivity);
		LogUtil.e(this, "getColumnWidth", "ScreenWidth: " + screenWidth);
		final int columnWidth = (screenWidth / columns) - mSpacingSize;
		ImageView insideView = new ImageView(mActivity);
		int insideWidth = columnWidth + mSpacingSize;
		int insideHeight = (int) (columnWidth * 196 / 342f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				insideWidth, insideHeight);
		if (CommonUtil.isEven(position)) {
			params.leftMargin = 0;
			params.rightMargin = 2;
		} else {
			params.leftMargin = 2;
			params.rightMargin = 0;
		}
		params.topMargin = DeviceUtil.dp2px(mActivity, 4);
		insideView.setLayoutParams(params);
		final BannerBean bean = (BannerBean) bannerList.get(position);
		String id = bean.getId();
		String thumb = bean.getThumb();
		String type = bean.getType();
		String value = bean.getValue();
		String name = bean.getName();

		if (!TextUtils.isEmpty(thumb)) {
            GlideUtil.loadImage(mActivity, thumb, insideView, R.drawable.empty_static_photo);
		}
		insideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedBanner(bean,"banner");
			}
		});
		return insideView;
	}

	/**
	 * Dispatches on the banner type; a detail banner fetches the wallpaper by id in a recorded
	 * task and opens the detail page only when the fetch succeeds with a list. Statistics are sent
	 * for every click, including types with no navigation.
	 */
	private void clickedBanner(BannerBean bean,String bannerEvent){
		String type = bean.getType();
		String value = bean.getValue();
		String name = bean.getName();

		if (type.equals(BANNER.TYPE_WEBVIEW)) {
            String url = value;
            LogUtil.i(this, "onClick", "url = " + url);
			AppRecommendFragment.launch(mActivity, url);
        } else if (type.equals(BANNER.TYPE_DETAIL)) {
            String id = value;
            LogUtil.i(this, "onClick", "id = " + id);
            ResponseJsonByIdTask task = new ResponseJsonByIdTask(mActivity, id,
                    new ResponseJsonByIdTask.OnJsonByIdListener() {
                        @Override
                        public void onJsonDownloaded(
                                List<WallpaperBean> list,
                                boolean isSuccess) {
                            if (isSuccess && list != null) {
                                DetailFragment.launch(mActivity, 0, list, null, DetailFragment.PARSE_TYPE_SINGLE);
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
		statisticsBanner(type, name, value,bannerEvent);
	}

	/**
	 * Builds a grid cell, or rebinds a passed one while keeping its size and padding. A new cell
	 * is width + spacing wide and width * 524 / 340 tall, so 344 with spacing 4 gives 348 x 530.
	 * Cells at column 0 and 2 (position % 3 even) get 6 px side padding and the middle one none.
	 */
	private <T> View createWallpaperItemView(View insideView, final List<T> wallpaperList,
	                                         final int position, final int urlType, final boolean isDiy) {
		if (insideView == null) {
			insideView = (RelativeLayout) mInflater.inflate(
					R.layout.home_list_item_recommend, null);
			int insideWidth = mWallpaperItemWidth + mSpacingSize;
			int insideHeight = (int) (mWallpaperItemWidth * 524 / 340f);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					insideWidth, insideHeight);

			if (CommonUtil.isEven(position % mWallpaperColums)) {
				insideView.setPadding(6, 16, 6, 0);
			} else {
				insideView.setPadding(0, 16, 0, 0);
			}
			insideView.setLayoutParams(params);
		}

		ImageView thumbImg = (ImageView) insideView.findViewById(R.id.thumbImg);
		thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		TextView nameText = (TextView) insideView.findViewById(R.id.nameText);
		TextView rankText = (TextView) insideView.findViewById(R.id.rankText);
		ImageView isDownloadedImg = (ImageView) insideView
				.findViewById(R.id.isDownloadedImg);

		String id = null;
		String name = null;
		String imgid = null;
		int rank;
		ItemBean itemBean;
		// The list holds DiyWallpaperBean when isDiy is true and WallpaperBean otherwise; the cast
		// fails if the flag does not match.
		if (isDiy) {
			DiyWallpaperBean bean = (DiyWallpaperBean) wallpaperList
					.get(position);
			itemBean = bean;
			id = bean.getId();
			name = bean.getName();
			imgid = bean.getThumb();
			rank = bean.getRank();
		} else {
			WallpaperBean bean = (WallpaperBean) wallpaperList.get(position);
			itemBean = bean;
			id = bean.getId();
			name = bean.getName();
			imgid = bean.getImgid();
			rank = bean.getRank();
		}

		// The sixth cell carries the "more" overlay, and its click opens the full listing instead
		// of a detail page.
		if (position == 5) {
			insideView.findViewById(R.id.more).setVisibility(View.VISIBLE);
		}
		nameText.setText(name);
		rankText.setText(rank + "");

		if (mActivity.getMyWallpaperDb().hasContent(id)) {
			isDownloadedImg.setVisibility(View.VISIBLE);
		} else {
			isDownloadedImg.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(imgid)) {
			GlideUtil.loadImageShape(mActivity, imgid, R.drawable.empty_photo,
					thumbImg, 1, 3);
		}
		// For an item flagged as a native ad, the cell shows the ad image and tag and becomes the
		// DIY ad slot; exposure is reported later by showDiyAd once the cell is on screen. When
		// AdManager returns null the cell keeps the item's own content.
		if(itemBean!=null && itemBean.isNativeAd){
			//DIY 短广
			AdParseBean adBean = AdManager.getNativeAd(mActivity);
			if(adBean!=null){
				itemBean.adParseBean = adBean;
				GlideUtil.loadImageShape(mActivity,adBean.getContentImgURL(), R.drawable.empty_photo, thumbImg,1,3);
				mDiyAdView = insideView;
				mDiyAdBean = adBean;
				rankText.setText("");
				if(insideView.findViewById(R.id.hotIcon) != null){
					insideView.findViewById(R.id.hotIcon).setVisibility(View.INVISIBLE);
				}
				if(insideView.findViewById(R.id.ad_tag_tv) != null){
					insideView.findViewById(R.id.ad_tag_tv).setVisibility(View.VISIBLE);
				}
			}
		}

		insideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks depend on isDiy, position and urlType: the sixth cell opens the DIY tab
				// or the rankings page (index 1 for recommended, 0 for new), and other cells open
				// the detail view at their position within the same list.
				if (isDiy) {
					if (position == 5) {
						if(urlType == UrlUtil.TYPE_BY_DIY){
							MobclickAgent.onEvent(mActivity, "recommend_recd_click", "from_more");
							HomeContentFragment.launchByIndex(mActivity, HomeContentFragment.BOTTOM_VIDEO);
						}

					} else {
						DiyLwpDetailFragment.launch(mActivity, position, (List<DiyWallpaperBean>) wallpaperList, Const.URL.DIY_SELECTED, v);
						IxdetroAnalysis.event("diy_wallpaper", ((List<DiyWallpaperBean>) wallpaperList).get(position).getId());
						MobclickAgent.onEvent(mActivity, "diy_wallpaper", "id = " +
								((List<DiyWallpaperBean>) wallpaperList).get(position).getId());
					}
				} else {
					if (position == 5) {
						if (urlType == UrlUtil.TYPE_BY_RECO) {
							RankingsFragment.launch(mActivity, 1);
							mActivity.notifyRankingsLoadPageIndex(1);
							MobclickAgent.onEvent(mActivity, "recommend_all_use_click", "from_more");
						}else if(urlType == UrlUtil.TYPE_ORDER_NEW){
							RankingsFragment.launch(mActivity, 0);
							MobclickAgent.onEvent(mActivity, "recommend_latest_click", "from_more");
						}

					} else {
						String url = UrlUtil.getWallpaperUrl(urlType, null, null, null, null);
						DetailFragment.launch(mActivity, position, (List<WallpaperBean>) wallpaperList, url, DetailFragment.PARSE_TYPE_LIST);
					}
				}
			}
		});
		return insideView;
	}

	/**
	 * First call builds up to 5 weighted avatar slots and appends the group to the header. A later
	 * call rebinds those slots by walking child indexes, which depends on the avatar row being
	 * child 1 of a FrameLayout that is child 0 of the inflated user layout; changing that layout
	 * breaks the casts.
	 */
	private ViewGroup createItemUserView(ViewGroup root, final List<UserBean> list) {
		if (root == null) {
			root = (ViewGroup) mInflater.inflate(
					R.layout.home_list_item_group, mRecommendLayout, false);

			LinearLayout lineLayout = (LinearLayout) root.findViewById(R.id.list_ll);
			LinearLayout user_layout_top = (LinearLayout) mInflater.inflate(
					R.layout.home_list_item_user_layout, lineLayout, false);
			LinearLayout user_layout = (LinearLayout) user_layout_top.findViewById(R.id.user_layout_img);

			int i = 0;
			for (final UserBean bean : list) {
				if (i >= 5) {
					break;
				}
				View v = mInflater.inflate(R.layout.home_list_user_part, user_layout, false);
				ImageView avatar = (ImageView) v.findViewById(R.id.iv_avatar);
				TextView name = (TextView) v.findViewById(R.id.tv_name);
				if (!TextUtils.isEmpty(bean.avatar)) {
					GlideUtil.loadImageShape(mActivity, bean.avatar, R.drawable.boy_sample_circle, avatar, 0, 0);
				}
				name.setText(bean.name);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				params.weight = 1;
				user_layout.addView(v, params);
				v.setOnClickListener(new OnClickListener() {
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
			return root;
		}

		// reuse the avatar views built on the first call
		LinearLayout lineLayout = (LinearLayout) root.findViewById(R.id.list_ll);
		LinearLayout user_layout_top = (LinearLayout) lineLayout.getChildAt(0);
		FrameLayout user_frame = (FrameLayout) user_layout_top.getChildAt(0);
		LinearLayout user_layout = (LinearLayout) user_frame.getChildAt(1);

		int i = 0;
		// The new list fills at most as many slots as the first call built. Extra users are
		// skipped.
		for (final UserBean bean : list) {
			if (i >= 5 || i >= user_layout.getChildCount()) {
				break;
			}
			View v = user_layout.getChildAt(i);
			ImageView avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			TextView name = (TextView) v.findViewById(R.id.tv_name);
			// Unlike the first build, this path loads the avatar even when the URL is empty.
			GlideUtil.loadImageShape(mActivity, bean.avatar, R.drawable.boy_sample_circle, avatar, 0, 0);
			name.setText(bean.name);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean != null) {
						UserHomeFragment.launch(mActivity, bean);
					}
				}
			});
			i++;
		}
		return root;
	}

	/**
	 * Builds a row of up to 5 app tiles; a click builds an AppBean with downType 1 and starts a
	 * download with a notification. Start and finish are logged inside try blocks so a logging
	 * error cannot stop the download callbacks.
	 */
	private ViewGroup createItemAppMarket(List<AppMarketBean> list) {
		ViewGroup root = (ViewGroup) mInflater.inflate(
				R.layout.home_list_item_group, mRecommendLayout, false);

		LinearLayout lineLayout = (LinearLayout) root.findViewById(R.id.list_ll);
		LinearLayout user_layout = (LinearLayout) mInflater.inflate(
				R.layout.home_list_item_user_layout1, lineLayout, false);

		int i = 0;
		for (final AppMarketBean bean : list) {
			if (i >= 5) {
				break;
			}
			View v = mInflater.inflate(R.layout.home_list_user_part, user_layout, false);
			ImageView avatar = (ImageView) v.findViewById(R.id.iv_avatar);
			TextView name = (TextView) v.findViewById(R.id.tv_name);
			if (!TextUtils.isEmpty(bean.getImg())) {
				GlideUtil.loadImage(mActivity, bean.getImg(), avatar, R.drawable.empty_static_photo);
			}
			name.setText(bean.getName());

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
			params.weight = 1;
			user_layout.addView(v, params);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final AppBean appBean = new AppBean();
					appBean.apkURL = bean.getApk();
					appBean.name = bean.getName();
					appBean.id = bean.getId();
					appBean.downType = 1;
					ApkDownUtil.downApkWithNotification(mActivity, appBean, false, true,
							new ApkDownUtil.DownloadApkListener() {
								@Override
								public void onStartDownload() {
									try {
										IxdetroAnalysis.eventHasEventURL("splash_app_start_download", appBean.apkURL);
										MobclickAgent.onEvent(mActivity, "splash_app_start_download");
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
										IxdetroAnalysis.eventHasEventURL("splash_app_finish_download", appBean.apkURL);
										MobclickAgent.onEvent(mActivity, "splash_app_finish_download");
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
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) user_layout.getLayoutParams();
		layoutParams.topMargin = DeviceUtil.dp2px(mActivity, 8);
		lineLayout.addView(user_layout, layoutParams);
		mRecommendLayout.addView(root);
		return root;
	}

	/**
	 * Rows = ceil(size / columns): 6 items in 3 columns give 2 full rows, 7 give 3 rows with one
	 * cell in the last. A null root builds rows of cells and appends the group to the header;
	 * otherwise existing cells are rebound at the same row and column, so the old group must have
	 * at least as many rows and cells as the new list needs. An empty list gives a group with no
	 * rows.
	 */
	private <T> ViewGroup createItemView(ViewGroup root,
	                                     final List<T> list, final int insideType, int urlType, final int colums,
	                                     final boolean isDiy) {
		final int sum = list.size();
		float temp = sum / (float) colums;
		int line = (int) Math.ceil(temp);
		if (root == null) {
			root = (ViewGroup) mInflater.inflate(
					R.layout.home_list_item_group, mRecommendLayout, false);

			LinearLayout lineLayout = (LinearLayout) root
					.findViewById(R.id.list_ll);
			for (int i = 0; i < line; i++) {
				LinearLayout layout = new LinearLayout(mActivity);
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.LEFT);
				for (int j = 0; j < colums; j++) {
					int currentPos = i * colums + j;
					if (currentPos < sum) {
						View insideView = null;
						if (insideType == TYPE_ITEM_WALLPAPER) {
							insideView = createWallpaperItemView(
									insideView, list,
									currentPos, urlType, isDiy);
						} else if (insideType == TYPE_ITEM_COLUMN) {
							insideView = createColumnItemView(list,
									currentPos, colums);
						}
						layout.addView(insideView);
					}
				}
				lineLayout.addView(layout);
			}
			mRecommendLayout.addView(root);
		} else {
			LinearLayout lineLayout = (LinearLayout) root
					.findViewById(R.id.list_ll);
			for (int i = 0; i < line; i++) {
				LinearLayout layout = (LinearLayout) lineLayout.getChildAt(i);
				for (int j = 0; j < colums; j++) {
					int currentPos = i * colums + j;
					if (currentPos < sum) {
						View insideView = layout.getChildAt(j);
						if (insideType == TYPE_ITEM_WALLPAPER) {
							createWallpaperItemView(insideView, list, currentPos, urlType, isDiy);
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
	 * Fills up to 8 tag buttons in order; buttons beyond the list keep their layout defaults. The
	 * background is mutated so changing its color does not reach other views sharing the drawable,
	 * and the final color for the current state comes from ColorUtil.getTagColor by index. A click
	 * searches for the button's text.
	 */
	private void createHottagView(List<HomeTagBean> hometagList) {
		View hotView = mInflater.inflate(
				R.layout.home_recommend_hottag, null);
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
			GradientDrawable drawable;
			drawable = (GradientDrawable) slDrawable.getCurrent();
			drawable.setColor(Color.parseColor(color));

			drawable = (GradientDrawable) slDrawable.getCurrent();
			drawable.setColor(ColorUtil.getTagColor(mActivity, i));

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button button = (Button) v;
					String keyWord = button.getText().toString().trim();
					SearchWallpaperFragment.launch(mActivity, keyWord, false);
					IxdetroAnalysis.event("label", "recommend", keyWord);
				}
			});
		}
		mRecommendLayout.addView(hotView);
	}

	/**
	 * Each known type inflates its layout into the given parent with attachToRoot true, which
	 * returns the parent itself, so the RelativeLayout cast needs the parent to be one and the
	 * lookups search the whole title area. An unknown type returns the default title, which is not
	 * attached.
	 */
	private View createTitleView(int type, int layoutId, ViewGroup parent) {
		RelativeLayout titleLayout = (RelativeLayout) mInflater.inflate(
				R.layout.home_recommend_title, mRecommendLayout, false);
		switch (type) {
			case TYPE_WALLPAPER_STUDY:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				LinearLayout titleframe = (LinearLayout) titleLayout
						.findViewById(R.id.title_frame_layout);
				TextView titleView = (TextView) titleLayout.findViewById(R.id.titleView);
				LinearLayout changeLayout = (LinearLayout) titleLayout.findViewById(R.id.changelayout);
				titleView.setText("专辑推荐");
				changeLayout.setVisibility(View.GONE);
				titleView.setTextColor(getResources().getColor(
						R.color.recommed_page_title));
				titleframe.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mActivity, "main_recommend_study");
						AlbumFragment.launch(mActivity);
					}
				});
				break;
			case TYPE_WALLPAPER_RECOMMEND:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				LinearLayout changeframe = (LinearLayout) titleLayout
						.findViewById(R.id.changelayout);
				changeframe.setVisibility(View.GONE);
				TextView titleView2 = (TextView) titleLayout
						.findViewById(R.id.titleView);
				titleView2.setText("大家都在用");
				titleView2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RankingsFragment.launch(mActivity, 1);
						mActivity.notifyRankingsLoadPageIndex(1);
						MobclickAgent.onEvent(mActivity, "recommend_all_use_click", "from_title");
					}
				});
				break;
			case TYPE_WALLPAPER_APPMARKET:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				TextView titleView1 = (TextView) titleLayout
						.findViewById(R.id.titleView);
				TextView des = (TextView) titleLayout
						.findViewById(R.id.des);
				titleView1.setText("这是推广位");
				des.setText("多装点潮APP总是没错的");
				OnClickListener l = new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mActivity, "main_recommend_appmarket");
						HomeContentFragment.launchByIndex(mActivity, HomeContentFragment.BOTTOM_VIDEO);
						mActivity.notifyOpusLoadPageIndex(2);
					}
				};
				titleView1.setOnClickListener(l);
				des.setOnClickListener(l);
				break;
			case TYPE_WALLPAPER_USER:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				LinearLayout changeframe1 = (LinearLayout) titleLayout
						.findViewById(R.id.changelayout);
				TextView titleView11 = (TextView) titleLayout
						.findViewById(R.id.titleView);

				ImageView img = (ImageView) titleLayout
						.findViewById(R.id.titleImgIcon);

				titleView11.setText("明星用户");
				img.setVisibility(View.GONE);
				changeframe1
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								MobclickAgent.onEvent(mActivity, "main_user_star_update");
								// Requests the next page of star users and refills userView in
								// place when a non-empty list arrives; the page counter moves
								// right after the request is sent, not on success.
								changeData(Const.URL.HOME_ITEM_CHANGE_USER, mStarUserPage,
										new ChangeDataListener<UserBean>() {

											@Override
											public List<UserBean> parse(JSONArray jsonArray) {
												return UserBean.parse(jsonArray);
											}

											@Override
											public void onChangeData(List<UserBean> response) {
												if (userView != null) {
													mUserList.clear();
													mUserList.addAll(response);
													userView = createItemUserView(userView, mUserList);
												}
											}
										});
								mStarUserPage++;
							}
						});
				break;
			case TYPE_WALLPAPER_DIY:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				LinearLayout titleframe1 = (LinearLayout) titleLayout
						.findViewById(R.id.title_frame_layout);
				LinearLayout changeframe2 = (LinearLayout) titleLayout
						.findViewById(R.id.changelayout);
				changeframe2.setVisibility(View.GONE);

				TextView titleView111 = (TextView) titleLayout
						.findViewById(R.id.titleView);
				titleView111.setTextColor(getResources().getColor(
						R.color.recommed_page_title));
				titleView111.setText("推荐作品");
				titleframe1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mActivity, "recommend_recd_click", "from_title");
						HomeContentFragment.launchByIndex(mActivity, HomeContentFragment.BOTTOM_VIDEO);
					}
				});
				break;
			case TYPE_WALLPAPER_NEW:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				TextView titleView3 = (TextView) titleLayout
						.findViewById(R.id.titleView);
				TextView allView = (TextView) titleLayout
						.findViewById(R.id.all);
				TextView monView = (TextView) titleLayout
						.findViewById(R.id.month);
				titleView3.setText("最近更新");
				allView.setVisibility(View.GONE);
				monView.setVisibility(View.GONE);
				titleView3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(mActivity, "recommend_latest_click", "from_title");
						RankingsFragment.launch(mActivity, 0);
					}
				});
				break;
			case TYPE_WALLPAPER_SUBJECT:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				ImageView img3 = (ImageView) titleLayout
						.findViewById(R.id.titleImgIcon);
				LinearLayout frame3Layout = (LinearLayout) titleLayout
						.findViewById(R.id.changelayout);
				TextView titleView5 = (TextView) titleLayout
						.findViewById(R.id.titleView);

				img3.setVisibility(View.GONE);
				frame3Layout.setVisibility(View.GONE);
				titleView5.setText("专题推荐");
				break;
			case TYPE_WALLPAPER_AD:
				titleLayout = (RelativeLayout) mInflater.inflate(
						layoutId, parent, true);
				TextView titleView4 = (TextView) titleLayout.findViewById(R.id.titleView);
				ImageView img1 = (ImageView) titleLayout.findViewById(R.id.titleImgIcon);
				LinearLayout changeframe11 = (LinearLayout) titleLayout.findViewById(R.id.changelayout);
				img1.setVisibility(View.GONE);
				changeframe11.setVisibility(View.GONE);
				titleView4.setText("这是推广位");
				break;
		}
		return titleLayout;
	}

	/**
	 * The order of these blocks is the top-down order of the sections. Each section is built only
	 * when its list is non-empty, except the popular block, which shows placeholders for empty
	 * slots; a 4dp spacer ends the header.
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
				ViewGroup group = createItemView(null, mNewWallpaperList,
						TYPE_ITEM_WALLPAPER, UrlUtil.TYPE_ORDER_NEW,
						mWallpaperColums, false);
				RelativeLayout title = (RelativeLayout) group
						.findViewById(R.id.title);
				createTitleView(TYPE_WALLPAPER_NEW,
						R.layout.home_list_title_part_1, title);
			}

			if (mHottagList != null && !mHottagList.isEmpty()) {
				createHottagView(mHottagList);
			}

			if (mDiyWallpaperList != null && !mDiyWallpaperList.isEmpty()) {
				diyWallpaperView = createItemView(null, mDiyWallpaperList,
						TYPE_ITEM_WALLPAPER, UrlUtil.TYPE_BY_DIY,
						mWallpaperColums, true);
				RelativeLayout title = (RelativeLayout) diyWallpaperView
						.findViewById(R.id.title);
				createTitleView(TYPE_WALLPAPER_DIY,
						R.layout.home_list_title_part_2, title);
			}
			if (mUserList != null && !mUserList.isEmpty()) {
				userView = createItemUserView(null, mUserList);
				RelativeLayout title = (RelativeLayout) userView
						.findViewById(R.id.title);
				createTitleView(TYPE_WALLPAPER_USER,
						R.layout.home_list_title_part_2, title);
			}
			if (mRecoWallpaperList != null && !mRecoWallpaperList.isEmpty()) {
				recoWallView = createItemView(null, mRecoWallpaperList, TYPE_ITEM_WALLPAPER, UrlUtil.TYPE_BY_RECO, mWallpaperColums, false);
				RelativeLayout title = (RelativeLayout) recoWallView.findViewById(R.id.title);
				createTitleView(TYPE_WALLPAPER_RECOMMEND, R.layout.home_list_title_part_2, title);
			}
			if (mPopularList != null) {
				createPopularView(null, mPopularList);
			}
			View bottom = new View(mActivity);
			bottom.setBackgroundColor(getResources().getColor(R.color.page_bg));
			mRecommendLayout.addView(bottom, DeviceUtil.getDesiredWidth(mActivity), DeviceUtil.dp2px(mActivity, 4));
		}
	}

	/**
	 * Two slots whose height comes from getColumnWidth(2) * 524 / 340, e.g. 522 gives 804 px;
	 * building happens only for a null root, which is what createRecommendView passes.
	 */
	private void createPopularView(ViewGroup root, final List<DiyWallpaperBean> list) {
		if (root == null) {
			root = (ViewGroup) mInflater.inflate(
					R.layout.home_list_item_popular, mRecommendLayout, false);
			int width = getColumnWidth(2);
			int height = (int) (width * 524 / 340f);

			LinearLayout ll = (LinearLayout) root.findViewById(R.id.list_ll);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
			params.height = height;
			ll.setLayoutParams(params);
			View left = root.findViewById(R.id.left_diy);
			View right = root.findViewById(R.id.right_diy);

			setView(left, 0, list);
			setView(right, 1, list);

			mRecommendLayout.addView(root);
		}
	}

	/**
	 * parse runs inside the response parser and onChangeData runs only for a non-empty parsed
	 * list.
	 */
	interface ChangeDataListener<T> {
		List<T> parse(JSONArray jsonArray);

		void onChangeData(List<T> response);
	}

	/**
	 * Sends GET url?page=N. The body is accepted only when "code" is 0 and "resp" is an array; any
	 * other code or malformed JSON gives a null list, which onSuccess answers with an error toast.
	 */
	private <T> void changeData(String url, int page,
	                            final ChangeDataListener<T> listener) {
		ToastS.makeText(mActivity, "正在切换...");
		FloatApplication.getInstance().getHttpClient()
				.get(mActivity, url + "?page=" + page,
						new JsonHttpResponseHandler<List<T>>() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
							                      String rawResponse, List<T> response) {
								if (response != null && response.size() > 0) {
									if (listener != null) {
										listener.onChangeData(response);
										ToastS.makeText(mActivity, "切换完成");
									}
								} else {
									ToastS.makeText(mActivity, "切换出错了~~");
								}
							}

							@Override
							protected List<T> parseResponse(String responseBody) throws Throwable {
								List<T> list = null;
								LogUtil.e(RecommendFragment.TAG, "parseResponse", "responseBody = " + responseBody);
								if (responseBody != null) {
									try {
										JSONObject json = new JSONObject(responseBody);
										int code = json.optInt("code", -1);
										if (code == 0) {
											JSONArray jsonArray = json.getJSONArray("resp");
											list = listener.parse(jsonArray);
										}
									} catch (JSONException e) {
									}
								}
								return list;
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable e,
							                      String rawData, List<T> errorResponse) {
								ToastS.makeText(mActivity, "网络情况不太好, 切换失败了~~");
							}
						});
	}

	/**
	 * A position beyond the list shows the placeholder image and hides text, hot count and avatar.
	 * Otherwise the hot text reads "＜1000" for a rank under 1000 and the number itself from 1000
	 * up, so 850 shows "＜1000" and 2300 shows "2300". The border loads only when it is non-empty
	 * and not the literal string "null".
	 */
	private void setView(View view, final int position, final List<DiyWallpaperBean> list) {
		TextView nameText = (TextView) view.findViewById(R.id.nameText);
		TextView hotText = (TextView) view.findViewById(R.id.diy_works_hot_tv);
		ImageView thumbImg = (ImageView) view.findViewById(R.id.thumbImg);

		ImageView userAvatar = (ImageView) view.findViewById(R.id.diy_user_avatar);
		ImageView userBorder = (ImageView) view.findViewById(R.id.diy_user_border);

		ImageView isDownloadedImg = (ImageView) view.findViewById(R.id.isDownloadedImg);
		View diy_user_avatar_layout = view.findViewById(R.id.diy_user_avatar_layout);
		ImageView diy_works_hot_img = (ImageView) view.findViewById(R.id.diy_works_hot_img);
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
			String name = bean.getName();
			String imgid = bean.getThumb();
			String avatar = "";
			String border = "";
			if (bean.user != null) {
				avatar = bean.user.avatar;
				border = bean.user.border;
			}
			nameText.setText(name);
			int rank = bean.getRank();
			hotText.setText(rank < 1000 ? "＜" + "1000" : "" + rank);
			GlideUtil.loadImage(mActivity, imgid, thumbImg, R.drawable.empty_photo);
			if (TextUtils.isEmpty(avatar)) {
				GlideUtil.loadImageShape(mActivity,
						R.drawable.boy_sample_circle, userAvatar, 0);
			} else {
				GlideUtil.loadImageShape(mActivity, avatar, R.drawable.boy_sample_circle, userAvatar, 0, 0);
			}
			if (!TextUtils.isEmpty(border) && !"null".equalsIgnoreCase(border)) {
				LogUtil.e(this, "---->" + border);
				GlideUtil.loadImage(mActivity, border, userBorder);
			}
			userAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bean.user != null) {
						UserHomeFragment.launch(mActivity, bean.user);
					}
				}
			});

			// Opens the DIY detail at this slot's position within the popular list.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DiyLwpDetailFragment.launch(mActivity, position,
							list, Const.URL.DIY_SELECTED, v);
				}
			});
		}
	}

	/**
	 * Passes "big_banner" so statisticsBanner logs these clicks under the plain "banner" event.
	 */
	class MyBannerClickListener implements
			RollBannerAdatper.OnPagerClickListener {
		@Override
		public void onPagerClicked(BannerBean bean) {
			LogUtil.e(this, "onPagerClicked");

			clickedBanner(bean,"big_banner");
		}
	}

	/**
	 * Types 1, 2 and 3 select their own GlobalConfig getters; any other value, including unset
	 * ones, falls through to getGdtNativeId.
	 */
	String getAdKey() {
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

	/**
	 * The footer is 50dp tall, starts hidden, and must be added before setAdapter, which is why
	 * initListView calls this first.
	 */
	private void loadFooterView() {
		mFooterView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.footer_load_over_tv, null);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getDisplayDensity(mActivity))));
		mFooterView.setVisibility(View.GONE);
		mListView.addFooterView(mFooterView);
	}

	private void setFooterViewVisible(boolean isVisible) {
		if (mFooterView != null) {
			if (isVisible) {
				mFooterView.setVisibility(View.VISIBLE);
			} else {
				mFooterView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Assigned in initViews; shown while a DIY page is loading and hidden when it returns or
	 * fails.
	 */
	private TextView mLoadMoreTv;

	private void setLoadMoreViewVisible(boolean isVisible) {
		if (mLoadMoreTv != null) {
			if (isVisible) {
				mLoadMoreTv.setVisibility(View.VISIBLE);
			} else {
				mLoadMoreTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The position indexes mData, the same list the adapter binds.
	 */
	@Override
	public void onGridItemClicked(View v, final int position, long id) {
		DiyLwpDetailFragment.launch(mActivity, position, mData,
				Const.URL.DIY_SELECTED, v);
	}

	/**
	 * Builds skip, limit=20, order and page into the URL; with isRequested set, any call during a
	 * request is dropped, so only the callbacks below re-arm paging.
	 */
	private void requestData(int skip) {
		if (isRequested) {
			return;
		}
		isRequested = true;
		String requestUrl = Const.URL.DIY_SELECTED + "skip=" + skip + "&limit=20&order=mixin" + "&page=" + mCurrentPage;
		LogUtil.e(this, "requestData()", "requestUrl = " + requestUrl);
		FloatApplication.getInstance().getHttpClient()
				.get(mActivity, requestUrl,
						new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
							                      String rawResponse, List<DiyWallpaperBean> response) {
								LogUtil.e(this, "onSuccess");
								isRequested = false;
								setLoadMoreViewVisible(false);
								if (response != null) {
									// An empty page counts toward the limit and moves to the next
									// page at skip 0: an empty page 7 leads to page 8 from 0. The
									// 20th empty in a row resets the counter and adds nothing.
									if (!response.isEmpty() || ++mRequestCount >= MAX_REQUEST_COUNT) {
										mRequestCount = 0;
										// Ad entries are appended to the grid but not counted in
										// the offset: 20 items with 2 ads move the skip by 18.
										mCurrentSkip += (response.size() - DiyWallpaperBean.adCount(response));
										mData.addAll(response);
										if (myListAdapter != null) {
											myListAdapter.notifyDataSetChanged();
										}
									} else {
										mCurrentPage++;
										mCurrentSkip = 0;
										setLoadMoreViewVisible(true);
										requestData(mCurrentSkip);
									}
								} else {
									// A null (unparsed) response resets the empty counter and adds
									// nothing; the cleared guard lets the next last-row bind
									// retry.
									mRequestCount = 0;
								}
							}

							@Override
							protected List<DiyWallpaperBean> parseResponse(String responseBody) throws Throwable {
								// A response that fails to parse gives a null list, and onSuccess
								// still frees the guard for the next scroll.
								List<DiyWallpaperBean> list = null;
								// Only the top-level "resp" array is read here; unlike changeData,
								// no "code" field is checked.
								try {
									JSONObject json = new JSONObject(responseBody);
									JSONArray jsonArray = json.getJSONArray("resp");
									list = DiyWallpaperBean.parse(jsonArray);
								} catch (JSONException e) {
									LogUtil.e(this, "onFailure", "responseBody=" + responseBody);
									e.printStackTrace();
								}
								return list;
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
							                      Throwable e, String rawData,
							                      List<DiyWallpaperBean> errorResponse) {
								// Clears the guard and the empty counter so the next last-row bind
								// sends a fresh request.
								isRequested = false;
								mRequestCount = 0;
								setLoadMoreViewVisible(false);
								LogUtil.e(this, "onFailure");
							}
						});
	}

	@Override
	public void onWallpaperListDownloaded(List<WallpaperBean> list, boolean isSuccess) {
		if (mActivity == null) {
			return;
		}
	}

	/**
	 * The three page states: at most one of loading, error and list is made visible by each
	 * handler.
	 */
	private View loadErrLayout;
	private View loadingView;
	private View listBg;

	/**
	 * Returns early after onDestroy. On success it shows the list, replaces each section list
	 * whose key is present, posts the first diy_banner and search_banner items as local
	 * broadcasts, rebuilds the header and sets mHasHomePageData.
	 */
	@Override
	public void onResponseCallBack(final HashMap<String, Object> result, boolean isSuccess) {
		if (mActivity == null) {
			return;
		}
		if (isSuccess) {
			if (loadErrLayout != null && mListView != null) {
				loadErrLayout.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				listBg.setVisibility(View.VISIBLE);
			}
			// Map values are cast without checks; a wrong element type shows up only when a
			// section builder reads an element.
			List<CateBean> categoryList = (List<CateBean>) result
					.get("Category");
			if (categoryList != null) {
				mCategoryList.clear();
				mCategoryList.addAll(categoryList);
			}

			List<BannerBean> columnList = (List<BannerBean>) result
					.get("Column");
			if (columnList != null) {
				mColumnList.clear();
				mColumnList.addAll(columnList);
			}

			List<BannerBean> bannerList = (List<BannerBean>) result
					.get("Banner");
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

			List<WallpaperBean> recoliveList = (List<WallpaperBean>) result
					.get("RecoliveWallpaper");
			if (recoliveList != null) {
				mRecoWallpaperList.clear();
				mRecoWallpaperList.addAll(recoliveList);
			}

			List<WallpaperBean> rankingsList = (List<WallpaperBean>) result
					.get("HotWallpaper");
			if (rankingsList != null) {
				mRankingsWallpaperList.clear();
				mRankingsWallpaperList.addAll(rankingsList);
			}

			List<DiyWallpaperBean> diyList = (List<DiyWallpaperBean>) result.get("diy");
			if (diyList != null) {
				mDiyWallpaperList.clear();
				mDiyWallpaperList.addAll(diyList);
			}

			List<UserBean> userList = (List<UserBean>) result
					.get("user");
			if (userList != null) {
				mUserList.clear();
				mUserList.addAll(userList);
			}

			List<AppMarketBean> appMList = (List<AppMarketBean>) result
					.get("app_market");
			if (appMList != null) {
				mAppMarketList.clear();
				mAppMarketList.addAll(appMList);
			}

			List<BannerBean> subList = (List<BannerBean>) result
					.get("subject");
			if (subList != null) {
				mSubjectList.clear();
				mSubjectList.addAll(subList);
			}

			List<BannerBean> diyBannerList = (List<BannerBean>) result.get("diy_banner");
			if (diyBannerList != null && !diyBannerList.isEmpty()) {
				// Sent asynchronously through LocalBroadcastManager.
				Intent intent = new Intent("editor.recommend.LOCAL_ACTION_DIY_BANNER");
				intent.putExtra("bean", diyBannerList.get(0));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
			}

			List<CateBean> searchBannerList = (List<CateBean>) result.get("search_banner");
			if (searchBannerList != null && !searchBannerList.isEmpty()) {
				Intent intent = new Intent("search.label.LOCAL_ACTION_DIY_BANNER");
				intent.putExtra("bean", searchBannerList.get(0));
				// The search banner is saved to preferences first, then sent with
				// sendBroadcastSync, so registered receivers run before this method goes on.
				CateBean.saveSearchBannerToPref(mActivity, searchBannerList.get(0));
				LocalBroadcastManager.getInstance(mActivity).sendBroadcastSync(intent);
			}

			List<DiyWallpaperBean> popularList = (List<DiyWallpaperBean>) result.get("popular");
			if (popularList != null) {
				mPopularList.clear();
				mPopularList.addAll(popularList);
			}
			// initListView does nothing after the first success, so later responses only rebuild
			// the header.
			createRecommendView();
			initListView();
			mHasHomePageData = true;
		} else {
			// An error is shown only while no new wallpapers are loaded, so a failed refresh keeps
			// the content already shown.
			if (mNewWallpaperList.isEmpty() && loadErrLayout != null && mListView != null && loadingView != null) {
				loadErrLayout.setVisibility(View.VISIBLE);
				listBg.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Retries the home request after reconnecting while banners or new wallpapers are still
	 * missing; the null check stops it after onDestroy.
	 */
	@Override
	public void onConnected() {
		if (mRequestManager != null && (mBannerList.isEmpty() || mNewWallpaperList.isEmpty())) {
			mRequestManager.requestRecommend(mActivity, false, RecommendFragment.this);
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
		return TAG;
	}

	/**
	 * Type strings compared with BannerBean and CateBean getType; clickedBanner and
	 * statisticsBanner act on webview, detail, label, album and top, and other types cause no
	 * navigation or event.
	 */
	public static class BANNER {
		public static final String TYPE_WEBVIEW = "webview";
		public static final String TYPE_DETAIL = "detail";
		public static final String TYPE_LABEL = "label";
		public static final String TYPE_TOPIC = "topic";
		public static final String TYPE_ALBUM = "album";
		public static final String TYPE_TOP_MONTH = "top";
		public static final String TYPE_PLEASE = "please";
		public static final String TYPE_DOWNLOAD = "donwload";
	}
}
