/*
 * Lets the user request a password reset by email. The view has an email field with auto-completed
 * suggestions and a submit button. Clicking the button validates the trimmed address, then posts
 * it to the reset endpoint through the application's shared HTTP client. A reply with code 0 shows
 * a message, calls the listener's dismiss and hides the keyboard; any other code shows the
 * server's message. The hosting activity must be a UserOuterActivity, since onCreate casts it.
 */
package com.telrara.livewallpaper.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.utils.AnimUtil;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VerifyUtil;

import org.json.JSONException;

public class UserFindPwdFragment extends AwpFragment implements View.OnClickListener {

	private static final String TAG = "UserFindPwdFragment";

	private UserOuterActivity mActivity;
	private AutoCompleteTextView mEmailEt;
	private UserOutListener mUserOutListener;
	private AutoTextViewAdapter adapter;

	/**
	 * The listener is only stored on the instance, so mUserOutListener stays null when the
	 * fragment is created any other way; the success handler checks for that.
	 */
	public static UserFindPwdFragment newInstance(UserOutListener listener) {
		UserFindPwdFragment fragment = new UserFindPwdFragment();
		fragment.setListener(listener);
		return fragment;
	}

	private void setListener(UserOutListener listener) {
		mUserOutListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws if another activity hosts this fragment; mActivity is then the context
		// for the adapter, toasts, keyboard calls and the request.
		mActivity = (UserOuterActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.user_findpwd, container, false);
		initView(rootView);
		return rootView;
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

	private void initView(View rootView) {
		mEmailEt = (AutoCompleteTextView) rootView.findViewById(R.id.user_findpwd_email_et);
		adapter = new AutoTextViewAdapter(mActivity);
		mEmailEt.setAdapter(adapter);
		// A threshold of 1 opens the suggestion dropdown after the first typed character.
		mEmailEt.setThreshold(1);
		mEmailEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Suggestions are rebuilt on every edit: the list is cleared, refilled from the
				// current text by CommonUtil.autoAddEmails, then the adapter is notified so the
				// dropdown refreshes.
				adapter.mList.clear();
				CommonUtil.autoAddEmails(adapter.mList, content);
				adapter.notifyDataSetChanged();
			}
		});

		Button findPwdBtn = (Button) rootView.findViewById(R.id.user_findpwd_email_btn);
		findPwdBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_findpwd_email_btn:
			findPassword();
			break;
		default:
			break;
		}
	}

	private void findPassword() {
		String email = mEmailEt.getText().toString().trim();
		// Empty and malformed addresses are rejected before any request is made; each shows a
		// toast, shakes the field and reopens the keyboard on it, then returns.
		if (VerifyUtil.vEmail_isNull(email)) {
			ToastS.makeText(mActivity, "邮箱账号不能为空");
			AnimUtil.errorShake(mActivity, mEmailEt);
			CommonUtil.showImm(mActivity, mEmailEt);
			return;
		}
		if (VerifyUtil.vEmail_isIllLegal(email)) {
			ToastS.makeText(mActivity, "邮箱格式错误");
			AnimUtil.errorShake(mActivity, mEmailEt);
			CommonUtil.showImm(mActivity, mEmailEt);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("email", email);
		FloatApplication.getInstance().getHttpClient().post(mActivity, Const.URL.User.RESET_PWD, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);
					// Code 0 means the reset was accepted; an empty server msg falls back to a
					// default success text.
					if (codeBean.code == 0) {
						ToastS.makeText(mActivity, TextUtils.isEmpty(codeBean.msg) ? "提交成功" : codeBean.msg);
						if (mUserOutListener != null) {
							mUserOutListener.dismiss();
						}
						CommonUtil.hideImm(mActivity, mActivity.getCurrentFocus());
						// The analytics event is logged only on success and is tagged with TAG.
						IxdetroAnalysis.event("find_pw" , TAG);
					} else {
						ToastS.makeText(mActivity, codeBean.msg);
					}
				} catch (JSONException e) {
					ToastS.makeText(mActivity, "找回密码失败， 服务器返回数据错误");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				super.onFailure(statusCode, error);
				// The network error toast appends the HTTP status code.
				ToastS.makeText(mActivity, "找回密码失败， 网络请求出错" + statusCode);
				error.printStackTrace();
			}
		});
	}

	@Override
	public String getClassName() {
		// Returns the same TAG that tags the analytics event.
		return TAG;
	}

}
