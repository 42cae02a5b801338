/*
 * Draws a circular progress ring with a centered, underlined number, and lets callers set or
 * animate how far the ring is filled. onMeasure fixes the circle's center, radius and arc bounds
 * from the measured size. onDraw paints a filled backdrop disc, a track ring and a round-capped
 * progress arc that starts at the top. The plain setters write sweepAngle and lastSweepAngle
 * directly and redraw. The animated calls run a one-second linear animation from lastSweepAngle to
 * the target and round each frame to a whole degree, so lastSweepAngle decides both where the next
 * animation starts and whether it runs.
 */
package com.zensatix.orangeday.customview;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zensatix.orangeday.R;
import com.zensatix.picture.lib.tools.ScreenUtils;

import java.math.BigDecimal;

public class StepProgessView extends View {
    private static final String TAG = "StepProgessView";

    private int widthSpecSize = 0;
    private int heightSpecSize = 0;
    private float arcLeft = 0.0f;
    private float arcRight = 0.0f;
    private float arcTop = 0.0f;
    private float arcBottom = 0.0f;
    private float circleX = 0.0f;
    private float circleY = 0.0f;
    private float circleR = 0.0f;

    private Paint circlePaint = new Paint();
    private Paint progessPaint = new Paint();
    private Paint progessCirclePaint = new Paint();
    private Paint progessCircleBgPaint = new Paint();
    private Paint textPaint = new Paint();

    private Rect textRect = new Rect();

    /**
     * Canvas angles run clockwise from the positive x axis, so 270 is the top of the circle;
     * onDraw uses it as the fixed start of every arc.
     */
    private double startAngle = 270;
    private double sweepAngle = -180;

    private int mProgressColor;

    private String stepValue = "0";

    /**
     * Derived at construction from the defaults: 270 + (-180) = 90.
     */
    private double stopAngle = startAngle + sweepAngle;
    private boolean noStep;
    private boolean isCenterText = true;

    public StepProgessView(Context context) {
        this(context, null);
    }

    public StepProgessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepProgessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final Resources.Theme theme = context.getTheme();
        // Attributes are read by index into the StepProgessView styleable array: index 1 is the
        // progress color and index 0 is the center-text flag. The array is recycled only after
        // both reads.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.StepProgessView, 0, 0);
        mProgressColor = typedArray.getColor(1,
                context.getResources().getColor(R.color.color_FF7241));
        isCenterText = typedArray.getBoolean(0, true);

        circlePaint.setColor(getResources().getColor(R.color.bgColor));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        // Stroke widths are raw pixels rather than dp, so the ring's thickness does not scale with
        // screen density; only the text size is converted from dp.
        circlePaint.setStrokeWidth(18);

        progessPaint.setColor(mProgressColor);
        progessPaint.setStyle(Paint.Style.STROKE);
        progessPaint.setAntiAlias(true);
        progessPaint.setStrokeWidth(18);
        // Round caps extend each end of the arc by half the 18 px stroke, beyond the nominal
        // sweep.
        progessPaint.setStrokeCap(Paint.Cap.ROUND);

        progessCircleBgPaint.setColor(getResources().getColor(R.color.white));
        progessCircleBgPaint.setStyle(Paint.Style.FILL);
        progessCircleBgPaint.setAntiAlias(true);

        progessCirclePaint.setColor(mProgressColor);
        progessCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progessCirclePaint.setAntiAlias(true);
        progessCirclePaint.setStrokeWidth(2);

        textPaint.setColor(mProgressColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dip2px(context, 24));
        textPaint.setStrokeWidth(10);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));
        typedArray.recycle();
    }


    //set progress
    public void setAngle(float sweepAngle, Boolean noStep) {
        // Sets the sweep at once and also records it as lastSweepAngle, so the next animation
        // starts from this value. noStep must be non-null because it is unboxed into the primitive
        // field.
        this.noStep = noStep;
        this.sweepAngle = sweepAngle;
        this.stopAngle = this.startAngle + this.sweepAngle;
        this.lastSweepAngle = this.sweepAngle;
        invalidate();
    }


    //set progress
    public void startAnimAngle(float sweepAngle, Boolean noStep) {
        // Only the arc animates; the center text keeps its current value.
        this.noStep = noStep;
        initAnim(sweepAngle);
    }

    public void startAnimAngle(float sweepAngle, int stepValue, Boolean noStep) {
        this.noStep = noStep;
        // The text changes immediately while the arc animates toward the target over one second.
        this.stepValue = stepValue + "";
        initAnim(sweepAngle);
    }

    public void setNoAnimAngel(float sweepAngle, int stepValue, Boolean noStep) {
        // Jumps straight to the angle without animating, and leaves stopAngle as it was.
        this.noStep = noStep;
        this.stepValue = stepValue + "";
        this.sweepAngle = sweepAngle;
        this.lastSweepAngle = this.sweepAngle;
        invalidate();
    }


    public void setAngle(int sweepAngle, Boolean noStep) {
        this.noStep = noStep;
        this.sweepAngle = sweepAngle;
        this.lastSweepAngle = this.sweepAngle;
        this.stopAngle = this.startAngle + this.sweepAngle;
        invalidate();
    }

    public void setAngle(int sweepAngle, int stopAngle) {
        // Unlike the other setters, stopAngle is taken as given instead of being derived from
        // startAngle plus the sweep.
        this.sweepAngle = sweepAngle;
        this.lastSweepAngle = this.sweepAngle;
        this.stopAngle = stopAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        this.lastSweepAngle = this.sweepAngle;
        invalidate();
    }

    /**
     * startAngle = stopAngle-sweepAngle
     *
     * @param stopAngle angle from x-mAxis right direction
     */
    public void setStopAngle(int stopAngle) {
        // Only stores the value and redraws; startAngle and sweepAngle keep their values.
        this.stopAngle = stopAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle, String stepValue) {
        this.sweepAngle = sweepAngle;
        this.lastSweepAngle = this.sweepAngle;
        this.stepValue = stepValue;
        invalidate();
    }

    /**
     * The float-bounds overload of Canvas.drawArc used below exists only from API 21, hence the
     * lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The backdrop disc is 10 px larger than circleR, while the track and arc sit 10 px inside
        // it. For example, with circleR 80 the disc has radius 90 and the ring has radius 70.
        canvas.drawCircle(circleX, circleY, circleR + 10, progessCircleBgPaint);
        if (sweepAngle > 0) {
            canvas.drawCircle(circleX, circleY, circleR - 10, circlePaint);
            // A sweep strictly between 5 and 360 is drawn 5 degrees short, so a sweep of 90 runs
            // from 270 to 355. At 5 or less the sweep is used as is, and at 360 or more drawArc
            // draws the whole ring. Both angles are truncated to int.
            if (sweepAngle > 5 && sweepAngle < 360) {
                canvas.drawArc(arcLeft + 10, arcTop + 10, arcRight - 10, arcBottom - 10,
                        (int) (startAngle), (int) (sweepAngle - 5), false, progessPaint);

            } else {
                canvas.drawArc(arcLeft + 10, arcTop + 10, arcRight - 10, arcBottom - 10,
                        (int) (startAngle), (int) (sweepAngle), false, progessPaint);

            }
        } else {
            // At zero or negative progress only a 1-degree arc is drawn at the start angle, which
            // the round cap shows as a dot. Its bounds are shifted 10 px right and down instead of
            // inset like the other arcs.
            canvas.drawCircle(circleX, circleY, circleR - 10, circlePaint);
            canvas.drawArc(arcLeft + 10, arcTop + 10, arcRight + 10, arcBottom + 10, (int) (startAngle), 1, false, progessPaint);
        }
        if (isCenterText) {
            // getTextBounds measures the tight glyph box. Subtracting half its width centers the
            // text horizontally, and putting the baseline half its height below circleY centers it
            // vertically.
            textPaint.getTextBounds(stepValue, 0, stepValue.length(), textRect);
            canvas.drawText(stepValue, (circleX - textRect.width() / 2.0f), (circleY + textRect.height() / 2.0f), textPaint);
            // The underline sits 10 px below the baseline and runs from the text's left edge to 10
            // px past its right edge, with the text paint's 10 px stroke.
            canvas.drawLine((circleX - textRect.width() / 2.0f), (circleY + textRect.height() / 2.0f + 10),
                    (circleX + textRect.width() / 2.0f + 10), (circleY + textRect.height() / 2.0f + 10), textPaint);
        }

    }

    private void drawCricle(Canvas canvas, int startDegree, float endDegree, int radius) {
        // Points on the ring come from cos and sin; because canvas y grows downward, degrees run
        // clockwise, so 270 gives (circleX, circleY - circleR). A filled dot of the given radius
        // is drawn at each end, and endDegree is wrapped with % 360.
        float startX = (float) (circleX + circleR * Math.cos(Math.toRadians(startDegree)));
        float startY = (float) (circleY + circleR * Math.sin(Math.toRadians(startDegree)));
        float endX = (float) (circleX + circleR * Math.cos(Math.toRadians(endDegree % 360)));
        float endY = (float) (circleY + circleR * Math.sin(Math.toRadians(endDegree % 360)));
        canvas.drawCircle(startX, startY, radius, progessCirclePaint);
        canvas.drawCircle(endX, endY, radius, progessCirclePaint);
    }

    /**
     * Plain linear interpolation on doubles: fraction 0.25 between 0 and 200 gives 50.
     */
    private static class StepDoubleEvaluator implements TypeEvaluator<Double> {
        @Override
        public Double evaluate(float fraction, Double startValue, Double endValue) {
            double startFloat = startValue;
            return startFloat + fraction * (endValue - startFloat);
        }
    }

    /**
     * Both the start of the next animation and its guard value, since initAnim skips any request
     * whose target equals it.
     */
    double lastSweepAngle = 1;
    private ValueAnimator mValueAnimator;

    private void initAnim(double endValue) {
        // A target equal to lastSweepAngle starts no animation and leaves sweepAngle unchanged.
        if (endValue == lastSweepAngle) {
            return;
        }
        // A running animation is torn down first, so two animators cannot both write sweepAngle.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            stopAnimation();
        }

        mValueAnimator = ObjectAnimator.ofObject(new StepDoubleEvaluator(),
                lastSweepAngle, endValue);

        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(1000);
        mValueAnimator.addUpdateListener(animation -> {
            double value = (double) animation.getAnimatedValue();
            // The value passes through its string form into BigDecimal and is rounded half to even
            // to a whole degree: 87.5 becomes 88 and 86.5 becomes 86.
            sweepAngle = new BigDecimal(String.valueOf(value)).setScale(0, BigDecimal.ROUND_HALF_EVEN).doubleValue();
            // lastSweepAngle takes the target on the first frame. A later call, even one made
            // mid-animation, therefore starts from this target rather than from the angle on
            // screen.
            lastSweepAngle = endValue;
            invalidate();
        });
        mValueAnimator.start();

    }

    private void stopAnimation() {
        if (mValueAnimator != null) {
            // Listeners are removed before cancel, so the old animator makes no further callbacks
            // that write sweepAngle or lastSweepAngle.
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division floors the center, so a width of 301 px gives circleX 150.
        circleX = widthSpecSize / 2;
        circleY = heightSpecSize / 2;
        // The radius is 40% of the smaller side. For a 300 x 200 view that is 80, giving arc
        // bounds of 70..230 horizontally and 20..180 vertically.
        if (widthSpecSize >= heightSpecSize) {
            circleR = (float) (heightSpecSize * 0.4);
        } else {
            circleR = (float) (widthSpecSize * 0.4);
        }
        arcLeft = circleX - circleR;
        arcRight = circleX + circleR;
        arcTop = circleY - circleR;
        arcBottom = circleY + circleR;

    }

}
