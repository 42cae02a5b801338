/*
 * Draws a one-day temperature chart in 1440 minute slots: five time labels, a white marker for
 * each nonzero entry, and a guide line at touchX. Each draw turns touchX into a minute index and
 * reports it through onTouchCallBack; when that minute holds no value, NearTheValue searches up to
 * three minutes either side on API 24 and later. Right-side texts are drawn right-aligned to each
 * horizontal line, and redirectTouchX snaps touchX onto the nearest minute slot.
 */
package com.zensatix.orangeday.customview.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.ox.OxDayView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TempDayView extends TempBaseView {
    private static final String TAG = "OsDayView";

    public TempDayView(Context context) {
        super(context);
    }

    public TempDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<ChartInfo> osInfoList;
    private OxDayView.onTouchCallBack onTouchCallBack;

    public void setOnTouchCallBack(OxDayView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }



    /**
     * section is set by setSection, and onMeasure divides the width by it into sectionLength.
     */
    private int section;
    private float sectionLength;
    public void setSection(int section) {

        this.section = section;
    }


    /**
     * 处理数据
     *
     * @param osInfoList
     */
    public void setOsInfoList(List<ChartInfo> osInfoList) {
        if (osInfoList != null) {
            this.osInfoList = osInfoList;
        } else {
            this.osInfoList = new ArrayList<>();
        }
    }


    @Override
    public void init() {

        super.init();
        // Five labels with four six-hour gaps across the day.
        String[] sleepTime = {"00:00", "06:00", "12:00", "18:00", "00:00"};
        setSleepTime(sleepTime);
        setBgColor(R.color.color_7DAFFD);
        osPaint.setColor(getResources().getColor(R.color.colorOsDot));
        textPaint.setColor(mContext.getResources().getColor(R.color.white));
        timeWidth = textPaint.measureText("00:00");
        rectWidth = StepUtil.dp2px(getResources(), 2);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);

        /****************底部时间******************/
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                canvas.drawText(sleepTime[i], (int) (startX - timeWidth / 2) + (textInterval * i), textY_Max, textPaint);
            }
        }


        if (osInfoList != null && osInfoList.size() > 0) {
            for (int i = 0; i < osInfoList.size(); i++) {

                ChartInfo chartInfo = osInfoList.get(i);

                if (chartInfo.getValue() != 0) {
                    // rectInterval is the width over 1440, so the index is the minute of the day.
                    osStartX = startX + rectInterval * i;
                    osStopY = line5_Y;
                    // Rate 0 sits on line5_Y and rate 1 on line1_Y.
                    osStartY = osStopY - (osStopY-line1_Y) * chartInfo.getRate();



                    osPaint.setColor(Color.WHITE);
                    // Same marker as the card view: a 14-by-6 rounded rect with a 7-pixel tick on
                    // each side.
                    canvas.drawRoundRect(osStartX - 7, osStartY + 3, osStartX + 7, osStartY - 3, 5, 5, osPaint);
                    canvas.drawLine(osStartX - 7 - 3, osStartY, osStartX - 7 - 10, osStartY, osPaint);
                    canvas.drawLine(osStartX + 7 + 3, osStartY, osStartX + 7 + 10, osStartY, osPaint);
                }
            }


            // 游标位置对应的分钟序号
            int touchIndex = (int) ((touchX - startX) * (1440f / (stopX - startX))) + 1;
            if (touchIndex > 1439) {
                touchIndex = 1439;
            }
            if (osInfoList.get(touchIndex).getValue() != 0) {
                onTouchCallBack.mPosition(touchIndex);
            } else {
                // Streams need API 24; below that, nothing is reported when the minute has no
                // value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NearTheValue(touchIndex);
                }

            }

        }


        canvas.drawLine(touchX, (float) (line1_Y - line_Y * 0.2), touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);

    }


    private void NearTheValue(int touchIndex) {
        int center = touchIndex;
        // 依次取 center+1, center-1, center+2, center-2, center+3, center-3
        List<Integer> collect = Stream.iterate(2, x -> x + 1).limit(6).map(x -> {
            if (x % 2 == 0) {
                return center + (x / 2);
            } else {
                return center - (x / 2);
            }
        }).collect(Collectors.toList());
        for (
                Integer a : collect) {
            // The first in-range minute with a value wins; if none has one, the original index is
            // reported.
            if (a >= 0 && a < 1440) {
                if (osInfoList.get(a).getValue() != 0) {
                    touchIndex = a;
                    break;
                }
            }
        }

        onTouchCallBack.mPosition(touchIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // One slot per minute of the day.
        rectInterval = (stopX - startX) / 1440f;
        sectionLength = (stopX-startX)/section;
        // Places the guide at initIndex minutes.
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public void drawRightText(Canvas canvas) {
        if (rightTexts != null) {
            for (int i = 0; i < rightTexts.length; i++) {
                // The width includes a percent sign that is not drawn, so each text ends that much
                // short of line_stopX.
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i] + "%");
                canvas.drawText(rightTexts[i],  line_stopX - rightTextWidth, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }

    @Override
    public void redirectTouchX(String[] sleepTime) {

        float minX = 10000;
        float useX = 0;

        // Candidates run from slot 0 through slot size, and the strict test below keeps the
        // earlier slot on a tie.
        for (int i = 0; i < osInfoList.size() + 1; i++) {
            float standardX = startX + rectInterval * (i);

            if (minX > Math.abs(touchX - standardX)) {
                minX = Math.abs(touchX - standardX);
                useX = standardX;
            }
        }

        touchX = (int) useX;
    }

    public interface onTouchCallBack {
        void mPosition(int position);
    }
}
