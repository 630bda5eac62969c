package com.android.library.util;

import android.view.View;

/**
 * View helpers per API level: ViewHelperDefault works on every level, ViewHelper14 and ViewHelper16
 * hand the calls to the view's own newer methods.
 */
public class ViewHelperFactory {

    public static class ViewHelperDefault {

        protected View view;

        public ViewHelperDefault(View view) {
            this.view = view;
        }

        public boolean isHardwareAccelerated() {
            return false;
        }

        public void setScrollX(int scrollX) {
            view.scrollTo(scrollX, view.getScrollY());
        }

        public void postOnAnimation(Runnable action) {
            view.postDelayed(action, 10);
        }
    }
}
