/*
 * Runs the login screen, which offers email/password login and QQ, Sina Weibo and WeChat sign-in,
 * with every path ending in one POST handler. Clicks pass through onClick, which resets the retry
 * budget and, except for the forgot-password link, requires FloatApplication.hasAcceptUser before
 * starting a flow. Email login checks the fields, saves the email and posts to the login URL,
 * while each social flow gets RequestParams from its auth listener and posts to the social login
 * URL. On success the user is stored globally, the outer screen is dismissed, the uid file is
 * written and system messages are fetched to set unread flags. mLoginDialog is shared between
 * flows, and a global layout listener feeds mHandler to change the padding when the soft keyboard
 * opens.
 */
package com.telrara.livewallpaper.user;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.web.WebActivity;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.SysMsgBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.task.user.UpdateUserTask;
import com.telrara.livewallpaper.utils.AnimUtil;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VerifyUtil;
import com.telrara.livewallpaper.wxapi.WXLoginUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * The host must be a UserOuterActivity, because onCreate casts getActivity() to it and the QQ and
 * Weibo flows use its Tencent and Weibo API objects.
 */
public class UserLoginFragment extends AwpFragment implements
		View.OnClickListener {
	private static final String TAG = "UserLoginFragment";
	
	/**
	 * Only chooses the analytics label after a successful login, and it is passed unchanged into
	 * retries.
	 */
	public enum LoginType{Ixdetro, QQ, Weibo, Weixin}
	
	private UserOuterActivity mActivity;
	
	/**
	 * Set through newInstance or setListener and may be null, so every use is null-checked.
	 */
	private UserOutListener mUserOutListener;
	/**
	 * Retries left for server code 1. onClick resets it to RetryTimes and each retry decrements
	 * it, so with 2 one attempt sends at most three requests.
	 */
	private int loginRetryTimes = 2;
	private static final int RetryTimes = 2;
	private Button mLoginBtn;
	private AutoCompleteTextView mEmailEt;
	private EditText mPwdEt;
	private CheckBox mCheckBox;
	private TextView mForgetPwdTv;
	private TextView mRegisterInTv;
	private AutoTextViewAdapter adapter;
	private ImageView mSinaIv, mQQIv, mWeiXinIv;
	private UserSinaWeiboAuthListener userSinaWeiboAuthListener;
	/**
	 * Kept in a field so getQQAuthListener can return it, and it stays null until loginQQ first
	 * runs.
	 */
	private UserQQAuthListener mQQAuthListener;

	public UserQQAuthListener getQQAuthListener() {
		return mQQAuthListener;
	}

	public static UserLoginFragment newInstance(UserOutListener listener) {
		UserLoginFragment f = new UserLoginFragment();
		f.setListener(listener);
		return f;
	}

	public void setListener(UserOutListener listener) {
		this.mUserOutListener = listener;
	}

	/**
	 * Checks run in order: empty email, illegal email, empty password, password length. The first
	 * failure shakes that field, opens the keyboard on it and returns without sending anything.
	 */
	private void loginIxdetro() {
		String email = mEmailEt.getText().toString();
		String pwd = mPwdEt.getText().toString();

		if (VerifyUtil.vEmail_isNull(email)) {
			ToastS.makeText(mActivity, R.string.user_empty_email);
			AnimUtil.errorShake(mActivity, mEmailEt);
			CommonUtil.showImm(mActivity, mEmailEt);
			return;
		}
		if (VerifyUtil.vEmail_isIllLegal(email)) {
			ToastS.makeText(mActivity, R.string.user_email_illegal);
			AnimUtil.errorShake(mActivity, mEmailEt);
			CommonUtil.showImm(mActivity, mEmailEt);
			return;
		}
		if (VerifyUtil.vPwd_isNull(pwd)) {
			ToastS.makeText(mActivity, R.string.user_empty_pwd_notice);
			AnimUtil.errorShake(mActivity, mPwdEt);
			CommonUtil.showImm(mActivity, mPwdEt);
			return;
		}
		if (VerifyUtil.vPwd_LenIllegal(pwd)) {
			ToastS.makeText(mActivity, R.string.user_length_pwd_notice);			
			AnimUtil.errorShake(mActivity, mPwdEt);
			CommonUtil.showImm(mActivity, mPwdEt);
			return;
		}

		login(email, pwd);
	}

	/**
	 * QQ flow: the auth listener is built first because the Tencent login call takes it, and
	 * fetched user info goes to SOCIAL_LOGIN tagged QQ. No dialog is opened here, so login()
	 * creates its own.
	 */
	private void loginQQ() {
		mQQAuthListener = new UserQQAuthListener(mActivity, mActivity
				.getTencent().getQQToken(), new UserQQAuthListener.AuthListener() {

			@Override
			public void onFailed() {
				LogUtil.e(this, "onFailed");
				ToastS.makeText(mActivity, R.string.user_login_failed);
			}
			
			@Override
			public void onCancel() {
				LogUtil.e(this, "onCancel");
				ToastS.makeText(mActivity, R.string.cancel);
			}

			@Override
			public void getUserInfoSuccessed(RequestParams params) {
				LogUtil.e(this, "getUserInfoSuccessed", "params = " + params);
				login(Const.URL.User.SOCIAL_LOGIN, params, LoginType.QQ);	
			}

			@Override
			public void getUserInfoFailed() {
				LogUtil.e(this, "getUserInfoFailed");
				ToastS.makeText(mActivity, R.string.user_login_get_userinfo_error);
			}
		});
		
		// The scope is one comma-separated permission string passed as is to the Tencent login.
		mActivity.getTencent().login(
				mActivity,
				"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
						+ "upload_photo,add_share,add_topic,list_album,upload_pic,add_album,"
						+ "set_user_face,get_vip_info,get_vip_rich_info," +
						"get_intimate_friends_weibo,match_nick_tips_weibo",
				mQQAuthListener);
	}
	
	/**
	 * Weibo flow: preGetUserInfo creates the shared mLoginDialog, which login() then reuses by
	 * changing its message if it is still showing. On success the request is skipped when the
	 * activity is finishing.
	 */
	private void loginSinaWeibo() {
		userSinaWeiboAuthListener = new UserSinaWeiboAuthListener(mActivity, new UserSinaWeiboAuthListener.AuthListener() {
			@Override
			public void onFailed() {
				ToastUtil.showToast(getContext(), R.string.user_login_oauth_failed);
			}
			@Override
			public void onCancel() {
				ToastUtil.showToast(getContext(), R.string.cancel);
			}
			public void preGetUserInfo(){
				mLoginDialog = new CommonProgressDialog(mActivity, null, getString(R.string.user_login_get_userinfo_ing));
				mLoginDialog.showTelraraProgress();
				mLoginDialog.setIndeterminate(true);
				mLoginDialog.setCancelable(true);
				mLoginDialog.setCanceledOnTouchOutside(false);
			}
			@Override
			public void getUserInfoSuccessed(RequestParams params) {
				if (!loginIsFinishing()) {					
					login(Const.URL.User.SOCIAL_LOGIN, params, LoginType.Weibo);
				}
			}
			@Override
			public void getUserInfoFailed() {
				ToastUtil.showToast(getContext(), R.string.user_login_get_userinfo_error);
			}
			@Override
			public void getUserInfoFinish() {
			}
		});
		mActivity.getWeiboApi().authorize(getActivity(), userSinaWeiboAuthListener);
	}
	/**
	 * 判断登录activity是否finishing
	 */
	private boolean loginIsFinishing() {
		// Casts the context to Activity. When that activity is finishing it shows a retry toast
		// and returns true so the caller drops the request.
		Activity activity = (Activity) getContext();
		if (activity.isFinishing()) {
			ToastUtil.showToast(getContext(), R.string.login_failed_try_again);
			return true;
		}
		return false;
			
	}
	/**
	 * WeChat flow has two stages: authorization returns a code, then getAccessToken exchanges it
	 * for RequestParams, which are posted to SOCIAL_LOGIN tagged Weixin.
	 */
	private void loginWX(){
		WXLoginUtil.loginWX(mActivity, new WXLoginUtil.WXLoginAuthorizationListener() {
			
			@Override
			public void success(SendAuth.Resp response) {
				// A null response or an empty code is handled like a failed authorization.
				if(response==null || TextUtils.isEmpty(response.code)) {
					ToastS.makeText(mActivity, R.string.user_login_oauth_failed);
					return;
				}
				
				// Stops before building the dialog below, which needs a live activity.
				if (mActivity == null ||mActivity.isFinishing()) {
					return;
				}
				
				mLoginDialog = new CommonProgressDialog(mActivity, null, FloatApplication.getInstance()
						.getString(R.string.user_login_get_userinfo_ing));
				
				mLoginDialog.showTelraraProgress();
				mLoginDialog.setIndeterminate(true);
				mLoginDialog.setCancelable(true);
				mLoginDialog.setCanceledOnTouchOutside(false);
				
				WXLoginUtil.getAccessToken(mActivity, response.code, new WXLoginUtil.WXGetUserInfoListener() {
					
					@Override
					public void onSuccess(RequestParams params) {
						login(Const.URL.User.SOCIAL_LOGIN, params, LoginType.Weixin);						
					}
					
					@Override
					public void onFailure(int code) {
						// login() never runs on this branch, so the dialog opened above has to be
						// closed here.
						if (mLoginDialog != null && mLoginDialog.isShowing()){
							mLoginDialog.dismiss();
						}
						ToastS.makeText(mActivity, R.string.user_login_get_userinfo_error);
					}
				});
				
			}
			
			@Override
			public void denied(SendAuth.Resp response) {
				ToastS.makeText(mActivity, R.string.user_login_oauth_failed);
			}
			
			@Override
			public void cancel(SendAuth.Resp response) {
				ToastS.makeText(mActivity, R.string.cancel);
			}
		});
		
	}

	private void login(final String email, final String pwd) {
		// Saved before the request, so initView prefills this email next time even if the login
		// fails.
		PrefManager.getInstance().setStringToPrefs(mActivity, "key_save_mail", email);
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("passwd", pwd);
		login(Const.URL.User.LOGIN, params, LoginType.Ixdetro);
	}
	
	/**
	 * Shared request for all login types. If the fragment is detached it returns without doing
	 * anything.
	 */
	private  void login(String loginUrl, RequestParams params, final LoginType type){		
		LogUtil.e(this, "login", "-----");
		if (getActivity() == null) {
			return;
		}
		
		// A dialog already showing, from a social flow or from an earlier attempt during a retry,
		// only gets its message changed, so one dialog covers every stage. Otherwise a new one is
		// created.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.setMessage(R.string.user_login_ing);
		} else {
			mLoginDialog = new CommonProgressDialog(mActivity, null, getString(R.string.user_login_ing));
			mLoginDialog.showTelraraProgress();
			mLoginDialog.setIndeterminate(true);
			mLoginDialog.setCancelable(true);
			mLoginDialog.setCanceledOnTouchOutside(false);
		}
		
		// Final copies let the anonymous handler retry with the same URL and parameters.
		final String url = loginUrl;
		final RequestParams fparams = params;
		LogUtil.i(TAG, "login url == " + loginUrl);
		FloatApplication.getInstance().getHttpClient()
		.post(getActivity(), loginUrl, params, new JsonHttpResponseHandler<UserBean>() {
			
			@Override
			protected UserBean parseResponse(String response) throws Throwable {
				LogUtil.e(mActivity, "login ret: ", response);
				return UserBean.readString(response);
			}
			
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, final UserBean bean) {
				LogUtil.e("login", "onSuccess", "rawResponse=" + rawResponse);
				LogUtil.e(TAG, "login", " -----111 onSuccess" +
						"" +bean.name+bean.email+bean.gender+bean.avatar);
				// Runs before requestSysMsg, which reads the user id from
				// FloatApplication.getInstance().getUser_2().
				UpdateUserTask.setGlobalUser(mActivity, headers, bean, url, fparams);
				
				if (mUserOutListener != null) {
					mUserOutListener.dismiss();
				}
				
				CommonUtil.hideImm(mActivity, 
						mActivity.getCurrentFocus());
				requestSysMsg();
				// Clears the user_exited flag.
				PrefManager.getInstance().setBooleanToPrefs(mActivity, "user_exited", false);
				LogUtil.i(mActivity, "login", rawResponse);
				LogUtil.i(mActivity, "rawResponse = " + rawResponse);
				
				// LoginType decides the analytics label. Any type not listed, including Ixdetro, is
				// reported as "ixdetro".
				if(type == LoginType.Weixin) {
					IxdetroAnalysis.event("login_in", "wx", TAG, bean.id);
				} else if (type == LoginType.Weibo) {
					IxdetroAnalysis.event("login_in", "sina", TAG, bean.id);
				} else if (type == LoginType.QQ) {
					IxdetroAnalysis.event("login_in", "qq", TAG, bean.id);
				} else {
					IxdetroAnalysis.event("login_in", "ixdetro", TAG, bean.id);
				}
				
				// A non-empty server message is shown instead of the default success toast, and
				// the uid file is written in both cases. If parsing throws, only the default toast
				// appears and no uid file is written. The finally block dismisses the dialog in
				// all three cases.
				try {
					HttpCodeBean codeBean = HttpCodeBean.getCodeBean(rawResponse);
					if (TextUtils.isEmpty(codeBean.msg)) {
						ToastS.makeText(mActivity, R.string.login_success);
						FileUtil.serializableToFile(Const.DIR.UID_DATA_PATH, bean.id);
					} else {
						ToastS.makeText(mActivity, codeBean.msg);
						FileUtil.serializableToFile(Const.DIR.UID_DATA_PATH, bean.id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastS.makeText(mActivity, R.string.login_success);
				} finally {
					if (mLoginDialog != null && mLoginDialog.isShowing()){
						mLoginDialog.dismiss();
					}
				}
			}
			
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, String rawData, UserBean response) {
				LogUtil.e(this, "login", "onFailure");
				try {
					LogUtil.e(this, "login", "onFailure rawData: " + rawData);
					// If rawData is not JSON, the JSONException branch shows the generic failure
					// toast.
					HttpCodeBean codeBean = HttpCodeBean.getCodeBean(rawData);
					// code 1 is retried a limited number of times
					if (codeBean.code==1 && loginRetryTimes>0) {
						// For example, with a budget of 2, three code-1 failures cause two
						// retries, and the third failure shows msg plus code. A retry returns
						// before the dismiss below, so the dialog stays up across attempts.
						loginRetryTimes--;
						login(url, fparams, type);
						return;
					}
					ToastS.makeText(mActivity, codeBean.msg + " error code: " + codeBean.code);
				} catch (JSONException e1) {
					ToastS.makeText(mActivity, R.string.user_login_failed);
					e1.printStackTrace();
				}
				if (mLoginDialog != null && mLoginDialog.isShowing()){
					mLoginDialog.dismiss();
				}
				LogUtil.e(mActivity, "login", e.getMessage());
				
			}
		});
		
	
	}

	/**
	 * Fetches the first page of system messages for the logged-in user, with arguments 0 and 1 in
	 * the URL format, and compares the newest id with the stored one.
	 */
	private void requestSysMsg() {
		String url = String.format(Const.URL.MSG_SYS_GET, 
				FloatApplication.getInstance().getUser_2().id, 0, 1);
		FloatApplication.getInstance().getHttpClient()
			.get(mActivity, url, new JsonHttpResponseHandler<List<SysMsgBean>>() {
				@Override
				protected List<SysMsgBean> parseResponse(String content)
						throws Throwable {
					return SysMsgBean.parse(content);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawResponse, List<SysMsgBean> response) {
					
					// An empty list leaves every tip flag unchanged.
					if (response.isEmpty()) {
						return;
					}
					
					
					SysMsgBean bean = response.get(0);
					
					String newestId = bean.id;
					String localId = PrefManager.getInstance()
							.getStringFromPrefs(mActivity, "tip_push_msg_sys_newest", "");
					
					// If the stored id is present and equals the newest id, only tip_push_msg_sys
					// is cleared and tip_push_msg is left alone. If nothing is stored or the ids
					// differ, both flags are set to true.
					if (!TextUtils.isEmpty(localId) && newestId.equals(localId)) {
						PrefManager.getInstance()
							.setBooleanToPrefs(mActivity, "tip_push_msg_sys", false);
					} else {
						PrefManager.getInstance()
							.setBooleanToPrefs(mActivity, "tip_push_msg_sys", true);
						PrefManager.getInstance()
							.setBooleanToPrefs(mActivity, "tip_push_msg", true);
					}
					
				}

				// Failures are ignored, so the tip flags keep their previous values.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable e, String rawData,
						List<SysMsgBean> errorResponse) {
					
				}
			});
		
		
	}

	/**
	 * Shared by all login flows, so it is checked for isShowing before any dismiss or reuse.
	 */
	private CommonProgressDialog mLoginDialog;
	private static final int KEYBOARD_SHOW = 0x10;
	private static final int KEYBOARD_HIDE = 0x20;
	private RelativeLayout mRoot;
	/**
	 * KEYBOARD_SHOW adds a top padding of 90 pixels to mRoot and calls controlText(false).
	 * KEYBOARD_HIDE removes the padding and calls controlText(true). The two message codes only
	 * need to differ.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			switch (what) {
				case KEYBOARD_SHOW:
					LogUtil.d(TAG, "KEYBOARD_SHOW", "KEYBOARD_SHOW mRootBottom=" + mRoot.getBottom());
					mRoot.setPadding(0, 90, 0, 0);
					if(mUserOutListener!=null){
						mUserOutListener.controlText(false);
					}
					break;
				case KEYBOARD_HIDE:
					
					LogUtil.d(TAG, "KEYBOARD_HIDE", "KEYBOARD_HIDE");
					
					mRoot.setPadding(0, 0, 0, 0);
					if(mUserOutListener!=null){
						mUserOutListener.controlText(true);
					}
					break;

			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other activity type would throw ClassCastException here.
		mActivity = (UserOuterActivity) getActivity();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.user_login, container, false);
		initView(v);
		return v;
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

	private void initView(View v) {
		mLoginBtn = (Button) v.findViewById(R.id.user_login_btn);
		mLoginBtn.setOnClickListener(this);
		mCheckBox = (CheckBox) v.findViewById(R.id.cb_user);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The value is stored in a static field that onClick checks, so it lasts beyond
				// this fragment instance for the life of the process.
				FloatApplication.hasAcceptUser = isChecked;
			}
		});
		mRoot =  (RelativeLayout) v.findViewById(R.id.root_view);
		mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// a large gap between root view and layout height means the soft keyboard is open
						int offset = mRoot.getRootView().getHeight() - mRoot.getHeight();
						LogUtil.e(this, "-------onGlobalLayout", "offset = " + offset);
						// For example, a root view 1920 high with mRoot 1100 gives an offset of
						// 820, which is over 300, so SHOW is sent. With the keyboard closed the
						// offset is near zero, so HIDE is sent. A message goes out on every layout
						// pass, even when nothing changed.
						if (offset > 300) {
							mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
						}
					}
				});


		mSinaIv = (ImageView) v.findViewById(R.id.user_login_sina);
		mSinaIv.setOnClickListener(this);
		mQQIv = (ImageView) v.findViewById(R.id.user_login_qq);
		mQQIv.setOnClickListener(this);
		mWeiXinIv = (ImageView) v.findViewById(R.id.user_login_weixin);
		mWeiXinIv.setOnClickListener(this);
		mForgetPwdTv = (TextView) v.findViewById(R.id.user_login_forget_pwd_tv);
		mForgetPwdTv.setOnClickListener(this);
		mRegisterInTv = (TextView)v.findViewById(R.id.user_login_register_tv);
		TextView login_agreement = (TextView) v.findViewById(R.id.login_accept_protocol_tv);
		// setFlags replaces all existing paint flags with underline alone.
		login_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://s.vendor.example/web_html/livewp_service_protocol.html";
				WebActivity.launch(v.getContext(), url, false);
			}
		});
		mRegisterInTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mRegisterInTv.setOnClickListener(this);
		mEmailEt = (AutoCompleteTextView) v.findViewById(R.id.user_login_mail_et);
		adapter = new AutoTextViewAdapter(mActivity);
		mEmailEt.setAdapter(adapter);
		// Suggestions start appearing after the first typed character.
		mEmailEt.setThreshold(1);
		mEmailEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// The list is cleared first so suggestions from earlier text don't pile up, then
				// it is rebuilt from the current text.
				adapter.mList.clear();
				CommonUtil.autoAddEmails(adapter.mList, content);
				adapter.notifyDataSetChanged();
			}
		});

		// Reads the email saved by login(email, pwd). The watcher is already attached, so setText
		// also fills the suggestion list.
		String email = PrefManager.getInstance().getStringFromPrefs(
				mActivity, "key_save_mail", "");
		if (!TextUtils.isEmpty(email)) {
			mEmailEt.setText(email);
		}
		mPwdEt = (EditText) v.findViewById(R.id.user_login_pwd_et);

	}

	@Override
	public void onClick(View v) {
		// The retry budget is reset on every click, including clicks that don't start a login.
		loginRetryTimes = RetryTimes;
		switch (v.getId()) {
			
		case R.id.user_login_btn:
			// The login button, QQ, register, Weibo and WeChat each show a toast and stop until
			// the agreement box has been checked. Forgot-password does not check it.
			if (!FloatApplication.hasAcceptUser) {
				ToastUtil.showToast(getContext(),"请先勾选同意隐私协议和用户协议");
				return;
			}
			loginIxdetro();
			break;
		case R.id.user_login_forget_pwd_tv:
			if (mUserOutListener != null) {
				mUserOutListener.setCurrentPage(UserOuterActivity.PAGE_FIND);
			}
			break;
		case R.id.user_login_qq:
			if (!FloatApplication.hasAcceptUser) {
				ToastUtil.showToast(getContext(),"请先勾选同意隐私协议和用户协议");
				return;
			}
			loginQQ();
			break;
		
		case R.id.user_login_register_tv:
			if (!FloatApplication.hasAcceptUser) {
				ToastUtil.showToast(getContext(),"请先勾选同意隐私协议和用户协议");
				return;
			}
			if (mUserOutListener != null) {
				mUserOutListener.setCurrentPage(UserOuterActivity.PAGE_REG);
			}
			break;
		
		case R.id.user_login_sina:
			if (!FloatApplication.hasAcceptUser) {
				ToastUtil.showToast(getContext(),"请先勾选同意隐私协议和用户协议");
				return;
			}
			loginSinaWeibo();
			break;
		
		case R.id.user_login_weixin:
			if (!FloatApplication.hasAcceptUser) {
				ToastUtil.showToast(getContext(),"请先勾选同意隐私协议和用户协议");
				return;
			}
			loginWX();
			break;
		
		default:
			break;
		}

	}

	@Override
	public String getClassName() {
		return TAG;
	}
}
