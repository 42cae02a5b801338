/*
 * Draws a weekly stacked sleep chart with one bar per day. onMeasure turns the label count into
 * column spacing, and turns the space between the baseline and a top margin into dataLength, the
 * pixel height of a rate of 1. onDraw draws the date labels and stacks deep, shallow and sober
 * segments upward from the baseline. It stores the bar under touchX in selectPosition, reports it
 * through the callback, and then draws the vertical guide line.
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

/**
 * 睡眠周柱状图
 */

public class SleepWeekView extends SleepWeekBaseView {
    private final static String TAG = "SleepWeekView";

    private List<ChartInfo> sleepDayInfoList;
    private onTouchCallBack onTouchCallBack;


    //监听返回点击到的哪个条目id
    public interface onTouchCallBack {
        void mPosition(int id);
    }

    /**
     * A null list is replaced by an empty one, so onDraw skips the bars. A non-null list is kept
     * by reference, so later changes to it appear on the next redraw.
     */
    public void setSleepDayInfoList(List<ChartInfo> data) {
        if (data != null) {
            sleepDayInfoList = data;
        } else {
            sleepDayInfoList = new ArrayList<ChartInfo>();
        }

        invalidate();
    }

    /**
     * Vertical scale computed in onMeasure. dataMaxY is the baseline, dataMinY is the top of a
     * full-height bar, and dataLength is the distance between them.
     */
    private int dataMaxY = 0;
    private int dataMinY = 0;
    private int dataLength = 0;

    private Boolean visibility=true;
    //如果不想画控制线，调用这个方法
    public void setLineVisibility(boolean flag){
        visibility=flag;

    }
    /**
     * Optional: when set, onDraw calls it whenever touchX falls inside a bar.
     */
    public void setOnTouchCallBack(SleepWeekView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;

    }

    public SleepWeekView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SleepWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SleepWeekView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    public void init() {
        super.init();
        setBgColor(R.color.white);
        timeWidth = textPaint.measureText("4/26");
        rectWidth = StepUtil.dp2px(getResources(), 8);

        setSleepTime(new String[]{"4/26", "4/27", "4/28", "4/29", "4/30", "5/01", "5/02"});

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制标题时间
        float sleepTimeStartY = textY_Max * 0.9f;
        //绘制时间
        if (sleepTime != null) {
            // Each label is centred on its column by shifting its left edge back by half its own
            // measured width.
            for (int i = 0; i < sleepTime.length; i++) {
                //计算时间尺寸
                timeWidth = textPaint.measureText(sleepTime[i]);
                //计算时间文字的起点
                float drawSleepTimeStartX = (int) (startX - (timeWidth / 2)) + i * textInterval;
                float drawSleepTimeStopX = startX + textInterval * 0 + i * textInterval;
                //绘制时间
                canvas.drawText(sleepTime[i], drawSleepTimeStartX, sleepTimeStartY, textPaint);
            }
        }

        if (sleepDayInfoList != null && sleepDayInfoList.size() > 0) {
            for (int i = 0; i < sleepDayInfoList.size(); i++) {
                //循环读取数据中的条目数据
                ChartInfo info = sleepDayInfoList.get(i);
                float deepRate = info.getDeepRate();
                float shallowRate = info.getLightRate();
                float soberRate = info.getAwakeRate();
                //设置线中心点的X坐标
                deepStartX = (int) ((startX - rectWidth / 2f) + i * rectInterval);
                deepStopX = (int) ((startX + rectWidth / 2f) + i * rectInterval);

                //绘制深睡眠条目
                deepStopY = line5_Y;
                // Segments stack upward, each starting where the one below ends. With a baseline
                // of 500, dataLength 390 and rates 0.5, 0.3 and 0.2, deep spans 500 to 305,
                // shallow 305 to 188 and sober 188 to 110, which reaches dataMinY.
                deepStartY = (int) (deepStopY - dataLength * deepRate);
                //绘制浅睡眠条目
                shallowStopY = deepStartY;
                shallowStartY = (int) (shallowStopY - dataLength * shallowRate);

                //绘制清醒条目
                soberStopY = shallowStartY;
                soberStartY = (int) (soberStopY - dataLength * soberRate);

                // Inclusive hit test on the bar's horizontal span. It runs inside onDraw, so the
                // callback fires on every redraw while touchX stays inside a bar.
                if (deepStartX <= touchX && deepStopX >= touchX) {
                    selectPosition = i;
                    if (onTouchCallBack != null) {
                        onTouchCallBack.mPosition(i);
                    }
                    deepPaint.setColor(getResources().getColor(R.color.color_FF9B90));
                    shallowPaint.setColor(getResources().getColor(R.color.color_7265E3));
                    soberPaint.setColor(getResources().getColor(R.color.color_7FE3F0));
                } else {
                    deepPaint.setColor(getResources().getColor(R.color.color_FF9B90));
                    shallowPaint.setColor(getResources().getColor(R.color.color_7265E3));
                    soberPaint.setColor(getResources().getColor(R.color.color_7FE3F0));
                }
                //比例为0时不绘制该条目
                if (deepRate != 0) {
                    canvas.drawRect(deepStartX, deepStartY, deepStopX, deepStopY, deepPaint);

                }
                if (shallowRate != 0) {
                    canvas.drawRect(deepStartX, shallowStartY, deepStopX, shallowStopY, shallowPaint);
                }
                if (soberRate != 0) {
                    canvas.drawRect(deepStartX, soberStartY, deepStopX, soberStopY, soberPaint);
                }

            }
        }
        //绘制控制线
        if(visibility){
        // Drawn last so it lies over the bars. It runs from one seventh of the height down to
        // textY_Min.
        canvas.drawLine(touchX, heightSpecSize/7f, touchX, textY_Min, guideLinePaint);}


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Labels and bars share one spacing. Seven labels give six gaps, so a span of 600 px gives
        // 100 px between columns.
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        rectInterval = (stopX - startX) / (sleepTime.length - 1);
        dataMaxY = line5_Y;
        // The top of a full bar sits half of line_Y below one seventh of the height. With a height
        // of 700 and line_Y of 20 this gives 110, and dataLength becomes 500 - 110 = 390.
        dataMinY = (int) ((heightSpecSize / 7f) + line_Y / 2f);

        dataLength = dataMaxY - dataMinY;
        // Starts the guide line on column initIndex, using the same spacing as the bars.
        touchX = startX + initIndex * rectInterval;
    }

    /**
     * Moves touchX to the closest of seven column centres. Because the comparison is strict, the
     * lower index wins a tie.
     */
    @Override
    public void redirectTouchX(String xMapp[]) {

        float origTouchX = touchX;
        float approxX = 0;
        float dinstance = 10000;
        for (int i = 0; i < 7; i++) {
            float xx = startX + i * rectInterval;
            if (dinstance > Math.abs(origTouchX - xx)) {
                dinstance = Math.abs(origTouchX - xx);
                approxX = xx;
            }

        }
        touchX = (int) approxX;

    }



    public void set_slide(boolean isSlide) {
        IS_SLIDE = isSlide;
        invalidate();
    }

}
