/*
 * Draws a heart-rate line chart from a list of samples. setData turns the given highest and lowest
 * heart rates into a Y-axis range, stores the samples and the run length in seconds, then
 * invalidates so that draw runs. draw lays five dashed grid lines with their values at the right
 * edge and maps each sample to a pixel point. It then fills the area under the polyline with a
 * fading vertical gradient, strokes the polyline on top and writes minute labels along the bottom.
 * maxNum, minNum, time and hrList carry state from setData to draw; calculateControlPoint fills
 * mControlPointList from a point list and reads drawBottom as set by the last draw.
 */
package com.zensatix.orangeday.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.utilslibrary.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率chart
 */
public class HeartRateView extends View {

    private String TAG = "HeartRateView";

    private Context mContext;

    private Paint linePaint;    //画坐标轴虚线的笔
    private Paint pathPaint; //画路径实线的笔
    private Paint drawPaint; //画渐变色块的笔
    private Paint textPaint; //画文字

    private int textColor = 0xffacacac; //坐标轴文字颜色
    private int lineColor = 0xffff4040; //路径颜色
    private int starColor = 0xffff4040; //渐变开始颜色
    private int endColor = 0x00ff4040; //渐变结束颜色

    /**
     * Y of the chart baseline, which stands for minNum; recomputed at the start of every draw, and
     * calculateControlPoint compares point Y values against it.
     */
    private int drawBottom; //绘制坐标轴左右线的结束纵坐标

    private long startTime = 0; //开始时间
    private long time = 0; //跑步时长 秒
    /**
     * Starts as the 12dp text size from init and reserves 2 * dp10 below the chart for time
     * labels; draw later sets it to 11dp, so every later draw reserves a little less room.
     */
    private int dp10 = 0;

    private int maxNum = 250; //Y轴最大的数字
    private int minNum = 0; //Y轴最小的数字
    private int[] gridValues = new int[]{0, 50, 100, 150, 200};

    private Path path = new Path();
    private Path linePath = new Path();

    /**
     * Rebuilt by calculateControlPoint: one entry for each end point and two for each inner point.
     */
    private List<Point> mControlPointList = new ArrayList<>(); //控制点
    /**
     * Rebuilt on every draw from hrList, one pixel point per sample in list order.
     */
    private List<Point> mValuePointList = new ArrayList<>(); //数据的点


    /**
     * Starts empty, so draw shows only the grid until setData supplies a list with at least two
     * samples.
     */
    private List<SportChartInfo> hrList = new ArrayList<>();

    public HeartRateView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, null, 0);
    }

    public HeartRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    /**
     * Sets up all four paints; linePaint dashes 20px on and 20px off, and the 12dp text size is
     * also stored in dp10.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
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


    /**
     * Everything after super.draw paints over the background and any content the base class drew.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int drawWidth = getWidth();
        int drawHeight = getHeight();

        // Top sixth of the view is left empty; the highest grid line sits at this Y.
        int tableSize = (drawHeight / 6);    //表格大小

        //绘制底部属性文字的高度
        drawBottom = drawHeight - (2 * dp10);

        // Width of a five-digit label, reserved at the right edge so the data never runs under the
        // axis labels.
        int maxLen = (int) textPaint.measureText("20000");
        //横向虚线及最右边的纵坐标文字
        for (int i = 0; i < 5; i++) {
            // Spreads five lines evenly from drawBottom up to tableSize; with height 600 and dp10
            // 36, drawBottom is 528 and the lines fall at 528, 421, 314, 207 and 100.
            int start = drawBottom - (drawBottom - tableSize) * i / (5 - 1);
            canvas.drawLine(0, start, drawWidth, start, linePaint);
            // Integer step from the range; the default 250 and 0 give a step of 62 and labels 0,
            // 62, 124, 186, 248, while setData's 52 and 184 give 52, 85, 118, 151, 184.
            String txt = (maxNum - minNum) / (5 - 1) * i + minNum + "";
            canvas.drawText(txt, drawWidth - (int) textPaint.measureText(txt), start - 10, textPaint);
        }


        //画数据
        if (hrList == null || hrList.size() <= 1) {
            return;
        }

        mValuePointList.clear();


        //数据条数
        int dataCount = hrList.size();

        // Horizontal room for the data: points run from x = 20 to about 20 + dataWidth, leaving
        // the label width and 60px at the right.
        float dataWidth = drawWidth + 0 - maxLen - 60;
        //每个数据占多少距离
        float dataSpace = dataWidth / (dataCount - 1);
        //每个数据的垂直高度
        float dataHeightSpace = (float) ((drawBottom - tableSize) * 1.0 / (maxNum - minNum));

        int startX = 20;
        path.reset();
        path.moveTo(startX, drawBottom);

        //画当前得到的数据
        linePath.reset();
        linePath.moveTo(startX, drawBottom - (hrList.get(0).getHr() - minNum) * dataHeightSpace);
        for (int i = 0; i < hrList.size(); i++) {
            //计算出每个数据的距离
            int drawY = (int) (drawBottom - (hrList.get(i).getHr() - minNum) * dataHeightSpace);
            // Points are spaced by sample index, not by timestamp, and x is truncated: with
            // dataSpace 12.5, sample 3 lands at 57.
            mValuePointList.add(new Point((int) (startX + i * dataSpace), drawY));
        }

        path.reset();
        // Filling a path closes it back to this start, so the filled shape runs along the baseline
        // under the whole polyline.
        path.moveTo(startX, drawBottom);//画刀左下角，然后再一步一步画到值，最后再画到右下角
        Point lastPoint = mValuePointList.get(0);
        linePath.reset();
        linePath.moveTo(lastPoint.x, lastPoint.y);
        path.lineTo(lastPoint.x, lastPoint.y);
        for (int i = 0; i < mValuePointList.size(); i++) {
            Point point = mValuePointList.get(i);
            linePath.lineTo(point.x, point.y);
            path.lineTo(point.x, point.y);
        }
        path.lineTo(mValuePointList.get(mValuePointList.size() - 1).x, mValuePointList.get(mValuePointList.size() - 1).y);
        // Drops to the baseline under the last point so the closed fill shape ends on the
        // baseline.
        path.lineTo(mValuePointList.get(mValuePointList.size() - 1).x, drawBottom);
        //绘制渐变色，纵向在路径以下
        LinearGradient gradient = new LinearGradient(0, 0, 0, drawBottom, starColor, endColor, Shader.TileMode.MIRROR);
        drawPaint.setShader(gradient);
        // With a shader set, the colour's RGB is not used but its alpha still scales the gradient,
        // so the fill shows at about 10 percent opacity.
        drawPaint.setColor(0x19ffffff);//设置透明度
        canvas.drawPath(path, drawPaint);

        pathPaint.setColor(lineColor);
        canvas.drawPath(linePath, pathPaint);

        //画底部文字
        //画底部起始时间到结束时间
        long step = time / 5;
        // Pixels per second across the same width as the data, so labels match the points only
        // when samples are evenly spaced in time.
        float timeSpace = dataWidth / time;

        for (int k = 0; k < 6; k++) {
            long minute = k * step / 60;
            float textLen = textPaint.measureText("" + minute);
            // Each label is centred at its whole-minute position, not at the exact k * step
            // seconds.
            canvas.drawText("" + minute, (int) (60L * minute * timeSpace + startX) - textLen / 2.0f, drawBottom + 40, textPaint);
        }

        String unit = mContext.getString(R.string.chart_unit_minute);
        float unitLen = textPaint.measureText(unit);
        // The unit width was measured at the old size; the new 11dp size also stays on textPaint
        // for all later draws.
        dp10 = DensityUtil.dip2px(mContext, 11.0f);
        textPaint.setTextSize(dp10);
        canvas.drawText(unit, drawWidth - unitLen, drawBottom + 40, textPaint);

    }

    /**
     * For an end point the control point lies halfway toward its one neighbour at the same height.
     * For an inner point a line with the slope from the previous to the next neighbour is passed
     * through the point, and control points are taken on it halfway toward each neighbour. A point
     * lying on drawBottom keeps its controls at its own x.
     */
    private void calculateControlPoint(List<Point> originPointList) {
        mControlPointList.clear();
        if (originPointList.size() <= 1) {
            return;
        }
        Point p1;
        Point p2;
        for (int i = 0; i < originPointList.size(); i++) {
            Point currentPoint = originPointList.get(i);

            if (i == 0) {  //第一项
                p2 = originPointList.get(i + 1);

                int controlX1 = (int) (currentPoint.x + (p2.x - currentPoint.x) * .5);
                //如果在底线上,则x取当前点的x
                if (currentPoint.y == drawBottom) {
                    controlX1 = currentPoint.x;
                }
                int controlY1 = currentPoint.y;

                mControlPointList.add(new Point(controlX1, controlY1));

            } else if (i == originPointList.size() - 1) { //最后一项
                p1 = originPointList.get(i - 1);

                int controlX1 = (int) (currentPoint.x - (currentPoint.x - p1.x) * .5);
                if (currentPoint.y == drawBottom) {
                    controlX1 = currentPoint.x;
                }
                int controlY1 = currentPoint.y;

                mControlPointList.add(new Point(controlX1, controlY1));

            } else {


                p1 = originPointList.get(i - 1);
                p2 = originPointList.get(i + 1);

                // Equal neighbour x values would divide by zero, so the slope is not used and the
                // controls keep the point's own height.
                if (p2.x != p1.x) {
                    int k = (p2.y - p1.y) / (p2.x - p1.x); //求得斜率
                    int b = currentPoint.y - k * currentPoint.x; //求得b
                    //根据公式求出控制点坐标
                    int controlX1 = (int) (currentPoint.x - (currentPoint.x - p1.x) * .5);
                    int controlY1 = k * controlX1 + b;
                    if (currentPoint.y == drawBottom) {
                        controlX1 = currentPoint.x;
                        controlY1 = currentPoint.y;
                    }
                    mControlPointList.add(new Point(controlX1, controlY1));

                    int controlX2 = (int) (currentPoint.x + (p2.x - currentPoint.x) * .5);
                    int controlY2 = k * controlX2 + b;
                    if (currentPoint.y == drawBottom) {
                        controlX2 = currentPoint.x;
                        controlY2 = currentPoint.y;
                    }
                    mControlPointList.add(new Point(controlX2, controlY2));


                } else {
                    int controlX1 = (int) (currentPoint.x - (currentPoint.x - p1.x) * .5);
                    if (currentPoint.y == drawBottom) {
                        controlX1 = currentPoint.x;
                    }
                    int controlY1 = currentPoint.y;

                    mControlPointList.add(new Point(controlX1, controlY1));

                    int controlX2 = (int) (currentPoint.x + (p2.x - currentPoint.x) * .5);
                    if (currentPoint.y == drawBottom) {
                        controlX2 = currentPoint.x;
                    }
                    int controlY2 = currentPoint.y;
                    mControlPointList.add(new Point(controlX1, controlY1));
                }
            }

        }
    }


    /**
     * 设置心率Y轴数值
     *
     * @param hrList    心率集合
     * @param maxHrNum  最大心率
     * @param minHrNum  最小心率
     * @param totalTime 时长（秒）
     * @param startTime 开始时间（时间戳）
     */
    public void setData(List<SportChartInfo> hrList, int maxHrNum, int minHrNum, long totalTime, long startTime) {
        // Zero means no value given and restores the default. Otherwise the value is rounded up to
        // the next multiple of 4 above it: 182 becomes 184, and 180 also becomes 184.
        if (maxHrNum != 0) {
            if (maxHrNum % 4 == 0) {
                this.maxNum = maxHrNum + 4;
            } else {
                this.maxNum = ((maxHrNum / 4) * 4) + 4;
            }
        } else {
            this.maxNum = 250;
        }

        // Rounded down to a multiple of 4 and one step lower: 58 becomes 52, and 60 becomes 56;
        // zero keeps 0.
        if (minHrNum != 0) {
            if (minHrNum % 4 == 0) {
                this.minNum = minHrNum - 4;
            } else {
                this.minNum = ((minHrNum / 4) * 4) - 4;
            }
        } else {
            this.minNum = 0;
        }


        // The Y range above is updated even when the list is null or empty, but only a non-empty
        // list replaces the data and triggers a redraw.
        if (hrList != null && hrList.size() > 0) {
            this.hrList = hrList;
            this.startTime = startTime;

            //计算时长 如果时间不为0则设为实际时间，否则通过点位时间来计算
            if (totalTime != 0) {
                this.time = totalTime;
            } else {
                // Without a total time, the length is the last sample's time minus the given start
                // time, cast to int.
                this.time = (int) (hrList.get(hrList.size() - 1).getCurrentTime() - startTime);
            }
            invalidate();
        }
    }

}
