/*
 * Draws a chart background with four dashed horizontal guide lines, optional right-aligned labels
 * for them, and a baseline with a smooth raised bump whose peak follows a horizontal position,
 * touchX. onMeasure turns the view size into every coordinate the drawing uses, so it must run
 * before onDraw, and setLineYRate and setInitIndex only take effect if called before it. Touch
 * handling moves touchX while the finger drags, clamped to the span from startX to stopX, and sets
 * needRedirect on release. Later draws then snap touchX to the nearest of dataSize evenly spaced
 * slots before building the bump path.
 */
package com.zensatix.orangeday.customview.emotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.customview.BezierTouchListener;
import com.zensatix.orangeday.unit.StepUtil;

/**
 * All coordinate fields are public and mutable and are shared by onMeasure, onDraw and
 * onTouchEvent, which read and overwrite them in place.
 */
public class EmotionBezierBaseView extends View {
    private static final String TAG = "BezierBaseView";
    public DashPathEffect dashPathEffect;
    public Paint linePaint = new Paint();
    public Paint guideLinePaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint bezierPaint = new Paint();
    public Paint bezierBgPaint = new Paint();
    public Paint bottomBgPaint = new Paint();//底部view背景梯形
    public Paint ballPaint = new Paint();
    public Paint textRightPaint = new Paint();//右侧文本画笔
    public int widthSpecSize = 0;//控件宽度
    public int heightSpecSize = 0;
    public int line_startX = 0;//第一条线的起始X
    public int line_stopX = 0;//第一条线的结束X
    public int viewCenter_X = 0;//中轴线X坐标
    public float textInterval = 0;//文字间隔
    public float rectInterval = 0;//选择框间隔
    public float timeWidth;
    public float rectWidth;
    public float textSelectWidth;
    public int rightTextHeight = 0;//右侧文本高度
    public int rightTextWidth = 0;//右侧文本宽度
    public String[] rightTexts;//右侧文本
    public String[] sleepTime;//底部时间文本
    public int line_Y = 0;//曲线的最高点
    public int line1_Y = 0;//第1条线的y坐标
    public int line2_Y = 0;//第2条线的y坐标
    public int line3_Y = 0;//第3条线的y坐标
    public int line5_Y = 0;//第5条线的y坐标
    public int lineBezier_Y = 0;//贝塞尔曲线的基线Y坐标
    public int line_useY = 0;//曲线Y方向可使用长度

    public float startX = 0;
    public float stopX = 0;
    /**
     * Bump height unit, line_Y / 6, set in onMeasure; the peak sits two units above the baseline.
     */
    public int bezierY = 0;
    /**
     * Horizontal step in pixels between the bump's control points; eight steps span touchX minus
     * 60 to touchX plus 60 when it is 15.
     */
    public int bezierX = 0;
    public int bezierY1 = 0;
    public int bezierY2 = 0;
    public int bezierY3 = 0;
    public int bezierY4 = 0;
    public int bezierY5 = 0;
    public int bezierX1 = 0;
    public int bezierX2 = 0;
    public int bezierX3 = 0;
    public int bezierX4 = 0;
    public int bezierX5 = 0;
    public int bezierX6 = 0;
    public int bezierX7 = 0;
    public int bezierX8 = 0;
    public int bezierCenterX = 0;

    public float touchX = 0;
    /**
     * The bump path is rebuilt only while this is true; otherwise onDraw keeps drawing the last
     * path built, which starts out empty.
     */
    public boolean needBallBitmap = false;

    public Path bezierPath;//贝塞尔曲线路径
    public int initIndex;
    public int textY_Min = 0;
    public int textY_Max = 0;

    public Context mContext;
    public Boolean needRedirect = false;
    public Boolean needDrawRightText = false;
    /**
     * Reset to true on every ACTION_DOWN; the false branches in onTouchEvent report page direction
     * instead of moving the bump.
     */
    public Boolean isBottom = true;
    /**
     * True when the press began outside the span from startX to stopX; a drag clears it.
     */
    public Boolean outRange = true;
    public Boolean needSwitch = true;

    public Boolean hasMove = false;//一个动作内是否移动
    public Boolean isHorizontalMove = false;//一个动作内是否水平移动
    public Boolean isVerticalMove = false;//一个动作内是否垂直移动
    public Boolean isLeftMove = false;
    public Boolean isRightMove = false;
    public float mDownPosX = 0.0F;
    public float mDownPosY = 0.0F;

    public BezierTouchListener bezierTouchListener;

    /**
     * Fractions of line_useY above line5_Y for the second and third guide lines, read in
     * onMeasure.
     */
    public double[] lineYRate = new double[]{0.66, 0.33};

    public EmotionBezierBaseView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EmotionBezierBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EmotionBezierBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Read only at the end of onMeasure, so it must be set before layout to choose the starting
     * slot.
     */
    public void setInitIndex(int initIndex) {
        this.initIndex = initIndex;
    }

    public void setBezierTouchListener(BezierTouchListener listener) {
        this.bezierTouchListener = listener;
    }

    public void setRightTexts(String[] rightTexts) {
        this.rightTexts = rightTexts;
    }

    public void setSleepTime(String[] sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int dataSize = 0;//数据点数量

    int bg_color = R.color.color_FF8486;

    public void setBgColor(int color) {
        this.bg_color = color;
    }

    public void setLineYRate(double[] lineRate) {
        this.lineYRate = lineRate;
    }

    /**
     * onMeasure replaces this array with the four measured line positions, so a value set earlier
     * is lost on the next measure.
     */
    public void setLines_Y(int[] lines_Y) {
        this.lines_Y = lines_Y;
    }

    public int[] lines_Y;

    public void init() {
        // The dash pattern is 2dp drawn, then 2dp gap, for the guide lines.
        dashPathEffect = new DashPathEffect(new float[]{StepUtil.dp2px(getResources(), 2), StepUtil.dp2px(getResources(), 2)}, 0);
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
        // Widths of template strings in the 10dp text size, for callers that lay out labels of
        // these shapes.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("000");
        textSelectWidth = textPaint.measureText("00.0°C");

        textRightPaint.setColor(getResources().getColor(R.color.white));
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
        Rect rect = new Rect();
        // The height of the digit bounds is used to raise each right-side label so it sits above
        // its line.
        textRightPaint.getTextBounds("0", 0, 1, rect);
        rightTextHeight = rect.height();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置背景
        canvas.drawColor(mContext.getResources().getColor(bg_color));

        // Lines are drawn in the order first, second, third, fifth; their Y values come from
        // onMeasure.
        if (IS_DRAW_EFF) {
            canvas.drawLine(line_startX, line1_Y, line_stopX, line1_Y, linePaint);//第1条线
            canvas.drawLine(line_startX, line2_Y, line_stopX, line2_Y, linePaint);//第2条线
            canvas.drawLine(line_startX, line3_Y, line_stopX, line3_Y, linePaint);//第3条线
            canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, linePaint);//第5条线
        }

        if (needDrawRightText) {
            drawRightText(canvas);
        }
        // Snapping runs before the path is built so the bump is centred on the chosen slot;
        // needRedirect stays true until the next ACTION_DOWN, so every redraw until then snaps
        // again.
        if (needRedirect) {
            redirectTouchX(sleepTime);
        }

        if (needBallBitmap) {
            bezierX1 = (int) (touchX - bezierX * 4);
            bezierX2 = (int) (touchX - bezierX * 3);
            bezierX3 = (int) (touchX - bezierX * 2);
            bezierX4 = (int) (touchX - bezierX);

            bezierX5 = (int) (touchX + bezierX);
            bezierX6 = (int) (touchX + bezierX * 2);
            bezierX7 = (int) (touchX + bezierX * 3);
            bezierX8 = (int) (touchX + bezierX * 4);
            // The path is a flat baseline up to bezierX1, then four quadratic segments rising to
            // bezierY3 at touchX and falling back to the baseline at bezierX8, then flat to the
            // right edge.
            bezierPath.reset();
            bezierPath.moveTo(0, lineBezier_Y);
            bezierPath.lineTo(bezierX1, lineBezier_Y);
            // Starts a new contour at the same point, so the fill below treats the bump as its own
            // shape, apart from the left flat part.
            bezierPath.moveTo(bezierX1, lineBezier_Y);
            //注意曲线方向，如果y是增加的就是下凸，如果y是减少的就是上凸
            bezierPath.quadTo(bezierX2, lineBezier_Y, bezierX3, bezierY1);
            bezierPath.quadTo(bezierX4, bezierY2, touchX, bezierY3);//凸起最高点在touchX处
            bezierPath.quadTo(bezierX5, bezierY4, bezierX6, bezierY5);

            //回落到基线，之后平直延伸到右边界
            bezierPath.quadTo(bezierX7, lineBezier_Y, bezierX8, lineBezier_Y);
            bezierPath.lineTo(widthSpecSize, lineBezier_Y);
        }
        // Drawn twice: once as a 1dp stroke, then filled, which closes each contour back to its
        // start.
        canvas.drawPath(bezierPath, bezierPaint);//绘制贝塞尔曲线
        canvas.drawPath(bezierPath, bezierBgPaint);//绘制贝塞尔曲线
    }

    public void drawRightText(Canvas canvas) {
        // lines_Y is indexed by label position, so it needs at least as many entries as
        // rightTexts; after onMeasure it has four.
        if (rightTexts != null && rightTexts.length > 0 && lines_Y.length > 0) {
            for (int i = 0; i < rightTexts.length; i++) {
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                //文本右侧与line stop点对齐，高度减去字符高度，否则文本显示偏下。
                canvas.drawText(rightTexts[i], line_stopX - rightTextWidth, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }

    /**
     * Linear scan over slot positions startX + rectInterval * i; the closest slot wins and ties
     * keep the earlier one. Example: startX 120, rectInterval 100, dataSize 4 gives slots 120,
     * 220, 320, 420; touchX 275 has distances 155, 55, 45, 145, so touchX becomes 320. With
     * dataSize 0, touchX becomes 0.
     */
    public void redirectTouchX(String[] sleepTime) {
        // Starting distance; a slot only wins if it is nearer than this or than an earlier slot,
        // and distances are truncated to int before being stored.
        int minX = 10000;
        int needX = 0;
        for (int i = 0; i < dataSize; i++) {
            int itemX = (int) (startX + rectInterval * i);
            if (minX > Math.abs(touchX - itemX)) {
                minX = (int) Math.abs(touchX - itemX);
                needX = itemX;
            }
        }
        touchX = needX;
    }

    /**
     * 根据多个不同的数据，设置端点值占图形上下限Y的比例
     * data[0].y->data[1].y->data[2]->data[n].y
     * 第一个数据与最后一个数据之差为总差值。
     * 1 -（第一个数据-当前数据）/差
     *
     * @param ys 数据
     */
    public void setLineRate(float[] ys) {
        // Needs ys to hold at least lineYRate.length + 1 values, and its first and last values
        // must differ, since their difference is the divisor. Example: ys {10, 7, 4, 1} gives a
        // difference of 9, rate 1 - 3/9 = 0.667 and rate 1 - 6/9 = 0.333.
        float yTop = ys[0];
        float yDifference = yTop - ys[ys.length - 1];
        for (int i = 0; i < lineYRate.length; i++) {
            lineYRate[i] = 1 - (yTop - ys[i + 1]) / yDifference;
        }
    }

    public boolean IS_SLIDE = true;
    public boolean IS_DRAW_EFF = true;

    /*设置是否绘制信息*/
    public void drawEff(boolean drawEff) {
        this.IS_DRAW_EFF = drawEff;
    }

    /**
     * Transparent to opaque white to transparent, used for the vertical gradient built in
     * onMeasure.
     */
    int[] colors = new int[]{0x00FFFFFF, 0xFFFFFFFF, 0x00FFFFFF};//颜色数组
    float[] position = new float[]{0.01f, 0.5f, 1f};//颜色变化位置

    private LinearGradient linearGradient;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example for a 1080 by 700 view: line_startX 54, line_stopX 1026, line1_Y 100, line5_Y
        // 600, line_useY 500.
        viewCenter_X = widthSpecSize / 2;
        line_startX = widthSpecSize / 20;
        line_stopX = widthSpecSize * 19 / 20;
        line1_Y = heightSpecSize / 7;
        line5_Y = heightSpecSize * 6 / 7;
        line_useY = line5_Y - line1_Y;
        // With the default rates and the example size, line2_Y = 600 - 330 = 270 and line3_Y = 600
        // - 165 = 435.
        line2_Y = (int) (line5_Y - line_useY * lineYRate[0]);
        line3_Y = (int) (line5_Y - line_useY * lineYRate[1]);
        lineBezier_Y = heightSpecSize * 6 / 7;
        line_Y = heightSpecSize / 7;

        // Order matches the right-side labels: top line first, bottom line last.
        lines_Y = new int[]{line1_Y, line2_Y, line3_Y, line5_Y};

        // Half the width of a two-character label widens the inset of startX and stopX, so a label
        // centred on an end slot stays inside the chart.
        rightTextWidth = (int) textRightPaint.measureText("积极") / 2;
        startX = widthSpecSize * 2.0f / 20 + rightTextWidth;
        stopX = widthSpecSize * 18.0f / 20 - rightTextWidth;

        // touchX is overwritten again at the end of this method, so only bezierCenterX keeps the
        // centre value.
        touchX = bezierCenterX = viewCenter_X;
        bezierX = 15;
        // With line_Y 100, bezierY is 16; the peak Y values are 584, 568, 568, 568, 584 above a
        // baseline at 600.
        bezierY = line_Y / 6;
        bezierY1 = lineBezier_Y - bezierY;
        bezierY2 = lineBezier_Y - bezierY * 2;
        bezierY3 = lineBezier_Y - bezierY * 2;
        bezierY4 = lineBezier_Y - bezierY * 2;
        bezierY5 = lineBezier_Y - bezierY;
        // Example: 600 - 20 - 32 gives 548, just above the bump's peak.
        textY_Min = lineBezier_Y - 20 - bezierY * 2;
        textY_Max = heightSpecSize - rightTextHeight;

        // The gradient extends 20% of line_Y beyond the top and bottom lines, from Y 80 to Y 620
        // in the example.
        linearGradient = new LinearGradient(0, (float) (line1_Y - line_Y * 0.2), 0, (float) (line5_Y + line_Y * 0.2), colors, position, Shader.TileMode.REPEAT);//创建线性渐变；
        guideLinePaint.setShader(linearGradient);//画笔

        // Starting position is slot initIndex, measured from startX.
        touchX = startX + (rectInterval) * initIndex;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Asks ancestors not to intercept this gesture, so a drag inside a scrolling parent
            // keeps coming to this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap without movement that starts inside the span moves the bump to the tap and
                // snaps it, but only while isBottom is false.
                if (!isBottom && !hasMove && !outRange && IS_SLIDE) {
                    touchX = x;
                    needRedirect = true;
                    invalidate();
                }
                if (!isBottom && hasMove && isVerticalMove) {
                    // 垂直移动时不做处理
                }
                // A horizontal drag while isBottom is false reports 0 for leftward and 1 for
                // rightward to the listener, if one is set.
                if (!isBottom && hasMove && isHorizontalMove && isLeftMove) {
                    Log.d(TAG, "onTouchEvent: 向左翻页操作");
                    if (bezierTouchListener != null) {
                        bezierTouchListener.touchDirection(0);
                    }
                }
                if (!isBottom && hasMove && isHorizontalMove && isRightMove) {
                    Log.d(TAG, "onTouchEvent: 向右翻页操作");
                    if (bezierTouchListener != null) {
                        bezierTouchListener.touchDirection(1);
                    }
                }
                // After a drag the finger's last position is snapped on the next draw; without
                // this the bump would stay wherever the finger left it.
                if (isBottom && hasMove) {
                    //需要绘制线最后时重定向，否则最后不放还会跟着移动。
                    needRedirect = true;
                    invalidate();
                }
                // A tap inside the span moves the bump straight to the tap, and it is snapped on
                // the next draw.
                if (isBottom && !hasMove && !outRange && IS_SLIDE) {
                    //不放手直接点击需要重定向
                    needRedirect = true;
                    touchX = x;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the down point, so direction and axis reflect the
                // whole gesture so far, not the last step.
                float offsetX = Math.abs(x - mDownPosX);
                float offsetY = Math.abs(y - mDownPosY);
                float slideX = x - mDownPosX;
                //获取左右滑动的方向
                if (slideX > 0) {
                    isRightMove = true;
                    isLeftMove = false;
                } else if (slideX < 0) {
                    isLeftMove = true;
                    isRightMove = false;
                }
                //从Down+Move到Up的过程中的行径总体判断是左右方向还是上下方向
                if (offsetX > offsetY) {
                    isHorizontalMove = true;
                    isVerticalMove = false;
                } else {
                    isVerticalMove = true;
                    isHorizontalMove = false;
                }
                // Only while sliding is enabled does the bump follow the finger, clamped to the
                // span from startX to stopX; outRange is cleared even if the press began outside
                // it.
                if (isBottom && IS_SLIDE) {
                    if (x < startX) {
                        touchX = startX;
                    } else if (x > stopX) {
                        touchX = stopX;
                    } else {
                        touchX = x;
                    }
                    outRange = false;
                    hasMove = true;
                    invalidate();
                } else {
                    hasMove = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                // Every gesture begins with all movement flags cleared, so flags from the last
                // gesture cannot leak into this one.
                isBottom = true;//true没按,false点击执行回调接口
                outRange = true;
                needSwitch = true;
                needRedirect = false;
                hasMove = false;//初始化状态为不移动
                isVerticalMove = false;
                isHorizontalMove = false;
                isLeftMove = false;
                isRightMove = false;

                if (isBottom == true) {
                    // A press exactly on startX or stopX counts as inside the span.
                    outRange = (x < startX) || (x > stopX);
                } else {
                    outRange = (x < startX) || (x > stopX);
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving MOVE and UP for the gesture it
        // started.
        return true;
    }
}
