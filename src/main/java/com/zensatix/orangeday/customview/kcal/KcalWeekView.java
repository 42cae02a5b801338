/*
 * Draws a seven-day bar chart of ChartInfo rates, one rounded bar per slot, over the grid and
 * labels inherited from KcalBaseView. setStepDayInfoList replaces the data and invalidates.
 * setGoalLine only records the goal rate and value. onMeasure spaces labels and slots across the
 * inherited startX to stopX range and places touchX on slot initIndex. Every onDraw reports the
 * slot under touchX through onTouchCallBack, then draws the baseline and the touch guide;
 * redirectTouchX moves touchX onto the closest of the seven slots.
 */
package com.zensatix.orangeday.customview.kcal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 一周柱状统计图
 */

public class KcalWeekView extends KcalBaseView {
    private static final String TAG = "StepWeekView";
    private onTouchCallBack onTouchCallBack;
    private List<ChartInfo> stepDayInfoList;
    /**
     * Rate of the bar being drawn; 0 draws nothing, and 1 reaches line1_Y.
     */
    private float drawStepRate;

    /**
     * Goal rate on the bar scale; 1.0 corresponds to line1_Y.
     */
    float mStandardRate = 1.0f;

    int goalStep = 0;

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    public KcalWeekView(Context context) {
        super(context);
    }

    public KcalWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KcalWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No invalidate, so the goal is picked up by the next draw.
     */
    public void setGoalLine(float standardRate, int goalStep) {
        mStandardRate = standardRate;
        this.goalStep = goalStep;
    }

    /**
     * Null is replaced by an empty list, so the bar loop then only hit-tests the first slot.
     */
    public void setStepDayInfoList(List<ChartInfo> stepDayInfoList) {
        if (stepDayInfoList != null) {
            this.stepDayInfoList = stepDayInfoList;
        } else {
            this.stepDayInfoList = new ArrayList<>();
        }
        invalidate();
    }

    @Override
    public void init() {
        super.init();
        // 默认的文字
        String[] defaultSleepString = {"4/26", "4/27", "4/28", "4/29", "4/30", "5/01", "5/02"};
        setSleepTime(defaultSleepString);
        // 背景颜色
        setBgColor(R.color.white);
        // 时间占的宽度
        timeWidth = textPaint.measureText("0/00");
        // 柱宽
        rectWidth = StepUtil.dp2px(getResources(), 2);
        textPaint.setColor(getResources().getColor(R.color.text_color_dark));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画文字
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                // Offsetting by half of timeWidth, measured on "0/00", centres date labels of that
                // width on their slots.
                float x = (int) (startX - timeWidth / 2) + i * textInterval;
                canvas.drawText(sleepTime[i], x, textY_Max, textPaint);
            }
        }
        // 画图
        if (stepDayInfoList != null) {
            // One iteration beyond the data only hit-tests the next slot, so mPosition may get an
            // index equal to the list size.
            for (int z = 0; z < stepDayInfoList.size() + 1; z++) {
                // Bar width is 4 × rectWidth, centred on startX + z · rectInterval.
                stepStartX = (int) (startX - rectWidth * 2 + z * rectInterval);
                stepStopX = (int) (startX + rectWidth * 2 + z * rectInterval);
                // Evaluated on every draw, so the callback repeats on each redraw while touchX
                // stays inside a bar.
                if (stepStartX <= touchX && stepStopX >= touchX) {
                    if (onTouchCallBack != null) {
                        onTouchCallBack.mPosition(z);
                    }
                    stepPaint.setColor(getResources().getColor(R.color.color_ffdf22));
                } else {
                    stepPaint.setColor(getResources().getColor(R.color.color_ffdf22));
                }
                if (z != stepDayInfoList.size()) {
                    stepStopY = line5_Y;
                    drawStepRate = stepDayInfoList.get(z).getRate();
                    stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate + rectWidth * 2);
                    // A small rate can push the shifted top past the baseline (rate 0.01 above
                    // gives 407), so the unshifted 397 is used instead.
                    if (stepStartY > stepStopY) {
                        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate);
                    }
                    if (drawStepRate != 0) {
                        canvas.drawRect(stepStartX, stepStartY, stepStopX, stepStopY, stepPaint);
                        // The upper half of an oval of radius 2 × rectWidth, centred on the bar
                        // top, rounds the bar.
                        canvas.drawArc(stepStartX, stepStartY - rectWidth * 2, stepStopX, stepStartY + rectWidth * 2, -180, 180, false, stepPaint);
                    }

                }

            }
        }
        goalStepWidth = textPaint.measureText(goalStep + "");
        // Goal y for mStandardRate, computed from the stepStopY left by the loop.
        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * mStandardRate);

        linePaint.setPathEffect(null);
        // 画底线及触摸引导线
        canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, linePaint);
        // The guide extends 0.2 × line_Y past both chart lines.
        canvas.drawLine(touchX, (float) (line1_Y - (line_Y * 0.2)), touchX, (float) (line5_Y + (line_Y * 0.2)), guideLinePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // Six gaps give seven slots, indexes 0 to 6; e.g. a 600 px span gives 100 px each,
        // matching textInterval for the seven default labels.
        rectInterval = (stopX - startX) / 6;
        touchX = startX + rectInterval * initIndex;
    }


    @Override
    public void redirectTouchX(String[] mTimes) {
        // Keeps the slot with the smallest distance to touchX, earlier slots winning ties; e.g.
        // startX 40, interval 100 and touchX 200 give 240.
        float u = 10000f;
        float x = 0;
        for (int i = 0; i < 7; i++) {
            float junX = startX + rectInterval * i;
            if (u > Math.abs(touchX - junX)) {
                u = Math.abs(touchX - junX);
                x = junX;
            }
        }
        touchX = (int) x;
    }

    /**
     * Called from onDraw with the index of the slot under touchX.
     */
    public interface onTouchCallBack {
        void mPosition(int position);
    }

}
