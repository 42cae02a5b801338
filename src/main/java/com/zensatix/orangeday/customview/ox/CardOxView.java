/*
 * Draws a card-sized line chart in which ChartInfo rates become evenly spaced points joined by a
 * polyline, with a dot on each point whose value is nonzero, over a light background band and a
 * row of bottom labels. onMeasure turns the view size, the first label's width and num into the
 * geometry fields that onDraw reads (startX, stopX, rectInterval, line_TopY, line_BottomY,
 * textInterval, textY_Max), so drawing relies on a prior measure. setBottomText and setNum request
 * a new layout; setHrOxfoList only stores the list, or an empty one for null, for the next draw.
 */
package com.zensatix.orangeday.customview.ox;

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

public class CardOxView extends View {
    private static final String TAG = "CardHrView";
    public Context mContext;
    public int widthSpecSize = 0;
    public int heightSpecSize = 0;

    /**
     * Vertical bounds in pixels: rate 1 maps to line_TopY and rate 0 to line_BottomY.
     */
    public float line_TopY = 0.0f;
    public float line_StartY = 0.0f;
    public float line_BottomY = 0.0f;

    public float startX = 0.0f;
    public float stopX = 0.0f;
    public float useX = 0.0f;
    /**
     * Horizontal distance between neighbouring points, equal to useX / num.
     */
    public float rectInterval = 0.0f;

    public float timeWidth;
    public float rectWidth;

    public Paint textPaint = new Paint();
    /**
     * The labels are spread evenly from startX to stopX, and the first label's width sets the side
     * margins.
     */
    public String[] mTimeString = {"00:00", "24:00"};
    public int textY_Max = 0;
    public float textInterval = 0.0f;

    public Paint pathPaint;
    public Paint gradientPaint;
    public Path mPath;
    public Path gradientPath;

    public Paint hrPaint;
    public Paint pPaint;
    public int pStartX = 0;
    public int pStartY = 0;
    public int pStopY = 0;

    /**
     * Counts intervals, not points: indexes 0 to num fall between startX and stopX.
     */
    public int num = 4;

    private RectF rectF;
    public Paint mRectFPaint;

    LinearGradient linearGradient;
    /**
     * Orange-to-white colours for the vertical gradient built in onMeasure; position maps them to
     * the gradient's top and bottom.
     */
    int[] colors = {getResources().getColor(R.color.color_FF7241), getResources().getColor(R.color.white)};

    float[] position = {0, 1};
    private Rect textRect;


    /**
     * No invalidate, so new data appears on the next draw.
     */
    public void setHrOxfoList(List<ChartInfo> oxInfoList) {
        if (oxInfoList != null) {
            this.oxInfoList = oxInfoList;
        } else {
            this.oxInfoList = new ArrayList<>();
        }
    }

    /**
     * Triggers a relayout because label count and first-label width change the geometry; onMeasure
     * reads element 0, so the array must not be empty.
     */
    public void setBottomText(String[] mTimeString) {
        this.mTimeString = mTimeString;
        requestLayout();
    }

    /**
     * Requests a relayout so that rectInterval is recomputed from the new count.
     */
    public void setNum(int num) {
        this.num = num;
        requestLayout();
    }

    private List<ChartInfo> oxInfoList;

    public CardOxView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CardOxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CardOxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        pathPaint.setPathEffect(null);
        // gradient
        gradientPaint = new Paint();
        gradientPaint.setColor(getResources().getColor(R.color.color_FF7241));
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        mPath = new Path();
        gradientPath = new Path();
        // 画点的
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
        // 背景
        rectF = new RectF();
        mRectFPaint = new Paint();
        mRectFPaint.setColor(getResources().getColor(R.color.color_fbfbfb));
        mRectFPaint.setStyle(Paint.Style.FILL);
        mRectFPaint.setAntiAlias(true);
        mRectFPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textRect = new Rect();
        // 文字
        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));
        // Initial widths used before any measure; onMeasure overwrites timeWidth with the first
        // label's real width.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("000");
        // The height of "00:00" sets the gap between the bottom line and the label baseline.
        textPaint.getTextBounds("00:00", 0, 5, textRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mContext.getResources().getColor(R.color.white));
        // 背景
        rectF.left = startX - timeWidth / 2;
        rectF.top = 0;
        rectF.right = stopX + timeWidth / 2;
        rectF.bottom = line_BottomY;
        canvas.drawRect(rectF, mRectFPaint);
        // 画文字
        if (mTimeString != null) {
            for (int i = 0; i < mTimeString.length; i++) {
                // Each label starts half a label width left of its point, which centres labels as
                // wide as the first one.
                float x = (int) (startX - timeWidth / 2) + i * textInterval;
                canvas.drawText(mTimeString[i], x, textY_Max, textPaint);
            }
        }
        if (oxInfoList != null) {
            if (oxInfoList.size() > 0) {
                mPath.reset();
                // The first pass only moves the pen to the first nonzero rate, so the line does
                // not start from the origin; an all-zero list leaves the path empty.
                for (int i = 0; i < oxInfoList.size(); i++) {
                    if (oxInfoList.get(i).getRate() == 0) {
                        continue;
                    }
                    float x = startX + rectInterval * i;
                    // E.g. a height of 200 gives line_TopY 30 and line_BottomY 170, so a rate of
                    // 0.5 maps to 100.
                    float y = line_BottomY - (line_BottomY - line_TopY) * oxInfoList.get(i).getRate();
                    mPath.moveTo(x, y);
                    break;
                }
                // The second pass joins every nonzero point, the first one included again;
                // zero-rate points are skipped, so the line bridges over them.
                for (int i = 0; i < oxInfoList.size(); i++) {
                    if (oxInfoList.get(i).getRate() == 0) {
                        continue;
                    }
                    float x = startX + rectInterval * i;
                    float y = line_BottomY - (line_BottomY - line_TopY) * oxInfoList.get(i).getRate();
                    mPath.lineTo(x, y);
                }
                canvas.drawPath(mPath, pathPaint);
            }
        }
        if (oxInfoList != null) {
            if (oxInfoList.size() > 0) {
                for (int i = 0; i < oxInfoList.size(); i++) {
                    ChartInfo temp = oxInfoList.get(i);
                    // Dots test getValue, not the rate, so a point with a value but a zero rate
                    // gets a dot on the bottom line even though the path skipped it.
                    if (temp.getValue() != 0) {
                        float rate = temp.getRate();
                        pStartX = (int) (startX + rectInterval * i);
                        pStartY = (int) (line_BottomY - (line_BottomY - line_TopY) * rate);
                        pPaint.setColor(mContext.getResources().getColor(R.color.colorFF5034));
                        // The radius is 10 raw pixels and does not scale with density.
                        canvas.drawCircle(pStartX, pStartY, 10, pPaint);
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
        float textWidth = textPaint.measureText(mTimeString[0]);
        // 文字的宽度
        timeWidth = textWidth;
        // 开始结束的位置 距离两端各二十分之一（第一个点的位置起始为该值 + 半个第一个文本的宽度）
        startX = widthSpecSize * 1 / 20f + textWidth / 2;
        stopX = widthSpecSize * 19 / 20f - textWidth / 2;
        // E.g. a width of 400 and a 40 px first label give startX 40, stopX 360 and useX 320, and
        // with num 4 an interval of 80.
        useX = stopX - startX;
        // 平均显示几个点（占用的宽度）
        rectInterval = useX / num;
        line_TopY = heightSpecSize * 3 / 20f;
        line_BottomY = heightSpecSize * 17 / 20f;
        line_StartY = heightSpecSize * 7 / 10f;//y方向的微调


        // The gradient runs top to bottom between the chart lines; CLAMP keeps the end colours
        // outside that range.
        linearGradient = new LinearGradient(0, line_TopY, 0, line_BottomY, colors, position, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);


        // Labels share the points' span; the two default labels sit at startX and stopX, which is
        // 320 px apart in the example above.
        textInterval = useX / (mTimeString.length - 1);
        // The label baseline sits 1.7 label heights below line_BottomY.
        textY_Max = (int) ((int) line_BottomY + textRect.height() * 1.7);
    }

}
