/*
 * Draws a one-day heart-rate chart: five time labels along the bottom, the readings as a polyline
 * that breaks at gaps of around 29 slots, and a marker plus a vertical guide line at the touched
 * minute. Two lists feed it: hrInfoList is read by minute index 0..1439 for the touch lookup, and
 * each dataInfoList entry carries its own slot index for the curve. onMeasure derives the slot
 * spacing and the starting touchX. onDraw maps touchX to a minute, moves it to a nearby nonzero
 * reading and reports that minute through onTouchCallBack. redirectTouchX snaps touchX to the
 * nearest slot.
 */
package com.zensatix.orangeday.customview.hr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HrDayView extends HrBaseView {
    private static final String TAG = "HrDayView";
    private Paint pointPaint;
    public int pointR = 0;
    private List<ChartInfo> hrInfoList;
    private List<ChartInfo> dataInfoList;
    private Point[] linePoints;
    public Path mPath, gradientPath;
    public Paint pathPaint;
    private Paint curvePaint;
    public Paint gradientPaint;
    LinearGradient linearGradient;
    private onTouchCallBack onTouchCallBack;
    private int section;
    /**
     * -1 means unset; onDraw draws no curve until both this and firstHrIndex are set.
     */
    private int lastHrIndex = -1;//文字显示的最后点
    /**
     * When this equals lastHrIndex the day has one reading, and a single bar is drawn instead of a
     * line.
     */
    private int firstHrIndex = -1;//文字显示的第一点
    /**
     * Top and bottom colours of the vertical gradient built in onMeasure, paired one-to-one with
     * the stops in position.
     */
    int[] colors = {getResources().getColor(R.color.color_FF7241), getResources().getColor(R.color.white)};
    float[] position = {0.0F, 1.0F};

    /**
     * requestLayout leads to a fresh onMeasure, which also moves touchX back to the initial slot.
     */
    public void setLastHrIndex(int lastHrIndex) {
        this.lastHrIndex = lastHrIndex;
        requestLayout();
    }

    public void setFirstHrIndex(int firstHrIndex) {
        this.firstHrIndex = firstHrIndex;
        requestLayout();
    }

    public HrDayView(Context context) {
        super(context);
        init();
    }

    public HrDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HrDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null list becomes an empty one, so onDraw's size checks skip drawing; linePoints is
     * resized to match, then a redraw is requested.
     */
    public void setHrInfoList(List<ChartInfo> infoList) {
        if (infoList != null) {
            hrInfoList = infoList;
            linePoints = new Point[hrInfoList.size()];
        } else {
            hrInfoList = new ArrayList<>();
            linePoints = new Point[hrInfoList.size()];
        }
        invalidate();
    }

    /**
     * Unlike setHrInfoList this does not invalidate, so the new curve appears on the next redraw.
     */
    public void setDataInfoList(List<ChartInfo> infoList) {//画折线
        if (infoList != null) {
            dataInfoList = infoList;
        } else {
            dataInfoList = new ArrayList<>();
        }
    }

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public void init() {
        super.init();
        // Width of one label, used in onDraw to centre each time label on its tick.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = StepUtil.dp2px(getResources(), 0f);
        // Five labels give four equal label intervals across the chart (textInterval in
        // onMeasure).
        setSleepTime(new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"});
        pointPaint = new Paint();
        pointPaint.setColor(getResources().getColor(R.color.color_FF8486));
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1f));

        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF8486));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1.5f));
        pathPaint.setPathEffect(null);

        gradientPaint = new Paint();
        gradientPaint.setColor(getResources().getColor(R.color.color_FF8486));
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setAntiAlias(true);
        // Stroke width 0 draws a hairline, used for the outline of the single-reading bar.
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));

        mPath = new Path();
        gradientPath = new Path();

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(getResources().getColor(R.color.color_FF8486));
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                //底部时间
                float textX = (int) (startX - timeWidth / 2.0F) + textInterval * i;
                textPaint.setColor(getResources().getColor(R.color.color_9a9aaf));
                canvas.drawText(sleepTime[i], textX, textY_Max, textPaint);
            }

        }
        if (hrInfoList != null && hrInfoList.size() > 0) {
            mPath.reset();
            gradientPath.reset();
            if (lastHrIndex != -1 && firstHrIndex != -1) {
                if (firstHrIndex == lastHrIndex) {
                    drawSinglePoint(canvas);//数据只有一个点的  显示柱形
                } else {
                    drawMorePoint(canvas);
                }

            }

        }
        if (hrInfoList != null && hrInfoList.size() > 0) {
            // Scales the pixel offset by 1440 minutes over the chart width, plus one. For a 720 px
            // wide chart, touchX 100 px right of startX gives 100*2+1 = 201; the result is clamped
            // to 0..1439, so hrInfoList is expected to hold at least 1440 entries.
            int timeIndex = (int) ((touchX - startX) * (1440 / (stopX - startX))) + 1;
            if (timeIndex > 1439) {
                timeIndex = 1439;
            } else if (timeIndex < 0) {
                timeIndex = 0;
            }
            // A zero value means no reading at that minute, so a nearby nonzero one is looked for;
            // that search uses streams and only runs on API 24 and up, and below that nothing is
            // marked or reported.
            if (hrInfoList.get(timeIndex).getValue() == 0) {
                //最近点
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NearTheValue(timeIndex, canvas);
                }

            } else {
                //画点并标注
                drawHrLable(canvas, timeIndex);
                // Undoes the mapping above, including the +1, so the guide line sits on the marked
                // minute.
                touchX = (timeIndex - 1) / (1440 / (stopX - startX)) + startX;
                // The callback is used without a null check, so setOnTouchCallBack has to be
                // called before data is drawn.
                onTouchCallBack.mPosition(timeIndex);

            }
        }


        // The guide line depends on dataInfoList, not hrInfoList, so it stays hidden until curve
        // data is set.
        if (dataInfoList != null && dataInfoList.size() > 0) {
            //画竖线
            guideLinePaint.setColor(getResources().getColor(R.color.color_9a9aaf));
            // The line extends 20 % of line_Y above the top grid line and below the baseline.
            canvas.drawLine(touchX, (float) (line1_Y - line_Y * 0.2), touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);
        }
    }

    /**
     * Searches outward from the touched minute for the closest nonzero reading, up to five minutes
     * on either side, trying the later minute first at each distance. If none is found, the
     * original index is reported and touchX is left unchanged.
     */
    private void NearTheValue(int index, Canvas canvas) {
        int mIndex = index;

        // x runs from 2 to 11; an even x maps to index + x/2 and an odd x to index - x/2, so for
        // index 100 the order is 101, 99, 102, 98, ... 105, 95.
        Integer t= Stream
                .iterate(2, i -> i+1)
                .limit(10)
                .map(x->{
                    if (x % 2==0) {
                        return mIndex + x / 2;
                    } else {
                        return mIndex - x / 2;
                    }
                }).collect(Collectors.toList()).stream().filter(x -> {
                    // Candidates outside 0..1439 are dropped, so they never index the list.
                    if (x >= 0 && x < 1440) {
                        return hrInfoList.get(x).getValue()!=0;
                    }

                    return false;
                }).findFirst().orElse(null);

        if (t != null) {
            drawHrLable(canvas, t);
            touchX = (t - 1) / (1440 / (stopX - startX)) + startX;
            index = t;
        }
        onTouchCallBack.mPosition(index);
    }

    /**
     * Rate 0 puts the dot on the baseline line5_Y and rate 1 on the top line line1_Y; rate 0.5
     * with line1_Y 100 and line5_Y 400 gives y 250.
     */
    private void drawHrLable(Canvas canvas, int timeIndex) {

        float lastHrRate = hrInfoList.get(timeIndex).getRate();
        float lastHrDrawY = line5_Y - (line5_Y - line1_Y) * lastHrRate;
        canvas.drawCircle(startX + (rectInterval * timeIndex), lastHrDrawY, StepUtil.dp2px(getResources(), 4f),
                hrPaint);
    }

    /**
     * Draws a 2 dp wide open outline from the baseline up to the reading's height, with a 1 dp dot
     * on top; the index is first checked against 0..1439.
     */
    private void drawSinglePoint(Canvas canvas) {
        if (firstHrIndex >= 0 && firstHrIndex < 1440) {
            float lastHrRate = hrInfoList.get(firstHrIndex).getRate();
            float lastHrDrawY = line5_Y - (line5_Y - line1_Y) * lastHrRate;
            float lastHrDrawX = startX + (rectInterval * firstHrIndex);
            gradientPath.moveTo(lastHrDrawX - StepUtil.dp2px(getResources(), 1f), line5_Y);
            gradientPath.lineTo(lastHrDrawX - StepUtil.dp2px(getResources(), 1f), lastHrDrawY);
            gradientPath.lineTo(lastHrDrawX + StepUtil.dp2px(getResources(), 1f), lastHrDrawY);
            gradientPath.lineTo(lastHrDrawX + StepUtil.dp2px(getResources(), 1f), line5_Y);
            canvas.drawPath(gradientPath, gradientPaint);
            canvas.drawCircle(lastHrDrawX, lastHrDrawY, StepUtil.dp2px(getResources(), 1f),
                    hrPaint);
        }
    }

    /*
     * 判断画点还是画线
     * */
    private void drawMorePoint(Canvas canvas) {
        // Walks dataInfoList in order, joining points into mPath while gaps stay small and
        // stroking the path whenever a large gap follows; a point with large gaps on both sides
        // becomes a 1 dp dot. For slots 10, 20 and 60, slot 20 closes the segment 10–20 (next gap
        // 40), and 60 is drawn as a lone dot.
        if (dataInfoList != null && dataInfoList.size() > 0) {
            for (int i = 0; i < dataInfoList.size(); i++) {
                //循环所有数据点计算出 X Y坐标
                float drawY = dataInfoList.get(i).getRate();
                int index = dataInfoList.get(i).getRealIndex();
                drawY = line5_Y - (line5_Y - line1_Y) * drawY;
                float drawX = startX + (rectInterval * index);
                if (i == 0) {//数据第一个点 画个点或第一个线段
                    // Reads the second entry, so this relies on the list holding at least two
                    // points; a first gap of up to 29 starts the path, otherwise the first point
                    // is a dot.
                    if (Math.abs(dataInfoList.get(i + 1).getRealIndex() - index) <= 29) {
                        mPath.moveTo(drawX, drawY);
                    } else {
                        canvas.drawCircle(drawX, drawY, StepUtil.dp2px(getResources(), 1f),
                                hrPaint);
                    }
                }
                if (i > 0 && i < dataInfoList.size() - 1) {//中间过程
                    int preIndex = dataInfoList.get(i - 1).getRealIndex();
                    int nextIndex = dataInfoList.get(i + 1).getRealIndex();
                    // Gaps are counted in slots (realIndex), not pixels.
                    int pre = Math.abs(index - preIndex);
                    int next = Math.abs(nextIndex - index);
                    if (pre < 29 && next < 29) {//间隔小于29 不断
                        mPath.lineTo(drawX, drawY);
                    }
                    // The gap ahead closes this segment, so it is stroked now. A gap of exactly 29
                    // also closes it.
                    if (pre < 29 && next >= 29) {
                        mPath.lineTo(drawX, drawY);
                        canvas.drawPath(mPath, pathPaint);//画前段数据
                    }
                    // A large gap behind starts a fresh segment at this point.
                    if (pre >= 29 && next <= 29) {//间隔大于等于29 断开
                        mPath.reset();
                        mPath.moveTo(drawX, drawY);
                    }
                    // No segment on either side, so the point is a dot and the path is emptied.
                    if (pre >= 29 && next >= 29) {//间隔大于等于29 断开
                        mPath.reset();
                        canvas.drawCircle(drawX, drawY, StepUtil.dp2px(getResources(), 1f), hrPaint);
                    }


                }
                // The last point joins the open segment when it is within 29 slots and the whole
                // path is stroked; otherwise it stands alone as a dot.
                if (i == dataInfoList.size() - 1) {//最后一个点
                    int preIndex = dataInfoList.get(i - 1).getRealIndex();
                    if (Math.abs(index - preIndex) <= 29) {
                        mPath.lineTo(drawX, drawY);
                        canvas.drawPath(mPath, pathPaint);
                    } else {
                        mPath.reset();
                        canvas.drawCircle(drawX, drawY, StepUtil.dp2px(getResources(), 1f), hrPaint);
                    }

                }

            }

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // section is halved with integer division before dividing the width, so a section of 2880
        // gives 1440 slots; touchX then starts at slot initIndex.
        rectInterval = (stopX - startX) / (section / 2);
        pointR = (int) StepUtil.dp2px(getResources(), 7f);
        // The vertical gradient spans the grid from line1_Y to line5_Y and is clamped beyond those
        // bounds.
        linearGradient = new LinearGradient(0f, line1_Y, 0f, line5_Y, colors, position, Shader.TileMode.CLAMP);
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public void drawRightText(Canvas canvas) {
        // Draws one right-axis label per grid line, at line_startX and rightTextHeight above that
        // line's y; lines_Y needs at least as many entries as rightTexts, and rightTextWidth ends
        // up holding the last label's width.
        if (rightTexts != null) {
            for (int i = 0; i < rightTexts.length; i++) {
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                canvas.drawText(rightTexts[i], line_startX, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }

    @Override
    public void redirectTouchX(String[] times) {
        if (hrInfoList == null) return;
        // The search starts from a distance of 10000 px, so touchX stays unchanged if every slot
        // is further away.
        float min_t = 10000;
        float nearX = touchX;
        // Checks size + 1 positions, slots 0 through size inclusive.
        for (int i = 0; i < hrInfoList.size() + 1; i++) {
            float time = startX + rectInterval * i;
            if (min_t > Math.abs(touchX - time)) {
                min_t = Math.abs(touchX - time);
                nearX = time;
            }

        }
        // The guide line moves to the nearest slot.
        touchX = nearX;
    }


    /**
     * Receives the minute index that onDraw or NearTheValue marked.
     */
    public interface onTouchCallBack {
        void mPosition(int index);
    }
}
