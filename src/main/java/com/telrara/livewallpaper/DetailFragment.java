/*
 * Shows a list of wallpapers as a swipeable full-screen pager and loads more items as the user
 * reaches the end. The static launch methods pack the list, start position, paging URL and parse
 * type into arguments, then swap this fragment into the home content area and add it to the back
 * stack. onCreate copies the list into mList and sets up paging by parse type: list mode pages
 * through a RequestNewManager, and favor mode pages through requestFavor with the app's HTTP
 * client. Both append to the shared mList, which backs the adapter. Each resume fetches favor and
 * like status for a window around the start index and sends one local broadcast per bean. The
 * adapter records each child pager by position in sparseArray so the handler can tell that page
 * its video finished downloading.
 */
package com.telrara.livewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.custom.DetailViewPager;
import com.telrara.livewallpaper.custom.crouton.Configuration;
import com.telrara.livewallpaper.custom.crouton.Crouton;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.manager.SetLiveWallpaperManager;
import com.telrara.livewallpaper.task.ResponseJsonByIdTask;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends AwpFragment implements
        AwpHomeActivity.LocalListener, ResponseJsonByIdTask.OnJsonByIdListener, ResponseWallpaperTask.Listener,
        AwpHomeActivity.OnKeyListener, View.OnClickListener, DetailFragmentPager.OnShowCommentViewListener,
        AwpHomeActivity.PraiseListener {
    /**
     * Also sent as the page name in the analytics event fired by launch.
     */
    private static final String TAG = "DetailFragment";

    /**
     * Parse types passed by the launchers; onCreate switches on them: LIST pages through
     * mRequestManager, FAVOR through requestFavor, SINGLE sets up no paging. UNKNOW is only the
     * field value before onCreate reads the arguments.
     */
    public static final int PARSE_TYPE_UNKNOW = -1;
    public static final int PARSE_TYPE_LIST = 0;
    public static final int PARSE_TYPE_FAVOR = 1;
    public static final int PARSE_TYPE_SINGLE = 2;

    /**
     * Message code for handler; arg1 must carry the adapter position of the page whose video
     * finished.
     */
    public static final int DOWNLOAD_PREVIEW_FINISH = 1001;
    /**
     * Action of the local broadcast sent once per bean after its favor and like status is
     * refreshed; the bean rides in the "bean" extra.
     */
    public static final String FOLLOW_STATUS = "com.telrara.lwp.live.requestFollowList";

    /**
     * Used for the praise banner, which is removed explicitly by hideCroutonPraise rather than by
     * timing out.
     */
    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setOutAnimation(
            R.anim.praise_anim_out).setDuration(-1).build();

    /**
     * Created only in list mode, so it stays null for favor and single modes and after onDestroy;
     * every user checks for null.
     */
    public RequestNewManager mRequestManager;
    /**
     * Backs the adapter. Both paging paths append to it, onJsonDownloaded replaces its contents,
     * and it is never null.
     */
    private List<WallpaperBean> mList = new ArrayList<WallpaperBean>();
    private ImagePagerAdapter mAdapter;
    private DetailViewPager mDetailPager;
    private String mId;
    /**
     * Start position from the arguments; it is not updated when the user swipes.
     */
    private int mIndex;
    /**
     * Favor mode: the favor offset requested so far. It starts at the launch list size, grows by
     * 20 before each favor request and drops by 20 if that request fails. List mode: only seeds
     * mRequestManager.
     */
    private int mSkip;
    private String mUrl;
    private int mParseType = PARSE_TYPE_UNKNOW;
    /**
     * True only in favor mode; onPageSelected uses it to choose the paging path.
     */
    private boolean isFover = false;
    private static final int DEFAULT_FAVOR_NUM = 10;
    private int mStartIndex = 0;
    private int mEndIndex = 0;

    private TextView newCountTv;

    private AwpHomeActivity mActivity;
    private TextView titleText;
    /**
     * Set in onPause when a rate dialog was flagged; the next onResume consumes it to call
     * RateTLUtils.checkSuccess.
     */
    private boolean isPauseForRate;

    private View mCroutonView;
    private Crouton mCrouton;
    /**
     * Live child pagers by adapter position: getItem adds them, destroyItem removes them. With an
     * offscreen limit of 1 it holds the visible page and up to one neighbour on each side.
     */
    private SparseArray<DetailFragmentPager> sparseArray = new SparseArray<DetailFragmentPager>();

    /**
     * Created with the Looper of the thread that constructs the fragment. A finish message for a
     * position whose page was already destroyed finds nothing in sparseArray and is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_PREVIEW_FINISH:
                DetailFragmentPager df = sparseArray.get(msg.arg1);
                if (df != null) {
                    df.onVideoDownloaded();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Opens the detail pager at position. Analytics are sent after the transaction is committed
     * and read idList.get(position), so position must be a valid index.
     */
    public static void launch(FragmentActivity activity, int position,
            List<WallpaperBean> idList, String url, int parseType) {
        DetailFragment detail = new DetailFragment();
        Bundle b = new Bundle();
        b.putInt("Position", position);
        // The cast requires idList to be an ArrayList at runtime; any other List implementation
        // throws ClassCastException here.
        b.putParcelableArrayList("IdList", (ArrayList<WallpaperBean>) idList);
        b.putString("Url", url);
        b.putInt("ParseType", parseType);
        detail.setArguments(b);

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.home_content, detail, "DetailFragment");
        ft.addToBackStack(null);
        // Allows the commit even after the activity has saved its state; such a transaction may
        // then be lost when state is restored.
        ft.commitAllowingStateLoss();

        HashMap<String, String> newEvent = new HashMap<String, String>();
        newEvent.put("to", "big");
        MobclickAgent.onEvent(activity, "browse", newEvent);
        IxdetroAnalysis
                .eventPage(activity, TAG, idList.get(position).getId());
    }

    /**
     * 带view参数 用来判断广告
     */
    public static void launch(FragmentActivity activity, int position,
            List<WallpaperBean> idList, String url, int parseType, View view) {
        // Tapping a native ad hands the click to its ad object and opens no detail page. Otherwise
        // ads are removed from the list before launching.
        if (idList != null && position < idList.size()) {
            if (idList.get(position).isNativeAd
                    && idList.get(position).adParseBean != null) {
                idList.get(position).adParseBean.onClicked(view);
            } else {
                List<WallpaperBean> result = WallpaperBean.clearAd(idList);
                // The index is worked out against the original list, because position counts ad
                // entries that result no longer holds.
                int realPosition = WallpaperBean.transferPosition(idList,
                        position);
                launch(activity, realPosition, result, url, parseType);
            }
        } else {
            ToastUtil.showToast(activity, R.string.op_failed);
        }
    }

    /**
     * Same transaction as launch, but it also sets a "Favor" flag and forces PARSE_TYPE_FAVOR, and
     * it sends no analytics events.
     */
    public static void launchFover(FragmentActivity activity, int position,
            List<WallpaperBean> idList, String url) {
        DetailFragment detail = new DetailFragment();
        Bundle b = new Bundle();
        b.putBoolean("Favor", true);
        b.putInt("Position", position);
        b.putParcelableArrayList("IdList", (ArrayList<WallpaperBean>) idList);
        b.putString("Url", url);
        b.putInt("ParseType", PARSE_TYPE_FAVOR);
        detail.setArguments(b);

        FragmentTransaction ft = activity.getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.home_content, detail, "DetailFragment");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * 带view参数 用来判断广告
     */
    public static void launchFover(FragmentActivity activity, int position,
            List<WallpaperBean> idList, String url, View view) {
        // Same ad check and ad removal as the View-taking launch, ending in launchFover.
        if (idList != null && position < idList.size()) {
            if (idList.get(position).isNativeAd
                    && idList.get(position).adParseBean != null) {
                idList.get(position).adParseBean.onClicked(view);
            } else {
                List<WallpaperBean> result = WallpaperBean.clearAd(idList);
                int realPosition = WallpaperBean.transferPosition(idList,
                        position);
                launchFover(activity, realPosition, result, url);
            }
        } else {
            ToastUtil.showToast(activity, R.string.op_failed);
        }
    }

    /**
     * Asks mRequestManager for the next page of list items; the result comes back through
     * onWallpaperListDownloaded on this fragment. A null or empty url skips the request.
     */
    private void requestData(final String url, List<WallpaperBean> list,
            boolean showToast) {
        LogUtil.e(this, "requestData", "url = " + url);
        if (!TextUtils.isEmpty(url)) {
            // The server offset counts real wallpapers only. For example, 40 items of which 2 are
            // ads give a skip of 38. Ads are counted in mList, and every shown caller passes mList
            // as list.
            final int realSkip = list.size() - WallpaperBean.adCount(mList);
            // 20 is the same step by which mSkip moves in requestFavor.
            String requestUrl = UrlUtil.addUrlSkip(url, realSkip, 20);
            LogUtil.e(this, "requestData", "requestUrl = " + requestUrl);
            mRequestManager.requestWallpaper(mActivity, requestUrl, realSkip,
                    showToast, false, this);
        }
    }

    /**
     * Fetches the favor page starting at skip and appends it to mList. mSkip is advanced before
     * the response arrives, and onFailure rolls it back so the same page can be asked for again.
     */
    private void requestFavor(String url, int skip, final boolean showToast) {
        String requestUrl = UrlUtil.addUrlSkip(url, skip, 20);
        LogUtil.e(this, "requestFavor", "requestUrl=" + requestUrl);
        mSkip += 20;
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, requestUrl, new JsonHttpResponseHandler<List<WallpaperBean>>() {
                    @Override
                    protected List<WallpaperBean> parseResponse(
                            String responseBody) throws Throwable {
                        // Reads resp.favors; if the body has no resp object, optJSONObject returns
                        // null and the chained call throws.
                        return WallpaperBean.parse(new JSONObject(responseBody)
                                .optJSONObject("resp")
                                .optJSONArray("favors"), false);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String rawResponse,
                            List<WallpaperBean> response) {
                        LogUtil.i(this, "onSuccess", "statusCode=" + statusCode + ", rawResponse=" + rawResponse);
                        int code = StrUtil.getCodeFromJSON(rawResponse);
                        // Only a result code of 0 with a non-empty list changes mList. Any other
                        // success keeps the advanced mSkip.
                        if (code == 0) {
                            if (response != null && !response.isEmpty()) {
                                LogUtil.i(this, "onSuccess", "response size = " + response.size());
                                // Items are appended even if the adapter is already gone; it is
                                // only notified while it exists.
                                mList.addAll(response);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable e, String rawData,
                            List<WallpaperBean> errorResponse) {
                        LogUtil.e(this, "onFailure", "request favor failed, e = " + e);
                        // Undoes the advance made before this request.
                        mSkip = mSkip - 20;
                    }
                });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The host must be an AwpHomeActivity, or this cast throws.
        mActivity = (AwpHomeActivity) getActivity();

        Bundle b = getArguments();
        mIndex = b.getInt("Position");
        ArrayList<? extends WallpaperBean> data = b
                .getParcelableArrayList("IdList");
        if (data != null) {
            mList.clear();
            mList.addAll(data);
            // In list mode this seeds the manager's skip; in favor mode it is the current favor
            // offset.
            mSkip = data.size();
        }
        mUrl = b.getString("Url");
        mParseType = b.getInt("ParseType");

        LogUtil.e(this, "onCreate", "mParseType = " + mParseType + ", mUrl = " + mUrl + ", mSki = " + mSkip + ", list size = " + mList.size());
        switch (mParseType) {
        case PARSE_TYPE_LIST:
            isFover = false;
            mRequestManager = new RequestNewManager();
            mRequestManager.setSkip(mSkip);
            // Starting on the last loaded item fetches the next page at once. For example, 20
            // items opened at index 19 gives mSkip - 1 = 19 and triggers a request.
            if (mIndex == mSkip - 1) {
                requestData(mUrl, mList, false);
            }
            break;
        case PARSE_TYPE_FAVOR:
            isFover = true;
            // Same rule for favors. Twenty favors opened at index 19 call requestFavor with skip
            // 20, which raises mSkip to 40, so reaching index 39 later loads the next page.
            if (mIndex == mList.size() - 1) {
                requestFavor(mUrl, mSkip, false);
            }
            break;
        case PARSE_TYPE_SINGLE:
            break;
        }

        /* 显示详情页引导 */
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showGuideDetail();
        }

        // The flag is turned into isPauseForRate by onPause and checked by the following onResume.
        if (RateTLUtils.showRateDialog(getContext())) {
            isShowRateDialog = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /* 锁屏侧边栏 */
        mActivity.sm.setTouchModeAbove(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateView");
        // The layout is inflated without attaching it; the fragment manager adds it to container.
        View view = inflater.inflate(R.layout.detail, container, false);
        initViews(view);
        return view;
    }

    private void initViews(final View view) {
        ImageView backBtn = (ImageView) view.findViewById(R.id.arrow_left);
        titleText = (TextView) view.findViewById(R.id.titleText);
        ImageView lcoalBtn = (ImageView) view.findViewById(R.id.localBtn);
        newCountTv = (TextView) view.findViewById(R.id.newCount);

        setLocalCount();
        backBtn.setOnClickListener(this);
        lcoalBtn.setOnClickListener(this);

        // The child fragment manager ties each page fragment to this fragment's lifecycle.
        mAdapter = new ImagePagerAdapter(getChildFragmentManager());
        mDetailPager = (DetailViewPager) view.findViewById(R.id.pager);
        mDetailPager.setAdapter(mAdapter);

        // 设置两个view的间隔
        mDetailPager.setPageMargin((int) getResources().getDimension(
                R.dimen.detail_pager_margin));

        // Keeps one page on each side alive. Pages beyond that go through destroyItem, which also
        // removes them from sparseArray.
        mDetailPager.setOffscreenPageLimit(1);
        mDetailPager.setCurrentItem(mIndex);

        // Because getItemPosition returns POSITION_NONE, this rebuilds every live page.
        mAdapter.notifyDataSetChanged();

        mDetailPager.setOnPageChangeListener(new MyOnPageChangeListener());
        LogUtil.i(this, "onCreateView", "mList = " + mList);
        LogUtil.i(this, "onCreateView", "mList size = " + mList.size());
        // mList is never null, so only the empty case is guarded; mIndex must also be inside the
        // list.
        if (mList != null && mList.size() > 0) {
            LogUtil.i(this, "onCreateView", "set title: " + mIndex);
            String title = mList.get(mIndex).getName();
            setTitle(title);
        }

        initPraiseView();
    }

    /**
     * Inflated once; every Crouton made in showCroutonPraise reuses this same view and its two
     * click targets.
     */
    private void initPraiseView() {
        mCroutonView = LayoutInflater.from(mActivity).inflate(
                R.layout.praise_layout, null);
        mCroutonView.findViewById(R.id.praise_btn).setOnClickListener(this);
        mCroutonView.findViewById(R.id.praise_clear_iv)
                .setOnClickListener(this);
    }

    @Override
    public void onResume() {
        LogUtil.e(this, "onResume", "----detail onResume");
        super.onResume();
        mActivity.setCurrentFragment(10);
        mActivity.addKeyListener(this);
        mActivity.addLocalListener(this);
        mActivity.addPraiseListener(this);
        // The counterpart onPause removes the key and local listeners registered above.
        checkPraise();
        SetLiveWallpaperManager.getInstance().resumeToastView();
        // The status window is centred on the launch index, not the page currently shown, because
        // mIndex never changes after onCreate.
        requestStatusList(mList, mIndex);
        if (isPauseForRate) {
            RateTLUtils.checkSuccess(getContext());
        }
        isPauseForRate = false;
    }

    private boolean isShowRateDialog;

    /**
     * Runs only when the "praise_detail_switch" preference is on, passing the stored
     * "praise_detail" count (default 0) to the activity.
     */
    private void checkPraise() {
        if (PrefManager.getInstance().getBooleanFromPrefs(mActivity,
                "praise_detail_switch", false)) {
            int num = PrefManager.getInstance().getIntFromPrefs(mActivity,
                    "praise_detail", 0);
            mActivity.getDownloadNumForPraise(num);
        }
    }

    @Override
    public void onPause() {
        mActivity.removeKeyListener(this);
        mActivity.removeLocalListener(this);
        super.onPause();
        LogUtil.i(TAG, "onPause isShowRateDialog = " + isShowRateDialog);
        // The flag lasts one pause only: it is cleared either way, so a later pause without a new
        // dialog does not trigger checkSuccess.
        if (isShowRateDialog) {
            isPauseForRate = true;
        }
        isShowRateDialog = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending list requests are cancelled first. Nulling the manager then makes onPageSelected
        // and onWallpaperListDownloaded skip their manager calls.
        if (mRequestManager != null) {
            mRequestManager.cancelAllTask();
            mRequestManager = null;
        }
        mAdapter = null;
        // After this, requestStatusList callbacks still update beans but send no broadcasts.
        mActivity = null;
        LogUtil.i(TAG, "onDestroy reset360AdStatus!");
        super.onDestroy();
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The badge shows downloaded items plus the activity's DIY count. For example, 3 plus 2 shows
     * "5", and a total of 0 hides the badge.
     */
    private void setLocalCount() {
        int onLineCount = PrefManager.getInstance().getIntFromPrefs(mActivity,
                "newDownloaded", 0);
        onLineCount += mActivity.mDiyCount;
        if (onLineCount == 0) {
            setLocalCountEmpty();
        } else if (newCountTv != null) {
            newCountTv.setVisibility(View.VISIBLE);
            newCountTv.setText("" + onLineCount);
        }

    }

    private void setLocalCountEmpty() {
        if (newCountTv != null) {
            newCountTv.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Same navigation as onBackPressed. It goes to the home content only when this is the
        // single back-stack entry and mId is set; otherwise it pops. Exceptions from the pop are
        // ignored.
        case R.id.arrow_left:
            FragmentManager fm = mActivity.getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count == 1 && mId != null) {
                mActivity.splashFlag = true;
                HomeContentFragment.launch(mActivity);
            } else {
                try {
                    fm.popBackStackImmediate();
                    fm.beginTransaction().commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
            break;
        // Opens the local list and tells the activity to clear its new-item count.
        case R.id.localBtn:
            LocalFragment.launch(mActivity);
            mActivity.localEmpty();
            break;
        // Opens the app's store page. If no activity can handle the market URI, the exception is
        // caught and a toast is shown. The banner is hidden in both cases.
        case R.id.praise_btn:
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.telrara.livewallpaper"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastS.makeText(v.getContext(),
                        R.string.toast_market_not_found);
            }
            hideCroutonPraise();
            break;
        case R.id.praise_clear_iv:
            hideCroutonPraise();
            break;
        }
    }

    @Override
    public void showPraise() {
        LogUtil.e(this, "showPraise", "DetailFragment---->showPraise");
        showCroutonPraise();
    }

    private void showCroutonPraise() {
        LogUtil.e(this, "showCroutonPraise", "---->" + " showCroutonPraise()");
        // After onDestroy mActivity is null, so a late call shows nothing.
        if (null == mActivity) {
            return;
        }
        mCrouton = Crouton.make(mActivity, mCroutonView,
                R.id.praise_view_group, CONFIGURATION_INFINITE);
        mCrouton.show();
        PrefManager.getInstance().setBooleanToPrefs(mActivity,
                "praise_detail_isshowing", true);
    }

    /**
     * Every dismissal, whether by the praise button or the clear icon, calls addPraiseSpNum on the
     * activity. mActivity must still be set.
     */
    private void hideCroutonPraise() {
        mActivity.addPraiseSpNum();
        if (mCrouton != null) {
            Crouton.hide(mCrouton);
            mCrouton = null;
        }
        PrefManager.getInstance().setBooleanToPrefs(mActivity,
                "praise_detail_isshowing", false);
    }

    @Override
    public void onWallpaperListStart() {

    }

    /**
     * On success the page is appended only while the adapter exists. On failure mList is left
     * alone and the manager's recoverSkip is called if the manager still exists.
     */
    @Override
    public void onWallpaperListDownloaded(List<WallpaperBean> list,
            boolean downloadSuccess) {
        if (downloadSuccess) {
            if (list != null && mAdapter != null) {
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mRequestManager != null) {
                mRequestManager.recoverSkip();
            }
        }
    }

    /**
     * Refreshes favor and like flags for up to ten items around index. For example, size 30 and
     * index 12 give indices 7 to 16; index 3 or 5 gives 0 to 7; index 27 gives 22 to 29, because
     * endIndex is capped at size and is exclusive.
     */
    private void requestStatusList(final List<WallpaperBean> liveList, int index) {
        if (liveList == null || liveList.size() == 0) {
            return;
        }
        final List<WallpaperBean> sub;
        final int size = liveList.size();
        final int startIndex, endIndex;
        // Strictly greater: index 5 also starts at 0, the same result as the else branch.
        if (index - 5 > 0) {
            startIndex = index - 5;
        } else {
            startIndex = 0;
        }
        if (index + 5 < size) {
            endIndex = index + 5;
        } else {
            endIndex = size;
        }
        // sub is a copy of the window, so items appended to liveList meanwhile do not disturb the
        // callback, which reads the same beans.
        sub = new ArrayList<WallpaperBean>(liveList.subList(startIndex, endIndex));

        // Builds a comma-separated id list with a trailing comma, such as "a,b,c,".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < sub.size(); i++) {
            WallpaperBean bean = sub.get(i);
            stringBuilder.append(bean.getId()).append(",");
        }
        String url = Const.URL.V2_LIVE_STATUS + stringBuilder.toString();
        FloatApplication.getInstance().getHttpClient().get(mActivity, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    JSONObject resp = jsonObj.getJSONObject("resp");
                    JSONArray follows = resp.getJSONArray("favors");
                    JSONArray zans = resp.getJSONArray("zans");

                    LogUtil.e(DetailFragment.this, "follows", "onSuccess response=" + content);

                    // The "favors" and "zans" arrays are read by position, so entry i must belong
                    // to sub item i. A JSONException from getInt stops the loop, and later beans keep
                    // their old values.
                    for (int i = 0; i < sub.size(); i++) {
                        WallpaperBean bean = sub.get(i);
                        int isFollow = follows.getInt(i);
                        bean.setFavor(isFollow);
                        int zan = zans.getInt(i);
                        bean.setZan(zan);
                        // After onDestroy the beans are still updated, but no broadcast is sent.
                        if (mActivity == null) {
                            continue;
                        }
                        Intent intent = new Intent(FOLLOW_STATUS);
                        // The cast picks the Serializable overload of putExtra for the bean.
                        intent.putExtra("bean", (Serializable) bean);
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                                .getInstance(mActivity);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                // Failure only logs; the beans keep their previous status.
                super.onFailure(statusCode, headers, error, content);

                LogUtil.e(TAG, "error content: " + content);
            }
        });

    }

    /**
     * Builds one DetailFragmentPager per mList entry through the child fragment manager and tracks
     * the live pages in sparseArray.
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
            // A new pager is made on each call, replacing any older sparseArray entry for that
            // position so handler messages reach the current page.
            WallpaperBean bean = mList.get(position);
            String id = bean.getId();
            DetailFragmentPager df = DetailFragmentPager.newInstance(bean, DetailFragment.this);
            sparseArray.put(position, df);

            return df;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.d(this, "destroyItem", "position = " + position);
            WallpaperBean bean = mList.get(position);
            String id = bean.getId();
            // Removed before the superclass call, so a failing destroy still leaves no entry in
            // sparseArray.
            sparseArray.remove(position);
            // An IllegalStateException from the superclass is logged and swallowed instead of
            // crashing the pager.
            try {
                super.destroyItem(container, position, object);
            } catch (IllegalStateException e) {
                LogUtil.w(e, TAG);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so each notifyDataSetChanged, including an append,
            // destroys and re-creates the live pages.
            return POSITION_NONE;
        }
    }

    @Override
    public void onLocalCountChanged() {
        // The badge is left unchanged while the activity reports fragment 6 as current.
        if (mActivity.getCurrentFragment() != 6) {
            setLocalCount();
        }
    }

    @Override
    public void onLocalEmpty() {
        setLocalCountEmpty();
    }

    /**
     * Replaces the whole list with the downloaded one and titles the page from its first item, so
     * an empty non-null list throws at get(0).
     */
    @Override
    public void onJsonDownloaded(List<WallpaperBean> list,
            boolean downloadSuccess) {
        if (downloadSuccess) {
            if (list != null && mAdapter != null) {
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                setTitle(list.get(0).getName());
            }
        }
    }

    /**
     * Returns true when it navigates home or pops. It returns false only when the pop throws,
     * leaving the press to the activity.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        FragmentManager fm = mActivity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 1 && mId != null) {
            mActivity.splashFlag = true;
            HomeContentFragment.launch(mActivity);
            result = true;
        } else {
            try {
                fm.popBackStackImmediate();
                fm.beginTransaction().commitAllowingStateLoss();
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }

        return result;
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
     * Returns the page name followed by the first argument. At least one argument is required, or
     * args[0] throws.
     */
    @Override
    public String[] getURLs(String... args) {
        String currentFragmentName = "DetailFragment";
        return new String[]{currentFragmentName, args[0]};
    }

    @Override
    public String getClassName() {
        return "DetailFragment";
    }

    /**
     * Locks swiping while a page shows its comment view; closeCommentView unlocks it.
     */
    @Override
    public void showCommentView() {
        mDetailPager.setPageScrollEable(false);
    }

    @Override
    public void closeCommentView() {
        mDetailPager.setPageScrollEable(true);
    }

    /**
     * Sets the title on each selected page, loads the next list or favor page when the last loaded
     * item is reached, and reports analytics for user swipes.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True from the start of a drag until the pager is idle. Page changes made in code, such
         * as setCurrentItem, do not pass through dragging, so they send no analytics event.
         */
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
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            WallpaperBean bean = mList.get(position);
            setTitle(bean.getName());
            if (!isFover) {
                // List mode fetches when the page at the manager's skip - 1 is selected. For
                // example, with a skip of 40, reaching index 39 requests the next page.
                if (mRequestManager != null &&
                        position == mRequestManager.getSkip() - 1) {
                    LogUtil.e(this, "onPageSelected", "position=" + position + ", mRequestManager.getSkip()=" + mRequestManager.getSkip());
                    requestData(mUrl, mList, false);
                }
                // Shows the "last one" toast on the final item when fewer than 20 positions
                // separate it from the manager's skip. For example, skip 40, 40 items and position
                // 39 give 0. This can fire together with the request above.
                if (position == mList.size() - 1 && mRequestManager != null &&
                        mRequestManager.getSkip() - 1 - position < 20) {
                    ToastS.makeText(mActivity, R.string.last_one);
                }
            } else {
                LogUtil.e(this, "onPageSelected", "position = " + position + ", mSkip = " + mSkip);
                // Favor mode compares against mSkip, which is already advanced past any request in
                // flight, and passes the current list size as the offset.
                if (position == mSkip - 1) {
                    requestFavor(mUrl, mList.size(), false);
                }
            }

            // Sends the page-view event only for selections that came from a drag.
            if (slideFlag) {
                String id = mList.get(position).getId();
                IxdetroAnalysis.eventPage(
                        getActivity(),
                        getURLs(id));
            }
        }
    }
}
