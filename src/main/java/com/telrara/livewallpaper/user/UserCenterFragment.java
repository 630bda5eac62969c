/*
 * Builds the user-centre page of the home activity, showing a logged-in or logged-out profile
 * based on the application's current user, plus a banner ad, phone-binding controls and agreement
 * links. onCreate casts the host to AwpHomeActivity and registers two broadcast receivers and an
 * EventBus subscriber, which onDestroy unregisters along with releasing the banner. onCreateView
 * inflates the layout, wires the views and fills them. onResume refreshes the phone number and
 * user data, rebuilding the view wiring first when a register-to-login broadcast has set the
 * refresh flag. Avatar and background broadcasts update the images in place.
 */
package com.telrara.livewallpaper.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.PhoneBindingUtils;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.favor.UserFavorActivity;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.message.MessageEvent;
import com.telrara.livewallpaper.user.pullzoom.PullToZoomScrollViewEx;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.ixdetro.web.WebActivity;
import com.quarivik.dict.ConfigMapLoader;
import com.quarivik.dict.SharedPrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the host's key listener only between onResume and onPause, and as the click handler for
 * the head image, info, login, favourites and phone-binding views.
 */
public class UserCenterFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener, View.OnClickListener {
    public static final String TAG = "UserCenterFragment";
    /**
     * Static, so shared by every instance; loadLoginUI sets it to the loaded user's id and
     * refreshHead fills it when empty.
     */
    private static String USER_ID = "";

    private UserBean mUserBean;
    private ImageView mHeadIv;
    private ImageView mBackIv;
    private TextView mUserNameTv;
    private ImageView mSexIv;
    private Button mGotoInfoBtn;
    private Button mLoginBtn;
    private RelativeLayout mUserStoreRl;
    private TextView mUserStoreTv;
    private ImageView mIvBg;//背景图
    private AwpHomeActivity mActivity;
    private TextView modifyBindPhone;
    private TextView account_do_bind_phone;
    private TextView tvBindPone;

    /**
     * 是否刷新
     */
    private boolean mRefreshFlag = false;

    //用户中心用户头像更换
    private UserHeadChangeReceiver mUserHeadChangeReceiver;
    //用户注册到登陆广播
    private UserRegisterToLoginReceiver mUserRegisterToLoginReceiver;
    /**
     * Background URL from the latest background-change broadcast; setUserVisibleHint reloads it
     * whenever the page becomes visible.
     */
    private String mHeadUrl;

    /**
     * Kept so changeAd, refresh and onResume can reuse the inflated tree; null until onCreateView
     * runs.
     */
    private View mRootView;

    public static UserCenterFragment newInstance() {
        UserCenterFragment fragment = new UserCenterFragment();
        Bundle args = new Bundle();
        // The isFromHome flag is always true for instances made here.
        args.putBoolean("isFromHome", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException under any other host activity; initView, the receivers and key
        // handling all rely on mActivity, so onCreate must run before onCreateView.
        mActivity = (AwpHomeActivity) getActivity();
        //注册用户头像成功广播
        registerBroadCast();
        // Both receivers stay registered for the fragment's whole life, so broadcasts that arrive
        // while it is paused still update its state.
        registerToLogin();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off full-screen touch for the host's sliding menu.
        mActivity.setSlidingMenuTouchFullScreen(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.user_center, container, false);
        initView(mRootView);
        // initView must come first, because initData writes to the views it finds.
        initData();
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls that arrive before onCreate has cast the activity.
        if (mActivity != null && isVisibleToUser) {
            mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_HOME_PERSON);
            mActivity.sm.setTouchModeAbove(2);

            if (mIvBg != null && !TextUtils.isEmpty(mHeadUrl)) {
                // Reapplies the background from the last broadcast; the current time is passed as
                // the third argument, so each call gets a different value.
                GlideUtil.loadImageShape(mActivity, mHeadUrl, String.valueOf(System.currentTimeMillis()), mIvBg, 1, 0);
            }
        }
    }

    private void initView(final View view) {
        if (view == null) {
            return;
        }
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
        // The header height is 200 dp, converted to pixels for this device.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(mActivity, 200f));
        scrollView.setHeaderLayoutParams(p);
        RelativeLayout rl = view.findViewById(R.id.rl_bind_phone);
        CheckBox sw = view.findViewById(R.id.sw_open);
        // The checked state is read from the "defalut_fake" preference, defaulting to false, and
        // each toggle writes it straight back.
        sw.setChecked(SharedPrefUtils.get("defalut_fake", false));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPrefUtils.put("defalut_fake", isChecked);
            }
        });

        mBackIv = (ImageView) view.findViewById(R.id.user_center_back_iv);
        mBackIv.setVisibility(View.GONE);
        mHeadIv = (ImageView) view.findViewById(R.id.user_center_head_iv);
        mHeadIv.setOnClickListener(this);
        mUserNameTv = (TextView) view.findViewById(R.id.user_center_name);
        mSexIv = (ImageView) view.findViewById(R.id.user_center_sex);
        mGotoInfoBtn = (Button) view.findViewById(R.id.user_center_goto_info_btn);
        mGotoInfoBtn.setOnClickListener(this);
        View activeTip = view.findViewById(R.id.user_center_active_tip);

        // The red tip is shown while the "isActiveRed" preference is true, which is also its
        // default.
        if (PrefManager.getInstance().getBooleanFromPrefs(mActivity, "isActiveRed", true)) {
            activeTip.setVisibility(View.VISIBLE);
        } else {
            activeTip.setVisibility(View.GONE);
        }
        mLoginBtn = (Button) view.findViewById(R.id.user_center_login_btn);
        mLoginBtn.setOnClickListener(this);
        mUserStoreRl = (RelativeLayout) view.findViewById(R.id.user_center_store);
        mUserStoreRl.setOnClickListener(this);
        mUserStoreTv = (TextView) view.findViewById(R.id.user_center_store_tv);
        mIvBg = view.findViewById(R.id.iv_bg);
        view.findViewById(R.id.user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page only when both the configuration and its URL are
                // non-null; otherwise the click does nothing.
                if(ConfigMapLoader.getInstance().getConfigBean().getApp_configuration() != null  && ConfigMapLoader.getInstance().getConfigBean().getApp_configuration().getUser_greement()!=null){
                    WebActivity.launch(getContext(), ConfigMapLoader.getInstance().getConfigBean().getApp_configuration().getUser_greement());
                }
            }
        });
        view.findViewById(R.id.private_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConfigMapLoader.getInstance().getConfigBean().getApp_configuration() != null  && ConfigMapLoader.getInstance().getConfigBean().getApp_configuration().getPrivacy_agreement()!=null){
                    WebActivity.launch(getContext(), ConfigMapLoader.getInstance().getConfigBean().getApp_configuration().getPrivacy_agreement());
                }
            }
        });

        modifyBindPhone = view.findViewById(R.id.account_modify_bind_phone);
        account_do_bind_phone = view.findViewById(R.id.account_do_bind_phone);

        modifyBindPhone.setOnClickListener(this);
        account_do_bind_phone.setOnClickListener(this);

        tvBindPone = view.findViewById(R.id.account_bind_phone);

        // Every initView call, including those from refresh and onResume, loads the banner again.
        changeAd();
    }


    /**
     * Reads the field mRootView, not the initView parameter. onCreateView assigns the field before
     * initView runs. requireContext throws if the fragment is detached.
     */
    private void changeAd() {
        LogUtil.i( "UserCenterFragment", "change ad view = " + mRootView);

        if (mRootView == null) return;

        ViewGroup adContainer = mRootView.findViewById(R.id.bannerContainer);
        adContainer.setVisibility(View.VISIBLE);
        GroManager.getInstance().loadBannerView(requireContext(), adContainer);
    }

    //用户数据初始化
    public void initData() {
        LogUtil.d(this, "initData");
        //获取用户信息
        mUserBean = FloatApplication.getInstance().getUser_2();
        // The user is re-read on every call (from onCreateView, onResume, refresh and the
        // info-update callback), so a login or logout since the last call shows up.
        if (mUserBean == null) {
            //如果未登录
            try {
                // Any Exception or Error while building the logged-out UI is printed and
                // swallowed, and the remaining steps are skipped.
                loadLogoutUI();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }
        } else {
            //如果已登陆
            loadLoginUI(mUserBean);
        }

    }

    //用户登录后的更新
    private void loadLoginUI(UserBean userBean) {
        LogUtil.d(this, "loadLoginUI");
        //如果登陆后，设置用户头像id
        UserCenterFragment.USER_ID = userBean.id;

        // USER_ID was just set from userBean.id, so the default avatar below is applied only when
        // the id is null; the avatar load further down then replaces it.
        if (mHeadIv != null) {
            mHeadIv.setVisibility(View.VISIBLE);
            //如果未找到该用户头像，显示默认
            if (userBean.id == null || !userBean.id.equals(UserCenterFragment.USER_ID)) {
                mHeadIv.setImageResource(R.drawable.boy_sample_circle);
            }
        }

        LogUtil.d(this, "-----loadLoginUI", "fetch avatar= " + mUserBean.avatar);
        GlideUtil.loadImageShape(mActivity, mUserBean.avatar, R.drawable.boy_sample_circle, mHeadIv, 0, 0);

        Log.e("-----loadLoginUI", "fetch bg = " + userBean.bg);

        // Without a background URL the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(userBean.bg)) {
            GlideUtil.loadImage(mActivity, userBean.bg, mIvBg, R.drawable.user_center_cover);
        }

        //加载用户昵称
        mUserNameTv.setVisibility(View.VISIBLE);
        mUserNameTv.setText(userBean.name);
        //加载性别
        mSexIv.setVisibility(View.VISIBLE);
        // checkGender treats gender "1" or a missing gender as male and any other value as female,
        // so "2" shows the female icon.
        if (checkGender(mUserBean)) {
            mSexIv.setImageDrawable(getResources().getDrawable(R.drawable.male_big));
        } else {
            mSexIv.setImageDrawable(getResources().getDrawable(R.drawable.female_big));
        }

        mLoginBtn.setVisibility(View.GONE);
        mGotoInfoBtn.setVisibility(View.VISIBLE);

        mUserStoreRl.setVisibility(View.VISIBLE);
        mUserStoreTv.setText("我的收藏");
        // Requests the bound phone number each time the logged-in view is built.
        PhoneBindingUtils.getUserBindPhone(mActivity);
    }

    /**
     * 加载未登录界面
     */
    private void loadLogoutUI() {
        // The favourites row stays visible while logged out; its click handler sends the user to
        // login instead.
        if (mHeadIv != null) {
            mHeadIv.setImageResource(R.drawable.boy_sample_circle);
        }
        mUserNameTv.setText("未登录");
        mSexIv.setVisibility(View.GONE);
        mGotoInfoBtn.setVisibility(View.GONE);
        mLoginBtn.setVisibility(View.VISIBLE);
        mUserStoreRl.setVisibility(View.VISIBLE);
        mUserStoreTv.setText("我的收藏");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_goto_info_btn:
                // After the info screen reports an update, initData reloads the page from the
                // application's user.
                UserInfoFragment.launch(mActivity, new UserInfoFragment.UpdateUserListener() {
                    @Override
                    public void onUpdateUser() {
                        initData();
                    }
                });
                break;
            case R.id.user_center_head_iv:
                //更改头像
                UserBean userBean = FloatApplication.getInstance().getUser_2();
                // The user is read at click time rather than from mUserBean, so a login since the
                // last refresh opens the avatar chooser with the current id.
                if (userBean == null) {
                    UserOuterActivity.launchLogin(mActivity);
                } else {
                    Intent intent = new Intent(mActivity, ChooseHeadActivity.class);
                    intent.putExtra("UserId", userBean.id);
                    startActivity(intent);
                }
                break;
            // Login opens only when a network connection exists; otherwise a toast asks the user
            // to try again later.
            case R.id.user_center_login_btn:
                //登录
                if (NetUtil.hasConnection(mActivity)) {
                    UserOuterActivity.launchLogin(mActivity);
                } else {
                    ToastS.makeText(mActivity, "网络暂时不可用, 请稍后再试...");
                }
                break;
            case R.id.user_center_store:
                // Logged-out users are sent to login; the early return has the same effect as
                // break.
                if (FloatApplication.getInstance().getUser_2() == null) {
                    UserOuterActivity.launchLogin(mActivity);
                    return;
                }
                UserFavorActivity.launch(mActivity);
                break;
            case R.id.account_do_bind_phone:
                PhoneBindingUtils.bindPhoneCompact(mActivity);
                break;
            case R.id.account_modify_bind_phone:
                PhoneBindingUtils.changeUserBindPhone(mActivity);
                break;
        }
    }

    private boolean checkGender(UserBean userBean) {
        if (userBean != null && userBean.gender != null) {
            return userBean.gender.equals(String.valueOf(1));
        }

        return true;
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    private void unRegisterBroadCast() {
        // Unregistering a receiver that is not registered throws, so this runs only from onDestroy
        // and only for a receiver created in onCreate.
        if (mUserHeadChangeReceiver != null) {
            mActivity.unregisterReceiver(mUserHeadChangeReceiver);
        }
    }

    //注册广播接收者
    private void registerBroadCast() {
        mUserHeadChangeReceiver = new UserHeadChangeReceiver();
        // One receiver handles both the avatar and the background actions, and onReceive tells
        // them apart.
        IntentFilter intentFilter = new IntentFilter("user.head.change.success");
        intentFilter.addAction("user.head.bg.change.success");
        mActivity.registerReceiver(mUserHeadChangeReceiver, intentFilter);
    }

    //解除注册广播接收者
    private void unRegisterToLogin() {
        if (mUserRegisterToLoginReceiver != null) {
            mActivity.unregisterReceiver(mUserRegisterToLoginReceiver);
        }
    }

    //注册广播接收者
    private void registerToLogin() {
        mUserRegisterToLoginReceiver = new UserRegisterToLoginReceiver();
        IntentFilter intentFilter = new IntentFilter("ACTION.USER.REGISTER.TO.LOGIN");
        mActivity.registerReceiver(mUserRegisterToLoginReceiver, intentFilter);
    }

    /**
     * 更换头像
     */
    private void refreshHead() {
        String avatar = PrefsUtil.getUserAvater(mActivity);
        LogUtil.i(this, "-----refreshHead center avatar = " + avatar);

        // Stops when no avatar is stored or no user has been loaded yet; otherwise the stored
        // avatar replaces the bean's value.
        if (TextUtils.isEmpty(avatar) || mUserBean == null) {
            return;
        }

        mUserBean.avatar = avatar;

        // Fills the static id if no login UI has set it, which makes the comparison below equal.
        if (TextUtils.isEmpty(USER_ID)) USER_ID = mUserBean.id;

        //如果未找到该用户头像，显示默认
        if (!mUserBean.id.equals(UserCenterFragment.USER_ID)) {
            // Applied only when the bean's id differs from the recorded one; the image loads below
            // can replace it.
            mHeadIv.setImageResource(R.drawable.boy_sample_circle);
        }

        // When the flag is set, the cropped file on disk is shown instead of fetching the URL, and
        // the flag is cleared even if loading threw, so the next refresh fetches from the network.
        if (Const.PARAMS.IS_CHANGED_AVASTAR_HOME) {
            try {
                LogUtil.i(this, "-----refreshHead center local avatar = " + avatar);

                Bitmap bitmap = ImageUtil.loadBitmapFromFile(Const.DIR.USER_HEAD_CROP_IMAGE);
                mHeadIv.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Const.PARAMS.IS_CHANGED_AVASTAR_HOME = false;
        } else {
            LogUtil.i(this, "-----refreshHead center fetch avatar = " + avatar);

            GlideUtil.loadImageShape(mActivity, mUserBean.avatar, R.drawable.boy_sample_circle, mHeadIv, 0, 0);
        }

        // Writes the updated avatar back to the application's user.
        FloatApplication.getInstance().setUser(mUserBean);

    }

    //用户中心用户头像更换
    class UserHeadChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("UserCenterFragment", "action = " + intent.getAction());

            // The avatar action reloads the head image; the background action stores the URL in
            // mHeadUrl so later visibility changes can reapply it, then loads it at once if the
            // view exists.
            if (intent.getAction().equals("user.head.change.success")) {
                refreshHead();
            } else if (intent.getAction().equals("user.head.bg.change.success")) {
                mHeadUrl = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(mHeadUrl) && mIvBg != null) {
                    GlideUtil.loadImageShape(mActivity, mHeadUrl, String.valueOf(System.currentTimeMillis()), mIvBg, 1, 0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any MessageEvent, whatever its content, rebuilds the whole page on the main thread.
        refresh();
    }

    //用户注册到登陆广播
    class UserRegisterToLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i("UserCenterFragment", "----action = " + intent.getAction());
            LogUtil.i("UserCenterFragment", "----", "-----333 刷新界面");
            // Only sets the flag; the views are rebuilt in the next onResume.
            mRefreshFlag = true;
        }
    }

    /**
     * Re-runs the view wiring, including the banner load, and then the data fill.
     */
    public void refresh() {
        initView(mRootView);
        initData();
    }

    private void setPhoneNumber() {
        try {

            // A stored number shows as "***" followed by it, so "5678" gives "***5678" with the
            // modify link; an empty value clears the text and shows the bind link instead.
            String bindMobile = SharedPrefUtils.get("user_bind_phone", "");
            if (!TextUtils.isEmpty(bindMobile)) {
                tvBindPone.setText("***"+bindMobile);
                account_do_bind_phone.setVisibility(View.GONE);
                modifyBindPhone.setVisibility(View.VISIBLE);
            } else {
                tvBindPone.setText("");
                account_do_bind_phone.setVisibility(View.VISIBLE);
                modifyBindPhone.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setPhoneNumber();
        // Phone state is refreshed first; when the register-to-login receiver set the flag, the
        // tree is rewired before the data fill and the flag is cleared, otherwise only the data is
        // refreshed.
        if (mRefreshFlag && mRootView != null) {
            initView(mRootView);
            initData();
            mRefreshFlag = false;
        } else {
            initData();
        }
        //添加按键监听
        mActivity.addKeyListener(this);
    }

    /**
     * Removes the key listener added in onResume, so keys reach this fragment only while it is
     * resumed.
     */
    @Override
    public void onPause() {
        //移除按键监听
        mActivity.removeKeyListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes everything registered in onCreate and releases the banner that changeAd loaded.
        EventBus.getDefault().unregister(this);
        unRegisterBroadCast();
        unRegisterToLogin();
        GroManager.getInstance().releaseBanner();
    }

}
