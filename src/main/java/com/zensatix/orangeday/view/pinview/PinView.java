/*
 * Sizes itself to itemCount boxes of itemWidth by itemHeight separated by itemSpacing, limits the
 * text to itemCount characters, and draws the boxes in place of the usual EditText background.
 * onDraw centres the row of boxes in the padded area and puts each character in its box. The box
 * at index text length is the next slot: it gets the line colour and, while focused with the
 * cursor visible, a vertical cursor bar. The selection is forced to the end, and each added
 * character can grow in from half size.
 */
package com.zensatix.orangeday.view.pinview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code entry field drawn as a row of boxes, one character per box. With the user style the boxes
 * are rounded outlines, otherwise a line under each character; the box to type into next is drawn
 * in the line colour, the others in grey. A new character can pop in with a short scale animation.
 */
public class PinView extends AppCompatEditText {
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * Number of boxes and the maximum text length; setItemCount keeps the two in step.
     */
    private int itemCount = 4;
    private int itemWidth, itemHeight, itemRadius, itemSpacing, cursorWidth;
    private int lineColor = Color.rgb(0xFC, 0xA4, 0x60);
    private boolean myUserStyle;
    private boolean animationEnable;
    /**
     * Scale applied to the last character; the pop-in animation drives it from 0.5 to 1.
     */
    private float lastCharScale = 1f;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are in dp: 48 dp boxes, 8 dp gaps, 4 dp corners, a 2 dp cursor and a 1 dp
        // outline.
        float d = getResources().getDisplayMetrics().density;
        itemWidth = itemHeight = (int) (48 * d);
        itemSpacing = (int) (8 * d);
        itemRadius = (int) (4 * d);
        cursorWidth = (int) (2 * d);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(d);
        // Without a background only the drawn boxes show.
        setBackground(null);
        // Installs the length filter for the default count.
        setItemCount(itemCount);
    }

    public void setItemCount(int count) {
        itemCount = count;
        // Replaces any input filters set on the view before.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        requestLayout();
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        requestLayout();
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        requestLayout();
    }

    public void setItemRadius(int radius) {
        itemRadius = radius;
        invalidate();
    }

    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
        requestLayout();
    }

    public void setLineWidth(int width) {
        boxPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setCursorWidth(int width) {
        cursorWidth = width;
        invalidate();
    }

    public void setAnimationEnable(boolean enable) {
        animationEnable = enable;
    }

    /** True draws rounded boxes, false a line under each character. */
    public void setMyUserStyle(boolean boxes) {
        myUserStyle = boxes;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four 48 px boxes with 8 px gaps need 4 * 48 + 3 * 8 = 216 px, plus padding.
        int w = itemCount * itemWidth + (itemCount - 1) * itemSpacing + getPaddingLeft() + getPaddingRight();
        int h = itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Only insertions start the animation; deletions leave the scale as it is.
        if (animationEnable && after > before) {
            ValueAnimator a = ValueAnimator.ofFloat(0.5f, 1f);
            a.setDuration(150);
            a.addUpdateListener(v -> {
                lastCharScale = (float) v.getAnimatedValue();
                invalidate();
            });
            a.start();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing always goes to the end.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            // setSelection calls this method again, but then the selection is already at the end
            // and the check ends the loop.
            setSelection(getText().length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText() == null ? "" : getText();
        int total = itemCount * itemWidth + (itemCount - 1) * itemSpacing;
        // Spare width is split evenly on both sides, so the row of boxes is centred.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2f;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Inset by half the stroke so the outline is not cut off at the box edges.
        float half = boxPaint.getStrokeWidth() / 2;
        for (int i = 0; i < itemCount; i++) {
            float x = left + i * (itemWidth + itemSpacing);
            box.set(x + half, top + half, x + itemWidth - half, top + itemHeight - half);
            // The next free box (box 2 after two characters) is highlighted only while focused; a
            // full field highlights none.
            boxPaint.setColor(i == text.length() && isFocused() ? lineColor : Color.rgb(0xCC, 0xCC, 0xCC));
            if (myUserStyle) canvas.drawRoundRect(box, itemRadius, itemRadius, boxPaint);
            else canvas.drawLine(box.left, box.bottom, box.right, box.bottom, boxPaint);
            // Baseline that centres the glyph vertically in the box.
            float cy = box.centerY() - (fm.ascent + fm.descent) / 2;
            if (i < text.length()) {
                canvas.save();
                // Only the most recent character is scaled.
                if (i == text.length() - 1) canvas.scale(lastCharScale, lastCharScale, box.centerX(), box.centerY());
                canvas.drawText(text, i, i + 1, box.centerX(), cy, textPaint);
                canvas.restore();
            } else if (i == text.length() && isCursorVisible() && isFocused()) {
                boxPaint.setColor(lineColor);
                boxPaint.setStyle(Paint.Style.FILL);
                float cursorH = (fm.descent - fm.ascent) / 2;
                canvas.drawRect(box.centerX() - cursorWidth / 2f, box.centerY() - cursorH,
                        box.centerX() + cursorWidth / 2f, box.centerY() + cursorH, boxPaint);
                // Back to outline style for the next box.
                boxPaint.setStyle(Paint.Style.STROKE);
            }
        }
    }
}
