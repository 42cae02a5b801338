/*
 * Draws a day of pressure readings as one thin bar per list entry, spaced as 1440 per-minute slots
 * under a five-label time axis, with each bar coloured by its value band, and highlights the
 * reading under a vertical guide line at touchX. setPressInfoList stores the readings and asks for
 * a redraw. onMeasure turns the startX to stopX span into label and per-minute spacing, which
 * onDraw then uses to place labels, bars and the selection. If the touched minute has no reading,
 * a nearby one is searched for, and the chosen index goes to onTouchCallBack.
 */
package com.zensatix.orangeday.customview.pressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * @description :  压力日数据视图
 */
public class PressureDayView extends PressureBaseView {
    private final static String TAG = "PressureDayView";
    private onTouchCallBack onTouchCallBack;
    public void setOnTouchCallBack(PressureDayView.onTouchCallBack onTouchCallBack) {
        this.onTouchCallBack = onTouchCallBack;
    }

    /**
     * Receives the list index of the reading chosen during each draw.
     */
    public interface onTouchCallBack{
        void mPosition(int position);
    }

    public float pStartX = 0f, pStopX = 0f;
    public int pStartY = 0, pStopY = 0;
    public Paint pPaint;
    List<ChartInfo> pressInfoList;

    /**
     * A null list becomes an empty one, so onDraw draws no bars; invalidate schedules a redraw
     * with the new data.
     */
    public void setPressInfoList(List<ChartInfo> pressInfoList) {
        if (pressInfoList != null){
            this.pressInfoList = pressInfoList;
        }else {
            this.pressInfoList = new ArrayList<>();
        }
        invalidate();
    }

    public PressureDayView(Context context) {
        super(context);
    }

    public PressureDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressureDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        super.init();
        setSleepTime(new String[]{"00:00", "06:00", "12:00", "18:00", "00:00"});
        // The label width lets onDraw centre each label on its tick.
        timeWidth = textPaint.measureText("00:00");
        // Normal bars are a third of this width, and the selected bar is the full width.
        rectWidth = StepUtil.dp2px(getResources(), 2.f);
        setBgColor(R.color.white);
        pPaint = new Paint();
        pPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pPaint.setAntiAlias(true);
        pPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0.f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        needRedirect = false;
        super.onDraw(canvas);
        if (sleepTime != null) {
            for (int i = 0; i < sleepTime.length; i++) {
                // Centres label i on startX + textInterval * i. With five labels, they fall at 0,
                // 1/4, 1/2, 3/4 and the full span.
                float textX = (int) (startX - timeWidth / 2) + textInterval * i;
                canvas.drawText(sleepTime[i], textX, textY_Max, textPaint);
            }
        }
        if (pressInfoList != null && pressInfoList.size() > 0){
            for (int i = 0; i < pressInfoList.size()+1; i++) {
                if(i==pressInfoList.size()) continue;
                ChartInfo chartInfo = pressInfoList.get(i);
                float rate = chartInfo.getRate();
                // Entries with zero or negative rate draw nothing.
                if (rate > 0f){
                    pStopY = line5_Y;
                    // The bar height is a fraction of the plot height; with line1_Y = 100, line5_Y
                    // = 500 and rate 0.25, the top is 500 - 400 * 0.25 = 400.
                    pStartY = (int) (line5_Y - (line5_Y-line1_Y) * rate);
                    float rectLeft = startX - rectWidth / 6f + rectInterval * i;
                    float rectRight = startX + rectWidth / 6f + rectInterval * i;
                    // The bands use <=, so a value of 40 takes the first colour, 41 to 60 the
                    // second, 61 to 80 the third, and anything above 80 the fourth.
                    if(chartInfo.getValue()<=40){
                        //笑脸
                        pPaint.setColor(getResources().getColor(R.color.color_6BD317));
                    }else if(chartInfo.getValue()>40&&chartInfo.getValue()<=60){
                        //正常
                        pPaint.setColor(getResources().getColor(R.color.color_4CADF3));
                    }else if(chartInfo.getValue()>60&&chartInfo.getValue()<=80){
                        //60-80平静
                        pPaint.setColor(getResources().getColor(R.color.color_F6B412));
                    }else {
                        //80-high
                        pPaint.setColor(getResources().getColor(R.color.color_E61D27));
                    }
                    canvas.drawRect(rectLeft, pStartY, rectRight, pStopY, pPaint);
                    if (rate != 0f) {
                        // Sweeping from -180 through 180 degrees fills the upper half of an oval
                        // rectWidth tall, centred on the bar top, which gives the bar a rounded
                        // cap.
                        canvas.drawArc(rectLeft, pStartY - rectWidth / 2f, rectRight, pStartY + rectWidth / 2f, -180, 180, false, pPaint);
                    }
                }
            }
        }
        // Maps the guide x to a minute slot; with a 720 px span and touchX 100 px past startX, it
        // gives 100 * 2 + 1 = 201.
        int position = (int) ((touchX - startX) * (1440f / (stopX - startX)))+1;
        // Clamps the top end to the last minute slot. A touch left of startX can still give a
        // negative index, so the list is read only when the index lies within it.
        if(position>1439)position=1439;
        if (pressInfoList != null && position >= 0 && position < pressInfoList.size() && pressInfoList.get(position).getValue()!= 0) {
            drawRectSelect(canvas, position);
            if (onTouchCallBack != null) {
                onTouchCallBack.mPosition(position);
            }
        } else {
            // The Stream API used by NearTheValue needs API level 24; below that, an empty minute
            // gets no highlight and no callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NearTheValue(canvas, position);
            }
        }
        // The guide line runs from the top grid line to a fifth of line_Y below the bottom one.
        canvas.drawLine(touchX, line1_Y, touchX, (float) (line5_Y + line_Y * 0.2), guideLinePaint);
    }
    /**
     * Redraws one bar at full rectWidth in pPaint's current colour, so the selected reading stands
     * out over its thin bar.
     */
    private void drawRectSelect(Canvas canvas, int position) {
        if(position==pressInfoList.size()) return;
        float rate = pressInfoList.get(position).getRate();
        pStopY = line5_Y;
        pStartY = (int) (line5_Y - (line5_Y-line1_Y) * rate);
        float rectLeft = startX - rectWidth / 2f + rectInterval * (position+0)+1;
        float rectRight = startX + rectWidth / 2f + rectInterval * (position+0);
        canvas.drawRect(rectLeft, pStartY, rectRight, pStopY, pPaint);
        if (rate != 0f) {
            canvas.drawArc(rectLeft, pStartY - rectWidth / 2f, rectRight, pStartY + rectWidth / 2f, -180, 180, false, pPaint);
        }
    }

    // Searches outward from i (i+1, i-1, i+2, i-2, ...) for the nearest non-empty entry
    private void NearTheValue(Canvas canvas,int i){
        int drawablePosition=i;
        // k runs from 2 to 21, so even k gives i + k/2 and odd k gives i - k/2: i+1, i-1, up to
        // i+10, i-10, covering ten slots on each side.
        List<Integer> positionList = Stream.iterate(2, x -> x + 1)
                .limit(20)
                .map(k->{
                    int mod = k % 2;
                    int value=k/2;
                    return mod==0?i+value:i-value;
                })
                .collect(Collectors.toList());
        for (Integer position : positionList) {
            // Skips candidates outside the 1440 minute slots or beyond the end of the list.
            if(position<0|| position >= 1440)continue;
            if(pressInfoList!=null&& position < pressInfoList.size() && pressInfoList.get(position).getValue()!= 0){
                drawRectSelect(canvas,position);
                drawablePosition = position;
                break;
            }
        }
        // If no candidate has a reading, the touched index i itself is reported, though nothing
        // was highlighted.
        if (onTouchCallBack != null){
            onTouchCallBack.mPosition(drawablePosition);
        }
    }

    @Override
    public void drawRightText(Canvas canvas) {
        if (rightTexts != null) {
            for (int i = 0; i < rightTexts.length; i++) {
                // rightTextWidth ends up holding the width of the last text.
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                // Each text sits rightTextHeight above its grid line lines_Y[i].
                canvas.drawText(rightTexts[i], line_startX, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This uses the label array set in init; with a 1440 px span and five labels, textInterval
        // is 360 and rectInterval is 1.
        textInterval = (stopX - startX) / (sleepTime.length - 1);
        rectInterval = (stopX - startX) / 1440f;
        // Puts the guide line at the initIndex minute slot until a touch moves it.
        touchX=startX + rectInterval * initIndex;
    }
}
