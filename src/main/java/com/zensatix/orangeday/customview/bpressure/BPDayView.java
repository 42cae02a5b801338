/*
 * Deprecated day chart drawn in white on an orange background: time labels, one high/low pair per
 * non-zero reading at spacing (stopX - startX) / (node - 2), and a vertical guide line at touchX.
 * onDraw scales touchX into a slot index and reports it through onTouchCallBack. When that slot
 * holds zero, NearTheValue looks up to three slots either side, but only on API 24 and above. The
 * callback must be set, and the list must hold an entry at the computed index, which can reach
 * node - 1.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Deprecated
public class BPDayView extends BPBaseView {

    private static final String TAG = "OsDayView";
    private List<ChartInfo> osInfoList;

    private onTouchCallBack onTouchCallBack;
    private int section;
    private float node = 1440;

    public BPDayView(Context context) {
        super(context);
    }

    public BPDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BPDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchCallBack(BPDayView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    public void setSection(int section) {
        this.section = section;
    }


    /**
     * A null list becomes an empty one; only a redraw is needed, because rectInterval depends on
     * node, not on the list size.
     */
    public void setOsInfoList(List<ChartInfo> osInfoList) {
        if (osInfoList != null) {
            this.osInfoList = osInfoList;
        } else {
            this.osInfoList = new ArrayList<>();
        }
        invalidate();
    }


    /**
     * Re-measures because onMeasure derives rectInterval from node.
     */
    public void setNode(float node) {
        this.node = node;
        requestLayout();
    }

    @Override
    public void init() {
        super.init();
        setSleepTime(new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"});
        setBgColor(R.color.color_FEAC58);
        osPaint.setColor(getResources().getColor(R.color.colorOsDot));
        textPaint.setColor(mContext.getResources().getColor(R.color.white));
        timeWidth = textPaint.measureText("00:00");
        rectWidth = StepUtil.dp2px(getResources(), 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                float textX = (int) (startX - timeWidth / 2) + textInterval * i;
                canvas.drawText(sleepTime[i], textX, textY_Max, textPaint);
            }
        }

        if (osInfoList != null && osInfoList.size() > 0) {
            for (int i = 0; i < osInfoList.size(); i++) {
                ChartInfo info = osInfoList.get(i);
                if (info.getValue() == 0) {
                    continue;
                }
                float rate = info.getRate();
                osStartX = startX + i * rectInterval;
                osStopY = line5_Y;
                osStartY = osStopY - (osStopY - line1_Y) * info.getRate();
                osPaint.setColor(Color.WHITE);
                if (info.getValue() == 0) {
                    continue;
                }
                //先画上半圆
                rate = info.getRate();
                int color = getResources().getColor(R.color.white);
                osStartX = (int) (startX + i * rectInterval);
                osStartY = (int) (line5_Y - (line5_Y - line1_Y) * rate);
                osPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                osPaint.setColor(color);
                canvas.drawCircle(osStartX, osStartY, 10, osPaint);
                //再画下半圆
                rate = info.getLowRate();
                lowStartY = (int) (line5_Y - (line5_Y - line1_Y) * rate);
                osPaint.setStyle(Paint.Style.STROKE);
                osPaint.setColor(mContext.getResources().getColor(R.color.white));
                canvas.drawCircle(osStartX, lowStartY, 10, osPaint);
                canvas.drawLine(osStartX, osStartY, osStartX, lowStartY - 10, osPaint);
            }
            // Scales the offset into node slots and adds one, e.g. startX 0, stopX 1000, node 1440
            // and touchX 500 give 720 + 1 = 721; the result is capped at node - 1.
            int position = (int) ((touchX - startX) * (node / (stopX - startX))) + 1;
            if (position > node - 1) {
                position = (int) (node - 1);
            }
            //滑动到非数据间隙的时候，重定向到有值的位置
            if (osInfoList.get(position).getValue() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NearTheValue(position);
                }
            } else {
                onTouchCallBack.mPosition(position);
            }
        }
        // The guide line extends 20% of line_Y above the top line and below the bottom line.
        canvas.drawLine(touchX, (float) (line1_Y - line_Y * 0.2), touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);
    }

    /**
     * 获取有数据超出范围的时候，获取到附近的数据
     */
    private void NearTheValue(int position) {
        // A lambda needs a variable that is effectively final, and position is reassigned below.
        int finalPosition = position;
        // candidates in order: position+1, position-1, position+2, position-2, position+3, position-3
        List<Integer> steps = Stream.iterate(2, x -> x + 1).limit(6).map(x -> x % 2 == 0 ? finalPosition + x / 2 : finalPosition - x / 2).collect(Collectors.toList());
        for (int i : steps) {
            // Candidates are bounded by node, not by the list size; if none holds a value, the
            // original position is reported.
            if (i >= 0 && i < node && osInfoList.get(i).getValue() != 0) {
                position = i;
                break;
            }
        }
        onTouchCallBack.mPosition(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        // E.g. node 1440 across 1000 px gives about 0.697 px per slot; touchX is then reset to
        // initIndex.
        rectInterval = (stopX - startX) / (node - 2);
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public void drawRightText(Canvas canvas) {

        if (rightTexts != null) {
            for (int i = 0; i < rightTexts.length; i++) {
                // Measured with "%" appended but drawn without it, so each right-aligned label
                // ends one "%" width before line_stopX.
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i] + "%");
                canvas.drawText(rightTexts[i], line_stopX - rightTextWidth, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }

    @Override
    public void redirectTouchX(String[] rights) {
        float dirTouchX = 0;
        float minTouchSpace = 10000;
        // Checks size + 1 slot positions and keeps the nearest; osInfoList must have been set
        // first, or this throws.
        for (int i = 0; i < osInfoList.size() + 1; i++) {
            float timeX = startX + i * rectInterval;
            if (minTouchSpace > Math.abs(touchX - timeX)) {
                minTouchSpace = Math.abs(touchX - timeX);
                dirTouchX = timeX;
            }
        }
        touchX = (int) (dirTouchX);
    }


    public interface onTouchCallBack {
        void mPosition(int position);
    }

}
