/*
 * A ViewPager whose swipe paging can be switched off, whose single-argument setCurrentItem jumps
 * without animation, and which tells an optional listener when restoring saved state is done.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomSelectedViewPager extends ViewPager {

    public CustomSelectedViewPager(Context context) {
        super(context);
    }

    public CustomSelectedViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * When false, both touch handlers return false without calling super, so swipes neither change
     * pages nor are taken from child views.
     */
    private boolean isCanScroll = true;

    public RestoreListener mListener;

    public void setOnRestoreListener(RestoreListener listener){
        this.mListener = listener;
    }

    public interface RestoreListener{
        void onResotreFinish();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void setCurrentItem(int item) {
        // Routes to the overload with smooth scrolling off, so calls that pass no smooth flag
        // switch pages instantly.
        this.setCurrentItem(item, false);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isCanScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The listener fires only after super has restored the pager's state, and only if one was
        // registered before the restore.
        super.onRestoreInstanceState(state);
        if (mListener != null){
            mListener.onResotreFinish();
        }
    }


}
