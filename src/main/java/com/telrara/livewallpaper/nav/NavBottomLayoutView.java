package com.telrara.livewallpaper.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.R;

/**
 * Bottom bar with four tabs. Every tap goes through onClick, which keeps exactly one tab selected
 * and forwards the click to the single listener.
 */
public class NavBottomLayoutView extends LinearLayout implements View.OnClickListener {

    private NavBottomItemView mNavAvatarView;  // 头像
    private NavBottomItemView mNavJaldaNexView; // 动态视频壁纸
    private NavBottomItemView mNavWPView;
    private NavBottomItemView mNavUserView;

    private OnTabItemClickListener mListener;
    /**
     * <p>Constructor to use when creating a View from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public NavBottomLayoutView(Context context) {
        super(context);
    }

    /**
     * <p>Constructor that is called when inflating a View from XML. This is called
     * when a View is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public NavBottomLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnTabItemClickListener listener) {
        mListener = listener;
    }

    /**
     * <p>Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating. For example, a Button class's
     * constructor would call this version of the super class constructor and
     * supply <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be
     *                 an attribute resource, whose value will be retrieved from the current
     *                 theme, or an explicit style resource.
     */
    public NavBottomLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Finalize inflating a view from XML.  This is called as the last phase
     * of inflation, after all child views have been added.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initData();
        initView();
    }

    private void initData() {

    }

    /**
     * All four tab ids must exist in the inflated layout, because the calls below use the fields
     * without the null checks the other methods make.
     */
    private void initView() {
        mNavAvatarView = (NavBottomItemView) findViewById(R.id.nav_novel_view);
        mNavJaldaNexView = (NavBottomItemView) findViewById(R.id.nav_jaldanex_view);
        mNavWPView = (NavBottomItemView) findViewById(R.id.nav_store_view);
        mNavUserView = (NavBottomItemView) findViewById(R.id.nav_user_view);

        mNavAvatarView.setTabIcon(R.drawable.selector_nav_novel_bg);
        mNavJaldaNexView.setTabIcon(R.drawable.selector_nav_jaldanex_bg);
        mNavWPView.setTabIcon(R.drawable.selector_nav_wp_bg);
        mNavUserView.setTabIcon(R.drawable.selector_nav_user_bg);

        mNavAvatarView.setTabName("头像");
        mNavJaldaNexView.setTabName("首页");
        mNavWPView.setTabName("壁纸");
        mNavUserView.setTabName("我的");

        mNavAvatarView.setOnClickListener(this);
        mNavJaldaNexView.setOnClickListener(this);
        mNavWPView.setOnClickListener(this);
        mNavUserView.setOnClickListener(this);
    }

    /**
     * Switches tab in code by going through onClick, so selection and listener callbacks match a
     * real tap. A tab that was not found is ignored.
     */
    public void performClickNav(NavType type) {
        if (type == NavType.AVATAR) {
            if (mNavAvatarView == null) {
                return;
            }
            onClick(mNavAvatarView);
        } else if (type == NavType.VIDEO) {
            if (mNavJaldaNexView == null) {
                return;
            }
            onClick(mNavJaldaNexView);
        } else if (type == NavType.WP) {
            if (mNavWPView == null) {
                return;
            }
            onClick(mNavWPView);
        } else if (type == NavType.PERSON) {
            if (mNavUserView == null) {
                return;
            }
            onClick(mNavUserView);
        }
    }

    @Override
    public void onClick(View v) {

        // Without a listener nothing changes, not even the highlight, so setListener must come
        // before taps or performClickNav have any effect.
        if (mListener == null) {
            return;
        }

        // Clear every tab first so only the tapped one ends up selected.
        clearSelected();

        v.setSelected(true);

        switch (v.getId()) {
            // The avatar tab uses the nav_novel_view id, so its clicks reach onNovelClick.
            case R.id.nav_novel_view:
                mListener.onNovelClick(v);
                break;
            case R.id.nav_jaldanex_view: // 动态壁纸
                mListener.onJaldaNexClick(v);
                break;
            case R.id.nav_store_view:
                mListener.onWpClick(v);
                break;
            case R.id.nav_user_view:
                mListener.onUserClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the badge on the avatar tab. The video tab has no matching setter.
     */
    public void setNovelAvatarconVisibility(int visibility) {

        if (mNavAvatarView != null) {

            mNavAvatarView.setNoticeIconVisibility(visibility);
        }
    }

    public void setStoreNoticeIconVisibility(int visibility) {

        if (mNavWPView != null) {

            mNavWPView.setNoticeIconVisibility(visibility);
        }
    }

    public void setUserNoticeIconVisibility(int visibility) {

        if (mNavUserView != null) {

            mNavUserView.setNoticeIconVisibility(visibility);
        }
    }

    /**
     * Tab keys for performClickNav: AVATAR is nav_novel_view, VIDEO is nav_jaldanex_view, WP is
     * nav_store_view and PERSON is nav_user_view.
     */
    public enum NavType {
        AVATAR,
        VIDEO,
        WP,
        PERSON
    }

    /**
     * Gets one callback per tab click, after that tab has been marked selected.
     */
    public interface OnTabItemClickListener {

        void onNovelClick(View v);

        void onJaldaNexClick(View v);

        void onWpClick(View v);

        void onUserClick(View v);
    }

    /**
     * onClick calls this before selecting a tab. The set*Selected methods below do not, so callers
     * must clear first to keep one tab selected.
     */
    public void clearSelected() {
        if (mNavAvatarView != null) {

            mNavAvatarView.setSelected(false);
        }

        if (mNavWPView != null) {

            mNavWPView.setSelected(false);
        }

        if (mNavUserView != null) {

            mNavUserView.setSelected(false);
        }

        if (mNavJaldaNexView != null) {

            mNavJaldaNexView.setSelected(false);
        }
    }

    public void setStoreSelected() {

        if (mNavWPView != null) {

            mNavWPView.setSelected(true);
        }
    }

    public void setUserSelected() {

        if (mNavUserView != null) {

            mNavUserView.setSelected(true);
        }
    }

    public void setJaldaNexSelected() {
        if (mNavJaldaNexView != null) {
            mNavJaldaNexView.setSelected(true);
        }
    }

    public void setAvatarSelected() {
        if (mNavAvatarView != null) {
            mNavAvatarView.setSelected(true);
        }
    }
}
