/*
 * Sets up white paints for bars, a dashed goal line and goal text on top of BezierBaseView, and
 * draws a baseline across the chart after the base drawing. The public fields hold the current
 * bar's rectangle and goal values, which subclasses fill in while drawing.
 */
package com.zensatix.orangeday.customview.kcal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

public class KcalBaseView extends BezierBaseView {
    private static final String TAG = "StepBaseView";
    /**
     * Scratch rectangle of the bar being drawn, rewritten by subclasses for each bar.
     */
    public float stepStartX = 0, stepStartY = 0, stepStopX = 0, stepStopY = 0;
    public int goalTextWidth = 0, goalTextHeight = 0;
    public float goalStepWidth = 0f;
    public float goalRate;
    public Paint stepPaint;//步数Part
    public Paint goalPaint;//目标Part
    public Paint goalTextPaint;//目标数值Text
    public String goal_text;
    public int goal_Y;

    /**
     * Each constructor calls init(), which subclasses override, so a subclass's init runs during
     * this constructor.
     */
    public KcalBaseView(Context context) {
        super(context);
        init();
    }

    public KcalBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KcalBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setGoal_text(String initTxt) {
        goal_text = initTxt;
    }

    public void setGoal_Y(int goalY) {
        this.goal_Y = goalY;
    }

    public void setGoalRate(float goalRate) {
        this.goalRate = goalRate;
    }

    @Override
    public void init() {
        super.init();
        guideLinePaint.setColor(getResources().getColor(R.color.white));
        stepPaint = new Paint();
        stepPaint.setColor(getResources().getColor(R.color.white));
        stepPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        stepPaint.setAntiAlias(true);
        stepPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));

        goalPaint = new Paint();
        // The dashed stroke marks the goal level.
        goalPaint.setPathEffect(dashPathEffect);//虚线
        goalPaint.setColor(getResources().getColor(R.color.white));
        goalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goalPaint.setAntiAlias(true);
        goalPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));

        goalTextPaint = new Paint();
        goalTextPaint.setColor(getResources().getColor(R.color.white));
        goalTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goalTextPaint.setAntiAlias(true);
        goalTextPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));
        goalTextPaint.setTextSize(StepUtil.dp2px(getResources(), 10f));
        needDrawRightText = true;

        // Height of a digit at the 10 dp goal text size, measured once here.
        Rect targetRect = new Rect();
        goalTextPaint.getTextBounds("0", 0, 1, targetRect);
        goalTextHeight = targetRect.height();

        IS_DRAW_EFF = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //底线
        canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, ballPaint);
    }
}
