/*
 * Shows the novel home tab: a top bar, an optional remotely configured icon, and a paged list
 * filled through PresenterHome. Each data load asks the presenter for the shelf and for page 1.
 * The presenter calls back addMyShelfData and addModuleAndContents, which fill the HomeAdapter and
 * set the paging state, and scrolling to the end fetches the next page. index tracks the last page
 * asked for, and onLoadFailed rolls it back. The fragment registers as a key listener with the
 * host activity on each load and removes itself when it becomes invisible.
 */
package com.telrara.novel.mvp;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.web.WebActivity;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.livewallpaper.video.UmengAnaUtil;
import com.telrara.novel.adapter.HomeAdapter;
import com.telrara.novel.bean.DataEntity;
import com.telrara.novel.widget.PageRecyclerView;
import com.telrara.slidingmenu.SlidingMenu;
import com.telrara.livewallpaper.mvpkit.factory.CreatePresenter;
import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CreatePresenter(PresenterHome.class)
public class NavNovelFragment extends AbsLazyFragment<ViewHome, PresenterHome> implements AwpHomeActivity.OnKeyListener, AwpHomeActivity.OpusAppListener, View.OnClickListener, ViewHome {
    private AwpHomeActivity mActivity;
    private PageRecyclerView mRecyclerView;
    private HomeAdapter mAdapter;

    private TextView mTitleView;
    private ImageView mSearchBtn;

    private RelativeLayout mTopBar;

    public static NavNovelFragment newInstance() {
        return new NavNovelFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be an AwpHomeActivity. It is also the Context used here for
        // analytics, images and web launches.
        mActivity = (AwpHomeActivity) getActivity();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }

    @Override
    public void loadIndex(int position) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBar:
                // The scroll to the top runs only when CommonUtil.isFastDoubleClick reports true
                // for this tap.
                if (CommonUtil.isFastDoubleClick() && mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.arrow_left:
                mActivity.toggle();
                break;
            case R.id.searchBtn:
                UmengAnaUtil.anaNovelSearch(mActivity);
                // 6: SDK search page
                getMvpPresenter().skipToSDKPage(6, new HashMap<String, String>());
                break;
            default:
                break;
        }

    }

    /**
     * Reads a JSON config string from UmengOnlineUtil. With open set to true, the icon is loaded
     * into online_ad_icon_iv and a tap opens the url in WebActivity; otherwise the icon is hidden.
     * An empty config leaves the view as the layout set it, and malformed JSON is only logged.
     */
    private void initTopAd() {
        String onlineCfg = UmengOnlineUtil.getConfigParam(mActivity, "top_op_ad_online_cfg");
        if (!TextUtils.isEmpty(onlineCfg)) {
            try {
                JSONObject cfgJsonObject = new JSONObject(onlineCfg);
                boolean isOpen = cfgJsonObject.optBoolean("open", false);
                final String url = cfgJsonObject.optString("url");
                final String icon = cfgJsonObject.optString("icon");
                ImageView view = (ImageView) findViewById(R.id.online_ad_icon_iv);
                if (isOpen) {
                    view.setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(mActivity, icon, view, com.ishugui.R.color.transparent);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.launch(mActivity, url);
                        }
                    });
                } else {
                    view.setVisibility(View.GONE);
                    view.setOnClickListener(null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.novel_layout_main_list;
    }

    @Override
    protected void setUpView() {

        // These ids must exist in the layout from getLayoutResId, or the listener calls below fail
        // on a null view.
        mTitleView = (TextView) findViewById(org.litepal.R.id.title);
        mTopBar = (RelativeLayout) findViewById(R.id.topBar);
        mTopBar.setOnClickListener(this);
        ImageView menuIv = (ImageView) findViewById(R.id.arrow_left);
        mSearchBtn = (ImageView) findViewById(R.id.searchBtn);
        menuIv.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

        initTopAd();

        mRecyclerView = (PageRecyclerView) findViewById(R.id.recyclerView);
        // Each request for the next page advances index first, so the first one after page 1 asks
        // for page 2.
        mRecyclerView.setLoadNextListener(new PageRecyclerView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                index++;
                getMvpPresenter().getDataFromNet(index, pageNum);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    final LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    linearManager.findLastVisibleItemPosition();
                    // Only the first visible row matters. From row 4 on, the title shows the first
                    // string, and above that the second. The text is compared first so it is set
                    // only when it changes.
                    final int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    // The title is read now, but it is compared and changed in a later message on
                    // the UI thread.
                    final String title = mTitleView.getText().toString().trim();
                    mTitleView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (firstItemPosition >= 4) {
                                if (!title.equals("双击此处回顶部")) {
                                    mTitleView.setText("双击此处回顶部");
                                }
                            } else {
                                if (!title.equals("小说")) {
                                    mTitleView.setText("小说");
                                }
                            }
                        }
                    });


                }
            }
        });
    }

    /**
     * The last page requested; reset to 1 on every load and moved back by onLoadFailed.
     */
    private int index = 1;
    /**
     * The page size, sent as page_num with every request.
     */
    private static final int pageNum = 5;

    @Override
    public void onLoadData(boolean isFirstLoadData) {
        // The adapter is created once and kept across later loads, so the lists it holds survive
        // until new data replaces them.
        if (isFirstLoadData) {
            if (mAdapter == null) {
                mAdapter = new HomeAdapter();
                mRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.setHomePresenter(getMvpPresenter());
        }

        // Every load refreshes the shelf and restarts from page 1, which replaces modules and
        // contents in addModuleAndContents.
        getMvpPresenter().getShelfDataFromSDK();
        index = 1;
        getMvpPresenter().getDataFromNet(index, pageNum);

        // The key listener added here is removed in onUserInVisible.
        mActivity.addKeyListener(this);
        mActivity.setCurrentFragment(2);
        mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }


    @Override
    public void onUserInVisible() {
        super.onUserInVisible();
        mActivity.removeKeyListener(this);
    }

    @Override
    public String getClassName() {
        return NavNovelFragment.class.getSimpleName();
    }

    @Override
    public void addMyShelfData(List<SDKBookInfo> data) {
        // Relies on onLoadData having created mAdapter before the presenter delivers data.
        mAdapter.addShelfData(data);
    }

    @Override
    public void addModuleAndContents(DataEntity data, int index) {
        // Page 1 replaces the adapter's data, while later pages only append their contents. The
        // footer state follows has_more, and a null page counts as the end.
        if (index == 1) {
            mAdapter.addModuleAndContentData(data);
        } else if (data != null && data.isContailContent()) {
            mAdapter.addContentData(data.getContentList());
        }

        if (data != null && data.hasMore()) {
            mRecyclerView.setState(PageRecyclerView.PageState.Loadable);
        } else {
            mRecyclerView.setState(PageRecyclerView.PageState.End);
        }
    }

    @Override
    public void onLoadFailed(int index) {
        // The failed page is asked for again at the next scroll to the end.
        this.index = index - 1;
        mRecyclerView.setState(PageRecyclerView.PageState.Loadable);
    }
}
