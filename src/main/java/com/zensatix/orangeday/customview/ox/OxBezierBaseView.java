/*
 * Draws a chart background for a custom Android view: four horizontal guide lines, optional
 * right-edge labels, and a baseline with a smooth bump that tracks a horizontal touch position.
 * onMeasure derives every coordinate from the measured size, onDraw paints from those fields, and
 * onTouchEvent moves touchX and calls invalidate. The touch and draw paths share state through
 * touchX and needRedirect. A finger lift only sets needRedirect, and the next onDraw snaps touchX
 * to the nearest data column before the bump is built. Subclasses and callers can read or preset
 * the many public fields, so onMeasure must run before drawing gives meaningful positions.
 */
package com.zensatix.orangeday.customview.ox;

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

public class OxBezierBaseView extends View {
    public Context mContext;
    public int widthSpecSize = 0;
    public int heightSpecSize = 0;

    public int line_startX = 0;
    public int line_stopX = 0;

    public int viewCenter_X = 0;
    public float textInterval = 0;
    public float rectInterval = 0;
    public int rightTextHeight = 0;
    public int rightTextWidth = 0;
    /**
     * One label per guide line; drawRightText pairs entry i with lines_Y[i].
     */
    public String[] rightTexts;//右边标注
    public String[] sleepTime;//时间标注

    public int line_Y = 0;

    public int line1_Y = 0;
    public int line2_Y = 0;
    public int line4_Y = 0;
    public int line5_Y = 0;

    public int lineBezier_Y = 0;
    /**
     * onMeasure rebuilds this from the four guide lines, so a value set through setLines_Y lasts
     * only until the next measure pass.
     */
    public int[] lines_Y;//右边文本y轴位

    public int line_useY = 0;

    public float startX = 0;
    public float stopX = 0;

    public int bezierY = 0;
    /**
     * Horizontal step of the bump; the curve spans touchX minus 4 steps to touchX plus 4 steps.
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
    /**
     * Current x of the bump peak, in view pixels; onTouchEvent moves it, and redirectTouchX snaps
     * it to a column.
     */
    public float touchX = 0;

    /**
     * When false, onDraw keeps drawing whatever bezierPath already holds; after init that path is
     * empty.
     */
    public boolean needBallBitmap = false;

    public int textY_Max = 0;
    public int textY_Min = 0;

    private static final String TAG = "BezierBaseView";

    public Paint linePaint = new Paint();
    public Paint guideLinePaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint bezierPaint = new Paint();
    public Paint bezierBgPaint = new Paint();
    public Paint bottomBgPaint = new Paint();
    public Paint ballPaint = new Paint();
    public Paint textRightPaint = new Paint();

    /**
     * Set on finger lift so the next onDraw snaps touchX to a column. It stays true until the next
     * ACTION_DOWN, so every redraw in between snaps again.
     */
    public Boolean needRedirect = false;
    public Boolean needDrawRightText = false;// 是否在右边添加文字标注
    public Boolean isBottom = true;
    /**
     * True when the last press started outside startX..stopX; a tap there does not move touchX.
     */
    public Boolean outRange = true;
    public Boolean needSwitch = true;
    public Boolean hasMove = false;
    public Boolean isHorizontalMove = false;//是否是水平滑动
    public Boolean isVerticalMove = false;//是否是垂直滑动
    public Boolean isLeftMove = false;//是否是向左滑动
    public Boolean isRightMove = false;//是否是向右滑动

    public float textSelectWidth;
    public float rectWidth;
    public float timeWidth;

    public float mDownPosX = 0;
    public float mDownPosY = 0;

    public DashPathEffect dashPathEffect;

    //距离底部高度比例
    public double[] lineYRate = new double[]{0.66, 0.33};

    /**
     * Number of columns redirectTouchX may snap to; with 0 it snaps touchX to x = 0.
     */
    public int dataSize = 0;

    /**
     * 是否需要滑动选中
     */
    public boolean IS_SLIDE = true;
    public boolean IS_DRAW_EFF = true;

    /**
     * Android colour ints are ARGB, so the first and last entries have zero alpha, and the
     * gradient fades to transparent at both ends around an opaque middle.
     */
    int[] colors = new int[]{0x9A9AAF, 0xFF9A9AAF, 0x9A9AAF};//分别为开始颜色，中间颜色，结束颜色
    ;

    float[] position = new float[]{0.01f, 0.5f, 1f};//百分比

    /**
     * A colour resource id, not a colour value; onDraw resolves it with getColor on every draw.
     */
    int bg_color = R.color.color_FF8486;

    private LinearGradient linearGradient;

    public OxBezierBaseView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public OxBezierBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public OxBezierBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * touch监听
     */
    public BezierTouchListener bezierTouchListener;

    public void setBezierTouchListener(BezierTouchListener bezierTouchListener) {
        this.bezierTouchListener = bezierTouchListener;
    }

    public int initIndex;

    /**
     * requestLayout makes onMeasure run again, and onMeasure places touchX at column initIndex.
     */
    public void setInitIndex(int position) {
        this.initIndex = position;
        requestLayout();
    }

    /**
     * 设置右边文本标注
     */
    public void setRightTexts(String[] right_text) {
        this.rightTexts = right_text;
    }

    /**
     * 设置时间
     */
    public void setSleepTime(String[] sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * 修改当前背景色
     */
    public void setBgColor(int bgColor) {
        // Pass a colour resource id; a raw ARGB value would fail to resolve in onDraw.
        this.bg_color = bgColor;
    }

    public void setLineYRate(double[] lineRate) {
        // Read only in onMeasure, so the new rates show after the next layout pass.
        this.lineYRate = lineRate;
    }

    public void setLines_Y(int[] lines_Y) {
        this.lines_Y = lines_Y;
    }

    /**
     * Called from every constructor before any measure or draw. It sets up the paints and caches
     * text metrics: the widths of sample strings as the default text size, and the height of "0"
     * as rightTextHeight, which positions the right labels and textY_Max.
     */
    public void init() {
        dashPathEffect = new DashPathEffect(new float[]{StepUtil.dp2px(getResources(), 4), StepUtil.dp2px(getResources(), 4)}, 0);
        linePaint.setPathEffect(dashPathEffect);
        linePaint.setColor(getResources().getColor(R.color.color_e7e7e7));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));

        guideLinePaint.setStyle(Paint.Style.STROKE);
        guideLinePaint.setAntiAlias(true);
        guideLinePaint.setStrokeWidth(StepUtil.dp2px(getResources(), 1));

        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));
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

        // Created here so onDraw can draw it even before needBallBitmap ever rebuilds it.
        bezierPath = new Path();

        Rect rect = new Rect();
        textRightPaint.getTextBounds("0", 0, 1, rect);
        rightTextHeight = rect.height();
    }

    public Path bezierPath;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painting the background colour first clears the previous frame, because nothing else
        // erases the view.
        canvas.drawColor(mContext.getResources().getColor(bg_color));
        if (IS_DRAW_EFF) {
            // The effect is set again on each draw because line5 below clears it from the same
            // paint. Without this, every guide line would turn solid after the first frame.
            dashPathEffect = new DashPathEffect(new float[]{StepUtil.dp2px(getResources(), 4), StepUtil.dp2px(getResources(), 4)}, 0);
            linePaint.setPathEffect(dashPathEffect);

            canvas.drawLine(line_startX, line1_Y, line_stopX, line1_Y, linePaint);
            canvas.drawLine(line_startX, line2_Y, line_stopX, line2_Y, linePaint);
            canvas.drawLine(line_startX, line4_Y, line_stopX, line4_Y, linePaint);

            linePaint.setPathEffect(null);
            canvas.drawLine(line_startX, line5_Y, line_stopX, line5_Y, linePaint);
        }

        if (needDrawRightText) {
            drawRightText(canvas);
        }

        if (needRedirect) {
            // The snap happens before the bump is built, so the peak lands exactly on a column x.
            redirectTouchX(sleepTime);
        }
        if (needBallBitmap) {
            // With bezierX = 15 and touchX = 200, the control and end points fall at x = 140, 155,
            // 170, 185, 215, 230, 245 and 260.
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
            // moveTo starts a new contour at the same point. The fill then closes the bump contour
            // straight back along lineBezier_Y, so only the area under the bump is filled.
            bezierPath.moveTo(bezierX1, lineBezier_Y);
            bezierPath.quadTo(bezierX2, lineBezier_Y, bezierX3, bezierY1);
            // The peak sits at bezierY3, two bezierY above the baseline. With height 700,
            // lineBezier_Y = 600 and bezierY = 100 / 6 = 16, so the peak is at y = 584.
            bezierPath.quadTo(bezierX4, bezierY2, touchX, bezierY3);
            bezierPath.quadTo(bezierX5, bezierY4, bezierX6, bezierY5);
            bezierPath.quadTo(bezierX7, lineBezier_Y, bezierX8, lineBezier_Y);
            bezierPath.lineTo(widthSpecSize, lineBezier_Y);
        }

        // Drawn twice: the stroke paint draws the outline, then the fill paint covers the bump
        // area in the window background colour.
        canvas.drawPath(bezierPath, bezierPaint);
        canvas.drawPath(bezierPath, bezierBgPaint);
    }

    /**
     * 在右侧绘制文本标注
     */
    public void drawRightText(Canvas canvas) {
        // lines_Y must hold at least as many entries as rightTexts. Each label is right-aligned to
        // line_stopX and drawn rightTextHeight above its line's y.
        if (rightTexts != null && rightTexts.length > 0 && lines_Y.length > 0) {
            for (int i = 0; i < rightTexts.length; i++) {
                rightTextWidth = (int) textRightPaint.measureText(rightTexts[i]);
                canvas.drawText(rightTexts[i], line_stopX - rightTextWidth, lines_Y[i] - rightTextHeight, textRightPaint);
            }
        }
    }

    /**
     * 重置touch_time,使其中线与时间重合
     */
    public void redirectTouchX(String[] days_sy) {
        // A linear nearest-point search over the column x values startX + rectInterval * i. The
        // strict comparison keeps the earlier column on a tie. Example: startX = 100, rectInterval
        // = 50, touchX = 183 gives distances 83, 33 and 17, so touchX becomes 200. The argument is
        // not read.
        int intDistanceX = 10000;
        int targetIntX = 0;
        for (int i = 0; i < dataSize; i++) {
            int intX = (int) (startX + rectInterval * i);
            if (intDistanceX > Math.abs(touchX - intX)) {
                intDistanceX = (int) Math.abs(touchX - intX);
                targetIntX = intX;
            }
        }
        touchX = targetIntX;
    }

    /**
     * 设置线显示区域比例
     */
    public void setLineRate(float[] positions) {
        // positions[0] maps to the top line and the last entry to line5, and each middle entry
        // becomes its fraction of that span up from the bottom. Example: {40, 35, 30, 20} gives
        // distance 20, then rates 1 - 5/20 = 0.75 and 1 - 10/20 = 0.5. Positions needs one more
        // entry than lineYRate.
        float distance = positions[0] - positions[positions.length - 1];
        for (int i = 0; i < lineYRate.length; i++) {
            lineYRate[i] = 1 - (positions[0] - positions[i + 1]) / distance;
        }
    }

    /**
     * 设置是否显示效果
     */
    public void drawEff(boolean isDraw) {
        IS_DRAW_EFF = isDraw;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the size part of each spec is used, so the view lays itself out to whatever size
        // the parent offers in every measure mode.
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Guide lines span the middle 90% of the width. The touchable range startX..stopX below is
        // narrower, the middle 80%.
        line_startX = widthSpecSize / 20;
        line_stopX = widthSpecSize * 19 / 20;

        viewCenter_X = widthSpecSize / 2;

        //UI标注线y轴坐标
        line1_Y = heightSpecSize / 7;
        // Example with height 700: line1_Y = 100, line5_Y = 600 and line_useY = 500. The default
        // rates then give line2_Y = 600 - 330 = 270 and line4_Y = 600 - 165 = 435.
        line5_Y = heightSpecSize * 6 / 7;
        line_useY = line5_Y - line1_Y;

        line2_Y = (int) (line5_Y - line_useY * lineYRate[0]);
        line4_Y = (int) (line5_Y - line_useY * lineYRate[1]);

        lineBezier_Y = heightSpecSize * 6 / 7;

        line_Y = heightSpecSize / 7;
        lines_Y = new int[]{line1_Y, line2_Y, line4_Y, line5_Y};

        startX = widthSpecSize * 2 / 20f;
        stopX = widthSpecSize * 18 / 20f;

        bezierCenterX = viewCenter_X;
        touchX = bezierCenterX;

        bezierX = 15;
        // The bump height scales with the view: one sixth of the top margin, which is height / 7.
        bezierY = line_Y / 6;

        bezierY1 = lineBezier_Y - bezierY;
        bezierY2 = lineBezier_Y - 2 * bezierY;
        bezierY3 = lineBezier_Y - 2 * bezierY;
        bezierY4 = lineBezier_Y - 2 * bezierY;
        bezierY5 = lineBezier_Y - bezierY;

        textY_Min = lineBezier_Y - 20 - 2 * bezierY;
        textY_Max = heightSpecSize - rightTextHeight;

        // x0 and x1 are both 0, so the gradient runs vertically, starting 20% of line_Y above
        // line1 and ending 20% below line5.
        linearGradient = new LinearGradient(0, (float) (line1_Y - line_Y * 0.2), 0, (float) (line5_Y + line_Y * 0.2), colors, position, Shader.TileMode.REPEAT);
        guideLinePaint.setShader(linearGradient);

        // This replaces the centred position set above, placing the bump on column initIndex at
        // rectInterval spacing.
        touchX = startX + rectInterval * initIndex;
    }

    /**
     * 拦截滑动冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops a scrolling parent from taking over the gesture once this view has
                // received the press.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float posX = event.getX();
        float posY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = posX;
                mDownPosY = posY;

                // isBottom is forced true on every press, so the lift and move handling below
                // takes the bottom-slider branches.
                isBottom = true;
                outRange = true;
                needSwitch = true;

                needRedirect = false;
                hasMove = false;

                isVerticalMove = false;
                isHorizontalMove = false;
                isLeftMove = false;
                isRightMove = false;

                isBottom = true;
                // Both branches set outRange the same way: true when the press x falls outside
                // startX..stopX.
                if (isBottom) {
                    if (posX < startX || posX > stopX) {
                        outRange = true;
                    } else {
                        outRange = false;
                    }
                } else {
                    if (posX < startX || posX > stopX) {
                        outRange = true;
                    } else {
                        outRange = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap inside the range without movement jumps touchX to the tap. needRedirect
                // makes the next draw snap it to a column.
                if (!isBottom && !hasMove && !outRange && IS_SLIDE) {
                    touchX = posX;
                    needRedirect = true;
                    invalidate();
                }

                if (!isBottom && hasMove) {
                    if (isVerticalMove) {

                    }
                }

                if (!isBottom && hasMove) {
                    if (isHorizontalMove) {
                        if (isLeftMove) {
                            Log.d(TAG, "onTouchEvent: 向左翻页操作");
                            if (bezierTouchListener != null) {
                                // Reports a page turn to the listener: 0 for a leftward swipe
                                // here, and 1 for a rightward swipe below.
                                bezierTouchListener.touchDirection(0);
                            }
                        }
                    }
                }

                if (!isBottom && hasMove) {
                    if (isHorizontalMove) {
                        if (isRightMove) {
                            Log.d(TAG, "onTouchEvent: 向右翻页操作");
                            if (bezierTouchListener != null) {
                                bezierTouchListener.touchDirection(1);
                            }
                        }
                    }
                }

                // After a drag the bump already follows the finger; this snaps its final position
                // to the nearest column.
                if (isBottom && hasMove) {
                    needRedirect = true;
                    invalidate();
                }

                if (isBottom && !hasMove && !outRange && IS_SLIDE) {
                    needRedirect = true;
                    touchX = posX;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = Math.abs(posX - mDownPosX);
                float moveY = Math.abs(posY - mDownPosY);

                // Direction is measured from the press point, not the previous move, so a swipe
                // that reverses past its start flips the flags.
                float diffX = posX - mDownPosX;
                //判断滑动方向
                if (diffX > 0) {
                    isRightMove = true;
                    isLeftMove = false;
                } else if (diffX < 0) {
                    isLeftMove = true;
                    isRightMove = false;
                }

                // Equal horizontal and vertical distances count as vertical.
                if (moveX > moveY) {
                    isHorizontalMove = true;
                    isVerticalMove = false;
                } else {
                    isHorizontalMove = false;
                    isVerticalMove = true;
                }

                if (isBottom && IS_SLIDE) {
                    // Clamping keeps the bump inside startX..stopX however far the finger travels.
                    if (posX < startX) {
                        posX = startX;
                    }
                    if (posX > stopX) {
                        posX = stopX;
                    }
                    touchX = posX;
                    outRange = false;
                    hasMove = true;
                    invalidate();
                } else {
                    hasMove = true;
                }
                break;
        }
        // Always consuming the event keeps the move and up events of the gesture coming to this
        // view.
        return true;

    }
}
