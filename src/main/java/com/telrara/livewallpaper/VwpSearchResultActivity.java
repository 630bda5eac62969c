/*
 * Shows search results for a keyword in a three-column grid with pull-to-refresh and load-more
 * paging. The keyword comes from the intent extra set by launch; if it is missing, a fixed default
 * keyword is used. initData wires up the input field, grid, adapter and refresh listeners, then
 * calls autoRefresh, which fires the first requestData(true). Each HTTP GET sends the keyword and
 * the skip/limit counters. On success the parsed list goes to setNewData for a refresh or to
 * addMoreData for a load-more; on failure it goes to setError. startSearch re-reads the input
 * field, restarts from the first page and records the keyword in search history.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.adapter.AdapterVwpResWithAds;
import com.telrara.livewallpaper.utils.HistoryManager;
import com.quarivik.baseui.XAppCompatActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.GridSpanSizeLookup;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.jaldanex.live.model.ItemBean;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.view.DetailJaldaNexActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VwpSearchResultActivity extends XAppCompatActivity implements OnClickListener {
    /**
     * Intent extra key shared by launch and initData for passing the keyword.
     */
    private static final String KEY_KEYWORD = "key_title";
    private RecyclerView mRecyclerView;
    private RelativeLayout mSearchTopRl;
    private ImageView mSearchBtn;
    private RelativeLayout mSearchRl;
    private EditText mSearchInputEt;
    private ImageView mArrowLeft;
    private ImageView mClearBtn;
    private InputMethodManager imm;
    private String mSearchKeyword;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The list given to the adapter; item clicks index into it.
     */
    private ArrayList<ResourceBean> mItems = new ArrayList<>();
    private AdapterVwpResWithAds mAdapter;
    private int skip = 0;
    /**
     * Page size, sent as the limit parameter on every request.
     */
    private int limit = 30;
    private GridLayoutManager layoutManager;
    private View mSearchLine;

    /**
     * TextUtils.isEmpty rejects both null and an empty title, so no activity is started; a prompt
     * toast is shown instead.
     */
    public static void launch(Context context, String title) {
        if(TextUtils.isEmpty(title)) {
            ToastUtil.showToast(context,"请输入搜索内容");
            return;
        }
        Intent intent = new Intent(context, VwpSearchResultActivity.class);
        intent.putExtra(KEY_KEYWORD, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the screen opens, even though the input field is
        // pre-filled with the keyword.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpView(View contentView){
        super.setUpView(contentView);
        mRecyclerView = findViewById(R.id.recyclerView);
        mArrowLeft = findViewById(R.id.arrow_left);
        mSearchLine = findViewById(R.id.search_line);
        mSearchInputEt = findViewById(R.id.search_input_et);
        mSearchRl = findViewById(R.id.search_rl);
        mSearchBtn = findViewById(R.id.searchBtn);
        mClearBtn = findViewById(R.id.clearBtn);
        mSearchTopRl = findViewById(R.id.search_top_rl);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mArrowLeft.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mArrowLeft.setImageResource(R.drawable.back);
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        mSearchKeyword = getIntent().getStringExtra(KEY_KEYWORD);
        if(mSearchKeyword == null) {
            // Only a null extra falls back to the default; an empty string is kept as it is.
            mSearchKeyword = "热门";
        }
        mClearBtn.setVisibility(View.VISIBLE);
        mSearchInputEt.setText(mSearchKeyword);
        // Puts the cursor at the end of the pre-filled text.
        mSearchInputEt.setSelection(mSearchKeyword.length());
        mSearchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and returning true consumes it;
                // other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchKeyword = mSearchInputEt.getText().toString();
                    startSearch(VwpSearchResultActivity.this);
                    closeSoftKeyBord();
                    return true;
                }
                return false;
            }
        });

        mSearchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field has text, which also covers the
                // field being cleared programmatically.
                mClearBtn.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }
        });


        // Three columns, which matches the full-row span of 3 that ad items get below.
        layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                // Any scroll state change, such as the start of a drag, hides the keyboard if it
                // is open.
                if(imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(mSearchInputEt.getWindowToken(), 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter = new AdapterVwpResWithAds(mItems);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A position outside mItems gets a failure toast instead of opening the detail
                // screen.
                if (mItems != null && !mItems.isEmpty() && position < mItems.size()) {
                    DetailJaldaNexActivity.launch(context, mItems.get(position));
                } else {
                    ToastUtil.showToast(view.getContext(), R.string.op_failed);
                }
            }
        });
        mAdapter.setGridSpanSizeLookup(new GridSpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, int viewType, int position) {
                // Ad items take all 3 spans, so they fill a full row. Every other item takes one
                // cell.
                if(viewType == ItemBean.ADType) {
                    return 3;
                }
                return 1;
            }
        });
        mRefreshLayout.setEnableLoadMore(true);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData(true);
            }
        });
        // Fires onRefresh, so the first page is requested with skip reset to 0.
        mRefreshLayout.autoRefresh();
    }

    private void closeSoftKeyBord() {
        // Hides the keyboard and then forces the window to keep it hidden.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSearchInputEt.getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Ends the pending refresh or load-more after a failure. The empty view is built once, the
     * first time it is needed, and reused afterwards; tapping it retries with a refresh.
     */
    public void setError(boolean isLoadMore) {
        if(mAdapter.getEmptyLayout() == null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
            ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.imageView);
            emptyImg.setImageResource(R.drawable.ic_search_empty);
            TextView emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
            emptyText.setText(context.getResources().getString(R.string.not_found_lable));
            mAdapter.setEmptyView(emptyView);
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRefreshLayout.autoRefresh();
                }
            });
        }

        if(isLoadMore) {
            // No delay, marked as failed, and more data is still allowed, so the user can pull up
            // again to retry the same page.
            mRefreshLayout.finishLoadMore(0, false, false);
        } else {
            mRefreshLayout.finishRefresh();
            // Clearing the list on a failed refresh lets the empty view show in place of stale
            // results.
            mAdapter.replaceData(new ArrayList<>());
        }
    }
    public void setNewData(List<ResourceBean> res) {
        // Replaces all results with the first page. An empty page is passed to setError(false),
        // which installs the empty view.
        mAdapter.replaceData(res);
        mRefreshLayout.finishRefresh();
        if(res.isEmpty()) {
            setError(false);
        }
    }

    public void addMoreData(List<ResourceBean> res) {
        mAdapter.addData(res);
        // Only an empty page sets noMoreData and stops further load-more; a short but non-empty
        // page still allows another request.
        if(res.isEmpty()) {
            mRefreshLayout.finishLoadMore(0, true/*success*/, true/*noMoreData*/);
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * skip counts requests, not items. A refresh resets it to 0 and each request sends the current
     * value, which is incremented once the response arrives. For example, a refresh sends skip=0, and the next two
     * load-mores send 1 and 2, each with limit=30.
     */
    private void requestData(boolean isPullRefresh) {
        if(isPullRefresh) {
            // A refresh always restarts at the first page, whatever was loaded before.
            skip = 0;
        }
        String url = "https://service.jaldanex.example/" + "v1/search";
        RequestParams params = new RequestParams();
        params.put("key", mSearchKeyword);
        params.put("version", "2");
        params.put("skip", String.valueOf(skip));
        params.put("limit", String.valueOf(limit));
        // The callbacks capture isPullRefresh, so each response is routed by the kind of request
        // that produced it, not by the current state.
        FloatApplication.getInstance().getHttpClient().get(context, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                super.onFailure(statusCode, error);
                // A failed refresh becomes setError(false), which clears the list; a failed
                // load-more becomes setError(true), which only stops the footer.
                setError(!isPullRefresh);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Incremented before parsing, so a response that fails to parse still advances the
                // page. For example, after a refresh succeeds skip goes from 0 to 1.
                skip++;
                final List<ResourceBean> res = new ArrayList<>();
                try {
                    // If parsing throws, res stays empty and is treated like an empty page: a
                    // refresh shows the empty view and a load-more ends paging.
                    res.addAll(ResourceBean.parse(new JSONObject(response).optJSONArray("res")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(isPullRefresh) {
                    setNewData(res);
                } else {
                    addMoreData(res);
                }
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:// search btn click
                startSearch(v.getContext());
                break;
            case R.id.arrow_left:// back btn click
                finish();
                break;
            case R.id.clearBtn://clear btn click
                // Setting empty text triggers the watcher, which hides the clear button.
                mSearchInputEt.setText("");
                // Toggles the keyboard with no show flags.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the field again rather than trusting mSearchKeyword, so an empty field is rejected
     * here too. The null check covers calls made before setUpView.
     */
    public void startSearch(Context context) {
        if(TextUtils.isEmpty(mSearchInputEt.getText().toString())) {
            ToastUtil.showToast(context,"请输入搜索内容");
            return;
        }
        mSearchKeyword = mSearchInputEt.getText().toString();
        if(mRefreshLayout != null) {
            // Fires onRefresh, which resets skip and replaces the results for the new keyword.
            mRefreshLayout.autoRefresh();
        }
        // Saves the keyword to the history file, limited to the maximum history size set by
        // VwpSearchFragment.
        HistoryManager.saveHistory2File(this, mSearchKeyword, false, VwpSearchFragment.sMaxHistorySize);
        closeSoftKeyBord();
    }
    @Override
    protected void onResume() {
        // The analytics onResume and onPause calls are paired so each visible period of this
        // screen is recorded as a session.
        MobclickAgent.onResume(this);
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
