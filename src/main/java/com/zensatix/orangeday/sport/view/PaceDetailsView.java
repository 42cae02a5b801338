/*
 * Draws a pace chart from a list of samples. setData widens the given pace range to whole minutes,
 * stores the samples and the run length in seconds, and invalidates. draw lays a dashed grid
 * labelled with paces in kilometre or mile form, taken from a stored preference. It turns each
 * sample's speed into pace as 3600 / speed and builds a stroked line and a filled region under it,
 * leaving a gap wherever pace is zero. Lower pace values sit higher on the chart, since Y rises
 * with maxNum - pace. setColor supplies the line and gradient colours.
 */
package com.zensatix.orangeday.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DensityUtil;

import java.util.List;

/**
 * 配速
 */
public class PaceDetailsView extends View {

    private String TAG = "StepPaceView";

    private Context mContext;

    private Paint linePaint;    //画坐标轴虚线的笔
    private Paint pathPaint; //画路径实线的笔
    private Paint drawPaint; //画渐变色块的笔
    private Paint textPaint; //画文字

    private int textColor = 0xffacacac; //坐标轴文字颜色
    private int lineColor = 0xff3bbfa1;   //路径颜色

    /**
     * Both start transparent, so the area under the line stays invisible until setColor is called.
     */
    private int starColor = 0x00ffffff; //渐变开始颜色
    private int endColor = 0x00ffffff; //渐变结束颜色

    private int maxNum = 0; //Y轴最大的数字
    private int minNum = 0; //Y轴最小的数字

    private long startTime = 0; //开始时间
    private long time = 0; //跑步时长 秒
    private int dp10 = 0;

    private boolean isHasValue = true; //是否有数据
    /**
     * True while a line and fill contour is open; a zero-pace sample closes it and the next
     * non-zero sample opens a new one.
     */
    private boolean isFirstPoint = false; //是否是第一个点

    /**
     * Re-read from shared preferences on every draw, so a unit change shows at the next redraw.
     */
    private boolean isMetricLength = true; //是否是公制单位（千米）

    private List<SportAppChartInfo> sportChartInfoList;

    private Path path = new Path();
    private Path linePath = new Path();

    public PaceDetailsView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public PaceDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, null, 0);
    }

    public PaceDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 1));
        linePaint.setColor(textColor);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //画实线
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(DensityUtil.dip2px(context, 2.0f));
        pathPaint.setAntiAlias(true);
        pathPaint.setColor(lineColor);

        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawPaint.setAntiAlias(true);
        drawPaint.setColor(lineColor);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        int textSize = DensityUtil.dip2px(context, 12.0f);
        dp10 = textSize;
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setColor(textColor);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int drawWidth = getWidth();
        int drawHeight = getHeight();

        // drawHeight / 6 is integer division, done before the float conversion.
        float tableSize = (drawHeight / 6);    //表格大小

        //绘制底部属性文字的高度
        float drawBottom = drawHeight - (2 * dp10);

        int maxLen = (int) textPaint.measureText("20000");
        //横向虚线及最右边的纵坐标文字
        float start;
        for (int i = 0; i < 5; i++) {
            // Same five evenly spaced lines as the heart-rate chart, from the baseline up to
            // tableSize.
            start = drawBottom - (drawBottom - tableSize) * i / (5 - 1);
            linePath.reset();
            linePath.moveTo(0, start);
            linePath.lineTo(drawWidth, start);
            canvas.drawPath(linePath, linePaint);

            //是否是公制单位（千米）
            if (mContext != null) {
                isMetricLength = SharedPreferencesBles.getSharedBooleanData(mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, mContext.getResources().getBoolean(R.bool.default_length_unit));
            }

            String sportPace;
            if (isMetricLength) {
                // Labels count down from maxNum at the baseline to about minNum at the top; with
                // 480 and 240 the step is 60 and the values are 480, 420, 360, 300, 240 seconds,
                // formatted by ToolUtils.
                sportPace = ToolUtils.timeToPace(maxNum - ((maxNum - minNum) / (5 - 1)) * i);
            } else {
                sportPace = ToolUtils.timeToMilePace(maxNum - ((maxNum - minNum) / (5 - 1)) * i);
            }
            canvas.drawText(sportPace, drawWidth - (int) textPaint.measureText(sportPace), start - 10, textPaint);
        }

        //画数据
        if (sportChartInfoList == null || sportChartInfoList.size() <= 1) {
            return;
        }

        //数据条数
        int dataCount = sportChartInfoList.size();

        float startX, startY, speed;
        int pace;
        // Same horizontal layout as the heart-rate chart: x runs from 20 across dataWidth, with
        // the label width and 60px kept free at the right.
        float dataWidth = drawWidth + 0 - maxLen - 60;
        //每个数据占多少距离
        float dataSpace = dataWidth / (dataCount - 1);
        //每个数据的垂直高度
        float dataHeightSpace = (float) ((drawBottom - tableSize) * 1.0 / (maxNum - minNum));

        startX = 20;
        path.reset();
        linePath.reset();
        startY = drawBottom;

        //计算配速
        speed = sportChartInfoList.get(0).getSpeed();
        if (speed != 0) {
            // Speed 12 gives a pace of 300; the result is truncated to whole seconds.
            pace = (int) (3600 / speed);
        } else {
            pace = 0;
        }

        //判断开始第一个点之前是否有数据
        if (pace != 0) {
            isHasValue = true;
            isFirstPoint = true;
            path.moveTo(startX, startY);  //画刀左下角，然后再一步一步画到值，最后再画到右下角
            linePath.moveTo(startX, drawBottom - (maxNum - pace) * dataHeightSpace);
        } else {
            isHasValue = false;
            isFirstPoint = false;
        }

        for (int i = 0; i < sportChartInfoList.size(); i++) {

            //计算出每个数据的距离
            startX = (int) (20 + i * dataSpace);

            //计算配速
            speed = sportChartInfoList.get(i).getSpeed();
            if (speed != 0) {
                pace = (int) (3600 / speed);
            } else {
                pace = 0;
            }

            if (pace != 0) {
                isHasValue = true;
                startY = drawBottom - (maxNum - pace) * dataHeightSpace;

                // Starts a new contour when the first sample was zero or after a gap. The fill
                // rises from the baseline 2px to the left, and the line starts at the same 2px
                // offset.
                if (!isFirstPoint) {
                    isFirstPoint = true;
                    path.moveTo(startX - 2, drawBottom);  //画刀左下角，然后再一步一步画到值，最后再画到右下角

                    linePath.moveTo(startX - 2, startY);
                    path.lineTo((startX - 2), startY);
                    linePath.lineTo((startX - 2), startY);
                }
                path.lineTo(startX, startY);
                linePath.lineTo(startX, startY);

                //最后一个点
                if (i == (sportChartInfoList.size() - 1)) {
                    // The last sample closes the open fill contour down to the baseline.
                    path.lineTo(startX, drawBottom);
                }
            } else {
                isHasValue = false;
                // A zero pace drops the fill to the baseline at this x; the line just stops,
                // because the next contour begins with moveTo.
                if (isFirstPoint) {
                    isFirstPoint = false;
                    path.lineTo(startX, drawBottom);
                }
            }
        }

        // Fades from starColor at the top of the view to endColor at the baseline; with the
        // default colours nothing shows.
        LinearGradient gradient = new LinearGradient(0, 0, 0, drawBottom, starColor, endColor, Shader.TileMode.MIRROR);
        drawPaint.setShader(gradient);
        canvas.drawPath(path, drawPaint);

        pathPaint.setColor(lineColor);
        canvas.drawPath(linePath, pathPaint);

        //画底部文字
        //画底部起始时间到结束时间
        long step = time / 5;
        float timeSpace = dataWidth / time;

        for (int k = 0; k < 6; k++) {
            long minute = k * step / 60;
            float textLen = textPaint.measureText("" + minute);
            canvas.drawText("" + minute, (int) (60L * minute * timeSpace + 20) - textLen / 2.0f, 40 + drawBottom, textPaint);
        }

        String unit = mContext.getString(R.string.chart_unit_minute);
        float unitLen = textPaint.measureText(unit);
        // The unit width was already measured at the old size; the 11dp size and dp10 carry over
        // into the next draw's layout.
        dp10 = DensityUtil.dip2px(mContext, 11.0f);
        textPaint.setTextSize(dp10);
        canvas.drawText(unit, drawWidth - unitLen, drawBottom + 40, textPaint);

    }

    /**
     * 配速
     *
     * @param sportChartInfoList
     * @param minPace            Y轴最小配速
     * @param maxPace            Y轴最大配速
     * @param totalTime
     */
    public void setData(List<SportAppChartInfo> sportChartInfoList, int minPace, int maxPace, long totalTime) {
        // Max pace is rounded up to a whole minute: 275 becomes 300, and 300 stays.
        if (maxPace % 60 == 0) {
            this.maxNum = maxPace;
        } else {
            this.maxNum = ((maxPace / 60) + 1) * 60;
        }

        // Min pace off a whole minute drops one extra minute below its floor: 250 becomes 180,
        // while 240 stays.
        if (minPace % 60 == 0) {
            this.minNum = minPace;
        } else {
            this.minNum = ((minPace / 60) - 1) * 60;
        }


        // The range above is already updated when the list is null or empty, but only a non-empty
        // list is stored and redrawn.
        if (sportChartInfoList != null && sportChartInfoList.size() > 0) {
            this.sportChartInfoList = sportChartInfoList;
            // The first sample's time is used as the start, and as the base for the computed
            // length below.
            this.startTime = sportChartInfoList.get(0).getCurrentTime();

            //计算时长 如果时间不为0则设为实际时间，否则通过点位时间来计算
            if (totalTime != 0) {
                this.time = totalTime;
            } else {
                this.time = sportChartInfoList.get(sportChartInfoList.size() - 1).getCurrentTime() - sportChartInfoList.get(0).getCurrentTime();
            }
            invalidate();
        }
    }

    /**
     * The gradient runs from lineColor at the top to endColor at the baseline, so the fill becomes
     * visible once these are set.
     */
    public void setColor(int lineColor, int endColor) {
        this.lineColor = lineColor; //路径颜色
        this.starColor = lineColor; //渐变开始颜色
        this.endColor = endColor; //渐变结束颜色
        invalidate();
    }

}
