/*
 * Shows one user-made live wallpaper as a page: a header with the preview image, author, like,
 * favorite, share and comment controls and several ad slots, a paged comment list, and bottom
 * buttons that preview the wallpaper or set it. onCreate reads the wallpaper from the fragment
 * arguments and onCreateView builds the views. setUserVisibleHint then does the costly work only
 * while the page is visible: it loads comments, registers for download and follow-status events
 * and fetches like, follow and favorite status, and it undoes the registrations when the page is
 * hidden. Like, favorite, follow and report requests go through the application's shared async
 * HTTP client, and each success updates the int codes, the boolean flags and the bean together.
 * Download progress arrives through the DownloadListener callbacks, which move the progress wheel
 * and, once the file is ready, finish the action that started the download.
 */
package com.telrara.view.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.AcceptUserProtocol;
import com.ixdetro.web.WebActivity;
import com.telrara.ad.AdManager;
import com.telrara.ad.AdParseBean;
import com.telrara.dialog.CommonDialog;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.dialog.DialogReport;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.CommentView2;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DetailAdapter;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.GlobalConfig;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.LoadMoreListView;
import com.telrara.livewallpaper.custom.ProgressWheel;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.data.user.CommentBean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.manager.SetLiveWallpaperManager;
import com.telrara.livewallpaper.preview.ConfigActivity;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.share.ShareUtil;
import com.telrara.livewallpaper.user.UserOuterActivity;
import com.telrara.livewallpaper.user.parallax.UserHomeFragment;
import com.telrara.livewallpaper.utils.DefaultImageUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment's own onClick handles only the comment send view. Header and bottom controls are
 * dispatched by MyOnClickListener instead.
 */
public class DiyLwpDetailPager extends AwpFragment implements
        DownloadListener, View.OnClickListener{

    public static final String TAG = "DiyLwpDetailPager";

    /**
     * Set before a follow or unfollow request and cleared in both its success and failure
     * callbacks, so extra taps while one request is pending are ignored.
     */
    boolean isRunFollow = false; //标记是否正在关注。
    /**
     * Built by buiildDialog for follow and unfollow requests, and dismissed through
     * cancel(Context) when the request ends.
     */
    private CommonProgressDialog loadingDialog;
    /**
     * The comment page size. It is used in the request URL, to advance and roll back mCommentSkip,
     * and to decide when the last page has arrived.
     */
    private static final int COMMENT_NUM = 10; //每次获取的评论数量
    private static final String WALLPAPER_BEAN = "wallpaper_bean";
    private LoadMoreListView mLoadMoreListView;
    /**
     * The bean goes into the arguments Bundle as a Serializable and is read back in initArguments.
     * The listener is held only in a field, so a fragment rebuilt from its arguments has no
     * listener until setOnShowCommentViewListener is called again.
     */
    public static DiyLwpDetailPager newInstance(DiyWallpaperBean
                                    bean, OnShowCommentViewListener onShowCommentViewListener) {
        DiyLwpDetailPager fragment = new DiyLwpDetailPager();
        fragment.setMyTag(TAG);
        Bundle args = new Bundle();
        args.putSerializable(WALLPAPER_BEAN, bean);
        fragment.setArguments(args);
        fragment.setOnShowCommentViewListener(onShowCommentViewListener);
        return fragment;
    }

    public void setOnShowCommentViewListener(OnShowCommentViewListener l) {
        this.mOnShowCommentViewListener = l;
    }

    private AwpHomeActivity mActivity;
    private DetailAdapter mDetailAdapter;

    private OnShowCommentViewListener mOnShowCommentViewListener;

    /**
     * The host must be an AwpHomeActivity, because the cast and the download-listener and
     * wallpaper-database calls all depend on it. Arguments are copied into fields before any view
     * exists, so later view code can read mId, mThumb and the state flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        initArguments();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUIET_FAVOR);
        // Registered on the activity for the whole life of the fragment and unregistered in
        // onDestroy. MyReceiver still ignores broadcasts while the page is hidden.
        mActivity.registerReceiver(receiver, filter);
    }

    /**
     * Order matters here. initViews creates the adapter and mCommentView, and initHeader creates
     * mHeaderLayout and mProgressWheel. displayWorksState needs the wheel, and initCommentLayout
     * needs both the comment view and the header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.diy_lwp_detail_pager, container, false);
        initViews(mRootView);
        initHeader();
        displayWorksState();
        initCommentLayout();
        return mRootView;
    }

    /**
     * A pager can call this before or after onCreateView. mVisible records the state so that
     * initViews can run the visible-only work later if the views were not ready yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The header exists only after onCreateView. A hint that arrives earlier leaves the
            // banner to initHeader, which checks getUserVisibleHint itself.
            if(mHeaderLayout!=null) {
                LinearLayout bannerLayout = (LinearLayout)mHeaderLayout.findViewById(R.id.bannerContainer);
                if (GlobalConfig.getInstance(mActivity).isAdDetailBanner()) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    getBannerView(bannerLayout, true);
                }
            }
            // The comment list and the download listener both need the views from initViews. If
            // those views are not built yet, initViews sees mVisible and does this work itself.
            if (isViewInitFinish) {
                requestComment();
                if (mActivity != null) {
                    // Marks that the listener and the follow receiver are registered, so initViews
                    // does not register them a second time.
                    isAddlistener = true;
                    mActivity.addDownloadListener(DiyLwpDetailPager.this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(DiyLwpDetailFragment.FOLLOW_STATUS);
                    LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, intentFilter);
                }
            }

            // Does nothing when the like and follow codes are already known from the bean or from
            // an earlier response.
            requestStatus();
            // Loads the commenter avatars that were held back while the page was hidden.
            fristLoad();
            MobclickAgent.onEvent(mActivity, "diy-play");
            if(mId != null) {
                IxdetroAnalysis.event("look", "diy", "detail", mId);
            }
        } else {
            // Hiding the page removes only the download listener and the local follow receiver.
            // The ACTION_QUIET_FAVOR receiver stays registered until onDestroy.
            if(mActivity != null) {
                mActivity.removeDownloadListener(DiyLwpDetailPager.this);
                LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * With no arguments or no bean, mId, mName and the other strings stay null and both flags stay
     * false. Only the exact FAVORED and ZANED codes turn the flags on, so an unknown code counts
     * as "not yet".
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mWallpaperBean = (DiyWallpaperBean) args.getSerializable(WALLPAPER_BEAN);
            if (mWallpaperBean != null) {
                mId = mWallpaperBean.getId();
                mName = mWallpaperBean.getName();
                mThumb = mWallpaperBean.getThumb();
                mUrl = mWallpaperBean.getZip();
                mZan = mWallpaperBean.getZan();
                mFavor = mWallpaperBean.getFavor();
                mFollowCode = mWallpaperBean.getFollow();
            }
        }

        if (mFavor == DiyWallpaperBean.FAVORED) {
            mFavored = true;
        }

        if (mZan == DiyWallpaperBean.ZANED){
            mZaned = true;
        }
    }

    /**
     * The adapter is bound to the list before initComment passes it to CommentView2.
     * isViewInitFinish is set only after the bottom buttons exist, so the visibility path never
     * touches views that are not ready.
     */
    private void initViews(View view) {
        mCommentRoot = (RelativeLayout) view.findViewById(R.id.comment_layout);
        mLoadMoreListView = (LoadMoreListView)mCommentRoot.findViewById(R.id.detail_list);

        mDetailAdapter = new DetailAdapter(mActivity, mLoadMoreListView, null);

        initComment();
        initBottom(view);

        isViewInitFinish = true;

        // requestComment sets isCommentLoad, so this guard stops a second first-page request when
        // setUserVisibleHint has already loaded comments.
        if (!isCommentLoad && mVisible ) {
            requestComment();
        }
        // Does the same registration as the visible branch of setUserVisibleHint, for the case
        // where the page became visible before its views were built.
        if(!isAddlistener && mVisible) {
            mActivity.addDownloadListener(DiyLwpDetailPager.this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DiyLwpDetailFragment.FOLLOW_STATUS);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * The wheel runs from 0 to 360. A wallpaper that is already on disk shows a full circle at
     * once, and any other state shows an empty one.
     */
    private void displayWorksState() {
        if (hasWallpaper(mId)) {
            mProgressWheel.setProgress(360);
        } else {
            mProgressWheel.setProgress(0);
        }
    }

    /**
     * Pauses the download through the shared download utilities, using this wallpaper's id and zip
     * URL.
     */
    private void clickPauseBtn() {
        LogUtil.e(this, "clickPauseBtn");
        DownloadCommonUtils.pauseWallpaper(mActivity, mId, mUrl);
    }

    /**
     * Queues this wallpaper again as a DIY download, passing its id, name, thumbnail and zip URL.
     */
    private void clickContinueBtn() {
        LogUtil.e(this, "clickContinueBtn");
        DownloadCommonUtils.addDiyWallpaper(mActivity, mId, mName, mThumb, mUrl);
    }

    /**
     * The preview and set buttons share one MyOnClickListener type, which dispatches on the view
     * id.
     */
    private void initBottom(View view) {
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        mLookBtn = (Button) mBottomLayout.findViewById(R.id.preview);
        mSetLocaker = (Button) mBottomLayout.findViewById(R.id.set_locker);
        mLookBtn.setOnClickListener(new MyOnClickListener());
        mSetLocaker.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Tries for the detail native ad twice. If the first call finds none, the container is hidden
     * and the same lookup runs again 2000 ms later with retry false. A second miss keeps it
     * hidden, so there is at most one retry per call.
     */
    private void getBannerView(final LinearLayout banner, boolean retry){
        final RelativeLayout adContainer = (RelativeLayout)banner.findViewById(R.id.ad_layout);
        AdParseBean curAd = AdManager.getDetailNativeAd(mActivity);
        if(curAd == null && retry) {
            adContainer.setVisibility(View.GONE);
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBannerView(banner, false);
                }
            }, 2000);
        } else if(curAd == null) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            initAdUI(adContainer, curAd);
        }

    }

    /**
     * Fills the ad views from the ad object. Title and description are built with "" + value, so a
     * null title shows as the text "null" rather than throwing.
     */
    private void initAdUI(ViewGroup viewGroup, final AdParseBean ad) {

        if(ad == null || viewGroup == null) {
            return;
        }

        View ad_layout = viewGroup.findViewById(R.id.ad_layout);
        TextView btnDownload = (TextView) viewGroup.findViewById(R.id.btn_download);

        // App Logo:
        ImageView adLogo = (ImageView) viewGroup.findViewById(R.id.ad_logo);
        GlideUtil.loadImageShape(mActivity, ad.getLogoImgURL(), adLogo, 1, 6);
        adLogo.setVisibility(View.VISIBLE);
        // The image load is always started, and an empty logo URL then replaces the image with the
        // default resource.
        if (TextUtils.isEmpty(ad.getLogoImgURL())){
            adLogo.setImageResource(DefaultImageUtil.getRdImage());
        }

        // App Name:
        TextView adTitle = (TextView) viewGroup.findViewById(R.id.ad_name);
        adTitle.setText("" + ad.getTitle());

        // App Desc:
        TextView adDesc = (TextView) viewGroup.findViewById(R.id.ad_desc);
        adDesc.setText("" + ad.getDesc());

        // handle btn:
        btnDownload.setText(ad.getBtnTitle());
        // Reports exposure on the container as soon as it is filled, and click handling is passed
        // to the ad object itself.
        ad.onExposured(viewGroup);
        // Click event register:
        ad_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.onClicked(v);
            }
        });
    }

    /**
     * When no news ad is available the section is hidden. Otherwise it shows the ad image, a fixed
     * heading and the ad title, and a tap records the click before opening the ad URL in the
     * in-app web page.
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
                    WebActivity.launch(DiyLwpDetailPager.this.getContext(),adNewsBean.url);
                }
            });
        }
    }


    /**
     * The header is inflated with no parent and later handed to the comment view in
     * initCommentLayout. It reads mWallpaperBean directly, for example getnZans, so initArguments
     * must have found a bean.
     */
    private void initHeader() {
        mHeaderLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.diy_lwp_detail_page_header, null);
        mOnlineAdLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.online_ad_layout);

        initHeaderAd();

        LinearLayout bannerLayout = (LinearLayout)mHeaderLayout.findViewById(R.id.bannerContainer);

        // The same banner check runs in setUserVisibleHint. This copy covers a page that is
        // already visible when its header is built.
        if (GlobalConfig.getInstance(mActivity).isAdDetailBanner() && getUserVisibleHint()) {
            bannerLayout.setVisibility(View.VISIBLE);
            getBannerView(bannerLayout, true);
        }

        initNewsAdView();

        mProgressWheel = (ProgressWheel) mHeaderLayout.findViewById(R.id.diy_detail_download_pw);
        ImageView mDetailImageBtn = (ImageView) mHeaderLayout.findViewById(R.id.diy_detail_download_ib);
        mHeaderLayout.findViewById(R.id.preview_img).setOnClickListener(new MyOnClickListener());
        mDetailImageBtn.setOnClickListener(new MyOnClickListener());

        View detailOperation = mHeaderLayout.findViewById(R.id.detail_operation_layout);
        LinearLayout zanLayout = (LinearLayout) detailOperation.findViewById(R.id.live_zan);
        mFavorImg = (ImageView) detailOperation.findViewById(R.id.live_fav_img);

        // mFavorImg is assigned just above. Both refresh calls must come after their image views
        // are looked up.
        refreshFavorImg();

        mZanImg = (ImageView) detailOperation.findViewById(R.id.live_zan_img);
        mZanTv = (TextView)  detailOperation.findViewById(R.id.live_zan_tv);
        // The like count comes from the bean. addZanNum later shows this count plus one without
        // changing the bean.
        mZanTv.setText(mWallpaperBean.getnZans() + "");

        zanLayout.setOnClickListener(new MyOnClickListener());

        refreshZanImg();

        detailOperation.findViewById(R.id.live_fav).setOnClickListener( new MyOnClickListener());

        detailOperation.findViewById(R.id.live_comment).setOnClickListener(new MyOnClickListener());

        detailOperation.findViewById(R.id.live_share).setOnClickListener(new MyOnClickListener());

        // The follow button is hidden, but it still has its click handler, so showing it is enough
        // to enable follow and unfollow.
        TextView mFollowBt = (TextView) mHeaderLayout.findViewById(R.id.follow_bt);
        mFollowBt.setVisibility(View.GONE);
        mFollowBt.setOnClickListener(new MyOnClickListener());

        TextView descTV = (TextView) mHeaderLayout.findViewById(R.id.descTV);

        mPreviewImg = (ImageView) mHeaderLayout.findViewById(R.id.preview_img);

        GlideUtil.loadImage(mActivity, mThumb, mPreviewImg, R.drawable.empty_photo);

        mAvatar = (ImageView) mHeaderLayout.findViewById(R.id.user_avatar);
        // A built-in placeholder avatar is loaded first. It is replaced below only when the bean
        // has a user.
        GlideUtil.loadImageShape(mActivity, R.drawable.live_avatar, mAvatar, 0);

        TextView mUserName=(TextView)mHeaderLayout.findViewById(R.id.diy_user_name);

        mHeaderLayout.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });

        // Everything that depends on the author is set up only when the bean carries a user.
        // Otherwise the name and description keep their layout defaults.
        if (mWallpaperBean.user != null) {
            String user_id = mWallpaperBean.user.id;
            String user_avatar = mWallpaperBean.user.avatar;
            GlideUtil.loadImageShape(mActivity, user_avatar, mAvatar, 0);

            // The border is skipped both for an empty value and for the literal string "null",
            // which JSON data can carry.
            if (!TextUtils.isEmpty(mWallpaperBean.user.border)&&!"null".equalsIgnoreCase(mWallpaperBean.user.border)) {
                ImageView border = (ImageView)mHeaderLayout.findViewById(R.id.diy_user_border);
                GlideUtil.loadImage(mActivity, mWallpaperBean.user.border, border);
            }

            String name = mWallpaperBean.user.name;
            String desc = mWallpaperBean.getDesc();

            if (!TextUtils.isEmpty(name)) {
                mUserName.setText(mWallpaperBean.user.name);
            } else {
                mUserName.setText("用户作品");
            }

            if (!TextUtils.isEmpty(desc)) {
                descTV.setText(desc);
            } else {
                descTV.setText("喜欢就给我点赞吧");
            }

            // The tap handler is attached only when a user id exists when the header is built. It
            // reads mWallpaperBean.user.id again when tapped.
            if(!TextUtils.isEmpty(user_id)) {
                mAvatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String click_id = mWallpaperBean.user.id;
                        if(!TextUtils.isEmpty(click_id)) {
                            UserHomeFragment.launch(mActivity, mWallpaperBean.user);

                        } else {
                            requestOtherUI(click_id);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads an online config value holding JSON with the keys open, name, url and icon. An empty
     * value leaves the layout as inflated. Malformed JSON is logged and also leaves it unchanged.
     * open false hides the layout and removes its click handler.
     */
    private void initHeaderAd() {
        String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity, "detail_op_ad_online_cfg");
        if(!TextUtils.isEmpty(onlineCfg)) {
            try {
                JSONObject cfgJsonObject = new JSONObject(onlineCfg);
                boolean isOpen = cfgJsonObject.optBoolean("open", false);
                String name = cfgJsonObject.optString("name");
                final String url = cfgJsonObject.optString("url");
                String icon = cfgJsonObject.optString("icon");
                if(isOpen) {
                    mOnlineAdLayout.setVisibility(View.VISIBLE);
                    ImageView iconView = (ImageView) mOnlineAdLayout.findViewById(R.id.online_ad_icon_iv);
                    TextView nameView = (TextView) mOnlineAdLayout.findViewById(R.id.online_ad_name_tv);
                    nameView.setText(name);
                    GlideUtil.loadImage(mActivity, icon, iconView);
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
     * CommentView2 gets the fragment, the wallpaper id and the shared adapter. Its load-more
     * callback calls requestComment, which fetches the next page from the current mCommentSkip.
     */
    private void initComment() {
        mCommentView = new CommentView2(mActivity, this,
                mId, mDetailAdapter, new LoadMoreListView.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        requestComment();
                    }
                });
        mCommentView.setCommentListener(new CommentView2.CommentListener() {
            @Override
            public void onLoadUserAvatar(ImageView imageView, String data) {
                // Avatars load right away only while the page is visible. Otherwise the request is
                // kept until fristLoad runs on the next visible hint.
                if(getUserVisibleHint()) {
                    GlideUtil.loadImageShape(mActivity, data, R.drawable.boy_sample_circle, imageView, 0 ,0);
                } else {
                    // The map has weak keys, so image views that are dropped before the page
                    // becomes visible are not held by it.
                    preLoadUserAvatar.put(imageView, data);
                }
            }

            // When the keyboard opens, the bottom bar gets zero height so the comment input takes
            // its place, and the listener is told. When it closes, the bar goes back to 55 dp and
            // the comment view reads back its input.
            @Override
            public void onKeybordVisible(boolean visible){
                if(mBottomLayout != null) {
                    if(visible) {
                        if(mOnShowCommentViewListener != null) {
                            mOnShowCommentViewListener.showCommentView();
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mBottomLayout.setLayoutParams(lp);
                    } else {
                        if(mOnShowCommentViewListener != null) {
                            mOnShowCommentViewListener.closeCommentView();
                        }
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                DeviceUtil.dp2px(mActivity, 55));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mBottomLayout.setLayoutParams(lp);
                        if(mCommentView != null) {
                            mCommentView.getCommentContent();
                        }

                    }
                }
            }


            @Override
            public void onSendFinish() {
                LogUtil.e(this, "------>onSendFinish", "---->");
            }
        });
    }

    /**
     * Must run after initViews and initHeader, because it joins the comment root and the header
     * inside the comment view and then binds the adapter.
     */
    private void initCommentLayout() {
        if(mCommentView != null) {
            mCommentView.setLayout(mCommentRoot, mHeaderLayout);
            mCommentView.bindAdapter();
        }
    }

    /**
     * Maps each image view to the avatar URL it should show. Entries are added only while the page
     * is hidden.
     */
    private WeakHashMap<ImageView, String> preLoadUserAvatar = new WeakHashMap<ImageView, String>();

    /**
     * Starts every deferred avatar load and then empties the map, so each deferred request is
     * loaded only once.
     */
    private void fristLoad(){
        for(ImageView element: preLoadUserAvatar.keySet()){
            GlideUtil.loadImageShape(mActivity, preLoadUserAvatar.get(element), R.drawable.boy_sample_circle, element, 0, 0);

        }
        preLoadUserAvatar.clear();

    }

    /**
     * Reporting needs a logged-in user. The dialog hands the chosen reason and type to postReport.
     */
    private void report(){
        if(checkLogin()){
            new DialogReport(mActivity).setOnReportListener(new DialogReport.OnReportListener() {
                @Override
                public void onReport(DialogReport dialogReport, String reason, int type) {
                    postReport(dialogReport, reason, type);
                }
            }).show();

        }
    }

    /**
     * Posts the reason and the numeric type as string form fields to the report URL for this
     * wallpaper id. The dialog is dismissed only on success, so after a failure the user can send
     * again from the same dialog.
     */
    private void postReport(final DialogReport dialogReport, String reason, int type){
        if(mWallpaperBean!=null){
            String url = String.format(Const.URL.V2_REPORT, mWallpaperBean.getId());
            LogUtil.e(TAG, url);
            RequestParams param = new RequestParams();
            param.put("reason", reason);
            param.put("type", String.valueOf(type));
            FloatApplication.getInstance().getHttpClient().post(mActivity, url, param, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    LogUtil.e(TAG, content);
                    dialogReport.dismiss();
                    ToastS.makeText(mActivity, "您的举报已成功，我们将尽快核实");
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    LogUtil.e(TAG, error.toString());
                    ToastS.makeText(mActivity, "出错啦，举报失败");
                }
            });
        }
    }

    /**
     * Shows a modal progress dialog that cannot be cancelled, fetches the user profile by id and
     * opens the user's home page with the parsed UserBean. The dialog is dismissed in both
     * callbacks.
     */
    private void requestOtherUI(final String otherid) {
        final CommonProgressDialog dialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
        dialog.showTelraraProgress();
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String url = String.format(Const.URL.User.SCAN_OTHER, otherid);
        LogUtil.e(this, "requestOtherUI", "url = " + url);
        FloatApplication.getInstance().getHttpClient().get(
                mActivity,
                url,
                new JsonHttpResponseHandler<UserBean>() {

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          String rawResponse,
                                          UserBean response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UserHomeFragment.launch(mActivity, response);
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          Throwable e, String rawData,
                                          UserBean errorResponse) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastS.makeText(mActivity, "查看失败");
                    }

                    @Override
                    protected UserBean parseResponse(
                            String rawJsonData) throws Throwable {
                        // The raw body is turned into a UserBean here. The parsed object reaches
                        // onSuccess or onFailure through the handler.
                        return UserBean.readString(rawJsonData);
                    }
                });
    }

    /**
     * Besides returning false, a missing user makes this show a login prompt and open the login
     * screen. Callers just return when it fails.
     */
    private boolean checkLogin() {
        boolean isLogin = true;
        if (FloatApplication.getInstance().getUser_2() == null) {
            ToastS.makeText(mActivity, R.string.login_please_login);
            UserOuterActivity.launchLogin(mActivity);
            isLogin = false;
        }
        return isLogin;
    }

    private ImageView mAvatar;
    private TextView mZanTv;
    private ImageView mFavorImg;
    private ImageView mZanImg;

    private RelativeLayout mCommentRoot;

    /**
     * The image follows the mZaned boolean only, not the int mZan code.
     */
    private void refreshZanImg() {
        if (mZaned) {
            mZanImg.setImageResource(R.drawable.reply_zan_pressed);
        } else {
            mZanImg.setImageResource(R.drawable.reply_zan);
        }
    }

    /**
     * The image follows the mFavored boolean only, not the int mFavor code.
     */
    private void refreshFavorImg() {
        if (mFavored) {
            mFavorImg.setImageResource(R.drawable.detail_favor_pressed);
        } else {
            mFavorImg.setImageResource(R.drawable.detail_favor_normal);
        }
    }

    /**
     * Example: a bean count of 12 shows 13. The bean's count is not changed, so calling this again
     * still shows 13.
     */
    private void addZanNum(){
        mZanTv.setText((mWallpaperBean.getnZans()+1)+"");
    }

    @Override
    public boolean eventPage() {
        return false;
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    private RelativeLayout mBottomLayout;

    private LinearLayout mHeaderLayout;

    private String mId;
    private String mName;
    private String mThumb;
    private String mUrl;
    private int mZan;
    private int mFavor;

    private DiyWallpaperBean mWallpaperBean;

    private boolean isViewInitFinish;
    private boolean isCommentLoad;

    private ImageView mPreviewImg;
    private Button mLookBtn;

    private Button mSetLocaker;

    /**
     * Step counter for the short progress-wheel effect started in downloadError. It counts 0 to 5.
     */
    private int errorProgress = 0;

    /**
     * Booleans that drive the like and favorite images. They are kept in step with the int codes
     * mZan and mFavor wherever those codes change.
     */
    private boolean mZaned = false;
    private boolean mFavored = false;


    private ProgressWheel mProgressWheel;

    /**
     * Records why the last download action ran. Of these values, only FLAG_DOWNLOAD_CANCEL is
     * read, in downloadPaused.
     */
    private int mFlag = FLAG_UNKNOW;
    private static final int FLAG_UNKNOW = 0;
    private static final int FLAG_DOWNLOAD = 1;
    private static final int FLAG_PREVIEW = 2;
    private static final int FLAG_DOWNLOAD_CANCEL = 3;
    private static final int FLAG_SET_WALLPAPER = 4;


    /* comment */
    private ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();
    private CommentView2 mCommentView;
    private int mCommentSkip = 0; //评论的偏移量
    /**
     * Only the first response may show the empty "no result" state in the list.
     */
    private boolean mFirstRequestComment = true;

    private int mFollowCode = 0; // 1是加关注 2是取消关注

    /**
     * Set only by setUserVisibleHint when it registers the download listener and the follow
     * receiver.
     */
    private boolean isAddlistener = false;
    /**
     * Mirrors the last visible hint. MyReceiver and initViews read it because the fragment can
     * receive events while it is off screen.
     */
    private boolean mVisible = false;

    /**
     * Registered with LocalBroadcastManager while the page is visible, for FOLLOW_STATUS
     * broadcasts from the detail fragment.
     */
    private FollowReceiver mReceiver = new FollowReceiver();

    /**
     * Public so that other components can ask the visible detail page to add a favorite without
     * the usual prompts.
     */
    public final static String ACTION_QUIET_FAVOR="com.telrara.livewallpaper.FollowReceiver.ACTION_QUIET_FAVOR";
    private MyReceiver receiver = new MyReceiver();
    private LinearLayout mOnlineAdLayout;

    /**
     * Adds a silent favorite only when the page is visible and the logged-in user's level is at
     * least 1. quietFavor itself returns early if the wallpaper is already favored.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), ACTION_QUIET_FAVOR) && mVisible) {
                UserBean userBean = FloatApplication.getInstance().getUser_2();
                if(userBean!=null&&userBean.level >= 1){
                    quietFavor();
                }
            }
        }
    }

    /**
     * Copies like, favorite and follow codes from a bean broadcast by another screen, but only
     * when it has this page's id. The new code is always stored, while the images change only for
     * the two known values of each code, so an unknown code keeps the current image.
     */
    class FollowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), DiyLwpDetailFragment.FOLLOW_STATUS)) {
                DiyWallpaperBean bean = (DiyWallpaperBean) intent.getSerializableExtra("bean");
                if (TextUtils.equals(mId, bean.getId())) {
                    LogUtil.e("FollowReceiver", "DiyWallpaperBean: " + bean.getId());
                    LogUtil.e("FollowReceiver", "bean.getFollow(): " + bean.getFollow());
                    mZan = bean.getZan();

                    if (mZan == DiyWallpaperBean.ZANED) {
                        mZaned = true;
                        refreshZanImg();
                    } else if (mZan == DiyWallpaperBean.ZAN_NOT) {
                        mZaned = false;
                        refreshZanImg();
                    }

                    mFavor = bean.getFavor();
                    if (mFavor == DiyWallpaperBean.FAVORED) {
                        mFavored = true;
                        refreshFavorImg();
                    } else if (mFavor == DiyWallpaperBean.FAVOR_NOT){
                        mFavored = false;
                        refreshFavorImg();
                    }

                    mFollowCode = bean.getFollow();
                }
            }
        }
    }

    /**
     * The URL uses mCommentSkip before it is advanced. The offset then grows by COMMENT_NUM minus
     * the number of comments the user sent in this session. Example: the first call asks for
     * offset 0 and moves it to 10. If the user then sends 2 comments, the next call asks for 10
     * and moves it to 18.
     */
    public void requestComment() {
        isCommentLoad = true;
        // An empty list means a fresh start, so paging goes back to offset 0.
        if (mCommentList.isEmpty()) {
            mCommentSkip = 0;
        }

        // Refreshes an empty adapter with the current list so the list view is bound before the
        // response arrives.
        if (mDetailAdapter != null && mDetailAdapter.getItemSize() == 0) {
            mDetailAdapter.refresh(mCommentList);
        }

        String url = String.format(Const.URL.COMMENT_GET, mId, mCommentSkip, COMMENT_NUM);

        LogUtil.e(this, "-------requestComment", "url = " + url);

        //获取自己发布的评论数量，在计算评论翻页使用
        int sendNum = 0;
        if(mCommentView != null) {
            sendNum = mCommentView.getSendCommentCount();
        }
        final int sendCommentCount = sendNum;

        // The offset is advanced before the request is sent, so a second load-more during a
        // pending request asks for the next page. onFailure undoes the step.
        mCommentSkip += (COMMENT_NUM - sendCommentCount);

        if (mLoadMoreListView != null) {
            mLoadMoreListView.showNoMore(false);
        }

        FloatApplication.getInstance().getHttpClient().get(mActivity, url,
                new JsonHttpResponseHandler<Map<String, List<CommentBean>>>() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          String rawResponse,
                                          Map<String, List<CommentBean>> response) {

                        List<CommentBean> newList = null;

                        if (response != null) {

                            if (mDetailAdapter != null) {
                                List<CommentBean> hotList = response.get("hot");
                                newList = response.get("new");

                                // A first response with no hot and no new comments shows the empty
                                // state. Every other response shows the list.
                                if (mFirstRequestComment &&
                                        hotList.size() + newList.size() == 0) {
                                    mLoadMoreListView.handleNoResult();
                                } else {
                                    mLoadMoreListView.handleResult();
                                }

                                // An empty new list returns here. That also skips clearing
                                // mFirstRequestComment and the last-page tag below.
                                if (newList.isEmpty()) {
                                    return;
                                }

                                if (hotList.isEmpty()) {//普通评论
                                    mCommentList.addAll(newList);
                                    mCommentView.setCommentList(mCommentList);
                                    if (mDetailAdapter != null) {
                                        mDetailAdapter.refresh(mCommentList);
                                    }
                                } else {//热门评论
                                    // Detects the first page: after the first call the offset is
                                    // exactly COMMENT_NUM minus the sent count, for example 10 - 0
                                    // = 10. Hot comments are added only then, ahead of the new
                                    // ones, and their count goes to the comment view.
                                    if (mCommentSkip == (COMMENT_NUM - sendCommentCount)) {
                                        //new第一条评论type 设置1，表示最新发表
                                        newList.get(0).type = 1;

                                        mCommentView.setHotListNum(hotList.size());
                                        mCommentList.addAll(hotList);
                                        mCommentList.addAll(newList);
                                        mCommentView.setCommentList(mCommentList);

                                        /*****调用adapter 的 refresh 函数 ****/
                                        if (mDetailAdapter != null) {
                                            mDetailAdapter.refresh(hotList);
                                            mDetailAdapter.refresh(newList);
                                        }

                                    } else {
                                        mCommentList.addAll(newList);
                                        mCommentView.setCommentList(mCommentList);

                                        /****** 调用adapter的 refresh 函数*******/
                                        if (mDetailAdapter != null) {
                                            mDetailAdapter.refresh(newList);
                                        }
                                    }
                                }
                            }
                        }

                        if (response != null) {
                            LogUtil.e(this, "---------", "response.size() = " + response.size());
                        }

                        mFirstRequestComment = false;

                        // A page shorter than COMMENT_NUM, for example 7 of 10, is taken as the
                        // last one, and the list is tagged "false".
                        if (newList != null && newList.size() < COMMENT_NUM) {
                            mLoadMoreListView.setTag("false");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          Throwable e, String rawData,
                                          Map<String, List<CommentBean>> errorResponse) {
                        LogUtil.e(this, "onFailure", "statusCode=" + statusCode + ", error=" + e);
                        // Undoes the advance made before the request. Example: with 2 sent
                        // comments the offset went from 10 to 18, and subtracting 10 then adding 2
                        // gives 10 again.
                        mCommentSkip -= COMMENT_NUM;
                        mCommentSkip += sendCommentCount;
                    }

                    @Override
                    protected Map<String, List<CommentBean>> parseResponse(
                            String rawJsonData) throws Throwable {

                        LogUtil.e(this, "-------", "responseBody = " + rawJsonData);

                        // Turns the body into a map whose "hot" and "new" keys hold the comment
                        // lists read in onSuccess.
                        return CommentBean.parseStringListByMap(rawJsonData);
                    }

                    @Override
                    public void onFinish() {
                        if (mLoadMoreListView != null) {
                            mLoadMoreListView.onLoadMoreComplete();
                        }

                        super.onFinish();
                    }
                });
    }



    /**
     * Skips the request only when both the like and follow codes are already known. The favorite
     * code is refreshed by the same response. It reads resp.favors, resp.follows and resp.zans and
     * uses the first entry of each, and optInt gives 0 when an array is empty.
     */
    private void requestStatus() {
        if (mZan != DiyWallpaperBean.ZAN_UNKNOW && mFollowCode != DiyWallpaperBean.FOLLOW_UNKNOW){
            return;
        }
        String url = Const.URL.V2_DIY_STATUS + mId;
        LogUtil.e("requestStatus", "url=" + url);
        Log.e("requestStatus", "url=" + url);
        FloatApplication.getInstance().getHttpClient().get(mActivity,
                url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject object = new JSONObject(content);
                            JSONObject resp = object.getJSONObject("resp");
                            JSONArray favors = resp.getJSONArray("favors");
                            JSONArray follows = resp.getJSONArray("follows");
                            JSONArray zans = resp.getJSONArray("zans");

                            int zanCode = zans.optInt(0);
                            LogUtil.e(this, "follows", "onSuccess response=" + follows);

                            // The raw code is stored even when it is neither ZANED nor ZAN_NOT,
                            // and in that case the image stays as it was.
                            mZan = zanCode;
                            if (zanCode == DiyWallpaperBean.ZANED) {
                                mZaned = true;
                                refreshZanImg();
                            } else if(zanCode == DiyWallpaperBean.ZAN_NOT){
                                mZaned = false;
                                refreshZanImg();
                            }
                            int followCode = follows.optInt(0);
                            mFollowCode = followCode;
                            Log.e(TAG, "followCode: " + follows.optInt(0) + "   body: " + content);

                            mFavor = favors.optInt(0);
                            if (mFavor == DiyWallpaperBean.FAVORED) {
                                mFavored = true;
                                refreshFavorImg();
                            } else if(mFavor == DiyWallpaperBean.FAVOR_NOT){
                                mFavored = false;
                                refreshFavorImg();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                        super.onFailure(statusCode, headers, error, content);
                        Log.e(TAG, "error content: " + content);
                    }
                });
    }


    /**
     * Needs a login and sends the like as a POST. Server code 0 marks the like in the flags and
     * the bean, then plays the animation, bumps the shown count and flips the author's avatar. Any
     * other code shows the server's message.
     */
    private void clickZan() {
        if (!checkLogin()) {
            return;
        }

        MobclickAgent.onEvent(mActivity, "diy_works_zan", mId);

        IxdetroAnalysis.event("diy_works_zan", mId);

        String url = String.format(Const.URL.V2_DIY_ZAN, mId);

        FloatApplication.getInstance().getHttpClient().post(mActivity,
                        url,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);

                                LogUtil.e(this, "onSuccess", "statusCode="
                                        + statusCode + ", content=" + content);

                                try {
                                    HttpCodeBean httpCodeBean = HttpCodeBean
                                            .getCodeBean(content);
                                    if (httpCodeBean.code == 0) {
                                        mZaned = true;
                                        mZan  = DiyWallpaperBean.ZANED;
                                        mWallpaperBean.setZan(DiyWallpaperBean.ZANED); //更新数据

                                        refreshZanImg();

                                        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.detail_add_fav);

                                        mZanImg.startAnimation(animation);
                                        ToastS.makeText(mActivity, "么么哒, ^_^ 作品热度提升 ");

                                        addZanNum();

                                        flipAvatar2();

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

    /**
     * Builds the loading dialog for follow and unfollow. Unlike the profile dialog, this one can
     * be cancelled with back.
     */
    private void buiildDialog(Context context) {
        if(mActivity != null) {
            loadingDialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
            loadingDialog.showTelraraProgress();
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }
    private void cancel(Context context) {
        if(loadingDialog != null || context != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts a follow for the author id and shows the server's message. mFollowCode is not changed
     * here, so the follow state is updated only by requestStatus or FollowReceiver.
     */
    private void follow(final String uid){
        if(!isRunFollow){
            isRunFollow = true;
            buiildDialog(mActivity);
            String url = String.format(Const.URL.FOLLOW, uid);
            FloatApplication.getInstance()
                    .getHttpClient().post(mActivity, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    cancel(mActivity);
                    isRunFollow = false;
                    try {
                        JSONObject object = new JSONObject(content);
                        object.optInt("code");
                        String msg = object.optString("msg");
                        ToastS.makeText(mActivity, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IxdetroAnalysis.event("follow", "on", "detail", uid);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                    cancel(mActivity);
                    isRunFollow = false;
                    ToastS.makeText(mActivity, "关注失败");
                }
            });

        }

    }

    /**
     * Uses the same follow URL as follow, sent as DELETE. A failure only clears the guard and
     * closes the dialog, with no message.
     */
    private void unfollow(final String uid){
        if(!isRunFollow){
            isRunFollow = true;
            buiildDialog(mActivity);
            String url = String.format(Const.URL.FOLLOW, uid);
            FloatApplication.getInstance()
                    .getHttpClient()
                    .delete(mActivity, url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String content) {
                            isRunFollow = false;
                            cancel(mActivity);
                            try {
                                JSONObject object = new JSONObject(content);
                                object.optInt("code");
                                String msg = object.optString("msg");
                                ToastS.makeText(mActivity, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            IxdetroAnalysis.event("follow", "off", "detail", uid);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                            isRunFollow = false;
                            cancel(mActivity);
                        }
                    });
        }
    }

    /**
     * Needs a login and sends DELETE to the favorite URL. On code 0 the flags and the bean change
     * at once, but the image is refreshed only when the cancel animation ends, so the animation
     * plays on the favored icon.
     */
    private void cancelFavor() {
        if (!checkLogin()) {
            return;
        }

        String url = String.format(Const.URL.V2_DIY_FAVOR, mId);

        FloatApplication.getInstance().getHttpClient().request(mActivity,
                AsyncHttpClient.HTTP_TYPE.DELETE,
                url,
                null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);

                        LogUtil.e(this, "onSuccess", "statusCode="
                                + statusCode + ", content=" + content);

                        try {
                            HttpCodeBean httpCodeBean = HttpCodeBean
                                    .getCodeBean(content);
                            if (httpCodeBean.code == 0) {
                                mFavored = false;
                                mFavor = DiyWallpaperBean.FAVOR_NOT;
                                mWallpaperBean.setFavor(DiyWallpaperBean.FAVOR_NOT);

                                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.detail_cancel_fav);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        refreshFavorImg();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                mFavorImg.startAnimation(animation);
                                ToastS.makeText(mActivity, R.string.favor_cancel_successed);

                                IxdetroAnalysis.event("favor", "off", "detail", mId);
                            } else {
                                ToastS.makeText(mActivity,
                                        httpCodeBean.msg);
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

    /**
     * Does not check login itself: favor checks it, and the other callers need a user of level 1
     * or more. It returns early when already favored, so repeated triggers send at most one
     * request until a cancel.
     */
    private void quietFavor() {
        if (mFavor == DiyWallpaperBean.FAVORED) {
            return;
        }
        String url = String.format(Const.URL.V2_DIY_FAVOR, mId);

        FloatApplication.getInstance().getHttpClient().post(mActivity,
                url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);

                        LogUtil.e(this, "onSuccess", "statusCode="
                                + statusCode + ", content=" + content);

                        try {
                            HttpCodeBean httpCodeBean = HttpCodeBean.getCodeBean(content);
                            if (httpCodeBean.code == 0) {
                                mFavored = true;
                                mFavor = DiyWallpaperBean.FAVORED;
                                mWallpaperBean.setFavor(DiyWallpaperBean.FAVORED);

                                // The image is switched before the add animation starts, so the
                                // animation plays on the new favored icon.
                                refreshFavorImg();

                                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.detail_add_fav);
                                mFavorImg.startAnimation(animation);
                                ToastS.makeText(mActivity, R.string.favor_successed);

                                IxdetroAnalysis.event("favor", "on", "detail", mId);
                            } else {
                                ToastS.makeText(mActivity,
                                        httpCodeBean.msg);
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
    /**
     * Entry point for the favorite button. It enforces login and then uses the same request as the
     * silent favorite.
     */
    private void favor() {
        if (!checkLogin()) {
            return;
        }
        quietFavor();
    }

    /**
     * Returns true when the wallpaper has not passed review and shows a notice. Callers treat true
     * as "stop".
     */
    private boolean checkNotReview(){
        boolean notReview = !mWallpaperBean.isReviewed();
        if(notReview){
            ToastS.makeText(mActivity, "该壁纸尚未通过审核，暂时无法操作");
            LogUtil.e(this, "checkReview", "该壁纸尚未通过审核，暂时无法操作");
        } else {
            LogUtil.i(this, "checkReview", "已审核通过");
        }
        return notReview;
    }

    /**
     * Flips the avatar in two halves. 0 to 500 ms turns it 0 to 180 degrees, and at 300 ms the
     * image changes to the smile drawable if the fragment is still added. 1000 to 1500 ms turns it
     * 180 to 360 degrees, and when that ends the author's real avatar is reloaded.
     */
    private void flipAvatar2(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()||mAvatar == null)
                    return;
                GlideUtil.loadImageShape(mActivity, R.drawable.diy_works_avatar_smile, mAvatar, 0);
            }
        }, 300);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                ObjectAnimator.ofFloat(mAvatar, "rotationY", 0, 180)
        );
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(500).start();

        AnimatorSet set2 = new AnimatorSet();
        set2.playSequentially(
                ObjectAnimator.ofFloat(mAvatar, "rotationY", 180, 360)
        );
        set2.setInterpolator(new DecelerateInterpolator());
        set2.setStartDelay(1000);
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mWallpaperBean.user != null) {
                    GlideUtil.loadImageShape(mActivity, mWallpaperBean.user.avatar,
                            R.drawable.boy_sample_circle, mAvatar, 0, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        set2.setDuration(500).start();

    }

    /**
     * Undoes the registrations from onCreate and setUserVisibleHint. LocalBroadcastManager ignores
     * a receiver that is not registered, so hiding the page first causes no error there.
     */
    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(receiver);
        mActivity.removeDownloadListener(DiyLwpDetailPager.this);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * A <id>.temp file in the local wallpaper folder is taken to mean extraction is running. Pause
     * and cancel are refused while it exists.
     */
    private boolean isUpZiping() {
        File zipFile = new File(Const.DIR.LOCAL, mId + ".temp");
        return zipFile.exists();
    }

    /**
     * Preview, set, download and share ids first pass the user-protocol check. Accepting calls
     * onClick again with the same view, and rejecting drops the tap. Every other id goes straight
     * to the switch.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            if(((v.getId() == R.id.videoImg)
                || (v.getId() == R.id.diy_detail_download_ib)
                || (v.getId() == R.id.preview_img)
                || (v.getId() == R.id.preview)
                || (v.getId() == R.id.lookBtn)
                || (v.getId() == R.id.set_locker)
                || (v.getId() == R.id.live_share)) && AcceptUserProtocol.needShowUserProtocol(v.getContext())) {
                AcceptUserProtocol.showUserProtocol(getContext(), new AcceptUserProtocol.OperationListener() {
                    @Override
                    public void accept() {
                        LogUtil.i(TAG, "accepted");
                        MyOnClickListener.this.onClick(v);
                    }

                    @Override
                    public void reject() {
                        LogUtil.i(TAG, "rejected");
                    }
                });
            } else {
                switch (v.getId()) {
                    case R.id.pauseImg:
                        if(isUpZiping()){
                            ToastS.makeText(mActivity, "稍候，正在解压...");
                            return;
                        }
                        clickPauseBtn();
                        break;
                    case R.id.continueImg:
                        clickContinueBtn();
                        break;
                    case R.id.cancelImg:
                        if(isUpZiping()){
                            ToastS.makeText(mActivity, "稍候，正在解压...");
                            return;
                        }
                        cancel();
                        break;
                    // Tapping the preview image falls through to the download button case, so both
                    // go to look().
                    case R.id.preview_img:

                    case R.id.diy_detail_download_ib:
                        MobclickAgent.onEvent(mActivity, "live-click-pre");
                        look();
                        break;
                    case R.id.preview:
                        // Refused while the set button is waiting for a download. If the wallpaper
                        // is missing, the preview button is disabled so downloadProgressUpdate
                        // writes the percentage on it and downloadCompleted enables it again.
                        if (!mSetLocaker.isClickable()) {
                            ToastS.makeText(mActivity,
                                    "正在加载中 ...");
                            return;
                        }

                        if (!hasWallpaper(mId)) {
                            mLookBtn.setClickable(false);
                        }
                        MobclickAgent.onEvent(mActivity, "live_detail_btn_preview");
                        look();
                        break;
                    // The silent favorite runs before the loading check, so it is sent even when
                    // the tap is then refused. Disabling the set button is how downloadCompleted
                    // later knows it should set the wallpaper rather than preview it.
                    case R.id.set_locker:
                        /* 设为壁纸，等级足够时顺带收藏 */
                        UserBean userBean = FloatApplication.getInstance().getUser_2();
                        if(userBean!=null&&userBean.level >= 1){
                            quietFavor();
                        }

                        if (!mLookBtn.isClickable()) {
                            ToastS.makeText(mActivity,
                                    "正在加载中 ...");
                            return;
                        }
                        if (!hasWallpaper(mId)) {
                            mSetLocaker.setClickable(false);
                        }
                        set();

                        break;
                    case R.id.lookBtn:
                        /* 预览动态壁纸 */
                        look();
                        break;
                    case R.id.diy_work_comment_tv:
                        /*评论*/
                        mBottomLayout.requestFocus();
                        mCommentView.openEditComment(true);
                        break;

                    case R.id.live_zan:
                        /*点赞*/
                        if (checkNotReview()) {
                            return;
                        }
                        // A like cannot be taken back here, so a second tap only shows a notice.
                        if (mZaned) {
                            ToastS.makeText(mActivity, "已点赞");
                            return;
                        }
                        clickZan();
                        break;

                    // Toggles the favorite: a favored wallpaper is unfavored, otherwise it is
                    // favored. Both paths check login.
                    case R.id.live_fav:
                        /*加收藏*/
                        if (mFavored) {
                            cancelFavor();
                        } else {
                            favor();
                        }
                        break;

                    case R.id.live_comment:
                        /*评论*/
                        if (checkNotReview()) {
                            return;
                        }
                        mCommentView.openEditComment(true);
                        break;

                    case R.id.live_share:
                        /*分享*/
                        if (checkNotReview()) {
                            return;
                        }
                        // Shares the image shown on screen, saved as share.jpg at JPEG quality 100
                        // after deleting any old copy. If the drawable cannot become a bitmap or
                        // the save fails, the thumbnail URL is shared instead.
                        String imgPath = mThumb;
                        Drawable drawable = mPreviewImg.getDrawable();
                        Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
                        if (bitmap != null) {
                            File file = new File(Const.DIR.APP, "share.jpg");
                            if (file.exists()) {
                                file.delete();
                            }

                            if (ImageUtil.saveBitmap(bitmap,
                                    file,
                                    Bitmap.CompressFormat.JPEG,
                                    100)) {
                                imgPath = file.getAbsolutePath();
                            }
                        }
                        LogUtil.e(mActivity, "shareDIY", "imgPath=" + imgPath);
                        ShareUtil.shareDiyWallpaper(mActivity, mId, mName, imgPath);
                        break;

                    // Only the UNFOLLOW and FOLLOWED codes act, so an unknown follow code makes
                    // the tap do nothing. The bean must have a user here.
                    case R.id.follow_bt:
                        if (mFollowCode == DiyWallpaperBean.UNFOLLOW){
                            follow(mWallpaperBean.user.id);
                        } else if(mFollowCode == DiyWallpaperBean.FOLLOWED) {
                            unfollow(mWallpaperBean.user.id);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sets the cancel flag before pausing. The temp file is deleted only later, in downloadPaused,
     * when the pause callback arrives with that flag.
     */
    private void cancel() {
        LogUtil.e(this, "cancel()", "mName = " + mName);
        mFlag = FLAG_DOWNLOAD_CANCEL;
        DownloadCommonUtils.pauseWallpaper(mActivity, mId, mUrl);
    }

    /**
     * Previews the wallpaper when it is on disk. Otherwise it starts the download, and
     * downloadCompleted opens the preview when the set button is still clickable.
     */
    private void look() {
        LogUtil.d(this, "look()", "mName=" + mName);

        if (hasWallpaper(mId)) {
            mFlag = FLAG_PREVIEW;
            preview();
        } else {
            mFlag = FLAG_DOWNLOAD;
            ToastS.makeText(mActivity, R.string.detail_load_wallpaper);
            download();
        }
    }

    /**
     * Same pattern as look(), but a wallpaper that is already present goes to the set flow instead
     * of the preview.
     */
    private void set() {
        MobclickAgent.onEvent(mActivity, "live_detail_btn_set_wp");
        if (hasWallpaper(mId)) {
            mFlag = FLAG_SET_WALLPAPER;
            clickSetBtn();
        } else {
            mFlag = FLAG_DOWNLOAD;
            ToastS.makeText(mActivity, R.string.detail_load_wallpaper);
            download();
        }
    }

    /**
     * If the zip is already in the local folder, for example with no database row, a row is added
     * and downloadCompleted is called with type 0, so the usual completion path runs without a
     * network download.
     */
    private void download() {
        LogUtil.e(this, "download()");
        File folder1 = new File(Const.DIR.LOCAL, mId + ".zip");
        if (folder1.exists()) {//已经有壁纸
            //添加到数据库
            mActivity.getMyWallpaperDb().insertContentSafely(mId, mName, mThumb, mUrl);
            downloadCompleted(mId, 0);
        } else {//下载壁纸
            DownloadCommonUtils.addWallpaper(mActivity, mId, mName, mThumb, mUrl);
            IxdetroAnalysis.event("download", "diy", "detail", mId);
            MobclickAgent.onEvent(mActivity, "download", "diy "+" detail, "+" id: " + mId);
        }
    }

    /**
     * Treats <id>.zip in the local folder as a directory and writes the shown preview as its
     * "thumb" file, but only when that file does not already exist and the drawable gives a
     * bitmap.
     */
    private void checkDiyThumb() {
        File thumbFile = new File(Const.DIR.LOCAL + File.separator + mId
                + ".zip", "thumb");
        if (!thumbFile.exists()) {
            Drawable drawable = mPreviewImg.getDrawable();
            Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
            if (bitmap != null) {
                ImageUtil.saveBitmap(bitmap, thumbFile,
                        Bitmap.CompressFormat.JPEG, 100);
            }
        }
    }

    /**
     * Example: a resource version of 3 against an engine version of 2 shows the upgrade notice and
     * sets nothing. Otherwise a missing preview.config, or one already configured, goes straight
     * to the preview. An unconfigured preview.config goes to the choice dialog.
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
                SetLiveWallpaperManager.getInstance().gotoPreview(mActivity, lwpPath, "big", true);
            } else {
                // The per-wallpaper preference key is "isConfig" followed by the id, and it
                // defaults to false.
                boolean isConfig = PrefManager.getInstance().getBooleanFromPrefs(mActivity, "isConfig" + mId, false);
                if (isConfig) {
                    SetLiveWallpaperManager.getInstance().gotoPreview(mActivity, lwpPath, "big", true);
                } else {
                    showDialog(file, lwpPath);
                }
            }
            IxdetroAnalysis.event("set", "detail",mId);
        }


    }

    /**
     * Picks the dialog text from the "style" field of preview.config. An empty or unknown style,
     * or JSON that fails to parse, keeps the default text. The two buttons either set the
     * wallpaper directly or open the configuration screen.
     */
    private void showDialog(File file, final String lwpPath) {
        String describe = mActivity.getString(R.string.set_bg_describe);
        String configData = FileUtil.readFile(file);
        String style = "";
        try {
            JSONObject jsonObject = new JSONObject(configData);
            style = jsonObject.optString("style");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(style)) {
            describe = mActivity.getString(R.string.set_bg_describe);
        } else  {
            if (style.equals("combining")) {
                describe = mActivity.getString(R.string.set_comb_describe);
            } else if (style.equals("pic")) {
                describe = mActivity.getString(R.string.set_pic_describe);
            } else if (style.equals("custom_text")) {
                describe = mActivity.getString(R.string.set_text_describe);
            }else if (style.equals("custom_text_paragraph")) {
                describe = mActivity.getString(R.string.set_text_describe);
            }
        }
        final CommonDialog dialog = new CommonDialog(mActivity,
                mActivity.getString(R.string.tip),
                describe);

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
     * The preview by id alone needs both a database row and the local zip. Any other case passes
     * the full metadata so the preview screen has what it needs.
     */
    private void preview() {
        //检测 当前是否已存在该diy配置文件的缩略图。如果没有，从获取该diy壁纸的缩略图并保存
        checkDiyThumb();
        File localFile = new File(Const.DIR.LOCAL, mId + ".zip");
        boolean hasContent = mActivity.getMyWallpaperDb().hasContent(mId);
        if (hasContent && localFile.exists()) {
            AwpPreviewActivity.launch(mActivity, mId);
        } else {
            AwpPreviewActivity.launchWallpaper(mActivity,
                    mId,
                    mName,
                    mThumb,
                    mUrl);
        }
    }

    /**
     * && binds tighter than ||, so this is true when the DIY preview folder has the zip, or when
     * the database has a row and the local zip exists.
     */
    private boolean hasWallpaper(String id) {
        File folder1 = new File(Const.DIR.LOCAL, id + ".zip");
        File folder2 = new File(Const.DIR.DIY_PREVIEW, id + ".zip");
        return folder2.exists() || mActivity.getMyWallpaperDb().hasContent(id) && folder1.exists();
    }

    /**
     * Only type-0 events for this id count. Example: 50 % maps to 180 on the 0 to 360 wheel, and 1
     * % maps to 3, which is raised to 5 so a started download is visible. Disabled buttons show
     * the raw percentage.
     */
    @Override
    public void downloadProgressUpdate(String id, int progress, int downType) {
        if (downType == 0 && mId.equals(id)) {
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

    private int calculateProgress(int progress) {
        return progress * 360 / 100;
    }

    /**
     * A disabled set button means the download came from the set path, so the button is restored
     * and the set flow runs, and any other completion opens the preview. Either way the wheel is
     * filled and a disabled preview button is restored.
     */
    @Override
    public void downloadCompleted(String id, int downType) {
        if (downType == 0 && mId.equals(id)) {
            if (!mSetLocaker.isClickable()) {
                mSetLocaker.setClickable(true);
                mSetLocaker.setText("设为壁纸");
                clickSetBtn();
                checkDiyThumb();
            } else {
                preview();
            }

            // 下载完成模拟进度
            mProgressWheel.setProgress(360);
            if (!mLookBtn.isClickable()) {
                mLookBtn.setClickable(true);
                mLookBtn.setText("预览");
            }
        }
    }

    /**
     * For type-0 events on this id, the half-finished .temp file in the download folder is deleted
     * only after a user cancel. The flag goes back to unknown only when that file was found.
     */
    @Override
    public void downloadPaused(String id, int downType) {
        LogUtil.e(this, "downloadPaused", "mName = " + mName
                + ", mFlag = " + mFlag);
        if (downType == 0 && mId.equals(id)) {
            LogUtil.e(this, "downloadPaused", "---> equal, mFlag = " + mFlag);

            File file = new File(Const.DIR.LOCAL, id + ".zip");
            if (!file.exists()) {
                LogUtil.e(this, "downloadPaused", "---> displayContinue(), mFlag = " + mFlag);
            }

            if (mFlag == FLAG_DOWNLOAD_CANCEL) {
                LogUtil.e(this, "downloadPaused", "---> Cancel");
                File tempFile = new File(Const.DIR.DOWNLOAD, id + ".temp");
                if (tempFile.exists()) {
                    LogUtil.e(this, "downloadPaused", "---> delete");
                    tempFile.delete();
                    mFlag = FLAG_UNKNOW;
                }
            }
        }
    }

    @Override
    public void downloadContinued(String id, int downType) {
    }

    @Override
    public void downloadStoped(String id, int downType) {
    }

    /**
     * For type-0 errors on this id, a timer sets the wheel to 0, 1, 2, 3, 4 and 5, one step every
     * 20 ms, then cancels itself, and the error notice is shown.
     */
    @Override
    public void downloadError(String id, int downType) {
        if (downType == 0) {
            LogUtil.e(this, "download error", "id=" + id);
            if (mId.equals(id)) {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mProgressWheel.setProgress(errorProgress);
                        if (errorProgress == 5) {
                            timer.cancel();
                            errorProgress = 0;
                        }
                        errorProgress++;
                    }
                }, 0, 20);

                ToastS.makeText(mActivity, R.string.download_error);
            }
        }
    }

    /**
     * Only the comment send view is handled here. The reply is sent through the comment view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diy_work_send_tv:
                mCommentView.sendReplyFromBottom();
                break;

            default:
                break;
        }
    }

    /**
     * Told when the comment keyboard opens or closes, so the host can adjust its own UI around the
     * comment input.
     */
    public interface OnShowCommentViewListener {
        void showCommentView();
        void closeCommentView();
    }
}
