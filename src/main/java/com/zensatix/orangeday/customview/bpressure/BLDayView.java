/*
 * Draws one day of blood pressure readings as a chart that scrolls sideways. Each non-zero
 * ChartInfo becomes a filled circle at its high rate and an outlined circle at its low rate,
 * joined by a line, with its time printed underneath. setBpInfoList triggers a measure pass, where
 * rectInterval (the spacing between readings) is set. onDraw snaps touchX to a reading index and
 * reports that index through onTouchCallBack; it also computes maxScrollerWidth. Drags scroll the
 * view through overScrollBy, and onOverScrolled clamps the scroll to the range that
 * maxScrollerWidth defines. A tap shorter than 120 ms moves touchX to the tapped point and
 * redraws.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

public class BLDayView extends BLBaseView {

    private static final String TAG = "BPDayView";
    /**
     * Receives the selected reading index, or an error call when no usable reading is selected;
     * onDraw calls it without a null check whenever data is present.
     */
    private onTouchCallBack onTouchCallBack;
    private List<ChartInfo> bpInfoList;
    /**
     * True while a drag is in progress; a down event also sets it when the scroller has not
     * finished.
     */
    private boolean mIsDragged;
    /**
     * X of the previous touch event, so each MOVE scrolls only by the distance since the last one.
     */
    private int mLastMotionX;
    private OverScroller mOverScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Divisor for rectInterval when fewer than six readings are held.
     */
    private float node = 1440;
    /**
     * Down and up times in milliseconds, compared on ACTION_UP to detect a tap; both are reset to
     * -1 after a tap.
     */
    private long onDownTime = 0;
    private long onUpTime = 0;

    public BLDayView(Context context) {
        super(context);
    }

    public BLDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOnTouchCallBack(BLDayView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }


    /**
     * When a list is already held, its contents are replaced in place, so the list from the first
     * call is cleared and refilled by later calls and the caller's first list changes with them.
     * requestLayout is needed because rectInterval depends on the list size and is only set in
     * onMeasure.
     */
    public void setBpInfoList(List<ChartInfo> bpInfoList) {
        if (this.bpInfoList != null) {
            this.bpInfoList.clear();
            this.bpInfoList.addAll(bpInfoList);
        } else {
            this.bpInfoList = bpInfoList;
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void init() {
        super.init();
        mOverScroller = new OverScroller(getContext());
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        // Five labels with four gaps, so onMeasure spaces them (stopX - startX) / 4 apart.
        setSleepTime(new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"});
        setBgColor(R.color.white);
        osPaint.setColor(getResources().getColor(R.color.colorOsDot));
        textPaint.setColor(mContext.getResources().getColor(R.color.colorA8B3C1));
        timeWidth = textPaint.measureText("00:00");
        rectWidth = StepUtil.dp2px(getResources(), 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        Log.e(TAG, "onDraw: ");
        if (bpInfoList != null && bpInfoList.size() > 0) {
            // Turns the offset from startX into a reading index, e.g. with rectInterval 60 and
            // touchX = startX + 130 the ratio is about 2.17 before StepUtil.inValue converts it.
            int position = StepUtil.inValue((touchX - startX) / rectInterval);
            // A touch left of startX gives a negative index, and nothing beyond the base drawing
            // is drawn for this frame.
            if (position < 0) {
                return;
            }
            // An index past the end, or a zero-value reading, reports an error and leaves touchX
            // alone; otherwise touchX moves exactly onto that reading's x.
            if (position >= bpInfoList.size() || bpInfoList.get(position).getValue() == 0) {
                onTouchCallBack.mSelectError();
            } else {
                touchX = startX + position * rectInterval;
                onTouchCallBack.mPosition(position);
            }
            for (int i = 0; i < bpInfoList.size(); i++) {
                int color;
                if (position == i) {
                    color = getResources().getColor(R.color.colorOsDot);
                } else {
                    color = getResources().getColor(R.color.color_ffeab2);
                }
                ChartInfo info = bpInfoList.get(i);
                // Zero-value readings get no circles, no line and no time label, but they still
                // take up a slot in the spacing.
                if (info.getValue() == 0) {
                    continue;
                }
                //先画上半圆
                float rate = info.getRate();
                osStartX = (int) (startX + i * rectInterval);
                // Rate 0 maps to line5_Y and rate 1 maps to line1_Y; e.g. line1_Y 100, line5_Y 500
                // and rate 0.25 give 500 - 400 * 0.25 = 400.
                osStartY = (int) (line5_Y - (line5_Y - line1_Y) * rate);
                osPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                osPaint.setColor(color);
                canvas.drawCircle(osStartX, osStartY, 10, osPaint);
                //再画下半圆
                rate = info.getLowRate();
                lowStartY = (int) (line5_Y - (line5_Y - line1_Y) * rate);
                osPaint.setStyle(Paint.Style.STROKE);
                osPaint.setColor(color);
                canvas.drawCircle(osStartX, lowStartY, 10, osPaint);
                // The line stops 10 px above the low circle's centre, at the top edge of its
                // radius-10 outline.
                canvas.drawLine(osStartX, osStartY, osStartX, lowStartY - 10, osPaint);
                // Gives 2 * startX + rectInterval * (size - 1), e.g. startX 40, rectInterval 60
                // and 10 readings give 620; every drawn point recomputes the same value.
                maxScrollerWidth = startX + rectInterval * (bpInfoList.size() - 1);
                maxScrollerWidth = startX + maxScrollerWidth;
                // When the content fits in the view, the width is raised to the view width, and
                // onTouchEvent then skips scrolling.
                if (maxScrollerWidth <= getWidth()) {
                    maxScrollerWidth = getWidth();
                }
                //滑动显示中间时分区域
                String timeStr = FDTimeUtil.getSwitchHoureMin(info.getTimestamp());
                float width = textPaint.measureText(timeStr);
                // Centres the label under its point, two text heights below the bottom line.
                canvas.drawText(timeStr, osStartX - width / 2, line5_Y + rightTextHeight * 2, textPaint);

            }
        } else {
            // With no data, reports an error if a callback is set and draws the five fixed time
            // labels instead of points.
            if (onTouchCallBack != null) {
                onTouchCallBack.mSelectError();
            }
            if (sleepTime != null) {
                for (int i = 0; i < sleepTime.length; i++) {
                    float textX = (int) (startX - timeWidth / 2) + textInterval * i;
                    canvas.drawText(sleepTime[i], textX, textY_Max, textPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        if (bpInfoList != null && bpInfoList.size() > 0) {
            // Spaces readings one and a half label widths apart, so neighbouring "00:00"-wide time
            // labels keep half a label width between them.
            rectInterval = textPaint.measureText("00:00") * 1.5f;
            if (bpInfoList.size() < 6) {
                // With fewer than six readings the spacing becomes tiny, e.g. stopX 1000 / 1440 is
                // about 0.69 px.
                rectInterval = stopX / node;
            }
        }
        // Each measure resets the selection to slot initIndex.
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public void redirectTouchX(String[] rights) {
        float dirTouchX = 0;
        float minTouchSpace = 10000;
        // Checks size + 1 slot positions and keeps the one nearest touchX; on a tie the earlier
        // slot wins. The list must not be null here.
        for (int i = 0; i < bpInfoList.size() + 1; i++) {
            float timeX = startX + i * rectInterval;
            if (minTouchSpace > Math.abs(touchX - timeX)) {
                minTouchSpace = Math.abs(touchX - timeX);
                dirTouchX = timeX;
            }
        }
        touchX = (int) (dirTouchX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data, every event is consumed and ignored, so the view neither scrolls nor
        // selects.
        if (bpInfoList == null || bpInfoList.size() == 0) {
            return true;
        }
        initVelocityTrackerIfNotExists();
        final float mActivePointX = event.getX();
        final float mActivePointY = event.getY();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDownTime = System.currentTimeMillis();
                // Touching down while the scroller is still running counts as a drag and stops the
                // animation.
                mIsDragged = !mOverScroller.isFinished();
                if (mIsDragged && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mOverScroller.isFinished()) {
                    mOverScroller.abortAnimation();
                }
                mLastMotionX = (int) event.getX();
                mDownPosX = mActivePointX;
                mDownPosY = mActivePointY;
                needSwitch = true;
                needRedirect = false;
                hasMove = false;
                isVerticalMove = false;
                isHorizontalMove = false;
                isLeftMove = false;
                isRightMove = false;

                // Both branches test the same range: outRange is true when the down point lies
                // left of startX or right of maxScrollerWidth.
                isBottom = true;
                if (isBottom) {
                    if (mActivePointX < startX || mActivePointX > maxScrollerWidth) {
                        outRange = true;
                    } else {
                        outRange = false;
                    }
                } else {
                    if (mActivePointX < startX || mActivePointX > maxScrollerWidth) {
                        outRange = true;
                    } else {
                        outRange = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                // Positive when the finger moves left, which raises the scroll x and reveals later
                // readings.
                int deltaX = mLastMotionX - moveX;
                if (!mIsDragged) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    mIsDragged = true;
                }
                if (mIsDragged) {
                    mLastMotionX = moveX;
                    // Scrolls only when the content is wider than the view, allowing up to one
                    // view width of overscroll; when the call reports clamping, the collected
                    // velocity samples are discarded.
                    if (maxScrollerWidth > getWidth() && overScrollBy(deltaX, 0, getScrollX(), getScrollY(), StepUtil.inValue(maxScrollerWidth), 0, getWidth(), 0, false)) {
                        mVelocityTracker.clear();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                onUpTime = System.currentTimeMillis();
                // Only a press shorter than 120 ms selects; adding getScrollX turns the screen x
                // into content x, and the redraw then snaps it to a reading.
                if ((onUpTime - onDownTime) < 120) {
                    touchX = mActivePointX + getScrollX();
                    invalidate();
                    onDownTime = -1;
                    onUpTime = -1;
                }
                break;

        }
        return true;
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Animates the scroll position from startX to the end of the chart.
     */
    public void scrollerToPosition() {
        float maxWidth = 0;
        // When the content fits, this end point is zero or negative and the zero duration makes
        // the move immediate.
        maxWidth = maxScrollerWidth - getWidth();
        ValueAnimator va = ValueAnimator.ofFloat(startX, maxWidth);
        if (maxScrollerWidth > getWidth()) {
            va.setDuration(500);
        } else {
            va.setDuration(0);
        }
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(animation -> scrollTo((int) (float) (Float) animation.getAnimatedValue(), 0));
        va.start();
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        Log.e(TAG, "onOverScrolled: " + scrollX + "  clampedX  " + clampedX + " clampedY  " + clampedY);
        // Applies the new x directly and notifies listeners only while the scroller is running and
        // x is positive.
        if (!mOverScroller.isFinished() && scrollX > 0) {
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            setScrollX(scrollX);
            onScrollChanged(scrollX, scrollY, oldX, oldY);
        }
        // E.g. maxScrollerWidth 1620 with a 1080 px view gives a limit of 540, so a scrollX of 600
        // becomes 540 and a scrollX of -20 becomes 0.
        float maxWidth = maxScrollerWidth - getWidth();
        // Scroll is kept between 0 and content width minus view width, so the view cannot scroll
        // past either end; a drag past an end stops at that end.
        if (scrollX > 0 && scrollX <= maxWidth) {
            super.scrollTo(scrollX, scrollY);
        } else {
            super.scrollTo(scrollX > 0 ? (int) maxWidth : 0, scrollY);
        }
    }

    /**
     * mPosition gets the index of the selected non-zero reading; mSelectError is called when the
     * index is out of range, lands on a zero value, or there is no data.
     */
    public interface onTouchCallBack {
        void mPosition(int position);

        void mSelectError();
    }
}
