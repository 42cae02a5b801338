/*
 * Draws a small card chart of pressure values as rounded vertical bars colored by value band, over
 * a light panel with time labels underneath. onMeasure derives the horizontal range, bar spacing
 * and text positions from the view size and list length, and onDraw reads those fields to place
 * each bar. setPressureInfoList must run before the first measure because onMeasure reads the list
 * size. It neither invalidates nor requests layout, so a new list appears only after the next
 * measure and draw. With fewer than six values, five gray placeholder bars are drawn first so the
 * card keeps a fixed five-slot layout.
 */
package com.zensatix.orangeday.customview.pressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class CardPressureView extends View {
    private static final String TAG = "CardHrView";

    public CardPressureView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public CardPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public CardPressureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    public Context mContext;
    public int widthSpecSize = 0, heightSpecSize = 0;
    /**
     * Set in onMeasure: startX and stopX bound the bar centers, useX is their distance, and the
     * line Y values are fractions of the view height.
     */
    public float line_TopY = 0, line_StartY = 0, line_BottomY = 0,startX = 0, stopX = 0, useX = 0, rectInterval = 0;
    public Paint hrPaint,textPaint = new Paint(),pPaint,pathPaint,gradientPaint,mRectFPaint;
    public String[] mTimeString = {"00:00", "24:00"};
    public float timeWidth,rectWidth, textInterval = 0;
    /**
     * pStartY and pStopY hold the top and bottom of the bar being drawn and are rewritten for each
     * bar.
     */
    public int textY_Max = 0,pStartX = 0,pStartY = 0,pStopY = 0,num= 4;
    private RectF rectF;
    private Rect textRect;
    private List<ChartInfo> pressureInfoList;
    public Path mPath,gradientPath;
    /**
     * Stores the value and requests a new layout pass.
     */
    public void setNum(int num) {
        this.num = num;
        requestLayout();
    }

    /**
     * Requesting layout makes onMeasure recompute textInterval for the new label count.
     */
    public void setBottomText(String[] bottomText) {
        mTimeString = bottomText;
        requestLayout();
    }

    /**
     * A null list becomes an empty one; nothing redraws until the next invalidate or layout.
     */
    public void setPressureInfoList(List<ChartInfo> dataList){
        if(dataList != null){
            pressureInfoList = dataList;
        }else {
            pressureInfoList = new ArrayList<>();
        }
    }

    /**
     * 渐变色
     */
    int [] colors = new int[]{getResources().getColor(R.color.color_FF7241),getResources().getColor(R.color.white)};
    /**
     * Color stops for the vertical gradient built in onMeasure, running from the first color at
     * line_TopY to white at line_BottomY.
     */
    float [] position = new float[]{0f,1f};

    LinearGradient linearGradient;

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1f));
        pathPaint.setPathEffect(null);

        gradientPaint = new Paint();
        gradientPaint.setColor(getResources().getColor(R.color.color_FF7241));
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        mPath = new Path();
        gradientPath = new Path();

        hrPaint = new Paint();
        hrPaint.setColor(getResources().getColor(R.color.colorF38686));
        hrPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hrPaint.setAntiAlias(true);
        hrPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        pPaint = new Paint();
        pPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pPaint.setAntiAlias(true);
        pPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        rectF = new RectF();
        mRectFPaint = new Paint();
        mRectFPaint.setColor(getResources().getColor(R.color.color_fbfbfb));
        mRectFPaint.setStyle(Paint.Style.FILL);
        mRectFPaint.setAntiAlias(true);
        mRectFPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        textRect = new Rect();
        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));

        // timeWidth, the width of a five-character time label, pads the bar range so edge labels
        // fit; rectWidth here is replaced with 8dp in onMeasure.
        timeWidth = textPaint.measureText("22:22");
        rectWidth = textPaint.measureText("0");
        // The height of textRect lifts the bar baseline above line_BottomY and spaces the labels
        // below it.
        textPaint.getTextBounds("00:00", 0, 5, textRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mContext.getResources().getColor(R.color.white));
        // The panel spans the bar range plus half a label width on each side, from the top down to
        // line_BottomY.
        rectF.left = startX - timeWidth / 2;
        rectF.top = 0;
        rectF.right = stopX + timeWidth / 2;
        rectF.bottom = line_BottomY;
        canvas.drawRect(rectF, mRectFPaint);
        if (mTimeString != null) {
            for (int i = 0; i < mTimeString.length; i++) {
                float x = (int) (startX - timeWidth / 2) + textInterval * i;
                int y = textY_Max;
                canvas.drawText(mTimeString[i], x,y, textPaint);
            }
        }
        if (pressureInfoList != null && pressureInfoList.size() > 0) {
            pPaint.setColor(getResources().getColor(R.color.color_EAEAEA));
            // Five placeholder bars at 20% of full height are drawn in this color and then
            // overdrawn by real bars in the same slots.
            if (pressureInfoList.size() < 6) {
                for (int i = 0; i < 5; i++) {
                    pStopY = (int) line_BottomY - textRect.height();
                    pStartY = (int) (pStopY - (pStopY - line_TopY) * 0.2);
                    float startX = this.startX - rectWidth / 2 + (i + 0) * rectInterval + 1;
                    float endX = this.startX + rectWidth / 2 + (i + 0) * rectInterval;
                    canvas.drawRoundRect(startX,pStartY,endX,pStopY,16,16,pPaint);
                }
            }
            // 绘制
            for (int i = 0; i < pressureInfoList.size() + 1; i++) {

                if(i != pressureInfoList.size()){
                    ChartInfo chartInfo = pressureInfoList.get(i);
                    float rate = chartInfo.getRate();
                    // Four bands: up to 40, above 40 to 60, above 60 to 80, and above 80, each
                    // with its own color.
                    if(chartInfo.getValue() <= 40){
                        pPaint.setColor(getResources().getColor(R.color.color_6BD317));
                    }else if(chartInfo.getValue() > 40 && chartInfo.getValue() <= 60){
                        pPaint.setColor(getResources().getColor(R.color.color_4CADF3));
                    }else if(chartInfo.getValue() > 60 && chartInfo.getValue() <= 80){
                        pPaint.setColor(getResources().getColor(R.color.color_F6B412));
                    }else {
                        pPaint.setColor(getResources().getColor(R.color.color_E61D27));
                    }
                    // Items with zero or negative rate draw nothing, leaving any gray placeholder
                    // visible in that slot.
                    if(rate <= 0){
                        continue;
                    }
                    pStopY = (int) line_BottomY - textRect.height();
                    // The bar top rises from the baseline toward line_TopY by rate; line_BottomY
                    // 850, text height 20, line_TopY 150 and rate 0.5 give 830 - 680 * 0.5 = 490.
                    pStartY = (int) (pStopY - (pStopY - line_TopY) * rate);
                    // Bars are rectWidth wide, centered on startX + i * rectInterval, with the
                    // left edge moved 1px right.
                    float startX = this.startX - rectWidth / 2 + (i + 0) * rectInterval + 1;
                    float endX = this.startX + rectWidth / 2 + (i + 0) * rectInterval;
                    canvas.drawRoundRect(startX,pStartY,endX,pStopY,16,16,pPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Inset 5% from each side plus half a label width so labels centered on the ends stay
        // inside; width 1000 and timeWidth 40 give startX 70 and stopX 930.
        startX = widthSpecSize * 0.05f + timeWidth / 2;
        stopX = widthSpecSize * 0.95f - timeWidth / 2;
        useX = stopX - startX;
        // Fewer than six values keep five fixed slots with four gaps; otherwise the values span
        // the range exactly, first at startX and last at stopX.
        if (pressureInfoList.size() < 6) {
            rectInterval = useX / 4;
        } else {
            rectInterval = useX / (pressureInfoList.size() - 1);
        }
        // The chart top sits at 15% and the bottom at 85% of the height; line_StartY sits at 70%.
        line_TopY = heightSpecSize * 3 / 20.0f;
        line_BottomY = heightSpecSize * 17 / 20.0f;
        line_StartY = heightSpecSize * 7 / 10.0f;

        // The gradient depends on the measured line positions, so it is rebuilt on every measure.
        linearGradient = new LinearGradient(0,line_TopY,0,line_BottomY,colors,position,Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);

        rectWidth = StepUtil.dp2px(getResources(), 8);
        textInterval = (stopX - startX) / (mTimeString.length - 1);
        // Labels sit 1.7 text heights below line_BottomY.
        textY_Max = (int) ((int) line_BottomY + textRect.height() * 1.7);
    }
}
