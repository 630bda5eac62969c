/*
 * First screen of the account-removal flow. The back button closes it. The next button logs an
 * analytics event, opens AccountFeedbackActivity and closes this screen, so pressing back on the
 * feedback screen leaves the flow instead of coming back here.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telrara.livewallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class AccountRemoveActivity extends FragmentActivity implements View.OnClickListener {
    private View mBackView;
    private View mBtnNext;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AccountRemoveActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_remove);
        initView();
        initViewListener();
    }

    private void initView() {
        mBackView = findViewById(R.id.back_layout);
        mBtnNext = findViewById(R.id.bt_next);
    }

    private void initViewListener() {
        mBackView.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.bt_next:
                MobclickAgent.onEvent(this, "logoff_next_click");
                AccountFeedbackActivity.launch(this);
                // Finishing after the launch removes this screen from the back stack, so this
                // screen is shown only once for each entry into the flow.
                finish();
                break;
        }
    }
}
