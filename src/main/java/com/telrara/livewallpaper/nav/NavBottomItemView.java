/*
 * Wraps a tab cell built from XML: once inflation finishes, it finds its icon, notice badge and
 * label children by id, and the setters pass text, image or visibility on to them. A setter does
 * nothing if its child was not found, and that includes any call made before inflation has
 * finished.
 */
package com.telrara.livewallpaper.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

public class NavBottomItemView extends RelativeLayout {

    private static final String tag = "NavBottomItemView";

    private ImageView mNavIconIv;
    private ImageView mNavNoticeIv;
    private TextView mNavTextTv;

    public NavBottomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavBottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    private void initView() {
        mNavIconIv = (ImageView) findViewById(R.id.nav_tab_icon_iv);
        mNavNoticeIv = (ImageView) findViewById(R.id.nav_tab_notice_icon_iv);
        mNavTextTv = (TextView) findViewById(R.id.nav_tab_name_tv);
    }

    /**
     * resId is a string resource id; the String overload below takes literal text instead.
     */
    public void setTabName(int resId) {
        if (mNavTextTv != null) {
            mNavTextTv.setText(resId);
        }
    }

    public void setTabName(String name) {
        if (mNavTextTv != null) {
            mNavTextTv.setText(name);
        }
    }
    
    /**
     * resId is a drawable resource id; a selector drawable lets the icon follow the view's
     * selected state.
     */
    public void setTabIcon(int resId) {
        if (mNavIconIv != null) {
            mNavIconIv.setImageResource(resId);
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and passes the value on unchecked.
     */
    public void setNoticeIconVisibility(int visibility) {

        if (mNavNoticeIv != null) {

            mNavNoticeIv.setVisibility(visibility);
        }
    }
}
