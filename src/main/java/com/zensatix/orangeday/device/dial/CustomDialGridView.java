/*
 * GridView that measures itself to its full content height instead of scrolling, and flags when a
 * measure pass is running.
 */
package com.zensatix.orangeday.device.dial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomDialGridView extends GridView {

    /**
     * True from onMeasure until the next onLayout.
     */
    public boolean isOnMeasure;

    public CustomDialGridView(Context context) {
        super(context);
    }

    public CustomDialGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDialGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;

        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // it can hold; AT_MOST with that size lets every row be measured rather than clipped to
        // the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;

        super.onLayout(changed, l, t, r, b);
    }
}
