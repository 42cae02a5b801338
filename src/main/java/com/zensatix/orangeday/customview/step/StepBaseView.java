/*
 * Prepares the common paints for the step bar charts. These are a white bar paint, a white dashed
 * goal paint built from the inherited dashPathEffect, and a white 10dp goal text paint whose digit
 * height is measured once. init also turns on needDrawRightText and turns off IS_DRAW_EFF. onDraw
 * adds a solid baseline along line5_Y.
 */
package com.zensatix.orangeday.customview.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

/**
 * Desction: 计步基类
 */

    public class StepBaseView extends BezierBaseView {

	private static final String TAG = "StepBaseView";


	public String goal_text;
	//目标Y坐标
	public int goal_Y;

	public float goalRate;

	//目标画笔
	public Paint goalPaint;
	public Paint goalTextPaint;
	//步数图表画笔
	public Paint stepPaint;
	/**
	 * Bar rectangle edges, rewritten by subclasses for each bar while drawing.
	 */
	public float stepStartX = 0;
	public float stepStartY = 0;
	public float stepStopX = 0;
	public float stepStopY = 0;

	public int goalTextWidth = 0;
	public int goalTextHeight = 0;
	public float goalStepWidth = 0;


	/**
	 * These goal setters only store values and request no redraw, so changes take effect on the
	 * next draw.
	 */
	public void setGoal_text(String goal_text) {
		this.goal_text = goal_text;
	}

	public void setGoal_Y(int goal_Y) {
		this.goal_Y = goal_Y;
	}

	public void setGoalRate(float goalRate){
		this.goalRate=goalRate;
	}



	public StepBaseView(Context context) {
		super(context);
		init();
	}

	public StepBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StepBaseView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * guideLinePaint and dashPathEffect are inherited and used here, so super.init() runs first.
	 */
	@Override
	public void init() {
		super.init();
		guideLinePaint.setColor(getResources().getColor(R.color.white));
		//设置绘制图像类型画笔

		stepPaint = new Paint();
		stepPaint.setColor(getResources().getColor(R.color.white));
		stepPaint.setStyle(Style.FILL_AND_STROKE);
		stepPaint.setAntiAlias(true); // 去锯齿
		stepPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

		//设置绘制虚线
		goalPaint=new Paint();
		goalPaint.setPathEffect(dashPathEffect);
		goalPaint.setColor(getResources().getColor(R.color.white));
		goalPaint.setStyle(Style.FILL_AND_STROKE);
		goalPaint.setAntiAlias(true); // 去锯齿
		goalPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

		//设置画笔
		goalTextPaint=new Paint();
		goalTextPaint.setColor(getResources().getColor(R.color.white));
		goalTextPaint.setStyle(Style.FILL_AND_STROKE);
		goalTextPaint.setAntiAlias(true); // 去锯齿
		goalTextPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
		goalTextPaint.setTextSize(StepUtil.dp2px(getResources(),10));
		needDrawRightText=true;

		Rect rect=new Rect();
		// Height of one digit at 10dp, kept as goalTextHeight for placing goal text.
		goalTextPaint.getTextBounds("0",0,1,rect);
		goalTextHeight=rect.height();
		IS_DRAW_EFF = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw, so the baseline along line5_Y sits over whatever the base
		// class drew.
		canvas.drawLine(line_startX, line5_Y, line_stopX,line5_Y, ballPaint);
	}

}
