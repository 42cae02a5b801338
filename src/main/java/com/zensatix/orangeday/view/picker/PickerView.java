/*
 * Keeps the wheel position in pos as a fractional row index. A drag changes it by pixel delta over
 * row height, while a fling runs the OverScroller in pixels (pos times row height) and
 * computeScroll converts back to rows. updateSelection clamps pos for non-cyclic wheels and maps
 * its rounded value to the selected index, wrapped for cyclic ones. When a fling ends,
 * computeScroll starts a short scroll to the nearest whole row. onDraw places rows relative to
 * pos, shrinking and fading them with distance from the centre.
 */
package com.zensatix.orangeday.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

/**
 * Vertical wheel picker: the adapter gives the rows, the row under the centre line is the selected
 * one. Dragging or flinging scrolls the rows; the wheel settles on a whole row and reports every
 * change of the centred row to the listener.
 */
public class PickerView extends View {

    public interface PickerItem {
        String getText();
    }

    public abstract static class Adapter {
        public abstract int getItemCount();

        public abstract PickerItem getItem(int index);

        /**
         * A null item is shown as empty text.
         */
        public String getText(int index) {
            PickerItem item = getItem(index);
            return item == null ? "" : item.getText();
        }
    }

    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Obtained on the first touch event and recycled when the finger lifts.
     */
    private VelocityTracker velocityTracker;
    private Adapter adapter;
    private OnSelectedItemChangedListener listener;
    private DialogCallBack dialogCallBack;
    private DialogTouchCallBack dialogTouchCallBack;
    private boolean cyclic;
    private int itemHeight;
    /**
     * Index last reported as centred; updateSelection wraps it into 0..count-1.
     */
    private int selected;
    /** Scroll position in rows; the row at round(pos) is centred. */
    private float pos;
    private float lastY;
    /**
     * Set while a fling runs so computeScroll knows to settle on a whole row once the scroller
     * stops.
     */
    private boolean flinging;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Keeps the selected position, cut to the new item count. */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        flinging = false;
        // With an empty adapter this becomes 0; no listener call is made here.
        selected = Math.max(0, Math.min(selected, count() - 1));
        pos = selected;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        flinging = false;
        // updateSelection clamps an out-of-range position, or wraps it for a cyclic wheel, and
        // notifies the listener if the centred row changes.
        pos = position;
        updateSelection();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        this.listener = listener;
    }

    /** Told the view height once it is known, so the caller can size the rows. */
    public void setDialogCallBack(DialogCallBack callBack) {
        dialogCallBack = callBack;
        // If layout has already happened the height is passed at once; otherwise onSizeChanged
        // passes it later.
        if (callBack != null && getHeight() > 0) callBack.itemHeight(getHeight());
    }

    /** Told true when a finger goes down on the wheel and false when it leaves. */
    public void setDialogTouchCallBack(DialogTouchCallBack callBack) {
        dialogTouchCallBack = callBack;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private int rowHeight() {
        // Without an explicit height a row is a third of the view, so three rows show; at least 1
        // because positions are divided by it.
        return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / 3);
    }

    private int wrap(int index) {
        int n = count();
        // Wraps negatives as well: with 5 items, -1 gives 4 and 7 gives 2.
        return n == 0 ? 0 : ((index % n) + n) % n;
    }

    /** Clamps pos when not cyclic and tells the listener when another row reaches the centre. */
    private void updateSelection() {
        int n = count();
        if (n == 0) return;
        // A cyclic wheel leaves pos unbounded and relies on wrap.
        if (!cyclic) pos = Math.max(0, Math.min(n - 1, pos));
        // Rounding switches the selection at the halfway point between rows: 2.49 selects 2 and
        // 2.5 selects 3.
        int now = wrap(Math.round(pos));
        if (now != selected) {
            int old = selected;
            selected = now;
            if (listener != null) listener.onSelectedItemChanged(this, old, now);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (dialogCallBack != null && h > 0) dialogCallBack.itemHeight(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        int ih = rowHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from the vertical centre of the text to its baseline, so each row's text is
        // centred on y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // Rows needed on each side to cover half the height, plus one for a partly visible row:
        // height 300 with row 100 gives 2.
        int half = getHeight() / (2 * ih) + 1;
        int centre = Math.round(pos);
        for (int i = centre - half; i <= centre + half; i++) {
            if (!cyclic && (i < 0 || i >= n)) continue;
            float dist = Math.abs(i - pos);
            // A row's centre sits (i - pos) row heights from the view centre, so at pos 2.3 row 2
            // sits 30 % of a row above centre.
            float y = cy + (i - pos) * ih;
            paint.setColor(dist < 0.5f ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Alpha falls by 40 % per row of distance down to 20 %, and the scale below falls by
            // 20 % per row down to 60 %; the row within half a row of centre gets the dark colour.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - dist * 0.4f)));
            canvas.save();
            float scale = Math.max(0.6f, 1f - dist * 0.2f);
            canvas.scale(scale, scale, cx, y);
            canvas.drawText(adapter.getText(wrap(i)), cx, y + baseline, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                if (dialogTouchCallBack != null) dialogTouchCallBack.isTouch(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down (positive delta) moves pos back toward earlier rows.
                pos -= (event.getY() - lastY) / rowHeight();
                lastY = event.getY();
                updateSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Pixels per second, because of the 1000 passed above.
                int vy = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int ih = rowHeight();
                // The fling works in pixels, starting at pos times row height.
                int start = Math.round(pos * ih);
                // Cyclic limits are halved to leave room for arithmetic inside the scroller;
                // non-cyclic limits are the first and last rows.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (count() - 1) * ih;
                flinging = true;
                // The velocity is negated because a downward fling should lower pos.
                scroller.fling(0, start, 0, -vy, 0, 0, min, max);
                if (dialogTouchCallBack != null) dialogTouchCallBack.isTouch(false);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        int ih = rowHeight();
        if (scroller.computeScrollOffset()) {
            // Converts the scroller's pixel position back into rows.
            pos = scroller.getCurrY() / (float) ih;
            updateSelection();
            invalidate();
        } else if (flinging) {
            // Fling over: glide to the nearest whole row.
            flinging = false;
            int from = Math.round(pos * ih);
            // Nearest whole row in pixels: with row height 100 and pos 2.6, from is 260 and to is
            // 300.
            int to = Math.round(pos) * ih;
            if (from != to) {
                scroller.startScroll(0, from, 0, to - from, 200);
                invalidate();
            } else {
                // Already within a pixel of a row, so the remaining fraction is dropped.
                pos = Math.round(pos);
            }
        }
    }
}
