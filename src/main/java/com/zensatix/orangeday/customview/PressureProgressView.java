/*
 * Draws a horizontal gauge with four coloured segments and rounded ends, plus an indicator bitmap
 * above the bar placed by pressureValue. onMeasure derives all geometry from the measured size and
 * loads the indicator bitmap, and onDraw only reads those fields. A measure pass must therefore
 * come before drawing. setPressureValue stores a new value and asks for a redraw. The segments
 * split the usable width 40/20/20/20 with 5 px gaps, matching the thresholds 40, 60, 80 and 100
 * used in onDraw.
 */
package com.zensatix.orangeday.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.unit.StepUtil;

public class PressureProgressView extends View {
    public Context mContext;
    public int widthSpecSize = 0;//获取UI规定的宽度
    public int heightSpecSize = 0;//获取UI规定的高度
    public float startY = 0;
    public float stopY = 0;
    public float startX = 0;
    public float lowStartX = 0;
    public float lowStopX = 0;
    public float centerStartX = 0;
    public float centerStopX = 0;
    public float center2StartX = 0;
    public float center2StopX = 0;
    public float highStartX = 0;
    public float highStopX = 0;
    public float lowLength = 0;
    public float centerLength = 0;
    public float center2Length = 0;
    public float highLength = 0;
    public float stopX = 0;
    /**
     * Width between the 10% and 90% marks of the measured width.
     */
    public float useX = 10f;
    public Paint lowPaint = new Paint();
    public Paint highPaint = new Paint();
    public Paint centerPaint = new Paint();
    public Paint centrePaint2 = new Paint();
    /**
     * Half the bar height and the radius of both end caps; the indicator bitmap is scaled to twice
     * this on each side.
     */
    public float arcR = 20;
    public Bitmap tranigleBitmap;
    /**
     * Picks which segment formula places the indicator; above 100 no branch matches and no
     * indicator is drawn.
     */
    double pressureValue = 0;
    /**
     * Sum of the four segment lengths.
     */
    public float vail = 0;
    private static final String TAG = "CardTempView";
    public PressureProgressView(Context context){
        super(context);
        mContext = context;
        init();
    }
    public PressureProgressView(Context context,AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }
    public PressureProgressView(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }
    public void setPressureValue(int pressureValue){
        this.pressureValue = pressureValue;
        // Requests a redraw so onDraw places the indicator for the new value.
        invalidate();
    }
    private void init() {
        lowPaint.setColor(getResources().getColor(R.color.color_6DD400));
        lowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lowPaint.setAntiAlias(true);//抗锯齿
        lowPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        centerPaint.setColor(getResources().getColor(R.color.color_4BADF5));
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        centerPaint.setAntiAlias(true);//抗锯齿
        centerPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        centrePaint2.setColor(getResources().getColor(R.color.color_F7B500));
        centrePaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        centrePaint2.setAntiAlias(true);//抗锯齿
        centrePaint2.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        highPaint.setColor(getResources().getColor(R.color.color_FF1313));
        highPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highPaint.setAntiAlias(true);//抗锯齿
        highPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The whole canvas is painted white before each draw, so earlier indicator positions
        // disappear.
        canvas.drawColor(mContext.getResources().getColor(R.color.white));
        // Half-disc from 90 to 270 degrees, centred on lowStartX, forms the left rounded end in
        // the low colour.
        canvas.drawArc(startX, startY, startX+arcR * 2, stopY, 90, 180, false, lowPaint);
        canvas.drawRect(lowStartX, startY, lowStopX, stopY, lowPaint);
        canvas.drawRect(centerStartX, startY, centerStopX, stopY, centerPaint);
        canvas.drawRect(center2StartX, startY, center2StopX, stopY, centrePaint2);
        canvas.drawRect(highStartX, startY, highStopX, stopY, highPaint);
        // Matching half-disc centred on highStopX forms the right rounded end.
        canvas.drawArc(highStopX-arcR, startY, highStopX+arcR, stopY,-90, 180, false, highPaint);
        if(pressureValue<=40){
            // The x position is the segment start plus value times length over threshold, minus
            // arcR to centre the bitmap; width 1000 and value 20 give 120 + 20 * 8 - 20 = 260. The
            // y position puts the bitmap's bottom edge on the bar's top.
            canvas.drawBitmap(tranigleBitmap, (float) (lowStartX + pressureValue * (lowLength/40f) - arcR), startY - arcR * 2, lowPaint);
        }
        if(pressureValue>40&&pressureValue<=60){
            // With width 1000, value 50 gives 445 + 50 * 155 / 60 - 20 ≈ 554.2.
            canvas.drawBitmap(tranigleBitmap, (float) (centerStartX + pressureValue * (centerLength/60f) - arcR), startY - arcR * 2, lowPaint);
        }
        if(pressureValue>60&&pressureValue<=80){
            canvas.drawBitmap(tranigleBitmap, (float) (center2StartX + pressureValue * (center2Length/80f) - arcR), startY - arcR * 2, lowPaint);
        }
        if(pressureValue>80&&pressureValue<=100){
            canvas.drawBitmap(tranigleBitmap, (float) (highStartX + pressureValue * (highLength/100f) - arcR), startY - arcR * 2, lowPaint);
        }

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are used, whatever super.onMeasure set as the measured dimension.
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        startX = widthSpecSize * 0.1f;
        stopX = widthSpecSize * 0.9f;
        useX = stopX - startX;
        // The bar is 2 * arcR tall and centred vertically.
        startY = heightSpecSize / 2f - arcR;
        stopY = heightSpecSize / 2f + arcR;
        // The left cap's centre, one radius right of startX.
        lowStartX = startX+arcR;
        lowStopX = lowStartX+useX * 0.4f;
        centerStartX = lowStopX + 5f;
        // Each 5 px gap is taken from the following segment, so the four segments still end
        // exactly useX after lowStartX; width 1000 gives 120 to 920, and the right cap reaches
        // 940.
        centerStopX = centerStartX + useX * 0.2f-5f;
        center2StartX = centerStopX + 5f;
        center2StopX = center2StartX+useX * 0.2f-5f;
        highStartX = center2StopX + 5f;
        highStopX = highStartX+useX * 0.2f-5f;
        lowLength = lowStopX - lowStartX;
        centerLength = centerStopX - centerStartX;
        center2Length = center2StopX - center2StartX;
        highLength = highStopX - highStartX;
        vail = lowLength+centerLength+center2Length+highLength;
        // onDraw draws this bitmap, so it must be loaded here before the first draw; it is decoded
        // and scaled to a 2 * arcR square on each measure pass.
        tranigleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emo_icon_indicate);
        tranigleBitmap = Bitmap.createScaledBitmap(tranigleBitmap, (int) (arcR * 2), (int) arcR * 2, true);
    }
}
