/*
 * Shared setup for the sleep charts built on BezierBaseView: after the parent's init it sets five
 * "0" right-hand labels, prepares a fill paint whose color the subclasses choose per sleep stage,
 * a thin 1dp stroke paint with 10dp text, and the guide line color. selectPosition starts at -1,
 * meaning no bar is selected.
 */
package com.zensatix.orangeday.customview.sleep;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

public class SleepBaseView extends BezierBaseView {

    private static final String TAG = "SleepBaseView";

    public int daySleepTextHeight;
    public Paint gradientPaint, onlyLinePaint;
    public float startY = 0;
    public int selectPosition = -1;

    public SleepBaseView(Context context) {
        super(context);
        init();
    }

    public SleepBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SleepBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        super.init();
        setRightTexts(new String[]{"0", "0", "0", "0", "0"});

        // No color is set on gradientPaint here; subclasses set it before each bar they draw.
        gradientPaint = new Paint();
        onlyLinePaint = new Paint();

        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        onlyLinePaint.setColor(getResources().getColor(R.color.colorF3F3F4));
        onlyLinePaint.setStyle(Paint.Style.STROKE);
        onlyLinePaint.setAntiAlias(true);
        onlyLinePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        onlyLinePaint.setTextSize(StepUtil.dp2px(getResources(), 10));
        Rect rect = new Rect();
        daySleepTextHeight = rect.height();
        guideLinePaint.setColor(getResources().getColor(R.color.text_select_color));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
