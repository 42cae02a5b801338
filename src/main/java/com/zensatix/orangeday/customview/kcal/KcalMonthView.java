/*
 * Draws a monthly bar chart of ChartInfo rates over six evenly spaced slots, on top of the grid
 * and labels inherited from KcalBaseView. setStepDayInfoList supplies the bars and triggers a
 * redraw. setGoalLine stores a goal rate and value for the next draw. onMeasure derives label and
 * slot spacing from the inherited startX and stopX. Each onDraw places one rounded bar per entry,
 * reports through onTouchCallBack which slot holds the inherited touchX, then draws the baseline
 * and a vertical guide line at touchX; redirectTouchX snaps touchX to the nearest slot.
 */
package com.zensatix.orangeday.customview.kcal;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 本月柱状统计图
 */

public class KcalMonthView extends KcalBaseView {
    private static final String TAG = "StepWeekView";
    private onTouchCallBack onTouchCallBack;
    private List<ChartInfo> stepDayInfoList;
    /**
     * Rate of the bar currently being drawn: 0 skips the bar, and 1 brings its tip to line1_Y.
     */
    private float drawStepRate;
    int goalStep = 0;

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    /**
     * Goal rate on the same scale as the bar rates; the default 1.0 puts the goal at line1_Y.
     */
    float mStandardRate = 1.0f;


    public KcalMonthView(Context context) {
        super(context);
    }

    public KcalMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KcalMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null list becomes an empty one, so onDraw still runs its loop, which then only hit-tests
     * slot 0.
     */
    public void setStepDayInfoList(List<ChartInfo> stepDayInfoList) {
        if (stepDayInfoList != null) {
            this.stepDayInfoList = stepDayInfoList;
        } else {
            this.stepDayInfoList = new ArrayList<>();
        }
        invalidate();
    }

    /**
     * Nothing is invalidated here, so the new goal shows only on the next redraw.
     */
    public void setGoalLine(float standardRate, int goalStep) {
        mStandardRate = standardRate;
        this.goalStep = goalStep;
    }

    @Override
    public void init() {
        super.init();
        // 默认的文字
        String[] defaultSleepString = {"1", "2", "3", "4", "5", "6"};
        setSleepTime(defaultSleepString);
        // 背景颜色
        setBgColor(R.color.white);
        // 时间占的宽度
        timeWidth = textPaint.measureText("00");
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
                // Each label starts half a label width left of its slot, so a label as wide as
                // "00" is centred on the slot.
                float x = (int) (startX - timeWidth / 2) + i * textInterval;
                canvas.drawText(sleepTime[i], x, textY_Max, textPaint);
            }
        }
        // 画图
        if (stepDayInfoList != null) {
            // The loop runs one step past the last entry; that extra step only hit-tests the
            // following slot and draws nothing, so mPosition can receive an index equal to the
            // list size.
            for (int z = 0; z < stepDayInfoList.size() + 1; z++) {
                // The bar spans 4 × rectWidth, centred on slot x = startX + z · rectInterval.
                stepStartX = (int) (startX - rectWidth * 2 + z * rectInterval);
                stepStopX = (int) (startX + rectWidth * 2 + z * rectInterval);
                // The hit test runs on every draw, so the callback fires again on each redraw
                // while touchX lies inside a bar's span.
                if (stepStartX <= touchX && stepStopX >= touchX ) {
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
                    Log.e(TAG, "onDraw: " + stepDayInfoList.get(z).getRate());
                    // The top is lowered by 2 × rectWidth, the radius of the semicircle cap drawn
                    // next, so the cap tip lands at the rate's height; e.g. line5_Y 400, line1_Y
                    // 100, rate 0.5 and rectWidth 6 give a body top of 262 and a cap tip at 250.
                    stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate + rectWidth * 2);
                    // For small rates the offset pushes the top below the baseline (rate 0.01 in
                    // that example gives 409 > 400), so the body falls back to the unshifted top,
                    // 397.
                    if (stepStartY > stepStopY) {
                        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate);
                    }
                    if (drawStepRate != 0) {
                        canvas.drawRect(stepStartX, stepStartY, stepStopX, stepStopY, stepPaint);
                        // The oval spans stepStartY ± 2 × rectWidth; sweeping 180° from -180 draws
                        // its upper half, which forms the cap.
                        canvas.drawArc(stepStartX, stepStartY - rectWidth * 2, stepStopX, stepStartY + rectWidth * 2, -180, 180, false, stepPaint);
                    }

                }

            }
        }
        goalStepWidth = textPaint.measureText(goalStep + "");
        // Goal height from mStandardRate, using the stepStopY left by the bar loop; a rate of 1.0
        // yields line1_Y.
        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * mStandardRate);

        linePaint.setPathEffect(null);
        // 画底线及触摸引导线
        canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, linePaint);
        // The guide line overshoots the top and bottom lines by 0.2 × line_Y on each end.
        canvas.drawLine(touchX, (float) (line1_Y - (line_Y * 0.2)), touchX, (float) (line5_Y + (line_Y * 0.2)), guideLinePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With the six default labels, textInterval equals rectInterval, so each label sits under
        // a slot.
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // Five gaps give six slots, indexes 0 to 5; e.g. a 500 px span gives 100 px per slot.
        rectInterval = (stopX - startX) / 5;
        // The guide line starts on slot initIndex.
        touchX = startX + rectInterval * initIndex;
    }


    @Override
    public void redirectTouchX(String[] mTimes) {
        // The large start value lets the first slot always win; after the loop, x is the slot
        // nearest touchX, and ties keep the lower index. E.g. startX 50, interval 100 and touchX
        // 190 snap to 150.
        float u = 10000f;
        float x = 0;
        for (int i = 0; i < 6; i++) {
            float junX = startX + rectInterval * i;
            if (u > Math.abs(touchX - junX)) {
                u = Math.abs(touchX - junX);
                x = junX;
            }
        }
        touchX = (int) x;
    }

    /**
     * Receives from onDraw the index of the slot under touchX.
     */
    public interface onTouchCallBack {
        void mPosition(int position);
    }

}
