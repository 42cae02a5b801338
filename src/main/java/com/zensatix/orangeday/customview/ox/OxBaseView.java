/*
 * Extends the OxBezierBaseView chart with a dot paint and optional right-side texts; init switches
 * on the inherited needDrawRightText flag, and onMeasure hands the texts to setLineRate.
 */
package com.zensatix.orangeday.customview.ox;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StepUtil;

/**
 * @function 基础曲线网格图
 */
public class OxBaseView extends OxBezierBaseView {
    private static final String TAG = "OsBaseView";
    public float osStartX = 0.0f;
    public float osStartY = 0.0f;

    public float osStopX = 0.0f;
    public float osStopY = 0.0f;
    /**
     * Line rates passed to setLineRate during measure; when null, the inherited rates are kept.
     */
    private float[] osRightTexts;
    public Paint osPaint;

    public OxBaseView(Context context) {
        super(context);
        init();
    }

    public OxBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OxBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes effect at the next measure only, because no layout is requested here.
     */
    public void setOsRightTexts(float[] osRightTexts) {
        this.osRightTexts = osRightTexts;
    }

    @Override
    public void init() {
        // The inherited init runs first, so its paints exist before guideLinePaint is recoloured.
        super.init();
        guideLinePaint.setColor(getResources().getColor(R.color.text_color_dark));
        osPaint = new Paint();
        osPaint.setColor(getResources().getColor(R.color.colorOsDot));
        osPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        osPaint.setAntiAlias(true);
        osPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        // Set after super.init(), so it overrides whatever value the base init leaves.
        needDrawRightText = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without right texts the base line rates stay as they were. The rates are set before the
        // base measure, which places the lines from them.
        if (osRightTexts != null) {
            setLineRate(osRightTexts);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
