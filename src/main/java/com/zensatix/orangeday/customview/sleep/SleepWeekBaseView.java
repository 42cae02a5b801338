/*
 * Sets up the shared drawing state for the weekly sleep bar chart on top of BezierBaseView. init
 * creates three fill paints, one colour per sleep stage, and a white 10dp text paint whose glyph
 * height it stores. It also recolours the inherited guide line paint. onMeasure moves all five
 * inherited line positions to one baseline at five sevenths of the measured height. SleepWeekView
 * rewrites the public segment coordinates and selectPosition while it draws each bar.
 */
package com.zensatix.orangeday.customview.sleep;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

/**
 * 睡眠图表基类
 */

public class SleepWeekBaseView extends BezierBaseView {
    private static final String TAG = "SleepBaseView";


    //深睡眠绘制距离
    public int deepStartX = 0;
    /**
     * Edges of the deep-sleep segment of the bar being drawn. They are overwritten for every bar,
     * so after a draw they hold the last bar's values. The shallow and sober groups below work the
     * same way.
     */
    public int deepStartY = 0;
    public int deepStopX = 0;
    public int deepStopY = 0;
    //浅睡眠绘制距离
    public int shallowStartX = 0;
    public int shallowStartY = 0;
    public int shallowStopX = 0;
    public int shallowStopY = 0;
    //清醒绘制距离
    public int soberStartX = 0;
    public int soberStartY = 0;
    public int soberStopX = 0;
    public int soberStopY = 0;

    //设置绘制画笔
    public Paint deepPaint;
    public Paint shallowPaint;
    public Paint soberPaint;
    public Paint linxinPaint;
    public Paint gradientPaint;
    public Paint sleepTextPaint;

    /**
     * Pixel height of the measured text sample, filled in by init.
     */
    public int daySleepTextHeight;

    //选中的条目位置
    public int selectPosition = 0;


    public SleepWeekBaseView(Context context) {
        super(context);
        init();
    }

    public SleepWeekBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SleepWeekBaseView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs super.init() first because guideLinePaint, recoloured at the end, is not created here
     * and must already exist. The three stage paints share style and anti-aliasing and differ only
     * in colour.
     */
    @Override
    public void init() {
        super.init();
        //设置右侧标题
        setRightTexts(new String[]{"0", "0", "0", "0", "0"});

        //初始化画笔
        deepPaint = new Paint();
        shallowPaint = new Paint();
        soberPaint = new Paint();
        linxinPaint = new Paint();

        gradientPaint = new Paint();
        gradientPaint.setStyle(Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true); // 去锯齿
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        deepPaint.setColor(getResources().getColor(R.color.color_FF9B90));
        deepPaint.setStyle(Style.FILL_AND_STROKE);
        deepPaint.setAntiAlias(true); // 去锯齿
        deepPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        shallowPaint.setColor(getResources().getColor(R.color.color_7265E3));
        shallowPaint.setStyle(Style.FILL_AND_STROKE);
        shallowPaint.setAntiAlias(true); // 去锯齿
        shallowPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        soberPaint.setColor(getResources().getColor(R.color.color_7FE3F0));
        soberPaint.setStyle(Style.FILL_AND_STROKE);
        soberPaint.setAntiAlias(true); // 去锯齿
        soberPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        sleepTextPaint = new Paint();
        sleepTextPaint.setColor(getResources().getColor(R.color.white));
        sleepTextPaint.setStyle(Style.FILL_AND_STROKE);
        sleepTextPaint.setAntiAlias(true); // 去锯齿
        sleepTextPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        sleepTextPaint.setTextSize(StepUtil.dp2px(getResources(), 10));

        //测量时间尺寸
        Rect rect = new Rect();
        // Only the first character, range 0 to 1, is measured, so the height comes from that one
        // glyph at 10dp.
        sleepTextPaint.getTextBounds("22小时22分", 0, 1, rect);
        daySleepTextHeight = rect.height();


        guideLinePaint.setColor(getResources().getColor(R.color.text_color_dark));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every line gets the same value, so each inherited guideline sits on the bar baseline.
        // The multiply runs before the integer divide: a height of 701 gives 3505 / 7 = 500.
        line1_Y = heightSpecSize * 5 / 7;
        line2_Y = heightSpecSize * 5 / 7;
        line3_Y = heightSpecSize * 5 / 7;
        line4_Y = heightSpecSize * 5 / 7;
        line5_Y = heightSpecSize * 5 / 7;
    }


}
