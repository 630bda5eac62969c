/*
 * Shows one user's profile page: a header with name, avatar, gender icon, level and likes,
 * background picture, signature and a follow button, above a three-tab pager of works, following
 * and fans whose tab labels carry counts from UserUtils. The tab fragments call onScroll as their
 * lists move, and the header is translated upward with the list, stopping at a minimum. On a page
 * change, the new tab gets the header's visible bottom through adjustScroll so its list can line
 * up. The works tab reports the follow state through onLoadFollow, and the button then sends a
 * follow POST or an unfollow DELETE, one request at a time, behind a progress dialog. Arguments
 * must be read in onCreate before onCreateView, because the views are filled straight from
 * userBean.
 */
package com.telrara.livewallpaper.user.parallax;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.glide.GlideUtil;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ScrollTabHolder handed to every tab fragment, as the page listener that refreshNum
 * attaches to the tab strip, and as the follow-state listener of the works tab.
 */
public class UserHomeFragment extends AwpFragment implements ScrollTabHolder, ViewPager.OnPageChangeListener,
        UserWallpaperFragment.onLoadFollowListener {

    private static final String TAG = "UserHomeFragment";
    /**
     * Set by a cast in onCreate, so the host activity must be an AwpHomeActivity or the cast
     * throws.
     */
    private AwpHomeActivity mActivity;
    /**
     * Read from the "user" argument; initView reads its fields with no null check, so callers must
     * pass a user.
     */
    private UserBean userBean;
    private PagerAdapter mPagerAdapter;
    private View mHeader;
    /**
     * Follow state: 0 hides the button, 1 offers follow, 2 offers unfollow. It starts at 0, so
     * button clicks do nothing until the works tab's answer (onLoadFollow) or a request changes it.
     */
    private int mFollowState = 0;
    /**
     * Tab to open first, from the "index" argument: 0 works, 1 following, 2 fans.
     */
    private int mIndex = 0;
    /**
     * Lowest translationY the header may take in onScroll, the negative of min_header_height.
     */
    private int mMinHeaderTranslation;
    /**
     * Added to the list scroll in getScrollY once the first row has scrolled off.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;
    private CustomSelectedViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private Button u_following_bt;
    private CommonProgressDialog loadingDialog;

    /**
     * Replaces whatever is in home_content and always opens the works tab; the back stack entry
     * lets popFragment return to the previous screen. commitAllowingStateLoss lets this run after
     * the activity saved its state, but such a transaction can be lost on restore.
     */
    public static void launch(FragmentActivity context, UserBean user) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putInt("index", 0);
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.home_content, fragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unlike the other launch, this adds on top, so the fragment already in home_content stays
     * underneath, and the caller chooses the opening tab.
     */
    public static void launch(FragmentActivity context, UserBean user, int index) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        UserHomeFragment fragment = new UserHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);

        fragmentTransaction.add(R.id.home_content, fragment, TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AwpHomeActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            userBean = (UserBean) bundle.getSerializable("user");
            // getInt yields 0 when the key is absent, so the works tab is the default.
            mIndex = bundle.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_user_home, container, false);
        initHeader(parent);
        initView(parent);
        return parent;
    }

    private AwpHomeActivity.OnKeyListener mKeyListener;

    /**
     * refreshNum here re-reads the stored counts, so a count changed elsewhere, such as after an
     * unfollow, shows when the page returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new listener is registered on every resume, and removed on pause.
        mActivity.addKeyListener(mKeyListener = new AwpHomeActivity.OnKeyListener() {
            @Override
            public boolean onBackPressed() {
                FragmentManager fragmentManager = null;
                try {
                    fragmentManager = mActivity.getSupportFragmentManager();
                    int backStackCount = fragmentManager.getBackStackEntryCount();

                    // Only pops while more than one entry exists; otherwise false is returned and
                    // the activity handles back itself. Returning true consumes the key.
                    if (backStackCount > 1) {
                        fragmentManager.popBackStackImmediate();
                        fragmentManager.beginTransaction().commitAllowingStateLoss();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onMenuPressed() {
                return false;
            }

        });
        refreshNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.removeKeyListener(mKeyListener);
    }

    /**
     * Also refreshes tab counts when the page becomes visible inside a pager; refreshNum ignores
     * calls made before the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshNum();
        }
    }

    /**
     * popBackStackImmediate runs the pop synchronously, so the previous fragment is back before
     * this returns.
     */
    public void popFragment() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();
        fragmentManager.beginTransaction().commitAllowingStateLoss();
    }

    /**
     * True for gender "1" and also when the user or its gender is null, so missing data gets the
     * male icon and the same flag in the works tab.
     */
    private boolean checkGender(UserBean user) {
        if (user != null && user.gender != null) {
            return user.gender.equals(String.valueOf(1));
        }
        return true;
    }

    private void initView(View parent) {
        parent.findViewById(R.id.user_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        TextView user_name = (TextView) parent.findViewById(R.id.user_name);
        ImageView user_head = (ImageView) parent.findViewById(R.id.user_head);
        ImageView user_sex = (ImageView) parent.findViewById(R.id.user_sex);
        TextView user_praise = (TextView) parent.findViewById(R.id.user_praise);
        u_following_bt = (Button) parent.findViewById(R.id.user_following_bt);
        TextView user_signature = (TextView) parent.findViewById(R.id.user_signature);
        ImageView header_picture = (ImageView) parent.findViewById(R.id.header_picture);

        if (checkGender(userBean)) {
            user_sex.setImageResource(R.drawable.male_big);
        } else {
            user_sex.setImageResource(R.drawable.female_big);
        }
        user_name.setText(userBean.name);
        GlideUtil.loadImageShape(mActivity, userBean.avatar, R.drawable.boy_sample_circle, user_head, 0, 0);
        user_praise.setText(String.format("等级: %s | 被赞: %s次", userBean.level, userBean.nZans));
        if (!TextUtils.isEmpty(userBean.bg)) {
            GlideUtil.loadImage(mActivity, userBean.bg, header_picture, R.drawable.user_center_cover);
        }

        // mFollowState is still 0 when the view is first built, so this normally hides the button;
        // the login check just below then decides visibility.
        if (mFollowState == 0) {
            u_following_bt.setVisibility(View.GONE);
        } else if (mFollowState == 1) {
            u_following_bt.setVisibility(View.VISIBLE);
            u_following_bt.setText("+ 关注");
            u_following_bt.setBackgroundResource(R.drawable.rank_enter);
        } else if (mFollowState == 2) {
            u_following_bt.setVisibility(View.VISIBLE);
            u_following_bt.setText("- 取消关注");
            u_following_bt.setBackgroundResource(R.drawable.u_following_btn_cancel);
        }

        // The follow button is only shown to a logged-in user viewing someone else's page
        UserBean u = FloatApplication.getInstance().getUser_2();
        if (u != null && !u.id.equals(userBean.id)) {
            u_following_bt.setVisibility(View.VISIBLE);
        } else {
            u_following_bt.setVisibility(View.GONE);
        }

        // Clicks in state 0 do nothing; states 1 and 2 start the matching request.
        u_following_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFollowState == 1) {
                    follow(userBean.id);
                } else if (mFollowState == 2) {
                    unfollow(userBean.id);
                }
            }
        });

        if (!TextUtils.isEmpty(userBean.desc)) {
            user_signature.setText(userBean.desc);
        } else {
            user_signature.setText("我不是没有签名, 我只是忘了...");
        }

    }

    /**
     * Runs before initView; it builds the pager and, through refreshNum, binds the tab strip to
     * it.
     */
    private void initHeader(View parent) {
        mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        mMinHeaderTranslation = -mMinHeaderHeight;
        mHeader = parent.findViewById(R.id.header);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) parent.findViewById(R.id.tabs);
        mViewPager = (CustomSelectedViewPager) parent.findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setScanScroll(false);
        // The child manager makes the tab fragments belong to this fragment, so they go away with
        // it.
        FragmentManager fragmentManager = getChildFragmentManager();
        mPagerAdapter = new PagerAdapter(fragmentManager);
        mPagerAdapter.setTabHolderScrollingContent(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mIndex);
        mPagerSlidingTabStrip.setShouldExpand(true);
        refreshNum();
    }

    /**
     * The null guard matters because onResume and setUserVisibleHint can call this before
     * onCreateView. Labels follow the TITLES order: works, following, fans. setViewPager is called
     * again each time so the strip picks up the new labels.
     */
    private void refreshNum() {
        if (mPagerSlidingTabStrip != null && mViewPager != null) {
            mPagerSlidingTabStrip.setTabTextContent(new String[]{
                    "" + UserUtils.getNDiys(mActivity, userBean),
                    "" + UserUtils.getNFols(mActivity, userBean),
                    "" + UserUtils.getNFans(mActivity, userBean)});
            mPagerSlidingTabStrip.setViewPager(mViewPager);
            mPagerSlidingTabStrip.setOnPageChangeListener(this);
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"作品", "关注", "粉丝"};
        private ScrollTabHolder mListener;
        /**
         * Keyed by page position and filled only in getItem. FragmentPagerAdapter skips getItem
         * for a fragment it already holds, so after recreation a position can be missing, and
         * onPageSelected checks for null.
         */
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<>();
        }

        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Page 0 is the works tab, told whether the logged-in user owns the page, and it reports
         * the follow state back here. Pages 1 and 2 are UserFollowFragment with a last argument of
         * 0 and 1. Each new fragment is registered as a holder and given this fragment as its
         * scroll target.
         */
        @Override
        public Fragment getItem(int position) {
            ScrollTabHolderFragment fragment = null;
            if (position == 0) {
                UserBean u = FloatApplication.getInstance().getUser_2();
                fragment = UserWallpaperFragment.newInstance(u != null && u.id.equals(userBean.id),
                        userBean.id, checkGender(userBean));
                ((UserWallpaperFragment) fragment).setOnLoadFollowListener(UserHomeFragment.this);
            } else {
                if (position == 1)
                    fragment = UserFollowFragment.newInstance(position, userBean.id, 0);
                else
                    fragment = UserFollowFragment.newInstance(position, userBean.id, 1);
            }
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }
            return fragment;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }

    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    @Override
    public void onPageSelected(int position) {
        // The holder is looked up by its page position key. The value passed is the visible
        // bottom of the header. Example:
        // height 300 and translation -120 give 180.
        ScrollTabHolder currentHolder = mPagerAdapter.getScrollTabHolders().get(position);
        if (mHeader != null && currentHolder != null) {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the tab on screen moves the header, so hidden tabs scrolling do not fight it. Example
     * with min header 120: scrollY 50 gives translation -50, and scrollY 400 gives max(-400, -120)
     * = -120, the lowest allowed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    @Override
    public String getClassName() {
        return TAG;
    }

    /**
     * 创建自定义的进度对话框
     */
    private void buiildDialog(Context context) {
        if (mActivity != null) {
            loadingDialog = new CommonProgressDialog(mActivity, null, mActivity.getString(R.string.loading_wait));
            loadingDialog.showTelraraProgress();
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Dismisses the dialog last stored by buiildDialog.
     */
    private void cancel(Context context) {
        if (loadingDialog != null || context != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The works tab's answer carries the follow state, with the same values as mFollowState.
     */
    @Override
    public void onLoadFollow(int isFollow) {
        // Only the text and background change here; a value other than 1 or 2 is stored but leaves
        // the button as it was.
        mFollowState = isFollow;
        if (mFollowState == 1) {
            u_following_bt.setText("+ 关注");
            u_following_bt.setBackgroundResource(R.drawable.rank_enter);
        } else if (mFollowState == 2) {
            u_following_bt.setText("- 取消关注");
            u_following_bt.setBackgroundResource(R.drawable.u_following_btn_cancel);
        }
    }

    @Override
    public void onDeleteDiy(int diyCount) {
    }

    /**
     * Shared by follow and unfollow, so while either request is in flight a second click is
     * ignored; both callbacks of both requests clear it.
     */
    boolean isRunFollow = false;

    /**
     * Posts with no parameters to the follow URL for uid. A reply code of 0 switches to state 2;
     * the server's msg is shown whatever the code.
     */
    private void follow(final String uid) {
        if (isRunFollow) return;
        isRunFollow = true;
        buiildDialog(mActivity);
        String url = String.format(Const.URL.FOLLOW, uid);
        FloatApplication.getInstance().getHttpClient().post(mActivity, url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                cancel(mActivity);
                isRunFollow = false;
                try {
                    JSONObject data = new JSONObject(content);
                    int code = data.optInt("code");
                    String msg = data.optString("msg");
                    if (code == 0) {
                        mFollowState = 2;
                        u_following_bt.setVisibility(View.VISIBLE);
                        u_following_bt.setText("- 取消关注");
                        u_following_bt.setBackgroundResource(R.drawable.u_following_btn_cancel);
                    }
                    ToastS.makeText(mActivity, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits after the try, so the event is recorded even when the reply is not valid
                // JSON.
                IxdetroAnalysis.event("follow", "on", "user_home", uid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content) {
                cancel(mActivity);
                isRunFollow = false;
                ToastS.makeText(mActivity, "关注出错");
            }
        });
    }

    /**
     * Sends DELETE to the same URL that follow posts to. Code 0 switches to state 1 and lowers the
     * stored following count for userBean.id by one.
     */
    private void unfollow(final String uid) {
        if (isRunFollow) return;
        isRunFollow = true;
        buiildDialog(mActivity);
        String url = String.format(Const.URL.FOLLOW, uid);
        FloatApplication.getInstance().getHttpClient().delete(mActivity, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                isRunFollow = false;
                cancel(mActivity);
                Log.e(TAG, "unfollow content: " + content);
                try {
                    JSONObject data = new JSONObject(content);
                    int code = data.optInt("code");
                    String msg = data.optString("msg");
                    if (code == 0) {
                        mFollowState = 1;
                        u_following_bt.setVisibility(View.VISIBLE);
                        u_following_bt.setText("+ 关注");
                        u_following_bt.setBackgroundResource(R.drawable.rank_enter);
                        UserUtils.setNFols(mActivity, userBean.id, UserUtils.getNFols(mActivity, userBean) - 1);
                    }
                    ToastS.makeText(mActivity, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also recorded when parsing fails, as in follow.
                IxdetroAnalysis.event("follow", "off", "user_home", uid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content) {
                isRunFollow = false;
                cancel(mActivity);
                ToastS.makeText(mActivity, "取消关注失败");
            }
        });
    }

    /**
     * Estimates how far the list has scrolled from its first visible child, taking every row to be
     * as tall as that child. Example: first visible 0 with top -40 gives 40; first visible 2, row
     * height 100, top -30 and header 300 give 30 + 200 + 300 = 530. An empty list gives 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Limits value to [min, max]; clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0. When min exceeds
     * max, min is returned.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }
}
