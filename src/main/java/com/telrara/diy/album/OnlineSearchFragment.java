/*
 * The search button turns the trimmed keyword into a url and starts from skip 0. Each result page
 * arrives in onImageListDownloaded and is appended to mData, the list the adapter shows. Scrolling
 * to the end asks for the next page with skip equal to the number of items held, until a page
 * comes back empty. Two flags keep this in order: isRequest blocks a second page request while one
 * is out, and hasMore stops paging after an empty page.
 */
package com.telrara.diy.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseSearchStaticImageTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * Searches the online picture library by keyword: a 3-column grid of the results, paged in as the
 * list reaches its end; a tap opens them in OnlineDetailFragment.
 */
public class OnlineSearchFragment extends AwpFragment implements View.OnClickListener,
        ResponseSearchStaticImageTask.Listener {
    private static final String TAG = "OnlineSearchFragment";
    /**
     * The cast in onCreateView requires the host to be PhotoChoseActivity, which launch also
     * takes.
     */
    private PhotoChoseActivity mActivity;
    private EditText mSearchEt;
    private OnlineImageAdapter mAdapter;
    private LinkedList<DiyOnlineImageBean> mData = new LinkedList<>();
    private RequestNewManager mRequestManager = new RequestNewManager();
    /**
     * Built from the keyword by the search button; page requests and the detail screen reuse it.
     */
    private String mUrl;
    /**
     * isRequest is set by request and cleared when any answer arrives; hasMore starts false, so
     * scrolling loads nothing until a first page with items has come back.
     */
    private boolean isRequest = false;
    private boolean hasMore = false;

    public static void launch(PhotoChoseActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.container and goes on the back stack, so back returns to
        // the previous screen; commitAllowingStateLoss lets the commit go through even after state
        // was saved.
        ft.replace(R.id.container, new OnlineSearchFragment(), TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (PhotoChoseActivity) getActivity();
        View view = inflater.inflate(R.layout.diy_album_online_search, container, false);
        mSearchEt = (EditText) view.findViewById(R.id.search_et);
        view.findViewById(R.id.arrow_left).setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);

        mAdapter = new OnlineImageAdapter(mActivity, mData);
        mAdapter.setNumColumns(3);
        // Item height is a third of the display width, giving square cells: a 1080 px wide display
        // gives 360 px.
        mAdapter.setItemHeight(DeviceUtil.getDisplayW(mActivity) / 3);
        mAdapter.setSpacingSize(getResources().getDimensionPixelSize(R.dimen.image_online_static_spacing));
        mAdapter.setOnGridClickListener(new HeaderAdListViewBaseAdapter.GridItemClickListener() {
            @Override
            public void onGridItemClicked(View v, int position, long itemId) {
                // The detail screen gets the whole loaded list, the search url and the tapped
                // position.
                OnlineDetailFragment.launch(mActivity, mData, mUrl, OnlineDetailFragment.TYPE_CATE, position);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible, a page is expected and none is
                // pending; totalItemCount > 0 keeps an empty list from triggering. With 60 images
                // held this calls request(60).
                if (hasMore && !isRequest && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    request(mData.size());
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The pending image task is cancelled before the fragment goes.
        mRequestManager.cancelStaticImageTask();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_left:
                mActivity.popFragment();
                break;
            case R.id.search_btn:
                String keyword = mSearchEt.getText().toString().trim();
                // An empty or blank keyword only shows a toast and sends nothing.
                if (TextUtils.isEmpty(keyword)) {
                    ToastS.makeText(mActivity, "请输入关键字");
                    return;
                }
                // A new search cancels the old task and empties the list before building the new
                // url, then starts from the first result with request(0).
                mRequestManager.cancelStaticImageTask();
                mData.clear();
                mAdapter.notifyDataSetChanged();
                // The keyword is percent-encoded by URLEncoder before it goes into the url format.
                mUrl = String.format(Const.URL.DIY_ONLINE_SEARCH, URLEncoder.encode(keyword));
                request(0);
                break;
        }
    }

    // the url carries the keyword, so the task pages with "&skip" and reads resp.images
    private void request(int skip) {
        isRequest = true;
        mRequestManager.requestStaticImage(mActivity, 1, mUrl, skip, skip == 0, this);
    }

    @Override
    public void onImageListDownloaded(List<DiyOnlineImageBean> list, boolean downloadSuccess) {
        isRequest = false;
        // A null list leaves hasMore as it was; an empty page sets it false and ends paging.
        if (list == null) {
            return;
        }
        hasMore = !list.isEmpty();
        mData.addAll(list);
        mAdapter.notifyDataSetChanged();
        // The no-result toast shows only when nothing at all is held, that is when the first page
        // was empty.
        if (mData.isEmpty()) {
            ToastS.makeText(mActivity, "没有找到图片");
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }
}
