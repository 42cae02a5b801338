/*
 * Transparent overlay that draws the axis labels from 300 down to 0 and, when IS_DRAW_EFF is set,
 * five horizontal grid lines. It paints white strips from the left edge to startX - 20 and from
 * stopX + 20 to the right edge, between the top and bottom lines. The labels are drawn in onDraw,
 * and drawRightText is overridden to draw nothing.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StepUtil;

public class BLRightTextView extends BLBaseView {

    private static final String TAG = "BPRightTextView";
    private RectF mRightTextRectF;
    private RectF mStartRectF;

    public BLRightTextView(Context context) {
        super(context);
    }

    public BLRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLRightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        super.init();
        textPaint.setColor(mContext.getResources().getColor(R.color.colorA8B3C1));
        timeWidth = textPaint.measureText("00:00");
        rectWidth = StepUtil.dp2px(getResources(), 2);
        setBgColor(R.color.transparent);
        // Numeric axis values that match the label strings below, both listed from the top line
        // down.
        setOsRightTexts(new float[]{300, 225, 150, 75, 0});
        setRightTexts(new String[]{"300", "225", "150", "75", "0"});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        // Only a starting width; the loop replaces it for each label, so the grid lines use the
        // width of the last label, "0".
        rightTextWidth = (int) textRightPaint.measureText("160");
        osPaint.setColor(getResources().getColor(R.color.white));
        // A new rectangle is allocated on every draw.
        mRightTextRectF = new RectF();
        mRightTextRectF.left = stopX + 20f;
        mRightTextRectF.top = line1_Y;
        mRightTextRectF.right = getWidth();
        mRightTextRectF.bottom = line5_Y;
        canvas.drawRect(mRightTextRectF, osPaint);

        mStartRectF = new RectF();
        mStartRectF.left = 0f;
        mStartRectF.top = line1_Y;
        mStartRectF.right = startX - 20f;
        mStartRectF.bottom = line5_Y;
        canvas.drawRect(mStartRectF, osPaint);

        if (rightTexts != null) {
            for (int i = 0; i < rightTexts.length; i++) {
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                // Centres each label on line_startX, lifted rightTextHeight above its line.
                canvas.drawText(rightTexts[i], line_startX - rightTextWidth / 2f, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
        if (IS_DRAW_EFF) {
            // Each line reaches half a label width past line_startX and past line_stopX.
            canvas.drawLine(line_startX - rightTextWidth / 2f, line1_Y, line_stopX + rightTextWidth / 2f, line1_Y, linePaint);
            canvas.drawLine(line_startX - rightTextWidth / 2f, line2_Y, line_stopX + rightTextWidth / 2f, line2_Y, linePaint);
            canvas.drawLine(line_startX - rightTextWidth / 2f, line3_Y, line_stopX + rightTextWidth / 2f, line3_Y, linePaint);
            canvas.drawLine(line_startX - rightTextWidth / 2f, line4_Y, line_stopX + rightTextWidth / 2f, line4_Y, linePaint);
            canvas.drawLine(line_startX - rightTextWidth / 2f, line5_Y, line_stopX + rightTextWidth / 2f, line5_Y, linePaint);
        }
    }

    @Override
    public void drawRightText(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
