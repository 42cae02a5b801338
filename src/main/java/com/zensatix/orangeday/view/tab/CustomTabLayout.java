/*
 * Builds one TextView tab per title, each switching the ViewPager to its page when tapped, and
 * listens to the pager so that two fields, position and offset, follow the scroll. select restyles
 * the tabs when a page is chosen. dispatchDraw runs after the children are drawn and paints the
 * indicator bar between the tab at position and the next one, in proportion to offset.
 * attachToViewPager has to be called before any tab exists.
 */
package com.zensatix.orangeday.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of text tabs bound to a ViewPager: tapping a tab shows its page, and the tab of the page on
 * screen is drawn bold and dark with a short bar under it that follows the page scroll.
 */
public class CustomTabLayout extends LinearLayout {
    private static final int SELECTED = Color.rgb(0x33, 0x33, 0x33);
    private static final int NORMAL = Color.rgb(0x99, 0x99, 0x99);
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Index of the page at the left of the current scroll, as reported by onPageScrolled; the bar
     * starts from this tab.
     */
    private int position;
    /**
     * Fraction from 0 to 1 of the way from the tab at position to the next tab.
     */
    private float offset;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout is flagged by default to skip its own drawing; the flag is cleared here.
        setWillNotDraw(false);
        // Converts the dp sizes used below to pixels: 16 dp tab padding, and a bar 20 dp wide, 3
        // dp tall and 2 dp above the bottom.
        density = getResources().getDisplayMetrics().density;
        indicator.setColor(Color.rgb(0xFC, 0xA4, 0x60));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    /** Aligns the row of tabs (e.g. Gravity.LEFT); it stays centred vertically. */
    public void setTabContainerGravity(int gravity) {
        // OR-ing in CENTER_VERTICAL keeps the tabs centred vertically whatever horizontal gravity
        // is passed.
        setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void attachToViewPager(ViewPager pager, String[] titles) {
        // Drops tabs from an earlier call, so child indexes match the new titles.
        removeAllViews();
        int pad = (int) (16 * density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            // Effectively final copy of the loop index for the click lambda.
            final int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a swipe, and storing both values before invalidating
                // makes the bar glide. Example: halfway from page 1 to page 2, pos is 1 and
                // positionOffset is 0.5.
                position = pos;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int pos) {
                // Only the text style changes here; the bar itself follows onPageScrolled.
                select(pos);
            }
        });
        // Sets the starting tab before any scroll event arrives; offset keeps its earlier value,
        // which is 0 on the first call.
        position = pager.getCurrentItem();
        select(position);
    }

    private void select(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == selected ? SELECTED : NORMAL);
            tab.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(position);
        // getChildAt returns null for an index with no child, for example when there are no
        // titles, so nothing is drawn.
        if (tab == null) return;
        float centre = (tab.getLeft() + tab.getRight()) / 2f;
        View next = getChildAt(position + 1);
        // Moves the centre toward the next tab by offset. Example: centres at 50 and 150 px with
        // offset 0.25 give 50 + 100 * 0.25 = 75. On the last tab, next is null and the bar stays
        // on that tab's centre.
        if (next != null) centre += ((next.getLeft() + next.getRight()) / 2f - centre) * offset;
        float half = 10 * density, h = 3 * density;
        // A corner radius equal to the 3 dp height rounds both ends of the bar.
        canvas.drawRoundRect(centre - half, getHeight() - h - 2 * density, centre + half, getHeight() - 2 * density, h, h, indicator);
    }
}
