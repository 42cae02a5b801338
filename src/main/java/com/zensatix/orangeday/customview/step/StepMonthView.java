/*
 * Draws a step chart with one rounded-top bar per data item, spaced a fifth of the span apart.
 * onMeasure gives labels and bars that same spacing and puts touchX on column initIndex. onDraw
 * draws the six labels and the bars, each scaled by its item's rate between line5_Y and line1_Y,
 * reporting the touched column as it goes. It then adds a dashed goal line at mStandardRate of
 * that span, labelled with goalStep, plus the solid baseline and the guide line. redirectTouchX
 * snaps touchX to the nearest of six columns.
 */
package com.zensatix.orangeday.customview.step;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

    public class StepMonthView extends StepBaseView {

    private final static String TAG = "StepWeekView";

    private List<ChartInfo> stepDayInfoList;
    private StepMonthView.onTouchCallBack onTouchCallBack;
    private float drawStepRate;
    /**
     * Both values are set through setGoalLine. mStandardRate places the dashed goal line as a
     * fraction of the line5_Y to line1_Y span, and goalStep is the number printed at its right
     * end.
     */
    float mStandardRate = 1;
    int goalStep = 0;

    //监听返回点击到的哪个条目id
    public interface onTouchCallBack {
        void mPosition(int id);
    }

    public void setOnTouchCallBack(StepMonthView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;

    }

    public void setStepDayInfoList(List<ChartInfo> data) {
        if (data != null) {
            stepDayInfoList = data;
        } else {
            stepDayInfoList = new ArrayList<ChartInfo>();
        }

        invalidate();
    }

    /**
     * Only stores the values and does not invalidate, so the goal line moves on the next redraw.
     */
    public void setGoalLine(float standardRate, int goalStep) {
        mStandardRate=standardRate;
        this.goalStep = goalStep;

    }

    /**
     * init() runs through the StepBaseView constructor, which dispatches to this class's override.
     */
    public StepMonthView(Context context) {
        super(context);

    }

    public StepMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepMonthView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();

        // Six labels give five gaps, the same fifth of the span that onMeasure uses for the bars.
        setSleepTime(new String[]{"1", "2", "3", "4", "5", "6"});

        setBgColor(R.color.white);
        timeWidth = textPaint.measureText("00");
        rectWidth = StepUtil.dp2px(getResources(), 2);

        //设置时间文字颜色
        textPaint.setColor(getResources().getColor(R.color.text_color_dark));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制时间
        float sleepTimeStartY = textY_Max;

        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                float drawSleepTimeStartX = (int) (startX - (timeWidth / 2)) + i * textInterval;
                canvas.drawText(sleepTime[i], drawSleepTimeStartX, sleepTimeStartY, textPaint);
            }
        }
        int moveDistance=2;
        if (stepDayInfoList!=null){

            // The extra last index only hit-tests and reports a touch, because the check below
            // skips drawing when i equals the size.
            for (int i=0;i<stepDayInfoList.size()+1;i++){
                stepStartX= (int) ((startX - rectWidth*moveDistance)+i*rectInterval);
                stepStopX= (int) ((startX + rectWidth*moveDistance) + i * rectInterval);
                if (stepStartX<=touchX&&stepStopX>=touchX){
                    if (onTouchCallBack != null) {
                        onTouchCallBack.mPosition(i);
                    }
                    stepPaint.setColor(getResources().getColor(R.color.color_57D099));
                }else {
                    stepPaint.setColor(getResources().getColor(R.color.color_57D099));
                }
                if (i!=stepDayInfoList.size()) {
                    stepStopY = line5_Y;
                    drawStepRate = stepDayInfoList.get(i).getRate();

                    // The top is lowered by 2 * rectWidth so the half circle drawn on it peaks at
                    // the value. If that puts the top below line5_Y, as with very small rates, the
                    // unlowered top is used instead.
                    stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate + rectWidth * 2);
                    if (stepStartY > stepStopY) {
                        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate);
                    }
                    if (drawStepRate != 0) {
                        canvas.drawRect(stepStartX, stepStartY, stepStopX, stepStopY, stepPaint);
                        canvas.drawArc(stepStartX, stepStartY - rectWidth * 2f, stepStopX, stepStartY + rectWidth * 2f, -180, 180, false, stepPaint);
                    }
                }

            }
        }
        // The goal number is measured so that its right edge ends at line_stopX. For goalStep
        // 8000, "8000" starts its own width to the left of line_stopX, half of rightTextHeight
        // above the dashed line.
        goalStepWidth = textPaint.measureText(goalStep+"");
        stepStartY = (int) (stepStopY - (stepStopY-line1_Y) *mStandardRate);
        linePaint.setPathEffect(dashPathEffect);
        canvas.drawLine(line_startX, stepStartY, line_stopX, stepStartY, linePaint);
        canvas.drawText(""+goalStep, line_stopX - goalStepWidth, stepStartY - rightTextHeight / 2, textPaint);

        linePaint.setPathEffect(null);
        canvas.drawLine(line_startX, line5_Y, line_stopX,line5_Y, linePaint);

        //绘制手势移动间隔线
        canvas.drawLine(touchX, (float) (line1_Y - line_Y * 0.2), touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算时间文字与柱子的间隔
        textInterval = (stopX - startX) / (sleepTime.length-1);
        // Five gaps give six bar positions, matching the six labels.
        rectInterval = (stopX - startX) / 5f;
        touchX = startX + initIndex * rectInterval;
    }
    @Override
    public void redirectTouchX(String xMapp[]) {

        float origTouchX = touchX;
        float approxX =0;
        float dinstance=10000;
        // Snaps touchX to the nearest of the six columns, and the earlier one wins a tie.
        for (int i=0;i<6;i++){
            float xx = startX + i*rectInterval;
            if(dinstance>Math.abs(origTouchX-xx)){
                dinstance=Math.abs(origTouchX-xx);
                approxX =xx;
            }

        }
        touchX =(int)approxX;

    }


}
