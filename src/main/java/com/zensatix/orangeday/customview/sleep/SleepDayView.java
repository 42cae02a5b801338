/*
 * Draws one night's sleep stages as adjacent colored bars spanning startX to stopX, labels the
 * first bar's start with the fall-asleep time and the last bar's end with the leave-bed time, and
 * draws a vertical guide at touchX. On every draw it reports, through onTouchCallBack, the index
 * of the segment under touchX, or -1 when there is none. Horizontal bounds, line_Y and the text
 * paint come from the base views; onMeasure adds startY, the label spacing and the initial touch
 * position.
 */
package com.zensatix.orangeday.customview.sleep;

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

//单日睡眠分期图
public class SleepDayView extends SleepBaseView {

    private static final String TAG = "SleepDayView";

    private List<ChartInfo> sleepDayParts;
    private onTouchCallBack onTouchCallBack;
    private float dateWidth = 0, textHeight = 0;
    private Boolean visibility = false;
    private String aSleep = "00:00";
    private String exitSleep = "00:00";
    private String startDrawDate;
    private String stopDrawDate;
    LinearGradient linearGradient;
    float useX = 0;
    float oneWidth = 0;

    public SleepDayView(Context context) {
        super(context);
        init();
    }

    public SleepDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SleepDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnTouchCallBack(onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    public void setSleepDayParts(List<ChartInfo> sleepDayParts) {
        if (sleepDayParts != null) {
            this.sleepDayParts = sleepDayParts;
        } else {
            this.sleepDayParts = new ArrayList<>();
        }
        invalidate();
    }

    public void setLineVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    /**
     * Stores the two labels without a redraw; they appear on the next onDraw.
     */
    public void setSleepTime(String aSleep, String exitSleep) { //入睡时间 离床时间
        this.aSleep = aSleep;
        this.exitSleep = exitSleep;
    }

    @Override
    public void init() {
        super.init();
        timeWidth = textPaint.measureText("00:001");
        oneWidth = textPaint.measureText("1");

        dateWidth = textPaint.measureText("00/00");

        // Five axis labels give four gaps when onMeasure computes textInterval.
        setSleepTime(new String[]{"20:00", "02:00", "08:00", "14:00", "20:00"});

        Rect bounds = new Rect();
        textPaint.getTextBounds("0", 0, 1, bounds);
        textHeight = bounds.height();
        setBgColor(R.color.white);
        drawEff(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        if (sleepDayParts != null && sleepDayParts.size() > 0) {

            // A local that shadows the field; it stays -1 when touchX falls outside every segment.
            int selectPosition = -1;
            // 上一段的起点，仅在第一段绘制前为 0
            float mLastStartX = 0.0f;
            float mStartX = 0.0f;
            float mStopX = 0.0f;
            for (int j = 0; j < sleepDayParts.size(); j++) {

                ChartInfo chartInfo = sleepDayParts.get(j);
                float rate = chartInfo.getRate();
                int sleepType = chartInfo.getSleepType();
                // On the first pass the position starts at startX and the fall-asleep time is
                // drawn there, with its baseline at about 91% of the height.
                if (mLastStartX == 0.0f) {
                    mStartX = startX;
                    canvas.drawText(aSleep, mStartX, heightSpecSize / 1.1f, textPaint);
                }
                // Width is proportional to rate: a span of 300 with rate 0.2 gives 60 pixels.
                mStopX = mStartX + (stopX - startX) * rate;
                // The leave-bed time is right-aligned to the end of the last segment.
                if (j == sleepDayParts.size() - 1) {
                    //在最右侧显示离床时间
                    timeWidth = textPaint.measureText(exitSleep);
                    canvas.drawText(exitSleep, mStopX - timeWidth, heightSpecSize / 1.1f, textPaint);
                }
                // The range is half-open, so a touch exactly on a boundary selects the segment to
                // its right, and a zero-rate segment, having an empty range, is never selected.
                if (mStartX <= touchX && mStopX > touchX) {
                    selectPosition = j;
                }
                if (rate > 0) {
                    switch (sleepType) {
                        case 1:
                            gradientPaint.setColor(mContext.getResources().getColor(R.color.color_FF9B90));

                            break;
                        case 2:
                            gradientPaint.setColor(mContext.getResources().getColor(R.color.color_7265E3));

                            break;
                        case 3:
                            gradientPaint.setColor(mContext.getResources().getColor(R.color.color_7FE3F0));

                            break;
                    }
                    // Bars extend 5% of startY above startY and the same amount below line_Y.
                    canvas.drawRoundRect(mStartX, startY - startY * 0.05f, mStopX, line_Y + startY * 0.05f, 0, 0, gradientPaint);
                }
                // The position advances for every segment, including zero-rate ones that were not
                // painted.
                mLastStartX = mStartX;
                mStartX = mStopX;
            }
            // The callback fires on every redraw, not only when the selection changes.
            if (onTouchCallBack != null) {
                onTouchCallBack.mPosition(selectPosition);
            }

            canvas.drawLine(touchX, line_Y, touchX, startY, guideLinePaint);
        }else {
            if (onTouchCallBack != null) {
                onTouchCallBack.mPosition(-1);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // startY is 90% of the height left after the right-hand text, passed through
        // StepUtil.inValue.
        startY = StepUtil.inValue((heightSpecSize - rightTextHeight) * 0.9f);

        textInterval = (stopX - startX) / (sleepTime.length - 1);

        useX = stopX - startX;
        // The guide starts initIndex steps of rectInterval to the right of startX.
        touchX = startX + rectInterval * initIndex;
    }

    public interface onTouchCallBack {
        void mPosition(int position);
    }

    /**
     * Sets the shared slide flag and redraws so the change shows at once.
     */
    public void set_slide(boolean slide) {
        IS_SLIDE = slide;
        invalidate();
    }
}
