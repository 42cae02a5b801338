/*
 * Deprecated base for the blood pressure charts. It adds osPaint, the fields that subclasses write
 * for the current point while drawing, and the numeric axis values that set line rates before
 * measuring. Each constructor calls init after the superclass constructor.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

@Deprecated
public class BPBaseView extends BezierBaseView {

    private static final String TAG = "OsBaseView";
    /**
     * Coordinates of the point currently being drawn, rewritten by subclasses for each reading in
     * onDraw.
     */
    public float osStartX = 0, osStartY = 0, osStopX = 0, osStopY = 0;
    public Paint osPaint;
    private float[] osRightTexts;
    /**
     * Y of the low-value circle for the current reading.
     */
    public int lowStartY = 0;


    public BPBaseView(Context context) {
        super(context);
        init();
    }

    public BPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BPBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOsRightTexts(float[] osRightTexts) {
        this.osRightTexts = osRightTexts;
    }

    @Override
    public void init() {
        super.init();
        guideLinePaint.setColor(getResources().getColor(R.color.color999999));
        osPaint = new Paint();
        osPaint.setColor(getResources().getColor(R.color.colorOsDot));
        osPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        osPaint.setAntiAlias(true);//去掉锯齿
        // 1 dp stroke, used for the outlined low circle and for the connecting line.
        osPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        needDrawRightText = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rates are set only when axis values were given; otherwise the base class line positions
        // stay as they are. They are set before the base measure, which places the lines from them.
        if (this.osRightTexts != null) {
            setLineRate(osRightTexts);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
