/*
 * Hosts the home screen's bottom-navigation tabs and swaps their pages inside its own child
 * fragment manager. A tab is chosen either by the bottom bar's click listener or through
 * performClickNav. Each choice runs statisticsPage and then loadFargment, which maps a tab index
 * to a page from NavFragmentManager and passes it to launchFragment. launchFragment adds a page
 * once, hides the previous one and shows the new one, keeping the shown page in mOldFragment.
 * mBottomIndex holds the current tab and decides what the back key does, and the static launchers
 * place or reuse this fragment in the activity's home_content container under TAG.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.QuitAppUtil;
import com.ixdetro.wallpaper.NavWpFragment;
import com.ixdetro.web.WebActivity;
import com.telrara.livewallpaper.avatar.NavAvatarFragment;
import com.telrara.livewallpaper.manager.NavFragmentManager;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.nav.NavBottomLayoutView;
import com.telrara.livewallpaper.nav.NavBottomLayoutView.NavType;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.umeng.analytics.MobclickAgent;
import com.jaldanex.live.view.JaldaNexListFragment;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HomeContentFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener,
        AwpHomeActivity.DiyShowSpringListener {

    /**
     * Used both as the transaction tag and for findFragmentByTag in launchByIndex, so an existing
     * instance can be found and reused.
     */
    public static final String TAG = "HomeContentFragment";

    /**
     * Floating recommendation image; hidden when the request fails and made visible only when the
     * response carries a non-empty image URL.
     */
    private ImageView mHomeRecomend;
    /**
     * Link opened when the floating image is clicked; null until a successful response sets it.
     */
    private String mHomeRecomendUrl;
    private String mHomeRecomendName;
    
    /**
     * 底部导航
     */
    private NavBottomLayoutView mNavBottomLayoutView;
    /**
     * Set in onCreate by casting getActivity, so this fragment only works inside AwpHomeActivity.
     */
    private AwpHomeActivity mActivity;

    /**
     * Page currently shown in the child container; launchFragment hides it when another page is
     * chosen and does nothing when the same page is chosen again.
     */
    protected AwpFragment mOldFragment;
    /**
     * Pages already added to the child manager by launchFragment, checked so a page is never added
     * twice.
     */
    private LinkedList<AwpFragment> mFragments = new LinkedList<AwpFragment>();
    private View mRootView;

    /**
     * Tab indexes shared by loadFargment, launchContent, statisticsPage and the "Item" argument;
     * BOTTOM_DIYWORKS has no page and only produces the Umeng event.
     */
    public static final int BOTTOM_AVATAR = 0;
    public static final int BOTTOM_VIDEO = 1;
    public static final int BOTTOM_WP = 2;
    public static final int BOTTOM_USER = 3;
    public static final int BOTTOM_DIYWORKS = 4;
    /**
     * Current tab, set in onCreate from the first-open flag or the "Item" argument and updated on
     * every loadFargment call, including indexes that have no page.
     */
    private int mBottomIndex = BOTTOM_AVATAR;

    /**
     * Child fragment manager, so tab pages live in this fragment's own R.id.fragment container
     * rather than the activity's.
     */
    protected FragmentManager mFM;
    private NavFragmentManager mNavManager = new NavFragmentManager();
    /**
     * True only until the first onCreateView; every view creation after the first app start shows
     * the tab in mBottomIndex.
     */
    private boolean isInit = true;


    /**
     * Creates a new instance without arguments, so onCreate picks the tab from the first-open flag
     * alone; commitAllowingStateLoss lets this run after state was saved, at the cost of the
     * change being lost if the activity is restored.
     */
    public static void launch(AwpHomeActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        HomeContentFragment fragment = new HomeContentFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.home_content, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the given tab, creating this fragment only if the activity holds none under TAG.
     */
    public static void launchByIndex(AwpHomeActivity activity, int index) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HomeContentFragment fragment = (HomeContentFragment) fm.findFragmentByTag(TAG);
        LogUtil.e("logger", "" + index);
        if (fragment == null) {
            fragment = new HomeContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("Item", index);
            // onCreate reads this "Item" argument into mBottomIndex, so the new fragment opens on
            // the requested tab.
            fragment.setArguments(bundle);
            ft.replace(R.id.home_content, fragment, TAG);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else {
            if (fragment.isVisible()) {
                // Clicks the requested tab so the bottom bar matches the page shown.
                fragment.launchContent(index);
            } else {
                // The fragment exists but is not visible, so pages pushed on the activity's back
                // stack are removed first.
                int count = fm.getBackStackEntryCount();
                LogUtil.e("launchByIndex", "launchByIndex", "-----------> count = " + count);
                // Pops until at most two entries remain: with count 4 it pops twice and stops when
                // count reaches 2, and with 2 or fewer it pops nothing.
                while (count-- > 2){
                    fm.popBackStackImmediate();
                }
                // Unlike first creation, this replace is not added to the back stack.
                ft.replace(R.id.home_content, fragment, TAG);
                ft.commitAllowingStateLoss();
            }
            // Runs in both branches, so the requested tab is shown.
            fragment.loadFargment(index);
        }
    }

    public NavFragmentManager getNavManager() {
    	return mNavManager;
    }
    
    /**
     * Selects the video tab through the bottom bar, and does nothing before the views exist.
     */
    private void showDefault() {
        if (mNavBottomLayoutView != null) {
            mNavBottomLayoutView.performClickNav(NavType.VIDEO);
        }
    }

    /**
     * Records the tab before showing its page; BOTTOM_DIYWORKS and unknown indexes still change
     * mBottomIndex but show nothing, so the previous page stays on screen.
     */
    private void loadFargment(int item) {
        LogUtil.i(this, "loadFargment", "item = " + item);
        mBottomIndex = item;
        switch (item) {
            case BOTTOM_AVATAR:
                launchFragment(mNavManager.getAvatarFragment());
                break;
            case BOTTOM_VIDEO:
                launchFragment(mNavManager.getNavVideoFragment());
                break;
            case BOTTOM_WP:
                launchFragment(mNavManager.getNavWpFragment());
                break;
            case BOTTOM_USER:
                launchFragment(mNavManager.getNavUserFragment());
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i(this, "onCreate");

        mActivity = (AwpHomeActivity) getActivity();
        mFM = getChildFragmentManager();

        // Null when no arguments were set, as with launch, and the tab then comes from the
        // first-open flag.
        Bundle bundle = getArguments();


        // onCreateView clears the first-open flag once it has shown the avatar tab.
        if (PrefUtil.getBoolean(mActivity, "isFirstOpenApp", true)) {
            mBottomIndex = BOTTOM_AVATAR;
        } else {
            mBottomIndex = BOTTOM_VIDEO;
        }


        int item = mBottomIndex;
        if (bundle != null) {
            // Missing "Item" yields 0, the avatar tab. This value sets the starting tab.
            item = bundle.getInt("Item");
            // Example: a later start with "Item" = 2 first sets BOTTOM_VIDEO from the flag, then
            // BOTTOM_WP here.
            mBottomIndex = item;
        }
        /** 埋点查看事件 */
        statisticsPage(item);

        // Registers for showSpring calls; onDestroy removes the registration.
        mActivity.addDiyShowSpringListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        // Sets the activity's sliding menu to full-screen touch mode while this fragment shows.
        mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        mRootView = inflater.inflate(R.layout.home_content, container, false);

        // Must run before the tab choice below, because performClickNav needs
        // mNavBottomLayoutView.
        initViews();
        // onCreate read the flag before this clears it, so both agree on the avatar tab for the
        // first start; later starts show mBottomIndex.
        if (PrefUtil.getBoolean(mActivity, "isFirstOpenApp", true)) {
            PrefUtil.putBoolean(mActivity, "isFirstOpenApp", false);
            mNavBottomLayoutView.performClickNav(NavType.AVATAR);
        } else {
            if (!isInit) {
                launchContent(mBottomIndex);
            } else {
                launchContent(mBottomIndex);
            }
        }

        isInit = false;


        return mRootView;
    }


    /**
     * Selects through the bottom bar, so the bar's highlight and the page change together;
     * BOTTOM_DIYWORKS and unknown indexes do nothing.
     */
    private void launchContent(int index) {
        if (index == BOTTOM_VIDEO) {
            mNavBottomLayoutView.performClickNav(NavType.VIDEO);
        } else if (index == BOTTOM_WP){
            mNavBottomLayoutView.performClickNav(NavType.WP);
        } else if (index == BOTTOM_USER) {
            mNavBottomLayoutView.performClickNav(NavType.PERSON);

        } else if (index == BOTTOM_AVATAR) {
            mNavBottomLayoutView.performClickNav(NavType.AVATAR);
        }
    }


    @Override
    public void onResume() {
        LogUtil.i(this, "onResume");
        super.onResume();
        // The key listener is registered only between onResume and onPause, and onPause removes
        // it.
        mActivity.addKeyListener(this);
        mActivity.notifySwitchIn();
    }


    @Override
    public void onPause() {
        LogUtil.i(this, "onPause");
        super.onPause();
        mActivity.removeKeyListener(this);
        mActivity.notifySwitchOut();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");
        // Undoes the registration made in onCreate.
        mActivity.removeDiyShowSpringListener(this);
        // Passes destruction on to the NavFragmentManager that supplies the tab pages.
        mNavManager.onDestroy();
        super.onDestroy();
    }

    private void initSpring() {
        // Each call builds a new spring system and spring; SpringConfig(90, 2) gives Rebound
        // tension 90 and friction 2, and setEndValue(1) starts motion toward 1.
        Spring spring = SpringSystem.create().createSpring();
        spring.setSpringConfig(new SpringConfig(90, 2));
        SpringListener listener = new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {
                spring.getCurrentValue();
            }

        };
        spring.addListener(listener);
        spring.setEndValue(1);
    }

    private void initViews() {
        // Looked up first because checkPushTip and the listener below both use the bar.
        mNavBottomLayoutView = (NavBottomLayoutView) mRootView.findViewById(R.id.bottom_Layout);
        checkPushTip();
        // Each handler sends its own Umeng event, then records the page view and shows the page
        // for its index.
        mNavBottomLayoutView.setListener(new NavBottomLayoutView.OnTabItemClickListener() {

            @Override
            public void onWpClick(View v) {
                MobclickAgent.onEvent(mActivity, "bottom_onebuy_click");
                statisticsPage(BOTTOM_WP);
                loadFargment(BOTTOM_WP);
            }

            @Override
            public void onJaldaNexClick(View v) {
                // The JaldaNex entry maps to BOTTOM_VIDEO.
                MobclickAgent.onEvent(mActivity, "bottom_jaldanex_click");
                statisticsPage(BOTTOM_VIDEO);
                loadFargment(BOTTOM_VIDEO);
            }

            @Override
            public void onNovelClick(View v) {
                // The novel entry maps to BOTTOM_AVATAR.
                UmengAnaUtil.anaNovelTab(mActivity);
                statisticsPage(BOTTOM_AVATAR);
                loadFargment(BOTTOM_AVATAR);
            }


            @Override
            public void onUserClick(View v) {
                MobclickAgent.onEvent(mActivity, "bottom_user_click");
                statisticsPage(BOTTOM_USER);
                loadFargment(BOTTOM_USER);
            }
            
        });



        loadHomeRecommend();
        initFeedBackSync();
    }
    
    
    private void loadHomeRecommend() {
        // Looked up before the request so the callbacks and the click listener below have the
        // view.
        mHomeRecomend = (ImageView) mRootView.findViewById(R.id.home_ad_float);

        // Asynchronous GET; the callbacks run only after the response or failure arrives.
        FloatApplication.getInstance().getHttpClient().get(getContext(), UrlUtil.getHomeAdFloat(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        super.onFailure(statusCode, error);

                        if (mHomeRecomend != null) {
                            mHomeRecomend.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);

                        if (mHomeRecomend == null) {
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(content);
                            // Expects {"res":{"data":{...}}}; if either object is missing the next
                            // call throws, the catch below takes it and the view keeps its current
                            // visibility.
                            object = object.optJSONObject("res").optJSONObject("data");

                            String image = object.optString("image_url");

                            mHomeRecomendUrl = object.optString("target");
                            mHomeRecomendName = object.optString("name");
                            // An empty image_url leaves the view as it was, while target and name
                            // are still stored.
                            if (!TextUtils.isEmpty(image)) {
                                mHomeRecomend.setVisibility(View.VISIBLE);
                                GlideUtil.loadImage(getContext(), image, mHomeRecomend);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
        // Until a successful response sets mHomeRecomendUrl it is null, so clicks do nothing.
        mHomeRecomend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mHomeRecomendUrl)) {
                    WebActivity.launch(getContext(), mHomeRecomendUrl);
                }

            }
        });
    }

    private void checkPushTip() {
        // The saved flag, false by default, decides whether the user tab shows its notice icon.
        boolean noticeIcon = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "tip_push_msg", false);
        if (noticeIcon) {
            mNavBottomLayoutView.setUserNoticeIconVisibility(View.VISIBLE);
        } else {
            mNavBottomLayoutView.setUserNoticeIconVisibility(View.GONE);
        }
    }

    public void initFeedBackSync() {
    }


    @Override
    public void showSpring() {
        // Reached through DiyShowSpringListener; each call builds a fresh spring.
        initSpring();
    }


    @Override
    public String getClassName() {
        return TAG;
    }


    @Override
    public boolean onBackPressed() {
        // Back from any tab other than video returns to video, and on video it hands over to
        // QuitAppUtil; the key is always reported as handled.
        if (mBottomIndex != BOTTOM_VIDEO) {
            mNavBottomLayoutView.performClickNav(NavType.VIDEO);
        } else {
            QuitAppUtil.quitApp(mActivity, new QuitAppUtil.OnQuitAppListener() {
                @Override
                public void quitApp(Context context) {
                    LogUtil.i(TAG, "quit app");
                }
            });
        }
        return true;
    }


    @Override
    public boolean onMenuPressed() {
        // The menu key toggles the activity's side menu and is always reported as handled.
        mActivity.toggle();
        return true;
    }

    private void statisticsPage(int Item) {
        // Sends the Umeng "main_page" event with the index as text, for example "2" for the
        // wallpaper tab, then a page event named by the tab's page tag; BOTTOM_DIYWORKS and
        // unknown indexes get only the Umeng event.
        MobclickAgent.onEvent(mActivity, "main_page", Item + "");
        switch (Item) {
            case BOTTOM_AVATAR:
                IxdetroAnalysis.eventPage(mActivity, NavAvatarFragment.TAG);
                break;
            case BOTTOM_DIYWORKS:


                break;
            case BOTTOM_VIDEO:
                IxdetroAnalysis.eventPage(mActivity, JaldaNexListFragment.TAG);
                break;
            case BOTTOM_WP:
                IxdetroAnalysis.eventPage(mActivity, NavWpFragment.tag);
                break;
            case BOTTOM_USER:
                IxdetroAnalysis.eventPage(mActivity, "UserCenterFragment");
                break;
            default:
                break;
        }
    }

    public void launchFragment(AwpFragment newFragment) {
        LogUtil.i(TAG, "launchFragment newFragment = " + newFragment);
        // A null page or the page already shown does nothing.
        if (newFragment != null && mOldFragment != newFragment) {
            FragmentTransaction ft = mFM.beginTransaction();

            List<Fragment> fas = mFM.getFragments();
            LogUtil.i(TAG, "launchFragment fragments size = " + (fas == null ? " null" : fas.size()));

            LogUtil.i(TAG, "launchFragment fragments contains = " + (fas == null ? " null" : fas.contains(newFragment)));

            LogUtil.i(TAG, "newfragment isAdd = " + newFragment.isAdded());
            // Adds only when the page is in neither the child manager's list nor mFragments and is
            // not added; afterwards it is only shown and hidden, keeping its state. Its tag is the
            // class simple name.
            if ((fas == null || fas.isEmpty() || !fas.contains(newFragment)) && !newFragment.isAdded()
                    && !mFragments.contains(newFragment)) {
                mFragments.add(newFragment);
                ft.add(R.id.fragment, newFragment, newFragment.getClass().getSimpleName());
            }
            // Each switch becomes a child back-stack entry.
            ft.addToBackStack(null);
            if (mOldFragment != null) {
                // Hidden fragments stay resumed, so the visible hint tells each page whether it is
                // the one on screen.
                mOldFragment.setUserVisibleHint(false);
                ft.hide(mOldFragment);
            }
            newFragment.setUserVisibleHint(true);
            ft.show(newFragment);
            ft.commitAllowingStateLoss();
            // Updated after commit so the next call hides this page.
            mOldFragment = newFragment;
        }
    }

}
