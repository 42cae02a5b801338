/*
 * Draws a seven-column bar chart of sleep durations, with a baseline, a goal line and a date label
 * under each column, and lets a tap select one bar. setData stores the list and the scale maximum
 * and requests a redraw. onTouchEvent records the x of the latest touch-down and redraws. draw
 * then lays out the columns, colours the one under that x as selected, and passes the chosen index
 * to the listener set through setCellClickListener. The selection is recomputed from mDownX on
 * every draw, so it lasts across later redraws until the next tap.
 */
package com.zensatix.orangeday.mine.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.FriendSleepInfo;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.DensityUtil;

import java.util.List;

public class FriendSleepView extends View {
    private String TAG = FriendSleepView.class.getSimpleName();
    private Context mContext;
    private Paint linePaint; // 横线画笔
    private Paint drawPaint;
    private Paint pathPaint; // 条状图画笔
    private Paint textPaint; // 文字画笔
    /**
     * Per-bar coordinates that draw overwrites for each column; after a draw, stepStartX holds the
     * last date label's x, not a bar edge.
     */
    public float stepStartX = 0;
    public float stepStartY = 0;
    public float stepCenterX = 0;//x轴中点
    public float stepStopX = 0;
    public float stepStopY = 0;
    private int textColor = 0xffA5A5A5;//字体颜色
    private final int lineColor = 0xffA078F1;//选中条状图颜色
    private int lineColor1 = 0x99A078F1;//未选中条状图颜色
    private List<FriendSleepInfo> sleepDayInfoList;
    private int goalSteps;
    /**
     * Value that fills the whole chart height; draw divides the usable height by it to get the
     * pixel scale.
     */
    private int maxNum = 0;
    private int dp10 = 0;
    private int selectIndex = -1;
    /**
     * Receives selectIndex on every draw pass, not only after a tap, and gets -1 when nothing is
     * selected.
     */
    private FriendStepsView.OnClickListener callBack;
    private int dp50 = 0;

    public void setCellClickListener(FriendStepsView.OnClickListener callBack) {
        this.callBack = callBack;
    }

    public interface OnClickListener {
        void clickIndex(int index);
    }

    public FriendSleepView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public FriendSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, null, 0);
    }

    public FriendSleepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // 横线
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setAntiAlias(true); // 抗锯齿
        linePaint.setColor(textColor);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathPaint.setAntiAlias(true); // 抗锯齿
        pathPaint.setColor(lineColor);

        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawPaint.setAntiAlias(true); //抗锯齿
        drawPaint.setColor(lineColor);
        drawPaint.setStrokeJoin(Paint.Join.ROUND); // 线段连接处为圆角


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true); // 抗锯齿
        // 12dp in pixels, used both as the text size and as the unit for the bottom margin that
        // holds the date row.
        dp10 = DensityUtil.dip2px(context, 12);
        textPaint.setTextSize(dp10);
        textPaint.setStrokeWidth(1); // 画笔粗细
        textPaint.setColor(textColor);

        // Half the bar width and also the radius of the rounded bar top, so each bar is 8dp wide.
        dp50 = DensityUtil.dip2px(context, 4);
    }

    private Path path = new Path();
    private Path linePath = new Path();

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Keeps two text heights below the baseline for the date labels; for example, a height of
        // 300 px with dp10 at 36 px gives baseY 228.
        float baseY = height - dp10 * 2;

        // 左右各留20px，7个条状图，列与列之间间隔20px
        float xx = (width - 20 - 20) / 7f - 20;
        // Pixels per unit of duration, keeping dp10 + 10 px above a full-height bar: with baseY
        // 228 and dp10 36, 182 px over maxNum 480 gives about 0.38 px per unit. Column width xx: a
        // width of 740 gives (740 - 40) / 7 - 20 = 80, so column i spans 20 + 100i to 100 + 100i.
        float yy = (float) (((baseY - (dp10 + 10)) * 1.0) / maxNum);
        selectIndex = -1;
        if (sleepDayInfoList != null&& sleepDayInfoList.size()>0) {
            for (int i = 0; i < sleepDayInfoList.size(); i++) {
                FriendSleepInfo e = sleepDayInfoList.get(i);

                // 所绘矩形的左边缘 也就是这个条状图左边的x坐标
                stepStartX = (int) (20 + xx * i + 20 * i);
                // 所绘矩形的右边缘 也就是这个条状图右边的x坐标
                stepStopX = (int) (20 + xx * (i + 1) + 20 * i);

                // 所绘矩形的中点
                stepCenterX = (stepStartX + stepStopX) / 2;

                stepStartY = baseY;
                stepStopY = baseY - e.getDuration() * yy;
                // mDownX starts at 0, which is left of the 20 px margin, so no column matches here
                // before the first tap.
                if (mDownX > stepStartX && mDownX < stepStopX) {
                    pathPaint.setColor(lineColor);
                    selectIndex = i;
                } else {
                    pathPaint.setColor(lineColor1);
                }
                // Draws the bar from the baseline up to its top; a duration of zero gives a
                // rectangle of zero height.
                canvas.drawRect(stepCenterX - dp50, baseY, stepCenterX + dp50, stepStopY, pathPaint);
                // Square of side 2·dp50 centred on the bar top; its upper half circle (start 180°,
                // sweep 180°) forms the rounded cap.
                RectF rectF = new RectF(stepCenterX - dp50, stepStopY - dp50, stepCenterX + dp50, stepStopY + dp50);
                // Leaves out the cap on zero-length bars so days with no value show nothing.
                if (stepStartY != stepStopY) {
                    canvas.drawArc(rectF, 180, 180, true, pathPaint);
                }
                // When no column was hit, column 6 becomes the selection and is repainted over its
                // unselected drawing. This is reached only with seven or more entries; with fewer,
                // selectIndex stays -1.
                if (i == 6 && selectIndex == -1) {
                    selectIndex = i;
                    pathPaint.setColor(lineColor);
                    canvas.drawRect(stepCenterX - dp50, baseY, stepCenterX + dp50, stepStopY, pathPaint);
                    if (stepStartY != stepStopY) {
                        canvas.drawArc(rectF, 180, 180, true, pathPaint);
                    }
                }
            }
        }
        if (callBack!=null){
            callBack.clickIndex(selectIndex);
        }

        // 底下横线
        linePath.reset();
        linePath.moveTo(20, baseY);
        linePath.lineTo(width, baseY);
        canvas.drawPath(linePath, linePaint);

        // 目标横线
        linePath.reset();
        // The goal line sits at value 480 (8 × 60) on the same scale as getDuration(); with yy at
        // 0.38 it lands about 182 px above the baseline.
        float gyLine = baseY - yy * 8f*60f;
        linePath.moveTo(20, gyLine);
        linePath.lineTo(width, gyLine);
        canvas.drawPath(linePath, linePaint);

        String goalString = mContext.getString(R.string.sleep_goal);
        textPaint.measureText(goalString);
        canvas.drawText(goalString, 20, gyLine - 10, textPaint);

        // Label i is the date i days before now and sits under column 6 - i, so today is under the
        // rightmost bar. For example, i = 0 with xx 80 gives a centre of 20 + 520 + 120 = 660, the
        // middle of column 6 (620 to 700).
        for (int i = 6; i >= 0; i--) {
            String mmdd = DateConvertUtils.convertUTCToUser(System.currentTimeMillis() - (86400 * i) * 1000L,
                    "M/dd");

            float measureText = (int) textPaint.measureText(mmdd);
            stepStartX = (int) (20 + xx * (6.5 - i) + 20 * (6 - i));

            // Centres the text on the column and sets its baseline 1.5 text heights below the
            // chart baseline.
            canvas.drawText(mmdd, stepStartX - measureText / 2, baseY + dp10 * 1.5f, textPaint);
        }
    }

    private float mDownX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            invalidate();
        }
        // Consumes every event so the view keeps getting the gesture; only ACTION_DOWN changes the
        // selection.
        return true;
    }


    /**
     * 设置数据
     *
     * @param maxNum
     */
    public void setData(List<FriendSleepInfo> stepDayInfoList, int maxNum) {
        this.maxNum = maxNum;
        // maxNum is stored even when the list is null, but only a non-null list replaces the data
        // and triggers a redraw.
        if (stepDayInfoList != null) {
            this.sleepDayInfoList = stepDayInfoList;
            invalidate();
        }
    }
}
