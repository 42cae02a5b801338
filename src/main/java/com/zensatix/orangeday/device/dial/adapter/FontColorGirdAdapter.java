/*
 * Feeds a grid of colour swatches, drawing each cell as a round dot on a square view. Colours are
 * turned into plain colour values once, in the constructor: either from resource ids or taken as
 * they are. getView reuses Swatch cells and marks the one at the current selection, and
 * setSeclection changes that index and asks the grid to redraw.
 */
package com.zensatix.orangeday.device.dial.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

/**
 * Grid of round colour swatches; the selected one gets a ring around it.
 */
public class FontColorGirdAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;
    /**
     * -1 means nothing is selected, because no position equals it.
     */
    private int selection = -1;

    /** colorResIds are colour resources (R.color.*). */
    public FontColorGirdAdapter(Context context, int[] colorResIds) {
        this(context, colorResIds, true);
    }

    /** With resources false, colors holds the colour values themselves. */
    public FontColorGirdAdapter(Context context, int[] colors, boolean resources) {
        this.context = context;
        // A fresh array is filled, so later changes to the caller's array don't reach the grid,
        // and resource ids are resolved only once.
        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = resources ? ContextCompat.getColor(context, colors[i]) : colors[i];
        }
    }

    /**
     * Any value is accepted. A position outside 0..getCount()-1 just leaves every swatch unmarked.
     */
    public void setSeclection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled Swatch is reused. Any other kind of view is replaced, because its fields
        // are set directly.
        Swatch swatch = convertView instanceof Swatch ? (Swatch) convertView : new Swatch(context);
        swatch.color = colors[position];
        swatch.selected = position == selection;
        swatch.invalidate();
        return swatch;
    }

    /** Square cell drawing one colour dot. */
    private static class Swatch extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color;
        boolean selected;

        Swatch(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Height is forced equal to width so each cell is square, with the column width
            // deciding the size.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 0 (an unspecified spec) falls back to 48 dp so the cell never collapses.
            if (w == 0) w = (int) (48 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(w, w);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The dot's radius is 0.3 of the width. For a 100 px cell, the dot has radius 30, the
            // selected ring has radius 39 and the stroke is 3 px, so the ring stays inside the 50
            // px half-width.
            float c = getWidth() / 2f, r = getWidth() * 0.3f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(c, c, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getWidth() * 0.03f);
            // An unselected swatch gets a thin grey outline at the dot's own edge. A selected one
            // gets the orange ring drawn wider than the dot.
            paint.setColor(selected ? Color.rgb(0xFC, 0xA4, 0x60) : Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawCircle(c, c, selected ? r * 1.3f : r, paint);
        }
    }
}
