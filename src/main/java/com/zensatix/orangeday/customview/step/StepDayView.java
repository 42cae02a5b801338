/*
 * Draws a day of steps as narrow bars with rounded tops at 24 hourly positions. onMeasure spaces
 * the bars over 23 gaps and the five time labels over four, and places touchX on column initIndex.
 * onDraw draws the labels and the bars, each scaled by its item's rate between line5_Y and
 * line1_Y, reporting the touched bar as it goes. It then adds a dashed reference line at
 * mStandardRate of that span, the solid baseline and the vertical guide line. redirectTouchX snaps
 * touchX to the nearest of the 24 positions.
 */
package com.zensatix.orangeday.customview.step;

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
 * Desction: 计步-详情-日图表
 */

    public class StepDayView extends StepBaseView {

    private final static String TAG = "StepDayView";

    private List<ChartInfo> stepDayInfoList;
    private float drawStepRate;
    private onTouchCallBack onTouchCallBack;
    private float mStandardRate = 1;


    //监听返回点击到的哪个条目id
    public interface onTouchCallBack {
        void mPosition(int id);
    }


    public void setOnTouchCallBack(StepDayView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;

    }



    //设置天的步数数据
    public void setStepDayInfoList(List<ChartInfo> data) {
        if (data != null) {
            stepDayInfoList = data;
        } else {
            stepDayInfoList = new ArrayList<ChartInfo>();
        }

        invalidate();
    }

    /**
     * init() is not called here. The StepBaseView constructor already calls it, and Java
     * dispatches that call to this class's override.
     */
    public StepDayView(Context context) {
        super(context);

    }

    public StepDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepDayView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();

        setSleepTime(new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"});

        setBgColor(R.color.white);
        timeWidth = textPaint.measureText("00:00");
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

            // Runs one step past the data. The extra index only does the hit test and callback,
            // because the i != size check below skips drawing, so the position after the last item
            // can still be reported.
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
                if (i!=stepDayInfoList.size()){
                stepStopY=line5_Y;
                drawStepRate=stepDayInfoList.get(i).getRate();

                    // The top is placed at rate times the span, then lowered by 2 * rectWidth, the
                    // radius of the half circle drawn on it, so the arc's peak marks the value.
                    // With line5_Y 500, line1_Y 100, rate 0.5 and rectWidth 6 px, the rectangle
                    // top is 312 and the arc peaks at 300.
                    stepStartY=stepStopY-(stepStopY-line1_Y) * drawStepRate+rectWidth*2;


                // For tiny rates the lowered top would fall below the baseline: rate 0.01 gives
                // 496 + 12 = 508. The offset is then dropped and the top stays at 496.
                if (stepStartY>stepStopY){
                    stepStartY= (stepStopY-(stepStopY-line1_Y)*drawStepRate);
                }
                if (drawStepRate!=0){
            canvas.drawRect(stepStartX, stepStartY, stepStopX, stepStopY, stepPaint);
            canvas.drawArc(stepStartX,stepStartY-rectWidth*2f,stepStopX,stepStartY+rectWidth*2f,-180,180,false,stepPaint);
                    }
    }

            }
        }
        // Uses stepStopY as the loop left it, which is line5_Y once any bar has been processed. A
        // rate of 1 puts the line on line1_Y.
        stepStartY = (int) (stepStopY - (stepStopY-line1_Y) *mStandardRate);
        linePaint.setPathEffect(dashPathEffect);
        canvas.drawLine(line_startX, stepStartY, line_stopX, stepStartY, linePaint);
        canvas.drawText("3000", line_stopX - timeWidth, stepStartY - rightTextHeight / 2, textPaint);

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
        // Hourly bars use 23 gaps and the five labels use four. A 690 px span gives bars every 30
        // px and labels every 172.5 px.
        rectInterval = (stopX - startX) / 23f;
        touchX = startX + initIndex * rectInterval;
    }
    @Override
    public void redirectTouchX(String xMapp[]) {
        Log.e(TAG, "== redirectTouchX ==");
        float origTouchX = touchX;
        float approxX =0;
        float dinstance=10000;
        // Snaps touchX to the nearest of the 24 bar positions, and the earlier one wins a tie.
        for (int i=0;i<24;i++){
            float xx = startX + i*rectInterval;
            if(dinstance>Math.abs(origTouchX-xx)){
                dinstance=Math.abs(origTouchX-xx);
                approxX =xx;
            }

        }
        touchX =(int)approxX;

    }

    /**
     * Moves the dashed reference line and redraws at once.
     */
    public void setStandardRate(float standardRate) {
        mStandardRate = standardRate;
        invalidate();
    }


}
