// Stand-in for the FitCloud SDK's dial view: draws a background and a style at its position in the screen shape, ringed when checked.
package com.htsmart.wristband2.dial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DialView extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap background, style;
    private int styleBaseOnWidth;
    private DialDrawer.Position position = DialDrawer.Position.TOP;
    private DialDrawer.Shape shape;
    private boolean checked;

    public DialView(Context context) { this(context, null); }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.rgb(0xFC, 0x83, 0x1A));
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        background = bitmap;
        invalidate();
    }

    public void setStyleBitmap(Bitmap bitmap, int styleBaseOnWidth) {
        style = bitmap;
        this.styleBaseOnWidth = styleBaseOnWidth;
        invalidate();
    }

    public void setStylePosition(DialDrawer.Position position) {
        this.position = position;
        invalidate();
    }

    public void setShape(DialDrawer.Shape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == null || getWidth() == 0) return;
        int w = shape.width(), h = shape.height();
        float k = Math.min((float) getWidth() / w, (float) getHeight() / h);
        canvas.save();
        canvas.translate((getWidth() - w * k) / 2, (getHeight() - h * k) / 2);
        canvas.scale(k, k);
        canvas.save();
        DialDrawer.clip(canvas, shape.isShapeCircle(), w, h);
        if (background != null) DialDrawer.drawCovering(canvas, background, w, h);
        if (style != null && styleBaseOnWidth > 0) DialDrawer.drawStyle(canvas, style, styleBaseOnWidth, position, w, h);
        canvas.restore();
        if (checked) {
            ring.setStrokeWidth(4 / k);
            float s = 2 / k;
            if (shape.isShapeCircle()) canvas.drawOval(s, s, w - s, h - s, ring);
            else canvas.drawRect(s, s, w - s, h - s, ring);
        }
        canvas.restore();
    }
}
