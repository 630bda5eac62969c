/*
 * A FrameLayout that places a menu container under a content container and slides the content
 * right through translationX to show the menu. The slide is either animated by toggle() or dragged
 * sideways by the user. onInterceptTouchEvent records the down point and decides whether the
 * gesture may move the content, then claims the event stream once the horizontal movement passes
 * the touch slop. onTouchEvent then makes the content follow the finger, clamped between 0 and the
 * menu width, and on release settles open or closed by fling speed or by the halfway point. mOpen
 * changes only when an animation ends, and drawChild dims and shadows the uncovered menu according
 * to the current translation.
 */
package com.telrara.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：菜单(behind)在下，内容(above)在上；内容向右滑开露出菜单，toggle() 或横向拖动开关
 */
public class SlidingMenu extends FrameLayout {

    /** 只有屏幕左边缘可以拖出菜单 */
    public static final int TOUCHMODE_MARGIN = 0;
    /** 整个内容区都可以拖出菜单 */
    public static final int TOUCHMODE_FULLSCREEN = 1;

    /**
     * Length in milliseconds of each open or close animation started by smoothScrollTo.
     */
    private static final int ANIM_DURATION = 250;

    /**
     * Holds the menu view. It is kept invisible whenever the content sits at offset 0, so a closed
     * menu is not drawn underneath.
     */
    private final FrameLayout mBehind;
    /**
     * Holds the content view. Its translationX is the only record of how far the menu is open.
     */
    private final FrameLayout mAbove;

    /**
     * Width in pixels of content left showing when the menu is open; the menu width is the view
     * width minus this, e.g. 1080 - 200 = 880.
     */
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    /**
     * Strength of the dimming over the menu. 0 draws none; at 1 a menu that has only just started
     * opening is almost fully black.
     */
    private float mFadeDegree;
    private final Paint mFadePaint = new Paint();
    // 0 margin, 1 fullscreen, other values (2): no drag to open
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    /**
     * Width of the left-edge strip that starts a drag in TOUCHMODE_MARGIN: 48 dp converted to
     * pixels in the constructor.
     */
    private final int mTouchMargin;
    private final List<View> mIgnoredViews = new ArrayList<>();
    private OnOpenedListener mOnOpenedListener;

    /**
     * Whether the last finished animation left the menu open. A drag does not change it.
     */
    private boolean mOpen;
    /**
     * Whether the current gesture may move the content, decided once at its down event.
     */
    private boolean mTouchAllowed;
    /**
     * Set once the gesture passes the slop horizontally; from then on the content follows the
     * finger until up or cancel.
     */
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    /**
     * X of the previous handled event, so each move adds only the finger's latest change to the
     * translation.
     */
    private float mLastX;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    /**
     * Obtained on the first event onTouchEvent receives and cleared at each down.
     */
    private VelocityTracker mVelocityTracker;

    public interface OnOpenedListener {
        void onOpened();
    }

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        // The content starts at offset 0, covering everything, so the menu starts hidden.
        mBehind.setVisibility(INVISIBLE);
        mAbove = new FrameLayout(context);
        // Gives the content the theme's window background, so the menu underneath does not show
        // through transparent content.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        mAbove.setBackground(a.getDrawable(0));
        a.recycle();
        // The child added later draws on top, so the menu must be added before the content.
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a clearly fast swipe overrides the halfway rule
        // on release.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // 48 dp in pixels, e.g. 144 px at density 3.
        mTouchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setBehindContent(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setShadowWidth(int pixels) {
        mShadowWidth = pixels;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * 菜单打开时内容露在右边的宽度
     */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /**
     * 在这些 View 上的横向拖动留给它们自己(如横向滚动的列表)
     */
    public void addIgnoredView(View view) {
        // Adding the same view twice is skipped, so each view is checked once per touch.
        if (!mIgnoredViews.contains(view)) {
            mIgnoredViews.add(view);
        }
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void toggle() {
        // The target comes from mOpen, which changes only when an animation ends, so a toggle
        // during an animation still aims opposite the last settled state.
        smoothScrollTo(mOpen ? 0 : getMenuWidth());
    }

    private int getMenuWidth() {
        // Clamped at 0 so an offset wider than the view, or a view not yet laid out, never gives a
        // negative width.
        return Math.max(getWidth() - mBehindOffset, 0);
    }

    private void setAboveOffset(float x) {
        mAbove.setTranslationX(x);
        // The menu is visible only while some of it is uncovered.
        mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void smoothScrollTo(final int x) {
        // Cancelling first keeps two animations from driving the translation at once.
        mAbove.animate().cancel();
        // The menu is shown for the whole animation, even a closing one; setAboveOffset hides it
        // again at the end if the target is 0.
        mBehind.setVisibility(VISIBLE);
        mAbove.animate().translationX(x).setDuration(ANIM_DURATION)
                .setUpdateListener(animation -> invalidate())
                .withEndAction(() -> {
                    setAboveOffset(x);
                    boolean opened = x > 0;
                    // The listener fires only on a change from closed to open: a second open
                    // animation while already open does not call it again.
                    if (opened && !mOpen && mOnOpenedListener != null) {
                        mOpen = true;
                        mOnOpenedListener.onOpened();
                    }
                    // Without a listener, mOpen is still updated here to match the target.
                    mOpen = opened;
                });
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        // The global visible rect is in screen coordinates, so it is compared with the event's raw
        // coordinates rather than getX and getY.
        Rect rect = new Rect();
        for (View v : mIgnoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchAllowed(MotionEvent ev) {
        float left = mAbove.getTranslationX();
        // While the menu is open, any touch at or right of the content's left edge may close it;
        // touches on the menu itself are left to the menu's views.
        if (mOpen) {
            // 菜单打开时，点或拖露出的内容可以关上菜单
            return ev.getX() >= left;
        }
        if (isInIgnoredView(ev)) {
            return false;
        }
        // A mode value other than 0 or 1 disables drag-to-open, but an open menu can still be
        // closed.
        if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
            return true;
        }
        // In margin mode only a touch within mTouchMargin of the left edge qualifies, e.g. x 100
        // passes with a 144 px margin and x 200 does not.
        return mTouchModeAbove == TOUCHMODE_MARGIN && ev.getX() <= mTouchMargin;
    }

    private void onDown(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        mTouchAllowed = isTouchAllowed(ev);
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A drag needs the gesture allowed at down, a horizontal move beyond the slop, and more
        // horizontal than vertical movement; with a slop of 16, a move of 20 across and 30 down
        // does not start one.
        if (mTouchAllowed && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            // Resetting mLastX here keeps the distance travelled before the slop was passed from
            // jumping the content.
            mLastX = ev.getX();
            // Stops a running animation, so it does not fight the finger.
            mAbove.animate().cancel();
            // Stops parent containers from taking over the gesture once the drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // 菜单打开时，落在内容上的点击先交给菜单(关上它)
                return mOpen && mTouchAllowed;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev);
                }
                // Returning true once dragging hands the rest of the gesture to onTouchEvent.
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Returning false means this view gets none of the remaining events of the
                // gesture.
                return mTouchAllowed;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev);
                }
                if (mDragging) {
                    // Adds the finger's change to the current offset, e.g. translation 100 and a
                    // move from 300 to 340 gives 140, then clamps it between 0 and the menu width.
                    float x = mAbove.getTranslationX() + ev.getX() - mLastX;
                    mLastX = ev.getX();
                    setAboveOffset(Math.max(0, Math.min(x, getMenuWidth())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // A fling faster than mMinFlingVelocity decides by direction, with rightward
                    // opening. Otherwise the content opens if it is past half the menu width, e.g.
                    // 500 of 880 opens and 400 closes.
                    boolean open = Math.abs(velocity) > mMinFlingVelocity
                            ? velocity > 0 : mAbove.getTranslationX() > getMenuWidth() / 2f;
                    smoothScrollTo(open ? getMenuWidth() : 0);
                } else if (mOpen && mTouchAllowed) {
                    // A tap without a drag on the exposed content of an open menu closes it.
                    toggle();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag goes back to the last settled state.
                    smoothScrollTo(mOpen ? getMenuWidth() : 0);
                }
                mDragging = false;
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture once it has it.
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        float left = mAbove.getTranslationX();
        // Drawing runs right after the menu child, so the fade and shadow lie over the menu but
        // under the content.
        if (child == mBehind && left > 0) {
            // 菜单未全开时压暗，内容左边缘画阴影
            int menuWidth = getMenuWidth();
            if (mFadeDegree > 0 && menuWidth > 0) {
                // Dimming fades as the menu opens; e.g. degree 0.5, menu width 880 and left 220
                // give 0.5 * 255 * 0.75 = 95.
                int alpha = (int) (mFadeDegree * 255 * (1 - Math.min(left / menuWidth, 1f)));
                mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
                canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
            }
            if (mShadowDrawable != null && mShadowWidth > 0) {
                // The shadow fills the mShadowWidth pixels just left of the content's left edge.
                mShadowDrawable.setBounds((int) left - mShadowWidth, 0, (int) left, getHeight());
                mShadowDrawable.draw(canvas);
            }
        }
        return more;
    }
}
