/*
 * Draws one day of emotion data as a row of coloured bars on the layout that EmotionBaseView sets
 * up. setEmotionDayParts supplies ChartInfo entries: each entry's rate is its share of the chart
 * width, and its emotion type picks the bar colour and top edge. onMeasure works out the label
 * spacing, the lower end of the guide line and the starting touch position. onDraw draws the
 * bottom labels and the bars, then tests touchX against each bar. It reports the matching index
 * through onTouchCallBack and draws a vertical guide line at touchX.
 */
package com.zensatix.orangeday.customview.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class EmotionDayView extends EmotionBaseView {
    private static final String TAG = "EmotionDayView";
    /**
     * Gets the index of the bar under touchX on every draw, or -1 when no bar matches or there is
     * no data.
     */
    private onTouchCallBack onTouchCallBack;
    private List<ChartInfo> chartInfoList;
    private float dateWidth = 0, textHeight = 0;
    private Boolean visibility = false;
    private String startDrawDate, stopDrawDate;
    float useX = 0;
    float oneWidth = 0;

    public EmotionDayView(Context context) {
        super(context);
        init();
    }

    public EmotionDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmotionDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnTouchCallBack(EmotionDayView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;

    }

    LinearGradient linearGradient;

    /**
     * A null list is stored as an empty list, so onDraw draws no bars and reports -1. Only a
     * redraw is requested because nothing measured depends on the list.
     */
    public void setEmotionDayParts(List<ChartInfo> chartInfoList) {
        if (chartInfoList != null) {
            this.chartInfoList = chartInfoList;
        } else {
            this.chartInfoList = new ArrayList<>();
        }
        invalidate();
    }

    /**
     * Stores the flag but does not request a redraw.
     */
    public void setLineVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    private String aSleep = "00:00";
    private String exitSleep = "00:00";

    public void setSleepTime(String aSleep, String exitSleep) {
        this.aSleep = aSleep;
        this.exitSleep = exitSleep;
    }

    /**
     * Runs after the base init so textPaint can be measured. It caches the widths of "00:00", "1"
     * and "00/00" and the height of a digit for layout, and sets both bottom labels to "00:00".
     */
    @Override
    public void init() {
        super.init();
        timeWidth = textPaint.measureText("00:00");
        oneWidth = textPaint.measureText("1");
        dateWidth = textPaint.measureText("00/00");
        setSleepTime(new String[]{"00:00", "00:00"});
        setRightTexts(new String[]{
                mContext.getResources().getString(R.string.emotion_passive),
                mContext.getResources().getString(R.string.emotion_positive),
                mContext.getResources().getString(R.string.emotion_gentle)});
        Rect rect = new Rect();//文字矩形
        textPaint.getTextBounds("0", 0, 1, rect);
        textHeight = rect.height();
        setBgColor(R.color.color_7DAFFD);
        drawEff(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        //绘制底部文字 开始、结束
        for (int i = 0; i < sleepTime.length; i++) {
            // Each label starts half a time width left of its slot at startX + i * textInterval,
            // so a left-aligned "00:00" centres on that slot.
            int xPosition = (int) (startX - timeWidth / 2);
            float textX = xPosition + textInterval * i;
            canvas.drawText(sleepTime[i], textX, textY_Max, textPaint);
        }

        if (chartInfoList != null && chartInfoList.size() > 0) {
            float startX = 0;
            float stopX = 0;
            int isInThis = -1;
            for (int i = 0; i < chartInfoList.size(); i++) {
                ChartInfo chartInfo = chartInfoList.get(i);
                float partWidth = chartInfo.getRate();
                int sleepPart = chartInfo.getEmotionType();
                // On the first pass the local startX is still 0, so it takes the view's left edge;
                // after that it takes the previous bar's stopX, which places the bars end to end.
                if (startX == 0) {
                    startX = this.startX;
                } else {
                    startX = stopX;
                }
                // A bar's width is its rate times the chart width. With a 300 px chart and rates
                // 0.2, 0.5 and 0.3, the bars span 60, 150 and 90 px and together fill the chart.
                stopX = startX + (this.stopX - this.startX) * partWidth;
                // The test is half-open, so a touch on a shared edge belongs to the right-hand bar
                // and a zero-width bar can never match.
                if (startX <= touchX && touchX < stopX) {
                    //表示按下的就是这个数组
                    isInThis = i;
                }

                if (partWidth > 0) {
                    int startY = 0;//矩形起始Y坐标
                    // Type 0 starts at line1_Y, type 2 at line2_Y and type 1 at line3_Y, and every
                    // bar reaches down to line5_Y. Any other type leaves startY at 0 and keeps the
                    // paint's previous colour.
                    switch (sleepPart) {
                        case 0:
                            gradientPaint.setColor(mContext.getResources().getColor(R.color.color_FE8A3E));
                            startY = line1_Y;
                            break;
                        case 1:
                            gradientPaint.setColor(mContext.getResources().getColor(R.color.color_3C73B9));
                            startY = line3_Y;
                            break;
                        case 2:
                            gradientPaint.setColor(mContext.getResources().getColor(R.color.color_FEE894));
                            startY = line2_Y;
                            break;
                    }

                    //绘制矩形
                    canvas.drawRoundRect(stopX, startY, startX, line5_Y, 0, 0, gradientPaint);
                }
            }

            // The callback fires on every draw, so after each invalidate a listener sees which bar
            // is under the current touchX.
            if (onTouchCallBack != null)
                onTouchCallBack.mPosition(isInThis);
            // The guide line runs from line_Y to startY, the base field set in onMeasure, not the
            // local bar top.
            canvas.drawLine(touchX, line_Y, touchX, startY, guideLinePaint);

        } else {
            if (onTouchCallBack != null)
                onTouchCallBack.mPosition(-1);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The guide line ends at 90% of the height left after the right-hand text: with height 400
        // and rightTextHeight 40 it ends at 324.
        startY = StepUtil.inValue((heightSpecSize - rightTextHeight) * 0.9f);
        // Spreads the labels across the chart width; with the default two labels, textInterval
        // equals stopX - startX.
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        useX = stopX - startX;
        // Sets the guide line's position before any draw, initIndex slots of rectInterval from the
        // left edge.
        touchX = startX + rectInterval * initIndex;
    }


    public interface onTouchCallBack {
        void mPosition(int position);
    }

    /**
     * Sets the base slide flag and redraws so the change shows at once.
     */
    public void set_slide(boolean ok) {
        IS_SLIDE = ok;
        invalidate();
    }
}
