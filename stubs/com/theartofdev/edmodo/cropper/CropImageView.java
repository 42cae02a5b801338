// Stand-in for the cropper library's view (see CropImage): the image fitted in the view with a movable, resizable crop rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    /**
     * The library also has OFF and ON_TOUCH, which this stub lacks.
     */
    public enum Guidelines { ON }

    /**
     * The library also offers NONE, SAMPLING, RESIZE_INSIDE and RESIZE_FIT; this stub has
     * RESIZE_EXACT only, and its builder ignores the option.
     */
    public enum RequestSizeOptions { RESIZE_EXACT }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Crop rectangle in image pixels. */
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1, minW = 1, minH = 1;
    private boolean guidelines;
    private float scale = 1, offX, offY, lastX, lastY;
    private int drag;

    public CropImageView(Context context) { this(context, null); }

    public CropImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = Math.max(1, x);
        aspectY = Math.max(1, y);
        resetCrop();
    }

    public void setMinCropResultSize(int width, int height) {
        minW = Math.max(1, width);
        minH = Math.max(1, height);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines == Guidelines.ON;
        invalidate();
    }

    /** The part of the image inside the crop rectangle. */
    public Bitmap getCroppedImage() {
        int l = Math.round(crop.left), t = Math.round(crop.top);
        int w = Math.min(Math.round(crop.width()), bitmap.getWidth() - l), h = Math.min(Math.round(crop.height()), bitmap.getHeight() - t);
        return Bitmap.createBitmap(bitmap, l, t, Math.max(1, w), Math.max(1, h));
    }

    /** The largest rectangle of the aspect ratio, centred. */
    private void resetCrop() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float cw = Math.min(w, h * aspectX / aspectY), ch = cw * aspectY / aspectX;
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offY = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.save();
        canvas.translate(offX, offY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), crop.top, paint);
        canvas.drawRect(0, crop.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, bitmap.getWidth(), crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 / scale);
        canvas.drawRect(crop, paint);
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3, y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
        canvas.restore();
    }

    /** Drag inside to move; drag the lower-right corner to resize at the aspect ratio, within the image and minimum. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float x = (e.getX() - offX) / scale, y = (e.getY() - offY) / scale;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float corner = 24 * getResources().getDisplayMetrics().density / scale;
            // Only the lower-right corner resizes here; the library lets every corner and edge be
            // dragged.
            drag = Math.abs(x - crop.right) < corner && Math.abs(y - crop.bottom) < corner ? 2 : crop.contains(x, y) ? 1 : 0;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && drag == 1) {
            float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
            float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
            crop.offset(dx, dy);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && drag == 2) {
            float maxW = Math.min(bitmap.getWidth() - crop.left, (bitmap.getHeight() - crop.top) * aspectX / aspectY);
            float minWidth = Math.min(maxW, Math.max(minW, (float) minH * aspectX / aspectY));
            float w = Math.max(minWidth, Math.min(maxW, crop.width() + x - lastX));
            crop.set(crop.left, crop.top, crop.left + w, crop.top + w * aspectY / aspectX);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
