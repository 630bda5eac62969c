/*
 * Overrides two operations of the default view helper so they call the wrapped View's own
 * isHardwareAccelerated and setScrollX, marked as API 11 and API 14 methods.
 */
package com.android.library.util.v14;

import android.annotation.TargetApi;
import android.view.View;

import com.android.library.util.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    public ViewHelper14(View view) {
        super(view);
    }

    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }

    @Override
    @TargetApi(14)
    public void setScrollX(int scrollX) {
        this.view.setScrollX(scrollX);
    }

}
