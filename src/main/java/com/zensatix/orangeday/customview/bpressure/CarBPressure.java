/*
 * Draws a range chart: a light background band, time labels under it and, for each entry with a
 * nonzero value, two dots joined by a vertical line at heights set by the entry's rate and low
 * rate. onMeasure turns the measured size and the current list into layout fields (margins, slot
 * spacing, top line, baseline, label baseline), and onDraw only reads them. setBlInfoList
 * therefore requests layout before redrawing, so the spacing matches the new entry count.
 * timeWidth is shared state: onDraw overwrites it and onMeasure later reads it.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class CarBPressure extends View {
    public Context mContext;
    public CarBPressure(Context context) {
        this(context, null);
    }

    public CarBPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Paint pathPaint;
    public Paint gradientPaint;
    public Paint mRectFPaint;
    public Paint textPaint = new Paint();//文字画笔
    public Path mPath, gradientPath;

    //集合源数据
    private List<ChartInfo> blInfoList;

    public int widthSpecSize;
    public int heightSpecSize; //定义所测量View的宽高

    public float line_TopY = 0; //顶部线 y坐标
    public float mStartYoffset = 0; //开始做标
    public float line_BottomY = 0; //基准线
    public float startX = 0; //初始 x坐标
    public float stopX = 0; //x坐标 最后一个时间记录 的坐标
    public float useX = 0;//可用宽度
    public float timeWidth; //时间数字的长度
    public float rectInterval = 0; //percent 每次循环的 矩形间隔
    public float rectWidth; //矩形的区域
    private Rect textRect; //文字
    private RectF rectF; //矩形区域
    private static final String TAG = "CardHrView";


    /**
     * A null list is stored as an empty list, so onDraw then draws only the background and labels.
     * requestLayout comes first so onMeasure can recompute rectInterval for the new size before
     * the redraw.
     */
    public void setBlInfoList(List<ChartInfo> blsData) {
        if (blsData != null) {
            this.blInfoList = blsData;
        } else {
            this.blInfoList= new ArrayList<>();
        }
        requestLayout();
        invalidate();
    }

    public CarBPressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true); //抗锯齿
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 2));
        pathPaint.setPathEffect(null);

        // 填充效果
        gradientPaint = new Paint();
        gradientPaint.setColor(getResources().getColor(R.color.color_FF7241));
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true); //抗锯齿
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        mPath = new Path();
        gradientPath = new Path();

        //棒状图样式
        blPaint = new Paint();
        blPaint.setColor(getResources().getColor(R.color.colorF38686));
        blPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        blPaint.setAntiAlias(true); //抗锯齿
        blPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 2));

        //背景矩形
        mRectFPaint = new Paint();
        mRectFPaint.setColor(getResources().getColor(R.color.color_fbfbfb));
        mRectFPaint.setStyle(Paint.Style.FILL);
        mRectFPaint.setAntiAlias(true); //抗锯齿
        mRectFPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        //文字样式
        textRect = new Rect();
        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true); //抗锯齿
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));

        //文字的长度
        timeWidth = textPaint.measureText(mTimeString[0]);
        rectWidth = textPaint.measureText("000");
        //00：00 的区域
        textPaint.getTextBounds(mTimeString[0], 0, mTimeString[0].length(), textRect);

        rectF = new RectF();
    }

    LinearGradient linearGradient;
    /**
     * Field initializers run after the View super constructor, so getResources is available here.
     * The gradient runs from this orange at the top line to white at the baseline.
     */
    int[] colors = {getResources().getColor(R.color.color_FF7241), getResources().getColor(R.color.white)};
    float[] position = {0, 1};


    public String[] mTimeString = {"00:00", "24:00"}; //底部时间

    /**
     * Only layout is requested here. The last label is always drawn right-aligned, so any number
     * of labels still ends at the right edge.
     */
    public void setBottomText(String[] times) {
        mTimeString = times;
        requestLayout();
    }

    public int textY_Max = 0; //最大y值
    public float textInterval = 0; //文字间隔
    public Paint blPaint;//棒状图

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mContext.getResources().getColor(R.color.white));

        //根据点的多少去设置间隔
        textInterval = (stopX - timeWidth) / (mTimeString.length - 1);

        rectF.left = startX;
        rectF.top = 0;
        // stopX holds the span, not an edge. With width 1000, startX is 50 and right is
        // 50+900=950.
        rectF.right = stopX + startX;
        rectF.bottom = line_BottomY;

        //设置背景色
        canvas.drawRect(rectF, mRectFPaint);

        if (blInfoList != null && blInfoList.size() > 0) {
            mPath.reset();
            gradientPath.reset();

            if (blInfoList.size() < 6) {
                if (mTimeString != null) {
                    for (int i = 0; i < mTimeString.length; i++) {
                        if (i == mTimeString.length - 1) { //最后一个时间右对齐
                            // timeWidth is reassigned to the last label's width here. The next
                            // textInterval and the next onMeasure's useX use this value.
                            timeWidth = textPaint.measureText(mTimeString[i]);
                            canvas.drawText(mTimeString[i], startX + stopX - timeWidth, textY_Max, textPaint);
                        } else {
                            canvas.drawText(mTimeString[i], startX + (textInterval * i), textY_Max, textPaint);
                        }
                    }
                }
            } else {
                if (mTimeString != null) {
                    for (int i = 0; i < mTimeString.length; i++) {
                        if (i == mTimeString.length - 1) {
                            timeWidth = textPaint.measureText(mTimeString[i]);
                            canvas.drawText(mTimeString[i], startX + stopX - timeWidth, textY_Max, textPaint);
                        } else {
                            canvas.drawText(mTimeString[i], startX + (textInterval * i), textY_Max, textPaint);
                        }
                    }
                }
            }
            for (int i = 0; i < blInfoList.size(); i++) {
                ChartInfo bloodInfo = blInfoList.get(i);
                float currentX = 0, currentY = 0, currentLowY = 0;

                // Entries with value 0 draw nothing but keep their slot index, so they leave a gap
                // on the x axis.
                if (bloodInfo.getValue() != 0) {
                    float rate = bloodInfo.getRate();
                    float lowRate = bloodInfo.getLowRate();
                    // With startX 50, rectInterval 215 and a label 40 wide, entry 2 is centred at
                    // 50+430+20=500.
                    currentX = startX + (rectInterval * i) + textRect.width() / 2.0f;
                    Log.e(TAG, " line_BottomY = " + line_BottomY + " line_TopY = " + line_TopY);
                    // Rates from 0 to 1 map from the baseline up to the top line. With height 200,
                    // top is 30 and bottom is 170, so rate 0.5 gives 170-140*0.5=100.
                    currentY = line_BottomY - (line_BottomY - line_TopY) * rate;
                    currentLowY = line_BottomY - (line_BottomY - line_TopY) * lowRate;

                    blPaint.setColor(mContext.getResources().getColor(R.color.colorFEAD32));
                    canvas.drawCircle(currentX, currentY, 10, blPaint);
                    canvas.drawCircle(currentX, currentLowY, 10, blPaint);
                    // The line starts 5px above the upper dot's centre and ends at the lower dot's
                    // centre.
                    canvas.drawLine(currentX, currentY - 5, currentX, currentLowY, blPaint);
                }

            }

        } else {
            if (mTimeString != null) {
                for (int i = 0; i < mTimeString.length; i++) {
                    if (i == mTimeString.length - 1) { //最后一个时间右对齐
                        timeWidth = textPaint.measureText(mTimeString[i]);
                        canvas.drawText(mTimeString[i], startX + stopX - timeWidth, textY_Max, textPaint);
                    } else {
                        canvas.drawText(mTimeString[i], startX + (textInterval * i), textY_Max, textPaint);
                    }
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Each side gets a 5% margin. stopX is the usable span: with width 1000, startX is 50,
        // stopX is 900 and useX is 900 minus the label width.
        startX = widthSpecSize * 0.05f;
        stopX = widthSpecSize * 0.95f - startX;
        useX = stopX - timeWidth;

        //数据少于5个时按4等分计算间隔
        if (blInfoList == null || blInfoList.size() < 5) {
            rectInterval = useX / 4;
        } else {
            rectInterval = useX / (blInfoList.size() - 1);
        }

        // The plot uses the band from 3/20 to 17/20 of the height, leaving space below the
        // baseline for the labels.
        line_TopY = (heightSpecSize * 3 / 20f);

        //开始做标
        mStartYoffset = heightSpecSize * 2 / 20f;

        line_BottomY = (heightSpecSize * 17 / 20f);
        Log.e("顶部", line_BottomY + "///" + line_TopY + ": userx :" + rectInterval);
        // The label baseline sits 1.7 text heights below the chart baseline.
        textY_Max = (int) ((int) line_BottomY + textRect.height() * 1.7);
        // A vertical gradient clamped to the top line and the baseline, so anything beyond them
        // keeps the end colours.
        linearGradient = new LinearGradient(0, line_TopY, 0, line_BottomY, colors, position, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
    }

    //dp转为px dp: dp分辨率 px:px分辨率
    private int dip2px(float dip) {
        float scale = getResources().getDisplayMetrics().density; //系统的文字适配宽度 == density
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 2dp at density
        // 2.75 gives 5.5+0.5=6.
        return (int) (dip * scale + 0.5f); //四舍五入
    }

}
