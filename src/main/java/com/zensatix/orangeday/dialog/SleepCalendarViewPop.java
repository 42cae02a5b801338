/*
 * Shows a month calendar in a full-width popup that marks the days holding sleep total records for
 * the current BLE device, and reports the day the user picks. initDay must run first: it sets the
 * shown year and month, the current-month limit and the marked-day list that the arrow buttons
 * later move from. Each arrow press shifts the month, re-queries getMonthData, pushes the result
 * into the CalendarView, and then calls dealDay to wrap the month across a year edge and refresh
 * the header. Picking a day or pressing cancel calls dismiss, which always notifies the listener,
 * so a listener must be set before either.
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
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SleepCalendarViewPop extends PopupWindow implements View.OnClickListener {
    private static String TAG = "OxCalendarViewPop";
    private View mPopView;
    private Context mContext;
    private SleepTotalDao mSleepTotalDao;
    private ImageView pop_time_sub;
    private ImageView pop_time_add;
    private TextView pop_time_tv;
    private CalendarView pop_calendarview;
    private RelativeLayout pop_rl;
    /**
     * Selected day handed to the calendar; built in initDay from the requested date.
     */
    private Day mDay;
    /**
     * Year and 1-based month of the page on display; the arrows change them and then read them
     * back from the calendar view.
     */
    private int year;
    private int month;
    /**
     * Day strings in yyyy-MM-dd form that the calendar marks; replaced on every month change.
     */
    private List<String> rolesMarketList = null;
    //日历点击事件
    private OnCalendarViewItemClick onItemClick;

    /**
     * Must be called before any day is picked or the popup closes, since both paths call this
     * listener directly.
     */
    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * init runs before setPopupWindow, so the later setFocusable(true) wins over the false set in
     * init.
     */
    public SleepCalendarViewPop(Context context) {
        super(context);
        mContext = context;
        init(mContext);
        setPopupWindow();
    }


    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_calendarview, null);
        setOutsideTouchable(true);
        setClippingEnabled(false);//设置是否允许弹窗超出屏幕范围
        setFocusable(false);
        // Sleep total DAO from the per-user helper, queried only in getMonthData.
        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
        pop_rl = (RelativeLayout) mPopView.findViewById(R.id.pop_rl);

        pop_time_sub = (ImageView) mPopView.findViewById(R.id.pop_time_sub);
        pop_time_add = (ImageView) mPopView.findViewById(R.id.pop_time_add);
        pop_time_tv = (TextView) mPopView.findViewById(R.id.pop_time_tv);
        pop_calendarview = (CalendarView) mPopView.findViewById(R.id.pop_calendarview);
        pop_time_sub.setOnClickListener(this);
        pop_time_add.setOnClickListener(this);
        mPopView.findViewById(R.id.pop_cancel).setOnClickListener(this);
        pop_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        pop_calendarview.setSignCircle(mContext.getResources().getColor(R.color.color_A078EF));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A picked day goes to the listener first, then the popup closes, which also fires
        // onCalendarViewItemDismiss through the dismiss override.
        pop_calendarview.setOnItemClickListener(new CalendarView.OnItemSelectListener() {
            @Override
            public void onCalendarItemSelected(CalendarView calendarView, Date date) {
                onItemClick.onCalendarViewItemClick(calendarView, date);
                dismiss();
            }
        });

    }

    //设置弹窗属性
    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_calendar_anim_style);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        this.setBackgroundDrawable(dw);
    }

    int mTemporaryYear = 0;
    int mTemporaryMonth = 0;
    /**
     * Timestamp of the first day of the current month, set in initDay; the forward arrow never
     * opens a month after it.
     */
    long mTemporaryYMD = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_cancel:
                dismiss();
                break;
            case R.id.pop_time_add:
                // First day of the month after the shown one, with the month padded to two digits,
                // e.g. shown month 5 gives "06".
                long temporaryDay = FDTimeUtil.getSwitchTimeStamp(year + "" + (month + 1 > 9 ? (month + 1) + "" : "0" + (month + 1)) + "" + 1, "yyyyMMdd");
                // Only a month not later than the current month may open; landing exactly on the
                // current month hides the arrow so no further step is offered.
                if (temporaryDay <= mTemporaryYMD) {
                    if (temporaryDay == mTemporaryYMD) {
                        pop_time_add.setVisibility(View.INVISIBLE);
                    } else {
                        pop_time_add.setVisibility(View.VISIBLE);
                    }
                    month++;
                    rolesMarketList = getMonthData(year, month);
                    pop_calendarview.setYearMonth(year, month, rolesMarketList);
                    // Year and month are read back from the calendar view after setYearMonth, and
                    // dealDay then keeps the month within 1 to 12.
                    year = pop_calendarview.getYear();
                    month = pop_calendarview.getMonth();
                    dealDay(month);
                } else {
                    pop_time_add.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.pop_time_sub:
                // Relies on initDay having filled the list; the new query replaces it right after.
                rolesMarketList.clear();
                month--;
                rolesMarketList = getMonthData(year, month);
                pop_calendarview.setYearMonth(year, month, rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();
                dealDay(month);
                // After a step back there is always a later month to return to, so the forward
                // arrow is shown again.
                pop_time_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    //初始化一个Day
    public void initDay(int year, int month, int day) {
        // Current year and month from the clock in seconds; they fix the forward limit.
        mTemporaryYear = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y");
        mTemporaryMonth = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "m");
        mTemporaryYMD = FDTimeUtil.getSwitchTimeStamp(mTemporaryYear + "" + (mTemporaryMonth > 9 ? mTemporaryMonth : "0" + mTemporaryMonth) + "" + "1", "yyyyMMdd");

        // The requested month's first day is compared with the current month's: the forward arrow
        // hides for the current month or later and shows for earlier months.
        long temporaryDay = FDTimeUtil.getSwitchTimeStamp(year + "" + (month > 9 ? month : "0" + month) + "" + "1", "yyyyMMdd");
        if (temporaryDay <= mTemporaryYMD) {
            if (temporaryDay == mTemporaryYMD) {
                pop_time_add.setVisibility(View.INVISIBLE);
            } else {
                pop_time_add.setVisibility(View.VISIBLE);
            }
        } else {
            pop_time_add.setVisibility(View.INVISIBLE);
        }
        mDay = new Day();
        mDay.setDay(day);
        // Chosen day as a yyyyMMdd string with month and day padded, e.g. 2024, 3, 7 gives
        // "20240307"; the converted value is multiplied by 1000 before Day gets it.
        mDay.setTime(FDTimeUtil.getSwitchTimeStamp(year + "" + (month > 9 ? month + "" : "0" + month) + "" + (day > 9 ? day + "" : "0" + day), "yyyyMMdd") * 1000);
        this.year = year;
        this.month = month;
        rolesMarketList = getMonthData(year, month);
        pop_calendarview.setYearMonth(year, month, rolesMarketList);
        pop_calendarview.setCheckDay(mDay);
        pop_time_tv.setText(this.year + "/" + this.month);
    }

    /**
     * 设置日期切换时的按钮图片
     *
     * @param resId1 左切换图片
     * @param resId2 右切换图片
     */
    public void setSwitchDayImage(int resId1, int resId2) {
        pop_time_sub.setImageResource(resId1);
        pop_time_add.setImageResource(resId2);
    }


    //处理跨年月份变化
    private void dealDay(int month) {
        // The parameter is tested while the fields are set: month 0 becomes 12 of the previous
        // year, month 13 becomes 1 of the next year, and values from 1 to 12 only refresh the
        // header.
        if (month < 1) {
            this.month = 12;
            year = year - 1;
        }
        if (month > 12) {
            this.month = 1;
            year = year + 1;
        }
        pop_time_tv.setText(this.year + "/" + this.month);
    }


    /****
     *获取指定月的有数据日期
     */
    public List<String> getMonthData(int yearC, int monthC) {
        // The array length is taken as the number of days in the month and becomes the last day of
        // the query range.
        int[] monthDays = FDTimeUtil.getNowMonthDays(yearC, monthC);
        Log.e(TAG, "月天数：" + monthDays.length);
        //查询数据库开始时间
        long selectStartTime = FDTimeUtil.getSwitchTimeStamp(yearC + "-" + (monthC > 9 ? "" + monthC : "0" + monthC) + "-" + "01", "yyyy-MM-dd");
        //查询数据库结束时间
        long selectEndTime = FDTimeUtil.getSwitchTimeStamp(yearC + "-" + (monthC > 9 ? "" + monthC : "0" + monthC) + "-" + monthDays.length, "yyyy-MM-dd");
        // Records for the current device MAC between the month's first and last day.
        List<SleepDBTotalInfo> sleepDBInfoList = mSleepTotalDao.getInfoListOneTimeOderDay(selectStartTime, selectEndTime, BleManager.getInstance().getMac());
        List<String> stringList = new ArrayList<>();
        //去重
        Set<String> stringSet = new HashSet<>();
        if (null != sleepDBInfoList && sleepDBInfoList.size() > 0) {
            for (int i = 0; i < sleepDBInfoList.size(); i++) {
                //获取并转译时间
                String nowTime = FDTimeUtil.switchYMD(sleepDBInfoList.get(i).getBt_time(), "yyyy-MM-dd");
                //用于去重
                stringSet.add(FDTimeUtil.switchYMD(FDTimeUtil.getSwitchTimeStamp(nowTime, "yyyy-MM-dd"), "yyyy-MM-dd"));
            }
            stringList.addAll(stringSet);
            for (int i = 0; i < stringList.size(); i++) {
                Log.e(TAG, stringList.get(i));
            }
        }
        return stringList;
    }


    @Override
    public void dismiss() {
        // The window closes before the listener hears of it, so both cancel and a day pick end in
        // onCalendarViewItemDismiss.
        super.dismiss();
        onItemClick.onCalendarViewItemDismiss();
    }


    /**
     * Callbacks for a picked date and for each close of the popup.
     */
    public interface OnCalendarViewItemClick {
        void onCalendarViewItemClick(CalendarView calendarView, Date date);

        void onCalendarViewItemDismiss();
    }

    /**
     * Fades the host activity window: true dims from 1 to 0.7 over 400 ms, false restores from 0.7
     * to 1; each frame writes the alpha back into the window attributes so the change takes
     * effect.
     */
    public static void startPopAnimation(Activity context, boolean alpha) {
        float start;
        float end;
        if (alpha) {
            start = 1f;
            end = 0.7f;
        } else {
            start = 0.7f;
            end = 1f;
        }
        //给最底层窗口设置透明度效果
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(400);
        va.setRepeatCount(0);
        va.addUpdateListener((ValueAnimator valueAnimator) -> {
            layoutParams.alpha= (float) valueAnimator.getAnimatedValue();
            context.getWindow().setAttributes(layoutParams);
        });
        va.start();
    }
}
