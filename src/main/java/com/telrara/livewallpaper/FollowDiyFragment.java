/*
 * Shows a paged feed of DIY wallpapers for the logged-in user when that user follows someone, and
 * otherwise shows a panel of recommended users to follow. requestData fetches 20 items at a given
 * offset and appends them to mData, which HeaderListViewAdapter shares. Binding the last row asks
 * for the next page, and mRequestedSkip keeps that offset from being requested twice. A
 * pull-to-refresh or a forced refresh clears the list and starts again from offset 0. getUsers
 * loads a page of recommended users into mUsers for UsersAdapter, whose follow button posts a
 * follow request and raises the stored follow count.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.custom.pullRefresh.PullRefreshLayout;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UserUtils;
import com.telrara.view.diy.DiyBaseHeaderListViewAdapter;
import com.telrara.view.diy.DiyLwpDetailFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the host activity to hear connectivity changes, and receives taps on grid
 * items from its list adapter.
 */
public class FollowDiyFragment extends ClickTopFragment implements AwpHomeActivity.ConnectListener,
		HeaderAdListViewBaseAdapter.GridItemClickListener {
	private List<DiyWallpaperBean> mData = new ArrayList<DiyWallpaperBean>();

	/** Offset last asked for by the last-row check, so each offset is only requested once. */
	private int mRequestedSkip = -1;

	private HeaderListViewAdapter myListAdapter;

	private AwpHomeActivity mActivity;

	private PullRefreshLayout mPullRefreshLayout;

	private View loadErrLayout;

	private ListView mListView;

	private TextView mLoadMoreTv;

	private UserBean userBean;

	private UsersAdapter mUsersAdapter;

	private List<UserBean> mUsers = new ArrayList<UserBean>();

	private ListView mUsersView;

	/**
	 * Sets the starting page of the recommended users; getUsers increments it before each request,
	 * so each request, including the first, asks for the page after the previous one.
	 */
	private int mStarUserPage = RandomUtils.getRandom(15);

	public static FollowDiyFragment newInstance() {
		return new FollowDiyFragment();
	}

	@Override
	public String getClassName() {
		return FollowDiyFragment.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be an AwpHomeActivity or this cast fails; onDestroy removes the
		// listener registered here.
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.addConnectListener(this);
		initParams();

		// This is null while nobody is logged in, and it is read again in onResume because login
		// state can change while the fragment is paused.
		userBean = FloatApplication.getInstance().getUser_2();
	}

	@Override
	public void onResume() {
		super.onResume();

		userBean = FloatApplication.getInstance().getUser_2();
		int fols = UserUtils.getNFols(mActivity, userBean);
		// Loads the first page when nothing is loaded, unless the views exist and the user follows
		// someone, because in that case the branch below schedules forcePullToRefresh instead;
		// requestData does nothing while userBean is null.
		if (mData.isEmpty() && !(loadErrLayout != null && mListView != null && userBean != null && fols != 0)) {
			requestData(0);
		}

		// Both views are null until onCreateView has run.
		if (loadErrLayout != null && mListView != null) {
			if (userBean != null && fols != 0) {
				loadErrLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (mData.isEmpty()) {
					forcePullToRefresh();
				}
			} else {
				loadErrLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				// Recommended users are fetched only while the panel is still empty; later changes
				// come from the changeUsers button.
				if (mUsers.isEmpty()) {
					getUsers(); // 推荐用户关注
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_follow_diy, container, false);

		initView(view);

		return view;
	}

	private void initParams() {
		// The thumbnail size and padding come from dimension resources and the spacing is fixed at
		// 12 px; getNumColumns and getColumnWidth both use them.
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mPaddingSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_padding);
		mSpacingSize = 12;
	}

	private void initView(View view) {

		loadErrLayout = view.findViewById(R.id.load_err_layout);

		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		setLoadMoreViewVisible(false);

		mListView = (ListView) view.findViewById(R.id.listView);
		myListAdapter = new HeaderListViewAdapter(getActivity(), mData, mActivity.getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);
		// The column count and item height are computed once, when the view is created.
		int columns = getNumColumns();
		myListAdapter.setNumColumns(columns);
		myListAdapter.setItemHeight(getColumnWidth(columns));
		myListAdapter.setSpacingSize(mSpacingSize);
		mListView.setAdapter(myListAdapter);

		mPullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefresh);
		mPullRefreshLayout.setRefreshStyle(0);
		mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting mRequestedSkip lets the last-row check fire again for list sizes it
				// has already requested.
				mData.clear();
				mRequestedSkip = -1;
				requestData(0);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Passes every scroll event on to mListener when one is set.
				if (mListener != null) {
					mListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});

		mUsersView = (ListView) view.findViewById(R.id.users);
		mUsersAdapter = new UsersAdapter(mActivity, mUsers);
		mUsersView.setAdapter(mUsersAdapter);

		View changeUsers = view.findViewById(R.id.changeUsers);
		changeUsers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastS.makeText(mActivity, "开始切换~~");
				getUsers();
			}
		});
	}

	private void getUsers() {
		// The page is advanced before the request, so a failed request still moves on to the next
		// page.
		mStarUserPage++;

		FloatApplication
				.getInstance()
				.getHttpClient()
				.get(mActivity, Const.URL.HOME_ITEM_CHANGE_USER + "?page=" + mStarUserPage,
						new JsonHttpResponseHandler<List<UserBean>>() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, String rawResponse,
									List<UserBean> response) {
								// Empty or null responses keep the users already shown, and a
								// response that arrives before the view exists is dropped.
								if (response != null && response.size() > 0 && mUsersView != null) {
									mUsers.clear();
									mUsers.addAll(response);
									// The adapter already holds a reference to mUsers, so this
									// call mainly redraws the list.
									mUsersAdapter.resetData(mUsers);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData,
									List<UserBean> errorResponse) {
								ToastS.makeText(mActivity, "网络情况不太好, 切换失败了~~");
							}

							@Override
							protected List<UserBean> parseResponse(String responseBody) {
								List<UserBean> list = null;

								LogUtil.e(this, "parseResponse", "responseBody = " + responseBody);

								try {
									if (responseBody != null) {
										JSONObject json = new JSONObject(responseBody);
										// A missing code is read as -1, so only an explicit code
										// of 0 produces a list; any other code or a JSON error
										// returns null.
										final int code = json.optInt("code", -1);
										if (code == 0) {
											JSONArray jsonArray = json.getJSONArray("resp");
											list = UserBean.parse(jsonArray);
										}
									}
								} catch (JSONException ignored) {

								}
								return list;

							}
						});
	}

	@Override
	public ListView getListView() {
		return mListView;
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

	private void forcePullToRefresh() {
		LogUtil.e(this, "forcePullToRefresh", "------> start");
		if (mPullRefreshLayout != null) {
			// Waits 1000 ms, then shows the spinner and reloads from offset 0; the reset of
			// mRequestedSkip re-enables the paging check.
			mPullRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullRefreshLayout.setRefreshing(true);
					myListAdapter.clearDate();
					mRequestedSkip = -1;
					LogUtil.e(this, "forcePullToRefresh", "-----> requestData");
					requestData(0);
				}
			}, 1000);
		}
	}

	private void requestData(int skip) {
		// Nothing is requested while logged out or while the fragment is not visible to the user;
		// each page holds at most 20 items starting at skip.
		if (userBean != null && getUserVisibleHint()) {
			// String.format inserts userBean.id into the FEED pattern after the skip and limit
			// query is appended.
			final String url = String.format(Const.URL.FEED + "?skip=" + skip + "&limit=20", userBean.id);

			FloatApplication.getInstance().getHttpClient()
					.get(mActivity, url, new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawResponse,
								List<DiyWallpaperBean> response) {

							// The spinner and the load-more text are cleared even when the page
							// comes back empty.
							if (mPullRefreshLayout != null) {
								mPullRefreshLayout.setRefreshing(false);
							}
							setLoadMoreViewVisible(false);

							// An empty page leaves mData as it was, and mRequestedSkip still
							// equals its size, so reaching the last row does not request the same
							// offset again.
							if (response != null && !response.isEmpty()) {
								mData.addAll(response);
								if (myListAdapter != null) {
									myListAdapter.notifyDataSetChanged();
								}

								// The list is only shown when the user has at least one stored
								// DIY.
								if (mUsers != null && UserUtils.getNDiys(mActivity, userBean) > 0
										&& myListAdapter != null) {
									loadErrLayout.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData,
								List<DiyWallpaperBean> errorResponse) {
							// Clearing mRequestedSkip makes the next bind of the last row retry
							// the same offset.
							mRequestedSkip = -1;
							setLoadMoreViewVisible(false);
							if (mPullRefreshLayout != null) {
								mPullRefreshLayout.setRefreshing(false);
							}
						}

						@Override
						protected List<DiyWallpaperBean> parseResponse(String responseBody) {
							try {
								final JSONObject json = new JSONObject(responseBody);
								// The item array must be under "resp", and a JSON error yields
								// null instead of an exception.
								return DiyWallpaperBean.parse(json.getJSONArray("resp"), false);
							} catch (JSONException e) {
								Log.e("onFailure", "responseBody=" + responseBody);
								e.printStackTrace();
							}

							return null;
						}
					});
		}
	}

	private int getNumColumns() {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// For example, a screen 1080 px wide with a 300 px thumbnail, 12 px spacing and 8 px
		// padding gives 1080 / 320 = 3 columns, because the integer division drops the remainder.
		return (int) Math.floor(screenWidth / (mImageThumbSize + mSpacingSize + mPaddingSize));
	}

	private int getColumnWidth(int numColumns) {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// With the same numbers, 1080 / 3 - 12 - 8 = 340 px per item.
		return screenWidth / numColumns - mSpacingSize - mPaddingSize;
	}

	@Override
	public void onConnected() {
		// After a reconnect the first page is fetched only when the list is empty and visible.
		if (mData.isEmpty() && getUserVisibleHint()) {
			requestData(0);
		}
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onDestroy() {
		mActivity.removeConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		if (mActivity != null) {
			// The detail screen receives the whole list and the tapped position, so it can page
			// through the neighbouring items.
			DiyLwpDetailFragment.launch(mActivity, position, mData, Const.URL.DIY_SELECTED, v);
			IxdetroAnalysis.event("diy_wallpaper", mData.get(position).getId());
			MobclickAgent.onEvent(mActivity, "diy_wallpaper", "id = " + mData.get(position).getId());
		}
	}

	class HeaderListViewAdapter extends DiyBaseHeaderListViewAdapter {

		public HeaderListViewAdapter(Context ctx, List<DiyWallpaperBean> data, MyWallpaperDbAdapter db) {
			super(ctx, data, db);
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			// When 20 items are loaded and row 19 is bound, mRequestedSkip becomes 20 and offset
			// 20 is requested; binding row 19 again does nothing until mData grows or a failure
			// resets mRequestedSkip.
			if (position == mData.size() - 1 && mData.size() != mRequestedSkip) {
				mRequestedSkip = mData.size();
				LogUtil.e(this, "----------->111", "show more mData.size() = " + mData.size());
				setLoadMoreViewVisible(true);
				requestData(mData.size());
			}
			return super.getItemView(position, convertView, parent);
		}
	}

	class UsersAdapter extends BaseAdapter {
		private List<UserBean> list;
		private FragmentActivity activity;

		public UsersAdapter(FragmentActivity activity, List<UserBean> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Counts and items come from the list passed at construction or the last one given to
			// resetData.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and bound once, with the holder stored as the tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.view_item_pop_user, parent, false);
				holder = new ViewHolder();
				ButterKnife.bind(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final UserBean bean = list.get(position);
			GlideUtil.loadImageShape(activity, bean.avatar, R.drawable.boy_sample_circle, holder.avatar, 0, 0);
			holder.name.setText(bean.name);

			// The male icon is used when the gender is missing or equals "1", and the female icon
			// for any other value.
			if (checkGender(bean)) {
				holder.sex.setImageResource(R.drawable.male_small);
			} else {
				holder.sex.setImageResource(R.drawable.female_small);
			}

			final TextView followTx = holder.follow;
			// The follow state is set on every bind because recycled rows keep the text,
			// background and listener of their previous user.
			if (bean.isFollow) {
				followTx.setText("已关注");
				followTx.setBackgroundResource(R.drawable.u_following_btn_cancel);
				// This removes a click listener that a recycled row may still carry from an
				// unfollowed user.
				followTx.setOnClickListener(null);

			} else {
				followTx.setText("+关注");
				followTx.setBackgroundResource(R.drawable.rank_enter);
				followTx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserBean my = FloatApplication.getInstance().getUser_2();
						// A logged-out user is sent to the login screen instead of following.
						if (my != null) {
							follow(bean.id, new FollowListener() {
								@Override
								public void onFollow(boolean success) {
									if (success) {
										// Updating the bean makes later binds of this user show
										// the followed state.
										bean.isFollow = true;
										followTx.setText("已关注");
										followTx.setBackgroundResource(R.drawable.u_following_btn_cancel);
									}
								}
							});

						} else {
							UserOuterActivity.launchLogin(activity);
						}
					}
				});
			}

			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the row opens that user's home page.
					UserHomeFragment.launch(activity, bean, 0);
				}
			});

			return convertView;
		}

		private boolean checkGender(UserBean userBean) {
			return userBean == null || userBean.gender == null || userBean.gender.equals(String.valueOf(1));
		}

		public class ViewHolder {
			@Bind(R.id.item)
			public View item;
			@Bind(R.id.iv_avatar)
			public ImageView avatar;
			@Bind(R.id.tv_name)
			public TextView name;
			@Bind(R.id.iv_sex)
			public ImageView sex;
			@Bind(R.id.follow_bt)
			public TextView follow;
		}

		public void resetData(List<UserBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		/**
		 * 关注
		 */
		private void follow(final String uid, final FollowListener listener) {

			// The target uid is placed into the FOLLOW pattern, and the POST carries no
			// parameters.
			final String url = String.format(Const.URL.FOLLOW, uid);
			FloatApplication.getInstance().getHttpClient()
					.post(activity, url, null, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							IxdetroAnalysis.event("follow", "on", "detail", uid);

							try {
								JSONObject object = new JSONObject(content);
								int code = object.optInt("code");
								String msg = object.optString("msg");

								// The server's msg is shown as a toast whether the code reports
								// success or failure.
								ToastS.makeText(activity, msg);
								if (code != 0) {
									listener.onFollow(false);
									return;
								}
								// This raises the stored follow count of the logged-in user, which
								// onResume reads to choose between the feed and the recommended
								// panel.
								UserUtils.setNFols(mActivity, userBean.id, UserUtils.getNFols(mActivity, userBean) + 1);

								// Success is reported when the body parses as JSON with code 0. The
								// server message is shown as it is.
								listener.onFollow(true);

							} catch (JSONException e) {
								e.printStackTrace();
								listener.onFollow(false);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
							// Transport failures report false, so the button keeps its "+关注"
							// state.
							ToastS.makeText(activity, "关注失败");
							listener.onFollow(false);
						}
					});
		}
	}

	interface FollowListener {
		void onFollow(boolean success);
	}
}
