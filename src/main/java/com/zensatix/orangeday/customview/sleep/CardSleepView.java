/*
 * Draws a compact sleep-stage strip: a light background band, time labels beneath it, and one
 * colored bar per ChartInfo segment laid left to right. onMeasure derives all geometry (horizontal
 * margins, band top and bottom, label baseline, label spacing) from the measured size, and onDraw
 * only reads those fields, so drawing depends on a measure pass having run first. Each segment's
 * width is its rate times the usable width, and its sleep type picks both the bar color and how
 * high the bar reaches. setSleepInfoList swaps the data and requests a redraw; setXTime only swaps
 * the labels.
 */
package com.zensatix.orangeday.customview.sleep;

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

//卡片页面绘制的图形
public class CardSleepView extends View {

    private static final String TAG = "CardSleepView";

    public Paint pathPaint, gradientPaint, mRectFPaint, textPaint, pPaint, hrPaint;
    public Path mPath, gradientPath;

    private List<ChartInfo> sleepInfoList;
    public Context mContext;

    public int widthSpecSize = 0, heightSpecSize = 0;
    /**
     * rectWidth holds the width of a single "0"; timeWidth starts as the width of "00:00" but
     * onDraw overwrites it with the last label's width, and onMeasure reads whatever value it
     * holds at that moment.
     */
    public float rectWidth, timeWidth;
    //起点Y轴坐标，折线图与纵坐标线重合处，
    public float line_TopY = 0,  line_StartY = 0, line_BottomY = 0;

    //柱状图的左右侧坐标
    public float
            startX = 0, stopX = 0, //矩形整个区域起始坐标
            useX = 0,
            rectInterval = 0;


    private Rect textRect;
    private RectF rectF;

    /**
     * onMeasure divides the usable width by length minus one, so at least two labels are needed
     * for a finite spacing; the default pair lands at the left and right ends.
     */
    public String[] mTimeString = {"00:00", "24:00"};
    public int textY_Max = 0;
    public float textInterval = 0;
    public int pStartX = 0;
    public float pStartY = 0, pStopY = 0;

    //渐变
    int[] colors = {getResources().getColor(R.color.color_FF7241), getResources().getColor(R.color.white)};

    float[] position = {0f, 1f};
    LinearGradient linearGradient;

    public CardSleepView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CardSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CardSleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * A null list becomes an empty one, so onDraw simply draws no bars instead of failing on the
     * null check path.
     */
    public void setSleepInfoList(List<ChartInfo> sleepInfoList) {
        if (sleepInfoList != null) {
            this.sleepInfoList = sleepInfoList;
        } else {
            this.sleepInfoList = new ArrayList<>();
        }
        invalidate();
    }

    /**
     * Paints are built once here; measuring "00:00" at 10dp gives onMeasure a label width and
     * textRect a label height before any custom labels arrive.
     */
    private void init() {
        // 初始化曲线图画笔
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

        //数字画笔
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("0");
        textPaint.getTextBounds("00:00", 0, 5, textRect);
    }

    /**
     * textInterval is recomputed only in onMeasure, so a new label count changes the spacing after
     * the next measure pass, and nothing here triggers a redraw.
     */
    public void setXTime(String[] mTimeString) {
        this.mTimeString = mTimeString;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //整个矩形
        canvas.drawColor(mContext.getResources().getColor(R.color.white));
        // The band's left edge is startX minus half the first label's width, so the first label
        // fits inside it; an empty first label falls back to the width of "00:00".
        timeWidth = textPaint.measureText(mTimeString[0]);
        if (mTimeString[0].equals("")) {
            timeWidth = textPaint.measureText("00:00");
        }
        rectF.left = startX - timeWidth / 2;
        rectF.top = 0;
        // The right edge uses the last label's width, so the last label fits inside the band.
        timeWidth = textPaint.measureText(mTimeString[mTimeString.length - 1]);
        if (mTimeString[0].equals("")) {
            timeWidth = textPaint.measureText("00:00");
        }
        rectF.right = stopX + timeWidth / 2;
        rectF.bottom = line_BottomY;
        canvas.drawRect(rectF, mRectFPaint);
        if (mTimeString != null) {
            // Labels start half a label width left of startX and step by textInterval; with the
            // default two labels, "24:00" sits one full useX to the right of "00:00".
            for (int i = 0; i < mTimeString.length; i++) {
                int offsetX = (int) (startX - timeWidth / 2);
                //系数为x轴时间所占区域/时间段
                float startX = offsetX + textInterval * i;
                canvas.drawText(mTimeString[i], startX, textY_Max, textPaint);
            }
        }
        //柱状图
        if (sleepInfoList != null && sleepInfoList.size() > 0) {

            // 上一段的起点，仅在第一段绘制前为 0
            float mLastStartX = 0.0f;
            float mStartX = 0.0f;
            float mStopX = 0.0f;
            for (int j = 0; j < sleepInfoList.size(); j++) {
                ChartInfo chartInfo = sleepInfoList.get(j);
                float rate = chartInfo.getRate();
                int sleepType = chartInfo.getSleepType();
                // Segments with a rate of zero or less are skipped entirely and do not move the x
                // position.
                if (rate > 0) {
                    // Bars end one text height above the band bottom, leaving room for the labels.
                    pStopY = line_BottomY - textRect.height();
                    pStartY = line_TopY;
                    // The top is a fraction of pStopY, so type 3 is tallest (0.2) and type 2
                    // shortest (0.6); e.g. height 200 gives line_BottomY 180, and with text height
                    // 10, pStopY is 170 and a type-1 top is 68. Other types keep line_TopY and the
                    // previous color.
                    switch (sleepType) {
                        case 1:
                            pPaint.setColor(mContext.getResources().getColor(R.color.color_FF9B90));
                            pStartY = pStopY * 0.4f;
                            break;
                        case 2:
                            pPaint.setColor(mContext.getResources().getColor(R.color.color_7265E3));
                            pStartY = pStopY * 0.6f;
                            break;
                        case 3:
                            pPaint.setColor(mContext.getResources().getColor(R.color.color_7FE3F0));
                            pStartY = pStopY * 0.2f;
                            break;
                    }
                    // Only the first drawn bar starts at startX; each later bar starts where the
                    // previous one stopped.
                    if (mLastStartX == 0.0f) {
                        mStartX = startX;
                    }
                    // Width is proportional to rate, so rates summing to 1 fill startX..stopX;
                    // with useX 400, rates 0.25 then 0.5 give bars of 100 and 200 pixels.
                    mStopX = mStartX + useX * rate;
                    canvas.drawRoundRect(mStartX, pStartY, mStopX, pStopY, 0, 0, pPaint);
                    mLastStartX = mStartX;
                    mStartX = mStopX;
                }
            }


        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Five-percent margins on each side are pulled in by half a label width so end labels stay
        // on screen; width 400 with timeWidth 30 gives startX 35, stopX 365, useX 330.
        startX = widthSpecSize * 0.05f + timeWidth / 2;
        stopX = widthSpecSize * 0.95f - timeWidth / 2;
        useX = stopX - startX;
        // Pixels per minute of a 1440-minute day.
        rectInterval = useX / (1440);
        // The band spans from 10% to 90% of the height; line_StartY sits at 70%.
        line_TopY = 2 * heightSpecSize / 20.0f;
        line_BottomY = 18 * heightSpecSize / 20.0f;
        line_StartY = 7 * heightSpecSize / 10.0f;

        linearGradient = new LinearGradient(0, line_TopY, 0, line_BottomY, colors, position, Shader.TileMode.CLAMP);

        gradientPaint.setShader(linearGradient);

        textInterval = useX / (mTimeString.length - 1);
        // Label baseline is one text height below the band bottom.
        textY_Max = (int) line_BottomY + textRect.height();
    }
}
