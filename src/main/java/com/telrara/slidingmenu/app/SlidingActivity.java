/*
 * A FragmentActivity that hosts its views inside a SlidingMenu created in onCreate. Layouts given
 * to setBehindContentView become the menu, and those given to setContentView become the content.
 * The SlidingMenu itself becomes the window content on the first setContentView call. Both setters
 * rely on onCreate having run first.
 */
package com.telrara.slidingmenu.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telrara.slidingmenu.SlidingMenu;

/**
 * 带侧滑菜单的 Activity：setBehindContentView 设菜单，setContentView 设内容，两者都放进 SlidingMenu
 */
public class SlidingActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutResID) {
        // The layout is inflated without a parent; the SlidingMenu supplies match-parent layout
        // params.
        mSlidingMenu.setBehindContent(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        mSlidingMenu.setContent(view);
        // Only the first call attaches the SlidingMenu to the window; later calls just swap the
        // content inside it.
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu);
        }
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * 菜单只滑动内容区，标题栏不动；本应用去掉了标题栏，传 true 时也一样
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }
}
