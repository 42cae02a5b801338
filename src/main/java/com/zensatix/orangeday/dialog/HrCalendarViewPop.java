/*
 * Extends the shared calendar popup with heart-rate day marks. getMonthData reads the current
 * device's heart-rate records for one month and reduces them to distinct day strings.
 * setOnCalendarViewItemClickListener wraps the caller's listener in the parent's listener type, so
 * date taps and the close callback reach the caller unchanged.
 */
package com.zensatix.orangeday.dialog;

import android.content.Context;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The calendar popup of OxCalendarViewPop with the days holding heart-rate records marked, and a
 * listener whose close callback is onCalendarViewDismiss.
 */
public class HrCalendarViewPop extends OxCalendarViewPop {
    /**
     * Created on first use in getMonthData, not in the constructor.
     */
    private HrDetailDao mHrDetailDao;

    public interface OnCalendarViewItemClick {
        void onCalendarViewItemClick(CalendarView calendarView, Date date);

        void onCalendarViewDismiss();
    }

    public HrCalendarViewPop(Context context) {
        super(context);
    }

    /**
     * The listener isn't checked for null, so a null listener fails only when a date is tapped or
     * the popup closes.
     */
    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick listener) {
        super.setOnCalendarViewItemClickListener(new OxCalendarViewPop.OnCalendarViewItemClick() {
            @Override
            public void onCalendarViewItemClick(CalendarView calendarView, Date date) {
                listener.onCalendarViewItemClick(calendarView, date);
            }

            @Override
            public void onCalendarViewItemDismiss() {
                listener.onCalendarViewDismiss();
            }
        });
    }

    /** Days of the month ("yyyy-MM-dd") with heart-rate records of the current device. */
    @Override
    public List<String> getMonthData(int year, int month) {
        if (mHrDetailDao == null) {
            mHrDetailDao = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        }
        // Builds a zero-padded year-month prefix, so month 3 gives "YYYY-03-" and month 11 gives
        // "YYYY-11-".
        String ym = year + "-" + (month > 9 ? "" : "0") + month + "-";
        long begin = FDTimeUtil.getSwitchTimeStamp(ym + "01", "yyyy-MM-dd");
        // Up to the end of the month's last day.
        long end = FDTimeUtil.getSwitchTimeStamp(ym + FDTimeUtil.getNowMonthDays(year, month).length, "yyyy-MM-dd") + 86400;
        // Only records of the MAC that BleManager currently reports are counted.
        List<HrDetailInfo> records = mHrDetailDao.getInfoListOneTimeOderDay(begin, end, BleManager.getInstance().getMac());
        // A day with many records appears once, and days stay in the order the query returns them.
        Set<String> days = new LinkedHashSet<>();
        // With no result from the query, an empty list is returned, so no day is marked.
        if (records != null) {
            for (HrDetailInfo info : records) days.add(FDTimeUtil.switchYMD(info.getBt_time(), "yyyy-MM-dd"));
        }
        return new ArrayList<>(days);
    }
}
