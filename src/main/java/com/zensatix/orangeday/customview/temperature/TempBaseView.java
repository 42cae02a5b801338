/*
 * Base for temperature charts on BezierBaseView: it recolors the guide line, prepares a dot paint
 * and coordinates for subclasses, turns on right-side texts, and passes the values from
 * setOsRightTexts to setLineRate before every measure so the base lays out its lines from them.
 */
package com.zensatix.orangeday.customview.temperature;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

public class TempBaseView extends BezierBaseView {
    private static final String TAG = "OsBaseView";
    public TempBaseView(Context context) {
        super(context);
        init();
    }

    public TempBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TempBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Paint and coordinates written by subclasses while drawing each point.
     */
    public Paint osPaint;
    public float osStartX = 0;
    public float osStartY = 0;
    public float osStopX = 0;
    public float osStopY = 0;

    private float[] osRightTexts;

    /**
     * Neither invalidates nor relayouts; the values apply at the next measure.
     */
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
        osPaint.setAntiAlias(true);
        osPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        needDrawRightText =true;

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Line rates are recomputed on every measure, before the base measure places the lines
        // from them; skipped until the texts are set.
        if (osRightTexts != null) {
            setLineRate(osRightTexts);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
