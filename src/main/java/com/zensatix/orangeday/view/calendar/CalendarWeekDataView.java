/*
 * Draws one row of seven date cells for a week, each a filled circle with its day number, coloured
 * as a training day or an ordinary day. fillDate builds the cells array from the shown date, a
 * start threshold (dateTime, in seconds) and a seven-bit weekly pattern (trainPeriod), then
 * reports to the listener. onSizeChanged sizes the cells and onDraw paints them. Taps re-centre
 * the week on the tapped date, horizontal swipes step the shown date by seven days, and update and
 * setTrain use the same refill-then-invalidate path. The shown date, touch-down point and clicked
 * cell are static, so every instance shares them.
 */
package com.zensatix.orangeday.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zensatix.utilslibrary.tools.DateConvertUtils;

public class CalendarWeekDataView extends View {

    private static final String TAG = CalendarWeekDataView.class.getSimpleName();

    public enum State {
        OTHER_DAY,
        TRAIN_DAY,
    }

    private static final int TOTAL_COL = 7;
    private int mCellSpace;
    /**
     * Filled in column order by fillDate, so index 0 is the first day of the shown week; it is
     * handed to the listener and read by drawCells.
     */
    public Cell[] cells = new Cell[TOTAL_COL];

    private Paint mCirclePaint;
    private Paint mTextPaint;
    private int mViewWidth;
    private int mViewHeight;

    private int mCellHorizontalSpace;
    private int mCellVerticalSpace;
    /**
     * Held by reference: update and setTrain store the caller's object, and the slide methods then
     * shift it in place.
     */
    private static CustomDate mShowDate;
    private OnCellClickListener mCellClickListener;
    private static float mDownX;
    private static float mDownY;
    private int touchSlop;
    private static Cell mClickCell;

    private boolean callBackCellSpace;
    private int trainDayColor = 0xFFFE8060;
    private int otherDayColor = 0xFFF3F4F8;

    private int trainTextColor = 0xFFFFFFFF;
    private int otherTextColor = 0xFF4B4B4B;

    /**
     * Seconds compared with each cell's date in fillDate; cells dated earlier are never marked as
     * training days.
     */
    private long dateTime = 1657036800;
    /**
     * Bit i marks column i as a training day; for example 5 (binary 101) marks columns 0 and 2,
     * and 0 marks none.
     */
    private int trainPeriod = 0;


    public CalendarWeekDataView(Context context) {
        super(context);
        init(context);
    }

    public CalendarWeekDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarWeekDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The listener is set before init, so the initial fill already reports to it; the other
     * constructors have no listener at that point.
     */
    public CalendarWeekDataView(Context context, OnCellClickListener cellClickListener) {
        super(context);
        this.mCellClickListener = cellClickListener;
        init(context);
    }

    /**
     * Calls init again, which resets the shown date and rebuilds the cells, so the new listener is
     * called back straight away.
     */
    public void setCellClickListener(Context context, OnCellClickListener cellClickListener) {
        this.mCellClickListener = cellClickListener;
        init(context);
    }


    private void init(Context context) {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);//实心
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//触发移动事件的最短距离，如果小于这个距离就不触发移动控件
        initDate();

    }

    private void initDate() {
        mShowDate = new CustomDate();//得到当前日期值
        fillDate(null);//填充日期值

    }


    /**
     * 填充日期值
     *
     * @param date 要显示的日期，为空时使用当前显示日期
     */
    private void fillDate(CustomDate date) {
        int monthDay;//日期在当月的第几天
        int lastMonthDays;//上个月的天数
        int currentMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month);
        int lastMonthDayOfWeek = -1; //该日期的星期
        int currentMonthDayOfWeek = -1;

        // Both branches read the day and weekday from date and the month data from mShowDate; with
        // no argument, date is simply mShowDate.
        if (date != null) {//点击有日期不为空
            monthDay = date.getDay();
            lastMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month - 1);
            lastMonthDayOfWeek = date.getDayOfWeek();
            currentMonthDayOfWeek = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
        } else {//初始化值
            date = mShowDate;
            monthDay = date.getDay();
            lastMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month - 1);
            lastMonthDayOfWeek = date.getDayOfWeek();
            currentMonthDayOfWeek = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month);
        }

        for (int i = 0; i < TOTAL_COL; i++) {
            int day = -1;
            CustomDate dateTemp = null;
            // The week ends on Sunday: with weekday 1 the formula reduces to monthDay - 6 + i,
            // putting Sunday in column 6. Otherwise it is monthDay - weekday + 2 + i, so day 15
            // with weekday 4 gives columns 13 to 19.
            if (lastMonthDayOfWeek == 1) {//1是星期日
                day = monthDay - lastMonthDayOfWeek - TOTAL_COL + i + 2;
            } else {
                day = monthDay - lastMonthDayOfWeek + i + 2;
            }

            // Day numbers outside the month are replaced below; in-range ones keep this same-month
            // date.
            dateTemp = CustomDate.modifiDayForObject(mShowDate, day);

            // A non-positive day is taken from the previous month's tail, counting from
            // lastMonthDays with the month's starting weekday offset. A day past the month end
            // wraps into the next month, e.g. 33 in a 31-day month becomes day 2.
            if (day < 1) {//排除第一小于出现负数的情况
                dateTemp = CustomDate.modifiDayForObject(mShowDate, lastMonthDays - (currentMonthDayOfWeek - i - 2), true);
            } else if (day > currentMonthDays) {//排除最后一周大于当月天数的时候
                dateTemp = CustomDate.modifiDayForObject(mShowDate, day - currentMonthDays, false);
            }

            // getText gives a zero-padded yyyy-MM-dd matching this pattern; the millisecond result
            // is divided by 1000 to match the seconds held in dateTime.
            long dataOfTrain = DateConvertUtils.convertUserToUTCMill(dateTemp.getText(), "yyyy-MM-dd") / 1000;

            if (dataOfTrain < dateTime) {
                cells[i] = new Cell(dateTemp, State.OTHER_DAY, i);
                continue;
            }
            // Shifts right by the column and tests the lowest bit, so bit 0 controls the first
            // column.
            if ((trainPeriod >> i & 0x1) == 0x1) {
                cells[i] = new Cell(dateTemp, State.TRAIN_DAY, i);
            } else {
                cells[i] = new Cell(dateTemp, State.OTHER_DAY, i);
            }
        }
        // Runs after every refill, including those from init, update and setTrain, and reports
        // mShowDate together with the live cells array.
        if (mCellClickListener != null) {
            mCellClickListener.clickDate(mShowDate);//回调点击的日期
            mCellClickListener.changeDate(mShowDate, cells);//改变日期
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCells(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;

        // Each cell is one seventh of the width with the remainder dropped, e.g. a width of 703
        // gives 100-pixel cells and 3 unused pixels at the right.
        mCellHorizontalSpace = w / TOTAL_COL;
        mCellVerticalSpace = h;
        // Both arguments are the height, so the size used for text and circle radius is the view
        // height.
        mCellSpace = Math.min(mViewHeight, mViewHeight);
        if (!callBackCellSpace) {
            callBackCellSpace = true;
        }
        // Integer division: a height of 100 gives text size 33.
        mTextPaint.setTextSize(mCellSpace / 3);//设置日期字体大小
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指第一次接触屏幕是ACTION_DOWN事件会被调用一次
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP://手指离开屏幕前ACTION_UP事件会被调用一次
                float disX = event.getX() - mDownX;//X方向的移动距离
                float disY = event.getY() - mDownY;
                // A tap needs both deltas under touchSlop, and the cell is found from the down
                // point, e.g. x 250 with 100-pixel cells gives column 2.
                if (Math.abs(disX) < touchSlop && Math.abs(disY) < touchSlop) {//没有移动屏幕
                    int col = (int) (mDownX / mCellHorizontalSpace);
                    int row = (int) (mDownY / mCellVerticalSpace);
                    measureClickCell(col, row, false);
                } else if (disX > 0) {
                    leftSlide();
                } else {
                    rightSlide();
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true for every event keeps the gesture coming to this view; without it
        // ACTION_UP would not arrive after ACTION_DOWN.
        return true;
    }

    /**
     * 根据点击的格子位置更新日期
     *
     * @param col 点击的列
     * @param row 点击的行
     * @param clickLastOrNextMonth 是否点击了上个月或下个月的日期
     */
    private void measureClickCell(int col, int row, boolean clickLastOrNextMonth) {
        // Only one row exists, so any row above 0 lies outside the cells.
        if (col >= TOTAL_COL || row >= 1) return;//点击位置越界
        if (mClickCell != null) {
            // Puts the previously clicked cell back at its own index before a new one is taken.
            cells[mClickCell.index] = mClickCell;
        }
        // The new Cell shares its date object with cells[col], so setting week below also changes
        // that cell's date, and update then makes it the shown date.
        mClickCell = new Cell(cells[col].date, cells[col].state, cells[col].index);
        CustomDate date = mClickCell.date;
        date.week = col;//记录点击位置位于一行的哪天

        boolean nextDay = DateConvertUtils.isNextDay(date.year + "/" + date.month + "/" + date.day);
        // Both branches call update with the same date, so a click re-centres the week whenever
        // clickLastOrNextMonth is false, whatever isNextDay returns.
        if (nextDay && !clickLastOrNextMonth) {
            update(date);

        } else if (!nextDay && !clickLastOrNextMonth) {
            update(date);
        }

    }

    /**
     * 画方格
     *
     * @param canvas
     */
    public void drawCells(Canvas canvas) {
        for (int i = 0; i < cells.length; i++) {//一行七个格子绘制
            if (cells[i] != null) {
                cells[i].drawSelf(canvas);
            }

        }
    }


    /**
     * 向左滑动屏幕
     */
    public void leftSlide() {
        // Moves mShowDate back seven days in place, then refills and redraws around it.
        mShowDate.rollLastWeek();
        update(mShowDate);
    }


    /**
     * 向右滑动屏幕
     */
    public void rightSlide() {

        mShowDate.rollNextWeek();
        update(mShowDate);
    }

    /**
     * 对外公布设置日期的方法
     *
     * @param date
     */
    public void update(CustomDate date) {
        // Stores the given object itself, so later slides change the caller's date.
        mShowDate = date;
        fillDate(date);
        invalidate();
    }

    /**
     * 修改训练日后
     *
     * @param customDate
     * @param dateTime
     * @param trainPeriod
     */
    public void setTrain(CustomDate customDate, long dateTime, int trainPeriod) {
        // Replaces the threshold and bit pattern before refilling, so the new training days appear
        // in this redraw.
        mShowDate = customDate;
        this.dateTime = dateTime;
        this.trainPeriod = trainPeriod;
        fillDate(customDate);
        invalidate();

    }

    public class Cell {
        public CustomDate date;
        public State state;
        public int index;

        public Cell(CustomDate date, State state, int index) {
            this.date = date;
            this.state = state;
            this.index = index;
        }

        /**
         * The paints are shared by all cells, so colours are set just before each cell draws. The
         * circle is centred in its cell with radius a third of the cell size, e.g. index 2 with
         * 100-pixel cells gives x 250.
         */
        public void drawSelf(Canvas canvas) {
            switch (state) {
                case OTHER_DAY:
                    mTextPaint.setColor(otherTextColor);
                    mCirclePaint.setColor(otherDayColor);//设置圆的颜色
                    canvas.drawCircle((float) ((index + 0.5) * mCellHorizontalSpace), (float) (0.5 * mCellVerticalSpace), mCellSpace / 3, mCirclePaint);
                    break;
                case TRAIN_DAY:
                    mTextPaint.setColor(trainTextColor);
                    mCirclePaint.setColor(trainDayColor);//设置圆的颜色
                    canvas.drawCircle((float) ((index + 0.5) * mCellHorizontalSpace), (float) (0.5 * mCellVerticalSpace), mCellSpace / 3, mCirclePaint);
                    break;
                default:
                    break;
            }
            String content = date.day + "";//日期
            // Text is centred horizontally by half its measured width; the baseline sits at 70% of
            // the height, raised by half the first character's width.
            canvas.drawText(content, (float) ((index + 0.5) * mCellHorizontalSpace - mTextPaint.measureText(content) / 2),
                    (float) (0.7 * mCellVerticalSpace - mTextPaint.measureText(content, 0, 1) / 2), mTextPaint);
        }

    }

    /**
     * 日期点击与变化的监听事件
     */
    public interface OnCellClickListener {
        void clickDate(CustomDate date);    //回调点击的日期

        /**
         * Receives the live cells array, so changes the listener makes to it show in the next
         * draw.
         */
        void changeDate(CustomDate date, Cell[] cells);    //改变日期
    }


}
