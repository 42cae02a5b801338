/*
 * Draws a day of calories as rounded vertical bars, one per list entry at evenly spaced positions,
 * with time labels, a goal line and a vertical guide line at touchX. onMeasure spaces 24 bar
 * positions from startX to stopX and places touchX. onDraw reports the bar under touchX through
 * the callback, and redirectTouchX snaps touchX to the nearest bar position.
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

public class KcalDayView extends KcalBaseView {
    private static final String TAG = "StepDayView";
    private List<ChartInfo> stepDayInfoList;
    private float drawStepRate;//计算动画过程出的比率
    private onTouchCallBack onTouchCallBack;
    /**
     * Goal height as a fraction of the chart height; 1 places the goal line on line1_Y.
     */
    private float mStandardRate = 1f;//目标

    /**
     * init is not called here, because the KcalBaseView constructor already dispatches to this
     * class's init.
     */
    public KcalDayView(Context context) {
        super(context);
    }

    public KcalDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KcalDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    public void setStepDayInfoList(List<ChartInfo> infoList) {
        if (infoList != null) {
            stepDayInfoList = infoList;
        } else {
            stepDayInfoList = new ArrayList<>();
        }
        invalidate();
    }


    public void setStandardRate(float rate) {
        mStandardRate = rate;
        invalidate();
    }

    @Override
    public void init() {
        super.init();
        setSleepTime(new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"});
        setBgColor(R.color.white);
        timeWidth = textPaint.measureText("00:00");//测量底部文字宽度
        // 2 dp gives bars 4·rectWidth = 8 dp wide, with a cap radius of 2·rectWidth.
        rectWidth = StepUtil.dp2px(getResources(), 2f);
        textPaint.setColor(getResources().getColor(R.color.text_color_dark));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);        //从基类继承后，基类中的方法仍然调用了，子类可以在此基础上添加自己的个性化方法。
        int timeIndex = 0;
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                //底部时间
                float textX = (int) (startX - timeWidth / 2.0F) + textInterval * i;
                canvas.drawText(sleepTime[i], textX, textY_Max, textPaint);

            }

        }
        if (stepDayInfoList != null) {
            // Loops one past the last entry, so the hit test also covers position size, which gets
            // no bar.
            for (int i = 0; i < stepDayInfoList.size() + 1; i++) {//画每个竖的点
                // Bar edges are truncated to whole pixels.
                stepStartX = (int) (startX - rectWidth * 2 + rectInterval * i);
                stepStopX = (int) (startX + rectWidth * 2 + rectInterval * i);
                // A bar is hit when touchX falls within ±2·rectWidth of its center.
                if (stepStartX <= touchX && stepStopX >= touchX) {
                    timeIndex = i;
                    if (onTouchCallBack != null) {
                        // Every bar under touchX is reported, and timeIndex keeps the last one.
                        onTouchCallBack.mPosition(timeIndex);
                    }
                    stepPaint.setColor(getResources().getColor(R.color.color_ffdf22));
                } else {
                    stepPaint.setColor(getResources().getColor(R.color.color_ffdf22));
                }
                if (i != stepDayInfoList.size()) {
                    stepStopY = line5_Y;
                    drawStepRate = stepDayInfoList.get(i).getRate();
                    // The top is lowered by the cap radius 2·rectWidth, so the semicircle drawn
                    // above it peaks at the value height. With rectWidth 6 px, line1_Y 100,
                    // line5_Y 400 and rate 0.5: 400 − 150 + 12 = 262, and the cap reaches 250.
                    stepStartY = stepStopY - (stepStopY - (line1_Y )) * drawStepRate + rectWidth * 2;
                    // For small rates the offset would push the top below the baseline (rate 0.02
                    // gives 406), so the bar falls back to the plain value height, 394.
                    if (stepStartY > stepStopY) {
                        stepStartY = stepStopY - (stepStopY - (line1_Y)) * drawStepRate;
                    }
                    // Zero entries draw nothing but still take part in the hit test.
                    if (drawStepRate != 0) {
                        canvas.drawRect(stepStartX, stepStartY, stepStopX, stepStopY, stepPaint);//画矩形
                        //画半圆
                        canvas.drawArc(stepStartX, stepStartY - rectWidth * 2, stepStopX, stepStartY + rectWidth * 2, -180, 180, false, stepPaint);
                    }
                }
            }
        }


        //活动目标
        stepStartY = (int) (stepStopY - (stepStopY - (line1_Y)) * mStandardRate);
        canvas.drawLine(line_startX, stepStartY, line_stopX, stepStartY, linePaint);
        //画竖线
        canvas.drawLine(touchX, (float) (line1_Y - line_Y * 0.2), touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);//横向分成四份
        // Dividing by 23 places positions 0..23 exactly from startX to stopX.
        rectInterval = (stopX - startX) / 23;//横向分成24份
        touchX = startX + rectInterval * initIndex;
    }


    @Override
    public void redirectTouchX(String[] times) {
        Log.e(TAG, "== redirectTouchX ==");
        float num = 0;
        float min_t = 10000;
        // Snaps touchX to the nearest of the 24 bar positions, truncated to an int; if no position
        // is within 10000 px, num stays 0 and touchX becomes 0.
        for (int i = 0; i < 24; i++) {
            float time = startX + rectInterval * i;
            if (min_t > Math.abs(touchX - time)) {
                min_t = Math.abs(touchX - time);
                num = time;
            }
        }

        touchX = (int) num;
    }

    public interface onTouchCallBack {
        void mPosition(int index);
    }
}
