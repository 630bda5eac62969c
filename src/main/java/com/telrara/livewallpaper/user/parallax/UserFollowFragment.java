/*
 * Shows one tab that lists either the users that uid follows (type 0) or the users who follow uid
 * (any other type), loaded from the server 20 at a time. newInstance puts position, uid and type
 * into the arguments, and onCreate reads them back. onCreateView builds the list, its placeholder
 * header, the empty text and the state views, then makes the first request. Each request appends a
 * page to mData, which the adapter shares, and switches between the loading, error, list and empty
 * views; the adapter asks for the next page when it draws the last row. When uid is the cached
 * user, the loaded size is also stored as that user's following or follower count.
 */
package com.telrara.livewallpaper.user.parallax;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes list scroll events, with this tab's position, to the inherited mScrollTabHolder, and
 * takes scroll offsets back through adjustScroll.
 */
public class UserFollowFragment extends ScrollTabHolderFragment implements
		AbsListView.OnScrollListener {

	private static final String TAG = "UserFollowFragment";
	private static final String POSTION = TAG + "_postion";
	private static final String UID = TAG + "_uid";
	private static final String TYPE = TAG + "_type";
	private FragmentActivity mActivity;

	private int mPosition;
    /**
     * A value of 0 selects the following URL and texts; every other value selects the followers.
     */
    private int followType = 0;
	/**
	 * The adapter holds this same list object. Pages are appended to it and never replaced, and
	 * its size is the skip value for the next page.
	 */
	private List<UserBean> mData = new ArrayList<UserBean>();
	private ListView mListView;
	private UserFollowAdapter mAdapter;
	private View loadErrLayout;
	private View loadingView;
	private View emptyView;
	private TextView emptyTv;
	private String uid;
	/**
	 * Set before the call and cleared in both onSuccess and onFailure, so only one request runs at
	 * a time and repeated load-more calls are dropped.
	 */
	private boolean isRequest = false;

	public static UserFollowFragment newInstance(int position, String uid, int type) {
		UserFollowFragment f = new UserFollowFragment();
		Bundle b = new Bundle();
		b.putInt(POSTION, position);
		b.putString(UID, uid);
        b.putInt(TYPE, type);
		f.setArguments(b);

		return f;
	}

	@Override
	public void adjustScroll(int offset) {
		// An offset of 0 is ignored once the list has scrolled past the placeholder header (first
		// visible position 1 or more), so the list keeps its place.
		if (offset == 0) {
			if (mListView.getFirstVisiblePosition() >= 1) {
				return;
			}
		}
		// List position 1 is the first data row after the header. It is placed offset pixels from
		// the top, and the empty view gets the same top margin so the two line up. This needs init
		// to have run first.
		mListView.setSelectionFromTop(1, offset);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView
				.getLayoutParams();
		lp.topMargin = offset;
		emptyView.setLayoutParams(lp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Expects the arguments that newInstance sets.
		mPosition = getArguments().getInt(POSTION);
		uid = getArguments().getString(UID);
        followType = getArguments().getInt(TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_follow_list, container,
				false);
		init(view);
		return view;
	}

	private void init(View view) {
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnScrollListener(this);
		{
			// The placeholder header takes list position 0, so data rows start at list position 1
			// while adapter positions start at 0.
			View paddingView = LayoutInflater.from(mActivity).inflate(
					R.layout.view_header_placeholder, mListView, false);
			mListView.addHeaderView(paddingView);
		}
		mAdapter = new UserFollowAdapter(mActivity, mData);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnLoadMoreListener(new onLoadMoreListener() {

			@Override
			public void onLoadMore(int position) {
				// Only drawing the last row loads more, with skip equal to the loaded count.
				// Example: with 20 users loaded, drawing row 19 calls request(20).
				if (position == mData.size() - 1) {
					request(mData.size());
				}
			}
		});

		view.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry asks for the first page again.
				request(0);
			}
		});
		emptyView = view.findViewById(R.id.empty);
		emptyTv = (TextView) view.findViewById(R.id.empty_text);

        UserBean cachedUser = FloatApplication.getInstance().getUser_2();
        // The list is the user's own when the cached user's id matches uid. TextUtils.equals also
        // handles null ids.
        if (cachedUser != null && TextUtils.equals(cachedUser.id,uid)){
            if (followType == 0) {
                emptyTv.setText(getString(R.string.following_me_des));
            } else {
                emptyTv.setText(getString(R.string.followers_me_des));
            }
        } else {
            if (followType == 0) {
                emptyTv.setText(getString(R.string.following_des));
            } else {
                emptyTv.setText(getString(R.string.followers_des));
            }
        }


        loadErrLayout = view.findViewById(R.id.load_err_layout);
		loadingView = view.findViewById(R.id.loading_layout);

		// mData is a field, so it outlives a recreated view. With no data the error layout is
		// shown first, and the request below replaces it with the loading view unless a request is
		// already running.
		if (mData.size() == 0) {
			loadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			loadErrLayout.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			loadErrLayout.setVisibility(View.GONE);
		}

        if (mData.isEmpty()) {
			request(0);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// A null mListView means the view does not exist yet; init() makes the first request
			// in that case.
			if (mListView != null && mData.isEmpty()) {
				request(0);
			}
		}
	}

	/**
	 * Fetches one page of up to 20 users, starting at skip.
	 */
	private void request(int skip) {
		String urlStr = "";
		if (followType == 0) {
			urlStr = String.format(Const.URL.FOLLOWING, uid);
		} else {
			urlStr = String.format(Const.URL.FOLLOWERS, uid);
		}
		// The URL is built before this check, but the network call only happens when no other
		// request is running.
		if (isRequest) {
			return;
		}
		isRequest = true;
		// Only the first load hides the list behind the loading view; later pages load while the
		// list stays visible.
		if (mData.isEmpty()) {
			if (loadingView != null && mListView != null && loadErrLayout != null) {
				loadingView.setVisibility(View.VISIBLE);
				emptyTv.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				loadErrLayout.setVisibility(View.GONE);
			}
		}

		// current holds the time in milliseconds, which makes each URL unique.
		urlStr = urlStr + "?skip="+skip+"&limit="+20+"&current="
				+ System.currentTimeMillis();
		LogUtil.e(this, "request: URL "
				+ urlStr);
		FloatApplication.getInstance().getHttpClient().get(mActivity, urlStr,
				new JsonHttpResponseHandler<List<UserBean>>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, List<UserBean> response) {

						isRequest = false;
						// An empty or null page adds nothing. resetData gets mData itself back, so
						// its main effect is the redraw.
						if (response != null && !response.isEmpty()) {

							mData.addAll(response);
							mAdapter.resetData(mData);
						}

						if (loadErrLayout != null && mListView != null) {
							loadErrLayout.setVisibility(View.GONE);
							loadingView.setVisibility(View.GONE);
							// The loading view is hidden in every case, and with no data the empty
							// text takes the list's place.
							if (mData.size() > 0) {
								mListView.setVisibility(View.VISIBLE);
							} else {
								mListView.setVisibility(View.GONE);
								emptyTv.setVisibility(View.VISIBLE);
							}
						}

						UserBean user = FloatApplication.getInstance().getUser_2();
						// A count is stored only when uid is the cached user's own id.
						if (user != null &&  TextUtils.equals(user.id, uid)) {

							if (followType == 0) {
								UserBean fUser = FloatApplication.getInstance().getUser_2();
								int n = 0;
								// From one full page on the list may be incomplete, so the stored count is
								// never lowered. Example: stored 57, loaded 40 → 57. Less than a full
								// page stores the loaded size.
								if (mData.size() >= 20) {
									n = Math.max(mData.size(), UserUtils.getNFols(mActivity,fUser));
								}  else  {
									n = mData.size();
								}
								UserUtils.setNFols(mActivity, fUser.id, n);
							} else {
								UserBean fUser = FloatApplication.getInstance().getUser_2();
								int n = 0;
								// Follower count, stored by the same rule as the following count.
								if (mData.size() >= 20) {
									n = Math.max(mData.size(),UserUtils.getNFans(mActivity,fUser));
								}  else  {
									n = mData.size();
								}
								UserUtils.setNFans(mActivity,fUser.id,n);
							}
	                    }

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonResponse,
							List<UserBean> response) {

						// A failure after some data has loaded leaves the list as it is; only an
						// empty list switches to the error layout.
						if (mData.isEmpty()) {
							if (loadErrLayout != null && mListView != null &&
									loadingView != null) {
								loadErrLayout.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								loadingView.setVisibility(View.GONE);
							}
						}
						LogUtil.e(TAG, "onFailure");
						// Cleared last, so a later row draw or a retry can request again.
						isRequest = false;
					}

					@Override
					protected List<UserBean> parseResponse(
							String rawResponseBody) throws Throwable {
						LogUtil.e(TAG, "parseResponse", "responseBody = " + rawResponseBody);
						try {
							JSONObject json = new JSONObject(rawResponseBody);
							// The users are expected under "resp". A JSONException is rethrown,
							// so the request is handled as a failure.
							JSONArray array = json.getJSONArray("resp");
							int length = array.length();
							List<UserBean> resp = new ArrayList<UserBean>();
							// Each array entry becomes one UserBean, in the server's order.
							for (int i = 0; i < length; i++) {
								JSONObject item = array.optJSONObject(i);
								UserBean bean = new UserBean();
								bean.readJson(item);
								resp.add(bean);
							}
							return resp;

						} catch (JSONException e) {
							throw e;
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The holder may be null, and in that case scroll events go nowhere.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public String getClassName() {
		return TAG;
	}

	/**
	 * The adapter calls this for every row it draws, passing the adapter position.
	 */
	public interface onLoadMoreListener {

		public void onLoadMore(int position);
	}

	/**
	 * Static, so it holds no reference to the fragment. It reads the fragment's mData list until
	 * resetData is given another list.
	 */
	static class UserFollowAdapter extends BaseAdapter {

		private FragmentActivity activity;
		private List<UserBean> list;
		private onLoadMoreListener loadMoreListener;

		public UserFollowAdapter(FragmentActivity activity,
				List<UserBean> users) {
			this.activity = activity;
			this.list = users;
		}

		public void setOnLoadMoreListener(onLoadMoreListener loadMoreListener) {
			this.loadMoreListener = loadMoreListener;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (loadMoreListener != null) {
				// Runs on every draw, recycled rows included, so scrolling back to the last row
				// calls this again; the fragment's last-row check and isRequest filter these
				// calls.
				loadMoreListener.onLoadMore(position);
			}

			FollowViewHolder holder = null;
			// A new row is inflated and bound once and keeps its holder in its tag; a recycled row
			// reuses that holder.
			if (convertView == null) {

				convertView = LayoutInflater.from(activity).inflate(
						R.layout.user_follow_list_item, parent, false);
				holder = new FollowViewHolder();
				ButterKnife.bind(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (FollowViewHolder) convertView.getTag();
			}

			final UserBean bean = list.get(position);
			GlideUtil.loadImageShape(activity, bean.avatar,
					R.drawable.boy_sample_circle, holder.avatar, 0, 0);

			holder.name.setText(bean.name);

			// true selects the male icon and false the female icon.
			if (checkGender(bean)) {
				holder.sex.setImageResource(R.drawable.male_small);
			} else {
				holder.sex.setImageResource(R.drawable.female_small);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					UserHomeFragment.launch(activity, bean, 0);
				}
			});

			return convertView;
		}

		/**
		 * Returns false only for a non-null gender other than the string "1". Example: "1" gives
		 * true, "2" gives false, and a null bean or null gender gives true.
		 */
		private boolean checkGender(UserBean bean) {
			if (bean != null) {
				if (bean.gender != null) {
					if (bean.gender.equals(String.valueOf(1))) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			} else {
				return true;
			}
		}

		/**
		 * Replaces the list reference and redraws the rows.
		 */
		public void resetData(List<UserBean> response) {
			this.list = response;
			notifyDataSetChanged();
		}

		/**
		 * The generated ViewBinder fills these fields from the row layout.
		 */
		public static class FollowViewHolder {
			public ImageView avatar;
			public TextView name;
			public ImageView sex;
		}
	}
}
