/*
 * Collects the reason a user gives for deleting their account and records it as an analytics
 * event. It then asks the server to remove the account, and on success signs the user out on this
 * device. The next button goes ahead only when one radio option is checked. remove() turns the
 * checked option into an event name and posts the removal request. Its success callback runs
 * signOut(), which ends the session on the server, clears local user state and preferences,
 * empties the cached uid file and posts a MessageEvent on the default EventBus so other screens
 * can react.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.TencentUtils;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.message.MessageEvent;
import com.telrara.livewallpaper.task.user.UpdateUserTask;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class AccountFeedbackActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View mBackView;
    private View mBtnNext;
    private RadioGroup rg_choose;
    private EditText et_reaseon;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Starts the screen with no extras; it needs no input, since the account being removed is
     * whatever session the shared HTTP client carries.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AccountFeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_remove_feedback);
        initView();
        initViewListener();
    }

    private void initView() {
        mBackView = findViewById(R.id.back_layout);
        mBtnNext = findViewById(R.id.bt_next);
        rg_choose = findViewById(R.id.rg_choose);
        rg_choose.setOnCheckedChangeListener(this);
        et_reaseon = findViewById(R.id.et_content);
    }

    private void initViewListener() {
        mBackView.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    private void remove() {
        // onClick calls this only after it finds a checked button, so the default branch is
        // reached only by a checked id that matches none of the five known options.
        switch (rg_choose.getCheckedRadioButtonId()) {
            case R.id.rb_one:
                MobclickAgent.onEvent(this, "logoff_other_account");
                break;
            case R.id.rb_two:
                MobclickAgent.onEvent(this, "logoff_quit_app");
                break;
            case R.id.rb_three:
                MobclickAgent.onEvent(this, "logoff_privacy_concern");
                break;
            case R.id.rb_fourth:
                MobclickAgent.onEvent(this, "logoff_quit_ads");
                break;
            case R.id.rb_five:
                // The typed text is sent as the event value only when it holds more than
                // whitespace. The value sent is the untrimmed text, so "  spam " is sent with its
                // spaces. A blank box logs the bare event with no value.
                if (!et_reaseon.getText().toString().trim().equals("")) {
                    MobclickAgent.onEvent(this, "logoff_other_reason", et_reaseon.getText().toString());
                } else {
                    MobclickAgent.onEvent(this, "logoff_other_reason");
                }

                break;

            default:
                break;
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Once the server has removed the account, the logout (which still carries the session) and
        // the local sign-out follow. A failed removal keeps the user signed in.
        FloatApplication.getInstance().getHttpClient().post(this, UrlUtil.getUserRemove(),
                null, new AsyncHttpResponseHandler() {

                    // Runs on a successful removal response; signOut() is reached only from here,
                    // so local sign-out never happens before the server confirms.
                    @Override
                    public void onSuccess(String arg0) {
                        super.onSuccess(arg0);
                        signOut();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        super.onFailure(statusCode, error);
                        // The activity stays open on failure so the user can press next again;
                        // nothing local has been cleared at this point.
                        ToastS.makeText(AccountFeedbackActivity.this, "注销失败, 请稍后重试");
                    }
                });
    }

    /**
     * The server logout GET is fired without a response handler, so its result is ignored. The
     * local sign-out and the "delete" UpdateUserTask run straight after it without waiting.
     */
    private void signOut() {
        ToastS.makeText(this, "注销成功");
        FloatApplication.getInstance().getHttpClient()
                .get(this, Const.URL.User.LOGOUT, null);
        FloatApplication.getInstance().setUserLoginOut();
        UpdateUserTask task = new UpdateUserTask(this, FloatApplication
                .getInstance().getHttpClient(), "delete", null);
        task.execute();

        // Overwrites the cached uid file with an empty string rather than deleting it.
        FileUtil.serializableToFile(Const.DIR.UID_DATA_PATH, "");
        // Resets the avatar-changed flags that ChooseHeadActivity sets to true after a successful
        // upload.
        Const.PARAMS.IS_CHANGED_AVASTAR_HOME = false;
        Const.PARAMS.IS_CHANGED_AVASTAR_ACCOUNT = false;
        PrefManager.getInstance().setBooleanToPrefs(this, "user_exited", true);
        PrefManager.getInstance().setIntToPrefs(this, "tip_push_msg_reply_num",
                0);
        // tip_push_msg is cleared only when tip_push_msg_sys is true; otherwise it keeps its
        // current value.
        if (PrefManager.getInstance().getBooleanFromPrefs(this,
                "tip_push_msg_sys", false)) {
            PrefManager.getInstance().setBooleanToPrefs(this, "tip_push_msg",
                    false);
        }
        // The event carries no data, so subscribers learn only that the user state changed and
        // must re-read it themselves.
        EventBus.getDefault().post(new MessageEvent());
    }

    /**
     * 清除QQ授权信息
     */
    private void cleanQqToken() {
        PrefUtil.putString(this, "qq_token", null);
        PrefUtil.putString(this, "qq_expires", null);
        PrefUtil.putString(this, "qq_openid", null);
        TencentUtils.getInstance().clearQqToken(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.bt_next:
                // Every child of the group is cast to RadioButton, so a child of any other view
                // type would throw ClassCastException here.
                for (int i = 0; i < rg_choose.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) rg_choose.getChildAt(i);
                    if (radioButton.isChecked()) {
                        MobclickAgent.onEvent(this, "logoff_apply_click");
                        remove();
                        // Returning here skips the "choose a reason" toast below, which shows only
                        // when no button is checked.
                        return;
                    }
                }
                Toast.makeText(this, "请选择一项理由", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
