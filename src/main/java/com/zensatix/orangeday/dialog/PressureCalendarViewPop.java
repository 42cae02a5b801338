/*
 * Shows a month calendar in a full-width popup that marks the days holding stored records and
 * passes the chosen day to a listener. A caller sets the listener and then calls initDay to pick
 * the starting month and the checked day. initDay must run before the arrow buttons are used,
 * because it fills the marked-day list and sets the current-month limit. Each arrow click moves
 * the year and month fields, reloads the marks through getMonthData for the connected device, and
 * hides the forward arrow once the current month is shown. Picking a day or closing the popup
 * notifies the listener.
 */
package com.zensatix.orangeday.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.customview.calendar.Day;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PressureCalendarViewPop extends PopupWindow implements View.OnClickListener {

    private static String TAG = "PressureCalendarViewPop";
    private View mPopView;
    private Context mContext;
    private CalendarView pop_calendarview;
    private ImageView pop_time_sub;
    private TextView pop_time_tv;
    /**
     * Date strings (yyyy-MM-dd) of the marked days in the shown month; null until initDay runs.
     */
    private List<String> rolesMarketList = null;
    /**
     * Shown year and 1-based month; during navigation the month can briefly be 0 or 13 until
     * dealDay wraps it.
     */
    private int year;
    private int month;
    private RelativeLayout pop_rl;
    private ImageView pop_time_add;
    private OnCalendarViewItemClick onItemClick;
    private Day mDay;
    /**
     * Current year and month from the clock, and the timestamp of the first day of the current
     * month; all three are set in initDay, and mTemporaryYMD is the upper limit for forward
     * navigation.
     */
    int mTemporaryYear = 0;
    int mTemporaryMonth = 0;
    long mTemporaryYMD = 0;
    private MoodPressureDao mMoodPressureDao;

    public PressureCalendarViewPop(Context context) {
        super(context);
        this.mContext = context;
        init(context);
        setPopupWindow();
    }

    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private void init(Context mContext) {
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_calendarview, null);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        this.setFocusable(false);
        mMoodPressureDao = BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);


        pop_rl = (RelativeLayout) mPopView.findViewById(R.id.pop_rl);
        pop_time_sub = (ImageView) mPopView.findViewById(R.id.pop_time_sub);
        pop_time_add = (ImageView) mPopView.findViewById(R.id.pop_time_add);
        pop_time_tv = (TextView) mPopView.findViewById(R.id.pop_time_tv);
        pop_calendarview = (CalendarView) mPopView.findViewById(R.id.pop_calendarview);
        pop_time_sub.setOnClickListener(this);
        pop_time_add.setOnClickListener(this);
        mPopView.findViewById(R.id.pop_cancel).setOnClickListener(this);

        pop_rl.setBackgroundColor(mContext.getResources().getColor(R.color.color_56D0D1));
        pop_calendarview.setSignCircle(mContext.getResources().getColor(R.color.color_56D0D1));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //选择时间的监听
        pop_calendarview.setOnItemClickListener(new CalendarView.OnItemSelectListener() {
            @Override
            public void onCalendarItemSelected(CalendarView view, Date date) {
                // The listener gets the selected date before the popup closes, and the dismiss
                // that follows also fires onCalendarViewItemDismiss.
                onItemClick.onCalendarViewItemClick(view, date);
                //关闭
                PressureCalendarViewPop.this.dismiss();
            }
        });
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after init, so it overrides the setFocusable(false) set there and the popup ends up
        // focusable.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_calendar_anim_style);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_time_add:
                // Builds the date string for the first of the next month so that its timestamp can
                // be compared with the first of the current month.
                String s = year + "" + (month + 1 > 9 ? "" : "0") + (month + 1) + "1";
                long switchTimeStamp = FDTimeUtil.getSwitchTimeStamp(s, "yyyyMMdd");
                // Forward moves go no further than the current month. Reaching it hides the arrow,
                // an earlier target keeps the arrow shown, and a later target hides the arrow
                // without moving.
                if (switchTimeStamp <= mTemporaryYMD) {
                    if (switchTimeStamp == mTemporaryYMD) {
                        pop_time_add.setVisibility(View.INVISIBLE);
                    } else {

                        pop_time_add.setVisibility(View.VISIBLE);
                    }
                    rolesMarketList = this.getMonthData(year, ++month);
                    pop_calendarview.setYearMonth(year, month, rolesMarketList);
                    // The calendar's own year and month are read back, then dealDay wraps a month
                    // that is out of range, so month 12 of 2023 incremented to 13 becomes month 1
                    // of 2024.
                    year = pop_calendarview.getYear();
                    month = pop_calendarview.getMonth();
                    dealDay(month);
                } else {

                    pop_time_add.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.pop_time_sub:
                // Needs initDay to have run, because the list starts as null. Moving back always
                // shows the forward arrow again, and month 1 decremented to 0 wraps to month 12 of
                // the previous year.
                rolesMarketList.clear();
                rolesMarketList = this.getMonthData(year, --month);
                pop_calendarview.setYearMonth(year, month, rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();
                dealDay(month);
                pop_time_add.setVisibility(View.VISIBLE);

                break;
            case R.id.pop_cancel:
                dismiss();
                break;
        }
    }

    public void initDay(int year, int month, int day) {
        mTemporaryYear = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y");
        mTemporaryMonth = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "m");
        // Timestamp of day 1 of the current month; it caps forward navigation here and in onClick.
        mTemporaryYMD = FDTimeUtil.getSwitchTimeStamp(mTemporaryYear + "" + (mTemporaryMonth > 9 ? "" : "0") + mTemporaryMonth + "1", "yyyyMMdd");
        String s = year + "" + (month > 9 ? "" : "0") + (month);
        long switchTimeStamp = FDTimeUtil.getSwitchTimeStamp(s + 1, "yyyyMMdd");
        // The requested month's first day is checked against that cap, so the forward arrow is
        // hidden when the requested month is the current month or a later one.
        if (switchTimeStamp <= mTemporaryYMD) {
            if (switchTimeStamp == mTemporaryYMD) {
                pop_time_add.setVisibility(View.INVISIBLE);
            } else {
                pop_time_add.setVisibility(View.VISIBLE);
            }
        } else {
            pop_time_add.setVisibility(View.INVISIBLE);
        }
        mDay = new Day();
        mDay.setDay(day);
        long l = FDTimeUtil.getSwitchTimeStamp(year + "" + (month > 9 ? month + "" : "0" + month) + (day > 9 ? "" + day : "0" + day), "yyyyMMdd");
        // The checked day's timestamp is built from the zero-padded year, month and day, then
        // multiplied by 1000 before it is stored on the Day.
        mDay.setTime(l * 1000L);
        this.year = year;
        this.month = month;
        rolesMarketList = this.getMonthData(year, month);
        pop_calendarview.setYearMonth(year, month, rolesMarketList);
        pop_calendarview.setCheckDay(mDay);
        pop_time_tv.setText(this.year + "/" + this.month);
    }

    public void setSwitchDayImage(int subResId, int addResId) {
        pop_time_sub.setImageResource(subResId);
        pop_time_add.setImageResource(addResId);
    }

    /**
     * Brings this.month back into 1..12 based on the month passed in, moving the year by one when
     * it wraps. The label then reads year/month without padding, for example 2024/1.
     */
    private void dealDay(int month) {
        if (month < 1) {
            this.month = 12;
            this.year = --this.year;
        }
        if (month > 12) {
            this.month = 1;
            this.year = ++this.year;
        }
        pop_time_tv.setText(year + "/" + this.month);
    }

    /**
     * 获取月份的数据
     */
    public List<String> getMonthData(int year, int month) {
        // The length of this array is used as the number of the last day of the month.
        int[] nowMonthDays = FDTimeUtil.getNowMonthDays(year, month);
        Log.e(TAG, "月天数：" + nowMonthDays.length);
        // 查询数据表的月份数据
        long startTime = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "-01", "yyyy-MM-dd");
        long endTime = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "-" + nowMonthDays.length, "yyyy-MM-dd");
        // Rows whose time falls between the first-day and last-day timestamps, filtered by the MAC
        // of the current BLE device.
        List<MoodDbInfo> infoListOneTimeOderDay = mMoodPressureDao.getInfoListOneTimeOderDay(startTime, endTime, BleManager.getInstance().getMac());
        List<String> signList = new ArrayList<>();
        Set<String> signSet = new HashSet<>();
        // Each row's bt_time becomes a yyyy-MM-dd string. The set drops repeats, so a day with
        // several records is marked once, and the list follows the set's order rather than time
        // order. With no rows the list comes back empty.
        if (infoListOneTimeOderDay != null && infoListOneTimeOderDay.size() > 0) {
            for (int i = 0; i < infoListOneTimeOderDay.size(); i++) {
                signSet.add(FDTimeUtil.switchYMD(FDTimeUtil.getSwitchTimeStamp(FDTimeUtil.switchYMD(infoListOneTimeOderDay.get(i).getBt_time(), "yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd"));
            }
            signList.addAll(signSet);
            for (int i = 0; i < signList.size(); i++) {
                Log.e(TAG, signList.get(i));
            }
        }
        return signList;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including after a day is picked and after cancel, so the
        // listener has to be set before the popup can close.
        onItemClick.onCalendarViewItemDismiss();
    }

    /**
     * With isDown true, fades the activity window from alpha 1 to 0.7 over 400 ms; otherwise fades
     * it from 0.7 back to 1. Each frame writes the shared LayoutParams back to the window.
     */
    public static void startPopAnimation(Activity context, boolean isDown) {
        float fromAlpha = 1F;
        float reallyVal = 0.7F;
        if (!isDown) {
            fromAlpha = reallyVal;
            reallyVal = 1f;
        }
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        ValueAnimator alpha = ValueAnimator.ofFloat(fromAlpha, reallyVal);
        alpha.setDuration(400);
        alpha.setRepeatCount(0);
        alpha.addUpdateListener(animation -> {
            lp.alpha = (Float) animation.getAnimatedValue();
            context.getWindow().setAttributes(lp);
        });
        alpha.start();
    }

    public interface OnCalendarViewItemClick {

        void onCalendarViewItemClick(CalendarView view, Date date);

        void onCalendarViewItemDismiss();
    }
}
