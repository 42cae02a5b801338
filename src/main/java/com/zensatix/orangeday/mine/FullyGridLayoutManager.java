package com.zensatix.orangeday.mine;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid shown whole inside the page's scroll view: it measures to all its rows and never scrolls
 * itself, so the page scrolls instead.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning false hands vertical drags to the enclosing scroll view instead of this list.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
