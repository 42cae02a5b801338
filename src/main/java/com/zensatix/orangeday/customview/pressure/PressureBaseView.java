/*
 * Extends BezierBaseView with the step, goal and goal-text paints and the goal fields used by the
 * pressure charts, all drawing in white. init runs from each constructor: it calls the base init
 * first, then recolors the inherited guideLinePaint, builds the new paints, switches on the
 * inherited right-text drawing and records the height of a digit as goalTextHeight. The setters
 * only store values and do not trigger a redraw.
 */
package com.zensatix.orangeday.customview.pressure;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

public class PressureBaseView extends BezierBaseView {
    private static final String TAG = "StepBaseView";
    public int stepStartX = 0, stepStartY = 0, stepStopX = 0, stepStopY = 0;
    public Paint stepPaint, goalPaint, goalTextPaint;
    public int goalTextWidth = 0, goalTextHeight = 0;
    /**
     * The goal label text, goal line y and goalRate are stored for subclasses to read when
     * drawing.
     */
    public String goal_text;
    public float goalRate;

    public PressureBaseView(Context context) {
        super(context);
        init();
    }

    public PressureBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressureBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setGoal_text(String goal_text) {
        this.goal_text = goal_text;
    }
    public int goal_Y;

    public void setGoal_Y(int goal_Y) {
        this.goal_Y = goal_Y;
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
        stepPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        goalPaint = new Paint();
        // Takes the inherited dashPathEffect, so lines drawn with this paint are dashed.
        goalPaint.setPathEffect(dashPathEffect);
        goalPaint.setColor(getResources().getColor(R.color.white));
        goalPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goalPaint.setAntiAlias(true);
        goalPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        goalTextPaint = new Paint();
        goalTextPaint.setColor(getResources().getColor(R.color.white));
        goalTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        goalTextPaint.setAntiAlias(true);
        goalTextPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        goalTextPaint.setTextSize(StepUtil.dp2px(getResources(), 10));

        needDrawRightText = true;
        // goalTextHeight is the bounds height of "0" at the 10dp goal text size.
        Rect textRect = new Rect();
        String temp = "0";
        goalTextPaint.getTextBounds(temp, 0, temp.length(), textRect);
        goalTextHeight = textRect.height();
    }
}
