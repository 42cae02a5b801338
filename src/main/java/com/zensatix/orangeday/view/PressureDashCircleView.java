/*
 * Draws a pressure gauge: a light grey disc, a numeric reading with a colored grade label under
 * it, a 240 degree gradient arc open at the bottom, and a small triangular pointer. setAngel maps
 * an integer reading to an angle and animates the shared angel field toward it over one second.
 * Each animation frame rewrites the value text and calls invalidate, so onDraw repaints the
 * reading, label and pointer from that state. onDraw relies on onMeasure having run first, since
 * only onMeasure fills the grade labels.
 */
package com.zensatix.orangeday.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zensatix.orangeday.unit.DisplayUtil;

public class PressureDashCircleView extends View {
    private static final String TAG = PressureDashCircleView.class.getSimpleName();
    private Context context;
    /**
     * Raw pixel sizes, not dp, that onMeasure uses for any wrap_content dimension.
     */
    private final int WRAP_WIDTH = 200; // 默认宽度
    private final int WRAP_HEIGHT = 200; //默认高度
    private Paint mArcCirclePaint;//圆弧画笔
    private Paint mPathPaint;
    private Paint mGradePaint;
    private Paint mValuePaint;
    /**
     * Arc stroke width in raw pixels; onDraw insets the arc oval by half of it so the stroke stays
     * inside the view, and the pointer tip position is derived from it.
     */
    private int mStrokeWidth = 80;     //圆环画笔的宽度
    /**
     * Pointer angle in degrees within the canvas frame rotated by 120; 30 matches reading 0 and
     * 270 matches reading 100, the two ends of the arc.
     */
    private float angel = 30;
    /*颜色*/
    int mColors[] = new int[]{0xFF0BD400, 0xFF50B0FF, 0xFFFFD518, 0xFFFF2913};
    /*颜色所在的比例*/
    float position[] = new float[]{0, 0.25f, 0.5f, 0.75f};
    private String[] mValueGrade;   //档位文字
    private Rect mGradeRect;       //档位文字矩形
    private Rect mValueRect;
    private Path mPath;
    private String value = "98";


    // 渐变圆
    public PressureDashCircleView(Context context) {
        this(context, null);
    }

    public PressureDashCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    Shader s1;

    public PressureDashCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mArcCirclePaint = new Paint();
        mArcCirclePaint.setAntiAlias(true);
        mArcCirclePaint.setStyle(Paint.Style.STROKE);
        mArcCirclePaint.setStrokeWidth(mStrokeWidth);
        mArcCirclePaint.setColor(Color.RED);
        mArcCirclePaint.setStrokeCap(Paint.Cap.ROUND);

        mPathPaint = new Paint();
        mPathPaint.setAntiAlias(true);
        mPathPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStrokeWidth(1);
        mPathPaint.setColor(Color.BLUE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);

        mGradePaint = new Paint();
        mGradePaint.setAntiAlias(true);
        mGradePaint.setStyle(Paint.Style.FILL);
        mGradePaint.setStrokeWidth(2);
        mGradePaint.setColor(mColors[0]);
        mGradePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mGradePaint.setTextSize(DisplayUtil.sp2px(context, 17.0f));

        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setStrokeWidth(2);
        mValuePaint.setColor(Color.BLACK);
        mValuePaint.setTextSize(DisplayUtil.sp2px(context, 28.0f));
        mValuePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Medium.ttf"));

        mGradeRect = new Rect();
        mValueRect = new Rect();
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);   //移动端宽度
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec); //移动端高度
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When neither dimension is AT_MOST, the size already set by super.onMeasure is kept.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //wrap_content(两个都是wrap，给他们设默认的宽和高)
            setMeasuredDimension(WRAP_WIDTH, WRAP_HEIGHT);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //宽度是wrap_content要自定义
            setMeasuredDimension(WRAP_WIDTH, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, WRAP_HEIGHT);
        }
        // The grade labels are set only here, in the same order as mColors, so onDraw can index
        // mValueGrade only after a measure pass.
        mValueGrade = new String[]{"正常", "轻度", "中度", "重度"};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);
        mValuePaint.getTextBounds(value, 0, value.length(), mValueRect);
        //画内部实心圆的颜色
        mArcCirclePaint.setShader(null);
        mArcCirclePaint.setStyle(Paint.Style.FILL);
        mArcCirclePaint.setColor(Color.parseColor("#F8F8F8"));
        // The disc radius is 78% of half the width, for example 78 px for a 200 px wide view; it
        // is sized by width alone.
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f * 0.78f, mArcCirclePaint);

        //逐个点画文字
        mValuePaint.setTextSize(DisplayUtil.sp2px(context, 28.0f));
        // The reading is centered horizontally, with its baseline raised above the center line by
        // its measured height plus 10 px.
        canvas.drawText(value, getWidth() / 2.0f - mValueRect.width() / 2.0f, getHeight() / 2.0f
                - mValueRect.height() - 10, mValuePaint);
        //根据档位选择颜色画文字
        // The four grades are PressurePresenter's ranges: a shown value up to 40, 60, 80 and 100.
        // The angle is value * 2.4 + 30, so each bound sits half a value above its last value.
        if (angel >= 30 && angel < 127.2) {
            mGradePaint.setColor(mColors[0]);
            mGradePaint.getTextBounds(mValueGrade[0], 0, mValueGrade[0].length(), mGradeRect);
            canvas.drawText(mValueGrade[0], getWidth() / 2.0f - mGradeRect.width() / 2.0f, getHeight() / 2.0f
                    + mGradeRect.height() + 10, mGradePaint);
        } else if (angel >= 127.2 && angel < 175.2) {
            mGradePaint.setColor(mColors[1]);
            mGradePaint.getTextBounds(mValueGrade[1], 0, mValueGrade[1].length(), mGradeRect);
            canvas.drawText(mValueGrade[1], getWidth() / 2.0f - mGradeRect.width() / 2.0f, getHeight() / 2.0f
                    + mGradeRect.height() + 10, mGradePaint);
        } else if (angel >= 175.2 && angel < 223.2) {
            mGradePaint.setColor(mColors[2]);
            mGradePaint.getTextBounds(mValueGrade[2], 0, mValueGrade[2].length(), mGradeRect);
            canvas.drawText(mValueGrade[2], getWidth() / 2.0f - mGradeRect.width() / 2.0f, getHeight() / 2.0f
                    + mGradeRect.height() + 10, mGradePaint);
        } else {
            mGradePaint.setColor(mColors[3]);
            mGradePaint.getTextBounds(mValueGrade[3], 0, mValueGrade[3].length(), mGradeRect);
            canvas.drawText(mValueGrade[3], getWidth() / 2.0f - mGradeRect.width() / 2.0f, getHeight() / 2.0f
                    + mGradeRect.height() + 10, mGradePaint);
        }

        // Rotating by 120 turns the arc's 30 to 270 sweep into screen angles 150 to 390, a gauge
        // open at the bottom. It also sets the zero direction for the gradient and the pointer.
        canvas.rotate(120, getWidth() / 2.0f, getHeight() / 2.0f);
        //画圆弧部分
        mArcCirclePaint.setStyle(Paint.Style.STROKE);
        // Because cos(0) and sin(0) are used, the pointer tip sits on the rotated frame's zero
        // ray, w/2 - stroke + 30 from the center; the later rotate by angel moves it into
        // position.
        float circum = (float) (getWidth() / 2.0f + ((getWidth() / 2.0f - mStrokeWidth) + 30) * Math.cos(0));
        float circun2 = (float) (getHeight() / 2.0f + ((getWidth() / 2.0f - mStrokeWidth) + 30) * Math.sin(0));
        mArcCirclePaint.setColor(0xFF00FF00);
        //绘制触点
        mPath.reset();
        // The triangle's tip lies on the ray and points outward; its base is 60 px inward and 100
        // px tall.
        mPath.moveTo(circum, circun2);
        mPath.lineTo(circum - 60, circun2 + 50);
        mPath.lineTo(circum - 60, circun2 - 50);
        mPath.close();

        canvas.save();
        // Gradient stops are fractions of a full turn in the rotated frame, so the arc, which
        // starts at 30 degrees (about 0.083), begins between the first two colors.
        s1 = new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, mColors, position);
        mArcCirclePaint.setShader(s1);
        canvas.drawArc(mStrokeWidth / 2.0f, mStrokeWidth / 2.0f, getWidth() - mStrokeWidth / 2.0f, getHeight() - mStrokeWidth / 2.0f, 30, 240, false, mArcCirclePaint);
        canvas.save();
        // Example: angel 150 puts the pointer at screen angle 270, straight up, which is the
        // middle of the arc and reading 50.
        canvas.rotate(angel, getWidth() / 2.0f, getHeight() / 2.0f);
        mPathPaint.setColor(Color.parseColor("#F8F8F8"));
        canvas.drawPath(mPath, mPathPaint);
    }

    /**
     * Holds the last animated angle, not a reading; each setAngel starts from here, so a new call
     * continues from where the pointer is.
     */
    float lastValue = 30;

    /**
     * 设置角度
     */
    public void setAngel(final int mValue) {
        // The reading maps to an angle as reading * 2.4 + 30, so 0 to 100 spans the 240 degree
        // arc; for example, 75 gives 210.
        ValueAnimator animator = ValueAnimator.ofFloat(lastValue, mValue * 2.4f + 30);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angel = (float) animation.getAnimatedValue();
                lastValue = angel;
                // On each frame the angle is mapped back to a rounded reading, so the number
                // counts up or down along with the pointer.
                value = "" + Math.round((angel - 30) / 2.4f);
                invalidate();
            }
        });
        animator.start();
    }
}
