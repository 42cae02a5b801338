/*
 * Extends the Bezier base view with a heart-rate paint, four public integer coordinates, and the
 * base flag needDrawRightText switched on. Each constructor passes its arguments to the matching
 * base constructor and then runs init(), which calls the base init() before building the paint.
 */
package com.zensatix.orangeday.customview.hr;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierBaseView;
import com.zensatix.orangeday.unit.StepUtil;

public class HrBaseView extends BezierBaseView {
    private static final String TAG = "HrBaseView";
    /**
     * These start at 0, and this class never assigns them.
     */
    public int hrStartX = 0;
    public int hrStartY = 0;
    public int hrStopX = 0;
    public int hrStopY = 0;
    //心率画笔
    public Paint hrPaint;

    public HrBaseView(Context context) {
        super(context);
        init();
    }

    public HrBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HrBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        super.init();

        hrPaint = new Paint();
        hrPaint.setColor(getResources().getColor(R.color.color_FF8486));
        hrPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hrPaint.setAntiAlias(true);
        hrPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        // Set after super.init(), so it overrides whatever value the base init leaves.
        needDrawRightText = true;

    }



}
