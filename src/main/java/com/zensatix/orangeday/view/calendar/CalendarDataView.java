/*
 * Draws a six-by-seven month calendar and marks each day of the shown month with a period,
 * forecast or ovulation state worked out from a cycle start time, length and period. fillDate
 * rebuilds the whole Row and Cell grid for the month in mShowDate, then reports that month through
 * OnCellClickListener.changeDate. onDraw hands the grid to each Row, and each Cell paints its own
 * background and day number. Taps are mapped to a cell in measureClickCell, which calls clickDate
 * and then update, so the grid is rebuilt with the tapped day selected. Month paging and
 * setMenstrual also end in a rebuild followed by invalidate.
 */
package com.zensatix.orangeday.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.tools.DateConvertUtils;

public class CalendarDataView extends View {

    private static final String TAG = "CalendarDataView";
    /*
     * 过去日期颜色
     * 深灰色*/
    private int lastDayColor = 0xFF1E1F20;

    /*
     * 未来日期颜色
     * 浅灰色*/
    private int nextDayColor = 0xFFE0E0E0;

    /*
     * 选中日的颜色
     * 白色*/
    private int chooseDayColor = 0xFFFFFFFF;

    /*
     * 今日的颜色
     *
     * */
    private int todayColor = 0xFF52C5CC;

    /*
     *  总共6行日期，每行7个
     */
    private static final int TOTAL_COL = 7; // 7列
    /**
     * Six rows always fit a month: the latest start column is 6, and 6 + 31 = 37 is within 42
     * cells.
     */
    private static int TOTAL_ROW = 6; // 6行


    /**
     * Each instance of this view keeps its own date table and shown month.
     */
    private Row[] rows = new Row[TOTAL_ROW]; // 日历表
    /**
     * This is the month being displayed, and leftSlide and rightSlide change it in place; it is
     * separate from the selected day in customDate.
     */
    private CustomDate mShowDate; // 自定义的日历日期
    /**
     * Holds the date last passed to update, or null, so that setMenstrual can rebuild the grid and
     * keep the selection.
     */
    private CustomDate customDate; // 自定义的当前日历日期

    private Context context;
    private Paint mCirclePaint; // 绘制圆的画笔
    private Paint mTextPaint; // 绘制文本的画笔
    private int mCellSpace; // 单元格绘制尺寸
    private int mCellHorizontalSpace; // 列与列的间距
    private int mCellVerticalSpace; // 行与行的间距
    private int mViewWidth; // 视图的宽度
    private int mViewHeight; // 视图的高度

    /**
     * These are static, so every instance of the view shares one touch-down position.
     */
    private static float mDownX; // 按下时的x轴坐标
    private static float mDownY; // 按下时的y轴坐标
    private int touchSlop;
    private OnCellClickListener mCellClickListener; // 单元格点击回调事件
    /**
     * A copy of the last tapped cell; fillDate sets it back to null on each rebuild.
     */
    private Cell mClickCell;

    /**
     * Cycle start in seconds; while it is 0, fillDate marks no period days.
     */
    private long dateTime = 0;
    private int menstrualLength = 5;//经期天数
    private int menstrualPeriod = 28;//月经周期
    private boolean callBackCellSpace;

    public CalendarDataView(Context context) {
        super(context);
        init(context);
    }

    public CalendarDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CalendarDataView(Context context, OnCellClickListener cellClickListener) {
        super(context);
        this.mCellClickListener = cellClickListener;
        init(context);
    }

    /**
     * Because init runs again, this resets the shown month to the one initDate picks, drops any
     * selection and reports changeDate to the new listener.
     */
    public void setCellClickListener(Context context, OnCellClickListener cellClickListener) {
        this.mCellClickListener = cellClickListener;
        init(context);
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        // A tap counts as a click only if the finger moves less than this many pixels between down
        // and up.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The grid is filled here, before any size is known; the text size is set later in
        // onSizeChanged.
        initDate();
    }

    /**
     * 初始化日期
     */
    private void initDate() {
        // 获取当前日期对象
        mShowDate = new CustomDate();
        fillDate(null);
    }

    /**
     * 在日历表中填充日期数据
     */
    private void fillDate(CustomDate customDate) {
        // A new grid makes the old click copy useless, so no stale cell is written back later.
        mClickCell = null;
        // Without a customDate this value never marks a selection, because isFill stays false.
        int monthDay = DateUtil.getCurrentMonthDay(); // 今天（或选中日）在当月中的位置
        int lastMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month - 1); // 上个月的天数
        int currentMonthDays = DateUtil.getMonthDays(mShowDate.year, mShowDate.month); // 本月的天数
        int firstDayWeek = DateUtil.getWeekDayFromDate(mShowDate.year, mShowDate.month); // 本月第一天的星期位置
        // Counts day numbers of the shown month from 1, going up by one for each cell in the
        // month.
        int todayIndex = 0;
        int currentMonth = DateUtil.getMonth();
        int currentYear = DateUtil.getYear();
        boolean isFill = false;
        if (customDate != null) {
            monthDay = customDate.getDay();
            isFill = true;
        }
        for (int i = 0; i < TOTAL_ROW; i++) {
            rows[i] = new Row(i);
            for (int j = 0; j < TOTAL_COL; j++) {
                int position = j + i * TOTAL_COL; // 单元格位置
                // 绘制当前月日期
                if (position >= firstDayWeek && position < firstDayWeek + currentMonthDays) {
                    todayIndex++;
                    CustomDate currentDate = CustomDate.modifiDayForObject(mShowDate, todayIndex);
                    // Past or future is chosen by year, then by month, then by day against today;
                    // for example, showing March when today is May 10 of the same year makes every
                    // March day LAST_DAY.
                    if (mShowDate.year > currentYear) {
                        rows[i].cells[j] = new Cell(currentDate, State.NEXT_DAY, MenstrualState.NORMAL_DAY, j, i);
                    } else if (mShowDate.year < currentYear) {
                        rows[i].cells[j] = new Cell(currentDate, State.LAST_DAY, MenstrualState.NORMAL_DAY, j, i);

                    } else if (mShowDate.month > currentMonth) {
                        rows[i].cells[j] = new Cell(currentDate, State.NEXT_DAY, MenstrualState.NORMAL_DAY, j, i);
                    } else if (mShowDate.month < currentMonth) {
                        rows[i].cells[j] = new Cell(currentDate, State.LAST_DAY, MenstrualState.NORMAL_DAY, j, i);
                    } else if (todayIndex > DateUtil.getCurrentMonthDay()) {
                        rows[i].cells[j] = new Cell(currentDate, State.NEXT_DAY, MenstrualState.NORMAL_DAY, j, i);
                    } else if (todayIndex < DateUtil.getCurrentMonthDay()) {
                        rows[i].cells[j] = new Cell(currentDate, State.LAST_DAY, MenstrualState.NORMAL_DAY, j, i);
                    } else if (todayIndex == DateUtil.getCurrentMonthDay()) {
                        rows[i].cells[j] = new Cell(currentDate, State.TODAY, MenstrualState.NORMAL_DAY, j, i);
                    }
                    // 标记选中的日期
                    if (todayIndex == monthDay) {
                        if (isFill) {
                            // The selection is drawn only when the chosen month matches the shown
                            // month; if it is today, it keeps TODAY instead of CHOOSE_DAY.
                            if (customDate.month == mShowDate.month) {
                                if ((customDate.year == currentYear && customDate.month == currentMonth && customDate.day == DateUtil.getCurrentMonthDay())) {
                                    rows[i].cells[j] = new Cell(currentDate, State.TODAY, MenstrualState.NORMAL_DAY, j, i);
                                } else {
                                    rows[i].cells[j] = new Cell(currentDate, State.CHOOSE_DAY, MenstrualState.NORMAL_DAY, j, i);

                                }
                            }
                        }
                    }

                    String date = currentDate.getText();
                    // The date text is parsed with the pattern yyyy-MM-dd and converted to
                    // seconds, so it can be compared with dateTime.
                    long dateStr = DateConvertUtils.convertUserToUTCMill(date, "yyyy-MM-dd") / 1000;

                    // Days before the cycle start are left unmarked; menstrualPeriod must not be
                    // 0, or the modulo below throws ArithmeticException.
                    if (dateTime != 0 && dateStr >= dateTime) {
                        long dayLen = dateStr - dateTime;
                        int days = (int) (dayLen / 86400);
                        // 当前日期在月经周期中的第几天
                        long v = days % menstrualPeriod + 1;

                        // v is the 1-based day in the cycle; for example, with period 28 and 30
                        // whole days since the start, v = 30 % 28 + 1 = 3, which is within a
                        // length of 5.
                        if (v <= menstrualLength) {
                            long todayStr = System.currentTimeMillis();
                            // A period day after the present moment is shown as a forecast
                            // instead.
                            if (dateStr > (todayStr / 1000)) {
                                rows[i].cells[j].menstrualState = MenstrualState.MENSTRUAL_FORECAST_DAY;
                            } else {
                                rows[i].cells[j].menstrualState = MenstrualState.MENSTRUAL_DAY;
                            }
                        } else if (v >= (menstrualLength >= menstrualPeriod - 18 ? menstrualLength + 1 : menstrualPeriod - 18) && v <= (menstrualPeriod - 9)) {
                            // The window starts at menstrualPeriod - 18, or right after the period
                            // if that is later, and ends at menstrualPeriod - 9; with period 28
                            // and length 5 this covers cycle days 10 to 19.
                            rows[i].cells[j].menstrualState = MenstrualState.MENSTRUAL_OVULATION_DAY;
                        }
                    }

                } else if (position < firstDayWeek) {
                    // Leading cells count back to the last day of the previous month; with
                    // firstDayWeek 3 and a 30-day previous month, positions 0, 1 and 2 get 28, 29
                    // and 30.
                    rows[i].cells[j] = new Cell(new CustomDate(mShowDate.year, mShowDate.month - 1,
                            lastMonthDays - (firstDayWeek - position - 1)), State.NOT_MONTH_DAY, MenstrualState.NORMAL_DAY, j, i);
                } else if (position >= firstDayWeek + currentMonthDays) {
                    // Trailing cells count from 1; for example, the first position after the
                    // month's last day gets day 1.
                    rows[i].cells[j] = new Cell(new CustomDate(mShowDate.year, mShowDate.month + 1,
                            (position - firstDayWeek - currentMonthDays + 1)), State.NOT_MONTH_DAY, MenstrualState.NORMAL_DAY, j, i);
                }
            }
        }
        // Runs on every rebuild, including a click or a month change, and only when a listener is
        // set.
        if (mCellClickListener != null) mCellClickListener.changeDate(mShowDate); // 回调当前显示的月份
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        for (int i = 0; i < TOTAL_ROW; i++) {
            // Rows stay null only if the grid has never been filled.
            if (rows[i] != null) {
                rows[i].drawCells(canvas);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Column width and row height come from the view size by integer division; for example, a
        // 700-pixel width gives columns 100 pixels wide.
        mCellHorizontalSpace = mViewWidth / TOTAL_COL;
        mCellVerticalSpace = mViewHeight / TOTAL_ROW;
        // Both operands are h / 6, so the cell size equals the row height, and the text size set
        // below is a third of it, so a 100-pixel row gives size 33.
        mCellSpace = Math.min(mViewHeight / TOTAL_ROW, mCellVerticalSpace);

        if (!callBackCellSpace) {
            callBackCellSpace = true;
        }
        // 初始化画笔
        mTextPaint.setTextSize(mCellSpace / 3);
    }

    /** A tap (movement under the touch slop) picks the cell under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down position is used to find the cell; the up position only checks that the
        // finger stayed within the slop.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - mDownX) < touchSlop && Math.abs(event.getY() - mDownY) < touchSlop) {
            // Dividing by the cell size gives the column and row; for example, x = 250 with
            // 100-pixel columns gives column 2.
            measureClickCell((int) (mDownX / mCellHorizontalSpace), (int) (mDownY / mCellVerticalSpace), false);
        }
        // Returning true for every event keeps the gesture here, so ACTION_UP arrives after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 计算点击的单元格并回调
     */
    private void measureClickCell(int week, int row, boolean isMove) {
        // The previously clicked cell is written back before a new copy is taken. The copy keeps
        // the original cell's state, so a later click on the same grid can restore it.
        if (week < TOTAL_COL && row < TOTAL_ROW) {
            // 还原上一次点击的单元格
            if (mClickCell != null) {
                // Cell.i holds the column and Cell.j the row, so this indexes rows by row and then
                // cells by column.
                rows[mClickCell.j].cells[mClickCell.i] = mClickCell;
            }
            if (rows[row] != null) {
                // The copy keeps the cell's menstrual state as it was before the refresh that
                // follows.
                mClickCell = new Cell(rows[row].cells[week].date,
                        rows[row].cells[week].state, rows[row].cells[week].menstrualState,
                        rows[row].cells[week].i, rows[row].cells[week].j);
                CustomDate date = rows[row].cells[week].date;
                // Sets week on the date object the grid cell holds, since the cell itself is not
                // copied.
                date.week = week;
                boolean nextDay = DateConvertUtils.isNextDay(date.year + "/" + date.month + "/" + date.day);
                // Taps on days of the previous or next month are ignored.
                if (mClickCell.state != State.NOT_MONTH_DAY) {
                    if (nextDay && !isMove) {
                        // Both branches make the same call and refresh, so for a tap that is not a
                        // move the result does not depend on nextDay; a listener must be set by
                        // then, since it is called without a null check.
                        mCellClickListener.clickDate(date, mClickCell.menstrualState);
                        update(date);
                    } else if (!nextDay && !isMove) {
                        mCellClickListener.clickDate(date, mClickCell.menstrualState);
                        update(date);
                    }
                }
            }
        }
    }

    /**
     * 切换到上个月
     */
    public void leftSlide() {
        // January wraps to December of the previous year; update(null) then rebuilds the grid and
        // clears the selection.
        if (mShowDate.month == 1) {
            mShowDate.month = 12;
            mShowDate.year--;
        } else {
            mShowDate.month--;
        }
        update(null);
    }

    /**
     * 切换到下个月
     */
    public void rightSlide() {
        // December wraps to January of the next year.
        if (mShowDate.month == 12) {
            mShowDate.month = 1;
            mShowDate.year++;
        } else {
            mShowDate.month++;
        }
        update(null);
    }

    public void update(CustomDate customDate) {
        // Stored before the rebuild so that later setMenstrual calls can reuse it.
        this.customDate = customDate;
        fillDate(customDate);
        invalidate();
    }

    /**
     * 设置经期数据
     *
     * @param dateTime        经期开始时间（秒）
     * @param menstrualLength 经期天数
     * @param menstrualPeriod 月经周期
     */
    public void setMenstrual(long dateTime, int menstrualLength, int menstrualPeriod) {
        this.dateTime = dateTime;
        this.menstrualPeriod = menstrualPeriod;
        this.menstrualLength = menstrualLength;
        // Rebuilds with the stored selection, so the chosen day stays marked.
        fillDate(customDate);
        invalidate();
    }

    /**
     * Sets the text color in drawSelf, and for CHOOSE_DAY and TODAY also the selection handling in
     * fillDate.
     */
    enum State {
        CHOOSE_DAY,
        TODAY,
        LAST_DAY,
        NEXT_DAY,
        NOT_MONTH_DAY
    }

    /**
     * i is the column and j the row, and both set where the cell is drawn.
     */
    class Cell {
        public CustomDate date;
        public State state;
        public MenstrualState menstrualState;
        public int i; // 列
        public int j; // 行

        public Cell(CustomDate date, State state, MenstrualState menstrualState, int i, int j) {
            this.date = date;
            this.state = state;
            this.menstrualState = menstrualState;
            this.i = i;
            this.j = j;
        }

        public void drawSelf(Canvas canvas) {
            // The center of the cell box; the day number and markers are placed around it.
            float centerX = (float) (mCellHorizontalSpace * (i + 0.5));
            float centerY = (float) ((j + 0.5) * mCellVerticalSpace);
            // TODAY uses the past-day color; its marker is drawn further down.
            switch (state) {
                case CHOOSE_DAY:
                    mTextPaint.setColor(chooseDayColor);
                    break;
                case LAST_DAY:
                case TODAY:
                    mTextPaint.setColor(lastDayColor);
                    break;
                case NEXT_DAY:
                    mTextPaint.setColor(nextDayColor);
                    break;
                case NOT_MONTH_DAY:
                    mTextPaint.setColor(0xFFFFFFFF);
                    break;
                default:
                    break;
            }
            // 背景图左上角坐标
            float left = centerX - mCellSpace * 5 / 12;
            // The background bitmaps start 5/12 of a cell size up and to the left of the center;
            // for example, with a 120-pixel cell they start 50 pixels off.
            float top = centerY - mCellSpace * 5 / 12;
            // Any menstrual state replaces the state color with white text over its bitmap; the
            // drawables must be bitmap drawables, or the cast throws ClassCastException.
            switch (menstrualState) {
                case MENSTRUAL_DAY:
                    mTextPaint.setColor(chooseDayColor);
                    mCirclePaint.setColor(Color.parseColor("#FE8060"));
                    canvas.drawBitmap(((BitmapDrawable) context.getResources()
                            .getDrawable(R.drawable.mc_01bg, null)).getBitmap(), left, top, mCirclePaint);
                    break;
                case MENSTRUAL_FORECAST_DAY:
                    mTextPaint.setColor(chooseDayColor);
                    canvas.drawBitmap(((BitmapDrawable) context.getResources()
                            .getDrawable(R.drawable.mc_02bg, null)).getBitmap(), left, top, mCirclePaint);
                    break;
                case MENSTRUAL_OVULATION_DAY:
                    mTextPaint.setColor(chooseDayColor);
                    mCirclePaint.setColor(Color.parseColor("#0091FF"));
                    // Ovulation days get a filled blue circle of a third of the cell size under
                    // their bitmap.
                    canvas.drawCircle((float) (mCellHorizontalSpace * (i + 0.5)),
                            (float) ((j + 0.5) * mCellVerticalSpace),
                            mCellSpace / 3, mCirclePaint);
                    canvas.drawBitmap(((BitmapDrawable) context.getResources()
                            .getDrawable(R.drawable.mc_03bg, null)).getBitmap(), left, top, mCirclePaint);
                    break;
                default:
                    break;
            }
            // Today gets its own bitmap on a normal day, or a small white dot below the center
            // when it falls on a marked day.
            if (state == State.TODAY) {
                if (menstrualState == MenstrualState.NORMAL_DAY) {
                    canvas.drawBitmap(((BitmapDrawable) context.getResources()
                            .getDrawable(R.drawable.mc_03bg_01, null)).getBitmap(), left, top, mCirclePaint);
                } else {
                    // 经期内的今日用白点标记
                    mCirclePaint.setColor(Color.parseColor("#ffffffff"));
                    canvas.drawCircle((float) (mCellHorizontalSpace * (i + 0.5)),
                            (float) ((j + 0.5) * mCellVerticalSpace) + mCellSpace / 4, 5.0F, mCirclePaint);
                }
            }
            String content = "" + date.day;
            // The text is centered across the column by its measured width and set at 0.7 of the
            // row height, raised by half the width of its first character.
            canvas.drawText(content,
                    (float) ((i + 0.5) * mCellHorizontalSpace - mTextPaint.measureText(content) / 2.0F),
                    (float) ((j + 0.7) * mCellVerticalSpace - mTextPaint.measureText(content, 0, 1) / 2.0F),
                    mTextPaint);
        }
    }

    /**
     * Holds the seven cells of one grid row, with j as its row index.
     */
    class Row {
        public Cell[] cells = new Cell[TOTAL_COL];
        public int j;

        Row(int j) {
            this.j = j;
        }

        public void drawCells(Canvas canvas) {

            // Null cells are skipped, so a partly built row still draws.
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null)
                    cells[i].drawSelf(canvas);
            }
        }
    }

    /**
     * The host gets the shown month after each rebuild and the tapped date with its menstrual
     * state.
     */
    public interface OnCellClickListener {
        /**
         * Called at the end of every fillDate with mShowDate.
         */
        void changeDate(CustomDate date);

        /**
         * Called only for days of the shown month, before the grid is rebuilt.
         */
        void clickDate(CustomDate date, MenstrualState menstrualState);
    }
}
