/*
 * Draws an altitude-over-time line chart: five dashed horizontal grid lines labelled from 0 up to
 * maxNum, a stroked line through the samples, a vertically shaded fill beneath it, and six time
 * labels along the bottom. setData stores the samples, rounds the altitude ceiling up to a
 * multiple of four and fixes the time span. setColor sets the line and fill colors. Both request a
 * redraw, and draw turns that stored state into pixels, rebuilding the two shared Path objects
 * from scratch each time.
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
import com.zensatix.utilslibrary.tools.DensityUtil;

import java.util.List;

public class AltitudeView extends View {

    private String TAG = "StepPaceView";
    private Paint linePaint,drawPaint,textPaint,pathPaint;
    private Context mContext;
    /**
     * starColor and endColor start with zero alpha, so the fill under the line stays invisible
     * until setColor replaces them.
     */
    private int textColor =  0xffacacac,lineColor = 0xff32c5ff,starColor=0x00ffffff,endColor=0x00ffffff;
    /**
     * Altitude value drawn at the top grid line; setData keeps it a multiple of four so the
     * quarter labels divide evenly.
     */
    private int maxNum = 0;
    /**
     * startTime is the first sample's timestamp and serves as the x origin; time is the span
     * mapped across the chart width, in the same units as getCurrentTime.
     */
    private long startTime = 0,time = 0;
    /**
     * Text size in pixels, also used to reserve two text heights below the chart for the time
     * labels.
     */
    private int dp10 = 0;
    private Path path = new Path();
    private Path linePath = new Path();
    private List<SportAppChartInfo> sportChartInfoList;

    public AltitudeView(Context context) {
        super(context);
        mContext = context;
        init(context, null, 0);
    }

    public AltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, null, 0);
    }

    public AltitudeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        // Grid lines alternate 20 px drawn and 20 px gap.
        linePaint.setPathEffect(new DashPathEffect(new float[]{20,20},1));
        linePaint.setColor(textColor);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(DensityUtil.dip2px(context,2));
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
        dp10 = DensityUtil.dip2px(context, 12);
        textPaint.setTextSize(dp10);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(textColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight() ;
        int lineCount = 4;
        // plusNum is the gap kept above the top grid line and inviewHeigh is the chart's zero
        // line; a 600 px tall view with dp10 of 36 gives plusNum 100 and inviewHeigh 528.
        int plusNum = viewHeight / (lineCount + 2);
        int inviewHeigh = viewHeight - dp10 * 2;
        int touch = 60;
        float linelastx = 20;
        // Width of a five-digit label, reserved on the right so the curve stays clear of the grid
        // labels.
        int textSize = (int) textPaint.measureText("20000");
        // Horizontal dashed grid lines with their value labels
        for (int i = 0; i < lineCount + 1; i++) {
            // Lines step evenly from the zero line (i = 0) up to plusNum (i = 4); with the numbers
            // above they fall at 528, 421, 314, 207 and 100.
            float Y = inviewHeigh - (inviewHeigh - plusNum) * i / 4f;
            linePath.reset();
            linePath.moveTo(0f,Y);
            linePath.lineTo(viewWidth,Y);
            canvas.drawPath(linePath,linePaint);
            String numSt = maxNum/4*i+"";
            int num = (int)textPaint.measureText(numSt);
            // Label is right-aligned to the view edge and drawn 10 px above its line.
            canvas.drawText(numSt, viewWidth - num, Y -10, textPaint);
        }
        if (sportChartInfoList != null && sportChartInfoList.size() > 0) {
            //把 有坐标的 完整路径 涂成 垂直渐变色
            float averTime = (float) (viewWidth - 0 - textSize - touch) / time;
            // Pixels per altitude unit, chosen so that maxNum lands on the top grid line.
            float averHeight = (float) ((inviewHeigh - plusNum) * 1.0 / maxNum);
            //规划出 渐变区域
            path.reset();
            // The fill outline starts on the zero line at x = 20 so the shaded area has a flat
            // bottom, while the line path starts at the first sample.
            path.moveTo(20f, inviewHeigh );
            linePath.reset();
            linePath.moveTo(20f, (inviewHeigh- sportChartInfoList.get(0).getAltitude() * averHeight));
            for (int i = 0; i < sportChartInfoList.size(); i++) {
                float Y = inviewHeigh- sportChartInfoList.get(i).getAltitude() * averHeight;
                // x is truncated to whole pixels; a sample at startTime sits at linelastx (20).
                float x = (int) (linelastx + (int) (sportChartInfoList.get(i).getCurrentTime() - startTime) * averTime);
                path.lineTo(x, Y);
                linePath.lineTo(x, Y);
                if (i == sportChartInfoList.size() - 1) {
                    // Drops the fill outline back to the zero line under the last sample; filling
                    // then closes it back to the start.
                    path.lineTo(x, (float) (inviewHeigh));
                }
            }
            // Gradient runs from starColor at the top of the view to endColor at the zero line.
            LinearGradient linearGradient = new LinearGradient(0, 0,0, (float) (inviewHeigh), starColor, endColor, Shader.TileMode.MIRROR);
            drawPaint.setShader(linearGradient);
            canvas.drawPath(path, drawPaint);
            pathPaint.setColor(lineColor);
            canvas.drawPath(linePath, pathPaint);
            // Labels mark 0 to 5 fifths of the span, integer-divided by 60 and placed at that
            // rounded value times 60, so they can sit off the exact fifths; time 1000 gives tt 200
            // and labels 0, 3, 6, 10, 13, 16 at offsets 0, 180, 360, 600, 780, 960.
            long tt = time / 5;
            for (int i = 0; i < 6; i++) {
                long num = i * tt/60;
                float num2 = textPaint.measureText(num +"");
                canvas.drawText(num +"", (int) ( linelastx +  num * 60 * averTime) - num2/2f, inviewHeigh  + 40f , textPaint);
            }
            String unit = mContext.getString(R.string.chart_unit_minute);
            // Width is measured at the current text size, before it is set to 11 dp; that size
            // stays on textPaint for later draws.
            float unitW = textPaint.measureText(unit);
            dp10 = DensityUtil.dip2px(mContext, 11);
            textPaint.setTextSize(dp10);
            canvas.drawText(unit, viewWidth - unitW, inviewHeigh  + 40f, textPaint);
        }

    }

    public void setData(List<SportAppChartInfo> list, int minAltitude, int maxAltitude, long total) {
        // Rounds the ceiling up to a multiple of four: 101 becomes 104, 100 stays 100.
        if (maxAltitude % 4 == 0) {
            maxNum = maxAltitude;
        }else {
            maxNum = (maxAltitude / 4 + 1) * 4;
        }
        // Lists with fewer than two samples are ignored, leaving the previous data and skipping
        // the redraw.
        if (list != null && list.size() > 1) {
            sportChartInfoList = list;
            startTime = list.get(0).getCurrentTime();
            time = list.get(list.size() - 1).getCurrentTime() - list.get(0).getCurrentTime();
            // The span is at least total, so a shorter recording fills only the left part of the
            // axis.
            if (time < total) {
                time = total;
            }
            invalidate();
        }

    }

    /**
     * The fill fades from lineC at the top to highestC at the zero line.
     */
    public void setColor(int lineC, int highestC){
        lineColor = lineC;
        starColor = lineC;
        endColor = highestC;
        invalidate();

    }

}
