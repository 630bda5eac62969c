/*
 * A user registration screen that checks the email, nickname, password and gender fields, posts
 * them to the register endpoint, and on success logs in with the same email and password. Clicks
 * come through onClick: the register button runs checkInput, then register, whose success handler
 * calls login(mail, password), which saves the email and delegates to login(url, params). The core
 * login shares mLoginDialog across calls and, on success, stores the global user, dismisses the
 * outer screen through mUserOutListener, hides the keyboard and broadcasts
 * ACTION_USER_REGISTER_TO_LOGIN. Email suggestions come from rebuilding the adapter's list on
 * every text change.
 */
package com.telrara.livewallpaper.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.error.HttpCodeException;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.web.WebActivity;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.task.user.UpdateUserTask;
import com.telrara.livewallpaper.utils.AnimUtil;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VerifyUtil;

import org.apache.http.Header;
import org.json.JSONException;

public class UserRegisterFragment extends AwpFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Returned by getClassName and used as the log tag for this screen.
     */
    private static final String TAG = "UserRegisterFragment";

    /**
     * 用户注册向主页广播的action
     */
    public final static String ACTION_USER_REGISTER_TO_LOGIN = "ACTION.USER.REGISTER.TO.LOGIN"; //用户注册向主页广播的action

    /**
     * Assigned in onCreate by casting the host activity, so the host must be a UserOuterActivity
     * or the cast throws ClassCastException.
     */
    private UserOuterActivity mActivity;
    private AutoCompleteTextView mEmailEt;
    /**
     * Its public mList is cleared and refilled by the email TextWatcher on every edit.
     */
    private AutoTextViewAdapter adapter;
    private EditText mNickNameEt;
    private EditText mPwdEt;
    private Button mRegisterBtn;
    private RadioGroup mSexRg;
    /**
     * Gender code sent to the server: 1 for male, 0 for female, set in checkInput; if neither
     * button is checked it keeps its previous value, which is 0 on the first attempt.
     */
    private int mSexSelected;
    /**
     * Shared by successive login calls: a dialog that is still showing is reused, so only one
     * progress dialog is shown at a time.
     */
    private CommonProgressDialog mLoginDialog;
    private ImageView mPwdObserve;
    private TextView mProtocolTv;
    /**
     * Dismissed after a successful login so the outer screen closes.
     */
    private UserOutListener mUserOutListener;

    /**
     * 用户登录到注册Fragment的接口
     * @param listener 监听用户登录到注册的接口
     */
    public static UserRegisterFragment newInstance(UserOutListener listener) {
        // The listener goes into a field on this instance through setListener rather than into the
        // arguments Bundle.
        UserRegisterFragment f = new UserRegisterFragment();
        f.setListener(listener);
        return f;
    }

    public void setListener(UserOutListener listener){
        this.mUserOutListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UserOuterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View contentView = inflater.inflate(
                R.layout.user_register, container, false);
        initView(contentView);
        return contentView;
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

    /**
     * Binds the views, wires the click and checked-change listeners to this fragment, and sets up
     * email auto-completion; it runs from onCreateView, so every view field is null until then.
     */
    private void initView(View view){
        mEmailEt = (AutoCompleteTextView) view.findViewById(R.id.user_reg_mail_et);
        adapter = new AutoTextViewAdapter(mActivity);
        mEmailEt.setAdapter(adapter);
        // A threshold of 1 shows suggestions as soon as one character has been typed.
        mEmailEt.setThreshold(1);
        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The list is cleared first so that suggestions for earlier text do not pile up;
                // CommonUtil.autoAddEmails then refills it from the current content before the
                // adapter is notified.
                adapter.mList.clear();
                CommonUtil.autoAddEmails(adapter.mList, content);
                adapter.notifyDataSetChanged();
            }
        });
        mNickNameEt = (EditText) view.findViewById(R.id.user_reg_nickname_et);
        mPwdEt = (EditText) view.findViewById(R.id.user_reg_pwd_et);
        mRegisterBtn = (Button) view.findViewById(R.id.user_reg_btn);
        mRegisterBtn.setOnClickListener(this);
        mSexRg = (RadioGroup) view.findViewById(R.id.user_reg_sex_rb);
        mSexRg.setOnCheckedChangeListener(this);
        RadioButton maleRb = (RadioButton) view.findViewById(R.id.user_reg_sex_male);
        RadioButton femailRb = (RadioButton) view.findViewById(R.id.user_reg_sex_female);
        mPwdObserve = (ImageView) view.findViewById(R.id.user_reg_pwd_observe);
        mPwdObserve.setOnClickListener(this);

        mProtocolTv = (TextView) view.findViewById(R.id.user_register_protocol_tv);
        // Underlines the protocol text so that it reads as a link that opens the service protocol
        // page.
        mProtocolTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mProtocolTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view clicked; all three clickable views set up in initView
        // share this handler.
        final int vid = v.getId();

        switch (vid){
            case R.id.user_reg_btn:
                // The values are trimmed, so leading and trailing spaces are neither validated nor
                // sent.
                String mail = mEmailEt.getText().toString().trim();
                String nickname = mNickNameEt.getText().toString().trim();
                String pwd = mPwdEt.getText().toString().trim();
                boolean isInputLegal = checkInput(mail, nickname, pwd);
                if(isInputLegal){
                    // The request is sent only when every check in checkInput passes; a failed
                    // check has already shown its own feedback.
                    register(mail, nickname, pwd);
                }
                break;
            case R.id.user_reg_pwd_observe:
                togglePwdVisiable();
                break;
            case R.id.user_register_protocol_tv:
                // Opens the service protocol web page in WebActivity.
                WebActivity.launch(mActivity, "http://service.example/web_html/livewp_service_protocol.html", false);
                break;
            default:
                break;
        }
    }


    /**
     * 改变密码的可见性
     */
    private void togglePwdVisiable() {
        // InputType.TYPE_CLASS_TEXT is 0x01, TYPE_TEXT_VARIATION_PASSWORD is 0x80 and
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is 0x90, so the value compared is 0x91. Only that
        // exact value counts as visible; any other type, such as the layout's starting one, falls
        // to the else branch, so the first tap normally reveals the password.
        int inputType = mPwdEt.getInputType();
        if(inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The icon is swapped with the input type so that it always matches the current
            // visibility.
            mPwdObserve.setImageDrawable(getResources().getDrawable(R.drawable.user_reg_pwd_unobserve));
        }else{
            mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPwdObserve.setImageDrawable(getResources().getDrawable(R.drawable.user_reg_pwd_observe));
        }
    }

    /**
     * The gender choice is read from the group in checkInput when the form is submitted, not here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
    }

    /**
     * 注册按钮点击事件，检查邮箱，昵称，密码
     */
    private boolean checkInput(String mail, String nickname, String pwd){
        //验证邮箱
        if(VerifyUtil.vEmail_isNull(mail)){
            // Each failed check shows a toast, shakes the offending field and opens the keyboard
            // on it, then returns false, so only the first problem found is reported.
            ToastS.makeText(mActivity, R.string.user_empty_email);
            AnimUtil.errorShake(mActivity, mEmailEt);
            CommonUtil.showImm(mActivity, mEmailEt);
            return false;
        }else{
            // Format is checked only once the email is known to be non-empty.
            if(VerifyUtil.vEmail_isIllLegal(mail)){
                ToastS.makeText(mActivity, R.string.user_email_illegal);
                AnimUtil.errorShake(mActivity, mEmailEt);
                CommonUtil.showImm(mActivity, mEmailEt);
                return false;
            }
        }
        //验证昵称
        if(VerifyUtil.vNickName_isNull(nickname)){
            ToastS.makeText(mActivity, R.string.user_empty_nickname);
            AnimUtil.errorShake(mActivity, mNickNameEt);
            CommonUtil.showImm(mActivity, mNickNameEt);
            return false;
        }
        // The length rule is checked after the empty check, so an empty nickname gets the empty
        // message rather than the length message.
        if(VerifyUtil.vNickName_LenIllLegal(nickname)){
            ToastS.makeText(mActivity, R.string.user_length_nickname_notice);
            AnimUtil.errorShake(mActivity, mNickNameEt);
            CommonUtil.showImm(mActivity, mNickNameEt);
            return false;
        }

        //验证密码
        if(VerifyUtil.vPwd_isNull(pwd)){
            ToastS.makeText(mActivity, R.string.user_empty_pwd_notice);
            AnimUtil.errorShake(mActivity, mPwdEt);
            CommonUtil.showImm(mActivity, mPwdEt);
            return false;
        }else{
            // The length rule is applied only to a non-empty password.
            if(VerifyUtil.vPwd_LenIllegal(pwd)){
                ToastS.makeText(mActivity, R.string.user_length_pwd_notice);
                AnimUtil.errorShake(mActivity, mPwdEt);

                CommonUtil.showImm(mActivity, mPwdEt);
                return false;
            }
        }

        //验证性别
        int sexId = mSexRg.getCheckedRadioButtonId();
        // Maps the checked radio button id to the numeric gender code sent by register.
        if(sexId == R.id.user_reg_sex_male){//男
            mSexSelected = 1;
        }else if(sexId == R.id.user_reg_sex_female){//女
            mSexSelected = 0;
        }

        // Reached only when the email, nickname and password checks all pass; gender never fails
        // validation.
        return true;
    }

    /**
     * 注册功能,成功后自动登陆
     */
    private void register(final String email, String name, final String pwd){
        // The request fields are email, passwd, gender (converted to a string, such as "1") and
        // name.
        final RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("passwd", pwd);
        params.put("gender", mSexSelected + "");
        params.put("name", name);

        // Posts the registration form asynchronously; the handler below runs when the response
        // arrives.
        FloatApplication.getInstance().getHttpClient().post(mActivity, Const.URL.User.REGISTER, params,
                new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        super.onSuccess(statusCode, headers, content);
                        LogUtil.i(TAG, "content = " + content);
                        try {
                            HttpCodeBean baseBean = HttpCodeBean.getCodeBean(content);
                            // A code of 0 means registration succeeded; any other code shows the
                            // server's msg text instead.
                            if(baseBean.code == 0){
                                ToastS.makeText(mActivity,R.string.user_register_success);

                                try {
                                    // If the user cannot be parsed from the response, the catch
                                    // falls back to the email and password form of the listener
                                    // callback.
                                    UserBean user = UserBean.readString(content);
                                    IxdetroAnalysis.event("register", "UserRegisterFragment", user.id);
                                    if(mRegisterListener != null){
                                        mRegisterListener.onSuccess(user, headers, params);
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                    if(mRegisterListener != null){
                                        mRegisterListener.onSuccess(email, pwd);
                                    }
                                }
                                // Login starts after either listener path, so a user parse failure
                                // does not stop the automatic login.
                                login(email, pwd);

                            } else{
                                ToastS.makeText(mActivity,baseBean.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body whose code cannot be read as JSON is reported as a general
                            // registration error.
                            ToastS.makeText(mActivity,R.string.user_register_error);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // The overload without headers only defers to the superclass; the headers
                        // overload above does the work.
                        super.onSuccess(statusCode, content);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        super.onFailure(statusCode, error);
                        // Transport or HTTP failures show the general registration error toast.
                        ToastS.makeText(mActivity,R.string.user_register_error);
                        error.printStackTrace();
                    }
                });
    }


    /**
     * 登陆界面回调，登陆后回调
     */
    public interface RegisterListener {
        /**
         * Called with the parsed user, the response headers and the request sent, when the
         * response body can be read as a user.
         */
        void onSuccess(UserBean user, Header[] headers, RequestParams params);
        /**
         * Fallback called with only the submitted credentials when the response cannot be read as
         * a user.
         */
        void onSuccess(String email, String pwd);
    }

    /**
     * Checked for null before each call in register, so registration works when no listener is
     * set.
     */
    private RegisterListener mRegisterListener;

    /**
     * 邮箱登录，登陆后按用户id保存到本地
     *
     * @param mail     登录邮箱
     * @param password 登录密码
     */
    private void login(String mail, String password) {
        // The email is saved under "key_save_mail" before the request is sent, so it is stored
        // even if the login then fails.
        PrefManager.getInstance().setStringToPrefs(mActivity, "key_save_mail", mail);
        RequestParams params = new RequestParams();
        params.put("email", mail);
        params.put("passwd", password);

        // Delegates to the core login with the email login URL.
        login(Const.URL.User.LOGIN, params);
    }


    /**
     * 登陆核心代码
     */
    private void login(final String loginURL, final RequestParams params){
        LogUtil.e(this, "login", "-----");
        // Stops when the fragment is no longer attached, since the request and the dialog both
        // need the activity.
        if(getActivity() == null){
            return;
        }
        //如果登录dialog已经存在，就只改变文字内容
        if(mLoginDialog != null && mLoginDialog.isShowing()){
            // A dialog that is already showing only gets its text changed, which avoids stacking a
            // second dialog.
            mLoginDialog.setMessage(R.string.user_login_ing);
        }else{//重新初始化dialog
            // A new dialog can be cancelled with back but not by touching outside it.
            mLoginDialog = new CommonProgressDialog(mActivity, null, getString(R.string.user_login_ing));
            mLoginDialog.showTelraraProgress();
            mLoginDialog.setIndeterminate(true);
            mLoginDialog.setCancelable(true);
            mLoginDialog.setCanceledOnTouchOutside(false);
        }

        //登陆
        FloatApplication.getInstance().getHttpClient().
                post(getActivity(), loginURL, params, new JsonHttpResponseHandler<UserBean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, UserBean response) {
                        LogUtil.e(this, "login", "onSuccess");
                        LogUtil.e(TAG, "login", " -----111 onSuccess" +response.name + response.email + response.gender + response.avatar);
                        IxdetroAnalysis.event("login_in", "ixdetro", "UserRegisterFragment",response.id);

                        // Stores the logged-in user globally, together with the URL and params
                        // used, before the screen is dismissed and the broadcast is sent.
                        UpdateUserTask.setGlobalUser(mActivity, headers, response, loginURL, params);
                        if(mUserOutListener != null){
                            mUserOutListener.dismiss();
                        }
                        // Hides the keyboard for whichever view has focus.
                        CommonUtil.hideImm(mActivity, mActivity.getCurrentFocus());

                        LogUtil.i(mActivity, "login", rawResponse);
                        LogUtil.i(mActivity, "rawResponse = " + rawResponse);
                        //发送广播，告诉主页
                        Intent intent = new Intent(UserRegisterFragment.ACTION_USER_REGISTER_TO_LOGIN);
                        // Sent through the application context so that it does not depend on this
                        // activity.
                        mActivity.getApplicationContext().sendBroadcast(intent);
                        // Clears the "user_exited" flag, which marks the user as logged in again.
                        PrefManager.getInstance().setBooleanToPrefs(mActivity, "user_exited", false);
                        try{
                            HttpCodeBean baseBean = HttpCodeBean.getCodeBean(rawResponse);

                            // An empty msg shows the standard success toast and writes the user id
                            // to the uid file; a non-empty msg is shown instead and no id is
                            // written.
                            if(TextUtils.isEmpty(baseBean.msg)){
                                ToastS.makeText(mActivity,R.string.login_success);
                                FileUtil.serializableToFile(Const.DIR.UID_DATA_PATH, response.id);
                            } else{
                                ToastS.makeText(mActivity, baseBean.msg);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // If the response code cannot be read, login is still reported as
                            // successful because the user was already parsed.
                            ToastS.makeText(mActivity,R.string.login_success);
                        }finally {
                            // The finally block closes the dialog on every outcome of this
                            // handler.
                            if(mLoginDialog != null && mLoginDialog.isShowing()){
                                mLoginDialog.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String rawResponse, UserBean response) {
                        LogUtil.e(this, "login", "onFailure");
                        // 如果密码错误，会走这里
                        if(error instanceof HttpCodeException){
                            // Errors of type HttpCodeException carry a message for the user, such
                            // as a wrong password, and that message is shown; other failures get
                            // the generic text.
                            ToastS.makeText(mActivity, error.getMessage());
                        }else {
                            ToastS.makeText(mActivity, R.string.user_login_failed);
                        }

                        // The dialog is closed here as well, so it never stays open after a
                        // failure.
                        if(mLoginDialog != null && mLoginDialog.isShowing()){
                            mLoginDialog.dismiss();
                        }

                        LogUtil.e(mActivity, "login", error.getMessage());

                    }

                    @Override
                    protected UserBean parseResponse(String rawResponse)
                            throws Throwable {
                        // Turns the raw body into the UserBean handed to onSuccess; an exception
                        // thrown here is passed to the handler.
                        return UserBean.readString(rawResponse);
                    }
                });
    }

}
