/*
 * Draws a day timeline card: a pale band above a row of evenly spaced time labels, with coloured
 * bars laid left to right whose widths are fractions of the band and whose heights depend on an
 * emotion type. onMeasure turns the view size and the label array into shared geometry fields
 * (startX, stopX, useX, line_TopY, line_BottomY, textInterval, textY_Max), and onDraw only reads
 * them, so a measure pass must come before drawing. setBottomText asks for a new layout because
 * the label count and width feed that geometry, while setEmotionInfoList only redraws because the
 * bars reuse it.
 */
package com.zensatix.orangeday.customview.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class CardEmotion extends View {

    private static final String TAG = "CardEmotion";

    public Context mContext;

    /**
     * 绘制背景的范围
     */
    private RectF rectF;
    /**
     * Holds the bounds of "00:00" from init; its height lifts the bar bottoms above line_BottomY
     * and sets how far below that line the label baseline sits.
     */
    private Rect textRect;

    public int widthSpecSize = 0;
    public int heightSpecSize = 0;

    public Path mPath;
    public Path gradientPath;
    public Paint pathPaint;
    public Paint gradientPaint;
    public Paint hrPaint;

    LinearGradient linearGradient;
    int[] colors;
    float[] position;

    public float line_TopY = 0;
    public float line_StartY = 0;
    public float line_BottomY = 0;

    public float startX = 0;
    public float stopX = 0;
    /**
     * Drawable width between startX and stopX; a bar with rate r is useX * r wide.
     */
    public float useX = 0;
    public float rectInterval = 0;

    //底部打点时间
    public String[] mTimeString;

    public Paint textPaint = new Paint();
    //底部时间
    public float timeWidth;
    //三位数字文本的宽度
    public float rectWidth;

    /**
     * Stays null until setEmotionInfoList is first called, and onDraw skips the bars while it is
     * null or empty.
     */
    private List<ChartInfo> emotionInfoList;

    public CardEmotion(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CardEmotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CardEmotion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The array needs at least one label, because onMeasure measures its last entry and divides by
     * length - 1; requestLayout makes that measurement run again.
     */
    public void setBottomText(String[] bottomText){
        mTimeString = bottomText;
        requestLayout();
    }

    /**
     * A null list becomes an empty one, so no bars are drawn; only a redraw is needed because the
     * bar geometry does not depend on the list.
     */
    public void setEmotionInfoList(List<ChartInfo> infoList){
        if (infoList!=null){
            emotionInfoList = infoList;
        }else {
            emotionInfoList = new ArrayList<>();
        }
        invalidate();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // With the two default labels textInterval equals useX, so the labels sit at the two ends
        // of the axis.
        mTimeString = new String[]{"00:00","24:00"};

        colors = new int[]{ getResources().getColor(R.color.color_FF7241),  getResources().getColor(R.color.white)};
        position = new float[]{0f, 1.0f};

        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        pathPaint.setPathEffect(null);

        gradientPaint = new Paint();
        gradientPaint.setColor(getResources().getColor(R.color.color_FF7241));
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        mPath = new Path();// 曲线路径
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

        mRectFPaint = new Paint();
        mRectFPaint.setColor(getResources().getColor(R.color.color_fbfbfb));
        mRectFPaint.setStyle(Paint.Style.FILL);
        mRectFPaint.setAntiAlias(true);
        mRectFPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        rectF = new RectF();

        textRect = new Rect();

        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));
        //计算满时间轴文本宽高
        timeWidth = textPaint.measureText("10:40"); //底部时间文本的宽度，用于绘制最左边与最右边的文本

        rectWidth = textPaint.measureText("000");

        // This height is taken once here, and both onMeasure and onDraw use it.
        textPaint.getTextBounds("00:00", 0, "00:00".length(), textRect);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mContext.getResources().getColor(R.color.white));

        //绘制底部范围
        rectF.left = startX - timeWidth / 2;
        // The band widens by half a label on each side so it covers the first and last labels, and
        // runs from the top down to line_BottomY.
        rectF.top = 0;
        rectF.right = stopX + timeWidth / 2;
        rectF.bottom = line_BottomY;
        canvas.drawRect(rectF, mRectFPaint);
        //绘制底部文本
        if (mTimeString != null)
            for (int i = 0; i < mTimeString.length; i++) {
                String text = mTimeString[i];
                // Each label is left-aligned at startX - timeWidth / 2 plus i * textInterval. With
                // width 1000 and timeWidth 30, startX is 65 and useX is 870, so two labels start
                // at x 50 and 920.
                int x = (int) (startX - (timeWidth / 2));
                float step = textInterval * i;
                canvas.drawText(text, (x + step), textY_Max, textPaint);
            }

        //绘制情绪条目
        if (emotionInfoList != null && emotionInfoList.size()>0){
            float tempLeft = 0;
            float tempRight = 0;
            float topPoint = 0;
            float bottomPoint = 0;
            for (int i=0;i<emotionInfoList.size();i++){
                ChartInfo chartInfo = emotionInfoList.get(i);
                float pointX = chartInfo.getRate();
                int type = chartInfo.getEmotionType();
                // Entries with a rate of 0 or below draw nothing and do not move the next bar's
                // start.
                if (pointX > 0){
                    // Every bar ends one text height above line_BottomY, and its top is a fraction
                    // of that bottom, so a smaller fraction gives a taller bar: type 0 is tallest,
                    // then 2, then 1. Any other type keeps the top at line_TopY and the colour
                    // last set on pPaint.
                    pStopY = line_BottomY - textRect.height();
                    pStartY = line_TopY;
                    // 情绪类型 0 1 2 对应不同颜色与高度
                    switch (type) {
                        case 0:
                            pPaint.setColor(mContext.getResources().getColor(R.color.color_FE8A3E));
                            pStartY = pStopY * 0.1f;
                            break;
                        case 1:
                            pPaint.setColor(mContext.getResources().getColor(R.color.color_629BFD));
                            pStartY = pStopY * 0.7f;
                            break;
                        case 2:
                            pPaint.setColor(mContext.getResources().getColor(R.color.color_FEE894));
                            pStartY = pStopY * 0.4f;
                            break;
                    }

                    // Bars are placed end to end: the first starts at startX and each later one
                    // starts where the previous ended. With useX 870 and rates 0.25 and 0.5, the
                    // bars span 65 to 282.5 and 282.5 to 717.5, so rates that sum to 1 fill the
                    // band to stopX.
                    if (tempLeft == 0){
                        tempLeft = startX;
                        tempRight = startX+useX*pointX;
                    }else {
                        tempLeft = tempRight;
                        tempRight = tempRight+useX*pointX;
                    }
                    topPoint = pStartY;
                    bottomPoint = pStopY ;

                    canvas.drawRoundRect(tempLeft, topPoint, tempRight, bottomPoint, 0, 0, pPaint);
                }
            }
        }

    }

    /**
     * 底部时间文本之间的间隔
     */
    public float textInterval = 0;

    /**
     * 底部时间文本的Y轴位置
     */
    public int textY_Max = 0;

    public int pStartX = 0;
    /**
     * onDraw overwrites these for every drawn bar, so between draws they hold the last bar's
     * edges.
     */
    public float pStartY = 0;
    public float pStopY = 0;
    public Paint pPaint;
    public Paint mRectFPaint;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring the last label replaces the "10:40" width from init, so the margins fit the
        // labels actually shown.
        timeWidth = textPaint.measureText(mTimeString[mTimeString.length-1]);//底部数字时间的宽度
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        //文本距离两边的距离是 5%
        float topScale = 0.05f;
        //
        float scale = 0.95f;//底部时间所占比例为 90%
        // Each end keeps a 5% margin plus half a label width, so a label centred on startX or
        // stopX stays inside the view.
        startX = (widthSpecSize * topScale)+(timeWidth/2);// 获取到屏幕宽度 - x坐标的开始位置
        stopX = (widthSpecSize * scale)-(timeWidth/2);// / 获取到屏幕宽度

        useX = stopX - startX;//

        //一天是1440分钟
        rectInterval = useX / 1440;

        // The band and the bars take the height from 15% down to 85%, which leaves the bottom 15%
        // for the labels.
        line_TopY = heightSpecSize * 3 / 20.f;// 获取到第一条线的高度
        line_BottomY = heightSpecSize * 17 / 20.f;// 获取底部线的y坐标
        //
        textInterval = (useX) / (mTimeString.length-1);// 通过总的宽度 / 文本间隔数量，获取平均的单位宽度

        // The baseline sits 1.7 text heights below line_BottomY, and the casts truncate it to
        // whole pixels.
        textY_Max = (int) ((int) line_BottomY + textRect.height() * 1.7); //底部时间开始绘制的Y下标

    }
}
