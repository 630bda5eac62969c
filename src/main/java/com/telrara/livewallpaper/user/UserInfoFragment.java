/*
 * Shows the signed-in user's profile inside AwpHomeActivity and lets the user edit it. initView
 * wires the widgets, and initData fills them from the UserBean held by FloatApplication. Nickname,
 * description and gender edits are posted over HTTP; when the server returns code 0, the cached
 * user is updated and the UpdateUserListener is told. Avatar and cover changes arrive as
 * broadcasts through a receiver registered in onCreate and removed in onDestroy. Logout tells the
 * server, clears local login state and pops this fragment. mActivity is set in onCreate, so every
 * other method relies on onCreate having run.
 */
package com.telrara.livewallpaper.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.ChooseBgActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.task.QiNiuUpload;
import com.telrara.livewallpaper.task.user.UpdateUserTask;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VerifyUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends AwpFragment implements OnClickListener,
                                          UserOutListener,AwpHomeActivity.OnKeyListener {

    private static final String TAG = "UserInfoFragment";
    /**
     * Passed as the last argument to the QiNiuUpload started in uploadheadBg.
     */
    private static final int UPLOAD_ID = 0;
    private AwpHomeActivity mActivity;
    /**
     * Created in registerBroadCast and unregistered in onDestroy, so it lives as long as the
     * fragment itself, not just its view.
     */
    private UserHeadChangeReceiver mUserHeadChangeReceiver;
    private ImageView chooseBg;
    /**
     * Cover image. initData loads it only when the user has a non-empty bg, and refreshHeadBg
     * reloads it after a successful upload.
     */
    private ImageView headBg;
    /**
     * This listener fires after profile updates as well as after logout.
     */
    public void setUpdateUserListener(UpdateUserListener listener){
        mUpdateUserListener = listener;
    }


    public interface UpdateUserListener{

        void onUpdateUser();

    }

    /**
     * Stays null unless launch or setUpdateUserListener is called, so every caller checks it
     * before use.
     */
    private UpdateUserListener mUpdateUserListener;

    /**
     * Adds the fragment over R.id.home_content instead of replacing it, and puts it on the back
     * stack so a pop removes it. commitAllowingStateLoss lets this run even after the activity has
     * saved its state.
     */
    public static void launch(FragmentActivity activity,UpdateUserListener listener){
        FragmentManager fm = activity.getSupportFragmentManager();
        final FragmentTransaction transaction =fm.beginTransaction();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setUpdateUserListener(listener);
        transaction.add(R.id.home_content,fragment,"UserInfoFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }




    @Override
    public String getClassName() {
        return "UserInfoFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an AwpHomeActivity. Any other host throws
        // ClassCastException here.
        mActivity = (AwpHomeActivity)getActivity();
        // Registered before the view exists, so broadcasts can arrive while the fragment is alive
        // without a visible view.
        registerBroadCast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the view fields that
        // initView assigns.
        View view = inflater.inflate(R.layout.user_info, container, false);
        initView(view);
        initData();
        return view;
    }
    /**
     * Shows a bottom sheet with two buttons. Cancel only closes it; remove closes it and then
     * opens AccountRemoveActivity.
     */
    private void showRemoveDialog(){
        DialogPlus dialogPlus=DialogPlus.newDialog(getContext()).setContentHolder(new ViewHolder(R.layout.dialog_user_remove)).setGravity(Gravity.BOTTOM).create();
        dialogPlus.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the sheet is actually showing, so a double tap does not
                // dismiss twice.
                if (dialogPlus.isShowing())dialogPlus.dismiss();
            }
        });
        dialogPlus.findViewById(R.id.bt_remove_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogPlus.isShowing())dialogPlus.dismiss();
                AccountRemoveActivity.launch(getActivity());
            }
        });
        dialogPlus.show();
    }

    private ImageView mHeadIv;
    private TextView mHeadUploadTv;
    private EditText mNickNameEt;
    private EditText mUserDesEt;
    private TextView mSexTv;
    private TextView mAccountIxdetroTv;
    private TextView mAccountSinaTv;
    private TextView mAccountQQTv;
    private Button mLoginOutBtn;
    private TextView mModifyPwdFinishTv;
    private ImageView mBackIv;
    private LinearLayout mBlankLayout;
    private TextView mModifyNickNameFinishTv;
    private TextView mModifyUserDesFinishTv;
    private UserBean mUserBean;

    private void initView(View view) {
        mBackIv = (ImageView)view.findViewById(R.id.backIv);
        mBackIv.setOnClickListener(this);
        mHeadIv = (ImageView)view.findViewById(R.id.user_info_head_iv);
        mHeadUploadTv = (TextView)view.findViewById(R.id.user_info_head_upload_tv);
        mHeadUploadTv.setOnClickListener(this);
        mNickNameEt = (EditText)view.findViewById(R.id.user_info_nickname_et);
        mNickNameEt.setOnClickListener(this);
        // Both edit fields start without focus, so their finish buttons stay hidden until the user
        // taps into a field.
        mNickNameEt.clearFocus();
        view.findViewById(R.id.account_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemoveDialog();
            }
        });

        mBlankLayout = (LinearLayout)view.findViewById(R.id.user_info_blank_ll);
        mModifyNickNameFinishTv = (TextView)view.findViewById(R.id.user_info_modify_nickname_finish_tv);
        mModifyNickNameFinishTv.setVisibility(View.GONE);
        mModifyNickNameFinishTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改nickname数据 并clear nickname焦点
                finishModifyNickName();
            }
        });
        // The keyboard's action key commits the nickname the same way the finish button does.
        // finishModifyNickName always returns true, so the action is always consumed.
        mNickNameEt.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return finishModifyNickName();
            }

        });
        // The finish button is visible only while the field has focus. finishModifyNickName moves
        // focus to mBlankLayout, which also hides the button through this listener.
        mNickNameEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mModifyNickNameFinishTv.setVisibility(View.VISIBLE);
                } else {
                    mModifyNickNameFinishTv.setVisibility(View.GONE);
                }
            }
        });
        mUserDesEt = (EditText)view.findViewById(R.id.user_info_des_et);
        mUserDesEt.setOnClickListener(this);
        mUserDesEt.clearFocus();
        mModifyUserDesFinishTv = (TextView)view.findViewById(R.id.user_info_des_finish_tv);
        mModifyUserDesFinishTv.setVisibility(View.GONE);
        mModifyUserDesFinishTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishModifyDes();
            }
        });
        mUserDesEt.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return finishModifyDes();
            }
        });
        mUserDesEt.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mModifyUserDesFinishTv.setVisibility(View.VISIBLE);
                } else {
                    mModifyUserDesFinishTv.setVisibility(View.GONE);
                }
            }
        });
        mSexTv = (TextView)view.findViewById(R.id.user_info_sex_tv);
        mSexTv.setOnClickListener(this);

        mAccountIxdetroTv = (TextView)view.findViewById(R.id.user_info_account_ixdetro_tv);
        mAccountSinaTv = (TextView)view.findViewById(R.id.user_info_account_sina_tv);
        mAccountQQTv = (TextView)view.findViewById(R.id.user_info_account_qq_tv);

        mLoginOutBtn = (Button)view.findViewById(R.id.user_info_exit_btn);
        mLoginOutBtn.setOnClickListener(this);
        mModifyPwdFinishTv = (TextView)view.findViewById(R.id.user_info_modify_pwd_tv);
        mModifyPwdFinishTv.setOnClickListener(this);

        chooseBg = (ImageView) view.findViewById(R.id.chooseBg);
        // user is read once when the view is built. The cover picker is shown only for level 3 or
        // higher, and the click handler below checks this same snapshot rather than re-reading the
        // user.
        UserBean user = FloatApplication.getInstance().getUser_2();
        if (user!=null && user.level >=3 ){
            chooseBg.setVisibility(View.VISIBLE);
        }else{
            chooseBg.setVisibility(View.GONE);
        }
        chooseBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background picker opens only when the user has a non-empty id; otherwise a
                // toast explains why.
                if (user!=null &&!TextUtils.isEmpty(user.id)) {
                        ChooseBgActivity.launch(mActivity);
                } else {
                    ToastS.makeText(mActivity, R.string.user_id_is_empty);
                }
            }
        });
        headBg = (ImageView) view.findViewById(R.id.headBg);
    }

    private void initData() {
        LogUtil.e(this, "initData");
        // If the application holds no user, every field keeps its layout default and no image is
        // loaded.
        mUserBean = FloatApplication.getInstance().getUser_2();

        if(mUserBean != null) {
            if(!TextUtils.isEmpty(mUserBean.name)) {
                mNickNameEt.setText(mUserBean.name);
            }
            if(!TextUtils.isEmpty(mUserBean.desc)) {
                mUserDesEt.setText(mUserBean.desc);
            }
            if(!TextUtils.isEmpty(mUserBean.gender)) {
                // Gender "1" shows the first label, and any other non-empty value shows the
                // second. An empty gender leaves the layout's text unchanged.
                if(mUserBean.gender.equals(String.valueOf(1))) {
                    mSexTv.setText("男");
                } else {
                    mSexTv.setText("女");
                }
            }
            // mUserBean.auth must not be null here. The email is shown for "ixdetro" accounts or for
            // a real email that is not the literal "null" text; otherwise the password-change
            // entry is hidden.
            if(mUserBean.auth.equals("ixdetro") || (!TextUtils.isEmpty(mUserBean.email) && !mUserBean.email.equals("null"))) {
                mAccountIxdetroTv.setText(mUserBean.email);
            } else {
                mModifyPwdFinishTv.setVisibility(View.GONE);
            }

            // Linked account names are filled only when the matching bean exists, so an unlinked
            // account keeps its placeholder text.
            if(mUserBean.sinaBean != null) {
                mAccountSinaTv.setText(mUserBean.sinaBean.nickname);
            }
            if(mUserBean.qqBean != null) {
                mAccountQQTv.setText(mUserBean.qqBean.nickname);
            }
            LogUtil.e(this, "-----initData", "fetch avatar= " + mUserBean.avatar);
            // The avatar loads with the circular boy_sample_circle drawable as placeholder.
            GlideUtil.loadImageShape(mActivity, mUserBean.avatar,R.drawable.boy_sample_circle, mHeadIv,0,0);
            // Without a stored bg the layout's own cover stays; with one, user_center_cover is
            // used while it loads.
            if (!TextUtils.isEmpty(mUserBean.bg)){
                GlideUtil.loadImage(mActivity,mUserBean.bg,headBg,R.drawable.user_center_cover);
            }
        }

    }

    /**
     * Called from the upload callback, which can fire when no view has been built. The null check
     * skips loading in that case.
     */
    private void refreshHeadBg(String url){
        Log.e("UserHeadChangeReceiver", "headBg: " + headBg);
        if (headBg != null){
            GlideUtil.loadImage(mActivity,url,headBg);
        }
    }

    /**
     * Uploads the chosen cover with the app's session and user token under the "bg" key. getUser_2
     * must return a user here, because userToken is read without a null check.
     */
    private void uploadheadBg(File file){
        Log.e("uploadheadBg", "file: " + file.getAbsolutePath());
        final FloatApplication instance = FloatApplication.getInstance();
        final String session = instance.getSession();
        final UserBean userBean = instance.getUser_2();
        final String userToken = userBean.userToken;
        QiNiuUpload upload = new QiNiuUpload(userToken,session, "bg",file , UPLOAD_ID);
        upload.setOnUploadListener(new QiNiuUpload.OnUploadListener() {
            @Override
            public void onProgressChanged(double progress) {
                Log.e("uploadheadBg", "progress: "+ progress);
            }

            @Override
            public void onUploadSucceed(JSONObject response) {
                Log.e("uploadheadBg", "response: "+ response);
                // Expects a reply shaped like {"resp":{"bg":url}}. Without "resp", nothing is
                // updated and no toast appears. A missing "bg" gives an empty string from
                // optString, which is then stored.
                JSONObject jsonObject = response.optJSONObject("resp");
                if (jsonObject!= null){
                    String imageUrl = jsonObject.optString("bg");
                    userBean.bg = imageUrl;
                    // Saves the new URL on the application's user before refreshing the view, so
                    // other screens see the same cover.
                    FloatApplication.getInstance().setUser(userBean);
                    Toast.makeText(FloatApplication.getInstance(), "修改背景成功", Toast.LENGTH_SHORT).show();
                    refreshHeadBg(userBean.bg);

                }
            }

            // On failure the locally previewed image stays on screen and the cached user keeps its
            // old bg.
            @Override
            public void onUploadFailed() {

            }
        });
        upload.start();
    }

    /**
     * Handles two actions: an avatar change, which reloads from preferences, and a cover change,
     * which carries a local file path in the "url" extra.
     */
    class UserHeadChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG,"action = " + intent.getAction());

            if(intent != null && intent.getAction().equals("user.head.change.success")) {
                refreshHead();
            }else if (intent!= null  &&intent.getAction().equals("user.head.bg.change.success")){
                // The "url" extra is used as a file path. Only a file that exists is previewed
                // right away and then uploaded, so a missing file is ignored without a message.
                String url = intent.getStringExtra("url");
                Log.e("UserHeadChangeReceiver", "url: " + url);
                if (!TextUtils.isEmpty(url)){
                    Log.e("UserHeadChangeReceiver", "url: "+ url);
                    File file = new File(url);
                    if (file.exists()){
                        GlideUtil.loadImageShape(mActivity,url,String.valueOf(System.currentTimeMillis()),headBg,1,0);
                        uploadheadBg(file);
                    }

                }
            }
        }


    }

    /**
     * The null check covers the case where registerBroadCast never ran.
     */
    private void unRegisterBroadCast() {
        if(mUserHeadChangeReceiver != null) {
            mActivity.unregisterReceiver(mUserHeadChangeReceiver);
        }
    }

    private void registerBroadCast() {
        mUserHeadChangeReceiver = new UserHeadChangeReceiver();
        final IntentFilter filter = new IntentFilter("user.head.change.success");
        filter.addAction("user.head.bg.change.success");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach the
        // receiver.
        mActivity.registerReceiver(mUserHeadChangeReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    //修改完头像或显示自己的头像
    private void refreshHead() {
        // The analytics event fires on every avatar broadcast, before any check on the stored
        // avatar.
        IxdetroAnalysis.event("modify_info", "header", TAG, FloatApplication.getInstance().getUid());
        String userAvatar = PrefsUtil.getUserAvater(mActivity);
        LogUtil.i(this, "-----refreshHead info avatar = " + userAvatar);

        // Needs both a stored avatar in preferences and a loaded mUserBean; otherwise nothing
        // changes.
        if(!TextUtils.isEmpty(userAvatar)  && mUserBean != null) {
            mUserBean.avatar = userAvatar;
            // When the flag is set, the cropped local file is shown directly. The flag is then
            // cleared even if decoding fails, so the next refresh loads the avatar URL through
            // Glide.
            if(Const.PARAMS.IS_CHANGED_AVASTAR_ACCOUNT) {
                //修改头像后加载的头像图片
                try {
                    LogUtil.i(this, "-----refreshHead info local avatar = " + userAvatar);
                    Bitmap headBitmap = ImageUtil.loadBitmapFromFile(Const.DIR.USER_HEAD_CROP_IMAGE);
                    mHeadIv.setImageBitmap(headBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Const.PARAMS.IS_CHANGED_AVASTAR_ACCOUNT = false;
            } else {
                LogUtil.i(this, "-----refreshHead info fetch avatar = " + userAvatar);
                GlideUtil.loadImageShape(mActivity, mUserBean.avatar,R.drawable.boy_sample_circle, mHeadIv,0,0);
            }
            // Saves the updated avatar field back to the application's user.
            FloatApplication.getInstance().setUser(mUserBean);
        }

    }

    /**
     * Holds the exact instance added in onResume, so onPause can remove that same object.
     */
    private AwpHomeActivity.OnKeyListener mKeyListener;

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added in onResume and removed in onPause, so it handles back presses
        // only while this fragment is resumed.
        mActivity.addKeyListener(mKeyListener = new AwpHomeActivity.OnKeyListener() {
            @Override
            public boolean onBackPressed() {
                try {
                    FragmentManager fm =  mActivity.getSupportFragmentManager();
                    int size = fm.getBackStackEntryCount();
                    // Pops only when the back stack holds more than one entry. With 2 entries it
                    // pops to 1 and consumes the press; with 1 entry it returns false and leaves
                    // the press to the activity.
                    if(size > 1){
                        fm.popBackStackImmediate();
                        // The back button and logout use the same pattern: pop the stack, then
                        // commit an empty transaction.
                        fm.beginTransaction().commitAllowingStateLoss();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onMenuPressed() {
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.removeKeyListener(mKeyListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
    }

    //完成修改个人说明
    private boolean finishModifyDes() {
        // Hides the finish button and the keyboard, and moves focus away, before reading the text.
        // The trimmed text is written back into the field.
        mModifyUserDesFinishTv.setVisibility(View.GONE);
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mNickNameEt.getWindowToken(), 0);
        mBlankLayout.requestFocus();
        final String des = mUserDesEt.getText().toString().trim();
        mUserDesEt.setText(des);
        // An empty description sends no request, shows a toast and clears the field. true is
        // returned either way, so the editor action is always consumed.
        if(TextUtils.isEmpty(des)) {
            ToastS.makeText(mActivity, R.string.user_nickname_is_empty);
            mUserDesEt.setText("");
            return true;
        }
        RequestParams params = new RequestParams();
        params.put("desc", des);
        // The user id is inserted into the URL template with String.format. getUser_2 must not be
        // null here.
        FloatApplication.getInstance().getHttpClient().post(mActivity, String.format(Const.URL.USER_INFO_DES, FloatApplication.getInstance().getUser_2().id), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // HTTP success only means the request completed. modifyDesSuccessed then checks
                // the server code.
                modifyDesSuccessed(content, des);
            }
            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                ToastS.makeText(mActivity, "修改失败, 请稍后重试");
                error.printStackTrace();
            }
        });
        return true;
    }
    //个人说明修改成功后
    private void modifyDesSuccessed(String content, String des) {
        try {
            // Code 0 means success. Any other code shows the server's msg, and a parse error is
            // only printed, with no toast.
            HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);
            if(codeBean.code == 0) {
                ToastS.makeText(mActivity, "修改成功");
                UserBean bean = FloatApplication.getInstance().getUser_2();
                // Updates the application's user object and saves it with setUser. mUserBean is
                // not reassigned.
                bean.desc = des;
                FloatApplication.getInstance().setUser(bean);
                if(mUpdateUserListener != null) {
                    mUpdateUserListener.onUpdateUser();
                }
            } else {
                ToastS.makeText(mActivity, codeBean.msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //完成修改个人昵称
    private boolean finishModifyNickName() {
        mModifyNickNameFinishTv.setVisibility(View.GONE);
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mNickNameEt.getWindowToken(), 0);
        mBlankLayout.requestFocus();
        final String nickname = mNickNameEt.getText().toString().trim();
        mNickNameEt.setText(nickname);
        // Checks run in this order: an empty name restores the old name; a name of bad length
        // keeps the typed text and sends nothing; an unchanged name sends nothing. For example, "
        // Bob " becomes "Bob", and if the current name is already "Bob" no request is sent.
        if(VerifyUtil.vNickName_isNull(nickname)) {
            ToastS.makeText(mActivity, R.string.user_nickname_is_empty);
            //保存重置为原先名字
            mNickNameEt.setText(mUserBean.name);
            return true;
        }
        if (VerifyUtil.vNickName_LenIllLegal(nickname)) {
            LogUtil.i(TAG,"user nick name length = " + nickname.length());
            ToastS.makeText(mActivity, R.string.user_length_nickname_notice);
            return true;
        }
        if(nickname.equals(mUserBean.name)) {
            return true;
        }
        if(!TextUtils.isEmpty(nickname)) {
            RequestParams params = new RequestParams();
            params.put("name", nickname);
            // Nickname changes go to the User.Modify_INFO template, the same one the gender change
            // uses.
            FloatApplication.getInstance().getHttpClient().post(mActivity, String.format(Const.URL.User.Modify_INFO, FloatApplication.getInstance().getUser_2().id), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    modifyNickNameSuccessed(content, nickname);
                }
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    ToastS.makeText(mActivity, R.string.user_nickname_change_exception);
                    error.printStackTrace();
                }
            });
        }
        return true;
    }
    private void modifyNickNameSuccessed(String content, String name) {
        try {
            // Same rule as for the description: code 0 updates the name and notifies the listener;
            // any other code shows the server's msg.
            HttpCodeBean codeBean = HttpCodeBean.getCodeBean(content);
            LogUtil.e(TAG, "modifyNickNameSuccessed", "----code=" + codeBean.code);
            if(codeBean.code == 0) {
                IxdetroAnalysis.event("modify_info", "name", TAG, FloatApplication.getInstance().getUid());
                ToastS.makeText(mActivity, R.string.user_nickname_change_successed);
                UserBean bean = FloatApplication.getInstance().getUser_2();
                bean.name = name;
                FloatApplication.getInstance().setUser(bean);
                if(mUpdateUserListener != null) {
                    mUpdateUserListener.onUpdateUser();
                }
            } else {
                ToastS.makeText(mActivity, codeBean.msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A new dialog is built each time the logout button is pressed, and its handlers close over
     * this field.
     */
    private CommonDialog mDialog = null;
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Both edit fields also register here, but their ids fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.backIv:
                // The back arrow pops the stack directly, without the size check that the back key
                // listener uses.
                FragmentManager fm =  mActivity.getSupportFragmentManager();
                fm.popBackStackImmediate();
                fm.beginTransaction().commitAllowingStateLoss();
                break;
            case R.id.user_info_exit_btn:
                mDialog = new CommonDialog(mActivity,
                        getString(R.string.tip),
                        getString(R.string.user_logout_tip));
                mDialog.setCancelable(true);
                // Confirming closes the dialog before logout runs. Cancelling only closes it.
                mDialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        logout();
                    }
                });
                mDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                break;
            case R.id.user_info_head_upload_tv:
                modifyAvatarImage();
                break;
            case R.id.user_info_modify_pwd_tv:
                // Passes this fragment as its UserOutListener; the fragment's implementations of
                // that interface are empty.
                UserModifyPwdFragment.launch(mActivity,this);
                break;
            case R.id.user_info_sex_tv:
                modifyGender();
                break;
            default:
                break;
        }
    }
    private GenderSelectDialog mSelectGenderDialog;
    /**
     * The gender dialog is created once and reused. Setting the dismiss listener again each time
     * replaces the previous one.
     */
    private void modifyGender() {
        if(mSelectGenderDialog == null) {
            mSelectGenderDialog = new GenderSelectDialog(mActivity, R.style.user_dialog_style);
        }
        mSelectGenderDialog.setOnDismissListener(new  DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                int gender = mSelectGenderDialog.getSelectedGender();
                // Only the boy and girl values send a request. Closing the dialog without a choice
                // does nothing.
                if(gender != GenderSelectDialog.SELECTED_BOY && gender != GenderSelectDialog.SELECTED_GIRL) {
                    //nothing
                } else {
                    RequestParams params = new RequestParams();
                    params.put("gender", "" + gender);
                    sendModifyGenderRequest(gender, params);
                    // Resets the choice after sending, so a later dismiss without a new choice
                    // sends no second request.
                    mSelectGenderDialog.resetSelectedGender();
                }
            }
        });
        mSelectGenderDialog.show();
    }
    //用户头像单击事件
    private void modifyAvatarImage() {
        // A user with a non-empty id is required; the id is passed to ChooseHeadActivity in the
        // "UserId" extra.
        UserBean bean = FloatApplication.getInstance().getUser_2();
        if(bean != null && !TextUtils.isEmpty(bean.id)) {
            Intent intent = new Intent(mActivity, ChooseHeadActivity.class);
            intent.putExtra("UserId", bean.id);
            startActivity(intent);
        } else {
            ToastS.makeText(mActivity, R.string.user_id_is_empty);
        }
    }
    /**
     * select is stored as a string on success and compared with "1" to pick the label, matching
     * how initData reads gender.
     */
    private void sendModifyGenderRequest(final int select, RequestParams params) {
        final UserBean bean = FloatApplication.getInstance().getUser_2();
        Log.e("sendModifyGenderRequest", "UserId: " + bean.id );
        FloatApplication.getInstance().getHttpClient().post(mActivity, String.format(Const.URL.User.Modify_INFO, bean.id), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogUtil.i(TAG, "update gender content = " + content);
                //统计更改性别
                IxdetroAnalysis.event("modify_info", "gender", TAG, bean.id);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optInt returns 0 when "code" is missing, so a reply without a code is
                    // treated as success.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if(code == 0) {
                        bean.gender = "" + select;
                        FloatApplication.getInstance().setUser(bean);
                        if(mUpdateUserListener != null) {
                            mUpdateUserListener.onUpdateUser();
                        }
                        LogUtil.i(this, "sendModifyGenderRequest", "bean.gender=" + bean.gender);
                        if(bean.gender.equals(String.valueOf(1))) {
                            mSexTv.setText("男");
                        } else {
                            mSexTv.setText("女");
                        }
                        // On success, a fixed local message replaces the server's msg in the
                        // toast.
                        msg = "修改性别成功";
                    }
                    ToastS.makeText(mActivity, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                ToastS.makeText(mActivity, R.string.user_gender_change_failed);
                error.printStackTrace();
            }
        });
    }
    /**
     * Logs out in a fixed order: the server logout request, local logout, the UpdateUserTask
     * "delete" run, the uid file, the listener, then avatar flags and preferences, and finally the
     * pop and the nav refresh.
     */
    private void logout() {
        IxdetroAnalysis.event("login_out", TAG, FloatApplication.getInstance().getUid());
        //登出服务器操作, 带着session, 在本地登出之前
        FloatApplication.getInstance().getHttpClient().get(mActivity,Const.URL.User.LOGOUT,null);
        FloatApplication.getInstance().setUserLoginOut();
        UpdateUserTask deleteUserTask = new UpdateUserTask(mActivity,
                FloatApplication.getInstance().getHttpClient(),"delete",null);
        deleteUserTask.execute();
        ToastS.makeText(mActivity, R.string.login_exit_successed);
        // Overwrites the stored uid file with an empty string.
        FileUtil.serializableToFile(Const.DIR.UID_DATA_PATH, "");
        if(mUpdateUserListener != null) {
            mUpdateUserListener.onUpdateUser();
        }
        //默认头像恢复
        Const.PARAMS.IS_CHANGED_AVASTAR_HOME = false;
        Const.PARAMS.IS_CHANGED_AVASTAR_ACCOUNT = false;
        PrefManager.getInstance().setBooleanToPrefs(mActivity, "user_exited", true);
        //恢复回复我的消息数目为0
        PrefManager.getInstance().setIntToPrefs(mActivity, "tip_push_msg_reply_num", 0);
        //统计推送消息后退出恢复
        if(PrefManager.getInstance().getBooleanFromPrefs(mActivity, "tip_push_msg_sys", false)) {
            PrefManager.getInstance().setBooleanToPrefs(mActivity, "tip_push_msg", false);
        }
        // The pop comes after all state is cleared, so screens shown next already see the
        // logged-out user.
        final FragmentManager fm =  mActivity.getSupportFragmentManager();
        fm.popBackStackImmediate();
        fm.beginTransaction().commitAllowingStateLoss();
        // The navigation user fragment is refreshed only if the manager and that fragment both
        // exist.
        if (mActivity!=null && mActivity.getNavManager() !=null
                && mActivity.getNavManager().getNavUserFragment() !=null){
            mActivity.getNavManager().getNavUserFragment().refresh();
        }
    }

    /**
     * The UserOutListener methods do nothing in this fragment.
     */
    @Override
    public void controlText(boolean show) {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public void setCurrentPage(int currentPage) {

    }

    /**
     * These OnKeyListener methods never consume a key. Back handling goes through the anonymous
     * listener added in onResume.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }
}
