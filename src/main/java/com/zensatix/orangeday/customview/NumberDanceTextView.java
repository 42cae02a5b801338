/*
 * Animates the view's numeric text from a start value to a target over a set duration, rewriting
 * the text on each frame with a fixed number of decimal places. The overloads all fall through to
 * the five-argument setNumberText, which builds a linear ValueAnimator over Double values, stores
 * it in the one animator field and starts it. A new call cancels any animation still running, and
 * detaching the view cancels it too. Unparsable numbers show a toast, and other failures show the
 * raw target text instead.
 */
package com.zensatix.orangeday.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import java.math.BigDecimal;

/**
 * 让TextView数字跳动的Animation,类似点赞数字跳动
 */
public class NumberDanceTextView extends CustomTextView {

    private final String TAG = NumberDanceTextView.class.getSimpleName();

    /**
     * Holds the only animation this view drives; it is replaced on each successful call and set to
     * null by stopAnimation.
     */
    private ValueAnimator animator;
    private int font;
    private String fontString;

    public NumberDanceTextView(Context context) {
        this(context, null);
    }

    public NumberDanceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberDanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置TextView的数字
     *
     * @param targetValue 目标数字
     */
    public void setNumberText(final String targetValue) {
        // Uses 3000 ms, and through the next overload starts from the current text and keeps two
        // decimals.
        setNumberText(targetValue, 3000);
    }

    /**
     * 设置TextView的数字,同时可设置动画时长,默认保留两位小数
     *
     * @param targetValue 目标数字
     * @param duration    数字动起来的时长
     */
    public void setNumberText(final String targetValue, int duration) {
        setNumberText(targetValue, duration, false, "0", 2);
    }

    public void setNumberTextScale(final String targetValue, final int scale) {
        // Uses 1000 ms and starts from the current text, so only the decimal count is chosen by
        // the caller.
        setNumberText(targetValue, 1000, false, "0", scale);
    }

    /**
     * 设置TextView的数字，同时可设置动画时长，开始的数字值，保留小数位数
     *
     * @param targetValue  结束时要显示的数字的 字符串
     * @param duration     过渡的动画的时长
     * @param hasStart     是否设置开始动画的 数字
     * @param startValue   动画开始时要显示的数字的字符串
     * @param scale        要求保留的小数位数
     */
    public void  setNumberText(final String targetValue, int duration,
                                 boolean hasStart, String startValue, final int scale) {
        // Stopping first strips the old animator's listeners, so its end callback cannot overwrite
        // the text after the new animation starts.
        if (animator != null && animator.isRunning()) {
            stopAnimation();
        }
        try {
            if (!hasStart) {
                // Without an explicit start, the animation continues from whatever text is shown
                // now (zero when empty), so non-empty text must parse as a number.
                startValue = getText().length() > 0 ? getText().toString() : "0";
            }

            // BigDecimal comparison ignores scale, so "1.0" against "1" returns 0 and the text is
            // left unformatted as it is; non-numeric input throws NumberFormatException here.
            if (compare(startValue, targetValue) == 0) {
                return;
            }
            animator = ObjectAnimator.ofObject(new DoubleEvaluator(),
                    Double.parseDouble(startValue),
                    Double.parseDouble(targetValue));
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame's Double goes through its string form into BigDecimal and is
                    // rounded half-even, e.g. 2.345 at scale 2 shows "2.34".
                    String numberFormat = new BigDecimal(String.valueOf(animation.getAnimatedValue()))
                            .setScale(scale, BigDecimal.ROUND_HALF_EVEN)
                            .toString();
                    setText(numberFormat);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The last text is built from the target string itself, not the interpolated
                    // double, so it shows the exact target at the requested scale.
                    String numberFormat = new BigDecimal(targetValue)
                            .setScale(scale, BigDecimal.ROUND_HALF_EVEN)
                            .toString();
                    setText(numberFormat);
                }
            });
            animator.start();
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            Toast.makeText(getContext(), "请输入正确格式的数字", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            setText(String.valueOf(targetValue));
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the animator would keep calling setText on a view that is no longer on
        // screen.
        stopAnimation();
    }

    private void stopAnimation() {
        if (animator != null) {
            // cancel() also fires onAnimationEnd, so listeners are removed first to keep the
            // target text from being written.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 比较 两个 字符串的大小
     */
    private int compare(String first, String second) {
        return new BigDecimal(first).compareTo(new BigDecimal(second));
    }

    private static class DoubleEvaluator implements TypeEvaluator<Double> {
        @Override
        public Double evaluate(float fraction, Double startValue, Double endValue) {
            // Linear interpolation: from 10 to 20 at fraction 0.25 this gives 10 + 10 * 0.25 =
            // 12.5.
            return startValue + (endValue - startValue) * fraction;
        }
    }
}
