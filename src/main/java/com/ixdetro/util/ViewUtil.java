/*
 * Fades views with AlphaAnimation, toggles them between VISIBLE and GONE, and walks a view's
 * parent chain. The toggle and hide paths both go through startAlphaAnimation, and hiding sets
 * GONE from the animation's end listener so the fade can play first.
 */
package com.ixdetro.util;

import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.telrara.livewallpaper.utils.LogUtil;

public class ViewUtil {
    private static String tag = ViewUtil.class.getSimpleName();

    /**
     * Recursively checks the given parent and then each ancestor above it, returning true at the
     * first instance of viewClass and false once the chain ends at null.
     */
    public static boolean viewParentInViewClass(ViewParent view,
            Class viewClass) {
        if (view == null) {
            return false;
        }
        if (viewClass.isInstance(view)) {
            return true;
        }
        return viewParentInViewClass(view.getParent(), viewClass);
    }

    public static void startAlphaAnimation(final View view, float formAlpha,
            float toAlpha, int duration, boolean hasAnimListener) {
        // With the flag set, the finished animation is cleared from the view in its end callback;
        // without it no listener is attached at all.
        if (hasAnimListener) {
            Animation.AnimationListener listener =
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.clearAnimation();
                        }
                    };
            startAlphaAnimation(view, formAlpha, toAlpha, duration, listener);
        } else {
            startAlphaAnimation(view, formAlpha, toAlpha, duration, null);
        }
    }

    public static void startAlphaAnimation(final View view, float formAlpha,
            float toAlpha, int duration,
            Animation.AnimationListener listener) {
        LogUtil.i(tag, "startAlphaAnimation formAlpha = " + formAlpha
                + " toAlpha = " + toAlpha + " listener = " + listener);
        // A null view or a negative alpha is logged and ignored; values above 1 are not checked.
        if (view == null || formAlpha < 0 || toAlpha < 0) {
            LogUtil.e(tag,
                    "startAlphaAnimation view is null or from alpha < 0 or to alpha < 0");
            return;
        }
        final AlphaAnimation alphaAnimation =
                new AlphaAnimation(formAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        // fillAfter keeps the end alpha applied after the animation finishes, so a view faded to 0
        // stays invisible until the animation is cleared.
        alphaAnimation.setFillAfter(true);
        if (listener != null) {
            alphaAnimation.setAnimationListener(listener);
        }
        view.startAnimation(alphaAnimation);
    }

    public static void toggleViewVisibleGone(final View view,
            boolean hasAnimListener) {
        if (view == null) {
            LogUtil.e(tag, "toggleViewVisibleGone view is null");
            return;
        }
        LogUtil.e(tag, "toggleViewVisibleGone");
        if (view.getVisibility() == View.GONE) {

            // A zero-length 0 to 0 fade makes the view transparent before it becomes VISIBLE, so
            // it does not appear at full opacity before the 400 ms fade-in starts.
            startAlphaAnimation(view, 0, 0, 0, hasAnimListener);
            view.setVisibility(View.VISIBLE);
            int duration = 400;
            startAlphaAnimation(view, 0, 1, duration, hasAnimListener);
        } else {
            // Hiding always passes true here, whatever hasAnimListener was, so the view stays
            // visible during the fade and goes GONE when it ends.
            hideView(view, true);
        }
    }

    public static void hideView(final View view, boolean hasAnimListener) {
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        // Without the flag the view is GONE at once and the fade below runs unseen; the end
        // listener sets GONE again either way, so both paths finish GONE with the animation
        // cleared.
        if (!hasAnimListener) {
            view.setVisibility(View.GONE);
        }
        int duration = 400;
        startAlphaAnimation(view, 1, 0, duration,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.clearAnimation();
                        view.setVisibility(View.GONE);
                        LogUtil.i(tag, "view = " + view);
                    }
                });
    }
}
