/*
 * A plain Switch subclass with the two standard constructors, so it can be created in code or
 * inflated from layout XML.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings screens.
 */
public class CustomSwitch extends Switch {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
