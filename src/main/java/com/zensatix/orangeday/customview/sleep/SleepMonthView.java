/*
 * Draws one stacked bar per day: for each ChartInfo, the deep, light and awake rates are stacked
 * upward from the baseline line5_Y, each scaled by dataLength, along with x-axis labels and a
 * vertical guide at touchX. Bars sit at the label positions, rectInterval apart, so bar j lines up
 * with label j. The bar whose span contains touchX is stored in selectPosition and reported
 * through onTouchCallBack, and redirectTouchX snaps touchX to the nearest of six positions.
 * onMeasure computes the spacing and the vertical scale that onDraw relies on.
 */
package com.zensatix.orangeday.customview.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepMonthView extends SleepWeekBaseView {

    private static final String TAG = "SleepWeekView";
    private List<ChartInfo> sleepDayInfoList;
    private onTouchCallBack onTouchCallBack;
    /**
     * dataLength is the pixel height that a rate of 1.0 occupies.
     */
    private int dataMaxY = 0, dataMinY = 0, dataLength = 0;

    private Boolean visibility = true;

    public SleepMonthView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public SleepMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public SleepMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();

    }

    public void setSleepDayInfoList(List<ChartInfo> sleepDayInfoList) {
        if (sleepDayInfoList != null) {
            this.sleepDayInfoList = sleepDayInfoList;
        } else {
            this.sleepDayInfoList = new ArrayList<>();
        }

        invalidate();
    }

    public void setLineVisibility(boolean visibility) {
        this.visibility = visibility;
    }


    public void setOnTouchCallBack(SleepMonthView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }


    @Override
    public void init() {
        super.init();
        setBgColor(R.color.white);
        timeWidth = textPaint.measureText("4/26");
        // Fixed 8dp bar width; the bars are centered on their label positions.
        rectWidth = StepUtil.dp2px(getResources(), 8);
        // Six labels give five gaps, matching the six positions that redirectTouchX checks.
        String[] strings = new String[]{"1", "2", "3", "4", "5", "6"};
        setSleepTime(strings);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (sleepTime != null) {

            for (int i = 0; i < sleepTime.length; i++) {
                // Each label is centered on its position using its own measured width.
                timeWidth = textPaint.measureText(sleepTime[i]);
                int offsetX = (int) (startX - timeWidth / 2);
                //系数为x轴时间所占区域/时间段
                float ii = offsetX + textInterval * i;
                canvas.drawText(sleepTime[i], ii, textY_Max, textPaint);
            }
        }
        if (sleepDayInfoList != null && sleepDayInfoList.size() > 0) {

            for (int j = 0; j < sleepDayInfoList.size(); j++) {
                ChartInfo chartInfo = sleepDayInfoList.get(j);
                float deepPercent = chartInfo.getDeepRate();
                float shallowPercent = chartInfo.getLightRate();
                float sleepTimes = chartInfo.getAwakeRate();

                // Bar j spans rectWidth around startX + rectInterval * j, and the int casts
                // truncate the edges.
                deepStartX = (int) (startX - rectWidth / 2 + rectInterval * j);
                deepStopX = (int) (startX + rectWidth / 2 + rectInterval * j);

                deepStopY = line5_Y;
                // Stages stack upward: with dataLength 200, deep 0.3 fills 60 pixels above
                // line5_Y, and light 0.5 then fills the next 100 above that.
                deepStartY = (int) (deepStopY - dataLength * deepPercent);

                shallowStopY = deepStartY;
                shallowStartY = (int) (shallowStopY - dataLength * shallowPercent);

                soberStopY = shallowStartY;
                soberStartY = (int) (soberStopY - dataLength * sleepTimes);

                // Both edges are inclusive, and the callback fires during drawing for each bar
                // that matches.
                if (deepStartX <= touchX && deepStopX >= touchX) {
                    selectPosition = j;


                    if (onTouchCallBack != null) {
                        onTouchCallBack.mPosition(j);
                    }

                    deepPaint.setColor(getResources().getColor(R.color.color_FF9B90));
                    shallowPaint.setColor(getResources().getColor(R.color.color_7265E3));
                    soberPaint.setColor(getResources().getColor(R.color.color_7FE3F0));

                } else {
                    deepPaint.setColor(getResources().getColor(R.color.color_FF9B90));
                    shallowPaint.setColor(getResources().getColor(R.color.color_7265E3));
                    soberPaint.setColor(getResources().getColor(R.color.color_7FE3F0));
                }

                // Stages with a zero rate are not drawn, so no empty slivers appear.
                if (deepPercent != 0.0) {
                    canvas.drawRect(deepStartX, deepStartY, deepStopX, deepStopY, deepPaint);
                }
                if (shallowPercent != 0.0) {
                    canvas.drawRect(deepStartX, shallowStartY, deepStopX, shallowStopY, shallowPaint);
                }
                if (sleepTimes != 0.0) {
                    canvas.drawRect(deepStartX, soberStartY, deepStopX, soberStopY, soberPaint);
                }


            }
        }

        // The guide runs from one seventh of the height down to textY_Min, whether or not there is
        // data.
        canvas.drawLine(touchX, heightSpecSize / 7f, touchX, textY_Min, guideLinePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);

        // Bars share the label spacing, so each bar sits under its label.
        rectInterval = (stopX - startX) / (sleepTime.length - 1);

        dataMaxY = line5_Y;//获取y轴的坐标
        // The bar area's top is a sixth of the height plus half of line_Y; dataLength is the
        // distance from there down to the baseline.
        dataMinY = (int) (heightSpecSize / 6F + line_Y / 2);//设置柱形图的高度
        dataLength = dataMaxY - dataMinY;
        touchX = startX + rectInterval * initIndex;

    }

    @Override
    public void redirectTouchX(String[] dots) {
        // 10000 is a starting distance larger than any on-screen gap, so the first position always
        // becomes the nearest.
        float touchX_value = 10000;
        float nearestX = 0;
        // Checks the six fixed positions startX + rectInterval * i; with startX 20 and
        // rectInterval 60, a touchX of 95 is 15 from 80, the closest, so it snaps to 80.
        for (int i = 0; i < 6; i++) {

            //兼容每个点对比当前点击的位置
            float nowX = startX + rectInterval * i;
            if (touchX_value > Math.abs(touchX - nowX)) {
                touchX_value = Math.abs(touchX - nowX);
                nearestX = nowX;
            }
        }
        touchX = (int) nearestX;

    }

    public void set_slide(boolean slide) {
        IS_SLIDE = slide;
        invalidate();
    }

    public interface onTouchCallBack {
        void mPosition(int position);
    }

}
