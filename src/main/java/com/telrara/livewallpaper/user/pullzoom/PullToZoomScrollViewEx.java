/*
 * Grows the header by changing its layout height while the user drags down at scroll position
 * zero, and animates it back on release. onFinishInflate finds the header, and
 * setHeaderLayoutParams records its rest height. onTouchEvent compares each move against that rest
 * height, consuming the events it uses for zooming and passing the rest on to ScrollView.
 */
package com.telrara.livewallpaper.user.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可下拉放大的ScrollView: 唯一的子view是竖排的LinearLayout, 它的第一个子view是头部.
 * 在顶部往下拉时头部变高(里面centerCrop的背景图随之放大), 松手后弹回原来的高度.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private View mHeaderView;
    private int mHeaderHeight;
    /**
     * -1 marks that no gesture is in progress. It is reset on up or cancel so the next move starts
     * from its own position instead of a stale one.
     */
    private float mLastY = -1;
    private boolean isZooming = false;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            if (content.getChildCount() > 0) {
                mHeaderView = content.getChildAt(0);
            }
        }
    }

    /**
     * Must be called with a positive height before zooming works. Until then mHeaderHeight is 0,
     * and onTouchEvent passes every event straight to ScrollView.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderView.setLayoutParams(layoutParams);
        mHeaderHeight = layoutParams.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderView == null || mHeaderHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (getScrollY() == 0 && (dy > 0 || isZooming)) {
                    // Half the finger movement is added, so a 100 px drag down grows the header by
                    // 50 px.
                    int height = mHeaderView.getLayoutParams().height + (int) (dy / 2);
                    if (height > mHeaderHeight) {
                        isZooming = true;
                        setHeaderHeight(height);
                        // Returning true keeps ScrollView from also scrolling the content while
                        // the header is stretched.
                        return true;
                    }
                    // The header has been pushed back to or below its rest height. It snaps to
                    // that height and lets ScrollView scroll from here on.
                    if (isZooming) {
                        isZooming = false;
                        setHeaderHeight(mHeaderHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (isZooming) {
                    isZooming = false;
                    smoothToHeaderHeight();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private void smoothToHeaderHeight() {
        // Animates from the current stretched height to the rest height over 200 ms, setting the
        // layout height on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderView.getLayoutParams().height, mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
