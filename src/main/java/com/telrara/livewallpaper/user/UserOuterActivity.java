/*
 * Hosts the register, login and find-password pages of the account flow in one activity. onCreate
 * first sets up the QQ and Weibo SDK clients, then reads the requested page and the
 * forget-password flag from the intent, and then places a UserOuterFragment showing that page.
 * Child fragments register as key listeners, so the back key can be offered to them before the
 * activity finishes. onActivityResult passes SDK login results to the Weibo client and, for QQ, to
 * the login page's listener.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdetro.util.PrefUtil;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class UserOuterActivity extends AwpActivity {

    private static final String TAG = "UserOuterActivity";

    /**
     * These indices are also the ViewPager positions in UserOuterFragment's adapter, so they must
     * stay 0, 1 and 2 in this order.
     */
    public static final int PAGE_REG = 0;
    public static final int PAGE_LOG = 1;
    public static final int PAGE_FIND = 2;

    private UserOuterFragment mOuterFragment;
    private int mPageIndex;

    private List<OnKeyListener> mKeyListeners = new ArrayList<OnKeyListener>();

    private Tencent mTencent;
    public static final String QQ_TOKEN = "qq_token";
    public static final String QQ_EXPIRES = "qq_expires";
    public static final String QQ_OPENID = "qq_openid";

    private AuthInfo mWeiboAuth = null;
    public IWBAPI wbapi;

    private boolean mFromModify = false;

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    /**
     * Every launcher passes the page as the "Index" extra, and initIntentParams falls back to
     * PAGE_LOG when the extra is absent.
     */
    public static void launchLogin(Context context) {
        Intent intent = new Intent(context, UserOuterActivity.class);
        intent.putExtra("Index", UserOuterActivity.PAGE_LOG);
        context.startActivity(intent);
    }

    public static void launch(Context context, int pageIndex) {
        Intent intent = new Intent(context, UserOuterActivity.class);
        intent.putExtra("Index", pageIndex);
        context.startActivity(intent);
    }

    /**
     * Also sets FromModifyPwd, which makes the back key finish the activity at once instead of
     * stepping back through the pages.
     */
    public static void launchByForgetPwd(Context context) {
        Intent intent = new Intent(context, UserOuterActivity.class);
        intent.putExtra("Index", UserOuterActivity.PAGE_FIND);
        intent.putExtra("FromModifyPwd", true);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(this, "onActivityResult", "requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Every result goes to the Weibo client first. The QQ result is forwarded only for request
        // code 11101, and only when the outer fragment, its login page and that page's QQ listener
        // all exist; otherwise it is dropped.
        wbapi.authorizeCallback(this, requestCode, resultCode, data);
        if (requestCode == 11101) {
            if (mOuterFragment != null && mOuterFragment.getLoginFragment() != null && mOuterFragment.getLoginFragment().getQQAuthListener() != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, mOuterFragment.getLoginFragment().getQQAuthListener());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_outer_activity);
        // The SDK clients are created before the fragment is placed, so wbapi is already set when
        // any later result reaches onActivityResult.
        initOtherSocialPlate();

        initIntentParams();

        mOuterFragment = UserOuterFragment.launch(this, mPageIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e(this, "onNewIntent", "-------------onNewIntent------------");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listeners are cleared before super.onDestroy, so the activity no longer holds
        // references to its fragments once it is torn down.
        clearListeners();
        super.onDestroy();
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without these extras the flow opens on the login page and the forget-password flag
            // stays false.
            mPageIndex = intent.getIntExtra("Index", PAGE_LOG);
            mFromModify = intent.getBooleanExtra("FromModifyPwd", false);
        }
    }

    private void clearListeners() {
        if (mKeyListeners != null) {
            mKeyListeners.clear();
        }
    }

    private void initOtherSocialPlate() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // A saved QQ session is restored only when the token, expiry and openid are all non-empty.
        // A partial set is ignored, and the client starts without a session.
        String token = PrefUtil.getString(this, QQ_TOKEN, null);
        String expires = PrefUtil.getString(this, QQ_EXPIRES, null);
        String openId = PrefUtil.getString(this, QQ_OPENID, null);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
            mTencent.setAccessToken(token, expires);
            mTencent.setOpenId(openId);
        }
        LogUtil.e(this, "initOtherSocialPlate", "mTencent=" + mTencent);

        // Registers the Weibo app with its redirect URL and requested scopes. The resulting client
        // is exposed through getWeiboApi.
        mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        wbapi = WBAPIFactory.createWBAPI(this);
        wbapi.registerApp(this, mWeiboAuth);

    }

    public Tencent getTencent() {
        return mTencent;
    }

    public IWBAPI getWeiboApi() {
        return wbapi;
    }

    public void addKeyListener(OnKeyListener l) {
        // Null listeners are skipped, but duplicates are not checked, so a listener added twice is
        // asked twice.
        if (l != null) {
            mKeyListeners.add(l);
        }
    }

    public void removeKeyListener(OnKeyListener l) {
        mKeyListeners.remove(l);
    }

    private boolean notifyBackPressed() {
        // Listeners are asked in the order they registered, and the first one that returns true
        // ends the loop.
        for (OnKeyListener l : mKeyListeners) {
            if (l != null && l.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In the forget-password flow the listeners are not asked at all. Otherwise the activity
        // finishes only when no listener has consumed the key.
        if (mFromModify) {
            finish();
        } else if (!notifyBackPressed()) {
            finish();
        }
    }

    public interface OnKeyListener {
        boolean onBackPressed();
    }

}
