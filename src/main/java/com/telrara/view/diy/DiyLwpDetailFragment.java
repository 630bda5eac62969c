/*
 * Shows a swipeable, full-screen detail view over a list of DIY wallpaper beans passed in the
 * fragment arguments, and fetches further pages from a URL when the user reaches the end. The
 * static launch methods build the argument bundle and add the fragment to the home activity's back
 * stack. onCreate then reads those arguments into mList, mIndex and curBean, and the pager adapter
 * builds one DiyLwpDetailPager per bean. The page listener keeps curBean and the title in step
 * with the visible page, and the overflow menu, rank, popular and report requests all act on
 * curBean. On each resume, the favor, follow and zan status of a window of beans around the start
 * index is fetched and sent out as local broadcasts.
 */
package com.telrara.view.diy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.AddHotDialog;
import com.telrara.dialog.AddPopularDialog;
import com.telrara.dialog.CommonDialog;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.DetailViewPager;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the home activity for back and menu keys, listens for clicks in the header, and
 * receives comment-view callbacks from each child page so that swiping can be locked.
 */
public class DiyLwpDetailFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener,
        View.OnClickListener,
        DiyLwpDetailPager.OnShowCommentViewListener {
    private static final String TAG = "DiyLwpDetailFragment";
    /**
     * Intent action of the local broadcasts that requestFollowList sends, one per bean whose
     * status was refreshed. The bean travels in the "bean" extra.
     */
    public static final String FOLLOW_STATUS = "com.telrara.lwp.requestFollowList";

    private ImagePagerAdapter mAdapter;
    private DetailViewPager mDetailPager;

    private AwpHomeActivity mActivity;

    /**
     * Adapter positions index straight into this list, and requestData only appends to it.
     * Reordering or removing entries while the pager is live would change which bean each existing
     * position shows.
     */
    private List<DiyWallpaperBean> mList = new ArrayList<DiyWallpaperBean>();
    private DiyWallpaperBean curBean;

    /**
     * Start position from the arguments. requestFollowList centres its window on this value on
     * every resume, and swiping does not change it.
     */
    private int mIndex;
    private int mSkip;
    /**
     * Base paging URL. If it is null or empty, requestData does nothing, so no further pages load.
     */
    private String mUrl;

    /**
     * Maps adapter positions to live pages. getItem adds entries and destroyItem removes them, so
     * it holds only the pages that are currently instantiated.
     */
    private SparseArray<DiyLwpDetailPager> sparseArray = new SparseArray<DiyLwpDetailPager>();

    private TextView titleText;
    private CommonProgressDialog downPrg;
    /**
     * Blocks a second requestData while one is in flight. It is cleared in parseResponse,
     * onSuccess and onFailure.
     */
    private boolean isRequested = false;
    /**
     * Chooses which JSON shape parseResponse reads the next page from.
     */
    private boolean isUserFavor = false;
    /**
     * Set while a report POST is outstanding, so a second confirm tap only shows a toast.
     */
    private boolean isReporting = false;

    /**
     * Simple variant that does no ad handling and no index translation. Because it never sets
     * "isuserfavor", initArguments reads false for that flag. The cast to ArrayList throws if the
     * caller passes another List type.
     */
    public static void launch(FragmentActivity activity, int position,
                              List<DiyWallpaperBean> idList, String url) {
        DiyLwpDetailFragment fragment = new DiyLwpDetailFragment();
        Bundle b = new Bundle();
        b.putInt("Position", position);
        b.putSerializable("IdList", (ArrayList<? extends DiyWallpaperBean>) idList);
        b.putString("Url", url);
        fragment.setArguments(b);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.home_content, fragment, "DiyLwpDetailFragment");
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the transaction being lost on restore.
        ft.commitAllowingStateLoss();
    }

    public static void launch(FragmentActivity activity, int position,
                              List<DiyWallpaperBean> idList, String url, View view) {
        launch(activity, position, idList, url, view, false);
    }

    /**
     * If the tapped item is a native ad with parsed ad data, the click is forwarded to the ad and
     * no detail view opens. Otherwise ads are stripped from the list and the position is converted
     * by transferPosition to its index in the ad-free list, so both agree in the bundle. A null
     * list or an out-of-range position only shows an op_failed toast.
     */
    public static void launch(FragmentActivity activity, int position,
                              List<DiyWallpaperBean> idList, String url, View view, boolean isUserFavor) {
        if (idList != null && position < idList.size()) {
            if (idList.get(position).isNativeAd && idList.get(position).adParseBean != null) {
                idList.get(position).adParseBean.onClicked(view);
            } else {
                List<DiyWallpaperBean> result = (List<DiyWallpaperBean>) DiyWallpaperBean.clearAd(idList);
                int realPosition = DiyWallpaperBean.transferPosition(idList, position);
                DiyLwpDetailFragment fragment = new DiyLwpDetailFragment();
                Bundle b = new Bundle();
                b.putInt("Position", realPosition);
                b.putSerializable("IdList", (ArrayList<? extends DiyWallpaperBean>) result);
                b.putString("Url", url);
                b.putBoolean("isuserfavor", isUserFavor);
                fragment.setArguments(b);
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(R.id.home_content, fragment, "DiyLwpDetailFragment");
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        } else {
            ToastUtil.showToast(activity, R.string.op_failed);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        initArguments();
        // Starting on the last loaded item fires the next-page request at once, because
        // onPageSelected does not run for the initial item. For example, 20 items with index 19
        // gives 19 >= 19. An empty list gives 0 >= -1, so it also loads.
        if (mIndex >= mList.size() - 1) {
            requestData();
        }
        mActivity.showGuideDetail();
        // Records that the rate dialog was shown, so that onPause can tell it was caused by that
        // dialog.
        if(RateTLUtils.showRateDialog(getContext())){
            isShowRateDialog = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 2: no touch mode for the sliding menu
        mActivity.sm.setTouchModeAbove(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.diy_lwp_detail, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Set in onPause only when the rate dialog was up. The next onResume then calls checkSuccess
     * once and clears the flag.
     */
    private boolean isPauseForRate;
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with removeKeyListener in onPause, so key routing reaches this fragment only while
        // it is resumed.
        mActivity.addKeyListener(this);
        // Runs on every resume, not just the first, so the status of the neighbouring beans is
        // refreshed after returning from other screens such as login.
        requestFollowList(this.mList, mIndex);
        if(isPauseForRate){
            RateTLUtils.checkSuccess(getContext());
        }
        isPauseForRate = false;
    }

    private boolean isShowRateDialog;

    @Override
    public void onPause() {
        mActivity.removeKeyListener(this);
        super.onPause();
        LogUtil.i(TAG, "onPause isShowRateDialog = " + isShowRateDialog);
        // isShowRateDialog is cleared on every pause, so only the first pause after the dialog
        // appeared counts as a rate pause.
        if(isShowRateDialog){
            isPauseForRate = true;
        }
        isShowRateDialog = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy reset360AdStatus!");
    }

    /**
     * Copies the launch bundle into fields, replacing mList with the serialized list. curBean is
     * set only when the index is inside the list, so it stays null otherwise, and initViews then
     * hides the overflow button.
     */
    private void initArguments() {
        Bundle b = getArguments();
        mIndex = b.getInt("Position");
        isUserFavor = b.getBoolean("isuserfavor");
        ArrayList<? extends DiyWallpaperBean> data = (ArrayList<? extends DiyWallpaperBean>) b.getSerializable("IdList");
        LogUtil.i(TAG, "initArguments data = " + data + " size = " + (data == null ? "null" :data.size()));
        if (data != null) {
            mList.clear();
            mList.addAll(data);
            mSkip = data.size();
            if (mIndex < mList.size()) {
                curBean = mList.get(mIndex);
            }
        }
        mUrl = b.getString("Url");
    }

    private void initViews(View view) {
        ImageView backBtn = (ImageView) view.findViewById(R.id.arrow_left);
        backBtn.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.titleText);
        ImageView userBtn = (ImageView) view.findViewById(R.id.userBtn);
        userBtn.setOnClickListener(this);

        View overflowView = view.findViewById(R.id.menu_moreoverflow);
        overflowView.setOnClickListener(this);
        UserBean user = FloatApplication.getInstance().getUser_2();
        // The overflow button stays visible only when a user is logged in and owns the start bean.
        // This is checked once, so swiping to another bean does not hide it again.
        if (user == null || curBean == null || !curBean.getUser().id.equals(user.id))
            overflowView.setVisibility(View.GONE);
        mAdapter = new ImagePagerAdapter(getChildFragmentManager());
        mDetailPager = (DetailViewPager) view.findViewById(R.id.pager);
        mDetailPager.setAdapter(mAdapter);
        mDetailPager.setPageMargin((int) this.getResources().
                getDimension(R.dimen.detail_pager_margin));
        // Keeps one page on each side of the current one instantiated, which bounds how many
        // DiyLwpDetailPager instances sparseArray holds.
        mDetailPager.setOffscreenPageLimit(1);
        // The start page is selected before the page listener is attached, so this selection does
        // not pass through onPageSelected. That is why the title is set separately below.
        mDetailPager.setCurrentItem(mIndex);
        mAdapter.notifyDataSetChanged();
        mDetailPager.setOnPageChangeListener(new MyOnPageChangeListener());
        LogUtil.i(this, "onCreateView", "mList = " + mList);
        LogUtil.i(this, "onCreateView", "mList size = " + mList.size());
        if (mList != null && mList.size() > 0) {
            LogUtil.i(this, "onCreateView", "set title: " + mIndex);
            String title = mList.get(mIndex).getName();
            setTitle(title);
        }
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                // Pops this fragment from the back stack right away. Any exception is swallowed,
                // so a tap during a state change cannot crash.
                FragmentManager fm = mActivity.getSupportFragmentManager();
                try {
                    fm.popBackStackImmediate();
                    fm.beginTransaction().commitAllowingStateLoss();
                } catch (Exception e) {
                }
                break;
            case R.id.menu_moreoverflow:
                UserBean user = FloatApplication.getInstance().getUser_2();
                // Checked against curBean at tap time, because swiping may have moved to a bean
                // the user does not own. The owner gets the rank/popular list, and everyone else
                // gets the single report item.
                if(user != null && curBean.getUser().id.equals(user.id)){
                    popOverflowList(v);
                }else{
                    popOverflow(v);
                }
                break;
        }

    }

    /**
     * Creates a new dialog on each call and keeps only the latest in downPrg, which
     * dissmissLoading closes. Back cancels it, but a touch outside does not.
     */
    private void showLoading() {
        downPrg = new CommonProgressDialog(mActivity, null,
                mActivity.getString(R.string.loading_wait));
        downPrg.showTelraraProgress();
        downPrg.setIndeterminate(true);
        downPrg.setCancelable(true);
        downPrg.setCanceledOnTouchOutside(false);
    }

    private void dissmissLoading() {
        if (downPrg != null) {
            downPrg.dismiss();
        }
    }

    /**
     * Sends a GET with curBean's id formatted into DIY_ADD_RANK. A JSON code of 0 opens
     * AddHotDialog with need, score and rank, each defaulting to 0 when missing. Any other code,
     * or a parse error, ends in the request-failed toast, and a network failure shows the
     * check-network toast. The loading dialog is dismissed on both paths.
     */
    private void getAddRankInfo() {
        showLoading();
        String url = String.format(Const.URL.DIY_ADD_RANK, curBean.getId());
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        dissmissLoading();
                        if (mActivity == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.optInt("code", -1);
                            JSONObject resp = object.optJSONObject("resp");
                            // If code is 0 but "resp" is absent, resp is null and optInt throws.
                            // The broad catch below turns that into the failure toast.
                            if (code == 0) {
                                int need = resp.optInt("need", 0);
                                int score = resp.optInt("score", 0);
                                int rank = resp.optInt("rank", 0);
                                AddHotDialog hotDialog = new AddHotDialog(mActivity);
                                hotDialog.setNumData(need, score, rank);
                                hotDialog.setDiyWallpaperBean(curBean);
                                hotDialog.show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastS.makeText(FloatApplication.getInstance(), "请求失败，请稍后再试");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                        super.onFailure(statusCode, headers, error, content);
                        dissmissLoading();

                        ToastS.makeText(FloatApplication.getInstance(), "请求失败， 请检查网络");
                    }

                });

    }

    /**
     * Same flow as getAddRankInfo, but uses DIY_ADD_POPULAR and opens AddPopularDialog with only
     * need and score.
     */
    private void getAddPopular() {
        showLoading();
        String url = String.format(Const.URL.DIY_ADD_POPULAR, curBean.getId());
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        dissmissLoading();
                        if (mActivity == null) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(content);
                            int code = object.optInt("code", -1);
                            JSONObject resp = object.optJSONObject("resp");
                            if (code == 0) {
                                int need = resp.optInt("need", 0);
                                int score = resp.optInt("score", 0);
                                AddPopularDialog dialog = new AddPopularDialog(mActivity);
                                dialog.setNumData(need, score);
                                dialog.setDiyWallpaperBean(curBean);
                                dialog.show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastS.makeText(FloatApplication.getInstance(), "请求失败，请稍后再试");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                        super.onFailure(statusCode, headers, error, content);
                        dissmissLoading();

                        ToastS.makeText(FloatApplication.getInstance(), "请求失败， 请检查网络");
                    }

                });

    }


    /**
     * Owner menu: item1 starts the rank flow and item2 the popular flow. item3 is hidden, so only
     * those two can be tapped. Each handler dismisses the popup before starting its request.
     */
    public void popOverflowList(View v) {
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.detail_overflow_list, null);
        final PopupWindow popWind = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View item1 = popView.findViewById(R.id.item1);
        View item2 = popView.findViewById(R.id.item2);
        View item3 = popView.findViewById(R.id.item3);
        item3.setVisibility(View.GONE);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
                getAddRankInfo();
            }
        });
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();
                getAddPopular();
            }
        });
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();

                final CommonDialog dialog = new CommonDialog(mActivity, "举报", "是否要举报该作品？");
                dialog.setCancelable(true);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        report();
                        dialog.dismiss();
                    }
                });
                dialog.setNegative1Button("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // A background drawable, even one with no bitmap, is set together with setOutsideTouchable
        // so that touches outside dismiss the popup.
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWind.setOutsideTouchable(true);// 设置外部点击有效
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        // Placed at the top-right of the window, pushed 45dp down and converted to pixels for the
        // device density.
        popWind.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0,
                DeviceUtil.dp2px(mActivity, 45));

    }

    /**
     * Non-owner menu with a single item. Tapping anywhere on it closes the popup and builds a
     * confirm dialog whose positive button calls report.
     */
    public void popOverflow(View v) {

        // 初始化Popup Window
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.detail_overflow_item, null);
        final PopupWindow popWind = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWind.dismiss();

                final CommonDialog dialog = new CommonDialog(mActivity, "举报", "是否要举报该作品？");
                dialog.setCancelable(true);
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        report();
                        dialog.dismiss();
                    }
                });
                dialog.setNegative1Button("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWind.setOutsideTouchable(true);// 设置外部点击有效
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        popWind.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, DeviceUtil.dp2px(mActivity, 45));

    }


    /**
     * When no user is logged in, shows a toast, opens the login screen and returns false, so the
     * caller stops.
     */
    private boolean checkLogin() {
        if (FloatApplication.getInstance().getUser_2() == null) {
            ToastS.makeText(mActivity, R.string.login_please_login);
            UserOuterActivity.launchLogin(mActivity);
            return false;
        }
        return true;
    }

    /**
     * Needs a logged-in user. isReporting is set before the POST and cleared in both callbacks. On
     * success the server's "msg" is shown whatever the code, while a JSON error or network failure
     * shows the report-failed toast.
     */
    private void report() {
        if (checkLogin()) {
            if (isReporting) {
                ToastS.makeText(mActivity, "请求发送中 ... ");
            } else {
                isReporting = true;
                if (curBean != null) {
                    String url = String.format(Const.URL.V2_REPORT, curBean.getId());
                    FloatApplication.getInstance().getHttpClient()
                            .post(mActivity, url, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String content) {
                                    isReporting = false;
                                    try {
                                        LogUtil.e(this, "report", "onSuccess content: " + content);
                                        JSONObject object = new JSONObject(content);
                                        int code = object.optInt("code", -1);
                                        String msg = object.optString("msg");
                                        ToastS.makeText(mActivity, msg);
                                        LogUtil.e(this, "report", "code =" + code);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        LogUtil.e(this, "report", "fail");
                                        ToastS.makeText(mActivity, "举报失败， 请稍候重试");
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                                    super.onFailure(statusCode, headers, error, content);
                                    isReporting = false;
                                    LogUtil.e(this, "report", "onFailure content: " + content);
                                    ToastS.makeText(mActivity, "举报失败， 请稍候重试");
                                }

                            });
                }
            }
        }
    }

    /**
     * Returns true when the pop did not throw, telling the activity that the back key was handled
     * here.
     */
    @Override
    public boolean onBackPressed() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        boolean isSuccess = false;
        try {
            fm.popBackStackImmediate();
            fm.beginTransaction().commitAllowingStateLoss();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    /**
     * slideFlag is true from the start of a drag until the pager goes idle. This means only user
     * swipes log an analytics page event; setCurrentItem moves the pager without dragging.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean slideFlag = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    slideFlag = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    slideFlag = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (slideFlag) {
                String movBigPicId = mList.get(position).getId();
                IxdetroAnalysis.eventPage(getActivity(), getURLs(movBigPicId));
            }
            // curBean follows the visible page, so the overflow, rank, popular and report actions
            // target whatever is on screen.
            DiyWallpaperBean bean = mList.get(position);
            curBean = bean;
            setTitle(bean.getName());
            // Selecting the last loaded page asks for the next page. For example, with 20 items,
            // selecting position 19 requests skip=20.
            if (position == mList.size() - 1) {
                requestData();
            } else if (position == mList.size() - 1
                    && mList.size() - 1 - position < 20) {
                ToastS.makeText(mActivity, R.string.last_one);
            }
        }
    }

    /**
     * A state-saving adapter, so destroyed pages keep their saved state. Because getItemPosition
     * returns POSITION_NONE, every notifyDataSetChanged destroys and rebuilds the existing pages
     * instead of reusing them.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.i(this, "getItem", "position = " + position);
            DiyWallpaperBean bean = mList.get(position);
            bean.getId();
            // Passing this fragment lets the page call showCommentView and closeCommentView back
            // here.
            DiyLwpDetailPager page = DiyLwpDetailPager.newInstance(bean,DiyLwpDetailFragment.this);
            sparseArray.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.d(this, "destroyItem", "position = " + position);
            DiyWallpaperBean bean = mList.get(position);
            bean.getId();
            sparseArray.remove(position);
            // An IllegalStateException from the base class during teardown is logged instead of
            // rethrown. The position has already been removed from sparseArray at this point.
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                LogUtil.w(e, "DetailFragment");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Returns the class name plus the first argument, which is the bean id passed from
     * onPageSelected. Calling it with no arguments throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String[] getURLs(String... strings) {
        return new String[]{getClassName(), strings[0]};
    }

    @Override
    public String getClassName() {
        return "DiyLwpDetailFragment";
    }


    /**
     * Runs only with a non-empty mUrl and no request in flight. skip is the current list size and
     * limit is fixed at 20, so with 40 beans loaded the suffix is "&skip=40&limit=20".
     */
    private void requestData() {
        if (!TextUtils.isEmpty(mUrl) && !isRequested) {
            isRequested = true;
            final String requestUrl = mUrl + "&skip=" + mList.size() + "&limit=" + 20;
            LogUtil.i(TAG, "requestData requestUrl = " + requestUrl);
            FloatApplication
                    .getInstance()
                    .getHttpClient()
                    .get(mActivity, requestUrl,
                            new JsonHttpResponseHandler<List<DiyWallpaperBean>>() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String rawResponse,
                                                      List<DiyWallpaperBean> response) {
                                    isRequested = false;
                                    // A null or empty page leaves the list unchanged. Otherwise
                                    // the beans are appended and the adapter is notified, so
                                    // getCount grows and new pages can be swiped to.
                                    if (response != null && !response.isEmpty()) {
                                        mList.addAll(response);
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable e,
                                                      String rawData,
                                                      List<DiyWallpaperBean> errorResponse) {
                                    isRequested = false;
                                    LogUtil.e(this, "onFailure");
                                }

                                // Normally reads the "resp" array. In user-favor mode it reads the
                                // "favors" array inside the "resp" object instead. A JSONException
                                // yields a null list, which onSuccess ignores.
                                @Override
                                protected List<DiyWallpaperBean> parseResponse(
                                        String responseBody) throws Throwable {
                                    LogUtil.e(this, "parseResponse", "responseBody = " + responseBody);
                                    isRequested = false;
                                    List<DiyWallpaperBean> list = null;
                                    try {
                                        JSONObject json = new JSONObject(responseBody);
                                        JSONArray jsonArray = json.optJSONArray("resp");
                                        if (isUserFavor) {
                                            jsonArray = json.optJSONObject("resp")
                                                    .getJSONArray("favors");
                                        }
                                        list = DiyWallpaperBean.parse(jsonArray, false);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    return list;
                                }

                            });
        }
    }

    /**
     * Fetches status for a window of at most ten beans around index: from max(index-5, 0) up to,
     * but not including, min(index+5, size). For example, index 12 of 30 gives positions 7–16, and
     * index 2 of 4 gives 0–3. The ids are joined with a trailing comma each and appended to
     * V2_DIY_STATUS.
     */
    private void requestFollowList(final List<DiyWallpaperBean> diyList, int index) {
        if (diyList == null || diyList.size() == 0) {
            return;
        }
        int size = diyList.size();

        final List<DiyWallpaperBean> sub;
        int subStart;
        if (index - 5 > 0) {
            subStart = index - 5;
        } else {
            subStart = 0;
        }
        int subEnd;
        if (index + 5 < size) {
            subEnd = index + 5;
        } else {
            subEnd = size;
        }
        // sub is a separate ArrayList, so later changes to the list's size do not affect the loop
        // bound in the callback.
        sub = new ArrayList<DiyWallpaperBean>(diyList.subList(subStart, subEnd));

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < sub.size(); i++) {
            DiyWallpaperBean bean = sub.get(i);
            stringBuilder.append(bean.getId()).append(",");
        }
        final int subStart2 = subStart;

        String url = Const.URL.V2_DIY_STATUS + stringBuilder.toString();
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity,url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject resp = new JSONObject(content).getJSONObject("resp");
                            JSONArray favors = resp.getJSONArray("favors");
                            JSONArray follows = resp.getJSONArray("follows");
                            JSONArray zans = resp.getJSONArray("zans");
                            LogUtil.e(this, "follows", "onSuccess response=" + content);

                            // The three response arrays are read by position: entry i applies to
                            // diyList[subStart2 + i]. This relies on diyList keeping the same
                            // order until the response arrives. If an array is shorter than sub,
                            // getInt throws and the loop stops, but the beans already updated have
                            // been broadcast.
                            for (int i = 0, size = sub.size(); i < size; i++) {
                                DiyWallpaperBean bean = diyList.get(subStart2 + i);
                                int favCode = favors.getInt(i);
                                bean.setFavor(favCode);
                                int followCode = follows.getInt(i);
                                bean.setFollow(followCode);
                                int zanCode = zans.getInt(i);
                                bean.setZan(zanCode);
                                Intent intent = new Intent(FOLLOW_STATUS);
                                // One local broadcast is sent per bean, carrying the updated bean
                                // under FOLLOW_STATUS, so receivers can refresh their views
                                // independently.
                                intent.putExtra("bean", bean);
                                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                        super.onFailure(statusCode, headers, error, content);
                        LogUtil.e(TAG, "error content: " + content);
                    }
                });
    }

    @Override
    public void showCommentView() {
        // Turns off pager swiping while a page shows its comment view, so gestures inside the
        // comments don't change pages.
        mDetailPager.setPageScrollEable(false);
    }

    @Override
    public void closeCommentView() {
        // Turns pager swiping back on when the page closes its comment view.
        mDetailPager.setPageScrollEable(true);
    }
}
