/*
 * Shows online images full screen in a swipeable pager, starting at the tapped position within a
 * list passed in through launch. When the last page is reached, it fetches the next batch from the
 * given URL with a skip equal to the current count, appends it, and rebuilds the pages. The select
 * button adds the current image's bigUrl to the host PhotoChoseActivity's online selection,
 * subject to its count check, and shows whether that URL is already chosen. While alive it hides
 * the host's bottom layout and registers as connection and key listener, undoing each in the
 * matching lifecycle callback.
 */
package com.telrara.diy.album;

import android.os.Bundle;
import android.support.design.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.telrara.livewallpaper.AwpActivity;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDetailFragment extends AwpFragment implements View.OnClickListener, AwpActivity.OnKeyListener,
        AwpActivity.ConnectListener{
    public final static String TAG = "OnlineDetailFragment";
    private PhotoChoseActivity mActivity;
    private List<DiyOnlineImageBean> mList = new ArrayList<DiyOnlineImageBean>();
    private ImagePagerAdapter mAdapter;
    private String mUrl;
    private Button mFinishBtn;
    private TextView mSelectedBtn;
    private int mSkip;
    public final static int TYPE_CATE = 1;
    public final static int TYPE_SEARCH = 2;
    /**
     * Chooses which JSON shape parseResponse expects from the server.
     */
    private int mType = TYPE_CATE;
    private int mIndex;
    /**
     * Set while a fetch is in flight so page changes cannot start a second one; cleared in
     * onFinish.
     */
    private boolean isRequest = false;
    /**
     * Live page fragments by position, filled in getItem and dropped in destroyItem.
     */
    private SparseArray<OnlineDetailPager> sparseArray = new SparseArray<>();

    public static void launch(PhotoChoseActivity activity, LinkedList<DiyOnlineImageBean> list, String url,int type, int position){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        OnlineDetailFragment fragment = new OnlineDetailFragment();
        Bundle b = new Bundle();
        // The LinkedList is copied because Bundle stores parcelable lists only as ArrayList.
        b.putParcelableArrayList("List", new ArrayList<DiyOnlineImageBean>(list));
        b.putString("Url", url);
        b.putInt("Type", type);
        b.putInt("Position", position);
        fragment.setArguments(b);
        // Pushed onto the back stack so back returns to the list. commitAllowingStateLoss lets the
        // commit proceed after the activity has saved state, at the risk of the transaction being
        // lost on restore.
        ft.add(R.id.container, fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (PhotoChoseActivity) getActivity();
        // The connect listener lives from onCreate to onDestroy, while the key listener is bound
        // only between onResume and onPause.
        mActivity.addConnectListener(this);
        mActivity.setBottomLayoutVisible(false);
        // initData runs before onCreateView, so mList and mIndex are ready when initViews reads
        // them.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(com.telrara.livewallpaper.R.layout.diy_online_detail, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.addKeyListener(this);
    }

    @Override
    public void onPause() {
        mActivity.removeKeyListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mActivity.removeConnectListener(this);
        mActivity.setBottomLayoutVisible(true);
        super.onDestroy();
    }

    private void initData(){
        Bundle b = getArguments();
        mList.clear();
        mList.addAll(b.<DiyOnlineImageBean>getParcelableArrayList("List"));
        mUrl = b.getString("Url");
        mType = b.getInt("Type");
        mIndex = b.getInt("Position");
        mSkip = mList.size();
        // Opening on the last item fetches at once (e.g. 20 items at position 19 requests
        // skip=20), because the page listener is attached only after the starting page is set.
        if (mIndex == mList.size() - 1){//当索引到最后一页的时候继续加载网络数据
            requestData(mList.size());
        }
    }

    private void requestData(int skip){
        if (!isRequest){
            isRequest = true;
            // mUrl must already carry a query string, since skip is joined with '&'.
            String requestUrl = mUrl + "&skip=" + skip;
            FloatApplication.getInstance().getHttpClient()
                    .get(mActivity, requestUrl, new JsonHttpResponseHandler<List<DiyOnlineImageBean>>() {
                        @Override
                        public List<DiyOnlineImageBean> parseResponse(String rawData) throws Throwable {
                            List<DiyOnlineImageBean> list = null;
                                try {
                                    JSONObject json = new JSONObject(rawData);
                                    // TYPE_CATE answers (the keyword search) hold the array under
                                    // resp.images, TYPE_SEARCH answers (the category and recommend
                                    // lists) are resp itself. Any other type, or a JSON error,
                                    // returns null.
                                    if (mType == TYPE_CATE){
                                        JSONArray jsonArray = json.getJSONObject("resp")
                                                .getJSONArray("images");
                                        list = DiyOnlineImageBean.parseTabList(jsonArray);
                                    } else if (mType == TYPE_SEARCH){
                                        JSONArray jsonArray = json.getJSONArray("resp");
                                        list = DiyOnlineImageBean.parseSearchList(jsonArray);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            return list;
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawResponse, List<DiyOnlineImageBean> response) {
                            // A null result, from a JSON error or an unknown type, adds nothing. A
                            // batch is appended and the adapter refreshed, which with
                            // POSITION_NONE rebuilds every page.
                            if (response != null){
                                mList.addAll(response);
                                if (mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }

                        }

                        // Failures are dropped; the next attempt comes only when the last page is
                        // selected again.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, List<DiyOnlineImageBean> errorResponse) {

                        }

                        @Override
                        public void onFinish() {
                            isRequest = false;
                        }
                    });
        }
    }

    private void initViews(View view){
        ImageView backBtn = (ImageView) view.findViewById(com.telrara.livewallpaper.R.id.back_btn);
        backBtn.setOnClickListener(this);
        mSelectedBtn = (TextView) view.findViewById(com.telrara.livewallpaper.R.id.select_btn);
        mSelectedBtn.setOnClickListener(this);
        // Needs a valid mIndex, as mList.get throws for a position outside the list passed in.
        setSelectedBtnState();
        mFinishBtn = (Button) view.findViewById(com.telrara.livewallpaper.R.id.finish_btn);
        mFinishBtn.setOnClickListener(this);
        // Label shows the host's online selection count over a fixed 4, followed by a fixed
        // suffix.
        mFinishBtn.setText(mActivity.getOnlineImageSelectedList().size() + "" +"/4 " +
                "\u5b8c\u6210");
        mAdapter = new ImagePagerAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) view.findViewById(com.telrara.livewallpaper.R.id.pager);
        pager.setAdapter(mAdapter);
        pager.setPageMargin((int) getResources().getDimension(com.telrara.livewallpaper.R.dimen.detail_pager_margin));
        // Keeps one page on each side alive, so getItem runs for neighbours ahead of a swipe.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(mIndex);
        mAdapter.notifyDataSetChanged();
        // Attached last, so the starting page raises no selection callback.
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void setSelectedBtnState(){
        // Button state follows whether this bean's bigUrl is already in the host's online
        // selection.
        DiyOnlineImageBean imageBean = mList.get(mIndex);
        if (mActivity.getOnlineImageSelectedList().contains(imageBean.bigUrl)){
            mSelectedBtn.setSelected(true);
            mSelectedBtn.setTextColor(getResources()
                    .getColor(com.telrara.livewallpaper.R.color.preview_prompt_tc));
            mSelectedBtn.setText("\u5df2\u4f7f\u7528");
        }else {
            mSelectedBtn.setText("\u4f7f\u7528");
            mSelectedBtn.setSelected(false);
            mSelectedBtn.setTextColor(getResources()
                    .getColor(com.just.agentweb.R.color.white));
        }
    }

    private void selectImage(){
        DiyOnlineImageBean imageBean = mList.get(mIndex);
        // Only adds: an already chosen image is left as is, and nothing here unselects it. A new
        // pick passes checkSelectedNum before the button and finish count update.
        if (!mActivity.getOnlineImageSelectedList().contains(imageBean.bigUrl)){
            if (mActivity.checkSelectedNum()) {
                mSelectedBtn.setSelected(true);
                mSelectedBtn.setTextColor(getResources()
                        .getColor(com.telrara.livewallpaper.R.color.preview_prompt_tc));
                mSelectedBtn.setText("\u5df2\u4f7f\u7528");
                mActivity.addOnlineItem(imageBean.bigUrl);
                mFinishBtn.setText(mActivity.getOnlineImageSelectedList().size() + "" +
                         "/4 " + "\u5b8c\u6210");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.telrara.livewallpaper.R.id.back_btn:
                // Back and finish both pop this fragment; picks already reached the host when
                // made.
                mActivity.popFragment();
                break;
            case com.telrara.livewallpaper.R.id.finish_btn:
                mActivity.popFragment();
                break;
            case com.telrara.livewallpaper.R.id.select_btn:
                selectImage();
                break;
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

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
    public boolean eventPage() {
        return false;
    }

    @Override
    public String getClassName() {
        return TAG;
    }
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Tied to mList, so appended batches lengthen the pager after notifyDataSetChanged.
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.i(this, "getItem", "position = " + position);
            DiyOnlineImageBean bean = mList.get(position);
            // A new page fragment per call, built from the bean at that position.
            OnlineDetailPager fragment = OnlineDetailPager.newInstance(bean);
            sparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtil.d(this, "destroyItem", "position = " + position);
            sparseArray.remove(position);
            // An IllegalStateException from the base removal is logged rather than allowed to
            // crash the pager.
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
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so
            // appended data shows up, at the cost of rebuilding the visible pages.
            return POSITION_NONE;
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.i(this, "onPageSelected", "position = " + position);
            // mIndex drives both the select button and selectImage, so it has to follow the
            // visible page.
            mIndex = position;
            setSelectedBtnState();
            //当加载到最后的时候，继续加载下面的数据
            if (position == mList.size() - 1){
                // For example, with 40 items, landing on page 39 requests skip=40; isRequest
                // blocks repeats until that fetch finishes.
                requestData(mList.size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
