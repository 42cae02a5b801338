/*
 * Extends a Bezier chart base view with a gray guide-line color, a 1 dp dot paint and right-side
 * labels switched on. Labels passed to setOsRightTexts trigger a new layout, and onMeasure hands
 * them to setLineRate before the base measure runs.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StepUtil;

public class BLBaseView extends BLBezierBaseView {

    private static final String TAG = "OsBaseView";
    public Paint osPaint;

    public float osStartX = 0;
    public float osStartY = 0;
    public int lowStartY = 0;
    public float osStopX = 0;
    public float osStopY = 0;

    public BLBaseView(Context context) {
        super(context);
        init();
    }

    public BLBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BLBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float[] osRightTexts;

    public void setOsRightTexts(float[] osRightTexts) {
        // Keeps the array reference as given and requests layout, since the labels reach
        // setLineRate only in the next onMeasure.
        this.osRightTexts = osRightTexts;
        requestLayout();
    }

    @Override
    public void init() {
        // Base setup runs first, so the values set below take precedence over any it assigns.
        super.init();
        guideLinePaint.setColor(getResources().getColor(R.color.color999999));

        osPaint = new Paint();
        osPaint.setColor(getResources().getColor(R.color.colorOsDot));
        osPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        osPaint.setAntiAlias(true);
        // The stroke width is converted from 1 dp to pixels, so the dots scale with screen
        // density.
        osPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        needDrawRightText = true;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The scale is only reset once labels have been set; before that the base class settings
        // are kept. It is set before the base measure, which places the grid lines from it.
        if (osRightTexts != null) {
            setLineRate(osRightTexts);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
