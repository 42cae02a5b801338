/*
 * Draws a temperature card on a plain View: a white background, time labels each with a vertical
 * grid line rising from it, and a marker for each ChartInfo whose value is nonzero, placed along x
 * by its index and along y by its rate between line_BottomY and line_TopY. onMeasure turns the
 * measured size into every coordinate as fixed fractions of width and height and builds the
 * gradient shader, and onDraw reads only these fields, so nothing lands in place before a measure.
 * setTempfoList and setBottomText just store their data without invalidating, so a change shows
 * when the view next draws.
 */
package com.zensatix.orangeday.customview.temperature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class CardTempView extends View {
    private static final String TAG = "CardHrView";

    /**
     * Held for the resource lookups onDraw makes.
     */
    public Context mContext;

    public CardTempView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public CardTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public CardTempView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }


    public int widthSpecSize = 0;
    public int heightSpecSize = 0;
    public float line_TopY = 0;
    public float line_StartY = 0;
    public float line_BottomY = 0;
    public float startX = 0;
    public float stopX = 0;
    public float useX = 0;
    public float rectInterval = 0;
    public Paint textPaint = new Paint();
    /**
     * onMeasure spaces the labels from this array's length, so a later setBottomText keeps the old
     * spacing until the next measure.
     */
    public String[] mTimeString = {"00:00", "06:00", "12:00", "18:00", "24:00"};

    public void setBottomText(String[] timeString) {
        mTimeString = timeString;
    }

    public int textY_Max = 0;
    public float textInterval = 0;


    public Paint pathPaint;
    public Path mPath;
    public Path gradientPath;
    public Paint pPaint;
    public Paint gradientPaint;
    public Paint hrPaint;
    private Rect textRect;
    LinearGradient linearGradient;

    /**
     * Built as a field initializer, after super(context) and before init(); the gradient runs from
     * color_FF7241 at line_TopY to white at line_BottomY.
     */
    int[] colors = new int[]{
            getResources().getColor(R.color.color_FF7241),
            getResources().getColor(R.color.white)};

    float[] position = new float[]{0.0f, 1f};

    /**
     * Called from each constructor, so the paints exist before the first measure or draw.
     */
    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        pathPaint.setPathEffect(null);

        gradientPaint = new Paint();
        gradientPaint.setColor(getResources().getColor(R.color.color_FF7241));
        gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        mPath = new Path();
        gradientPath = new Path();



        hrPaint = new Paint();
        hrPaint.setColor(getResources().getColor(R.color.colorF38686));
        hrPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hrPaint.setAntiAlias(true);
        hrPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        pPaint = new Paint();
        pPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pPaint.setAntiAlias(true);
        pPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0.5f));

        textRect = new Rect();
        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));
        // Width of a label sample, halved in onDraw to centre each label on its grid line.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("000");

        // Only the height of these bounds is used, to place the labels below line_BottomY.
        textPaint.getTextBounds("00:00", 0, 5, textRect);
    }


    public float timeWidth = 0;
    public float rectWidth = 0;
    private List<ChartInfo> oxInfoList;

    /**
     * A null list becomes empty, so onDraw draws no markers.
     */
    public void setTempfoList(List<ChartInfo> chartInfos) {
        if(chartInfos!=null){
            oxInfoList = chartInfos;

        }else {
            oxInfoList = new ArrayList<>();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mContext.getResources().getColor(R.color.white));

        if (mTimeString != null) {
            for (int i = 0; i < mTimeString.length; i++) {
                // Left edge of the label; adding half of timeWidth gives the centre where its grid
                // line stands.
                float timeX = (int) (startX - timeWidth / 2) + (textInterval * i);
                canvas.drawText(mTimeString[i], timeX, textY_Max, textPaint);
                // Grid lines use textPaint, so they share the label color.
                canvas.drawLine(timeX + timeWidth / 2, line_BottomY, timeX + timeWidth / 2, line_TopY, textPaint);
            }
        }

        if (oxInfoList != null && oxInfoList.size() > 0) {
            for (int i = 0; i < oxInfoList.size(); i++) {
                ChartInfo chartInfo = oxInfoList.get(i);

                // Entries with value 0 leave a gap instead of a marker at the bottom line.
                if (chartInfo.getValue() != 0) {
                    float osRate = chartInfo.getRate();

                    int colorId = mContext.getResources().getColor(R.color.colorFF5034);

                    // rectInterval is the width over 23, so indexes 0 to 23 span startX to stopX;
                    // index 23 lands on stopX.
                    pStartX = (int) (startX + rectInterval * i);
                    // line_TopY is above line_BottomY, so rate 0 sits on line_BottomY and rate 1 on
                    // line_TopY.
                    pStartY = (int) (line_BottomY - (line_BottomY - line_TopY) * osRate);

                    pPaint.setColor(colorId);
                    // Marker is a 14-pixel-wide, 6-pixel-tall rounded rect centred on the point,
                    // with a 7-pixel tick on each side starting 3 pixels from its edge.
                    canvas.drawRoundRect(pStartX - 7, pStartY + 3, pStartX + 7, pStartY - 3, 5, 5, pPaint);
                    canvas.drawLine(pStartX - 7 - 3, pStartY, pStartX - 7 - 10, pStartY, pPaint);
                    canvas.drawLine(pStartX + 7 + 3, pStartY, pStartX + 7 + 10, pStartY, pPaint);
                    // The color is set again before each marker, so this reset only affects what
                    // pPaint draws next.
                    pPaint.setColor(Color.BLACK);
                }


            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // A width of 400 gives startX 20, stopX 380, useX 360 and rectInterval about 15.65.
        startX = 1 * (widthSpecSize / 20f);
        stopX = widthSpecSize * 19 / 20f;
        useX = stopX - startX;
        rectInterval = useX / 23f;
        // A height of 200 gives line_TopY 20, line_BottomY 180 and line_StartY 140.
        line_TopY = 2 * (heightSpecSize / 20f);
        line_BottomY = heightSpecSize * 18 / 20f;
        line_StartY = heightSpecSize * 7 / 10f;
        // The shader depends on the measured y range, so it is rebuilt on each measure.
        linearGradient = new LinearGradient(0, line_TopY, 0, line_BottomY, colors, position, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);


        textInterval = (stopX - startX) / (mTimeString.length - 1);
        // Label baseline sits one text height below line_BottomY.
        textY_Max = (int) (line_BottomY) + textRect.height();


    }

    public int pStopY = 0;
    public int pStartY = 0;
    public int pStartX = 0;
}
