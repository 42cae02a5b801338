/*
 * Draws a seven-column bar chart of daily step counts, with a baseline, a goal line labelled with
 * the goal number, and a date under each column. A tap selects a column. setData supplies the
 * list, the scale maximum and the goal, then requests a redraw. onTouchEvent stores the touch-down
 * x and redraws. draw turns that x into selectIndex, paints the selected bar in the solid colour
 * and the others in the translucent one, and passes the index to the OnClickListener on every
 * pass.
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

import com.zensatix.orangeday.entity.FriendStepsInfo;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.DensityUtil;

import java.util.List;

public class FriendStepsView extends View {
    private String TAG = FriendStepsView.class.getSimpleName();
    private Context mContext;
    private Paint linePaint; // 横线画笔
    private Paint drawPaint;
    private Paint pathPaint; // 条状图画笔
    private Paint textPaint; // 文字画笔
    /**
     * Coordinates that draw reuses for each bar and then for each date label, so between draws
     * they reflect the last label, not any bar.
     */
    public float stepStartX = 0;
    public float stepStartY = 0;
    public float stepCenterX = 0;//x轴中点
    public float stepStopX = 0;
    public float stepStopY = 0;
    private int textColor = 0xffACACAC;//字体颜色
    private final int lineColor = 0xff59D199;//选中条状图颜色
    private int lineColor1 = 0x9959D199;//未选中条状图颜色
    private List<FriendStepsInfo> stepDayInfoList;
    private int goalSteps;
    /**
     * Step count that fills the full chart height; it is the divisor for the pixel-per-step scale
     * in draw.
     */
    private int maxNum = 0;
    private int dp10 = 0;
    private int selectIndex = -1;
    private OnClickListener callBack;
    /**
     * The initial 10 is always replaced in init by 4dp in pixels, which is both the bar half-width
     * and the cap radius.
     */
    private int dp50 = 10;

    public void setCellClickListener(OnClickListener callBack) {
        this.callBack = callBack;
    }

    public interface OnClickListener {
        void clickIndex(int index);
    }

    public FriendStepsView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public FriendStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, null, 0);
    }

    public FriendStepsView(Context context, AttributeSet attrs, int defStyle) {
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
        // 12dp in pixels, used as the text size and as the spacing unit for the date row under the
        // baseline.
        dp10 = DensityUtil.dip2px(context, 12);
        textPaint.setTextSize(dp10);
        textPaint.setStrokeWidth(1); // 画笔粗细
        textPaint.setColor(textColor);

        dp50 = DensityUtil.dip2px(context, 4);
    }

    private Path linePath = new Path();

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Reserves two text heights under the chart for dates; a height of 300 px with dp10 at 36
        // px puts baseY at 228.
        float baseY = height - dp10 * 2;

        // 左右各留20px，7个条状图，列与列之间间隔20px
        float xx = (width - 20 - 20) / 7f - 20;
        // Pixels per step after leaving dp10 + 10 px of headroom: with baseY 228, dp10 36 and
        // maxNum 10000, 182 / 10000 = 0.0182. A 5000-step bar therefore reaches y = 228 - 91 =
        // 137. Column width xx is (width - 40) / 7 - 20, which is 80 for a width of 740.
        float yy = (float) (((baseY - (dp10 + 10)) * 1.0) / maxNum);
        // Reset on every pass so the index always reflects the current list and tap.
        selectIndex = -1;
        if (stepDayInfoList != null && stepDayInfoList.size() > 0) {
            for (int i = 0; i < stepDayInfoList.size(); i++) {
                FriendStepsInfo e = stepDayInfoList.get(i);

                // 所绘矩形的左边缘 也就是这个条状图左边的x坐标
                stepStartX = (int) (20 + xx * i + 20 * i);
                // 所绘矩形的右边缘 也就是这个条状图右边的x坐标
                stepStopX = (int) (20 + xx * (i + 1) + 20 * i);

                // 所绘矩形的中点
                stepCenterX = (stepStartX + stepStopX) / 2;

                stepStartY = baseY;
                stepStopY = baseY - e.getSteps() * yy;
                // The hit test uses the whole column span, so a tap anywhere in the column selects
                // it; a tap that falls between columns selects nothing.
                if (mDownX > stepStartX && mDownX < stepStopX) {
                    pathPaint.setColor(lineColor);
                    selectIndex = i;
                } else {
                    pathPaint.setColor(lineColor1);
                }
                // Draws the bar body between the baseline and its top; zero steps give a
                // zero-height rectangle.
                canvas.drawRect(stepCenterX - dp50, baseY, stepCenterX + dp50, stepStopY, pathPaint);
                RectF rectF = new RectF(stepCenterX - dp50, stepStopY - dp50, stepCenterX + dp50, stepStopY + dp50);
                // The half-circle cap is drawn only when the bar has height, so a day with zero
                // steps shows no mark.
                if (stepStartY != stepStopY) {
                    canvas.drawArc(rectF, 180, 180, true, pathPaint);
                }
                // A tap that hit no column falls back to column 6, which is then repainted in the
                // selected colour. This needs at least seven entries; a shorter list leaves
                // selectIndex at -1.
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
        // Runs on every redraw, including redraws not caused by a tap, so the listener may get the
        // same index many times.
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
        // Goal line on the same scale as the bars: a goal of 8000 with yy at 0.0182 gives about
        // 146 px above the baseline, so y is about 82.
        float gyLine = baseY - yy * goalSteps;
        linePath.moveTo(20, gyLine);
        linePath.lineTo(width, gyLine);
        canvas.drawPath(linePath, linePaint);

        // The raw goal number becomes the label, drawn at the left margin 10 px above the goal
        // line.
        String goalString = goalSteps + "";
        textPaint.measureText(goalString);
        canvas.drawText(goalString, 20, gyLine - 10, textPaint);

        // Counts down from six days ago to today so that label i lands under column 6 - i. For i =
        // 6 with xx 80, the x is 20 + 80·0.5 + 0 = 60, the centre of column 0 (20 to 100).
        for (int i = 6; i >= 0; i--) {
            String mmdd = DateConvertUtils.convertUTCToUser(System.currentTimeMillis() - (86400 * i) * 1000L,
                    "M/dd");

            float measureText = (int) textPaint.measureText(mmdd);
            stepStartX = (int) (20 + xx * (6.5 - i) + 20 * (6 - i));

            // Centres the date text on the column, 1.5 text heights below the baseline.
            canvas.drawText(mmdd, stepStartX - measureText / 2, baseY + dp10 * 1.5f, textPaint);
        }
    }

    private float mDownX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the x coordinate is kept, so the hit test in draw compares against column spans
            // alone.
            mDownX = event.getX();
            invalidate();
        }
        // Returning true claims the whole gesture, so later events in it keep arriving here even
        // though only the down event is used.
        return true;
    }


    /**
     * 设置数据
     *
     * @param maxNum
     */
    public void setData(List<FriendStepsInfo> stepDayInfoList, int maxNum, int goalSteps) {
        // The scale and the goal are updated even for a null list, but the redraw and the data
        // swap happen only for a non-null list.
        this.maxNum = maxNum;
        this.goalSteps = goalSteps;
        if (stepDayInfoList != null) {
            this.stepDayInfoList = stepDayInfoList;
            invalidate();
        }
    }
}
