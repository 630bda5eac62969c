/*
 * Shows a paged list of system messages for the current user and flags whether a newer message has
 * arrived. onCreate builds the adapter and requests the first page, and the adapter's position
 * callback asks for the next page once the last loaded row is drawn. Each successful response is
 * appended to mSysMsgList and passed to the adapter. On the first page, the newest id is compared
 * with the one stored in preferences to set or clear the tip flags and notify the listener.
 * isRequest and isLoadFinish are shared by the callback and the response handler to keep one
 * request in flight and to stop after a short page.
 */
package com.telrara.livewallpaper.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.SysMsgBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserMessagerSysFragment extends AwpFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "UserMessagerSysFragment";

	/**
	 * Page size sent to the server; a response shorter than this marks the list as fully loaded.
	 */
	private static final int MSG_ONCE_NUM = 10;

	private AwpHomeActivity mActivity = null;
	private TextView mLoadingTv = null;
	private ListView mListView = null;
	private MsgSysAdapter mSysAdapter=null;
	private ArrayList<SysMsgBean> mSysMsgList = new ArrayList<>();
	private OnHandleSysTipListener mOnHandleSysTipListener = null;

	/**
	 * True while a request is in flight; the adapter callback checks it so drawing the last row
	 * again doesn't start a second request.
	 */
	private boolean isRequest = false;
	/**
	 * Set once a page returns fewer than MSG_ONCE_NUM items; nothing here clears it, so no further
	 * pages are requested after that.
	 */
	private boolean isLoadFinish = false;


	public static UserMessagerSysFragment newInstance(OnHandleSysTipListener onHandleSysTipListener) {
		UserMessagerSysFragment fragment = new UserMessagerSysFragment();
		fragment.setOnHandleSysTipListener(onHandleSysTipListener);
		return fragment;
	}

	public void setOnHandleSysTipListener(OnHandleSysTipListener onHandleSysTipListener) {
		mOnHandleSysTipListener = onHandleSysTipListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = (AwpHomeActivity) getActivity();

		// The adapter must exist before initViews attaches it in onCreateView, which runs after
		// onCreate.
		initAdapter();

		requestDate(0);//-- 请求数据
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_msg_system, container, false);

		initViews(v);

		return v;
	}

	private void initViews(View v) {
		mLoadingTv = (TextView) v.findViewById(R.id.user_msg_sys_loading_tv);
		mListView = (ListView) v.findViewById(R.id.listView);
		mListView.setAdapter(mSysAdapter);
		mListView.setOnItemClickListener(this);
	}

	private void initAdapter(){
		// Keeps the existing adapter if this method runs again on the same instance.
		if (mSysAdapter == null) {
			mSysAdapter = new MsgSysAdapter(mActivity, new MsgSysAdapter.OnGetViewListener() {
				@Override
				public void onUpdateViewPosition(int position) {
					// load the next page once the last item is shown
					if (!isLoadFinish && !isRequest && position == mSysMsgList.size() - 1) {
						// skip equals the count already loaded, e.g. after two full pages 20 items
						// are held, so the next request skips 20.
						requestDate(mSysMsgList.size());
					}
				}
			});
		}
	}

	private void requestDate(final int skip) {
		LogUtil.e(TAG, "requestDate", "skip = " + skip);

		isRequest = true;

		// The URL template takes the user id, the skip offset and the page size, in that order.
		String url = String.format(Const.URL.MSG_SYS_GET, FloatApplication.getInstance().getUser_2().id, skip, MSG_ONCE_NUM);

		LogUtil.e(TAG, "requestDate", "url = " + url);

		FloatApplication.getInstance().getHttpClient().get(mActivity, url, new JsonHttpResponseHandler<List<SysMsgBean>>() {

			@Override
			protected List<SysMsgBean> parseResponse(String responseBody) throws Throwable {
				LogUtil.e(TAG, "parseResponse", "responseBody = " + responseBody);
				return SysMsgBean.parse(responseBody);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, List<SysMsgBean> response) {
				LogUtil.e(TAG, "onSuccess", "sysMsg response size = " + response.size());
				if (mLoadingTv != null) {
					mLoadingTv.setVisibility(View.GONE);
				}

				if (!response.isEmpty()) {
					if (mSysAdapter != null) {
						mSysMsgList.addAll(response);
						mSysAdapter.refresh(mSysMsgList);

						// Only the first page holds the newest message, so the tip check runs just
						// for skip 0.
						if (skip == 0) {
							String old_id = PrefManager.getInstance().getStringFromPrefs(mActivity, "tip_push_msg_sys_newest", "");
							LogUtil.e(this,"----- old_id = " + old_id);

							String new_id = mSysMsgList.get(0).id;
							LogUtil.e(this,"----- new_id = " + new_id);

							// An id that differs from the stored one counts as a new message: it
							// is stored, both tip flags are set and the listener is told;
							// otherwise both flags are cleared.
							if (!TextUtils.isEmpty(new_id) && !new_id.equals(old_id)) {
								LogUtil.e(this,"----- have new msg");

								PrefManager.getInstance().setStringToPrefs(mActivity,"tip_push_msg_sys_newest",new_id);

								PrefManager.getInstance().setBooleanToPrefs(mActivity,"tip_push_msg_sys",true);

								PrefManager.getInstance().setBooleanToPrefs(mActivity,"tip_push_msg",true);

								if (mOnHandleSysTipListener != null) {
									mOnHandleSysTipListener.showSysTip();
								}
							} else {
								LogUtil.e(this,"----- no new msg");

								PrefManager.getInstance().setBooleanToPrefs(mActivity,"tip_push_msg_sys",false);

								PrefManager.getInstance().setBooleanToPrefs(mActivity,"tip_push_msg",false);
							}
						}
					}
					// With MSG_ONCE_NUM at 10, a page of 7 ends loading; a page of exactly 10
					// leaves it open, and an empty page skips this block and leaves isLoadFinish
					// unchanged.
					if (response.size() < MSG_ONCE_NUM) {
						isLoadFinish = true;
					}
				}

				// Cleared on both success and failure so a later scroll can request again.
				isRequest = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData,
			                      List<SysMsgBean> errorResponse) {
				if (mLoadingTv != null) {
					mLoadingTv.setVisibility(View.GONE);
				}
				isRequest = false;

			}
		});
	}

	/**
	 * Implemented by the host to show or clear the system message tip.
	 */
	public interface OnHandleSysTipListener{
		public void onClickToClearSysTip();

		public void showSysTip();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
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
		super.onDestroy();

	}

	@Override
	public String getClassName() {

		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Any row within the loaded list clears the tip; which message was clicked isn't used.
		if (position >= 0 && position < mSysMsgList.size()) {
			if (mOnHandleSysTipListener != null) {
				mOnHandleSysTipListener.onClickToClearSysTip();
			}
		}
	}



}
