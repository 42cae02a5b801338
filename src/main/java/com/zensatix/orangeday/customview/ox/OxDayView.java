/*
 * Draws a day-long bar chart with time labels along the bottom and a vertical guide line at the
 * touch position. setOsInfoList supplies the bars and triggers a redraw. onMeasure derives label
 * and bar spacing from the inherited startX to stopX range and the section count given to
 * setSection. onDraw places each bar by its index and turns the guide line's x position into a
 * data index for the registered callback. redirectTouchX snaps the guide to the nearest bar
 * center, and layout fields such as line1_Y, line5_Y and touchX are shared with OxBaseView.
 */
package com.zensatix.orangeday.customview.ox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OxDayView extends OxBaseView {
    private static final String TAG = "OsDayView";

    public OxDayView(Context context) {
        super(context);
    }

    public OxDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OxDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Bars in draw order; element i is drawn centered at startX + i * rectInterval.
     */
    private List<ChartInfo> osInfoList;
    private float sectionLength;
    private float drawStepRate;
    /**
     * dataLength is how many data points the full x range maps onto, 1440 unless setSection
     * changes it; section sets the bar spacing in onMeasure.
     */
    private int dataLength = 1440, section;
    private onTouchCallBack onTouchCallBack;

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    /**
     * Only stores the values; they take effect at the next onMeasure and onDraw, so call this
     * before layout or request one afterwards.
     */
    public void setSection(int section, int dataLength) {
        this.section = section;
        this.dataLength = dataLength;
    }

    /**
     * A null list becomes an empty one, so onDraw then draws no bars and no guide line.
     */
    public void setOsInfoList(List<ChartInfo> dataList) {
        if (dataList != null) {
            osInfoList = dataList;
        } else {
            osInfoList = new ArrayList<>();
        }
        invalidate();
    }

    @Override
    public void init() {
        super.init();
        // Five labels give four equal gaps once onMeasure divides the range by length - 1.
        String[] string = {"00:00", "06:00", "12:00", "18:00", "00:00"};
        setSleepTime(string);
        setBgColor(R.color.white);
        osPaint.setColor(getResources().getColor(R.color.color_ff8587));
        textPaint.setColor(mContext.getResources().getColor(R.color.text_color_dark));
        // The label width is used to center each label on its tick; a rectWidth of 2dp gives bars
        // 4dp wide in onDraw.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = StepUtil.dp2px(getResources(), 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                // Shifting left by half the label width centers the text on tick i.
                float x = (int) (startX - timeWidth / 2) + textInterval * i;
                int y = textY_Max;
                canvas.drawText(sleepTime[i], x, y, textPaint);
            }
        }
        if (osInfoList != null && osInfoList.size() > 0) {
            // 绘制
            for (int i = 0; i < osInfoList.size() + 1; i++) {
                if (i != osInfoList.size()) {
                    ChartInfo chartInfo = osInfoList.get(i);
                    float rate = chartInfo.getRate();
                    if (rate <= 0) {
                        continue;
                    }
                    osStopY = line5_Y;
                    // The bar top rises from line5_Y toward line1_Y by rate, e.g. line1_Y 100,
                    // line5_Y 500 and rate 0.25 give a top at 500 - 400 * 0.25 = 400.
                    osStartY = (int) (osStopY - (osStopY - line1_Y) * rate);
                    float startX = (int) (this.startX - rectWidth + (i + 0) * rectInterval);
                    float endX = (int) (this.startX + rectWidth + (i + 0) * rectInterval);
                    canvas.drawRect(startX, osStartY, endX, osStopY, osPaint);
                    if (rate != 0) {
                        float top = osStartY - rectWidth / 2;
                        float bottom = osStartY + rectWidth / 2;
                        // The upper half of an oval as wide as the bar and rectWidth tall,
                        // centered on the bar top, rounds the bar's cap.
                        canvas.drawArc(startX, top, endX, bottom, -180, 180, false, osPaint);
                    }

                }
            }
        }
        // Maps the guide x linearly onto dataLength points; startX 50, stopX 1050, touchX 550 and
        // 1440 points give 500 * 1.44 = 720.
        int position = (int) ((touchX - startX) * (dataLength / (stopX - startX)));
        if (null != onTouchCallBack) {
            onTouchCallBack.mPosition(position);
        }
        if (osInfoList != null && osInfoList.size() > 0) {
            canvas.drawLine(touchX, line1_Y, touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);
        }
    }

    /**
     * 寻找最近有值的点
     *
     * @param canvas
     * @param position
     */
    private void NearTheValue(Canvas canvas, int position) {
        // Candidate indexes alternate outward from position: x = 2, 3, 4, 5 give position + 1, -
        // 1, + 2, - 2, reaching ten steps on each side.
        List<Integer> numList = Stream.iterate(2, x -> x + 1).
                limit(20).
                map(x -> x % 2 == 0 ? position + x / 2 : position - x / 2).
                collect(Collectors.toList());
        int value = position;
        for (int k : numList) {
            // Indexes outside 0 to dataLength - 1 are skipped; the first non-zero value wins,
            // otherwise the original position is reported.
            if (k >= 0 && k < dataLength) {
                if (osInfoList.get(k).getValue() != 0) {
                    value = k;
                    drawRectSelect(canvas, value);
                    break;
                }
            }
        }
        onTouchCallBack.mPosition(value);
    }

    private void drawRectSelect(Canvas canvas, int i) {
        if (i != osInfoList.size()) {
            ChartInfo chartInfo = osInfoList.get(i);
            float rate = chartInfo.getRate();

            osStopY = line5_Y;
            osStartY = (int) (osStopY - (osStopY - line1_Y) * rate);
            float startX = this.startX - rectWidth / 2 + (i + 0) * rectInterval + 1;
            float endX = this.startX + rectWidth / 2 + (i + 0) * rectInterval;

            // Places the guide on bar i assuming 48 slots across the range, e.g. a 960px range
            // gives startX + 20 * i.
            touchX = i / (48f / (stopX - this.startX)) + this.startX;
            canvas.drawRect(startX, osStartY, endX, osStopY, osPaint);
            if (rate != 0) {
                float top = osStartY - rectWidth / 2;
                float bottom = osStartY + rectWidth / 2;
                canvas.drawArc(startX, top, endX, bottom, -180, 180, false, osPaint);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // section / 2 bars span the range with section / 2 - 1 gaps; section 96 gives 48 bars and
        // 47 gaps, and integer division drops an odd remainder.
        rectInterval = (stopX - startX) / (section / 2 - 1f);
        sectionLength = (stopX - startX) / section;
        // The guide starts on the bar at the inherited initIndex.
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public void drawRightText(Canvas canvas) {
        if (rightTexts != null) {
            for (int j = 0; j < rightTexts.length; j++) {
                // rightTextWidth is overwritten for each label, so after the loop it holds the
                // last label's width.
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[j]);
                canvas.drawText(rightTexts[j], line_startX, lines_Y[j] - rightTextHeight, textRightPaint);
            }
        }
    }

    @Override
    public void redirectTouchX(String[] times) {
        // Only bars within 10000px of touchX can be chosen; minIndex holds the nearest bar's x
        // position, not its index.
        float minDistance = 10000;
        float minIndex = 0;
        for (int i = 0; i < osInfoList.size() + 1; i++) {
            float total = startX + (i + 0) * rectInterval;
            if (minDistance > Math.abs(touchX - total)) {
                minDistance = Math.abs(touchX - total);
                minIndex = total;
            }
        }
        touchX = (int) minIndex;
    }

    public interface onTouchCallBack {
        void mPosition(int postion);
    }
}
