/*
 * Shows a month calendar in a full-width popup, marks the days of the shown month that have stored
 * records for the current BLE device, and reports the picked day or a dismissal to a listener.
 * initDay must run first: it records the current month, sets the starting month and fills
 * rolesMarketList, which the previous-month handler clears. The arrow handlers step month, fetch
 * marked days through getMonthData, push them to the CalendarView and let dealDay wrap the month
 * and refresh the title. Paging forward stops at the current month by hiding the next arrow.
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
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OxCalendarViewPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private static String TAG = "OxCalendarViewPop";

    private View mPopView;

    private RelativeLayout pop_rl;
    private TextView pop_time_tv;
    private ImageView pop_time_sub;
    private ImageView pop_time_add;
    private CalendarView pop_calendarview;

    /**
     * Displayed year and 1-based month, read back from the CalendarView after each page change and
     * wrapped into 1..12 by dealDay.
     */
    private int year;//年
    private int month;//月
    private Day mDay;

    private OxDetailDao mOxDetailDao;

    /**
     * Day strings in yyyy-MM-dd form for the shown month that have records; null until initDay
     * runs.
     */
    private List<String> rolesMarketList = null;

    public OxCalendarViewPop(Context context) {
        super(context);
        mContext = context;
        init(context);
        setPopupWindow();
    }

    /**
     * Must be set before a day is picked or the popup is dismissed, because both paths call it
     * with no null check.
     */
    private OnCalendarViewItemClick onItemClick;

    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick onCalendarViewItemClickListener) {
        this.onItemClick = onCalendarViewItemClickListener;
    }

    public interface OnCalendarViewItemClick {
        void onCalendarViewItemClick(CalendarView calendarView, Date date);
        void onCalendarViewItemDismiss();
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_calendarview, null);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        // Overridden by setFocusable(true) in setPopupWindow, which the constructor calls
        // afterwards, so the popup ends up focusable.
        setFocusable(false);
        mOxDetailDao = BaseDaoFactory.getInstance().getUserHelper(OxDetailDao.class, OxDetailDbInfo.class);


        pop_rl = mPopView.findViewById(R.id.pop_rl);
        pop_time_sub = mPopView.findViewById(R.id.pop_time_sub);
        pop_time_add = mPopView.findViewById(R.id.pop_time_add);
        pop_time_tv = mPopView.findViewById(R.id.pop_time_tv);
        pop_calendarview = mPopView.findViewById(R.id.pop_calendarview);


        pop_time_sub.setOnClickListener(this);
        pop_time_add.setOnClickListener(this);
        mPopView.findViewById(R.id.pop_cancel).setOnClickListener(this);


        pop_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        pop_calendarview.setSignCircle(mContext.getResources().getColor(R.color.color_ff8587));
        // 日期格式转换
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");


        pop_calendarview.setOnItemClickListener(new CalendarView.OnItemSelectListener() {
            @Override
            public void onCalendarItemSelected(CalendarView calendarView, Date date) {
                // The listener gets the date before dismiss runs, so it sees
                // onCalendarViewItemClick first and then onCalendarViewItemDismiss.
                onItemClick.onCalendarViewItemClick(calendarView, date);
                OxCalendarViewPop.this.dismiss();
            }
        });
    }

    /**
     * 设置弹窗
     */
    private void setPopupWindow() {
        setContentView(mPopView);
        // 设置PopupWindow的View
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹窗宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹窗高度
        setFocusable(true);
        setAnimationStyle(R.style.pop_calendar_anim_style);
        // 设置PopupWindow弹窗动画
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_time_sub:
                // Needs the list filled by initDay. Month may drop to 0 here; it is only wrapped
                // to December of the prior year by dealDay after the view has been updated.
                rolesMarketList.clear();
                month -= 1;
                rolesMarketList = getMonthData(year, month);
                pop_calendarview.setYearMonth(year, month, rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();
                dealDay(month);
                // Stepping back always leaves a later month to return to, so the next arrow is
                // shown again.
                pop_time_add.setVisibility(View.VISIBLE);
                break;
            case R.id.pop_time_add:
                // Builds a yyyyMMdd key for day 1 of the following month (month+1, zero-padded
                // below 10) and allows the step only if that month is not after the current month
                // in mTemporaryYMD. Example: March shown and April current gives a key equal to
                // mTemporaryYMD, so the view moves to April and the arrow is hidden.
                if (FDTimeUtil.getSwitchTimeStamp(year + "" + ((month + 1) > 9 ? "" : "0") + (month + 1) + "" + "1", "yyyyMMdd") <= mTemporaryYMD){
                    if(FDTimeUtil.getSwitchTimeStamp(year + "" + ((month + 1) > 9 ? "" : "0") + (month + 1) + "" + "1", "yyyyMMdd") == mTemporaryYMD){
                        pop_time_add.setVisibility(View.INVISIBLE);
                    }else{
                        pop_time_add.setVisibility(View.VISIBLE);
                    }
                    month += 1;
                    rolesMarketList = getMonthData(year, month);
                    pop_calendarview.setYearMonth(year, month, rolesMarketList);
                    year = pop_calendarview.getYear();
                    month = pop_calendarview.getMonth();
                    dealDay(month);
                }else {
                    pop_time_add.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.pop_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Current year, month and the key for day 1 of the current month, taken by initDay from the
     * system clock; until then mTemporaryYMD is 0 and the forward arrow only hides itself.
     */
    int mTemporaryYear = 0;
    int mTemporaryMonth = 0;
    long mTemporaryYMD = 0;
    public void initDay(int year, int month, int selectDay) {
        // getYMD receives the clock in seconds, hence the division by 1000.
        mTemporaryYear = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000L,"y");
        mTemporaryMonth = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000L,"m");
        mTemporaryYMD = FDTimeUtil.getSwitchTimeStamp(mTemporaryYear+""+((mTemporaryMonth > 9 ? "":"0")+mTemporaryMonth+"")+"1","yyyyMMdd");
        long mYMD = FDTimeUtil.getSwitchTimeStamp(year + "" + ((month > 9 ? "":"0")+month+"")+"1","yyyyMMdd");
        // Same rule as the forward arrow: hide it when the given month is the current month or
        // later, show it when the month is earlier.
        if (mYMD <= mTemporaryYMD){
            if(mYMD == mTemporaryYMD){
                pop_time_add.setVisibility(View.INVISIBLE);
            }else{
                pop_time_add.setVisibility(View.VISIBLE);
            }
        }else {
            pop_time_add.setVisibility(View.INVISIBLE);
        }
        mDay = new Day();
        mDay.setDay(selectDay);
        // The Day's time comes from a zero-padded yyyyMMdd string and is scaled by 1000 before it
        // is stored.
        mDay.setTime(FDTimeUtil.getSwitchTimeStamp(year + "" + ((month > 9 ? month + "" : "0" + month)) + "" + (selectDay > 9 ? selectDay + "" : "0" + selectDay), "yyyyMMdd") * 1000L);
        this.year = year;
        this.month = month;
        rolesMarketList = getMonthData(year, month);
        pop_calendarview.setYearMonth(year, month, rolesMarketList);
        pop_calendarview.setCheckDay(mDay);
        // Title is year/month with no padding, so March shows as the year followed by /3.
        pop_time_tv.setText(this.year + "/" + this.month);

    }

    public void setSwitchDayImage(int left, int right){
        pop_time_sub.setImageResource(left);
        pop_time_add.setImageResource(right);
    }

    /**
     * A month of 0 becomes December of the previous year and 13 becomes January of the next;
     * months in range only refresh the title.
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
     * Returns the distinct days of the given month that have records for the connected device, as
     * yyyy-MM-dd strings used as calendar marks.
     */
    public List<String> getMonthData(int year, int month) {
        //1、拿到当前月有多少天
        int nowMonthDays[] = FDTimeUtil.getNowMonthDays(year, month);
        Log.e(TAG, "月天数：" + nowMonthDays.length);
        //2、数据库查找每天是否有数据
        //开始天
        long btBeginTime = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "" + "-" + "01", "yyyy-MM-dd");
        //结束天
        long btEndTime = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "" + "-" + nowMonthDays.length, "yyyy-MM-dd");
        // Records are filtered to the MAC that BleManager reports.
        List<OxDetailDbInfo> oxInfoList = mOxDetailDao.getInfoListOneTimeOderDay(
                btBeginTime, btEndTime, BleManager.getInstance().getMac());

        List<String> list = new ArrayList<>();
        Set<String> nick = new HashSet<>();
        if (oxInfoList != null && oxInfoList.size() > 0) {
            for (int i = 0; i < oxInfoList.size(); i++) {
                // The round trip reduces each record's bt_time to its day string; the HashSet
                // keeps one entry per day, so several records on one day give one mark, and list
                // order follows the set rather than the calendar.
                nick.add(FDTimeUtil.switchYMD(FDTimeUtil.getSwitchTimeStamp(
                        FDTimeUtil.switchYMD(oxInfoList.get(i).getBt_time(),
                                "yyyy-MM-dd"),
                        "yyyy-MM-dd"),
                        "yyyy-MM-dd"));
            }
            list.addAll(nick);
            // 取出元素时打印
            for (int i = 0; i < list.size(); i++) {
                Log.e(TAG, list.get(i));
            }
        }
        // Empty, not null, when the query returns nothing.
        return list;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancel, a day pick and any other dismiss call all reach the listener here.
        onItemClick.onCalendarViewItemDismiss();
    }
    /**
     * 视觉动画
     */
    public static void startPopAnimation(Activity context, boolean isAnim) {
        // Fades the host activity window from alpha 1 to 0.7 over 400 ms when isAnim is true and
        // back from 0.7 to 1 when false, dimming the screen behind the popup.
        float start = 1f;
        float end = 0.7f;
        if (!isAnim) {
            start = 0.7f;
            end = 1.0f;
        }
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(400);
        valueAnimator.setRepeatCount(0);
        // Each frame writes the animated alpha into the same params object and reapplies it to the
        // window.
        valueAnimator.addUpdateListener(animation -> {
            // 这个就是此次需要改变的alpha值数据
            float alpha = (float) animation.getAnimatedValue();
            params.alpha = alpha;
            context.getWindow().setAttributes(params);
        });
        valueAnimator.start();
    }
}
