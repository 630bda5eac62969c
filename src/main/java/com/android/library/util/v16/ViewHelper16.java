/*
 * Adds to the API 14 helper a postOnAnimation that hands the runnable straight to the wrapped
 * View's API 16 postOnAnimation.
 */
package com.android.library.util.v16;

import android.annotation.TargetApi;
import android.view.View;

import com.android.library.util.v14.ViewHelper14;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    @TargetApi(16)
    public void postOnAnimation(Runnable action) {
        view.postOnAnimation(action);
    }
}
