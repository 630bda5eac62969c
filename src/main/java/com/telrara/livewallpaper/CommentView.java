/*
 * Runs the comment section of a wallpaper detail screen: it wires a header, a load-more list and a
 * bottom reply box inside the layouts given to setLayout, and sends up-vote, down-vote, report and
 * post requests through the application's shared HTTP client. Build it, call setLayout to find
 * views and attach listeners, then bindAdapter to attach the adapter. On most devices the reply
 * box follows the keyboard through the openInput and closeInput callbacks; where
 * VersionUtil.isMeizu is true, openEditComment shows and hides the box itself. Unsent text is
 * cached when the box closes and restored when it reopens, and isSendable blocks a second post
 * while one is in flight.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.dialog.ScoreToast;
import com.telrara.livewallpaper.custom.LoadMoreListView;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.CommentBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InputChangedListener so the ResizeRelativeLayout holding the reply box can report
 * when the keyboard opens or closes.
 */
public class CommentView implements ResizeRelativeLayout.InputChangedListener {

	private static final int COMMENT_NUM = 10;

	/**
	 * Used both for the counter display and for the length check in sendReply, which measures the
	 * trimmed text.
	 */
	private final int MaxInputSize = 70; // 评论输入框可以输入的最大字符数
	/**
	 * Estimated in onTextChanged, then overwritten with the real text length in afterTextChanged.
	 */
	private int mCurrentInputSize = 0;

	/**
	 * Item clicks index into this list, and a posted comment is inserted into it at
	 * mHotCommentNum; setCommentList replaces it wholesale.
	 */
	private ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();
	private AwpHomeActivity mActivity;
	private AwpFragment mFragment;
	private String mWallpaperId;
	private RelativeLayout mCommentRoot;
	private LinearLayout mHeaderLayout;
	private ResizeRelativeLayout mReplyLayout;

	private LoadMoreListView mLoadMoreListView;
	private DetailAdapter mDetailAdapter;
	private LoadMoreListView.OnLoadMoreListener mMoreListener;

	private EditText mReplyEdit;
	private TextView mReplyInputNum;

	private TextView sendReplyBtn;
	private LinearLayout mCommentLayout;

	/**
	 * When non-null, the post carries this comment's id as "reply" and the input hint shows "@"
	 * plus its author's name; only the new-comment buttons reset it to null.
	 */
	private CommentBean mReplyCommentBean = null; // 需要回复的评论
	/**
	 * Counts only posts whose response held at least one comment.
	 */
	private int mSendCommentCount = 0; // 用户成功发送的评论数量
	private CommentListener mCommentListener;
	private int mCommentSkip = 0;
	/**
	 * Hot comments fill indices 0 to mHotCommentNum - 1, so new comments go in right after them;
	 * with 3 hot comments a new one lands at index 3.
	 */
	private int mHotCommentNum = 0; // 获取热门评论的个数
	private boolean mIsScrollIDLE = true;// 判断listView是否为闲置状态
	private boolean mFirstRequestComment = true; // 是否是第一次请求评论

	/**
	 * Armed by readEditText when the box opens and consumed by saveEditText, so one close saves at
	 * most once.
	 */
	private boolean isNeedSave = false;// 在关闭底部输入框时是否需要缓存
	private String mTempEdit;// 缓存输入内容

	/**
	 * Set false as a post starts and restored on every exit path of sendReply and on both response
	 * callbacks.
	 */
	private boolean isSendable = true;// 是否可以发送

	public CommentView(AwpHomeActivity activity, AwpFragment fragment, String wallpaperId, DetailAdapter adapter,
			LoadMoreListView.OnLoadMoreListener moreListener) {
		mActivity = activity;
		mFragment = fragment;
		mWallpaperId = wallpaperId;
		mDetailAdapter = adapter;
		mMoreListener = moreListener;
	}

	/**
	 * Must run before bindAdapter and addHeaderLayout, since both do nothing while the list view
	 * is still null.
	 */
	public void setLayout(RelativeLayout commentRoot, LinearLayout headerLayout) {
		mCommentRoot = commentRoot;
		mHeaderLayout = headerLayout;
		initViews();
		initListView();
	}

	/**
	 * Headers added here come after mHeaderLayout and shift every item position by one more
	 * header.
	 */
	public void addHeaderLayout(View view) {
		if (mLoadMoreListView != null) {
			mLoadMoreListView.addHeaderView(view);
		}
	}

	public void setCommentListener(CommentListener commentListener) {
		mCommentListener = commentListener;
	}

	public void setCommentList(ArrayList<CommentBean> commentList) {
		mCommentList = commentList;
	}

	public void setHotListNum(int hotCommentNum) {
		mHotCommentNum = hotCommentNum;
	}

	/**
	 * 获取用户成功评论的次数
	 */
	public int getSendCommentCount() {
		return mSendCommentCount;
	}

	/**
	 * Looks up the reply box, input field, counter and send button under the comment root, and the
	 * comment entry button inside the header's operation layout.
	 */
	private void initViews() {
		mReplyLayout = (ResizeRelativeLayout) mCommentRoot.findViewById(R.id.reply_layout);
		mReplyLayout.setOnClickListener(new MyOnClickListener());
		// On these devices the reply content is pinned to the top of its parent and no keyboard
		// callback is registered; openEditComment toggles the box instead.
		if (VersionUtil.isMeizu(mActivity)) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			RelativeLayout replyChildLayout = (RelativeLayout) mCommentRoot
					.findViewById(R.id.reply_child_layout);
			replyChildLayout.setLayoutParams(lp);

		} else {
			mReplyLayout.setOnInputListener(this);
		}
		// The box starts hidden; the listener is told only if one was set before setLayout.
		setRelyLayoutVisible(false);
		mReplyEdit = (EditText) mCommentRoot.findViewById(R.id.reply_edit);
		mReplyInputNum = (TextView) mCommentRoot.findViewById(R.id.reply_input_num);

		initCommentEditListener();

		View commentLayout = mHeaderLayout.findViewById(R.id.detail_operation_layout);
		mCommentLayout = (LinearLayout) commentLayout.findViewById(R.id.live_comment);
		sendReplyBtn = (TextView) mCommentRoot.findViewById(R.id.reply_send);

		sendReplyBtn.setOnClickListener(new MyOnClickListener());
		mReplyLayout.setOnClickListener(new MyOnClickListener());
		mCommentLayout.setOnClickListener(new MyOnClickListener());

	}

	private void initListView() {
		mLoadMoreListView = (LoadMoreListView) mCommentRoot.findViewById(R.id.detail_list);
		// The header is added here so it precedes the setAdapter call made later in bindAdapter.
		if (mHeaderLayout != null) {
			mLoadMoreListView.addHeaderView(mHeaderLayout);
		}
		if (mDetailAdapter != null) {
			mDetailAdapter.setUserIconLoadListener(new DetailAdapter.UserIconLoadListener() {

				@Override
				public void scanOtherUI(UserBean userBean) {
					String otherid = userBean.id;
					if (!TextUtils.isEmpty(otherid)) {
						UserHomeFragment.launch(mActivity, userBean);
					} else {
						requestOtherUI(otherid);
					}
				}

				@Override
				public void load(ImageView imageView, CommentBean commentBean) {
					if (mCommentListener != null) {
						mCommentListener.onLoadUserAvatar(imageView, commentBean.user.avatar);
					}
				}

				@Override
				public void loadUrl(UserBean userBean) {

				}
			});
		}

		// A list tag equal to the string "false" stops paging: the no-more footer shows and
		// loading ends without calling the outer listener.
		mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				Object loadMore = mLoadMoreListView.getTag();
				if (loadMore != null && loadMore.equals("false")) {
					mLoadMoreListView.showNoMore(true);
					mLoadMoreListView.onLoadMoreComplete();
				} else {
					if (mMoreListener != null) {
						mMoreListener.onLoadMore();
					}
				}
			}
		});

		mLoadMoreListView.setOnInternalScrollListener(new LoadMoreListView.OnInternalScrollListener() {

			@Override
			public void onInternalScollStateChanged(AbsListView view, int scrollState) {
				// When scrolling settles the load-more state is ended, so the footer does not stay
				// in its loading state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mIsScrollIDLE = true;
					mLoadMoreListView.onLoadMoreComplete();
				} else {
					mIsScrollIDLE = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void headView(boolean show) {
			}
		});

		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int headerCount = mLoadMoreListView.getHeaderViewsCount();
				int commentIndex = position - headerCount - 1;
				LogUtil.e(this, "onItemClick", "position = " + commentIndex + ", header = " + headerCount);
				// Positions that fall outside mCommentList, such as header rows, are ignored.
				if (commentIndex >= 0 && commentIndex < mCommentList.size()) {
					final CommentBean commentBean = mCommentList.get(commentIndex);
					if (commentBean != null) {
						// The dialog gets the author's uid, and each of its four choices is routed
						// to the matching action on this comment.
						CommentDialog.launch(mActivity, commentBean.uid, new CommentDialog.OnCommentItemClickListener() {

							@Override
							public void onClickCommentUp() {
								commentUp(commentBean);
							}

							@Override
							public void onClickCommentDown() {
								commentDown(commentBean);
							}

							@Override
							public void onClickCommentReply() {
								commentReply(commentBean);
							}

							@Override
							public void onClickCommentReport() {
								commentReport(commentBean);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 绑定评论列表
	 */
	public void bindAdapter() {
		if (mLoadMoreListView != null && mDetailAdapter != null) {
			mLoadMoreListView.setAdapter(mDetailAdapter);
		}
	}

	/**
	 * When no user is stored, shows a prompt and opens the login screen, then returns false so the
	 * caller aborts.
	 */
	private boolean checkLogin() {
		boolean isLogin = true;
		UserBean userBean = FloatApplication.getInstance().getUser_2();
		if (userBean == null) {
			ToastS.makeText(mActivity, R.string.login_please_login);
			UserOuterActivity.launchLogin(mActivity);
			isLogin = false;
		}
		return isLogin;
	}

	/**
	 * Shows a progress dialog that neither the back key nor an outside touch can close, fetches
	 * the user's profile, and dismisses the dialog on both success and failure.
	 */
	private void requestOtherUI(String otherid) {

		@SuppressWarnings("deprecation")
		final CommonProgressDialog dialog = new CommonProgressDialog(mActivity, null,
				mActivity.getString(R.string.loading_wait));
		dialog.showTelraraProgress();
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		String url = String.format(Const.URL.User.SCAN_OTHER, otherid);
		LogUtil.e(this, "requestOtherUI", "url = " + url);

		FloatApplication.getInstance().getHttpClient()
				.get(mActivity, url, new JsonHttpResponseHandler<UserBean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							UserBean response) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						UserHomeFragment.launch(mActivity, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							String rawJsonData, UserBean errorResponse) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastS.makeText(mActivity, "查看失败");
					}

					// Turns the raw body into the UserBean that onSuccess receives.
					@Override
					protected UserBean parseResponse(String responseBody) throws Throwable {
						return UserBean.readString(responseBody);
					}
				});
	}

	/**
	 * After a login check, posts an up-vote; a server code of 0 raises the local count and redraws
	 * without refetching, e.g. up goes from 5 to 6.
	 */
	private void commentUp(final CommentBean commentBean) {

		if (!checkLogin()) {
			return;
		}

		String url = String.format(Const.URL.COMMENT_UP, commentBean.id);
		FloatApplication.getInstance().getHttpClient().post(mActivity, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);
					if (codeBean.code == 0) {
						commentBean.up += 1;
						mDetailAdapter.notifyDataSetChanged();

						JSONObject obj = new JSONObject(content);
						// Missing fields fall back to 0 for the score toast.
						int score = obj.optInt("score", 0);
						int rank = obj.optInt("rank", 0);
						ScoreToast.show(mActivity, mActivity.getString(R.string.comment_up_successed),
								score, rank);
						IxdetroAnalysis.event("comment_up", "detail", mWallpaperId);
					} else {
						ToastS.makeText(mActivity, codeBean.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e) {
				super.onFailure(statusCode, e);
				ToastS.makeText(mActivity, R.string.comment_up_failed);
			}
		});
	}

	/**
	 * Posts a down-vote; on code 0 only the local down count changes and the list redraws, with no
	 * score toast.
	 */
	private void commentDown(final CommentBean commentBean) {
		String url = String.format(Const.URL.COMMENT_DOWN, commentBean.id);
		FloatApplication.getInstance().getHttpClient().post(mActivity, url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);
					if (codeBean.code == 0) {
						commentBean.down += 1;
						mDetailAdapter.notifyDataSetChanged();

					} else {
						ToastS.makeText(mActivity, codeBean.msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable e) {
				super.onFailure(statusCode, e);
				ToastS.makeText(mActivity, R.string.comment_down_failed);
			}
		});
	}

	private void commentReply(CommentBean commentBean) {
		mReplyCommentBean = commentBean;
		openEditComment(true);
	}

	/**
	 * After a login check, the report dialog supplies a reason code, which is posted as the string
	 * parameter "reason".
	 */
	private void commentReport(final CommentBean commentBean) {

		if (!checkLogin())
			return;

		CommentReportDialog.launch(mActivity, new CommentReportDialog.ReportListener() {
			@Override
			public void onClickReason(int reason) {
				String url = String.format(Const.URL.COMMENT_REPORT, commentBean.id);

				RequestParams params = new RequestParams();
				params.put("reason", String.valueOf(reason));

				FloatApplication.getInstance().getHttpClient()
						.post(mActivity, url, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);

								try {
									HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);
									if (codeBean.code == 0) {
										ToastS.makeText(mActivity, "举报成功");
									} else {
										ToastS.makeText(mActivity, codeBean.msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Throwable e) {
								super.onFailure(statusCode, e);
								ToastS.makeText(mActivity, "举报失败");
							}
						});
			}
		});
	}

	/**
	 * 发表评论
	 */
	private void sendReply() {
		if(!isSendable) {
			ToastS.makeText(mActivity, R.string.comment_submiting);
			return ;
		}
		// Cleared before the login check, so every early return below must set it back to true.
		isSendable = false;
		if (!checkLogin()) {
			isSendable = true;
			return;
		}
		// Toggles the keyboard and caches the text through saveEditText before validation, so if
		// the post fails, reopening the box restores the text.
		openEditComment(false);
		if (mReplyEdit != null) {
			// Trimmed first, so 72 characters that include 2 trailing spaces still pass the
			// 70-character limit.
			String commentContent = mReplyEdit.getText().toString().trim();
			if (TextUtils.isEmpty(commentContent)) {
				ToastS.makeText(mActivity, R.string.comment_please_input);
				isSendable = true;
				return;
			} else if (commentContent.length() > MaxInputSize) {
				ToastS.makeText(mActivity, R.string.comment_outof_max_length);
				isSendable = true;
				return;
			}

			ToastS.makeText(mActivity, R.string.comment_submiting);

			String url = String.format(Const.URL.COMMENT_POST, mWallpaperId);
			RequestParams params = new RequestParams();
			params.put("content", commentContent);// 评论的内容
			if (mReplyCommentBean != null) {
				params.put("reply", mReplyCommentBean.id);// 要回复的评论id
			}

			FloatApplication.getInstance().getHttpClient()
					.post(mActivity, url, params, new JsonHttpResponseHandler<List<CommentBean>>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								List<CommentBean> response) {
							LogUtil.e(this, "onSuccess", "statusCode=" + statusCode + ", rawResponse="
									+ rawJsonResponse);

							// The cache is cleared on any HTTP success, whatever code the body
							// carries.
							isNeedSave = false;
							mTempEdit = "";
							try {
								HttpCodeBean codeBean = HttpCodeBean.getCodeBean(rawJsonResponse);
								if (codeBean.code == 0) {
									JSONObject obj = new JSONObject(rawJsonResponse);
									int score = obj.optInt("score", 0);
									int rank = obj.optInt("rank", 0);
									ScoreToast.show(mActivity,
											mActivity.getString(R.string.comment_successed), score, rank);
									// 友盟统计
									MobclickAgent.onEvent(mActivity, "comment", "detail  id=" + mWallpaperId);
									IxdetroAnalysis.event("comment", "detail", mWallpaperId);
								} else {
									ToastS.makeText(mActivity, codeBean.msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (response != null && !response.isEmpty()) {

								// Only the first returned comment is inserted.
								CommentBean commentBean = response.get(0);
								// Example: with 3 hot comments and 10 in the list, index 3 loses
								// its type 1 mark, the new comment is inserted at index 3 marked
								// type 1, and the list grows to 11; with no hot comments the
								// comment goes to the top and its type is left as returned.
								if (mHotCommentNum != 0) {
									commentBean.type = 1; // 我发送的评论类型是最新类型
									// If a comment already follows the hot ones, the comment at
									// that index loses the type 1 mark so only the newly inserted
									// one carries it.
									if (mHotCommentNum < mCommentList.size()) {
										mCommentList.get(mHotCommentNum).type = 0;
									}
								}

								mCommentList.add(mHotCommentNum, commentBean);
								mDetailAdapter.refresh(mHotCommentNum, commentBean);
								// 新加一条评论数量
								mSendCommentCount++;

							}
							isSendable = true;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								String rawJsonData, List<CommentBean> errorResponse) {
							// Shows the server's message when the body parses as JSON, and the
							// generic failure text otherwise.
							try {
								HttpCodeBean codeBean = HttpCodeBean.getCodeBean(rawJsonData);
								ToastS.makeText(mActivity, codeBean.msg);
							} catch (JSONException e) {
								ToastS.makeText(mActivity, R.string.comment_failed);
								e.printStackTrace();
							}
							isSendable = true;
						}

						@Override
						protected List<CommentBean> parseResponse(String responseBody) throws Throwable {
							return CommentBean.parseStringList(responseBody);
						}
					});
		}

	}

	/**
	 * 评论的监听，显示已输入的字数，内容为空时禁止发送评论
	 */
	private void initCommentEditListener() {
		mReplyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.e(this, "onTextChanged", "s = " + s);
				// An empty field greys out and disables the send button; any text enables it.
				if (TextUtils.isEmpty(s)) {
					sendReplyBtn.setTextColor(mActivity.getResources().getColor(R.color.text_green_two));
					sendReplyBtn.setEnabled(false);
				} else {
					sendReplyBtn.setTextColor(mActivity.getResources().getColor(R.color.text_green_one));
					sendReplyBtn.setEnabled(true);
				}
				// A deletion counts as one character removed, clamped at 0, while an insertion
				// adds its count; afterTextChanged then replaces the estimate with the real
				// length.
				if (count == 0) {
					mCurrentInputSize--;
				} else {
					mCurrentInputSize = mCurrentInputSize + count;
				}
				if (mCurrentInputSize < 0) {
					mCurrentInputSize = 0;
				}
				showInputNum(mCurrentInputSize, MaxInputSize);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCurrentInputSize = mReplyEdit.getText().length();
				showInputNum(mCurrentInputSize, MaxInputSize);
			}
		});
	}

	/**
	 * Renders "current/max" as HTML; within 10 of the limit the current count turns red. With a
	 * maximum of 70, 59 shows grey "59/70" and 60 shows a red "60" before a grey "/70".
	 */
	public void showInputNum(int currentInputNum, int itemSize) {
		int num = itemSize - currentInputNum; // 剩余可输入字符个数
		if (num > itemSize) {
			num = itemSize;
		}
		if (num <= itemSize) {
			String insertSign = currentInputNum + "";
			String commentStr = "";
			if (currentInputNum >= itemSize - 10)// 剩余可输入字数不超过10时改变字体样式
			{
				commentStr = "<font color=\"#FF0000\">" + insertSign + "</font><font color=\"#e7e7e7\">/"
						+ itemSize + "</font>";
			} else {
				commentStr = "<font color=\"#e7e7e7\">" + insertSign + "/" + itemSize + "</font>";
			}
			mReplyInputNum.setText(Html.fromHtml(commentStr));
		} else {
			mReplyInputNum.setText("");
		}
	}

	/**
	 * @param flag
	 *            true:表示可见
	 */
	private void setRelyLayoutVisible(boolean flag) {
		if (mCommentListener != null) {
			mCommentListener.onKeybordVisible(flag);
		}
		if (flag) {
			mReplyLayout.setVisibility(View.VISIBLE);
		} else {
			mReplyLayout.setVisibility(View.INVISIBLE);
		}
		mCommentRoot.invalidate();
	}

	@Override
	public void openInput() {
		LogUtil.e(this, "openInput", "**********openInput*********");
		setRelyLayoutVisible(true);
	}

	@Override
	public void closeInput() {
		LogUtil.e(this, "closeInput", "==========closeInput=========");
		setRelyLayoutVisible(false);
	}

	/**
	 * 切换输入法的显示状态
	 */
	private void openInputMethod() {
		LogUtil.e(this, "openInputMethod");
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(mFragment.getView().getWindowToken(), 0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Requires login. Passing true clears the field, sets the hint, toggles the keyboard and
	 * restores any cached text; passing false toggles the keyboard and caches the current text.
	 */
	public void openEditComment(boolean flag) {
		if (!checkLogin()) {
			return;
		} else {
			if (flag) {// 需要打开输入键盘
				mReplyEdit.setFocusable(true);
				mReplyEdit.requestFocus();
				// Cleared before readEditText so only the cached text, if any, comes back.
				mReplyEdit.setText("");
				if (mReplyCommentBean != null) {
					mReplyEdit.setHint("@" + mReplyCommentBean.user.name);
				} else {
					mReplyEdit.setHint("我要评论...");
				}
				openInputMethod();
				readEditText();
				if (VersionUtil.isMeizu(mActivity)) {// 魅族手机打开键盘时添加回复框layout的显示
					setRelyLayoutVisible(true);
				}
			} else {
				openInputMethod();
				saveEditText();
				if (VersionUtil.isMeizu(mActivity)) {// 魅族手机关闭键盘时添加回复框layout的隐藏
					setRelyLayoutVisible(false);
				}
			}
		}
	}

	/**
	 * 关闭输入框时保存原有的内容
	 */
	private void saveEditText() {
		LogUtil.e(this, "saveEditText", "isNeedSave = " + isNeedSave);
		if (isNeedSave) {
			mTempEdit = mReplyEdit.getText().toString().trim();
			isNeedSave = false;
		}
	}

	/**
	 * 打开输入框时读回原有的内容
	 */
	private void readEditText() {
		LogUtil.e(this, "readEditText", "isNeedSave = " + isNeedSave + ", mTempEdit = " + mTempEdit);
		if (!TextUtils.isEmpty(mTempEdit)) {
			mReplyEdit.setText(mTempEdit);
			mReplyEdit.setSelection(mReplyEdit.length());
			mTempEdit = "";
		}
		isNeedSave = true;
	}

	/**
	 * One handler class serves the send button, the comment entry button and the reply layout, and
	 * picks its action by view id; a click on the reply layout closes the box.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.live_comment:
				mReplyCommentBean = null;
				openEditComment(true);
				break;
			case R.id.write_comment_img:
				mReplyCommentBean = null;
				openEditComment(true);
				break;
			case R.id.reply_send:
				sendReply();
				break;
			case R.id.reply_layout:
				openEditComment(false);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Callbacks to the host: one when the reply box is shown or hidden, and one to load a
	 * commenter's avatar into an ImageView.
	 */
	public interface CommentListener {
		public void onKeybordVisible(boolean vibible);

		public void onLoadUserAvatar(ImageView avatar, String uri);
	}
}
