/*
 * Draws a month as a 7 x 7 grid of equal cells: the top row holds weekday names and the six rows
 * below hold the days, with Sunday in the first column whatever the locale. setYearMonth picks the
 * month and its marked days, and setCheckDay the highlighted one. Days are keyed as zero-padded
 * "yyyy-MM-dd" strings, which onDraw compares cell by cell. A tap is turned back into a day by the
 * same cell arithmetic in reverse, and only a day whose local midnight is not after now can be
 * checked.
 */
package com.zensatix.orangeday.customview.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Month grid (Sunday first) under a row of weekday names. Days listed as "yyyy-MM-dd" get a dot in
 * the sign colour, the checked day a filled circle; tapping a day up to today checks it and reports
 * its local midnight to the listener.
 */
public class CalendarView extends View {

    public interface OnItemSelectListener {
        void onCalendarItemSelected(CalendarView view, Date date);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * getShortWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7) and leaves slot 0
     * unused, hence weekNames[i + 1] in onDraw.
     */
    private final String[] weekNames = new DateFormatSymbols().getShortWeekdays();
    private final Set<String> marked = new HashSet<>();
    private OnItemSelectListener listener;
    private int signColor = Color.rgb(0xFC, 0xA4, 0x60);
    private int year;
    private int month;
    /**
     * Key of the checked day, or null when none; it is compared with key() output, so both must
     * use the same format.
     */
    private String checked;
    private float downX, downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
    }

    /** Shows the month; month 0 or 13 rolls into the year before or after. */
    public void setYearMonth(int year, int month, List<String> markedDays) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        marked.clear();
        if (markedDays != null) marked.addAll(markedDays);
        invalidate();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setCheckDay(Day day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day.getTime());
        // The conversion uses the default time zone, so the checked key is the local date of the
        // given time.
        checked = key(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        invalidate();
    }

    public void setSignCircle(int color) {
        signColor = color;
        invalidate();
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private static String key(int y, int m, int d) {
        // Locale.US keeps the digits ASCII whatever the default locale; for example key(2024, 3,
        // 7) is "2024-03-07".
        return String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
    }

    private Calendar firstOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() before set leaves the time at local 00:00:00.000, so isFuture compares each
        // day's midnight with now: today can be picked, tomorrow cannot.
        c.set(year, month - 1, 1);
        return c;
    }

    private boolean isFuture(Calendar day) {
        return day.getTimeInMillis() > System.currentTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f;
        float ch = getHeight() / 7f;
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(Math.min(cw, ch) * 0.36f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from the cell centre to the baseline that centres the glyphs vertically on y.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        paint.setColor(Color.rgb(0x99, 0x99, 0x99));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekNames[i + 1], cw * (i + 0.5f), ch / 2 + baseline, paint);
        }
        Calendar c = firstOfMonth();
        // DAY_OF_WEEK is 1 for Sunday, so offset counts the empty cells before day 1; a month
        // starting on a Wednesday gives offset 3.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            int cell = offset + d - 1;
            float x = cw * (cell % 7 + 0.5f);
            // With offset 3, day 1 is cell 3 (column 3, row 1, y = 1.5 cell heights) and day 5 is
            // cell 7, the first column of the next row; the added row skips the header.
            float y = ch * (cell / 7 + 1.5f);
            c.set(Calendar.DAY_OF_MONTH, d);
            String k = key(year, month, d);
            int textColor = isFuture(c) ? Color.rgb(0xCC, 0xCC, 0xCC) : Color.rgb(0x33, 0x33, 0x33);
            // The checked day wins over a mark: it gets the large filled circle and white text,
            // and no dot.
            if (k.equals(checked)) {
                paint.setColor(signColor);
                canvas.drawCircle(x, y, Math.min(cw, ch) * 0.4f, paint);
                textColor = Color.WHITE;
            } else if (marked.contains(k)) {
                paint.setColor(signColor);
                canvas.drawCircle(x, y + Math.min(cw, ch) * 0.32f, 2.5f * density, paint);
            }
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(d), x, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release within 10 dp of the press on both axes counts as a tap; a larger movement
            // is ignored as a swipe.
            float slop = 10 * getResources().getDisplayMetrics().density;
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                pick(event.getX(), event.getY());
            }
        }
        // Returning true for every event keeps the gesture coming to this view, which it needs in
        // order to see ACTION_UP after ACTION_DOWN.
        return true;
    }

    private void pick(float x, float y) {
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / 7f)) - 1;
        if (row < 0 || col > 6) return;
        Calendar c = firstOfMonth();
        // This is the inverse of the onDraw layout: with offset 3, row 0 column 3 gives d = 1, and
        // cells before day 1 or after the month's last day are rejected below.
        int d = row * 7 + col - (c.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (d < 1 || d > c.getActualMaximum(Calendar.DAY_OF_MONTH)) return;
        c.set(Calendar.DAY_OF_MONTH, d);
        if (isFuture(c)) return;
        checked = key(year, month, d);
        invalidate();
        // The listener receives the local midnight of the picked day.
        if (listener != null) listener.onCalendarItemSelected(this, c.getTime());
    }
}
