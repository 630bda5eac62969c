package com.telrara.diy.album;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given space around each item of the chosen-photo strip.
 */
public class BottomItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public BottomItemSpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
