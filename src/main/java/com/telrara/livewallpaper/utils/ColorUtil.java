/*
 * Color helpers. getTagColor picks from the tag_color array by position, cycling over eight
 * entries. changeTvColorPartial builds a SpannableString that colors one substring apart from the
 * rest of the text.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.telrara.livewallpaper.R;

/**
 * 颜色的辅助方法.
 */
public class ColorUtil {

    public static int getTagColor(Context ctx,int position){
        int[] tagColor = ctx.getResources().getIntArray(R.array.tag_color);
        // Positions past 7 wrap around, e.g. position 10 uses index 10 % 8 = 2.
        if (position >= 0 && position < 8) {
            return tagColor[position];
        } else {
            return tagColor[position % 8];
        }
    }


    public static  CharSequence changeTvColorPartial(Context context, String mainContent, int mainContentColorId,
                                                     String partialContent, int partialColor){
        // Returns null for a null context or empty text, and likewise below when the substring is
        // absent.
        if (context == null || TextUtils.isEmpty(mainContent) || TextUtils.isEmpty(partialContent)) {
            return null;
        }
        SpannableString spanContent = null;
        int contentLen = mainContent.length();
        int partialLen = partialContent.length();
        // Only the first occurrence is highlighted. E.g. "Hello world" with "world": indices 0 to
        // 6 take the main color, 6 to 11 the partial color, and the trailing span 11 to 11 is
        // empty.
        int charStart=mainContent.indexOf(partialContent);
        if (charStart ==-1 ){
            return null;
        }
        spanContent = new SpannableString(mainContent);
        int contentSpanColor = context.getResources().getColor(mainContentColorId);
        spanContent.setSpan(new ForegroundColorSpan(contentSpanColor), 0,  charStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // partialColor is resolved as a color resource id, like mainContentColorId.
        contentSpanColor=context.getResources().getColor(partialColor);
        spanContent.setSpan(new ForegroundColorSpan(contentSpanColor), charStart,  charStart+partialLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentSpanColor = context.getResources().getColor(mainContentColorId);
        spanContent.setSpan(new ForegroundColorSpan(contentSpanColor), charStart+partialLen, contentLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanContent;

    }

}
