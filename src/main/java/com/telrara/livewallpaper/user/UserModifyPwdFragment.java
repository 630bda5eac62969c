/*
 * Shows a change-password screen inside the home activity's content area and posts the change to
 * the server. launch puts a new instance into home_content and adds it to the back stack.
 * onCreateView inflates the layout, routes clicks to this fragment and fills in the account email
 * of the application's current user. A tap on the modify button checks the three fields in order,
 * and the request is sent only when every check passes. A success response pops this fragment off
 * the back stack, and any other outcome shows a toast.
 */
package com.telrara.livewallpaper.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.ToastS;

import org.json.JSONException;

public class UserModifyPwdFragment extends AwpFragment implements View.OnClickListener, AwpHomeActivity.OnKeyListener {

    private static final String TAG = "UserModifyPwdFragment";

    private AwpHomeActivity mActivity;

    private ImageView mBackIv;

    private TextView mAccountTv;

    private EditText mOldPwdEt;

    private EditText mNewPwdEt;

    private EditText mRePwdEt;

    private TextView mForgetPwdTv;

    private Button mModifyBtn;

    private UserOutListener mUserOutListener;

    /**
     * commitAllowingStateLoss lets the transaction go through even after the activity has saved
     * its state. addToBackStack(null) lets back navigation or popBackStackImmediate return to the
     * content that was there before.
     */
    public static void launch(FragmentActivity activity, UserOutListener userOutListener) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        UserModifyPwdFragment fragment = new UserModifyPwdFragment();
        fragmentTransaction.replace(R.id.home_content, fragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setListener(UserOutListener userOutListener) {
        mUserOutListener = userOutListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means only an AwpHomeActivity can host this fragment, and any other host throws
        // ClassCastException here. Full-screen touch for the sliding menu is switched off as soon
        // as the fragment is created.
        mActivity = (AwpHomeActivity) getActivity();
        mActivity.setSlidingMenuTouchFullScreen(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.user_modify_pwd, container, false);
        initView(layout);
        initData();
        return layout;
    }

    private void initView(View layout) {
        mBackIv = (ImageView) layout.findViewById(R.id.backIv);
        mBackIv.setOnClickListener(this);
        mAccountTv = (TextView) layout.findViewById(R.id.user_modify_pwd_content_tv);
        mOldPwdEt = (EditText) layout.findViewById(R.id.user_modify_pwd_old_content_et);
        mNewPwdEt = (EditText) layout.findViewById(R.id.user_modify_pwd_new_content_et);
        mRePwdEt = (EditText) layout.findViewById(R.id.user_modify_pwd_renew_content_et);
        mForgetPwdTv = (TextView) layout.findViewById(R.id.user_modify_pwd_forget_tv);
        mForgetPwdTv.setOnClickListener(this);

        mModifyBtn = (Button) layout.findViewById(R.id.user_modify_pwd_btn);
        mModifyBtn.setOnClickListener(this);
    }

    /**
     * When there is no current user, or its email is null or empty, the account label is left as
     * the layout defines it.
     */
    private void initData() {
        UserBean userBean = FloatApplication.getInstance().getUser_2();
        if (userBean != null) {
            if (!TextUtils.isEmpty(userBean.email)) {
                mAccountTv.setText(userBean.email);
            }
        }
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

    /**
     * Sends the two passwords as the form fields oldpasswd and passwd to the change-password URL,
     * and the outcome arrives on the handler callbacks rather than as a return value. The response
     * body is parsed into a code and a message: code 0 means success, and any other code shows the
     * server's message as a toast.
     */
    private void sendModifyPwdRequest(String oldPwdStr, String newPwdStr) {
        RequestParams params = new RequestParams();
        params.put("oldpasswd", oldPwdStr);
        params.put("passwd", newPwdStr);
        FloatApplication.getInstance().getHttpClient().post(mActivity, Const.URL.User.CHANGE_PWD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);

                    if (codeBean.code == 0) {
                        // The user id is read from the application's current user at the moment
                        // the response arrives.
                        IxdetroAnalysis.event("modify_info", "password", TAG, FloatApplication.getInstance().getUser_2().id);
                        ToastS.makeText(mActivity, R.string.user_change_pwd_successed);
                        FragmentManager fm = mActivity.getSupportFragmentManager();
                        // Pops this fragment synchronously, so the previous screen comes back
                        // right after the success toast. The back arrow in onClick uses the same
                        // two steps.
                        fm.popBackStackImmediate();
                        fm.beginTransaction().commitAllowingStateLoss();
                    } else {
                        ToastS.makeText(mActivity, codeBean.msg);
                    }
                } catch (JSONException e) {
                    ToastS.makeText(mActivity, R.string.user_change_pwd_exception);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                ToastS.makeText(mActivity, R.string.user_change_pwd_exception);
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                FragmentManager fm = mActivity.getSupportFragmentManager();
                fm.popBackStackImmediate();
                fm.beginTransaction().commitAllowingStateLoss();
                break;
            case R.id.user_modify_pwd_forget_tv:
                UserOuterActivity.launchByForgetPwd(mActivity);
                break;
            // The checks stop at the first failure and show a single toast, so each tap reports
            // only one problem. Example: old "abc" and new "12345" pass the first two checks, then
            // stop at the six-character rule before the confirmation field is read.
            case R.id.user_modify_pwd_btn:
                // to check the old, not empty
                String oldPwdStr = mOldPwdEt.getText().toString();
                if (TextUtils.isEmpty(oldPwdStr)) {
                    ToastS.makeText(mActivity, R.string.user_input_origin_pwd);
                    return;
                }

                // to check the new, not empty; at least six characters
                String newPwdStr = mNewPwdEt.getText().toString();
                if (TextUtils.isEmpty(newPwdStr)) {
                    ToastS.makeText(mActivity, R.string.user_input_new_pwd);
                    return;
                }
                if (newPwdStr.length() < 6) {
                    ToastS.makeText(mActivity, R.string.user_length_pwd_notice);
                    return;
                }

                // to check the re pwd, not empty; equal to the new pwd
                String rePwdStr = mRePwdEt.getText().toString();
                if (TextUtils.isEmpty(rePwdStr)) {
                    ToastS.makeText(mActivity, R.string.user_input_new_pwd_again);
                    return;
                }
                // The comparison is exact and case-sensitive, so "Secret1" and "secret1" are
                // rejected as not equal.
                if (!newPwdStr.equals(rePwdStr)) {
                    ToastS.makeText(mActivity, R.string.user_input_new_pwd_not_equals);
                    return;
                }
                // Reached only after all five checks (old not empty, new not empty, new at least
                // six characters, confirmation not empty, confirmation equal to new) have passed.
                sendModifyPwdRequest(oldPwdStr, newPwdStr);
                break;
            default:
                break;
        }
    }

    /**
     * Both key callbacks always return false, so this fragment claims neither the back key nor the
     * menu key.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }
    
    @Override
    public String getClassName() {
        return TAG;
    }
}
