/*
 * Draws a grey 270-degree track, an orange arc over it whose sweep follows progress, and the
 * rounded percentage as text. setProgress stores the value, either at once or through a 300 ms
 * animation, and each change invalidates the view so onDraw repaints from the current field.
 */
package com.zensatix.orangeday.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open ring (270 degrees, gap at the bottom) filled in proportion to a 0..100 progress, with the
 * percentage in its centre; used over a watch face preview while it is sent.
 */
public class ArcProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private ValueAnimator animator;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the progress in percent; animate slides the arc from its current value. */
    public void setProgress(int percent, boolean animate) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0 and the sweep never runs past the
        // track.
        float target = Math.max(0, Math.min(100, percent));
        // A running animation is cancelled first so that its later frames cannot overwrite the new
        // value.
        if (animator != null) animator.cancel();
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        // Starts from the current progress, which may be partway through an earlier animation, so
        // a new target continues from where the arc is.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 6 % of the shorter side and the radius is reduced by it to keep the arc
        // inside the view: on 200x200 the stroke is 12 and r is 88.
        float stroke = Math.min(getWidth(), getHeight()) * 0.06f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(0x55, 0xCC, 0xCC, 0xCC));
        // Angles run clockwise from 3 o'clock, so starting at 135 (lower left) and sweeping 270
        // leaves a 90-degree gap centred at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.rgb(0xFC, 0xA4, 0x60));
        // At 50 % the sweep is 135 degrees.
        canvas.drawArc(oval, 135, 270 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r * 0.35f);
        // The baseline sits 0.8 r below the centre, in the gap at the bottom of the ring.
        canvas.drawText(Math.round(progress) + "%", cx, cy + r * 0.8f, paint);
    }
}
