/*
 * Draws a seven-day step bar chart on the grid laid out by StepBaseView: date labels along the
 * bottom, one capped bar per day whose height follows the entry's rate, a dashed goal line, a
 * solid baseline and a vertical guide at touchX. onMeasure derives label and bar spacing from
 * startX to stopX and puts touchX at initIndex, and redirectTouchX snaps touchX onto the nearest
 * of the seven bar positions. Each draw reports, through onTouchCallBack, the index of the slot
 * whose width contains touchX. setStepDayInfoList triggers a redraw, while setGoalLine only stores
 * values for the next one.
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

public class StepWeekView extends StepBaseView {
    private static final String TAG = "StepWeekView";
    /**
     * Fraction of the height from line5_Y up to line1_Y at which the goal line sits; 1 puts it on
     * line1_Y.
     */
    float mStandardRate = 1;
    int goalStep = 0;//目标步数
    private List<ChartInfo> stepDayInfoList;
    private onTouchCallBack onTouchCallBack;
    private float drawStepRate;

    public StepWeekView(Context context) {
        super(context);
    }

    public StepWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchCallBack(StepWeekView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }


    /**
     * Does not invalidate, so the new goal shows on the next draw.
     */
    public void setGoalLine(float standardRate, int goalStep) {
        mStandardRate = standardRate;
        this.goalStep = goalStep;
    }

    /**
     * 处理数据
     *
     * @param stepDayInfoList
     */
    public void setStepDayInfoList(List<ChartInfo> stepDayInfoList) {
        // A null list becomes empty, so the next draw shows no bars.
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

        // Seven labels; onMeasure divides the width by length minus one, so they spread evenly
        // from startX to stopX.
        String[] sleepTime = {"4/26", "4/27", "4/28", "4/29", "4/30", "5/01", "5/02"};
        setSleepTime(sleepTime);
        setBgColor(R.color.white);
        // Width of a four-character sample, halved in onDraw to centre each label on its x.
        timeWidth = textPaint.measureText("0/00");
        rectWidth = StepUtil.dp2px(getResources(), 2);
        textPaint.setColor(getResources().getColor(R.color.text_color_dark));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /****************底部时间******************/
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                canvas.drawText(sleepTime[i], (int) (startX - timeWidth / 2) + (textInterval * i), textY_Max, textPaint);
            }
        }

        if (stepDayInfoList != null) {
            // Runs one pass past the last entry; that pass only does the touch test, because the
            // drawing below is guarded by i != size.
            for (int i = 0; i < stepDayInfoList.size() + 1; i++) {
                // A bar spans four rectWidth centred on startX + rectInterval * i; with startX 40,
                // rectInterval 100, rectWidth 4 and i 2 it covers 232 to 248.
                stepStartX = (int) (startX - rectWidth * 2 + rectInterval * i);
                stepStopX = (int) (startX + rectWidth * 2 + rectInterval * i);
                // A slot counts as touched when touchX lies within the bar's width of four
                // rectWidth.
                if (stepStartX <= touchX && stepStopX >= touchX) {//两根柱子的中间范围算当天的数据
                    if (onTouchCallBack != null) {
                        onTouchCallBack.mPosition(i);
                    }
                    stepPaint.setColor(getResources().getColor(R.color.color_57D099));
                } else {
                    stepPaint.setColor(getResources().getColor(R.color.color_57D099));
                }
                if (i != stepDayInfoList.size()) {
                    stepStopY = line5_Y;

                    drawStepRate = stepDayInfoList.get(i).getRate();

                    // The top is lowered by two rectWidth so the round cap above it ends at the
                    // rate height: line5_Y 300, line1_Y 100, rate 0.5, rectWidth 4 gives 208, and
                    // the cap reaches 200.
                    stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate + rectWidth * 2);
                    //当时步数为0时，stepStartY+2rectWidth是比stepStopY高的，需要重新赋值
                    if (stepStartY > stepStopY) {
                        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * drawStepRate);
                    }

                    // A zero rate draws neither rectangle nor cap.
                    if (drawStepRate != 0) {

                        canvas.drawRect(stepStartX, stepStartY, stepStopX, stepStopY, stepPaint);
                        // A sweep of 180 degrees from -180 draws the upper half of an oval
                        // spanning two rectWidth above and below stepStartY, rounding the bar top.
                        canvas.drawArc(stepStartX, stepStartY - rectWidth * 2, stepStopX, stepStartY + rectWidth * 2, -180, 180, false, stepPaint);
                    }


                }

            }
        }

        goalStepWidth = textPaint.measureText(goalStep + "");
        // stepStopY here is what the bar loop left, which is line5_Y whenever the list has an
        // entry.
        stepStartY = (int) (stepStopY - (stepStopY - line1_Y) * mStandardRate);
        linePaint.setPathEffect(dashPathEffect);
        canvas.drawLine(line_startX, stepStartY, line_stopX, stepStartY, linePaint);
        canvas.drawText(goalStep + "", line_stopX - goalStepWidth, stepStartY - rightTextHeight / 2, textPaint);
        // linePaint is shared, so the dash effect is cleared before the solid baseline.
        linePaint.setPathEffect(null);
        canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, linePaint);

        // The guide runs 20% of line_Y past line1_Y and past line5_Y.
        canvas.drawLine(touchX, (float) (line1_Y - line_Y * 0.2), touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // Six gaps between seven bars.
        rectInterval = (stopX - startX) / 6;
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public void redirectTouchX(String[] sleepTime) {
        float minX = 10000;
        float useX = 0;
        for (int i = 0; i < 7; i++) {
            float standardX = startX + rectInterval * (i);
            // The strict test keeps the earlier slot on a tie, so touchX 150 between slots at 100
            // and 200 snaps to 100.
            if (minX > Math.abs(touchX - standardX)) {
                minX = Math.abs(touchX - standardX);
                useX = standardX;
            }
        }
        touchX = (int) useX;

    }

    public interface onTouchCallBack {
        void mPosition(int position);
    }
}
