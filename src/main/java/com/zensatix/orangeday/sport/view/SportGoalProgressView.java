/*
 * Draws a horizontal progress bar with rounded ends. setProgress caps the value at 100 and
 * invalidates. onDraw paints a grey rounded track, then a green rounded bar whose length is
 * progress percent of the view width.
 */
package com.zensatix.orangeday.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 健身达成率
 */
public class SportGoalProgressView extends View {

    private String TAG = "SportProgressView";
    private Paint paint;
    private int bgColor = 0xffededed;  //背景颜色
    private int progressColor = 0xff0fd474; //进度颜色

    private int progress = 0; //进度

    private int drawWidth;
    private int drawHeight;

    public SportGoalProgressView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SportGoalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null, 0);
    }

    public SportGoalProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawWidth = getWidth();
        drawHeight = getHeight();

        //每份进度
        float progressScaling = (float) (drawWidth * 1.0 / 100);
        //圆角半径
        float radius = drawHeight / 2;

        //底图
        paint.setColor(bgColor);
        // The track stops one radius short of the right edge.
        canvas.drawRoundRect(0, 0, (int) (drawWidth - radius), drawHeight, radius, radius, paint);

        paint.setColor(progressColor);

        int realWidth = (int) (progressScaling * progress);
        // Below 100 the bar is also shortened by the radius: width 300, height 20 and progress 50
        // give realWidth 150 and a right edge at 140. At 100 it spans the full 300, past the
        // track's end at 290.
        if (progress < 100) {
            canvas.drawRoundRect(0, 0, (int) (realWidth - radius), drawHeight, radius, radius, paint);
        } else {
            canvas.drawRoundRect(0, 0, realWidth, drawHeight, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setProgress(int progress) {
        // Only values above 100 are capped; negative values are stored as they are.
        if (progress <= 100) {
            this.progress = progress;
        } else {
            this.progress = 100;
        }
        invalidate();
    }

}
