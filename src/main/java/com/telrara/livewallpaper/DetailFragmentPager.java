/*
 * Builds and drives the detail page for one live wallpaper shown inside a pager. The page has a
 * header with the cover image, tags, ads, a description that can hold one inline link, and like,
 * favorite and share controls, followed by a paged comment list and preview and set-wallpaper
 * buttons. onCreate copies the WallpaperBean argument into fields, and onCreateView then builds
 * the views in a fixed order that later steps rely on. The visibility flag from setUserVisibleHint
 * decides when comments load, when like and favor status is fetched, and when the download
 * listener and local broadcast receiver are attached. Downloads go through DownloadCommonUtils and
 * come back through the DownloadListener callbacks, where mFlag records whether a finished
 * download should open the preview or set the wallpaper.
 */
package com.telrara.livewallpaper;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.ad.third.bean.AdNewsBean;
import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.util.AcceptUserProtocol;
import com.ixdetro.web.WebActivity;
import com.telrara.ad.AdManager;
import com.telrara.ad.AdParseBean;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.custom.LoadMoreListView;
import com.telrara.livewallpaper.custom.ProgressWheel;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.data.user.CommentBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.manager.SetLiveWallpaperManager;
import com.telrara.livewallpaper.preview.ConfigActivity;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.share.ShareUtil;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.utils.ColorUtil;
import com.telrara.livewallpaper.utils.DefaultImageUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pager page that also receives download callbacks, because it is registered as a listener on
 * the hosting AwpHomeActivity. Like and favor state is held twice. mZan and mFavor keep the
 * server's integer flags, and mZaned and mFavored are the booleans the icons and click handlers
 * read. Every path that changes one of them updates the matching refresh method.
 */
public class DetailFragmentPager extends AwpFragment implements
        DownloadListener {
    /**
     * Bundle key under which newInstance stores the Parcelable WallpaperBean and onCreate reads it
     * back. Both methods must use this same key.
     */
    private static final String WALLPAPER_BEAN = "wallpaper_bean";
    /**
     * Used as the fragment tag, as the log tag, as the class name reported by getClassName, and as
     * the first element returned by getURLs.
     */
    public static final String TAG = "DetailFragmentPager";

    private WallpaperBean mWallpaperBean;

    private String mId;
    private String mName;
    private String mImgid;
    private String mDesc;
    /**
     * Shown in the header after integer division by 1024. For example, 2,560,000 is displayed as
     * 2500 through the detail_size format string.
     */
    private int mSize;
    /**
     * Like count from the bean, shown in mZanTv. addZanNum recomputes the shown value from the
     * bean's count, not from this field.
     */
    private int mZanNum;
    /**
     * Server like flag: 1 means liked and 0 means not liked. requestStatus only sends a request
     * when this is -1, so -1 marks a status that is still unknown.
     */
    private int mZan;
    /**
     * Server favorite flag, read the same way as mZan. quietFavor does nothing when it is already
     * 1.
     */
    private int mFavor;
    /**
     * Boolean view of mFavor that the favorite button reads to choose between favoring and
     * cancelling.
     */
    private boolean mFavored = false;
    /**
     * Boolean view of mZan. While it is true, tapping like only shows a toast and sends no
     * request.
     */
    private boolean mZaned = false;
    private LinearLayout mHeaderLayout;
    private String mUrl;
    private ArrayList<String> mTagNames;
    private ArrayList<String> mTagColors;
    /**
     * Avatar loads that arrive while the page is not visible are parked here, keyed by their
     * ImageView, and fristLoad runs them once the page becomes visible. Weak keys let views that
     * are dropped leave the map without being cleared by hand.
     */
    private WeakHashMap<ImageView, String> preLoadUserAvatar = new WeakHashMap<>();
    private RelativeLayout mBottomLayout;
    private Button mLookBtn;
    private DetailAdapter mDetailAdapter;

    private View mGap;
    private LinearLayout mTagContent;
    private FlowLayout mFlowLayout;
    private Button mSetLocaker;
    /**
     * Fades the cover image from fully opaque to transparent over one second. When it ends on a
     * visible page the cover is hidden, and hiding the page cancels a running fade and shows the
     * cover again.
     */
    private AlphaAnimation mAlphaAnimation;
    private ImageView videoImg;
    /**
     * Mirrors setUserVisibleHint. It gates comment loading, the quiet-favor broadcast, banner
     * loading and hiding the cover when its fade ends.
     */
    private boolean mVisible = false;
    private ProgressWheel mProgressWheel;
    /**
     * While true, downloadProgressUpdate ignores progress for this wallpaper. clickPauseBtn sets
     * it, and clickCountinueBtn and download clear it.
     */
    private boolean isDownloadPause = false;
    /**
     * Step counter for the short wheel animation that downloadError runs on a Timer thread.
     */
    private int errorProgress = 0;
    private TextView mZanTv;
    private ImageView mZanImg;
    private ImageView mLabelImg;
    private TextView mLabelTv;
    private ImageView mFavorImg;

    private RelativeLayout mCommentRoot;

    /**
     * The mFlag values record what should happen once a download finishes or pauses: set the
     * wallpaper, open the preview, treat the pause as a cancellation, or nothing.
     */
    private static final int FLAG_UNKNOW = 0;
    private static final int FLAG_SET_WALLPAPER = 1;
    private static final int FLAG_PREVIEW = FLAG_SET_WALLPAPER + 1;
    private static final int FLAG_DOWNLOAD_CANCEL = FLAG_PREVIEW + 1;
    private int mFlag = FLAG_UNKNOW;

    /**
     * Set at the end of initViews. setUserVisibleHint checks it so that comment loading and
     * listener registration wait until the views exist.
     */
    private boolean isViewInitFinish = false;
    /**
     * Set by the first requestComment call. initViews only loads comments itself if no request has
     * happened yet and the page is visible.
     */
    private boolean isCommentLoad = false;
    /**
     * Set by setUserVisibleHint when it registers listeners. initViews skips its own registration
     * once this is true.
     */
    private boolean isAddlistener = false;
    private AwpHomeActivity mActivity;
    private LoadMoreListView mLoadMoreListView;
    private ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();
    /**
     * Page size for comment requests, and the threshold below which a page counts as the last one.
     */
    private static final int COMMENT_NUM = 10;
    /**
     * Server offset for the next comment page. requestComment advances it before the request is
     * sent, and onFailure rolls it back by the same amount.
     */
    private int mCommentSkip = 0;
    private CommentView mCommentView;
    /**
     * True until the first comment response is handled. Only that response can put the list into
     * its no-result state.
     */
    private boolean mFirstRequestComment = true;
    private LinearLayout mOnlineAdLayout;

    /**
     * Factory used by the pager. The WallpaperBean travels in the arguments Bundle, but the
     * listener is only kept as a field, so it is not carried in the arguments.
     */
    public static DetailFragmentPager newInstance(WallpaperBean wb, OnShowCommentViewListener listener) {
        DetailFragmentPager f = new DetailFragmentPager();
        f.setMyTag(TAG);
        Bundle args = new Bundle();
        args.putParcelable(WALLPAPER_BEAN, wb);
        f.setArguments(args);
        f.setOnShowCommentViewListener(listener);
        return f;
    }

    public void setOnShowCommentViewListener(OnShowCommentViewListener listener) {
        mOnShowCommentViewListener = listener;
    }

    private OnShowCommentViewListener mOnShowCommentViewListener;

    /**
     * Requires the hosting activity to be an AwpHomeActivity, because of the cast. When there are
     * no arguments or no bean, every copied field keeps its default, so mFavor and mZan stay 0 and
     * both booleans stay false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        Bundle args = getArguments();
        if (null != args) {
            mWallpaperBean = (WallpaperBean) args.getParcelable(WALLPAPER_BEAN);
            if (null != mWallpaperBean) {
                mId = mWallpaperBean.getId();
                mName = mWallpaperBean.getName();
                mImgid = mWallpaperBean.getImgid();
                mUrl = mWallpaperBean.getUrl();
                mDesc = mWallpaperBean.getDesc();
                mSize = mWallpaperBean.getSize();
                mTagNames = mWallpaperBean.getTagNames();
                mTagColors = mWallpaperBean.getTagColors();

                mFavor = mWallpaperBean.getFavor();
                mZanNum = mWallpaperBean.getnZans();
                mZan = mWallpaperBean.getZan();
            }
        }
        // The booleans are only set to true for a flag of exactly 1. Any other value, including
        // -1, leaves them false until requestStatus or FollowReceiver updates them.
        if (mFavor == 1) {
            mFavored = true;
        }
        if (mZan == 1) {
            mZaned = true;
        }
        // A context-wide registration for the quiet-favor action, made once per fragment instance
        // here and undone in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUIET_FAVOR);
        mActivity.registerReceiver(receiver,filter);
    }

    /**
     * The order of these calls matters. initViews creates mDetailAdapter before initComment passes
     * it to CommentView, initHeader inflates mHeaderLayout before initCommentLayout hands it to
     * CommentView, and displayWorksState needs mProgressWheel, which initHeader finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_pager, container, false);
        initViews(v);
        initComment();
        initHeader();
        initCommentLayout();
        displayWorksState();
        return v;
    }

    /**
     * Action handled by MyReceiver. Since every page registers for it, the mVisible check in
     * onReceive decides which page acts.
     */
    public static final String ACTION_QUIET_FAVOR = "com.telrara.livewallpaper.FollowReceiver.ACTION_QUIET_FAVOR";
    /**
     * Receives the local follow-list broadcast. It is registered only while the page is visible
     * and unregistered when the page is hidden or destroyed.
     */
    private FollowReceiver mReceiver = new FollowReceiver();

    private MyReceiver receiver = new MyReceiver();
    /**
     * Favors the current wallpaper without a login prompt. It acts only on the visible page and
     * only for a logged-in user whose level is at least 1. quietFavor then does nothing if the
     * wallpaper is already favored.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String action= intent.getAction();
                if (TextUtils.equals(action,ACTION_QUIET_FAVOR) && mVisible){
                    UserBean userBean = FloatApplication.getInstance().getUser_2();
                    if(userBean != null && userBean.level >= 1){
                        quietFavor();
                    }
                }
            }
        }
    }

    /**
     * Keeps this page in step when another screen broadcasts an updated WallpaperBean with the
     * same id. The bean is read from the serializable "bean" extra. A like or favor value other
     * than 0 or 1 overwrites mZan or mFavor but leaves the boolean and icon as they were.
     */
    class FollowReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(action, "com.telrara.lwp.live.requestFollowList")) {
                    WallpaperBean bean = (WallpaperBean) intent.getSerializableExtra("bean");
                    if (TextUtils.equals(bean.getId(), mId)) {
                        LogUtil.e("FollowReceiver", "WallpaperBean: " + bean.getId());
                        mZan = bean.getZan();
                        if (mZan == 1) {
                            mZaned = true;
                            refreshZanImg();
                        } else if (mZan == 0) {
                            mZaned = false;
                            refreshZanImg();
                        }
                        mFavor = bean.getFavor();
                        if (mFavor == 1) {
                            mFavored = true;
                            refreshFavorImg();
                        } else if (mFavor == 0) {
                            mFavored = false;
                            refreshFavorImg();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads an online config string as JSON with the keys open, name, url and icon. For example,
     * {"open":true,"name":"A","url":"u","icon":"i"} shows the layout with name A and opens u in
     * WebActivity when tapped, while "open":false hides it and removes the click listener. An
     * empty config leaves the layout as inflated, and malformed JSON is only logged.
     */
    private void initHeaderAd(){
        String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity, "detail_op_ad_online_cfg");
        final String name;
        final String url;
        String icon;
        if (!TextUtils.isEmpty(onlineCfg)) {
            try {
                JSONObject cfgJsonObject = new JSONObject(onlineCfg);
                boolean isOpen = cfgJsonObject.optBoolean("open", false);
                name = cfgJsonObject.optString("name");
                url = cfgJsonObject.optString("url");
                icon = cfgJsonObject.optString("icon");
                if(isOpen){
                    mOnlineAdLayout.setVisibility(View.VISIBLE);
                    ImageView iconView = (ImageView) mOnlineAdLayout.findViewById(R.id.online_ad_icon_iv);
                    TextView nameView = (TextView) mOnlineAdLayout.findViewById(R.id.online_ad_name_tv);
                    nameView.setText(name);
                    GlideUtil.loadImage(mActivity,icon,iconView);
                    mOnlineAdLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WebActivity.launch(mActivity, url);
                        }
                    });
                } else {
                    mOnlineAdLayout.setVisibility(View.GONE);
                    mOnlineAdLayout.setOnClickListener(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the comment root and bottom bar and creates the list adapter. If setUserVisibleHint
     * already ran while the views did not exist, its work was skipped, so comments are loaded and
     * listeners attached here for a page that is already visible.
     */
    private void initViews(View v) {
        mCommentRoot = (RelativeLayout) v.findViewById(R.id.comment_layout);
        mBottomLayout = (RelativeLayout) v.findViewById(R.id.bottomLayout);

        mLoadMoreListView = (LoadMoreListView) mCommentRoot.findViewById(R.id.detail_list);
        mDetailAdapter = new DetailAdapter(mActivity,mLoadMoreListView,null);

        mLookBtn = (Button) mBottomLayout.findViewById(R.id.preview);
        mSetLocaker = (Button) mBottomLayout.findViewById(R.id.set_locker);

        mLookBtn.setOnClickListener(new MyOnClickListener());

        mSetLocaker.setOnClickListener(new MyOnClickListener());

        // Set before the checks below, so that a later setUserVisibleHint also performs the
        // loading and registration.
        isViewInitFinish = true;
        if (!isCommentLoad && mVisible) {
            requestComment();
        }
        if (!isAddlistener && mVisible) {
            mActivity.addDownloadListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.telrara.lwp.live.requestFollowList");
            LocalBroadcastManager.getInstance(mActivity)
                    .registerReceiver(mReceiver,intentFilter);
        }
    }

    /**
     * Fills the banner from the detail native ad. When no ad is ready and canSecond is true, the
     * container is hidden and one retry is posted 2 seconds later with canSecond false, so each
     * call makes at most two attempts before leaving the container hidden.
     */
    private void getBannerView(final LinearLayout ll_banner, boolean canSecond) {
        final RelativeLayout adContainer = (RelativeLayout) ll_banner.findViewById(R.id.ad_layout);
        AdParseBean curAd = AdManager.getDetailNativeAd(mActivity);
        if (curAd == null) {
            if (canSecond) {
                adContainer.setVisibility(View.GONE);
                ll_banner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBannerView(ll_banner, false);
                    }
                }, 2 * 1000);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.VISIBLE);
            initAdUI(adContainer, curAd);
        }
    }

    /**
     * Binds the ad's logo, title, description and button text, reports an exposure as soon as the
     * views are bound, and forwards clicks on the ad layout to the ad. Title and description are
     * concatenated with an empty string, so a null value shows as the text "null".
     */
    private void initAdUI(ViewGroup viewGroup, final AdParseBean ad) {
        if (ad == null || viewGroup == null)
            return;
        View ad_layout = viewGroup.findViewById(R.id.ad_layout);
        TextView btnDownload = (TextView) viewGroup.findViewById(R.id.btn_download);
        ImageView adLogo = (ImageView) viewGroup.findViewById(R.id.ad_logo);
        GlideUtil.loadImageShape(mActivity, ad.getLogoImgURL(), adLogo, 1, 6);
        adLogo.setVisibility(View.VISIBLE);
        // Runs after the Glide request, so an ad with no logo URL shows the default image from
        // DefaultImageUtil.
        if (TextUtils.isEmpty(ad.getLogoImgURL()))
            adLogo.setImageResource(DefaultImageUtil.getRdImage());

        TextView adTitle = (TextView) viewGroup.findViewById(R.id.ad_name);
        adTitle.setText("" + ad.getTitle());
        TextView adDesc = (TextView) viewGroup.findViewById(R.id.ad_desc);
        adDesc.setText("" + ad.getDesc());

        btnDownload.setText(ad.getBtnTitle());

        ad.onExposured(viewGroup);

        ad_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked(v);
            }
        });
    }

    /**
     * Shows a news ad row when AdManager has one. The row uses a fixed title, the ad's title as
     * its description, and the ad's image. A tap records the click and opens the ad URL in
     * WebActivity. Without an ad the row is hidden.
     */
    private void initNewsAdView() {
        View newsAdRootView = mHeaderLayout.findViewById(R.id.news_ad_rl);
        final AdNewsBean adNewsBean = AdManager.getNewsAd(getContext());
        if (adNewsBean == null) {
            newsAdRootView.setVisibility(View.GONE);
        } else {
            newsAdRootView.setVisibility(View.VISIBLE);
            View contentView = newsAdRootView.findViewById(R.id.content_layoue);
            ImageView imageView = (ImageView) newsAdRootView.findViewById(R.id.image_iv);
            TextView titleView = (TextView) newsAdRootView.findViewById(R.id.title_tv);
            TextView descView = (TextView) newsAdRootView.findViewById(R.id.desc_tv);

            GlideUtil.loadImage(getContext(), adNewsBean.imageUrl, imageView);
            titleView.setText("新闻资讯");
            descView.setText(adNewsBean.title);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.clickNewsAd(adNewsBean);
                    WebActivity.launch(getContext(), adNewsBean.url);
                }
            });
        }
    }

    /**
     * Inflates the header with no parent. It is attached later, when initCommentLayout passes it
     * to CommentView.setLayout. The banner is only loaded here if the config enables it and the
     * page is already visible, and otherwise setUserVisibleHint loads it when the page appears.
     */
    private void initHeader() {
        mHeaderLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.detail_page_header, null);

        //在线广告
        mOnlineAdLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.online_ad_layout);
        initHeaderAd();

        //标签
        ViewGroup labels = (ViewGroup) mHeaderLayout.findViewById(R.id.labels);
        initTag(labels);

        //横幅广告
        LinearLayout bannerLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.bannerContainer);
        if (GlobalConfig.getInstance(mActivity).isAdDetailBanner() && getUserVisibleHint()) {
            bannerLayout.setVisibility(View.VISIBLE);
            getBannerView(bannerLayout, true);
        }

        //文章广告
        initNewsAdView();

        //点赞、收藏、分享
        View detailOperation = mHeaderLayout.findViewById(R.id.detail_operation_layout);
        LinearLayout zanLayout = (LinearLayout) detailOperation.findViewById(R.id.live_zan);
        zanLayout.setOnClickListener(new MyOnClickListener());
        mZanImg = (ImageView) detailOperation.findViewById(R.id.live_zan_img);
        mZanTv = (TextView) detailOperation.findViewById(R.id.live_zan_tv);
        // Starts from the count carried in the bean. After a successful like, addZanNum replaces
        // it with that count plus one.
        mZanTv.setText("" + mZanNum);

        LinearLayout commentLayout = (LinearLayout) detailOperation.findViewById(R.id.live_comment);
        commentLayout.setOnClickListener(new MyOnClickListener());

        mFavorImg = (ImageView) detailOperation.findViewById(R.id.live_fav_img);
        // Both icons have to be found before these calls, because the refresh methods set their
        // images directly from mFavored and mZaned.
        refreshFavorImg();
        refreshZanImg();
        detailOperation.findViewById(R.id.live_fav).setOnClickListener(new MyOnClickListener());
        detailOperation.findViewById(R.id.live_share).setOnClickListener(new MyOnClickListener());

        LinearLayout labelLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.label_layout);
        mProgressWheel = (ProgressWheel) mHeaderLayout.findViewById(R.id.live_detail_download_pw);
        ImageView detailImageBtn = (ImageView) mHeaderLayout.findViewById(R.id.live_detail_download_ib);
        detailImageBtn.setOnClickListener(new MyOnClickListener());
        mLabelImg = (ImageView) mHeaderLayout.findViewById(R.id.label_img);
        mLabelTv = (TextView) mHeaderLayout.findViewById(R.id.label_tv);
        labelLayout.setOnClickListener(new MyOnClickListener());

        videoImg = (ImageView) mHeaderLayout.findViewById(R.id.videoImg);
        videoImg.setOnClickListener(new MyOnClickListener());
        // mImgid is passed to Glide as the image source for the cover, with empty_photo as the
        // placeholder.
        GlideUtil.loadImage(mActivity, mImgid, videoImg, R.drawable.empty_photo);
        ImageView avatar = (ImageView) mHeaderLayout.findViewById(R.id.user_avatar);
        GlideUtil.loadImageShape(mActivity, R.drawable.live_avatar, avatar, 0);
        TextView sizeTV = (TextView) mHeaderLayout.findViewById(R.id.size);
        TextView descTV = (TextView) mHeaderLayout.findViewById(R.id.descTV);
        sizeTV.setText(String.format(getResources().getString(R.string.detail_size), mSize / 1024));
        final String resultString[];
        // For a description with one link, filterUrl returns the text with the link replaced by a
        // space and its title, plus offsets and the URL. For example, "See [site](u)" gives "See
        // site", start 4, end 9 and URL u. The clickable span then covers " site", and the image
        // span puts the link icon over the space at index 4. A description without a link is shown
        // as plain text, and an empty one hides the view.
        if (!TextUtils.isEmpty(mDesc)) {
            resultString = filterUrl(mDesc);
            if (!TextUtils.isEmpty(resultString[3])) {
                Spannable span = Spannable.Factory.getInstance().newSpannable(resultString[0]);
                span.setSpan(new ClickableSpan() {

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.detail_desc_link));
                    }

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultString[3]));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }, Integer.valueOf(resultString[1]), Integer.valueOf(resultString[2]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Drawable drawable = getResources().getDrawable(R.drawable.detail_desc_link);
                // Scales the link icon to two thirds of its intrinsic size with integer math, so a
                // 48 by 48 drawable is drawn at 32 by 32.
                drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * 2) / 3, (drawable.getIntrinsicHeight() * 2) / 3);
                // Covers only the inserted leading space, so the icon takes the place of that
                // space and the title text stays readable.
                span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), Integer.valueOf(resultString[1]), Integer.valueOf(resultString[1]) + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                descTV.setText(span);
                descTV.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                descTV.setText(mDesc);
            }
        } else {
            descTV.setVisibility(View.GONE);
        }

        initAnimation();
    }

    /**
     * Needs mDetailAdapter from initViews. The list's load-more callback is wired to
     * requestComment, so scrolling to the end fetches the next page.
     */
    private void initComment(){
        mCommentView = new CommentView(mActivity,this,mId,mDetailAdapter,new LoadMoreListView.OnLoadMoreListener(){
                    @Override
                    public void onLoadMore() {
                        requestComment();
                    }
                });
        mCommentView.setCommentListener(new CommentView.CommentListener() {
            @Override
            public void onLoadUserAvatar(ImageView imageView, String data) {
                // Avatars load at once only on the visible page. Otherwise the request is parked
                // in preLoadUserAvatar until fristLoad runs.
                if (getUserVisibleHint()) {
                    GlideUtil.loadImageShape(mActivity, data, R.drawable.boy_sample_circle, imageView, 0, 0);
                } else {
                    preLoadUserAvatar.put(imageView, data);
                }
            }

            @Override
            public void onKeybordVisible(boolean visible) {
                if (mBottomLayout != null) {
                    if (visible) {
                        if (mOnShowCommentViewListener != null) {
                            mOnShowCommentViewListener.showCommentView();
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mBottomLayout.setLayoutParams(lp);
                    } else {
                        if (mOnShowCommentViewListener != null) {
                            mOnShowCommentViewListener.closeCommentView();
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , DeviceUtil.dp2px(mActivity, 55));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mBottomLayout.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /**
     * Hands the comment root and the header to CommentView and binds the adapter. It relies on
     * initHeader having built mHeaderLayout first.
     */
    private void initCommentLayout(){
        if (mCommentView != null) {
            mCommentView.setLayout(mCommentRoot, mHeaderLayout);
            mCommentView.bindAdapter();
        }
    }

    /**
     * @param input text that may contain a link in the form "[title](url)"
     */
    private String[] filterUrl(String input) {
        // Both .* parts are greedy, so the match runs from the first '[' to the last ')' in the
        // input. The returned array holds the display text at index 0, the start and end offsets
        // as strings at 1 and 2, and the URL at 3. When nothing matches, indexes 1 to 3 are empty
        // strings, which is why the caller tests index 3.
        Pattern pattern = Pattern.compile("\\[.*\\]\\(.*\\)");
        Matcher matcher = pattern.matcher(input);
        String allString = null;
        String title = null;
        String strings[] = new String[4];
        if (matcher.find()) {
            allString = matcher.group(0);
            // The title ends at the first ']'. The URL starts two characters later, after "](",
            // and stops before the closing ')'.
            int titleEnd = allString.indexOf("]");
            title = allString.substring(1, titleEnd);
            strings[3] = allString.substring(titleEnd + 2, allString.length() - 1);
            strings[0] = input.replaceAll("\\[.*\\]\\(.*\\)", " " + title);
            int titleStart = matcher.start();
            strings[1] = "" + titleStart;
            // The end offset is start plus the length of the space and the title. For "[site](u)"
            // starting at 4, that gives 4 + 5 = 9.
            strings[2] = "" + (titleStart + (" " + title).length());
        } else {
            strings[0] = input;
            strings[3] = "";
            strings[2] = "";
            strings[1] = "";
        }
        return strings;
    }

    /**
     * Builds the tag area. The tag buttons start hidden and the gap view is shown in their place,
     * and toggleTag swaps the two when the label row is tapped.
     */
    private void initTag(ViewGroup view) {
        LinearLayout tagLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.detail_page_tag, null);
        mGap = tagLayout.findViewById(R.id.gap_layout);
        mTagContent = (LinearLayout) tagLayout.findViewById(R.id.tag_content);
        mTagContent.setVisibility(View.GONE);
        RelativeLayout tagRoot = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagLayout.setLayoutParams(lp);
        tagRoot.addView(tagLayout);
        mFlowLayout = (FlowLayout) tagLayout.findViewById(R.id.lableFlowLayout);
        initLableView();
        view.addView(tagRoot);
    }

    /**
     * With no logged-in user, shows a login toast, opens the login screen and returns false, so
     * the caller sends no request.
     */
    private boolean checkLogin() {
        boolean ret = true;
        if (FloatApplication.getInstance().getUser_2() == null) {
            ToastS.makeText(mActivity, R.string.login_please_login);
            UserOuterActivity.launchLogin(mActivity);
            ret = false;
        }
        return ret;
    }

    // 更新点赞图标
    private void refreshZanImg() {
        if (mZaned) {
            mZanImg.setImageResource(R.drawable.reply_zan_pressed);
        } else {
            mZanImg.setImageResource(R.drawable.reply_zan);
        }
    }

    private void refreshFavorImg() {
        if (mFavored) {
            mFavorImg.setImageResource(R.drawable.detail_favor_pressed);
        } else {
            mFavorImg.setImageResource(R.drawable.detail_favor_normal);
        }
    }

    /**
     * Starts the avatar loads that were parked while the page was hidden, then clears the map so
     * they are not loaded twice.
     */
    private void fristLoad() {
        for (ImageView element : preLoadUserAvatar.keySet()) {
            GlideUtil.loadImageShape(mActivity,
                    preLoadUserAvatar.get(element),
                    R.drawable.boy_sample_circle, element, 0, 0);
        }
        preLoadUserAvatar.clear();
    }
    
    /**
     * Only sets up the fade and its end listener. The cover is hidden when the fade ends only if
     * the page is still visible at that moment.
     */
    private void initAnimation() {
        mAlphaAnimation = new AlphaAnimation(1, .0f);
        mAlphaAnimation.setDuration(1000);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mVisible) {
                    videoImg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates one Button per entry in mTagNames. mTagColors is read at the same index, so it must
     * be at least as long. The background color comes from ColorUtil.getTagColor for the position,
     * and mutate keeps the recolor from reaching other buttons that share the drawable. Tapping a
     * tag searches for its text.
     */
    private void initLableView() {
        if (mFlowLayout != null) {
            mFlowLayout.removeAllViews();
            for (int i = 0; i < mTagNames.size(); i++) {
                String name = mTagNames.get(i);
                String color = mTagColors.get(i);
                if (!TextUtils.isEmpty(color) && color.equals("null")) {
                }

                Button btn = new Button(mActivity);
                btn.setText(name);
                btn.setTextColor(getResources().getColor(R.color.text_black_87));
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                btn.setBackgroundResource(R.drawable.hot_tag_background_style);
                StateListDrawable slDrawable = (StateListDrawable) btn.getBackground().mutate();
                GradientDrawable drawable = (GradientDrawable) slDrawable
                        .getCurrent();
                drawable.setColor(ColorUtil.getTagColor(mActivity, i));
                btn.setGravity(Gravity.CENTER);

                mFlowLayout.addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        String keyWord = button.getText().toString();
                        SearchWallpaperFragment.launch(mActivity, keyWord, false);
                    }
                });
            }
        }
    }

    /**
     * True if a DIY preview zip exists for the id, or if the wallpaper database has the id and the
     * local zip also exists. A zip without a database entry counts as absent.
     */
    private boolean hasWallpaper(String id) {
        File localFile = new File(Const.DIR.LOCAL + File.separator + id + ".zip");
        File diyPreviewFile = new File(Const.DIR.DIY_PREVIEW + File.separator + id + ".zip");
        if (diyPreviewFile.exists() || (mActivity.getMyWallpaperDb().hasContent(id) && localFile.exists())) {
            return true;
        }
        return false;
    }

    public void onVideoDownloaded() {
    }

    /**
     * The pager calls this, and it can run before onCreateView, in which case view work is skipped
     * or deferred. On show it reloads the banner, loads comments and registers listeners once the
     * views exist, requests status and flushes parked avatars. On hide it restores the cover,
     * cancels its fade and unregisters the listeners.
     */
    @TargetApi(8)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (mHeaderLayout != null) {
                LinearLayout bannerLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.bannerContainer);
                if (GlobalConfig.getInstance(mActivity).isAdDetailBanner()) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    getBannerView(bannerLayout, true);
                }
            }
            if (isViewInitFinish) {
                // Runs on every show after the views exist. Because mCommentSkip keeps advancing,
                // each call asks for the page after the last one requested.
                requestComment();
                if (mActivity != null) {
                    isAddlistener = true;
                    mActivity.addDownloadListener(this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.telrara.lwp.live.requestFollowList");
                    LocalBroadcastManager.getInstance(mActivity)
                            .registerReceiver(mReceiver,intentFilter);
                }
            }
            // Sends a request only while mZan is still -1. Once one response is handled the flag
            // holds 0 or 1, so later shows no longer fetch status.
            requestStatus();
            fristLoad();
        } else {
            if (videoImg != null) {
                videoImg.setVisibility(View.VISIBLE);
            }
            // Cancelling a running fade keeps its end listener from hiding the cover that was just
            // made visible again.
            if (null != mAlphaAnimation && mAlphaAnimation.hasStarted() && !mAlphaAnimation.hasEnded()) {
                mAlphaAnimation.cancel();
                videoImg.clearAnimation();
            }
            if (mActivity != null) {
                mActivity.removeDownloadListener(this);
                LocalBroadcastManager.getInstance(mActivity)
                        .unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * Undoes the context-wide receiver from onCreate as well as the listener and local receiver,
     * which may already be gone if the page was hidden. It then empties the header's children.
     */
    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(receiver);
        mActivity.removeDownloadListener(this);
        LocalBroadcastManager.getInstance(mActivity)
                .unregisterReceiver(mReceiver);
        destroyHeaderViews();
        super.onDestroy();
    }

    private void destroyHeaderViews() {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
        }
    }

    /**
     * The gap view and the tag content are always shown opposite each other. The label icon and
     * text color switch to the pressed style while the tags are shown.
     */
    private void toggleTag() {
        if (mGap.getVisibility() == View.GONE) {
            mGap.setVisibility(View.VISIBLE);
            mTagContent.setVisibility(View.GONE);
            mLabelImg.setImageDrawable(getResources().getDrawable(R.drawable.detail_label_normal));
            mLabelTv.setTextColor(getResources().getColor(R.color.detail_user_comment));
        } else {
            mGap.setVisibility(View.GONE);
            mTagContent.setVisibility(View.VISIBLE);
            mLabelImg.setImageDrawable(getResources().getDrawable(R.drawable.detail_label_pressed));
            mLabelTv.setTextColor(getResources().getColor(R.color.red_one));
        }
    }

    /**
     * Uses the bean's original count rather than the displayed text, so the result is always that
     * count plus one. With getnZans of 41, it shows 42.
     */
    private void addZanNum() {
        mZanTv.setText("" + (mWallpaperBean.getnZans() + 1));
    }

    /**
     * Posts a like for this wallpaper after the login check. A response with code 0 marks it
     * liked, updates the bean, animates the icon and bumps the count, while any other code shows
     * the server's message.
     */
    private void clickZan() {
        if (checkLogin()) {
            String url = String.format(Const.URL.V2_LIVE_ZAN, mId);
            FloatApplication.getInstance().getHttpClient().post(mActivity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    LogUtil.e(this, "onSuccess", "statusCode=" + statusCode + ", content=" + content);
                    try {
                        HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                        if (0 == httpCodeBean.code) {
                            mZaned = true;
                            mZan = 1;
                            mWallpaperBean.setZan(mZan);
                            refreshZanImg();
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.detail_add_fav);
                            mZanImg.startAnimation(animation);
                            ToastS.makeText(mActivity, "么么哒, ^_^ 作品热度提升 ");
                            addZanNum();
                        } else {
                            ToastS.makeText(mActivity, httpCodeBean.msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    LogUtil.e(this, "onFailure", "statusCode=" + statusCode + ", error=" + error);
                    ToastS.makeText(mActivity, "点赞失败");
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Loads one page of comments. The offset is sent first and then advanced by COMMENT_NUM minus
     * the count from CommentView.getSendCommentCount. For example, with skip 0 and a count of 2,
     * the URL uses 0 and skip becomes 8. Hot comments are only merged on the page where skip
     * equals that first advance.
     */
    public void requestComment() {
        isCommentLoad = true;
        // An empty list means nothing has been loaded yet, so paging starts again from offset 0.
        if (mCommentList.isEmpty()) {
            mCommentSkip = 0;
        }
        // Before the request, an adapter with no items is given the current list so that it has
        // content to show.
        if (null != mDetailAdapter && mDetailAdapter.getItemSize() == 0) {
            mDetailAdapter.refresh(mCommentList);
        }
        // Math.max keeps the offset from going below 0, which could otherwise happen after a
        // failure rollback.
        String url = String.format(Const.URL.COMMENT_GET, mId,
                Math.max(mCommentSkip, 0), COMMENT_NUM);
        // Captured once, so that the rollback in onFailure and the first-page test in onSuccess
        // use the same value that advanced the offset.
        final int sendCommentCount;
        if (mCommentView != null) {
            sendCommentCount = mCommentView.getSendCommentCount();
        } else {
            sendCommentCount = 0;
        }
        mCommentSkip += COMMENT_NUM - sendCommentCount;

        if (null != mLoadMoreListView) {
            mLoadMoreListView.showNoMore(false);
        }
        FloatApplication.getInstance().getHttpClient()
                .get(mActivity, url,
                        new JsonHttpResponseHandler<Map<String, List<CommentBean>>>() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String rawResponse,
                                                  Map<String, List<CommentBean>> response) {
                                List<CommentBean> newList = null;
                                if (null != response) {
                                    if (null != mDetailAdapter) {
                                        List<CommentBean> hotList = response.get("hot");
                                        newList = response.get("new");
                                        if (hotList == null) {
                                            hotList = new ArrayList<CommentBean>();
                                        }
                                        if (newList == null) {
                                            newList = new ArrayList<CommentBean>();
                                        }

                                        // Only the first response can show the no-result state.
                                        // Later empty pages just mark the load as handled.
                                        if (mFirstRequestComment &&(hotList.size() + newList.size() == 0)) {
                                            if (null != mLoadMoreListView) {
                                                mLoadMoreListView.handleNoResult();
                                            }
                                        } else {
                                            if (null != mLoadMoreListView) {
                                                mLoadMoreListView.handleResult();
                                            }
                                        }

                                        // This early return also skips clearing
                                        // mFirstRequestComment and setting the end tag, so after
                                        // an empty page the next response is still treated as the
                                        // first.
                                        if (newList.isEmpty()) {
                                            return;
                                        } else if (hotList.isEmpty()) {
                                            mCommentList.addAll(newList);
                                            mCommentView.setCommentList(mCommentList);
                                            if (mDetailAdapter != null) {
                                                mDetailAdapter.refresh(mCommentList);
                                            }
                                        } else {
                                            // True only when this request started at offset 0. Hot
                                            // comments go in front of the new ones, and the first
                                            // new comment gets type 1 so the adapter can tell
                                            // where the new section starts.
                                            if (mCommentSkip == COMMENT_NUM - sendCommentCount) {
                                                newList.get(0).type = 1;
                                                mCommentView.setHotListNum(hotList.size());
                                                mCommentList.addAll(hotList);
                                                mCommentList.addAll(newList);
                                                mCommentView.setCommentList(mCommentList);
                                                if (mDetailAdapter != null) {
                                                    mDetailAdapter.refresh(hotList);
                                                    mDetailAdapter.refresh(newList);
                                                }
                                            } else {
                                                mCommentList.addAll(newList);
                                                mCommentView.setCommentList(mCommentList);
                                                if (mDetailAdapter != null) {
                                                    mDetailAdapter.refresh(newList);
                                                }
                                            }
                                        }
                                    }
                                }
                                mFirstRequestComment = false;
                                //加载完毕
                                if (newList != null && newList.size() < COMMENT_NUM){
                                    mLoadMoreListView.setTag("false");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  Throwable e, String rawData,
                                                  Map<String, List<CommentBean>> errorResponse) {
                                LogUtil.e(this, "onFailure", "statusCode=" + statusCode + ", error=" + e);
                                // Undoes the advance made before the request, so a retry asks for
                                // the same page again.
                                mCommentSkip += -COMMENT_NUM + sendCommentCount;
                            }

                            @Override
                            protected Map<String, List<CommentBean>> parseResponse(
                                    String responseBody) throws Throwable {
                                // Parses the body into a map whose keys "hot" and "new" are read
                                // by onSuccess.
                                return CommentBean.parseStringListByMap(responseBody);
                            }

                            @Override
                            public void onFinish() {
                                if (null != mLoadMoreListView) {
                                    mLoadMoreListView.onLoadMoreComplete();
                                }
                                super.onFinish();
                            }
                        });
    }

    /**
     * Fetches like and favor status once, while mZan is -1. A response such as
     * {"resp":{"favors":[1],"zans":[0]}} marks the wallpaper as favored and not liked. optInt(0)
     * gives 0 for an empty array, but a missing favors or zans array throws a JSONException and
     * changes nothing.
     */
    private void requestStatus() {
        if (mZan == -1) {
            String url = Const.URL.V2_LIVE_STATUS + mId;
            LogUtil.e("requestStatus","url="+url);
            Log.e("requestStatus", "url="+url);
            FloatApplication.getInstance().getHttpClient().get(mActivity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        JSONObject resp = new JSONObject(content).getJSONObject("resp");
                        JSONArray favors = resp.getJSONArray("favors");
                        JSONArray follows = resp.optJSONArray("follows");
                        JSONArray zans = resp.getJSONArray("zans");
                        int zanCode = zans.optInt(0);
                        LogUtil.e(DetailFragmentPager.this, "follows", "onSuccess response=" + follows);
                        mZan = zanCode;
                        if (zanCode == 1) {
                            mZaned = true;
                            refreshZanImg();
                        } else if (zanCode == 0) {
                            mZaned = false;
                            refreshZanImg();
                        }
                        mFavor = favors.optInt(0);
                        if (mFavor == 1) {
                            mFavored = true;
                            refreshFavorImg();
                        } else if (mFavor == 0) {
                            mFavored = false;
                            refreshFavorImg();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable error, String content) {
                    super.onFailure(statusCode, headers, error, content);
                    Log.e(TAG, "error content: " + content);
                }
            });
        }
    }

    /**
     * Posts a favor without a login check of its own. Its callers check first: favor through
     * checkLogin, and MyReceiver through the user level. On code 0 it updates the flags, the bean
     * and the icon, and records an analytics event.
     */
    private void quietFavor(){
        if (mFavor != 1) {
            String url = String.format(Const.URL.V2_LIVE_FAVOR, mId);
            FloatApplication.getInstance().getHttpClient().post(mActivity, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    LogUtil.e(this, "onSuccess", "statusCode=" + statusCode + ", content=" + content);
                    try {
                        HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                        if (0 == httpCodeBean.code) {
                            mFavored = true;
                            mFavor = 1;
                            mWallpaperBean.setFavor(mFavor);
                            refreshFavorImg();
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.detail_add_fav);
                            mFavorImg.startAnimation(animation);
                            ToastS.makeText(mActivity, R.string.favor_successed);
                            IxdetroAnalysis.event("favor", "on", "detail", mId);
                        } else {
                            ToastS.makeText(mActivity, httpCodeBean.msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    LogUtil.e(this, "onFailure", "statusCode=" + statusCode + ", error=" + error);
                    ToastS.makeText(mActivity, R.string.favor_failed);
                }
            });
        }
    }

    /**
     * The user-facing favor path, which prompts for login before calling quietFavor.
     */
    private void favor() {
        if (checkLogin()) {
            quietFavor();
        }
    }

    /**
     * Removes the favorite by sending DELETE to the same URL used to add it. The flags change as
     * soon as the response arrives, but the icon only switches once the cancel animation ends.
     */
    private void cancelFavor() {
        if (checkLogin()) {
            String url = String.format(Const.URL.V2_LIVE_FAVOR, mId);
            AsyncHttpClient.HTTP_TYPE type = AsyncHttpClient.HTTP_TYPE.DELETE;
            FloatApplication.getInstance().getHttpClient().request(mActivity, type, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    LogUtil.e(this, "onSuccess", "statusCode=" + statusCode + ", content=" + content);
                    try {
                        HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                        if (0 == httpCodeBean.code) {
                            mFavored = false;
                            mFavor = 0;
                            mWallpaperBean.setFavor(mFavor);
                            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.detail_cancel_fav);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    refreshFavorImg();
                                }
                            });
                            mFavorImg.startAnimation(animation);
                            ToastS.makeText(mActivity, R.string.favor_cancel_successed);
                            IxdetroAnalysis.event("favor", "off", "detail", mId);
                        } else {
                            ToastS.makeText(mActivity, httpCodeBean.msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    LogUtil.e(this, "onFailure", "statusCode=" + statusCode + ", error=" + error);
                    ToastS.makeText(mActivity, R.string.favor_cancel_failed);
                }
            });
        }
    }

    /**
     * mFlag is set before pausing, so downloadPaused treats the pause as a cancellation and
     * removes the partial download and the database entry.
     */
    private void cancel() {
        mFlag = FLAG_DOWNLOAD_CANCEL;
        DownloadCommonUtils.pauseWallpaper(mActivity, mId, mUrl);
    }

    /**
     * Previews at once when the wallpaper is already on disk. Otherwise it records FLAG_PREVIEW
     * and starts a download, and the download callbacks finish the job.
     */
    private void look() {
        if (hasWallpaper(mId)) {
            clickPreviewBtn();
        } else {
            ToastS.makeText(mActivity, R.string.detail_load_wallpaper);
            mFlag = FLAG_PREVIEW;
            download();
        }
    }

    /**
     * Works like look, but records FLAG_SET_WALLPAPER and opens the set flow when the file is
     * ready.
     */
    private void set() {
        MobclickAgent.onEvent(mActivity, "live_detail_btn_set_wp");
        if (hasWallpaper(mId)) {
            clickSetBtn();
        } else {
            ToastS.makeText(mActivity, R.string.detail_load_wallpaper);
            mFlag = FLAG_SET_WALLPAPER;
            download();
        }
    }

    /**
     * If the local zip already exists, it only records the wallpaper in the database through
     * insertContentSafely, and nothing is downloaded. Otherwise it queues the download through
     * DownloadCommonUtils and records analytics events.
     */
    private void download() {
        LogUtil.e(this, "download()");
        isDownloadPause = false;
        File localFile = new File(Const.DIR.LOCAL + File.separator + mId + ".zip");
        if (localFile.exists()) {
            mActivity.getMyWallpaperDb().insertContentSafely(mId, mName, mImgid, mUrl);
            displayPreview();
        } else {
            LogUtil.d(this, "download()", "mName=" + mName + ", mThumb=" + mImgid);
            DownloadCommonUtils.addWallpaper(mActivity, mId, mName, mImgid, mUrl);
            displayPause();
            IxdetroAnalysis.event("download", "live", "detail", mId);
            MobclickAgent.onEvent(mActivity, "download", "live" + "  detail  id: "
                    + mId);
        }
    }

    /**
     * Returns true while a .temp file for this id exists in the local directory. The pause and
     * cancel handlers then refuse to act and show a wait message instead.
     */
    private boolean isUpZiping() {
        File zipFile = new File(Const.DIR.LOCAL + File.separator + mId + ".temp");
        if (zipFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Clears the way for resuming by setting the pause flag first, so progress updates that arrive
     * after the pause request are ignored.
     */
    private void clickPauseBtn() {
        isDownloadPause = true;
        DownloadCommonUtils.pauseWallpaper(mActivity, mId, mUrl);
        displayContinue();
        IxdetroAnalysis.event("pause", "live", "detail", mId);
    }

    /**
     * Queues the download again and lets progress updates through.
     */
    private void clickCountinueBtn() {
        isDownloadPause = false;
        DownloadCommonUtils.addWallpaper(mActivity, mId, mName, mImgid, mUrl);
        displayPause();
        IxdetroAnalysis.event("continue", "live", "detail", mId);
    }

    /**
     * Opens the local preview when the database entry and zip both exist, and otherwise opens the
     * preview with the id, name, image and URL so that it can fetch the wallpaper itself.
     */
    private void clickPreviewBtn() {
        MobclickAgent.onEvent(mActivity, "page_download");
        IxdetroAnalysis.event("look", "detail", mId);
        File localFile = new File(Const.DIR.LOCAL + File.separator + mId + ".zip");
        if (mActivity.getMyWallpaperDb().hasContent(mId) && localFile.exists()) {
            AwpPreviewActivity.launch(mActivity, mId);
        } else {
            AwpPreviewActivity.launchWallpaper(mActivity, mId, mName, mImgid, mUrl);
        }
    }

    /**
     * Blocks setting when the wallpaper needs a newer engine. For example, a resource version of 5
     * against engine version 4 shows the upgrade toast. Otherwise it looks for preview.config
     * under a directory named by the zip path, and goes straight to the system preview if that
     * file is missing or the wallpaper was already configured.
     */
    private void clickSetBtn() {
        String lwpPath = Const.DIR.LOCAL + File.separator + mId + ".zip";
        int resVer = VersionUtil.getVersion(lwpPath);
        int lwpVer = VersionUtil.getEngineVersionCode(mActivity);
        if (resVer > lwpVer) {
            ToastS.makeText(mActivity, R.string.need_upgrade_for_set);
        } else {
            File file = new File(lwpPath, "preview.config");
            if (!file.exists()) {
                // 没有配置文件，直接打开系统设置动态壁纸界面
                SetLiveWallpaperManager.getInstance().gotoPreview(mActivity, lwpPath, "big", true);
            } else {
                // 判断是否已配置过
                boolean isConfig = PrefManager.getInstance().getBooleanFromPrefs(mActivity,
                        "isConfig" + mId, false);
                if (isConfig) {
                    // 直接打开系统设置动态壁纸界面
                    SetLiveWallpaperManager.getInstance().gotoPreview(mActivity, lwpPath, "big", true);
                } else {
                    // 弹出框
                    showDialog(file, lwpPath);
                }
            }
            IxdetroAnalysis.event("set", "detail", mId);
        }
    }

    /**
     * Chooses the dialog text from the "style" field in preview.config. An empty style, an unknown
     * style or unreadable JSON keeps the default background text. The two text styles share one
     * message. One button opens the system preview and the other opens ConfigActivity to customize
     * the wallpaper.
     */
    private void showDialog(File file, final String lwpPath) {
        String describe = mActivity.getString(R.string.set_bg_describe);
        String configData = FileUtil.readFile(file);
        String style = "";
        try {
            style = new JSONObject(configData).optString("style");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(style)) {
            describe = mActivity.getString(R.string.set_bg_describe);
        } else if (style.equals("combining")) {
            describe = mActivity.getString(R.string.set_comb_describe);
        } else if (style.equals("pic")) {
            describe = mActivity.getString(R.string.set_pic_describe);
        } else if (style.equals("custom_text")){
            describe = mActivity.getString(R.string.set_text_describe);
        } else if (style.equals("custom_text_paragraph")){
            describe = mActivity.getString(R.string.set_text_describe);
        }
        final CommonDialog dialog = new CommonDialog(mActivity, mActivity.getString(R.string.tip), describe);
        dialog.setCancelable(true);
        dialog.setSetWallpaperButton(mActivity.getString(R.string.set_wallpaper), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SetLiveWallpaperManager.getInstance().gotoPreview(mActivity, lwpPath, "big", true);
            }
        });
        dialog.setDiyButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ConfigActivity.launchByDetail(mActivity, lwpPath);
            }
        });
    }

    /**
     * Sets up the bottom-bar animation with a listener that carries out the action recorded in
     * mFlag when the animation ends, then resets mFlag so the action runs only once.
     */
    private void displayPreviewWithAnim() {
        LogUtil.e(this, "displayPreviewWithAnim");

        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.detail_bottom_translate);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (mFlag) {
                    case FLAG_SET_WALLPAPER:
                        clickSetBtn();
                        break;
                    case FLAG_PREVIEW:
                        clickPreviewBtn();
                        break;
                    case FLAG_DOWNLOAD_CANCEL:
                    case FLAG_UNKNOW:
                    default:
                        break;
                }
                mFlag = FLAG_UNKNOW;
            }
        });
    }

    private void displayPreview() {
        LogUtil.e(this, "displayPreview");
    }

    private void displayPause() {
    }

    private void displayContinue() {
    }

    /**
     * Converts a percentage into the wheel's 0 to 360 degree range with integer math. For example,
     * 50 becomes 180 and 33 becomes 118.
     */
    private int calculateProgress(int progress) {
        return progress * 360 / 100;
    }

    public interface OnShowCommentViewListener {
        void showCommentView();

        void closeCommentView();
    }

    /**
     * Shows a full wheel when the wallpaper is already available, and an empty one otherwise.
     */
    private void displayWorksState() {
        mProgressWheel.setProgress(hasWallpaper(mId) ? 360 : 0);
    }

    /**
     * Only handles downloads of type 0 for this id, and only when not paused. Progress is raised
     * to at least 5 degrees so that an early download shows on the wheel, so 1 percent, which is 3
     * degrees, is drawn as 5. Only a button the user disabled by starting the download shows the
     * percentage.
     */
    @Override
    public void downloadProgressUpdate(String id, int progress, int downType) {
        if (downType == 0 && mId.equals(id) && !isDownloadPause) {
            displayPause();
            int current = calculateProgress(progress);
            if (current < 5) {
                current = 5;
            }
            LogUtil.e(this, "downloadProgressUpdate", "current = " + current);
            mProgressWheel.setProgress(current);
            if (!mLookBtn.isClickable()) {
                mLookBtn.setText("正在加载: " + progress + "%");
            }
            if (!mSetLocaker.isClickable()) {
                mSetLocaker.setText("正在加载: " + progress + "%");
            }
        }
    }

    /**
     * Chooses between the local and online preview the same way clickPreviewBtn does, but records
     * no analytics.
     */
    private void preview() {
        LogUtil.d(this, "preview()", "mName=" + mName + ", mThumb=" + mImgid);
        File localFile = new File(Const.DIR.LOCAL + File.separator + mId + ".zip");
        if (mActivity.getMyWallpaperDb().hasContent(mId) && localFile.exists()) {
            AwpPreviewActivity.launch(mActivity, mId);
        } else {
            AwpPreviewActivity.launchWallpaper(mActivity, mId, mName, mImgid, mUrl);
        }
    }

    /**
     * The disabled button shows which action started the download. If the set button was disabled,
     * it is re-enabled and the set flow runs, and otherwise the preview opens. The wheel is
     * filled, and a disabled preview button is re-enabled.
     */
    @TargetApi(11)
    @Override
    public void downloadCompleted(String id, int downType) {
        if (downType == 0 && mId.equals(id)) {
            displayPreviewWithAnim();
            if (!mSetLocaker.isClickable()) {
                mSetLocaker.setClickable(true);
                mSetLocaker.setText("设为壁纸");
                clickSetBtn();
            } else {
                preview();
            }
            mProgressWheel.setProgress(360);
            if (!mLookBtn.isClickable()) {
                mLookBtn.setClickable(true);
                mLookBtn.setText("预览");
            }
        }
    }

    /**
     * When mFlag marks a cancellation, the partial .temp file in the download directory is deleted
     * and the database entry is removed. mFlag is only reset when that temp file existed.
     */
    @Override
    public void downloadPaused(String id, int downType) {
        if (downType == 0 && mId.equals(id)) {
            File file = new File(Const.DIR.LOCAL + File.separator + id + ".zip");
            if (!file.exists()) {
                displayContinue();
            }
            if (mFlag == FLAG_DOWNLOAD_CANCEL) {
                File tempFile = new File(Const.DIR.DOWNLOAD + File.separator + id + ".temp");
                if (tempFile.exists()) {
                    tempFile.delete();
                    mFlag = FLAG_UNKNOW;
                }
                mActivity.deleteWallpaperDb(id);
                displayPreviewWithAnim();
            }
        }
    }

    /**
     * Ignored once the zip already exists, since the download has finished by then.
     */
    @Override
    public void downloadContinued(String id, int downType) {
        if (downType == 0 && mId.equals(id)) {
            File file = new File(Const.DIR.LOCAL + File.separator + id + ".zip");
            if (!file.exists()) {
                displayPause();
            }
        }
    }

    /**
     * For an error on this wallpaper, a Timer steps the wheel through the values 0 to 5, one every
     * 20ms, then cancels itself and sets errorProgress back to 0. The increment after that reset
     * leaves errorProgress at 1. A toast reports the error.
     */
    @Override
    public void downloadError(String id, int downType) {
        if (downType == 0) {
            LogUtil.e(this, "download error", "id=" + id);
            if (mId.equals(id)) {
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mProgressWheel.setProgress(errorProgress);
                        if (errorProgress == 5) {
                            timer.cancel();
                            errorProgress = 0;
                        }
                        errorProgress++;
                    }
                };
                timer.schedule(timerTask,0,20);
                ToastS.makeText(mActivity, R.string.download_error);
            }
        }
    }

    @Override
    public void downloadStoped(String id, int downType) {

    }

    /**
     * Returning false reports that this fragment is not an event page to AwpFragment.
     */
    @Override
    public boolean eventPage() {
        return false;
    }

    /**
     * Reads params[0], so callers must pass at least one value.
     */
    @Override
    public String[] getURLs(String... params) {
        return new String[]{TAG, params[0]};
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * Clicks on the cover, the download icon, preview, set and share first require the user
     * protocol to be accepted. On accept, onClick runs again with the same view, which checks the
     * protocol again before going on to the switch.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // 这些操作需要先同意用户协议
            if ((v.getId() == R.id.videoImg ||
                    v.getId() == R.id.live_detail_download_ib ||
                    v.getId() == R.id.preview ||
                    v.getId() == R.id.set_locker ||
                    v.getId() == R.id.live_share) && AcceptUserProtocol.needShowUserProtocol(v.getContext())) {
                AcceptUserProtocol.showUserProtocol(getContext(), new AcceptUserProtocol.OperationListener() {
                    @Override
                    public void accept() {
                        LogUtil.i(TAG,"accept");
                        onClick(v);
                    }

                    @Override
                    public void reject() {
                        LogUtil.i(TAG, "reject");
                    }
                });
                return;
            }

            switch (v.getId()) {
                case R.id.videoImg:
                    look();
                    break;
                case R.id.live_detail_download_ib:
                    look();
                    break;
                case R.id.live_zan:
                    // Likes cannot be undone here. Once mZaned is true, a tap only shows a toast.
                    if (mZaned) {
                        ToastS.makeText(mActivity, "已点赞");
                    } else {
                        clickZan();
                    }
                    break;
                case R.id.live_fav:
                    if (mFavored) {
                        cancelFavor();
                    } else {
                        favor();
                    }
                    break;
                case R.id.live_share:
                    // Shares a JPEG snapshot of the cover, saved as share.jpg in the app directory
                    // after any old copy is deleted. If the drawable gives no bitmap or the save
                    // fails, the bean's image id is shared instead.
                    String imgPath = mWallpaperBean.getImgid();
                    Drawable drawable = videoImg.getDrawable();
                    LogUtil.e(mActivity,"videoImg","videoImg drawable="+drawable);
                    Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
                    if (bitmap != null) {
                        File file = new File(Const.DIR.APP, "share.jpg");
                        if (file.exists()) {
                            file.delete();
                        }
                        boolean suc = ImageUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
                        if (suc) {
                            imgPath = file.getAbsolutePath();
                        }
                    }
                    LogUtil.e(mActivity, "shareDIY", "imgPath=" + imgPath);
                    ShareUtil.shareOnlineWallpaper(mActivity, mWallpaperBean.getPreview(), mName, mWallpaperBean.getDesc(), imgPath, mId);
                    break;
                case R.id.label_layout:
                    toggleTag();
                    break;
                // Pauses unless extraction is in progress, and in both cases then calls look,
                // which may start the download again.
                case R.id.pauseImg:
                    LogUtil.e(this, "onClick", "pauseImg on clicked");
                    if (isUpZiping()) {
                        ToastS.makeText(mActivity, "稍候，正在解压...");
                    } else {
                        clickPauseBtn();
                    }
                    MobclickAgent.onEvent(mActivity, "live-click-pre");
                    look();
                    break;
                case R.id.continueImg:
                    LogUtil.e(this, "onClick", "continueImg on clicked");
                    clickCountinueBtn();
                    break;
                case R.id.cancelImg:
                    LogUtil.e(this, "onClick", "cancelImg on clicked");
                    if (isUpZiping()) {
                        ToastS.makeText(mActivity, "稍候，正在解压...");
                    } else {
                        cancel();
                    }
                    break;

                // Refuses while the set button is disabled by a download in progress. When a
                // download is needed, it disables itself so that downloadCompleted and the
                // progress updates know this button started it.
                case R.id.preview:
                    if (!mSetLocaker.isClickable()) {
                        ToastS.makeText(mActivity, "正在加载中 ...");
                    } else {
                        if(!hasWallpaper(mId)){
                            mLookBtn.setClickable(false);
                        }
                        MobclickAgent.onEvent(mActivity, "live_detail_btn_preview");
                        look();
                    }
                    break;
                // Mirrors the preview case. It waits for a preview download, and otherwise
                // disables itself when a download is needed and calls set.
                case R.id.set_locker:
                    if (!mLookBtn.isClickable()) {
                        ToastS.makeText(mActivity, "正在加载中 ...");
                    } else {
                        if(!hasWallpaper(mId)){
                            mSetLocaker.setClickable(false);
                        }
                        set();
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
