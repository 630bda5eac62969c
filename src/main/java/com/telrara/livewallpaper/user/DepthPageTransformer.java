package com.telrara.livewallpaper.user;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades and shrinks pages sliding in from the right. Pages at or left of centre slide normally, so
 * the new page appears to come from behind the current one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            // Reset translation and scale because a page view moves between ranges and may still
            // carry values set in the (0,1] branch.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);
            // Counteract the default slide transition
            page.setTranslationX(pageWidth * -position);
            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Scale example: position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875, and position 1 gives
            // MIN_SCALE.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else { // (1,+Infinity)
            // This page is way off-screen to the right.
            page.setAlpha(1);
        }
    }

}
