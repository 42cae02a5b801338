/*
 * Keeps the pointer position as a fractional tick count and draws only the ticks that fit on
 * screen around it, gap pixels apart. A drag moves tick directly. On release, an OverScroller
 * flings in pixel space (tick x gap), and computeScroll maps its position back to ticks. Once the
 * fling ends, it runs a short scroll onto the nearest whole tick. report() rounds tick and calls
 * back only when that whole tick changes.
 */
package com.zensatix.orangeday.customview.rule;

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
 * Horizontal scale ruler from 0 to 250 in steps of 0.1, a long tick with its number at every whole
 * unit. The value under the centre pointer follows drags and flings, settles on a whole tick and
 * goes to the RulerCallback whenever it changes.
 */
public class BooheeRuler extends View {
    /**
     * 250 units x 10 ticks per unit.
     */
    private static final int MAX_TICK = 2500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Pixels between neighbouring ticks, 8 dp.
     */
    private final float gap;
    private VelocityTracker velocityTracker;
    private RulerCallback callback;
    /** Pointer position in ticks of 0.1. */
    private float tick;
    /**
     * Last whole tick sent to the callback; it starts at -1 so the first report always fires.
     */
    private int reported = -1;
    private float lastX;
    /**
     * Set while a fling from a finger release runs, so computeScroll knows to snap when it ends;
     * the snap itself runs with the flag cleared.
     */
    private boolean flinging;

    public BooheeRuler(Context context) {
        this(context, null);
    }

    public BooheeRuler(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        float density = getResources().getDisplayMetrics().density;
        gap = 8 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(density);
    }

    public void setCallback(RulerCallback callback) {
        this.callback = callback;
    }

    public void setCurrentScale(float scale) {
        // Takes units, so 65.3 becomes tick 653, clamped to 0..2500; it neither redraws nor
        // reports, which refreshRuler does.
        tick = Math.max(0, Math.min(MAX_TICK, scale * 10));
    }

    /** Stops any scrolling and redraws the ruler at the current scale. */
    public void refreshRuler() {
        scroller.forceFinished(true);
        flinging = false;
        tick = Math.round(tick);
        report();
        invalidate();
    }

    private void report() {
        int now = Math.round(tick);
        if (now != reported) {
            reported = now;
            // Ticks go out as units, for example tick 653 as 65.3.
            if (callback != null) callback.onScaleChanging(now / 10f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float h = getHeight();
        // Only ticks within half the width of the centre are drawn, plus one extra on each side:
        // with cx = 180 px, gap = 8 px and tick 650, that is ticks 626 to 673.
        int first = Math.max(0, (int) (tick - cx / gap) - 1);
        int last = Math.min(MAX_TICK, (int) (tick + cx / gap) + 1);
        paint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        for (int i = first; i <= last; i++) {
            float x = cx + (i - tick) * gap;
            // Whole units get the longest line, half units a middle one, and the rest a short one.
            float len = i % 10 == 0 ? h * 0.4f : i % 5 == 0 ? h * 0.28f : h * 0.18f;
            paint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
            canvas.drawLine(x, 0, x, len, paint);
            if (i % 10 == 0) {
                paint.setColor(Color.rgb(0x66, 0x66, 0x66));
                canvas.drawText(String.valueOf(i / 10), x, h * 0.4f + paint.getTextSize() * 1.2f, paint);
            }
        }
        paint.setColor(Color.rgb(0xFC, 0xA4, 0x60));
        // The pointer is drawn at triple width, and the width is divided back afterwards so the
        // next frame's ticks keep the normal width.
        paint.setStrokeWidth(paint.getStrokeWidth() * 3);
        canvas.drawLine(cx, 0, cx, h * 0.5f, paint);
        paint.setStrokeWidth(paint.getStrokeWidth() / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                flinging = false;
                lastX = event.getX();
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right lowers the value, so the scale moves with the finger.
                tick = Math.max(0, Math.min(MAX_TICK, tick - (event.getX() - lastX) / gap));
                lastX = event.getX();
                report();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int vx = (int) velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                flinging = true;
                // The velocity is negated for the same reason as in dragging, and the fling is
                // bounded to the pixel range 0..MAX_TICK x gap.
                scroller.fling(Math.round(tick * gap), 0, -vx, 0, 0, Math.round(MAX_TICK * gap), 0, 0);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // tick stays fractional during the fling, so the drawing moves smoothly.
            tick = scroller.getCurrX() / gap;
            report();
            invalidate();
        } else if (flinging) {
            // Fling over: glide onto the nearest tick.
            flinging = false;
            int from = Math.round(tick * gap);
            // Pixel position of the nearest whole tick, reached in a 200 ms glide.
            int to = Math.round(Math.round(tick) * gap);
            scroller.startScroll(from, 0, to - from, 0, 200);
            invalidate();
        }
    }
}
