/*
 * A TextView that always reports itself as focused, so Android keeps running marquee scrolling,
 * which TextView only animates for focused or selected views, without the view holding real focus.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

        public AlwaysMarqueeTextView(Context context) {
            super(context);
        }

        public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean isFocused() {
            return true;
        }

    }
