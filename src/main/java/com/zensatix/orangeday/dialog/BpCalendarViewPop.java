/*
 * Shows a month calendar in a popup and marks the days on which blood-pressure records exist for
 * the device whose MAC BleManager currently holds. initDay must run first. It fixes the current
 * month as the upper bound, sets the shown year and month, and loads the marked days. The sub and
 * add arrows then step the shown month, re-query getMonthData and push the result into the
 * CalendarView. Picking a day forwards the date to the OnCalendarViewItemClick listener and
 * dismisses the popup, and every dismiss also reports onCalendarViewItemDismiss, so a listener
 * must be set before either happens.
 */
package com.zensatix.orangeday.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.customview.calendar.Day;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BpCalendarViewPop extends PopupWindow implements View.OnClickListener {
    private static String TAG = "BpCalendarViewPop";
    private View mPopView;
    private Context mContext;
    private RelativeLayout pop_rl;
    private ImageView pop_time_sub;
    private ImageView pop_time_add;
    private CalendarView pop_calendarview;
    private TextView pop_cancel;
    private TextView pop_time_tv;
    private OnCalendarViewItemClick onItemClick;
    private Day mDay;
    /**
     * Shown year and 1-based month; after each arrow step dealDay wraps the month back into 1..12.
     */
    private int year, month;
    private BloodDao mBloodDao;
    /**
     * Dates as yyyy-MM-dd strings that the calendar marks; null until initDay fills it, so the
     * arrow handlers depend on initDay having run.
     */
    private List<String> rolesMarketList = null;
    int mTemporaryYear = 0;
    int mTemporaryMonth = 0;
    /**
     * Timestamp of the first day of the current month from FDTimeUtil.getSwitchTimeStamp; the add
     * arrow never moves the view past it.
     */
    long mTemporaryYMD = 0L;

    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public BpCalendarViewPop(Context context) {
        super(context);
        this.mContext = context;
        init(context);
        setPopupWindow();
    }


    /**
     * 初始化pop
     *
     * @param context
     */
    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_calendarview, null);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setFocusable(false);
        mBloodDao = BaseDaoFactory.getInstance().getUserHelper(BloodDao.class, BloodPressureDbInfo.class);
        pop_rl = mPopView.findViewById(R.id.pop_rl);
        pop_time_sub = mPopView.findViewById(R.id.pop_time_sub);
        pop_time_add = mPopView.findViewById(R.id.pop_time_add);
        pop_time_tv = mPopView.findViewById(R.id.pop_time_tv);
        pop_calendarview = mPopView.findViewById(R.id.pop_calendarview);
        pop_cancel = mPopView.findViewById(R.id.pop_cancel);
        pop_time_sub.setOnClickListener(this);
        pop_time_add.setOnClickListener(this);
        pop_cancel.setOnClickListener(this);
        pop_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        pop_calendarview.setSignCircle(mContext.getResources().getColor(R.color.color_FEAC58));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        pop_calendarview.setOnItemClickListener(new CalendarView.OnItemSelectListener() {
            @Override
            public void onCalendarItemSelected(CalendarView calendarView, Date date) {
                onItemClick.onCalendarViewItemClick(calendarView, date);
                // The listener gets the date before dismiss, and dismiss then also calls
                // onCalendarViewItemDismiss, so one selection produces both callbacks.
                dismiss();
            }
        });
    }

    private void setPopupWindow() {
        this.setContentView(this.mPopView);// 设置View
        // -1 and -2 are the LayoutParams values MATCH_PARENT and WRAP_CONTENT, so the popup spans
        // the width and fits its content's height.
        this.setWidth(-1);// 设置弹出窗口的宽
        this.setHeight(-2);// 设置弹出窗口的高
        // Runs after init, so this true replaces the false set there.
        this.setFocusable(true);// 设置弹出窗口可获取焦点
        this.setAnimationStyle(R.style.pop_calendar_anim_style);// 设置动画
        // ColorDrawable(-1) is opaque white (0xFFFFFFFF).
        this.setBackgroundDrawable(new ColorDrawable(-1));// 设置背景色
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_time_sub:
                // Throws if initDay has not filled the list yet.
                rolesMarketList.clear();
                month--;
                rolesMarketList = getMonthData(year, month);
                // Year and month are read back from the view after setting, then dealDay wraps a
                // month of 0 to 12 of the previous year before the label is rebuilt.
                pop_calendarview.setYearMonth(year, month, rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();
                dealDay(month);

                // Stepping back always leaves a later month to return to, so the add arrow is
                // shown again.
                pop_time_add.setVisibility(View.VISIBLE);
                break;
            case R.id.pop_time_add:
                // Builds a first-of-month string for the month after the shown one (month + 1,
                // zero-padded) and compares its stamp with the current month's. With current month
                // 5 and shown month 4 this gives month 5, which equals the bound, so the step is
                // taken and the arrow hidden because the view now sits on the current month.
                long newYMD = FDTimeUtil.getSwitchTimeStamp(year + "" + ((month + 1) > 9 ? "" : "0") + (month + 1) + "" + 1, "yyyyMMdd");
                if (newYMD <= mTemporaryYMD) {
                    if (newYMD == mTemporaryYMD) {
                        pop_time_add.setVisibility(View.INVISIBLE);
                    } else {
                        pop_time_add.setVisibility(View.VISIBLE);
                    }
                    month++;
                    rolesMarketList = getMonthData(year, month);
                    pop_calendarview.setYearMonth(year, month, rolesMarketList);
                    year = pop_calendarview.getYear();
                    month = pop_calendarview.getMonth();
                    dealDay(month);
                } else {
                    // The next month lies past the current month, so the view stays put and the
                    // arrow is hidden.
                    pop_time_add.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.pop_cancel:
                dismiss();
                break;
        }
    }

    public void initDay(int y, int m, int d) {
        // Current year and month, taken from seconds since the epoch, form the bound that later
        // limits the add arrow.
        mTemporaryYear = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y");
        mTemporaryMonth = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "m");
        mTemporaryYMD = FDTimeUtil.getSwitchTimeStamp(mTemporaryYear + "" + (mTemporaryMonth > 9 ? "" : "0") + mTemporaryMonth + "" + 1, "yyyyMMdd");
        long newYMD = FDTimeUtil.getSwitchTimeStamp(y + "" + (m > 9 ? "" : "0") + m + "" + 1, "yyyyMMdd");
        // Same rule as the add arrow: hide it when the given month is the current month or later,
        // show it for earlier months.
        if (newYMD <= mTemporaryYMD) {
            if (newYMD == mTemporaryYMD) {
                pop_time_add.setVisibility(View.INVISIBLE);
            } else {
                pop_time_add.setVisibility(View.VISIBLE);
            }
        } else {
            pop_time_add.setVisibility(View.INVISIBLE);
        }

        mDay = new Day();
        mDay.setDay(d);
        // Day and month are zero-padded into yyyyMMdd, and the seconds timestamp is scaled by 1000
        // to milliseconds before being stored in the Day.
        mDay.setTime(FDTimeUtil.getSwitchTimeStamp(y + "" + (m > 9 ? m + "" : "0" + m) + "" + (d > 9 ? d + "" : "0" + d), "yyyyMMdd") * 1000);
        year = y;
        month = m;
        rolesMarketList = getMonthData(y, m);
        pop_calendarview.setYearMonth(y, m, rolesMarketList);
        Log.e(TAG, "initDay: " + mDay.toString());
        pop_calendarview.setCheckDay(mDay);
        pop_time_tv.setText(year + "/" + month);
    }

    public void setSwitchDayImage(int sub, int add) {
        pop_time_sub.setImageResource(sub);
        pop_time_add.setImageResource(add);
    }

    /**
     * Wraps an out-of-range month into 1..12 and carries into the year: 13 becomes 1 of the next
     * year, and 0 becomes 12 of the previous one. It then refreshes the year/month label. The
     * argument is only tested; the field is what changes.
     */
    private void dealDay(int month) {
        if (month < 1) {
            this.month = 12;
            year--;
        }
        if (month > 12) {
            this.month = 1;
            year++;
        }
        pop_time_tv.setText(year + "/" + this.month);
    }


    /**
     * Queries the records between the first and the last day of the month, where the last day is
     * the length of FDTimeUtil.getNowMonthDays. Each record's bt_time is formatted as yyyy-MM-dd
     * and collected in a set, so several readings on one day yield one mark. The returned list has
     * no defined order and is empty when no records exist.
     */
    public List<String> getMonthData(int year, int month) {
        int monthDays[] = FDTimeUtil.getNowMonthDays(year, month);
        Log.e(TAG, "月天数：" + monthDays.length);
        //返回查询时间的列表
        long start_time = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "-" + "01", "yyyy-MM-dd");
        long end_time = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "-" + monthDays.length, "yyyy-MM-dd");

        List<BloodPressureDbInfo> filterBeans = mBloodDao.getInfoListOneTimeOderDay(start_time, end_time, BleManager.getInstance().getMac());

        List<String> listTime = new ArrayList<>();
        Set<String> listTime_set = new HashSet<String>();

        if (filterBeans != null && filterBeans.size() > 0) {
            for (int i = 0; i < filterBeans.size(); i++) {
                // bt_time is formatted, parsed back and formatted again, which cuts it down to the
                // calendar day.
                listTime_set.add(FDTimeUtil.switchYMD(FDTimeUtil.getSwitchTimeStamp(FDTimeUtil.switchYMD(filterBeans.get(i).getBt_time(), "yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd"));
            }
            listTime.addAll(listTime_set);
        }

        return listTime;
    }

    public interface OnCalendarViewItemClick {
        void onCalendarViewItemClick(CalendarView CalendarView, Date date);

        void onCalendarViewItemDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including cancel and day selection, so onItemClick must not be
        // null by then.
        onItemClick.onCalendarViewItemDismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param activity
     * @param bShow
     */
    public static void startPopAnimation(final Activity activity, boolean bShow) {
        // Showing fades the activity window's alpha from 1 to 0.7 and hiding fades it back, over
        // 400 ms; the same LayoutParams object is updated and reapplied on each animation frame.
        final float start = bShow ? 1f : 0.7f;
        float end = bShow ? 0.7f : 1f;
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(400);
        animator.setRepeatCount(0);
        animator.addUpdateListener(animation -> {
            float value = (float) (animation.getAnimatedValue());
            lp.alpha = value;
            activity.getWindow().setAttributes(lp);
        });
        animator.start();
    }
}
