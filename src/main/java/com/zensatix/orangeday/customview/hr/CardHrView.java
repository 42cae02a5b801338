/*
 * Draws a heart-rate card: a pale panel, bottom time labels, and either a single dot or a smooth
 * stroked curve through the readings. setHrInfoList stores the readings, sizes linePoints and
 * requests layout, because onMeasure derives the horizontal spacing from the list size. onMeasure
 * also fixes the vertical bands and the gradient, and onDraw chooses the dot or the curve by list
 * size. timeWidth is shared state that label drawing keeps re-measuring, so later calculations use
 * the width of the last label measured. playAnim runs a ValueAnimator that moves currentValue from
 * 0 to 1 and redraws on each frame.
 */
package com.zensatix.orangeday.customview.hr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.unit.StepUtil;

import java.util.ArrayList;
import java.util.List;

public class CardHrView extends View {
    public Context mContext;

    public CardHrView(Context context) {
        this(context, null);

    }

    public CardHrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so init() runs once whichever constructor is used.
     * Field initialisers such as textPaint and colors have already run by then, because they
     * execute right after the super call.
     */
    public CardHrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private static final String TAG = "CardHrView";
    //视图宽
    public int widthSpecSize = 0;

    //视图高
    public int heightSpecSize = 0;

    public float line_TopY = 0;

    public float line_StartY = 0;

    public float line_BottomY = 0;

    //画笔
    public Paint gradientPaint, pathPaint, hrPaint;
    public Paint mRectFPaint;
    public float startX = 0;//第一个点横坐标,终点横坐标
    /**
     * After onMeasure this holds the chart width (90% of the view), not a right-edge coordinate;
     * the right edge is startX + stopX.
     */
    public float stopX = 0;
    public float useX = 0;//线条的实际长度
    /**
     * Horizontal distance between consecutive reading slots.
     */
    public float rectInterval = 0;//每矩形起始点的间距

    public Path mPath, gradientPath;//曲线路径和渐变路径

    //文字画笔
    public Paint textPaint = new Paint();

    public float timeWidth, rectWidth;

    //贝萨尔曲线底部标记文字
    public String[] mTimeString = new String[]{
            "00:00",
            "24:00"};
    public int textY_Max = 0;
    //底部文字间隔
    public float textInterval = 0;
    private RectF rectF;

    //心率数据
    private List<ChartInfo> hrInfoList;
    private int firstHrIndex = -1;
    private int lastHrIndex = -1;
    private Rect textRect;

    private ValueAnimator valueAnimator;
    private boolean isPlayAnim = false;
    private float currentValue = 0;

    public void setLastHrIndex(int lastHrIndex) {
        this.lastHrIndex = lastHrIndex;
    }

    public void setFirstHrIndex(int firstHrIndex) {
        this.firstHrIndex = firstHrIndex;
    }

    private boolean isAnimating = true;

    /**
     * Null becomes an empty list. linePoints is resized to match, which drawMorePoint relies on
     * when it stores one point per reading. requestLayout is needed because rectInterval depends
     * on the list size. This must be called before the first measure, since onMeasure reads
     * hrInfoList.size().
     */
    public void setHrInfoList(List<ChartInfo> hrInfoList) {
        if (hrInfoList != null) {
            this.hrInfoList = hrInfoList;
            linePoints = new Point[hrInfoList.size()];
        } else {
            this.hrInfoList = new ArrayList<>();
            linePoints = new Point[this.hrInfoList.size()];
        }
        requestLayout();
        invalidate();
    }

    public void setBottomText(String[] times) {
        mTimeString = times;
        requestLayout();
    }


    /**
     * Builds every paint once: an orange 2 dp stroke for the curve, a gradient fill paint, a dot
     * paint, the pale panel paint, and a 10 dp label paint. The label paint's "00:00" width, "000"
     * width and text bounds feed the layout.
     */
    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.color_FF7241));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 2f));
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

        mRectFPaint = new Paint();
        mRectFPaint.setColor(getResources().getColor(R.color.color_fbfbfb));
        mRectFPaint.setStyle(Paint.Style.FILL);
        mRectFPaint.setAntiAlias(true);
        mRectFPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));

        textRect = new Rect();
        textPaint.setColor(getResources().getColor(R.color.colorA8B3C1));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(StepUtil.dp2px(getResources(), 0));
        textPaint.setTextSize(StepUtil.dp2px(getResources(), 10));
        timeWidth = textPaint.measureText("00:00");
        rectWidth = textPaint.measureText("000");

        textPaint.getTextBounds("00:00", 0, 5, textRect);

        rectF = new RectF();
    }

    /**
     * Colours for the gradient built in onMeasure, from orange at position 0 to white at position
     * 1.
     */
    int[] colors = {
            getResources().getColor(R.color.color_FF7241),
            getResources().getColor(R.color.white)
    };
    float[] position = {0f, 1.0f};
    LinearGradient linearGradient;

    /**
     * Needs hrInfoList to be set. The duration is 150 ms per reading, so 10 readings animate over
     * 1500 ms after a 500 ms delay. Each frame stores the fraction in currentValue and posts a
     * redraw; the end listener pins it at 1 and clears isAnimating.
     */
    private void initAnim() {
        valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(hrInfoList.size() * 150);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                currentValue = 0;
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentValue = 1;
                isPlayAnim = true;
                isAnimating = false;
            }
        });
        valueAnimator.setStartDelay(500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mContext.getResources().getColor(R.color.white));
        // Labels other than the last are spaced over the chart width minus one label width. For a
        // 1000 px view stopX is 900; if "00:00" is 60 px wide and there are two labels, the step
        // is 840.
        textInterval = (stopX - timeWidth) / (mTimeString.length - 1);
        rectF.left = startX;
        rectF.top = 0;
        // startX + stopX is the panel's right edge, 950 px for a 1000 px view.
        rectF.right = stopX + startX;
        rectF.bottom = line_BottomY;
        canvas.drawRect(rectF, mRectFPaint);
        if (hrInfoList != null && hrInfoList.size() > 0) {
            mPath.reset();
            gradientPath.reset();

            // Two or more readings draw the labels and then the curve; both size branches draw the
            // same labels. Exactly one reading skips the label loop and draws only the first label
            // with a dot. No readings draws only the labels.
            if (hrInfoList.size() > 1) {
                if (hrInfoList.size() < 6) {
                    if (mTimeString != null) {
                        for (int i = 0; i < mTimeString.length; i++) {
                            if (i == mTimeString.length - 1) {
                                timeWidth = textPaint.measureText(mTimeString[i]);
                                // The last label is right-aligned to the panel edge, which
                                // re-measures timeWidth with that label's text.
                                canvas.drawText(mTimeString[i], stopX + startX - timeWidth, textY_Max,
                                        textPaint);
                            } else {
                                float textX = startX + (textInterval * i);
                                canvas.drawText(mTimeString[i], textX, textY_Max, textPaint);
                            }
                        }
                    }
                } else {
                    if (mTimeString != null) {
                        for (int i = 0; i < mTimeString.length; i++) {
                            if (i == mTimeString.length - 1) {
                                timeWidth = textPaint.measureText(mTimeString[i]);
                                canvas.drawText(mTimeString[i], stopX + startX - timeWidth, textY_Max,
                                        textPaint);
                            } else {
                                float textX = startX + (textInterval * i);
                                canvas.drawText(mTimeString[i], textX, textY_Max, textPaint);
                            }
                        }
                    }
                }

                drawMorePoint(canvas, hrInfoList);
            } else {
                drawSinglePoint(canvas);
            }
        } else {
            if (mTimeString != null) {
                for (int i = 0; i < mTimeString.length; i++) {
                    if (i == mTimeString.length - 1) {
                        timeWidth = textPaint.measureText(mTimeString[i]);
                        canvas.drawText(mTimeString[i], stopX + startX - timeWidth, textY_Max, textPaint);
                    } else {
                        float textX = startX + (textInterval * i);
                        canvas.drawText(mTimeString[i], textX, textY_Max, textPaint);
                    }
                }
            }
        }
    }

    /**
     * firstHrIndex must first be set through setFirstHrIndex to a valid index; the default -1 is
     * not one. The rate maps linearly between the bands: with line_TopY 30, line_BottomY 170 and
     * rate 0.5, the dot sits at y 100, centred under the first label.
     */
    private void drawSinglePoint(Canvas canvas) {
        float high = hrInfoList.get(firstHrIndex).getRate();

        float y0_Offset = high * (line_BottomY - line_TopY);
        float x0_Offset = 0;

        float y0 = line_BottomY - y0_Offset;
        float x0 = startX + x0_Offset;

        timeWidth = textPaint.measureText(mTimeString[0]);
        canvas.drawText(mTimeString[0], x0, textY_Max, textPaint);//x、y确定字符串左下角坐标位置
        canvas.drawCircle(x0 + timeWidth / 2, y0, StepUtil.dp2px(getResources(), 1), hrPaint);
    }

    private Point[] linePoints;

    /**
     * Points are placed by each reading's realIndex rather than by list position, so gaps keep
     * their slots. x is measured from the centre of the first label.
     */
    private void drawMorePoint(Canvas canvas, List<ChartInfo> list) {
        if (list.isEmpty()) return;

        int index = 0;

        timeWidth = textPaint.measureText(mTimeString[0]);

        float startX = this.startX + timeWidth / 2;
        float startY = line_BottomY;

        //确定开始点
        float high0 = 1 - list.get(index).getRate();
        // The y value is (1 - rate) times line_BottomY, measured from the view top rather than
        // from line_TopY. Rate 0.25 with line_BottomY 170 gives 127.5 before StepUtil.inValue
        // converts it to int; rate 1 gives 0.
        float y0 = high0 * startY;
        int i = list.get(index).getRealIndex();
        float x0 = startX + (rectInterval * i);
        int px0 = StepUtil.inValue(x0);
        int py0 = StepUtil.inValue(y0);

        // A second moveTo follows directly, so the stroked curve begins at the first reading's
        // point.
        gradientPath.moveTo(startX, startY);
        Point p0 = new Point();
        p0.set(px0, py0);
        linePoints[0] = p0;
        gradientPath.moveTo(p0.x, p0.y);
        index += 1;

        for (int j = 1; j < list.size(); j++) {
            float high = 1 - list.get(index).getRate();

            float y1 = high * startY;
            int i1 = list.get(j).getRealIndex();
            float x1 = startX + (rectInterval * i1);

            int px1 = StepUtil.inValue(x1);
            int py1 = StepUtil.inValue(y1);
            Point p1 = new Point();
            p1.set(px1, py1);
            //控制点
            int controlX = (p0.x + px1) / 2;
            Point cp0 = new Point();
            cp0.set(controlX, p0.y);
            Point cp1 = new Point();
            cp1.set(controlX, p1.y);

            // index and j advance together, so each step's rate and realIndex come from the same
            // reading.
            p0 = p1;
            gradientPath.cubicTo(cp0.x, cp0.y, cp1.x, cp1.y, p1.x, p1.y);
            // Relies on linePoints having been sized to this list in setHrInfoList; each slot
            // holds one rounded point.
            linePoints[index] = p1;

            index += 1;
        }
        canvas.drawPath(gradientPath, pathPaint);
    }

    /**
     * The first call builds the animator because isAnimating starts true. Once an animation ends,
     * isAnimating is false, so later calls restart the existing animator instead of building a new
     * one.
     */
    public void playAnim() {
        isPlayAnim = true;
        if (isAnimating)
            initAnim();
        if (valueAnimator != null)
            valueAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // For a 1000 px width, startX is 50 and stopX is 900 (the chart width); useX is 900 minus
        // the current timeWidth.
        startX = widthSpecSize * 0.05f;
        stopX = widthSpecSize * 0.95f - startX;
        useX = stopX - timeWidth;

        //要画5个矩形
        if (hrInfoList.size() < 5) {//数据不够
            rectInterval = useX / 4;
        } else {
            rectInterval = useX / (hrInfoList.size() - 1);
        }

        // Bands sit at 15%, 85% and 70% of the height: 30, 170 and 140 for a 200 px view.
        line_TopY = heightSpecSize * 3 / 20f;
        line_BottomY = heightSpecSize * 17 / 20f;
        line_StartY = heightSpecSize * 7 / 10f;
        Log.e("顶部", line_BottomY + "///" + line_TopY + ": userx :" + rectInterval);
        // Labels sit below the bottom band by 1.7 times the "00:00" text height.
        textY_Max = (int) line_BottomY + (int) (textRect.height() * 1.7);

        // A vertical gradient (both x values 0) spanning the two bands; CLAMP extends the end
        // colours above and below them.
        linearGradient = new LinearGradient(0, line_TopY, 0, line_BottomY, colors,
                position, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);
    }

    /**
     * Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
