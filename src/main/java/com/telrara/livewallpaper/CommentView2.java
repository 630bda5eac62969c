/*
 * Runs the comment panel of a wallpaper detail screen: a load-more list of comments and a reply
 * bar with an edit box, a character counter and a send button. Tapping a list item opens a dialog
 * whose actions up-vote, down-vote, reply to or report that comment by HTTP post. Sending posts
 * the edit text, plus a reply id when a target comment is set, and inserts the returned comment
 * into mCommentList right after the hot comments. Call the constructor, then setLayout, before
 * bindAdapter, addHeaderLayout or any send, because those use views found there.
 * mReplyCommentBean, the mTempEdit draft and the isSendable flag are shared across the editor,
 * list and send paths.
 */
package com.telrara.livewallpaper;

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
 * Also listens for soft-keyboard show and hide from the ResizeRelativeLayout, but only registers
 * for it on non-Meizu devices.
 */
public class CommentView2 implements ResizeRelativeLayout.InputChangedListener {

	/**
	 * Callbacks to the host: avatar loading for list rows, reply-bar visibility changes and the
	 * end of every send attempt, whether it succeeds or fails.
	 */
	public interface CommentListener {
		void onLoadUserAvatar(ImageView avatarImg, String avatarUrl);

		void onKeybordVisible(boolean visible);

		void onSendFinish();
	}

	private static final int COMMENT_NUM = 10;
	private CommentListener mCommentListener;

	// reply edit
	private RelativeLayout mCommentRoot;
	private LinearLayout mHeaderLayout;
	private ResizeRelativeLayout mReplyLayout;
	private EditText mReplyEdit;
	/**
	 * Upper limit on trimmed comment length, used by both send paths and by the counter display.
	 */
	private final int MaxInputSize = 70;
	/**
	 * Running character count shown in the counter; afterTextChanged resets it to the real text
	 * length.
	 */
	private int mCurrentInputSize = 0;
	private TextView mReplyInputNum;
	private TextView sendReplyBtn;
	/**
	 * Saved draft of the edit box, restored by readEditText when the editor reopens and cleared
	 * after a successful send.
	 */
	private String mTempEdit;
	/**
	 * The list itself is only available after setLayout; before that it is null.
	 */
	private LoadMoreListView mLoadMoreListView;
	private DetailAdapter mDetailAdapter;
	private LoadMoreListView.OnLoadMoreListener mMoreListener;

	private String mWallpaperId;
	private AwpHomeActivity mActivity;
	private AwpFragment mFragment;
	/**
	 * Same list object the adapter displays once setCommentList is called; sends insert into it
	 * directly.
	 */
	private ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();
	/**
	 * Comment being replied to; null means the next send is a top-level comment.
	 */
	private CommentBean mReplyCommentBean = null;
	/**
	 * Counts comments this view inserted after successful sends, read by the host through
	 * getSendCommentCount.
	 */
	private int mSendCommentCount = 0;
	private int mCommentSkip = 0;
	/**
	 * Number of hot comments at the head of mCommentList, and so the index where a new comment is
	 * inserted.
	 */
	private int mHotCommentNum = 0;
	private boolean mIsScrollIDLE = true;
	private boolean mFirstRequestComment = true;
	/**
	 * True while the editor is open with an unsaved draft; saveEditText captures the text only
	 * while it is set.
	 */
	private boolean isNeedSave = true;
	/**
	 * Guards against a second submit while a post is in flight; every exit path of a send sets it
	 * back to true.
	 */
	private boolean isSendable = true;

	/**
	 * Only stores references; no view is looked up until setLayout runs.
	 */
	public CommentView2(AwpHomeActivity activity, AwpFragment fragment,
			String wallpaperId, DetailAdapter detailAdapter,
			LoadMoreListView.OnLoadMoreListener listener) {
		this.mActivity = activity;
		this.mFragment = fragment;
		this.mWallpaperId = wallpaperId;
		this.mDetailAdapter = detailAdapter;
		this.mMoreListener = listener;
	}
	
	/**
	 * The header must be stored before initListView, which adds it to the list.
	 */
	public void setLayout(RelativeLayout commentRoot, LinearLayout headerLayout) {
		this.mCommentRoot = commentRoot;
		this.mHeaderLayout = headerLayout;
		
		initViews();
		initListView();
	}
	
	/**
	 * Does nothing if setLayout has not yet created the list.
	 */
	public void addHeaderLayout(View view) {
		if (mLoadMoreListView != null) {
			mLoadMoreListView.addHeaderView(view);
		}
	}
	
	public void setCommentListener(CommentListener listener) {
		this.mCommentListener = listener;
	}

	/**
	 * Shared handler for the reply-bar views; each registration creates its own instance.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_layout:
			case R.id.write_comment_img:
				// Clears any reply target so the editor opens for a top-level comment with the
				// plain hint.
				mReplyCommentBean = null;
				openEditComment(true);
				break;
			case R.id.reply_layout:
				// A tap on the reply bar background closes the editor and saves the draft.
				openEditComment(false);
				break;
			case R.id.reply_send:
				sendReply();
				break;
			}
		}
	}

	private void initViews() {
		mReplyLayout = (ResizeRelativeLayout) mCommentRoot.findViewById(R.id.reply_layout);
		mReplyLayout.setOnClickListener(new MyOnClickListener());
		// On Meizu the reply child layout is pinned to the top, and openEditComment shows and
		// hides the bar itself. Other devices rely on openInput and closeInput callbacks from the
		// resizing layout.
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
		// The reply bar starts hidden; the host listener hears this only if it was set before
		// setLayout.
		setRelyLayoutVisible(false);

		mReplyEdit = (EditText) mCommentRoot.findViewById(R.id.reply_edit);
		mReplyInputNum = (TextView) mCommentRoot.findViewById(R.id.reply_input_num);

		initCommentEditListener();
		sendReplyBtn = (TextView) mCommentRoot.findViewById(R.id.reply_send);
		sendReplyBtn.setOnClickListener(new MyOnClickListener());

		mReplyLayout.setOnClickListener(new MyOnClickListener());
	}
	
	private void initListView() {
		mLoadMoreListView = (LoadMoreListView) mCommentRoot.findViewById(R.id.detail_list);
		if (mHeaderLayout != null) {
			mLoadMoreListView.addHeaderView(mHeaderLayout);
		}
		if (mDetailAdapter != null) {
			mDetailAdapter.setUserIconLoadListener(new DetailAdapter.UserIconLoadListener() {
				
				@Override
				public void loadUrl(UserBean userBean) {
				}
				
				@Override
				public void scanOtherUI(UserBean otherBean) {
					String otherid = otherBean.id;
					if (!TextUtils.isEmpty(otherid)) {
						UserHomeFragment.launch(mActivity, otherBean);
					} else {
						requestOtherUI(otherid);
					}
				}
				
				@Override
				public void load(ImageView avatarImg, CommentBean commentBean) {
					if (mCommentListener != null) {
						mCommentListener.onLoadUserAvatar(avatarImg, commentBean.user.avatar);
					}
				}
			});
		}
		mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// A list tag of the string "false" marks that no more pages exist. In that case
				// the no-more footer is shown and the loading state ends at once, without calling
				// the host.
				if (mLoadMoreListView.getTag() != null
						&& mLoadMoreListView.getTag().equals("false")) {
					mLoadMoreListView.showNoMore(true);
					mLoadMoreListView.onLoadMoreComplete();
				} else {
					if (mMoreListener != null) {
						mMoreListener.onLoadMore();
					}
				}

			}
		});

		mLoadMoreListView
				.setOnInternalScrollListener(new LoadMoreListView.OnInternalScrollListener() {

					@Override
					public void onInternalScollStateChanged(AbsListView view,
							int scrollState) {
						// Returning to idle also ends any pending load-more state on the list.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							mIsScrollIDLE = true;
							mLoadMoreListView.onLoadMoreComplete();
						} else {
							mIsScrollIDLE = false;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}

					@Override
					public void headView(boolean visible) {

					}

				});
		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the list position to an mCommentList index by removing header rows and
				// one more slot. Example: with 2 headers, a tap at position 3 gives index 0.
				position = position
						- mLoadMoreListView.getHeaderViewsCount() - 1;
				LogUtil.e(this, "onItemClick", "position = " + position
						+ ", header = "
						+ mLoadMoreListView.getHeaderViewsCount());
				// Taps on headers or past the end of the data are ignored.
				if (position < 0 || position >= mCommentList.size()) {
					return;
				}
				final CommentBean commentBean = mCommentList.get(position);
				if (commentBean != null) {
					CommentDialog.launch(mActivity, commentBean.uid,
							new CommentDialog.OnCommentItemClickListener() {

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
									// When the dialog switches the reply target to a different
									// comment, the old draft and text are cleared so they don't
									// carry over to the new reply.
									if (mReplyCommentBean != null
											&& mReplyCommentBean.id != commentBean.id) {
										mTempEdit = "";
										mReplyEdit.setText("");
									}
									commentReply(commentBean);
								}

								@Override
								public void onClickCommentReport() {
									commentReport(commentBean);
								}
							});
				}
			}
		});
	}

	/**
	 * Needs setLayout first; the adapter is attached only when both list and adapter exist.
	 */
	public void bindAdapter() {
		if (mLoadMoreListView != null && mDetailAdapter != null) {
			mLoadMoreListView.setAdapter(mDetailAdapter);
		}
	}

	/**
	 * With no user logged in, shows a toast, opens the login screen and returns false so the
	 * caller aborts.
	 */
	private boolean checkLogin() {
		if (FloatApplication.getInstance().getUser_2() == null) {
			ToastS.makeText(mActivity, R.string.login_please_login);
			UserOuterActivity.launchLogin(mActivity);
			return false;
		}
		return true;
	}

	private void requestOtherUI(String otherid) {
		// A modal spinner that cannot be cancelled by the user; both response paths dismiss it
		// before continuing.
		final CommonProgressDialog dialog = new CommonProgressDialog(mActivity,
				null, mActivity.getString(R.string.loading_wait));
		dialog.showTelraraProgress();
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// The user id is formatted into the profile URL, and the parsed UserBean opens the user
		// home screen.
		String url = String.format(Const.URL.User.SCAN_OTHER, otherid);
		LogUtil.e(this, "requestOtherUI", "url = " + url);
		FloatApplication.getInstance().getHttpClient()
				.get(mActivity, url, new JsonHttpResponseHandler<UserBean>() {
					@Override
					protected UserBean parseResponse(String responseBody) throws Throwable {
						return UserBean.readString(responseBody);
					}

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
				});
	}

	public void setHotListNum(int hotCommentNum) {
		mHotCommentNum = hotCommentNum;
	}

	/**
	 * Keeps the caller's list object, so later inserts by the send paths change that same list.
	 */
	public void setCommentList(ArrayList<CommentBean> commentList) {
		mCommentList = commentList;
	}

	public int getSendCommentCount() {
		return mSendCommentCount;
	}

	/**
	 * Requires login. On a zero response code it raises the local up count and redraws the list,
	 * without fetching the comment again.
	 */
	private void commentUp(final CommentBean commentBean) {
		if (checkLogin()) {
			String url = String.format(Const.URL.COMMENT_UP, commentBean.id);
			FloatApplication.getInstance().getHttpClient()
					.post(mActivity, url, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								HttpCodeBean httpCodeBean = HttpCodeBean
										.getCodeBean(content);
								// A nonzero code shows the server's message; a JSONException from
								// parsing is only printed.
								if (httpCodeBean.code == 0) {
									JSONObject object = new JSONObject(content);
									int score = object.optInt("score", 0);
									int rank = object.optInt("rank", 0);
									commentBean.up ++;
									mDetailAdapter.notifyDataSetChanged();
									IxdetroAnalysis.event("comment_up", "diy_works", mWallpaperId);
								} else {
									ToastS.makeText(mActivity,
											httpCodeBean.msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error) {
							super.onFailure(statusCode, error);
							ToastS.makeText(mActivity,
									R.string.comment_up_failed);
						}
					});
		}
	}

	/**
	 * Posts a down-vote. On a zero response code it shows the score toast with score and rank from
	 * the response, then raises the local down count.
	 */
	private void commentDown(final CommentBean commentBean) {
		String url = String.format(Const.URL.COMMENT_DOWN, commentBean.id);
		FloatApplication.getInstance().getHttpClient()
				.post(mActivity, url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							HttpCodeBean httpCodeBean = HttpCodeBean
									.getCodeBean(content);
							if (httpCodeBean.code == 0) {
								JSONObject object = new JSONObject(content);
								int score = object.optInt("score", 0);
								int rank = object.optInt("rank", 0);
								ScoreToast.show(mActivity,
										mActivity
												.getString(R.string.comment_up_successed),
										score, rank);
								
								commentBean.down ++;
								mDetailAdapter.notifyDataSetChanged();
							} else {
								ToastS.makeText(mActivity, httpCodeBean.msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						super.onFailure(statusCode, error);
						ToastS.makeText(mActivity,
								R.string.comment_down_failed);
					}
				});
	}

	private void commentReply(final CommentBean commentBean) {
		mReplyCommentBean = commentBean;
		openEditComment(true);
	}
	
	public void setReplyBeanNull() {
		mReplyCommentBean = null;
	}

	/**
	 * Requires login; the report dialog supplies a reason value that is sent as the "reason" post
	 * parameter.
	 */
	private void commentReport(final CommentBean commentBean) {
		if (checkLogin()) {
			CommentReportDialog.launch(mActivity,
					new CommentReportDialog.ReportListener() {
						@Override
						public void onClickReason(final int value) {
							String url = String.format(Const.URL.COMMENT_REPORT,
									commentBean.id);
							RequestParams params = new RequestParams();
							params.put("reason", String.valueOf(value));
							FloatApplication
									.getInstance()
									.getHttpClient()
									.post(mActivity, url, params,
											new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(
														int statusCode,
														String content) {
													super.onSuccess(statusCode,
															content);
													try {
														HttpCodeBean httpCodeBean = HttpCodeBean
																.getCodeBean(content);
														if (httpCodeBean.code == 0) {
															ToastS.makeText(
																	mActivity,
																	"举报成功");
														} else {
															ToastS.makeText(
																	mActivity,
																	httpCodeBean.msg);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(
														int statusCode,
														Throwable error) {
													super.onFailure(
															statusCode, error);
													ToastS.makeText(mActivity,
															"举报失败");
												}
											});
						}
					});
		}
	}

	private void sendReply() {
		// A second tap while a post is in flight only shows the submitting toast.
		if (!isSendable) {
			ToastS.makeText(mActivity, R.string.comment_submiting);
			return;
		}
		isSendable = false;
		if (checkLogin()) {
			// Closes the editor and saves the draft before the text is read for sending.
			openEditComment(false);
			if (mReplyEdit != null) {
				String commentContent = mReplyEdit.getText().toString().trim();
				// Length is checked after trimming. For example, 71 characters are refused and the
				// guard is reset so the user can edit and retry.
				if (commentContent.length() > MaxInputSize) {
					ToastS.makeText(mActivity,
							R.string.comment_outof_max_length);
					isSendable = true;
					return;
				}

				ToastS.makeText(mActivity, R.string.comment_submiting);
				String url = String.format(Const.URL.COMMENT_POST, mWallpaperId);
				RequestParams params = new RequestParams();
				params.put("content", commentContent);
				if (mReplyCommentBean != null) {
					// The reply parameter links the new comment to the target chosen through the
					// item dialog.
					params.put("reply", mReplyCommentBean.id);
				}
				FloatApplication
						.getInstance()
						.getHttpClient()
						.post(mActivity, url, params,
								new JsonHttpResponseHandler<List<CommentBean>>() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String rawResponse,
											List<CommentBean> response) {
										LogUtil.e(this,
												"onSuccess",
												"statusCode=" + statusCode
														+ ", rawResponse="
														+ rawResponse);
										// Marks the draft as consumed so closing the editor
										// doesn't save sent text, and readEditText won't restore
										// it.
										isNeedSave = false;

										mTempEdit = "";

										try {
											HttpCodeBean httpCodeBean = HttpCodeBean
													.getCodeBean(rawResponse);
											// A nonzero code only shows the server message; a
											// non-empty parsed list is still inserted below.
											if (httpCodeBean.code == 0) {
												JSONObject object = new JSONObject(
														rawResponse);
												int score = object.optInt(
														"score", 0);
												int rank = object.optInt("rank",
														0);
												ScoreToast.show(
														mActivity,
														mActivity
																.getString(R.string.comment_successed),
														score, rank);
												MobclickAgent.onEvent(mActivity,
														"comment",
														"diyworks" + "  id="
																+ mWallpaperId);
												IxdetroAnalysis.event("comment","diy_works", mWallpaperId);
											} else {
												ToastS.makeText(mActivity,
														httpCodeBean.msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

										if (response != null
												&& !response.isEmpty()) {
											CommentBean commentBean = response
													.get(0);

											// The new comment goes right after the hot comments:
											// with 3 hot comments it lands at index 3 and the old
											// index-3 item moves to 4. When hot comments exist,
											// the new one takes type 1 and the item it displaces
											// takes type 0. If nothing follows the hot comments,
											// no item is displaced.
											if (mHotCommentNum != 0) {
												commentBean.type = 1;
												if (mHotCommentNum < mCommentList.size()) {
													mCommentList
															.get(mHotCommentNum).type = 0;
												}
											}
											// Insertion at mHotCommentNum also works with no hot
											// comments, placing the comment at index 0; the
											// adapter is then told the exact position.
											mCommentList.add(mHotCommentNum,
													commentBean);
											mDetailAdapter.refresh(
													mHotCommentNum, commentBean);
											mSendCommentCount++;
										}

										isSendable = true;
										if (mCommentListener != null) {
											mCommentListener.onSendFinish();
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, Throwable e,
											String rawData,
											List<CommentBean> errorResponse) {
										// Shows the server's message when the error body parses,
										// and a generic failure text otherwise; the guard is reset
										// either way.
										try {
											HttpCodeBean httpCodeBean = HttpCodeBean
													.getCodeBean(rawData);
											ToastS.makeText(mActivity,
													httpCodeBean.msg);
										} catch (JSONException e1) {
											ToastS.makeText(mActivity,
													R.string.comment_failed);
											e1.printStackTrace();
										}
										isSendable = true;
										if (mCommentListener != null) {
											mCommentListener.onSendFinish();
										}
									}

									@Override
									protected List<CommentBean> parseResponse(
											String responseBody)
											throws Throwable {
										return CommentBean
												.parseStringList(responseBody);
									}
								});
			}
		} else {
			isSendable = true;
		}
	}

	/**
	 * Same send flow as sendReply but with no in-flight check and no editor close beforehand. Here
	 * onSendFinish fires before the response is processed.
	 */
	public void sendReplyFromBottom() {
		isSendable = false;
		if (checkLogin()) {
			if (mReplyEdit != null) {
				String commentContent = mReplyEdit.getText().toString().trim();
				if (commentContent.length() > MaxInputSize) {
					ToastS.makeText(mActivity,
							R.string.comment_outof_max_length);
					isSendable = true;
					return;
				}

				ToastS.makeText(mActivity, R.string.comment_submiting);
				String url = String.format(Const.URL.COMMENT_POST, mWallpaperId);
				RequestParams params = new RequestParams();
				params.put("content", commentContent);
				if (mReplyCommentBean != null) {
					params.put("reply", mReplyCommentBean.id);
				}
				FloatApplication
						.getInstance()
						.getHttpClient()
						.post(mActivity, url, params,
								new JsonHttpResponseHandler<List<CommentBean>>() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String rawResponse,
											List<CommentBean> response) {
										if (mCommentListener != null) {
											mCommentListener.onSendFinish();
										}
										LogUtil.e(this,
												"onSuccess",
												"statusCode=" + statusCode
														+ ", rawResponse="
														+ rawResponse);
										isNeedSave = false;

										mTempEdit = "";

										try {
											HttpCodeBean httpCodeBean = HttpCodeBean
													.getCodeBean(rawResponse);
											if (httpCodeBean.code == 0) {
												ToastS.makeText(mActivity,
														R.string.comment_successed);
												// The fragment tag picks which analytics label is
												// recorded; any other tag records none.
												String tag = mFragment
														.getMyTag();
												if (tag.equals("DetailFragmentPager")) {
													IxdetroAnalysis.event("comment","detail", mWallpaperId);
													MobclickAgent.onEvent(mActivity,
															"comment","detial"+ "  id="
																	+ mWallpaperId);
												} else if (tag.equals("DiyLwpDetailPager")) {
													IxdetroAnalysis.event("comment","diy", mWallpaperId);
													MobclickAgent.onEvent(mActivity,
															"comment","diy"+ "  id="
																	+ mWallpaperId);
												}
											} else {
												ToastS.makeText(mActivity,
														httpCodeBean.msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

										if (response != null
												&& !response.isEmpty()) {
											CommentBean commentBean = response
													.get(0);

											// Same hot-comment insertion rule as sendReply: the
											// new comment gets type 1 and the comment it pushes
											// down gets type 0.
											if (mHotCommentNum != 0) {
												commentBean.type = 1;
												if (mHotCommentNum < mCommentList.size()) {
													mCommentList
															.get(mHotCommentNum).type = 0;
												}
											}

											mCommentList.add(mHotCommentNum,
													commentBean);
											mDetailAdapter.refresh(
													mHotCommentNum, commentBean);
											mSendCommentCount++;
										}

										isSendable = true;
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, Throwable e,
											String rawData,
											List<CommentBean> errorResponse) {
										if (mCommentListener != null) {
											mCommentListener.onSendFinish();
										}
										try {
											HttpCodeBean httpCodeBean = HttpCodeBean
													.getCodeBean(rawData);
											ToastS.makeText(mActivity,
													httpCodeBean.msg);
										} catch (JSONException e1) {
											ToastS.makeText(mActivity,
													R.string.comment_failed);
											e1.printStackTrace();
										}

										isSendable = true;
									}

									@Override
									protected List<CommentBean> parseResponse(
											String responseBody)
											throws Throwable {
										return CommentBean
												.parseStringList(responseBody);
									}
								});
			}
		} else {
			isSendable = true;
		}
	}

	/**
	 * 评论输入框
	 */
	private void initCommentEditListener() {
		// The send button is disabled and drawn in the dimmer green whenever the box is empty.
		mReplyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.e(this, "onTextChanged", "s = " + s);
				if (TextUtils.isEmpty(s)) {
					sendReplyBtn.setTextColor(mActivity.getResources()
							.getColor(R.color.text_green_two));
					sendReplyBtn.setEnabled(false);
				} else {
					sendReplyBtn.setTextColor(mActivity.getResources()
							.getColor(R.color.text_green_one));
					sendReplyBtn.setEnabled(true);
				}

				// A change that inserts nothing counts as one deletion; the estimate is clamped at
				// zero.
				if (count == 0) {
					mCurrentInputSize--;
				} else {
					mCurrentInputSize += count;
				}
				if (mCurrentInputSize < 0) {
					mCurrentInputSize = 0;
				}
				// 显示输入框字数
				showInputNum(mCurrentInputSize, MaxInputSize);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Replaces the running estimate with the real length, so the counter shown at the
				// end of each edit is exact.
				mCurrentInputSize = mReplyEdit.getText().length();
				// 显示输入框字数
				showInputNum(mCurrentInputSize, MaxInputSize);
			}
		});
	}

	/**
	 * 显示输入框字数
	 * 
	 * @param currentInputSize
	 *            当前输入字数
	 * @param maxInputSize
	 *            最大输入字数
	 */
	public void showInputNum(int currentInputSize, int maxInputSize) {
		// The counter turns the current count red once it is within 10 of the limit. Example: 65
		// of 70 gives a red "65" and a grey "/70", while 40 of 70 is all grey.
		int inputNum = maxInputSize - currentInputSize;
		if (inputNum > maxInputSize)
			inputNum = maxInputSize;
		if (inputNum <= maxInputSize) {
			if (currentInputSize >= maxInputSize - 10) {
				String inputNumString = "<font color=\"#FF0000\">"
						+ currentInputSize
						+ "</font><font color=\"#e7e7e7\">/" + maxInputSize
						+ "</font>";
				mReplyInputNum.setText(Html.fromHtml(inputNumString));
			} else {
				String inputNumString = "<font color=\"#e7e7e7\">"
						+ currentInputSize + "/" + maxInputSize + "</font>";
				mReplyInputNum.setText(Html.fromHtml(inputNumString));
			}
		} else {
			mReplyInputNum.setText("");
		}
	}

	/**
	 * The host hears the change before the bar's visibility flips.
	 */
	private void setRelyLayoutVisible(boolean visible) {
		if (mCommentListener != null) {
			mCommentListener.onKeybordVisible(visible);
		}
		if (visible) {
			mReplyLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the bar's layout space, unlike GONE.
			mReplyLayout.setVisibility(View.INVISIBLE);
		}
		mCommentRoot.invalidate();
	}

	/**
	 * Called by the resizing layout when the keyboard appears; registered only on non-Meizu
	 * devices.
	 */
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
	 * Also stores the trimmed text in mTempEdit, so the next readEditText restores it into the
	 * box.
	 */
	public String getCommentContent() {
		String commentListEditString;
		if (mReplyEdit == null) {
			return "";
		} else {
			commentListEditString = mReplyEdit.getText().toString().trim();
			mTempEdit = commentListEditString;
			if (TextUtils.isEmpty(commentListEditString)) {
				return "";
			} else {
				return commentListEditString;
			}
		}
	}

	/** 触发输入法 */
	private void openInputMethod() {
		// Toggles rather than shows, so the same call opens or closes the keyboard depending on
		// its current state. It needs the fragment's view to exist for the window token.
		LogUtil.e(this, "openInputMethod");

		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(AwpHomeActivity.INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(mFragment.getView().getWindowToken(), 0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * @param open
	 *            true 打开评论输入, false 关闭并保存输入
	 */
	public void openEditComment(boolean open) {
		// Opening clears the box and sets the hint before readEditText, so a saved draft replaces
		// the empty text. Closing saves the draft. Both do nothing without a login.
		if (checkLogin()) {
			if (open) {
				mReplyEdit.setFocusable(true);
				mReplyEdit.requestFocus(); // 获取焦点 光标出现
				mReplyEdit.setText("");
				if (mReplyCommentBean != null) {
					mReplyEdit.setHint("@" + mReplyCommentBean.user.name);
				} else {
					mReplyEdit.setHint("我要评论...");
				}

				openInputMethod();
				readEditText();
				if (VersionUtil.isMeizu(mActivity)) {
					setRelyLayoutVisible(true);
				}
			} else {
				openInputMethod();
				saveEditText();

				if (VersionUtil.isMeizu(mActivity)) {
					setRelyLayoutVisible(false);
				}
			}
		}
	}

	/**
	 * Captures the text only once per open, because readEditText re-arms isNeedSave and a
	 * successful send clears it.
	 */
	private void saveEditText() {
		LogUtil.e(this, "saveEditText", "isNeedSave = " + isNeedSave);
		if (isNeedSave) {
			mTempEdit = mReplyEdit.getText().toString().trim();
			isNeedSave = false;
		}
	}

	/**
	 * Restores the draft with the cursor at its end, then drops the copy so it is restored only
	 * once.
	 */
	private void readEditText() {
		LogUtil.e(this, "readEditText", "isNeedSave = " + isNeedSave
				+ ", mTempEdit = " + mTempEdit);
		if (!TextUtils.isEmpty(mTempEdit)) {
			mReplyEdit.setText(mTempEdit);
			mReplyEdit.setSelection(mReplyEdit.length());
			mTempEdit = "";
		}
		isNeedSave = true;
	}

}
