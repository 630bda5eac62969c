/*
 * Shows wallpaper search results for one keyword in a paged grid list, with a row of hot-keyword
 * tag buttons and an optional promotional banner. A keyword from the arguments or from a local
 * broadcast drives RequestNewManager, whose results arrive in onWallpaperListDownloaded and are
 * appended to mData, the list shared with the inner adapter. The adapter asks for the next page
 * when it renders the item just before the manager's skip value. Hot tags come from JSON cached in
 * preferences, are parsed into hotLableList and rebuilt as buttons, both when the view is created
 * and when the hot-label task calls back.
 */
package com.telrara.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.data.CateBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.manager.RequestLableManager;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseSearchHotLableTask;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壁纸搜索fragment
 */
public class SearchLabelWallpaperFragment extends AwpFragment implements
		HeaderAdListViewBaseAdapter.GridItemClickListener,
		ResponseWallpaperTask.Listener, ResponseSearchHotLableTask.OnCallBack {
	/**
	 * Serves as the back-stack fragment tag, the analytics page name and the first element
	 * returned by getURLs.
	 */
	private static final String TAG = "SearchLabelWallpaperFragment";

	private AwpHomeActivity mActivity;
	private String mKeyWord;
	/**
	 * 列表缩略图的尺寸
	 */
	private int mImageThumbSize;
	/**
	 * 列表缩略图之间间隔的尺寸
	 */
	private int mSpacingSize;
	/**
	 * 显示数据列表
	 */
	private List<WallpaperBean> mData = new ArrayList<WallpaperBean>();
	/**
	 * 列表适配器
	 */
	private HeaderAdListViewAdapter myListAdapter;
	/**
	 * 请求数据的管理类
	 */
	private RequestNewManager mRequestManager;
	/**
	 * 广播
	 */
	private MyBroadcast broadcast;

	public static final String ACTION_INDEX = "com.telrara.livewallpaper.ACTION_INDEX";
	public static final String LOCAL_ACTION_SEARCH_BANNER = "search.label.LOCAL_ACTION_DIY_BANNER";
	private ListView listView;
	private RequestLableManager mRequestLableMananger;

	/**
	 * Banner data, read from preferences in initView and replaced by a banner broadcast; while it
	 * is null, loadBanner leaves the banner untouched.
	 */
	private CateBean mBean;

	public static SearchLabelWallpaperFragment newInstance() {
		return new SearchLabelWallpaperFragment();
	}

	/**
	 * Passes the keyword under "KeyWord", which onCreate reads back. The new fragment replaces
	 * whatever is in home_content and is pushed on the back stack, so Back returns to the previous
	 * screen. commitAllowingStateLoss lets the commit go through even after the activity has saved
	 * its state.
	 */
	public static void launch(FragmentActivity activity, String keyWord) {
		SearchLabelWallpaperFragment slwf = new SearchLabelWallpaperFragment();
		Bundle args = new Bundle();
		args.putString("KeyWord", keyWord);
		slwf.setArguments(args);

		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.home_content, slwf, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The host must be an AwpHomeActivity, or this cast throws; its wallpaper DB is needed
		// later in initView.
		mActivity = (AwpHomeActivity) getActivity();

		Bundle args = getArguments();
		if (args != null) {
			mKeyWord = args.getString("KeyWord");
		}
		/**
		 * getting mImageThumbSize mSpacingSize mPaddingSize
		 * calculate the thumbnail size
		 */
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mSpacingSize = 12;
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_padding);
		mSpacingSize = 4;

		int width = DeviceUtil.getDisplayW(mActivity);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		// Fits three thumbnails in the screen width after four paddings and four spacings. For
		// example, if width is 1080 and padding is 8, then (1080 - 32 - 16) / 3 = 344.
		mImageThumbSize = (width - (mPaddingSize * 4) - (mSpacingSize * 4)) / 3;

		mRequestManager = new RequestNewManager();
		// The first page (skip 0) is only requested when a keyword was given; without one, the
		// screen shows only tags and banner until an index broadcast supplies a keyword.
		if (!TextUtils.isEmpty(mKeyWord)) {
			mRequestManager.requestDataBySearch(mActivity, 0, mKeyWord, false,
					this);
		}

		broadcast = new MyBroadcast();
		// When this task finishes, onResponseCallBack rebuilds the tag buttons from the refreshed
		// preference data.
		new ResponseSearchHotLableTask(mActivity, this).execute();

		// page统计
		IxdetroAnalysis.eventPage(getActivity(), getURLs(mKeyWord));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_label_wallpaper, container,
				false);

		mLableLinearLayout = (FlowLayout) view.findViewById(R.id.lableLinearLayout);	
		// Tags are built from the cached JSON first, so they appear before the network task
		// answers. initView must run before onResume, because onResume uses the adapter created
		// there.
		initLabelData();
		initHotLableView();
		initView(view);

		return view;
	}

	// 热门lable容器
	private FlowLayout mLableLinearLayout; 

	// 热门Lable的数据
	private List<HashMap<String, String>> hotLableList = new ArrayList<HashMap<String, String>>();

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the cells in case data changed while the fragment was paused. The broadcast
		// receiver is registered here and removed in onPause, so keyword and banner broadcasts are
		// only handled while the fragment is resumed.
		myListAdapter.notifyDataSetChanged();

		// 友盟界面统计
		MobclickAgent.onPageStart(TAG);

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_INDEX);
		intentFilter.addAction(LOCAL_ACTION_SEARCH_BANNER);
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				broadcast, intentFilter);

	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟界面统计
		MobclickAgent.onPageEnd(TAG);

		// 注销广播
		if (broadcast != null)
			LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
					broadcast);
	}

	@Override
	public void onDestroy() {
		// Pending tasks are cancelled and mActivity is cleared. A task callback that still arrives
		// afterwards is stopped by the null check in onResponseCallBack.
		mData.clear();
		if (mRequestManager != null) {
			mRequestManager.cancelAllTask();
			mRequestManager = null;
		}
		if (mRequestLableMananger != null) {
			mRequestLableMananger.cancelAllTask();
			mRequestLableMananger = null;
		}
		mActivity = null;
		super.onDestroy();
	}

	private TextView mLoadMoreTv;
	private RelativeLayout mLoadingView;
	private RelativeLayout mLeftLabel; // 发现页面布局
	private RelativeLayout mLeftList; // list页面布局
	private TextView mNotFoundTextView;

	private void initView(View view) {
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		mLoadingView = (RelativeLayout) view.findViewById(R.id.loading_layout);
		mLeftLabel = (RelativeLayout) view.findViewById(R.id.left_label_layout);
		mLeftList = (RelativeLayout) view.findViewById(R.id.left_list_layout);
		mNotFoundTextView = (TextView) view.findViewById(R.id.notFoundTextView);
		mNotFoundTextView.setVisibility(View.GONE);

		listView = (ListView) view.findViewById(R.id.listView);

		myListAdapter = new HeaderAdListViewAdapter(getActivity(), mData,
				mActivity.getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		myListAdapter.setSpacingSize(mSpacingSize);
		listView.setAdapter(myListAdapter);

		mBean = CateBean.readSearchBannerFromPref(mActivity);
		searchBanner = (ImageView) view.findViewById(R.id.search_banner);
		searchBannerRl = (RelativeLayout) view
				.findViewById(R.id.search_banner_rl);
		loadBanner();

	}

	// 点击进入详情
	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		LogUtil.d(this, "onGridItemClicked", "position = "
				+ position + ", itemId = " + itemId);
		String url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_SEARCH_KEYWORD, mKeyWord, null, null, null);
		// Ads are mixed into mData, so they are subtracted to get the real server offset. The
		// detail screen can then go on paging the same search, 20 items at a time.
		int skip = mRequestManager.getSkip() - WallpaperBean.adCount(mData);
		String requestUrl = UrlUtil.addUrlSkip(url, skip, 20);
		DetailFragment.launch(mActivity, position, mData, requestUrl,
				DetailFragment.PARSE_TYPE_LIST, v);
	}

	/**
	 * 设置列表的列数
	 * 
	 * @return
	 */
	private int getNumColumns() {
		int width = DeviceUtil.getDisplayW(mActivity);
		// With the example width 1080, padding 8, spacing 4 and thumb size 344, the result is 1080
		// / 356 = 3 columns. The division is already integer, so floor changes nothing.
		return (int) Math.floor(width
				/ (mImageThumbSize + mSpacingSize + mPaddingSize));
	}

	/**
	 * item的宽度
	 * 
	 * @param numColumns
	 *            列数
	 * @return
	 */
	private int getColumnWidth(int numColumns) {
		int width = DeviceUtil.getDisplayW(mActivity);
		// Continuing the example, 1080 / 3 - 4 - 8 = 348 pixels, which is used as the item height.
		return width / numColumns - mSpacingSize - mPaddingSize;
	}

	// 开始加载
	@Override
	public void onWallpaperListStart() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {

			// If results were already loaded, becoming visible switches from the tag layout to the
			// list layout.
			if (mData != null && !mData.isEmpty()) {
				if (mLeftLabel != null && mLeftList != null) {
					mLeftLabel.setVisibility(View.GONE);
					mLeftList.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 加载完成
	 */
	@Override
	public void onWallpaperListDownloaded(List<WallpaperBean> list,
			boolean success) {
		if (mLoadMoreTv != null) {
			mLoadMoreTv.setVisibility(View.GONE);
		}
		// A non-empty page is appended and the list layout is shown. An empty page or a failed
		// request calls recoverSkip on the manager so that a later request can retry that offset.
		// The not-found message is shown only when the adapter holds nothing at all, so an empty
		// later page keeps the items already shown.
		if (success) {
			if (list != null && !list.isEmpty()) {
				if (mNotFoundTextView != null)
					mNotFoundTextView.setVisibility(View.GONE);

				// 数据不为空 显示list布局
				if (mLeftLabel != null && mLeftList != null) {
					listView.setVisibility(View.VISIBLE);
					mLeftLabel.setVisibility(View.GONE);
					mLeftList.setVisibility(View.VISIBLE);
					mNotFoundTextView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
				}

				mData.addAll(list);
				if (myListAdapter != null)
					myListAdapter.notifyDataSetChanged();

			} else {
				if (mRequestManager != null)
					mRequestManager.recoverSkip();

				if (mNotFoundTextView != null && myListAdapter != null
						&& myListAdapter.isEmpty()) {
					// 显示未找到提示
					listView.setVisibility(View.GONE);
					mLeftList.setVisibility(View.VISIBLE);
					mLeftLabel.setVisibility(View.GONE);
					mNotFoundTextView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (mRequestManager != null)
				mRequestManager.recoverSkip();
		}
	}

	@Override
	public void onResponseCallBack(Boolean result) {

		// Guards against callbacks arriving after onDestroy cleared mActivity or while the
		// activity is closing, since building buttons needs a live context.
		if (mActivity == null || mActivity.isFinishing()) {
			LogUtil.i(TAG, "activity is null or finish");
			return;
		}
		initLabelData();
		initHotLableView();

	}

	// 初始化热门lable

	private void initHotLableView() {
		if (mLableLinearLayout != null) {
			// Old buttons are cleared first, so repeated calls do not duplicate tags. Each entry
			// in hotLableList becomes one button.
			mLableLinearLayout.removeAllViews();
			for (int i = 0; i < hotLableList.size(); i++) {
				String name = hotLableList.get(i).get("name");
				String color = hotLableList.get(i).get("color");

				if (TextUtils.isEmpty(color) || color.equals("null"))
					color = "#f24f4f";
				// 新建Button标签 动态加载标签
				final Button tagBtn = new Button(mActivity);
				tagBtn.setText(name);
				tagBtn.setTextColor(mActivity.getResources().getColor(
						R.color.text_black_87));
				tagBtn.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tagBtn.setBackgroundResource(R.drawable.hot_tag_background_style);
				// mutate() gives this button its own copy of the drawable state. Changing the fill
				// color then does not change the other tags that use the same background resource.
				StateListDrawable slDrawable = (StateListDrawable) tagBtn
						.getBackground().mutate();
				GradientDrawable currentShape = (GradientDrawable) slDrawable
						.getCurrent();

				currentShape.setColor(Color.parseColor(color));
				// The final fill color depends only on the tag's position i.
				currentShape.setColor(ColorUtil.getTagColor(mActivity, i));
				tagBtn.setGravity(Gravity.CENTER);
				mLableLinearLayout.addView(tagBtn);
				tagBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Button button = (Button) v;
						// The button's trimmed text becomes the keyword for the new search screen.
						String keyWord = button.getText().toString().trim();
						// 点击跳转
						SearchWallpaperFragment.launch(mActivity, keyWord,
								false);
					}
				});
			}
		}
	}

	/**
	 * json解析，生产lable标签
	 */
	private void initLabelData() {

		// The list is cleared even when the preference is empty or unparsable, so in those cases
		// no tags are shown.
		hotLableList.clear();

		// 获得缓存数据
		String hotLable = PrefManager.getInstance().getStringFromPrefs(
				mActivity, "hotLable", "");
		if (!TextUtils.isEmpty(hotLable)) {
			try {
				JSONObject hotLableObj;
				JSONArray hotLableArr;

				hotLableObj = new JSONObject(hotLable);
				// Expects an object with a "resp" array whose elements have "name" and "color". A
				// missing field becomes an empty string through optString.
				hotLableArr = hotLableObj.optJSONArray("resp");

				for (int i = 0; i < hotLableArr.length(); i++) {
					JSONObject wp = (JSONObject) hotLableArr.opt(i);
					String name = wp.optString("name");
					String color = wp.optString("color");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", name);
					map.put("color", color);

					hotLableList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean eventPage() {
		return false;
	}

	@Override
	public String[] getURLs(String... params) {
		// params[0] is the keyword, which may be null when the fragment was created without
		// arguments.
		return new String[] { TAG, params[0] };
	}

	@Override
	public String getClassName() {
		return TAG;
	}

	/**
	 * 滚动到末尾时加载更多的Adapter
	 */
	class HeaderAdListViewAdapter extends BaseHeaderAdListViewAdapter {

		public HeaderAdListViewAdapter(Context ctx,
				List<WallpaperBean> pageDatum, MyWallpaperDbAdapter wallpaperDb) {
			super(ctx, pageDatum, wallpaperDb);
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			if (mRequestManager != null) {
				// Loads more once the cell just before the manager's current skip value is drawn.
				// The offset sent is the count of real wallpapers, with ads excluded. For example,
				// with 40 items of which 2 are ads, the next request asks from skip 38.
				if (position == mRequestManager.getSkip() - 1) {
					int skip = 0;
					skip = mData.size() - WallpaperBean.adCount(mData);
					mRequestManager.requestDataBySearch(mActivity, skip,
							mKeyWord, false, SearchLabelWallpaperFragment.this);
					if (mLoadMoreTv != null) {
						mLoadMoreTv.setVisibility(View.VISIBLE);
					}
				}

			}
			return super.getItemView(position, convertView, parent);
		}
	}

	/**
	 * 广播
	 */
	class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals(ACTION_INDEX, intent.getAction())) {
				int index = intent.getIntExtra("index", -1);
				String keyword = intent.getStringExtra("keyWord");
				// Only index 0 with a keyword different from the current one starts a new search.
				// The list is emptied and the manager reset before the first page of the new
				// keyword is requested.
				if (index == 0 && !TextUtils.equals(keyword, mKeyWord)) {
					mKeyWord = keyword;
					mData.clear();
					if (myListAdapter != null)
						myListAdapter.notifyDataSetChanged();
					mRequestManager.reset();
					mRequestManager.requestDataBySearch(mActivity,
							0, mKeyWord, false,
							SearchLabelWallpaperFragment.this);
				}
			} else if(TextUtils.equals(LOCAL_ACTION_SEARCH_BANNER, intent.getAction())) {
				// Replaces the banner data with the broadcast's bean and redraws the banner.
				mBean = (CateBean) intent
						.getSerializableExtra("bean");
				loadBanner();
			}
		}
	}

	private int BANNER_W = 720;
	private int BANNER_H = 150;

	private ImageView searchBanner;

	private RelativeLayout searchBannerRl;

	/**
	 * 加载运营的banner
	 */
	private void loadBanner() {
		// 设置推荐
		if (mBean != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBannerRl
					.getLayoutParams();
			int sW = DeviceUtil.getDisplayW(mActivity);
			int bannerW = sW;
			// Keeps the 720:150 aspect ratio at full screen width; for example, 1080 * (150 / 720)
			// = 225 pixels high.
			int bannerH = (int) ( sW * ((float)BANNER_H / BANNER_W));
			layoutParams.width = bannerW;
			layoutParams.height = bannerH;
			searchBannerRl.setLayoutParams(layoutParams);
			searchBannerRl.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mBean.getHcover())) {
				GlideUtil.loadImage(mActivity, mBean.getHcover(), searchBanner);
			}
			searchBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 运营内容点击
					clickBanner(mBean);
				}
			});
		}
	}

	/**
	 * 点击分类
	 * 
	 * @param bean
	 */
	private void clickBanner(CateBean bean) {
		// A "webview" banner opens its value in the recommendation screen and logs a "category_ad"
		// event. Any other type opens the category with the bean's id and name.
		if (TextUtils.equals(bean.getType(), "webview")) {
			MobclickAgent.onEvent(mActivity, "category_ad");
			AppRecommendFragment.launch(mActivity, bean.getValue());
		} else {
			CategoryWallpaperFragment.launch(mActivity, bean.get_id(),
					bean.getName());
		}
	}

}
