/*
 * Renders a hold-to-confirm stop button: an idle bitmap, or a second bitmap with an orange
 * clockwise arc while a press is in progress. Holding raises progress by one every 16 ms through a
 * Handler until it reaches 100, and releasing lowers it at the same rate. Every step goes to the
 * ProgressCallback when one is registered. The progress field is the only state, negative for idle
 * and 0 to 100 during a cycle, and touch handling, down, up and the Handler all share it.
 */
package com.zensatix.orangeday.sport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensatix.orangeday.R;

public class CircleStopView extends View {
    private ProgressCallback callback;
    int viewWidth, viewHeight, minLength;
    // Ring color
    private int ringColor = 0xfffb8d0d;
    // Progress value, 0-100
    private int progress = -10;
    /**
     * ringRadius is replaced by half the bitmap width on every draw.
     */
    private int viewCenterX, viewCenterY, ringRadius;
    /**
     * Guards the one-time centre calculation on first draw.
     */
    private boolean isMeasure;
    private RectF rectF = new RectF();
    /**
     * Height used instead of the view height for the centre when non-zero.
     */
    private int bitmapHeight;
    private Context mContext;
    private Bitmap bitmap;

    public CircleStopView(Context context) {
        super(context);
        mContext = context;
    }

    public CircleStopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CircleStopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isMeasure) {
            getWidthAndHeight();
            isMeasure = true;
        }
        drawProgressCircle(canvas);
    }

    private void drawProgressCircle(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        paint.setColor(ringColor);
        if (progress < 0) {
            // The idle state shows one bitmap; any progress of 0 or more swaps in the other bitmap
            // under the arc.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_button_ending);
            ringRadius = bitmap.getWidth() / 2;
            canvas.drawBitmap(bitmap, viewCenterX - ringRadius, viewCenterY - ringRadius, paint);
        } else {

            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sport_button_ending_bar);
            ringRadius = bitmap.getWidth() / 2;
            canvas.drawBitmap(bitmap, viewCenterX - ringRadius, viewCenterY - ringRadius, paint);
            // Sweep is progress × 3.6 degrees from the top, so 50 draws a half ring.
            canvas.drawArc(viewCenterX - ringRadius + 2, viewCenterY - ringRadius + 2, viewCenterX + ringRadius - 2,
                    viewCenterY + ringRadius - 2, -90, (progress / 100f) * 360f, false, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void getWidthAndHeight() {
        if (bitmapHeight != 0) {
            viewHeight = bitmapHeight;
        } else {
            viewHeight = getHeight();
        }
        viewWidth = getWidth();

        viewCenterX = viewWidth / 2;
        viewCenterY = viewHeight / 2;
        if (viewHeight > viewWidth) {
            minLength = viewWidth / 2;
        }else {
            minLength = viewHeight / 2;
        }
        // The smaller half-dimension less a fifteenth; a 200 × 400 view gives 100 and 94.
        ringRadius = minLength - minLength / 15;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting from idle resets the count to 0; a press while the count is falling
                // continues from where it stands.
                if(progress < 0){
                    progress = 0;
                }
                down();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled the same as a release.
            case MotionEvent.ACTION_CANCEL:
                up();
                break;
        }
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    public void setSize(int height) {
        // Negative keeps the idle bitmap during the size-driven redraw.
        progress = -1;
        bitmapHeight = height;
        invalidate();
    }


    private final int down = 10001;
    private final int up = 10002;
    // Progress steps by one every 16 ms while pressed (down) or released (up)
    private void down() {
        progress++;
        invalidate();
        // The climb self-schedules only inside 1 to 99, so it halts on reaching 100 after about
        // 1.6 s.
        if (progress > 0 && progress < 100) {
            handler.removeMessages(up);
            handler.sendEmptyMessageDelayed(down,16);
        }
        if (null != callback) {
            callback.onProgress(progress);
            if (progress == 100) {
                invalidate();
            }
        }
    }
    private void up() {
        // A release at 100 skips the callback and goes directly to idle.
        if (progress == 100 ) {
            progress = -10;
            invalidate();
        }else {
            progress--;
            invalidate();
            // The descent stops rescheduling at 0; with a callback set, it receives 0 and the view
            // goes idle.
            if (progress > 0 && progress < 100) {
                handler.removeMessages(down);
                handler.sendEmptyMessageDelayed(up, 16);
            }
            if (null != callback) {
                callback.onProgress(progress);
                if (progress == 0) {
                    progress = -10;
                    invalidate();
                }
            }
        }
    }
    /**
     * Clearing both message kinds before stepping keeps a single climb or descent chain running.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case down:
                    this.removeMessages(up);
                    this.removeMessages(down);
                    down();
                    break;
                case up:
                    this.removeMessages(up);
                    this.removeMessages(down);
                    up();
                    break;
            }
        }
    };

    /**
     * Replaces any earlier callback; null stops the reports, and a descent that reaches 0 then
     * leaves progress at 0 instead of returning to idle.
     */
    public void setProgressCallback(ProgressCallback callback) {
        this.callback = callback;
    }

}
