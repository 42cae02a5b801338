/*
 * A base Android chart View that derives its whole layout from the measured size. onMeasure works
 * out the horizontal margins and five guide-line heights: the top and bottom lines are fixed, and
 * the three between them come from the lineYRate fractions. It also sets the Bezier marker
 * offsets, a text band and a vertical gradient for guideLinePaint, then places touchX initIndex
 * steps from startX. Every constructor calls init once to configure the paints. onDraw fills the
 * background and draws bezierPath. drawRightText and redirectTouchX read positions that onMeasure
 * fills. A touch-down asks the parent not to intercept the gesture.
 */
package com.zensatix.orangeday.customview.bpressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierTouchListener;
import com.zensatix.orangeday.unit.StepUtil;

public class BLBezierBaseView extends View {

    private static final String TAG = "BPBezierBaseView";
    /**
     * onMeasure turns this into touchX as startX + rectInterval * initIndex.
     */
    public int initIndex;
    public BezierTouchListener bezierTouchListener;

    public int widthSpecSize = 0;
    public int heightSpecSize = 0;
    public int line_startX = 0;
    public int line_stopX = 0;
    public int viewCenter_X = 0;

    //文字间隔
    public float textInterval = 0;
    //长度和数据的间隔
    public float rectInterval = 1;
    /**
     * 右边文字
     */
    public String[] rightTexts;
    /**
     * 时间
     */
    public String[] sleepTime;
    public float timeWidth;
    public float rectWidth;
    public float textSelectWidth;
    //右边文字的高度和宽度
    public int rightTextHeight = 0;
    public int rightTextWidth = 0;

    /**
     * Pixel heights set in onMeasure: line1_Y is the top guide line and line5_Y the bottom one.
     */
    public int line_Y = 0;
    public int line1_Y = 0;
    public int line2_Y = 0;
    public int line3_Y = 0;
    public int line4_Y = 0;
    public int line5_Y = 0;
    public int lineBezier_Y = 0;
    public int line_useY = 0;
    /**
     * Horizontal data range, set in onMeasure to 10% and 90% of the view width.
     */
    public float startX = 0;
    public float stopX = 0;
    public int bezierY = 0;
    public int bezierX = 0;
    public int bezierY1 = 0;
    public int bezierY2 = 0;
    public int bezierY3 = 0;
    public int bezierY4 = 0;
    public int bezierY5 = 0;
    public int bezierCenterX = 0;
    public float touchX = 0;  //点击的x坐标
    //------ text Y轴的范围------
    public int textY_Max = 0;
    public int textY_Min = 0;
    public int[] lines_Y;
    public Paint linePaint = new Paint();
    public Paint guideLinePaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint bezierPaint = new Paint();
    public Paint bezierBgPaint = new Paint();
    public Paint bottomBgPaint = new Paint();
    public Paint ballPaint = new Paint();
    public Paint textRightPaint = new Paint();
    public Boolean needRedirect = false;
    public Boolean needDrawRightText = false;
    public Boolean isBottom = true;
    public Path bezierPath;
    public Boolean outRange = true;
    public Boolean needSwitch = true;
    public Boolean hasMove = false; //是否有移动
    public Boolean isHorizontalMove = false; //是否是左右移动
    public Boolean isVerticalMove = false; //是否是上下移动
    public Boolean isLeftMove = false;
    public Boolean isRightMove = false;
    public float mDownPosX = 0;
    public float mDownPosY = 0;
    /**
     * Fractions of the usable height, measured up from line5_Y, for line2_Y to line4_Y; the
     * default places them at quarters. onMeasure reads indices 0 to 2, so the array needs at least
     * three entries.
     */
    public double[] lineYRate = new double[]{0.75, 0.5, 0.25};
    public DashPathEffect dashPathEffect;
    private LinearGradient linearGradient;
    /**
     * Number of points redirectTouchX checks; with 0 it snaps touchX to 0.
     */
    public int dataSize = 0;
    //可滑动
    public boolean IS_SLIDE = true;
    //是否用渲染效果
    public boolean IS_DRAW_EFF = true;
    /**
     * Transparent-white-transparent stops, placed at 1%, 50% and 100% of the gradient built in
     * onMeasure.
     */
    int[] colors = new int[]{0x00ffffff, Color.WHITE, 0x00ffffff};//分别为开始颜色，中间夜色，结束颜色
    float[] position = new float[]{0.01f, 0.5f, 1f};//设置颜色的渐变生
    /**
     * Holds a color resource id, not a color value, because onDraw resolves it through getColor;
     * setBgColor must be given a resource id.
     */
    int bg_color = R.color.color_FF8486;
    public Context mContext;
    /**
     * Set to the measured width; drawRightText right-aligns its labels to it.
     */
    public float maxScrollerWidth;

    public BLBezierBaseView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BLBezierBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BLBezierBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * The layout request is needed because touchX is derived from initIndex only in onMeasure.
     */
    public void setInitIndex(int initIndex) {
        this.initIndex = initIndex;
        requestLayout();
        invalidate();
    }

    public void setBezierTouchListener(BezierTouchListener bezierTouchListener) {
        this.bezierTouchListener = bezierTouchListener;
    }

    public void setRightTexts(String[] rightTexts) {
        this.rightTexts = rightTexts;
    }

    public void setSleepTime(String[] sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setBgColor(int bg_color) {
        this.bg_color = bg_color;
    }

    public void setLineYRate(double[] lineYRate) {
        this.lineYRate = lineYRate;
    }

    public void setLines_Y(int[] lines_Y) {
        this.lines_Y = lines_Y;
    }

    public void init() {
        // Dashes are 4dp on and 4dp off.
        dashPathEffect = new DashPathEffect(new float[]{StepUtil.dp2px(getResources(), 4), StepUtil.dp2px(getResources(), 4)}, 0);
        linePaint.setPathEffect(dashPathEffect);
        linePaint.setColor(getResources().getColor(R.color.colorF3F3F4));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        guideLinePaint.setColor(getResources().getColor(R.color.colorFF6100));
        guideLinePaint.setStyle(Paint.Style.STROKE);
        guideLinePaint.setAntiAlias(true);
        guideLinePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));

        // These sample widths are measured once at the 10dp size, so a later change to textPaint's
        // size does not update them.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("000");
        textSelectWidth = textPaint.measureText("00.0°C");

        textRightPaint.setColor(getResources().getColor(R.color.text_color_dark));
        textRightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textRightPaint.setAntiAlias(true);
        textRightPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textRightPaint.setTextSize(StepUtil.dp2px(getResources(), 10));

        bottomBgPaint.setColor(getResources().getColor(R.color.colorWinBg));
        bottomBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bottomBgPaint.setAntiAlias(true);
        bottomBgPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        ballPaint.setColor(getResources().getColor(R.color.white));
        ballPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ballPaint.setAntiAlias(true);
        ballPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        bezierBgPaint.setPathEffect(null);
        bezierBgPaint.setColor(getResources().getColor(R.color.colorWinBg));
        bezierBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bezierBgPaint.setAntiAlias(true);
        bezierBgPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        bezierPaint.setPathEffect(null);
        bezierPaint.setColor(getResources().getColor(R.color.colorE4E4E4));
        bezierPaint.setStyle(Paint.Style.STROKE);
        bezierPaint.setAntiAlias(true);
        bezierPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));
        bezierPath = new Path();
        // The height of a digit in textRightPaint lifts right-side labels above their line and
        // sets textY_Max.
        Rect r = new Rect();
        textRightPaint.getTextBounds("0", 0, 1, r);
        rightTextHeight = r.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mContext.getResources().getColor(bg_color));
        // The same path is stroked and then filled with the window background color; because the
        // fill comes second it covers the inner half of the outline.
        canvas.drawPath(bezierPath, bezierPaint);
        canvas.drawPath(bezierPath, bezierBgPaint);
    }

    public void drawRightText(Canvas canvas) {
        // Label i is drawn rightTextHeight above lines_Y[i], so lines_Y needs at least as many
        // entries as rightTexts. With a width of 1080 and a text 40 wide, x is 1040.
        if (rightTexts != null && rightTexts.length > 0 && lines_Y.length > 0)
            for (int i = 0; i < rightTexts.length; i++) {
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                canvas.drawText(rightTexts[i], maxScrollerWidth - rightTextWidth, lines_Y[i] - rightTextHeight, textRightPaint);
            }
    }

    /**
     * 重定向到最近处
     */
    public void redirectTouchX(String[] sleepTime) {
        // 10000 is the starting best distance, and resultX stays 0 if no point is checked. Points
        // are truncated to int, and the strict comparison keeps the earlier point on ties. With
        // startX 108, rectInterval 20 and touchX 131, the distances are 23, 3 and 17, so touchX
        // becomes 128.
        int temp = 10000;
        int resultX = 0;
        for (int i = 0; i < dataSize; i++) {
            int tempX = (int) (startX + rectInterval * i);
            if (temp > Math.abs(touchX - tempX)) {
                temp = (int) Math.abs(touchX - tempX);
                resultX = tempX;
            }
        }
        touchX = resultX;
    }

    /**
     * tGridRate runs from the top grid value down to the bottom one and needs lineYRate.length + 1
     * entries. With {100, 75, 50, 25, 0}, diff is 100 and the rates are 0.75, 0.5 and 0.25. Equal
     * first and last values make diff zero and give non-finite rates. The new rates take effect at
     * the next onMeasure.
     */
    public void setLineRate(float[] tGridRate) {
        float maxRate = tGridRate[0];
        float diff = maxRate - tGridRate[tGridRate.length - 1];
        for (int i = 0; i < lineYRate.length; i++) {
            lineYRate[i] = 1 - (maxRate - tGridRate[i + 1]) / diff;
        }
    }

    public void drawEff(boolean status) {
        IS_DRAW_EFF = status;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The raw spec sizes are used rather than the dimensions chosen by super. For 1080x700:
        // line_startX is 54, line_stopX 1026, line_Y 100, line5_Y 600, line_useY 500, and line2_Y
        // to line4_Y are 225, 350 and 475.
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        viewCenter_X = widthSpecSize / 2;
        line_startX = widthSpecSize / 20;
        line_stopX = widthSpecSize * 19 / 20;
        line_Y = heightSpecSize / 7;
        line5_Y = heightSpecSize * 6 / 7;
        line_useY = line5_Y - line_Y;
        line2_Y = (int) (line5_Y - line_useY * lineYRate[0]);
        line3_Y = (int) (line5_Y - line_useY * lineYRate[1]);
        line4_Y = (int) (line5_Y - line_useY * lineYRate[2]);
        lineBezier_Y = heightSpecSize * 6 / 7;//数据点的极限差
        line_Y = heightSpecSize / 7;//数据点的极限差
        line1_Y = heightSpecSize / 7;
        lines_Y = new int[]{line1_Y, line2_Y, line3_Y, line4_Y, line5_Y};
        startX = widthSpecSize * 2 / 20.0f;
        stopX = widthSpecSize * 18 / 20.0f;
        maxScrollerWidth = widthSpecSize;
        // touchX is overwritten at the end of this method, while bezierCenterX keeps the center.
        touchX = bezierCenterX = viewCenter_X;
        bezierX = 15;
        // With line_Y 100, bezierY is 16 after integer division, bezierY1 and bezierY5 are 584,
        // and bezierY2 to bezierY4 are 568.
        bezierY = line_Y / 6;
        bezierY1 = lineBezier_Y - bezierY;
        bezierY2 = lineBezier_Y - bezierY * 2;
        bezierY3 = lineBezier_Y - bezierY * 2;
        bezierY4 = lineBezier_Y - bezierY * 2;
        bezierY5 = lineBezier_Y - bezierY;
        // Continuing the example, textY_Min is 600 - 20 - 32 = 548, which is 20px above the
        // highest marker level.
        textY_Min = lineBezier_Y - 20 - bezierY * 2;
        textY_Max = heightSpecSize - rightTextHeight;
        // The gradient runs from 20% of line_Y above the top line to the same distance below the
        // bottom line, 80 to 620 in the example; REPEAT tiles it beyond that range.
        linearGradient = new LinearGradient(0, (float) (line1_Y - line_Y * 0.2), 0, (float) (line5_Y + line_Y * 0.2), colors, position, Shader.TileMode.REPEAT);
        guideLinePaint.setShader(linearGradient);
        // Uses the latest initIndex; with initIndex 3 and rectInterval 1, touchX is 111.
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Issued on down so that an enclosing scrolling parent does not take over the rest of
            // the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }


}
