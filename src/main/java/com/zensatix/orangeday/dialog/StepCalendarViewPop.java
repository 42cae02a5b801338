/*
 * Shows a month calendar in a full-width popup that marks the days holding step run/walk records
 * for the current BLE device, and reports the day the user picks. initDay must be called first,
 * because it sets the shown month, the current-month bound for the forward arrow and the
 * marked-day list. The arrow buttons shift the month, fetch its marked days through getMonthData,
 * hand them to the CalendarView, and let dealDay wrap the month past December or January and
 * update the header text. A day pick or the cancel button ends in dismiss, which always calls the
 * listener, so setOnCalendarViewItemClickListener has to come before either.
 */
package com.zensatix.orangeday.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StepCalendarViewPop extends PopupWindow implements View.OnClickListener {
    private static String TAG = "OxCalendarViewPop";
    private View mPopView;
    private Context mContext;
    private StepRunWalkDao mStepRunWalkDao;
    private ImageView pop_time_sub;
    private ImageView pop_time_add;
    private TextView pop_time_tv;
    private CalendarView pop_calendarview;
    private RelativeLayout pop_rl;
    /**
     * Day preselected in the calendar, created by initDay.
     */
    private Day mDay;
    /**
     * Displayed year and 1-based month, kept in step with the calendar view after each arrow
     * press.
     */
    private int year;
    private int month;
    /**
     * Marked days as yyyy-MM-dd strings for the page on display.
     */
    private List<String> rolesMarketList = null;
    //日历点击事件
    private OnCalendarViewItemClick onItemClick;

    /**
     * Needed before any day pick or close, since both call straight into this listener.
     */
    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Views are wired before window properties, so the final focusable state is the true set in
     * setPopupWindow.
     */
    public StepCalendarViewPop(Context context) {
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
        // Per-user step run/walk DAO, queried only by getMonthData.
        mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
        pop_rl = (RelativeLayout) mPopView.findViewById(R.id.pop_rl);

        pop_time_sub = (ImageView) mPopView.findViewById(R.id.pop_time_sub);
        pop_time_add = (ImageView) mPopView.findViewById(R.id.pop_time_add);
        pop_time_tv = (TextView) mPopView.findViewById(R.id.pop_time_tv);
        pop_calendarview = (CalendarView) mPopView.findViewById(R.id.pop_calendarview);
        pop_time_sub.setOnClickListener(this);
        pop_time_add.setOnClickListener(this);
        mPopView.findViewById(R.id.pop_cancel).setOnClickListener(this);
        pop_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        pop_calendarview.setSignCircle(mContext.getResources().getColor(R.color.color_57D099));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A picked day is reported and the popup closed, and closing also sends
        // onCalendarViewItemDismiss.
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
     * First day of the current month as a timestamp, set in initDay and used as the forward limit.
     */
    long mTemporaryYMD = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_cancel:
                dismiss();
                break;
            case R.id.pop_time_add:
                // Builds the next month's first day with a two-digit month, e.g. shown month 11
                // gives "12".
                long temporaryDay = FDTimeUtil.getSwitchTimeStamp(year + "" + (month + 1 > 9 ? (month + 1) + "" : "0" + (month + 1)) + "" + 1, "yyyyMMdd");
                // Later than the current month stays closed; equal to it opens the month but hides
                // the arrow.
                if (temporaryDay <= mTemporaryYMD) {
                    if (temporaryDay == mTemporaryYMD) {
                        pop_time_add.setVisibility(View.INVISIBLE);
                    } else {
                        pop_time_add.setVisibility(View.VISIBLE);
                    }
                    month++;
                    rolesMarketList = getMonthData(year, month);
                    pop_calendarview.setYearMonth(year, month, rolesMarketList);
                    // The calendar view's year and month are taken as the new state before dealDay
                    // wraps them.
                    year = pop_calendarview.getYear();
                    month = pop_calendarview.getMonth();
                    dealDay(month);
                } else {
                    pop_time_add.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.pop_time_sub:
                // The list from initDay is cleared here and replaced by the new query on the next
                // lines.
                rolesMarketList.clear();
                month--;
                rolesMarketList = getMonthData(year, month);
                pop_calendarview.setYearMonth(year, month, rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();
                dealDay(month);
                // A step back always leaves a later month, so the forward arrow reappears.
                pop_time_add.setVisibility(View.VISIBLE);
                break;
        }
    }

    //初始化一个Day
    public void initDay(int year, int month, int day) {
        // Current year and month from the clock in seconds give the upper bound for navigation.
        mTemporaryYear = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "y");
        mTemporaryMonth = FDTimeUtil.getYMD(System.currentTimeMillis() / 1000, "m");
        mTemporaryYMD = FDTimeUtil.getSwitchTimeStamp(mTemporaryYear + "" + (mTemporaryMonth > 9 ? mTemporaryMonth : "0" + mTemporaryMonth) + "" + "1", "yyyyMMdd");

        // Forward arrow is hidden when the requested month is the current month or later, shown
        // when it is earlier.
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
        // Day time from a padded yyyyMMdd string, e.g. 2023, 12, 1 gives "20231201", multiplied by
        // 1000 for Day.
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

    /**
     * 设置选中颜色
     */
    public void setSelectColor(int resId) {
        // Replaces the mark color set in init with the given color resource.
        pop_calendarview.setSignCircle(mContext.getResources().getColor(resId));
    }

    //处理跨年月份变化
    private void dealDay(int month) {
        // Checks the parameter but writes the fields: 0 becomes December of the year before, 13
        // becomes January of the year after; otherwise only the header text changes.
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
        // Length of the returned array is used as the month's last day in the query.
        int monthDays[] = FDTimeUtil.getNowMonthDays(yearC, monthC);
        //查询数据库开始时间
        long selectStartTime = FDTimeUtil.getSwitchTimeStamp(yearC + "-" + (monthC > 9 ? "" + monthC : "0" + monthC) + "-" + "01", "yyyy-MM-dd");
        //查询数据库结束时间
        long selectEndTime = FDTimeUtil.getSwitchTimeStamp(yearC + "-" + (monthC > 9 ? "" + monthC : "0" + monthC) + "-" + monthDays.length, "yyyy-MM-dd");
        // Step records for the current device MAC within the month.
        List<StepRunWalkInfo> sleepDBInfoList = mStepRunWalkDao.getInfoListOneTimeOderDay(selectStartTime, selectEndTime, BleManager.getInstance().getMac());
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
        }
        return stringList;
    }


    @Override
    public void dismiss() {
        // Closes first, then notifies, so both the cancel and the day-pick paths reach
        // onCalendarViewItemDismiss.
        super.dismiss();
        onItemClick.onCalendarViewItemDismiss();
    }


    /**
     * Listener for the picked date and for each close.
     */
    public interface OnCalendarViewItemClick {
        void onCalendarViewItemClick(CalendarView calendarView, Date date);

        void onCalendarViewItemDismiss();
    }

    /**
     * Animates the activity window alpha over 400 ms, down to 0.7 when alpha is true and back to 1
     * when false, writing the attributes back on every frame.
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
