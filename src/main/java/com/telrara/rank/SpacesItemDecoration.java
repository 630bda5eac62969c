package com.telrara.rank;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space around every item of a list or grid: half on each side, so two
 * neighbouring cells together leave one full space, and a full space below.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(space / 2, 0, space / 2, space);
    }
}
