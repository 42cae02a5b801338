/*
 * Sets up the emotion chart on top of EmotionBezierBaseView. init runs the parent setup first,
 * then seeds five "0" right-side labels, prepares a fill paint and a thin grey stroke paint,
 * recolours the inherited guide line and turns on right-text drawing.
 */
package com.zensatix.orangeday.customview.emotion;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StepUtil;

/**
 * 情绪显示界面
 */
public class EmotionBaseView extends EmotionBezierBaseView {

    private static final String TAG = "SleepBaseView";

    public Paint gradientPaint;
    public Paint onlyLinePaint;

    public EmotionBaseView(Context context) {
        super(context);
        init();
    }

    public EmotionBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmotionBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        super.init();
        setRightTexts(new String[]{"0", "0", "0", "0", "0"});

        // In this class gradientPaint gets style, anti-aliasing and a zero stroke width, but no
        // colour.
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

        // The Rect is never filled with text bounds, so daySleepTextHeight is 0 after init.
        Rect textRect = new Rect();
        daySleepTextHeight = textRect.height();

        guideLinePaint.setColor(getResources().getColor(R.color.text_select_color));

        needDrawRightText = true;
    }

    public int selectPosition = 0;

    public int daySleepTextHeight;

    public float startY = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds nothing to the parent's measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
