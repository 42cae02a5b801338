// Stand-in for the FitCloud SDK's dial drawing helpers: screen shapes by LCD code, dial backgrounds and previews with a style overlay.
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class DialDrawer {
    /** Where the style (clock digits) sits on the dial. */
    public enum Position { TOP, BOTTOM, LEFT, RIGHT }

    public enum ScaleType { CENTER_CROP }

    /** A watch screen: size in pixels and whether it is round. */
    public static class Shape {
        /** LCD code to {width, height, round}. */
        private static final int[][] LCD = {{240, 240, 0}, {240, 240, 1}, {240, 280, 0}, {320, 320, 0}, {360, 360, 1}, {454, 454, 1}};
        private final int width, height;
        private final boolean circle;

        private Shape(int[] s) {
            width = s[0];
            height = s[1];
            circle = s[2] == 1;
        }

        /** Unknown codes give the first shape. */
        public static Shape createFromLcd(int lcd) { return new Shape(LCD[lcd >= 0 && lcd < LCD.length ? lcd : 0]); }

        public boolean isShapeCircle() { return circle; }

        public int width() { return width; }

        public int height() { return height; }
    }

    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /** The source scaled to cover the screen, cut to its shape. */
    public static Bitmap createDialBackground(Bitmap source, Shape shape, ScaleType scaleType) {
        Bitmap out = Bitmap.createBitmap(shape.width(), shape.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        clip(c, shape.isShapeCircle(), shape.width(), shape.height());
        drawCovering(c, source, shape.width(), shape.height());
        return out;
    }

    /** Background plus the style, scaled by width / styleBaseOnWidth, at the position; width x height pixels. */
    public static Bitmap createDialPreview(Bitmap background, Bitmap style, Shape shape, ScaleType scaleType, Position position,
                                           int styleBaseOnWidth, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        clip(c, shape.isShapeCircle(), width, height);
        drawCovering(c, background, width, height);
        drawStyle(c, style, styleBaseOnWidth, position, width, height);
        return out;
    }

    /** Centre-crop: scaled to cover w x h, centred. */
    static void drawCovering(Canvas c, Bitmap src, int w, int h) {
        float k = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        float sw = src.getWidth() * k, sh = src.getHeight() * k;
        c.drawBitmap(src, null, new RectF((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), PAINT);
    }

    /** The style centred on one edge, a tenth of the screen in from it. */
    static void drawStyle(Canvas c, Bitmap style, int styleBaseOnWidth, Position position, int w, int h) {
        float k = (float) w / styleBaseOnWidth;
        float sw = style.getWidth() * k, sh = style.getHeight() * k;
        float x = (w - sw) / 2, y = (h - sh) / 2;
        if (position == Position.TOP) y = h * 0.1f;
        else if (position == Position.BOTTOM) y = h * 0.9f - sh;
        else if (position == Position.LEFT) x = w * 0.1f;
        else x = w * 0.9f - sw;
        c.drawBitmap(style, null, new RectF(x, y, x + sw, y + sh), PAINT);
    }

    static void clip(Canvas c, boolean circle, int w, int h) {
        if (!circle) return;
        Path p = new Path();
        p.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
        c.clipPath(p);
    }
}
