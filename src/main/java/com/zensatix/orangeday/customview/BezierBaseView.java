/*
 * Draws a chart backdrop: dashed horizontal guide lines, a solid base line, optional right-hand
 * labels, and a bump-shaped Bezier path that follows a touch position along the base line.
 * onMeasure derives all geometry from the view size and lineYRate, so rates and initIndex must be
 * set before layout; setInitIndex forces a new layout for that reason. Touch handling moves
 * touchX: ACTION_DOWN resets the gesture flags, ACTION_MOVE drags touchX clamped to [startX,
 * stopX], and ACTION_UP sets needRedirect so the next onDraw snaps touchX to the nearest data
 * column. Horizontal swipes off the bottom strip are reported through BezierTouchListener as 0
 * (left) or 1 (right).
 */
package com.zensatix.orangeday.customview;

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
import com.zensatix.orangeday.unit.StepUtil;

public class BezierBaseView extends View {

    private static final String TAG = "BezierBaseView";
    public BezierTouchListener bezierTouchListener;
    public DashPathEffect dashPathEffect;
    public Path bezierPath;
    public int initIndex;

    /**
     * Takes effect through requestLayout, because onMeasure places touchX at startX + rectInterval
     * * initIndex.
     */
    public void setInitIndex(int currentIndex) {
        this.initIndex = currentIndex;
        requestLayout();
    }

    public void setBezierTouchListener(BezierTouchListener bezierTouchListener) {
        this.bezierTouchListener = bezierTouchListener;
    }

    public String[] rightTexts;

    public void setRightTexts(String[] rightTexts) {
        this.rightTexts = rightTexts;
    }

    public String[] sleepTime;

    public void setSleepTime(String[] sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * Expects a color resource id, not a color int; onDraw resolves it with getColor on every
     * frame.
     */
    public void setBgColor(int bg_color) {
        this.bg_color = bg_color;
    }

    /**
     * Rates are read only in onMeasure, so set them before layout or request a new one.
     */
    public void setLineYRate(double[] lineYRate) {
        this.lineYRate = lineYRate;
    }

    public int[] lines_Y;

    /**
     * onMeasure replaces this array with the five measured line positions, so a value set here
     * lasts only until the next measure.
     */
    public void setLines_Y(int[] lines_Y) {
        this.lines_Y = lines_Y;
    }

    public BezierBaseView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BezierBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BezierBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public int widthSpecSize = 0, heightSpecSize = 0;//控件宽高
    public int line_startX = 0, line_stopX = 0, viewCenter_X = 0;//横线的开始终止点 中点
    public float textInterval = 0, rectInterval = 0;//文字间隔
    public int rightTextHeight = 0;
    public int rightTextWidth = 0;
    public int line_Y = 0, line1_Y = 0, line2_Y = 0, line3_Y = 0, line4_Y = 0, line5_Y = 0, lineBezier_Y = 0;//第一条横线的Y,其他线的Y
    public int line_useY = 0;//计算用的y值
    public float startX = 0, stopX = 0;//竖线的x轴起始与停止位置
    /**
     * bezierY is the bump step height; the peak of the curve sits two steps above lineBezier_Y.
     */
    public int bezierY = 0, bezierX = 0;//贝塞尔曲线的弧度Y值
    public int bezierY1 = 0, bezierY2 = 0, bezierY3 = 0, bezierY4 = 0, bezierY5 = 0;//贝塞尔曲线的弧度Y值
    public int bezierX1 = 0, bezierX2 = 0, bezierX3 = 0, bezierX4 = 0, bezierX5 = 0, bezierX6 = 0, bezierX7 = 0, bezierX8 = 0, bezierCenterX = 0;
    public float touchX = 0;
    public boolean needBallBitmap = false;//是否需要显示指示图
    public int textY_Max = 0, textY_Min = 0;

    public Paint linePaint = new Paint();//横线的画笔
    public Paint guideLinePaint = new Paint();//引导线的画笔
    public Paint textPaint = new Paint();//左侧文字的画笔
    public Paint bezierPaint = new Paint();//贝塞尔的画笔
    public Paint bezierBgPaint = new Paint();//贝塞尔背景的画笔
    public Paint bottomBgPaint = new Paint();//底部背景色画笔
    public Paint ballPaint = new Paint();//贝塞尔曲线中心点处的画笔
    public Paint textRightPaint = new Paint();//右侧文字的画笔

    /**
     * Set on ACTION_UP and consumed in onDraw, where redirectTouchX snaps touchX to a column.
     */
    public Boolean needRedirect = false;//是否需要重定向指示图到曲线焦点
    public Boolean needDrawRightText = false;//是否需要绘制右侧文字
    public Boolean isBottom = true;//是否在底部触摸
    public Boolean outRange = true;//是否超出界限
    public Boolean needSwitch = true;//是否需要滑动翻页
    public Boolean hasMove = false;//是否有在移动
    public Boolean isHorizontalMove = false;//是否发生水平移动
    public Boolean isVerticalMove = false;//是否发生垂直移动
    public Boolean isLeftMove = false, isRightMove = false;
    public float mDownPosX = 0, mDownPosY = 0;//记录按下时的坐标
    public float textSelectWidth, timeWidth, rectWidth;//文字宽度


    /**
     * The first and last colors have a zero alpha byte, so the gradient fades to transparent at
     * both ends and is opaque in the middle.
     */
    int[] colors = new int[]{0x009A9AAF, 0xFF9A9AAF, 0x009A9AAF};
    float[] position = new float[]{0.01f, 0.5f, 1f};
    private LinearGradient linearGradient;

    public int dataSize = 0;

    public boolean IS_SLIDE = true;
    public boolean IS_DRAW_EFF = true;
    int bg_color = R.color.white;
    public Context mContext;

    public void init() {
        // Dash pattern of 4dp drawn and 4dp gap, with no phase offset.
        dashPathEffect = new DashPathEffect(new float[]{StepUtil.dp2px(getResources(), 4f), StepUtil.dp2px(getResources(), 4f)}, 0);
        //横线画笔
        linePaint.setColor(getResources().getColor(R.color.colorF3F3F4));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1f));
        //引导线画笔
        guideLinePaint.setColor(getResources().getColor(R.color.colorFF6100));
        guideLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        guideLinePaint.setAntiAlias(true);
        guideLinePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1f));
        //文字画笔
        textPaint.setColor(getResources().getColor(R.color.text_color_dark));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10f));

        // Widths of sample strings, used as fixed template widths for time, value and temperature
        // text in this paint size.
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("000");
        textSelectWidth = textPaint.measureText("00.0°C");

        //文字画笔
        textRightPaint.setColor(getResources().getColor(R.color.color_9a9aaf));
        textRightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textRightPaint.setAntiAlias(true);
        textRightPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));
        textRightPaint.setTextSize(StepUtil.dp2px(getResources(), 10f));

        //底部背景色画笔
        bottomBgPaint.setColor(getResources().getColor(R.color.colorWinBg));
        bottomBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bottomBgPaint.setAntiAlias(true);
        bottomBgPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));

        //中心点画笔
        ballPaint.setColor(getResources().getColor(R.color.white));
        ballPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ballPaint.setAntiAlias(true);
        ballPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));


        bezierBgPaint.setPathEffect(null);
        bezierBgPaint.setColor(getResources().getColor(R.color.colorWinBg));
        bezierBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bezierBgPaint.setAntiAlias(true);
        bezierBgPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0f));


        //贝塞尔画笔
        bezierPaint.setPathEffect(null);
        bezierPaint.setColor(getResources().getColor(R.color.colorE4E4E4));
        bezierPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bezierPaint.setAntiAlias(true);
        bezierPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1f));
        bezierPath = new Path();

        Rect rect = new Rect();
        String testString = "0";
        // The height of a single digit lifts each right-hand label above its guide line.
        textRightPaint.getTextBounds(testString, 0, testString.length(), rect);
        rightTextHeight = rect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mContext.getResources().getColor(bg_color));
        // linePaint is shared, so its path effect is switched on for the four dashed lines and
        // cleared again for the solid base line on every frame.
        if (IS_DRAW_EFF) {
            linePaint.setPathEffect(dashPathEffect);
            //画4行虚线
            canvas.drawLine(line_startX, line1_Y, line_stopX, line1_Y, linePaint);
            canvas.drawLine(line_startX, line2_Y, line_stopX, line2_Y, linePaint);
            canvas.drawLine(line_startX, line3_Y, line_stopX, line3_Y, linePaint);
            canvas.drawLine(line_startX, line4_Y, line_stopX, line4_Y, linePaint);

            //画一行实线。底部
            linePaint.setPathEffect(null);
            canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, linePaint);

        }

        //绘制右侧文字
        if (needDrawRightText) {
            drawRightText(canvas);
        }

        // Snapping runs before the path is built so the bump is drawn at the column, not at the
        // raw release point.
        if (needRedirect) {
            redirectTouchX(sleepTime);
        }
        //计算触摸点处凸起的贝塞尔曲线
        if (needBallBitmap) {

            // With bezierX 15 and touchX 500 the control x values are 440, 455, 470, 485, 515,
            // 530, 545 and 560, so the bump spans 60px each side of touchX.
            bezierX1 = (int) (touchX - bezierX * 4);
            bezierX2 = (int) (touchX - bezierX * 3);
            bezierX3 = (int) (touchX - bezierX * 2);
            bezierX4 = (int) (touchX - bezierX);
            bezierX5 = (int) (touchX + bezierX);
            bezierX6 = (int) (touchX + bezierX * 2);
            bezierX7 = (int) (touchX + bezierX * 3);
            bezierX8 = (int) (touchX + bezierX * 4);
            bezierPath.reset();
            bezierPath.moveTo(0, lineBezier_Y);
            bezierPath.lineTo(bezierX1, lineBezier_Y);
            // Starting a new contour here means the fill closes from the right edge back to
            // bezierX1 along the base line, so only the bump area is filled.
            bezierPath.moveTo(bezierX1, lineBezier_Y);
            bezierPath.quadTo(bezierX2, lineBezier_Y, bezierX3, bezierY1);
            bezierPath.quadTo(bezierX4, bezierY2, touchX, bezierY3);
            bezierPath.quadTo(bezierX5, bezierY4, bezierX6, bezierY5);
            bezierPath.quadTo(bezierX7, lineBezier_Y, bezierX8, lineBezier_Y);
            bezierPath.lineTo(widthSpecSize, lineBezier_Y);
        }
        // Drawn twice: the gray 1dp stroke first, then the background-colored fill over it, which
        // leaves the outer stroke visible as an outline.
        canvas.drawPath(bezierPath, bezierPaint);
        canvas.drawPath(bezierPath, bezierBgPaint);
    }

    //绘制右侧文字
    public void drawRightText(Canvas canvas) {
        // Label i is paired with lines_Y[i], so lines_Y must hold at least as many entries as
        // rightTexts; after measuring it holds five.
        if (rightTexts != null && rightTexts.length > 0 && lines_Y.length > 0) {
            for (int i = 0; i < rightTexts.length; i++) {
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                // Right-aligned to line_stopX, with the text baseline rightTextHeight above the
                // line.
                canvas.drawText(rightTexts[i], line_stopX - rightTextWidth, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }

    //重定向指示图到曲线焦点
    public void redirectTouchX(String[] sleepTime) {
        // 10000 is a sentinel distance; columns farther away than that are never chosen, and with
        // dataSize 0 touchX ends up at 0.
        int mx = 10000;
        int vx = 0;
        for (int i = 0; i < dataSize; i++) {
            // Columns sit at startX + rectInterval * i; for example startX 100, rectInterval 50
            // and touchX 237 pick 250 (distance 13 against 37 for 200).
            int tvx = (int) (startX + rectInterval * i);
            // The strict comparison keeps the earlier column when two are equally close.
            if (mx > Math.abs(touchX - tvx)) {
                mx = (int) Math.abs(touchX - tvx);
                vx = tvx;
            }
        }
        touchX = vx;
    }

    public double[] lineYRate = {0.75, 0.5, 0.25};

    /**
     * The local dataSize here is data[0], not the field; data needs at least lineYRate.length + 1
     * entries, since rates come from data[1] onward.
     */
    public void setLineRate(float[] data) {
        float dataSize = data[0];
        float limitSize = dataSize - data[data.length - 1];
        for (int i = 0; i < lineYRate.length; i++) {
            // Maps each value onto 0..1 between data[0] and the last value; with {100, 80, 50, 20,
            // 0} the rates become 0.8, 0.5 and 0.2.
            lineYRate[i] = 1 - (dataSize - data[i + 1]) / limitSize;
        }
    }

    //绘制背景
    public void drawEff(boolean IS_DRAW_EFF) {
        this.IS_DRAW_EFF = IS_DRAW_EFF;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);//宽
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);//高

        viewCenter_X = widthSpecSize / 2;
        //竖线的间隔距离1/10 0.5 控件宽度占据9/10
        line_startX = widthSpecSize / 20;
        line_stopX = widthSpecSize * 19 / 20;

        line1_Y = heightSpecSize / 7;
        line5_Y = heightSpecSize * 6 / 7;

        line_useY = line5_Y - line1_Y;
        line2_Y = (int) (line5_Y - line_useY * lineYRate[0]);
        line3_Y = (int) (line5_Y - line_useY * lineYRate[1]);
        line4_Y = (int) (line5_Y - line_useY * lineYRate[2]);
        lineBezier_Y = heightSpecSize * 6 / 7;

        line_Y = heightSpecSize / 7;
        lines_Y = new int[]{line1_Y, line2_Y, line3_Y, line4_Y, line5_Y};

        //竖线的起始点和终点
        startX = widthSpecSize * 2f / 20;
        stopX = (widthSpecSize * 18f / 20);

        bezierCenterX = widthSpecSize / 2;
        touchX = widthSpecSize / 2;
        bezierX = 15;

        // For height 700, bezierY is 16, so the bump edges are at 584 and the peak at 568.
        bezierY = line_Y / 6;
        bezierY1 = lineBezier_Y - bezierY;
        bezierY2 = lineBezier_Y - bezierY * 2;
        bezierY3 = lineBezier_Y - bezierY * 2;
        bezierY4 = lineBezier_Y - bezierY * 2;
        bezierY5 = lineBezier_Y - bezierY;

        // textY_Min keeps text 20px above the bump's peak; textY_Max keeps a digit's height above
        // the bottom edge.
        textY_Min = lineBezier_Y - 20 - bezierY * 2;
        textY_Max = heightSpecSize - rightTextHeight;
        //创建线性渐变色
        linearGradient = new LinearGradient(0, (float) (line1_Y - line_Y * 0.2), 0, (float) (line5_Y + line_Y * 0.2), colors, position, Shader.TileMode.REPEAT);
        guideLinePaint.setShader(linearGradient);

        // Overrides the centered start so the indicator opens on column initIndex.
        touchX = startX + rectInterval * initIndex;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later direction and distance test in
                // this gesture.
                mDownPosX = currentX;
                mDownPosY = currentY;
                isBottom = true;
                outRange = true;
                needSwitch = true;
                needRedirect = false;
                hasMove = false;
                isVerticalMove = false;
                isHorizontalMove = false;
                isLeftMove = false;
                isRightMove = false;
                if (isBottom = true) {
                    // outRange marks a press outside the [startX, stopX] column span; ACTION_UP
                    // ignores taps while it is set.
                    if (currentX < startX || currentX > stopX) {
                        outRange = true;
                    } else {
                        outRange = false;
                    }
                } else {
                    if (currentX < startX || currentX > stopX) {
                        outRange = true;
                    } else {
                        outRange = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float absoluteX = Math.abs(currentX - mDownPosX);
                float absoluteY = Math.abs(currentY - mDownPosY);

                // Direction is measured from the down point, not from the previous event; zero
                // movement keeps the previous flags.
                float aX = currentX - mDownPosX;
                if (aX > 0) {
                    isRightMove = true;
                    isLeftMove = false;
                } else if (aX < 0) {
                    isLeftMove = true;
                    isRightMove = false;
                }
                // Equal horizontal and vertical travel counts as vertical.
                if (absoluteX > absoluteY) {
                    isHorizontalMove = true;
                    isVerticalMove = false;
                } else {
                    isHorizontalMove = false;
                    isVerticalMove = true;
                }

                if (isBottom && IS_SLIDE) {
                    // Clamps the drag so the bump never leaves the column span, for example x 50
                    // becomes startX 100.
                    if (currentX < startX) {
                        touchX = startX;
                    } else if (currentX > stopX) {
                        touchX = stopX;
                    } else {
                        touchX = currentX;
                    }
                    outRange = false;
                    hasMove = true;
                    invalidate();
                } else {
                    hasMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 在非底部区域，未滑动时点击
                if (!isBottom && !hasMove && !outRange && IS_SLIDE) {
                    touchX = currentX;
                    needRedirect = true;
                    invalidate();
                }
                // 在非底部区域滑动
                if (!isBottom && hasMove) {
                    if (isVerticalMove) {

                    }
                }
                // Paging is reported only for horizontal swipes outside the bottom strip;
                // listeners receive 0 for left and 1 for right.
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

                // 在底部区域，有滑动数据，才进行后续操作
                if (isBottom && hasMove) {
                    needRedirect = true;
                    invalidate();
                }
                //在底部区域未滑动时UP
                if (isBottom && !hasMove && !outRange && IS_SLIDE) {
                    needRedirect = true;
                    touchX = currentX;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the view receiving the rest of the gesture, including
        // ACTION_MOVE and ACTION_UP.
        return true;
    }


}
