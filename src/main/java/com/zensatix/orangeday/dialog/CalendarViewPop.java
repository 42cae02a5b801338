/*
 * Shows a full-width popup with a month calendar, marking each day that has stored records in
 * MoodPressureDao for the connected device, and lets the user step between months and pick a date.
 * The caller sets the listener and calls initDay with a 1-based year, month and day before showing
 * it. initDay and the two arrow handlers each call getMonthData for the marked dates and pass them
 * to CalendarView through setYearMonth. The year and month fields hold the shown month, and
 * dealDay wraps them and refreshes the title. The forward arrow hides once the current calendar
 * month is reached, and a date pick or any close is reported through OnCalendarViewItemClick.
 */
package com.zensatix.orangeday.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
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

public class CalendarViewPop extends PopupWindow implements View.OnClickListener {
    private static String TAG = "CalendarViewPop";
    private Context mContext;
    private View mPopView;
    private RelativeLayout pop_rl;
    private CalendarView pop_calendarview;
    private OnCalendarViewItemClick onItemClick;
    private TextView pop_cancel;
    private TextView pop_time_tv;
    private ImageView pop_time_sub;
    private ImageView pop_time_add;
    /**
     * Year and 1-based month currently shown; the arrow handlers change them, read them back from
     * the calendar view, and let dealDay keep month within 1 to 12.
     */
    private int year;
    private int month;

    private Day mDay;
    /**
     * Dates that have records in the shown month, as yyyy-MM-dd strings; null until initDay runs,
     * so the back arrow needs initDay to have been called first.
     */
    private List<String> rolesMarketList = null;

    public CalendarViewPop(Context context) {
        super(context);
        this.mContext = context;
        init(context);
        setPopupWindow();
    }
    private MoodPressureDao mMoodPressureDao;
    /**
     * Set by initDay from the clock: this year, this month (1-based) and the stamp of the first of
     * this month, which is the limit the forward arrow checks against.
     */
    int mTemporaryYear = 0;
    int mTemporaryMonth = 0;
    long mTemporaryYMD = 0;
    public void setOnCalendarViewItemClickListener(OnCalendarViewItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    // 初始化
    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_calendarview, null);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setFocusable(false);
        mMoodPressureDao = BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);
        pop_rl = (RelativeLayout) mPopView.findViewById(R.id.pop_rl);
        pop_time_sub = (ImageView) mPopView.findViewById(R.id.pop_time_sub);
        pop_time_add = (ImageView) mPopView.findViewById(R.id.pop_time_add);
        pop_time_tv = (TextView)mPopView.findViewById(R.id.pop_time_tv);
        pop_calendarview = mPopView.findViewById(R.id.pop_calendarview);
        mPopView.findViewById(R.id.pop_cancel).setOnClickListener(this);
        pop_time_sub.setOnClickListener(this);
        pop_time_add.setOnClickListener(this);

        pop_rl.setBackgroundColor(mContext.getResources().getColor(R.color.color_7DAFFD));
        pop_calendarview.setSignCircle(mContext.getResources().getColor(R.color.color_7DAFFD));
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        pop_calendarview.setOnItemClickListener(new CalendarView.OnItemSelectListener() {
            @Override
            public void onCalendarItemSelected(CalendarView view, Date date) {
                // The listener must be set before a day is tapped; the date is reported first,
                // then dismiss closes the popup and also sends onCalendarViewItemDismiss.
                onItemClick.onCalendarViewItemClick(view, date);
                dismiss();
            }
        });

    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs after init in the constructor, so this replaces the setFocusable(false) made there.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.pop_calendar_anim_style);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_cancel:
                dismiss();
                break;
            case R.id.pop_time_sub:
                rolesMarketList.clear();
                // Month can reach 0 here; if the view hands it back unchanged, dealDay turns 0
                // into 12 of the year before, e.g. 2024/1 becomes 2023/12.
                month--;
                rolesMarketList = getMonthData(year, month);
                pop_calendarview.setYearMonth(year, month, rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();

                dealDay(month);


                // Stepping back always leaves a later month to return to, so the forward arrow is
                // shown again.
                pop_time_add.setVisibility(View.VISIBLE);
                break;
            case R.id.pop_time_add:
                // Stamp for the first of the month after the shown one, built the same way as
                // mTemporaryYMD so the two compare like for like.
                long mLongTime = FDTimeUtil.getSwitchTimeStamp(year + "" + ((month + 1 > 9) ? "" : "0") + (month + 1) + "" + "1", "yyyyMMdd");
                // With today in May: showing March gives April, earlier, so the arrow stays and
                // the view moves; showing April gives May, equal, so the arrow hides but the view
                // still moves to May; showing May gives June, later, so the arrow hides and
                // nothing moves.
                if (mLongTime <= mTemporaryYMD) {
                    if(mLongTime == mTemporaryYMD){
                        pop_time_add.setVisibility(View.INVISIBLE);
                    }else {
                        pop_time_add.setVisibility(View.VISIBLE);
                    }
                }else {
                    pop_time_add.setVisibility(View.INVISIBLE);
                    return;
                }

                // Month can reach 13 here, which dealDay wraps to 1 of the next year.
                month++;
                rolesMarketList = getMonthData(year, month);
                pop_calendarview.setYearMonth(year, month,rolesMarketList);
                year = pop_calendarview.getYear();
                month = pop_calendarview.getMonth();
                dealDay(month);
                break;
            default:
                break;
        }
    }

    public void initDay(int year, int month, int day) {
        // The current year and month are read on each call, so the forward limit follows the clock
        // at the time the popup is set up.
        mTemporaryYear = FDTimeUtil.getYMD(System.currentTimeMillis() / (long) 1000, "y");
        mTemporaryMonth = FDTimeUtil.getYMD(System.currentTimeMillis() / (long) 1000, "m");
        mTemporaryYMD = FDTimeUtil.getSwitchTimeStamp(mTemporaryYear + "" + ((mTemporaryMonth > 9) ? "" : "0") + mTemporaryMonth + "" + "1", "yyyyMMdd");
        // Same three-way check as the forward arrow, but on the requested month itself: the
        // current month or a later one hides the arrow, an earlier one shows it.
        long mLongTime = FDTimeUtil.getSwitchTimeStamp(year + "" + ((month > 9) ? "" : "0") + month + "" + "1", "yyyyMMdd");
        if (mLongTime <= mTemporaryYMD) {
            if(mLongTime == mTemporaryYMD){
                pop_time_add.setVisibility(View.INVISIBLE);
            }else {
                pop_time_add.setVisibility(View.VISIBLE);
            }
        }else {
            pop_time_add.setVisibility(View.INVISIBLE);
        }
        mDay = new Day();
        mDay.setDay(day);
        // Month and day are zero-padded, e.g. 2024, 3, 7 gives 20240307; the parsed stamp is
        // multiplied by 1000 before it goes into the Day.
        mDay.setTime(FDTimeUtil.getSwitchTimeStamp(year + "" + ((month > 9) ? (month + "") : ("0" + month)) + "" + ((day > 9) ? ("" + day) : ("0" + day)), "yyyyMMdd") * 1000);
        this.year = year;
        this.month = month;
        // Marks are loaded first because setYearMonth takes them with the month; setCheckDay then
        // highlights the passed day.
        rolesMarketList = getMonthData(year, month);
        pop_calendarview.setYearMonth(year, month,rolesMarketList);
        pop_calendarview.setCheckDay(mDay);

        // Title has no padding, e.g. 2024/3.
        pop_time_tv.setText(this.year + "/" + this.month);
    }

    public void setSwitchDayImage(int mShowSubDay , int mShowAddDay){
        pop_time_sub.setImageResource(mShowSubDay);
        pop_time_add.setImageResource(mShowAddDay);
    }

    /**
     * Below 1 wraps to December of the year before, above 12 to January of the year after; the
     * title is refreshed in every case.
     */
    private void dealDay(int month) {
        if (month < 1) {
            this.month = 12;
            this.year -= 1;
        }

        if (month > 12) {
            this.month = 1;
            this.year += 1;
        }
        pop_time_tv.setText(this.year + "/" + this.month);
    }

    public List<String> getMonthData(int year, int month) {
        int[] mDays = FDTimeUtil.getNowMonthDays(year,month);
        Log.e(TAG, "月天数：" + mDays.length);
        long mStamp = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "-01", "yyyy-MM-dd");
        // mDays.length is used as the last day of the month, so the range covers the first through
        // the last date.
        long mStampMonth = FDTimeUtil.getSwitchTimeStamp(year + "-" + (month > 9 ? "" : "0") + month + "-" + mDays.length, "yyyy-MM-dd") ;
        // Records between those two stamps for the device address BleManager reports.
        List<MoodDbInfo> mMoodList = mMoodPressureDao.getInfoListOneTimeOderDay(mStamp , mStampMonth , BleManager.getInstance().getMac());
        List<String> rolesMarketList = new ArrayList<>();
        Set<String> mHastSet = new HashSet<>();
        if (mMoodList != null && mMoodList.size() > 0) {
            for (int i = 0; i < mMoodList.size(); i++) {
                // Each record time becomes a yyyy-MM-dd string, and the set keeps one entry per
                // day however many records fall on it.
                mHastSet.add(FDTimeUtil.switchYMD(FDTimeUtil.getSwitchTimeStamp(FDTimeUtil.switchYMD(mMoodList.get(i).getBt_time() , "yyyy-MM-dd"), "yyyy-MM-dd"), "yyyy-MM-dd"));
            }
            // HashSet iteration order is unspecified, so the returned dates are not sorted.
            rolesMarketList.addAll(mHastSet);
            for (int i = 0; i < rolesMarketList.size(); i++) {
                Log.e(TAG, rolesMarketList.get(i));
            }

        }
        // A new list is built on every call; it is empty, not null, when there are no records.
        return rolesMarketList;
    }

    /**
     * Static and separate from the popup: fades the activity window alpha from 1 to 0.7 over 400
     * ms on open and from 0.7 back to 1 on close, so callers pair it with show and dismiss.
     */
    public static void startPopAnimation(Activity ctx, boolean isOpen) {
        float from = 1f;
        float to = 0.7f;
        if (!isOpen) {
            from = 0.7f;
            to = 1f;
        }
        // The same LayoutParams object is changed and reapplied on each animation frame.
        final WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        ValueAnimator mAnim = ValueAnimator.ofFloat(from, to);
        mAnim.setDuration(400);
        mAnim.setRepeatCount(0);
        mAnim.addUpdateListener(animation -> {
            lp.alpha = (float) animation.getAnimatedValue();
            ctx.getWindow().setAttributes(lp);
        });
        mAnim.start();
    }

    @Override
    public void dismiss() {
        // Cancel, a date pick and touches outside all close through here; the listener is told
        // after the window is gone and must not be null.
        super.dismiss();
        onItemClick.onCalendarViewItemDismiss();
    }

    /**
     * Host callbacks: the chosen date, and a notice each time the popup closes.
     */
    public interface OnCalendarViewItemClick {
        void onCalendarViewItemClick(CalendarView signCalendarView, Date date);
        void onCalendarViewItemDismiss();
    }
}
