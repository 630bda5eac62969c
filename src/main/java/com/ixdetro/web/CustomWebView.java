/*
 * WebView that tracks whether its content is scrolled to the top or bottom, works with scrolling
 * parents on touch, and guesses soft keyboard show or hide from height changes. dispatchTouchEvent
 * records the down point before any handling. onTouchEvent reads the top flag that onScrollChanged
 * maintains. onSizeChanged notifies the listener registered through setOnInputListener.
 */
package com.ixdetro.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class CustomWebView extends BaseWebView {

    /**
     * The edge flags start as at top and not at bottom, until the first scroll change updates
     * them.
     */
    private boolean mAtTop = true, mAtBottom = false;
    private int mLastY;
    private int mDownY;
    private int mTouchSlop;
    private InputChangedListener mInputChangedlistener;

    public interface InputChangedListener {
        void openInput();

        void closeInput();
    }

    public CustomWebView(Context context) {
        super(context);
        initActivity(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActivity(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initActivity(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initActivity(context);
    }


    @SuppressWarnings("deprecation")
    private void initActivity(Context context) {
        // The touch slop is the platform's minimum distance in pixels before a movement counts as
        // a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here, before onTouchEvent runs, so it is stored for
                // every gesture.
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the view is at the top, the parent may intercept touches again, which lets an
        // enclosing scroller take over a pull-down.
        if (atTop()) {
            getParent().requestDisallowInterceptTouchEvent(false);
            requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;

            default:
                break;
        }

        boolean result = false;
        // Exceptions from the WebView's own handling are logged and reported; the event then
        // counts as unhandled instead of crashing the app.
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
            e.printStackTrace();
        }

        return result;
    }

    private void onTouchDown(MotionEvent event) {
        mDownY = (int) event.getRawY();
        // MIN_VALUE marks that no drag beyond the slop has happened since this touch began.
        mLastY = Integer.MIN_VALUE;
    }

    private void onTouchMove(MotionEvent event) {
        float y = event.getRawY();
        // mLastY updates only after the finger has moved more than the slop away from the down
        // point.
        if (Math.abs(y - mDownY) > mTouchSlop) {
            mLastY = (int) y;
        }
    }

    public void setOnInputListener(InputChangedListener listener) {
        mInputChangedlistener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        if (mInputChangedlistener != null) {
            // A change of more than 100 px is read as a keyboard change. Shrinking from 1800 to
            // 1100 triggers openInput, growing back triggers closeInput, and smaller changes are
            // ignored.
            if (h - oh > 100) {
                mInputChangedlistener.closeInput();
            } else if (oh - h > 100) {
                mInputChangedlistener.openInput();
            }
        }
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * 是否拉到了最上边
     */
    public boolean atTop() {
        return mAtTop;
    }

    /**
     * 是否拉到了最下边
     */
    public boolean atBottom() {
        return mAtBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is in CSS pixels, so it is scaled to view pixels before being compared
        // with the visible bottom edge.
        float webViewContent = getContentHeight() * getScale();
        float webViewBounds = getHeight() + getScrollY();
        LogUtil.i(this, "webview.getScrollY()====>>" + getScrollY());
        // Scrolled to the bottom of the content.
        if (Math.abs(webViewContent - webViewBounds) < 1.0f) {
            LogUtil.i(this, "at bottom");
            mAtBottom = true;
            mAtTop = false;
        } else
            // Scrolled to the top.
            if (getScrollY() == 0) {
                mAtBottom = false;
                mAtTop = true;
                LogUtil.i(this, "at top");
            } else {
                mAtBottom = false;
                mAtTop = false;
            }
    }
}
