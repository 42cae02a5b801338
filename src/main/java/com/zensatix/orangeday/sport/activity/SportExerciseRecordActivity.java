/*
 * Shows the user's exercise records grouped by calendar month, filtered by a sport type the user
 * picks from a popup list. onCreate binds the views, then initData builds the selectable sport
 * modes and calls updateData, which queries the presenter and fills the month adapter.
 * initPopupWindow then builds the selector from that list. Picking a row stores the new type,
 * renames the header and runs updateData again. Timestamps are in seconds and are multiplied by
 * 1000 only for Calendar and date formatting.
 */
package com.zensatix.orangeday.sport.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTypeInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.sport.SportMonthInfo;
import com.zensatix.orangeday.sport.adapter.SportPopAdapter;
import com.zensatix.orangeday.sport.adapter.SportTimeAdapter;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.utesdk.bean.SportsModeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * 运动的运动记录。
 */
public class SportExerciseRecordActivity extends AppCompatActivity implements View.OnClickListener, ViewListCallback {
    /**
     * Placeholder that updateData shows instead of the RecyclerView when no month has records.
     */
    private LinearLayout ll_no_date;
    private ImageView arrow;
    private RecyclerView recyclerView;
    private TextView head_title_tv;
    /**
     * timeList and timestampList grow together: one year-month label per distinct month, plus the
     * time in seconds of that month's first record.
     */
    private List<String> timeList;
    private List<Long> timestampList;
    private SportTimeAdapter timeAdapter;
    /**
     * One entry per month that has records for the current filter; this is what timeAdapter
     * displays.
     */
    private List<SportMonthInfo> sportMonthInfoList;
    /**
     * Sport mode passed to every presenter query. It starts at 0, and getSportPosition falls back
     * to row 0 when no mode matches it.
     */
    private int clickSportType;
    private PopupWindow popupWindow;

    /**
     * Rows of the popup selector, in display order, so a list index equals a popup position.
     */
    private List<SportsModeInfo> sportsModeInfoList;

    private SportPresenter sportPresenter;
    private SportTypeInfo sportTypeInfo;

    /**
     * The lists are created here so updateData can clear them on its first run.
     */
    public SportExerciseRecordActivity() {
        this.clickSportType = 0;
        this.timeList = new ArrayList<>();
        this.timestampList = new ArrayList<>();
        this.sportMonthInfoList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_exercise_record);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        sportPresenter = new SportPresenter(this, this);
        // initView must run before initData, because updateData writes to ll_no_date, recyclerView
        // and timeAdapter.
        initView();
        initData();
        // Runs last because the popup adapter is built from sportsModeInfoList, which initData
        // fills.
        initPopupWindow();
    }


    private void initData() {
        // Device type 1 gets a fixed four-entry list that starts with the -1 entry.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            sportsModeInfoList = new ArrayList<>();
            SportsModeInfo sportsModeInfo1 = new SportsModeInfo();
            sportsModeInfo1.setSportsMode(-1);

            sportsModeInfoList.add(sportsModeInfo1);

            SportsModeInfo sportsModeInfo2 = new SportsModeInfo();
            sportsModeInfo2.setSportsMode(0x01);
            sportsModeInfoList.add(sportsModeInfo2);

            SportsModeInfo sportsModeInfo3 = new SportsModeInfo();
            sportsModeInfo3.setSportsMode(0x05);
            sportsModeInfoList.add(sportsModeInfo3);

            SportsModeInfo sportsModeInfo4 = new SportsModeInfo();
            sportsModeInfo4.setSportsMode(0x0D);
            sportsModeInfoList.add(sportsModeInfo4);
        } else {
            sportTypeInfo = sportPresenter.getSportTypeInfo();
            if (sportTypeInfo != null) {
                Gson gson = new Gson();
                // The stored type list is JSON, parsed with Gson into SportsModeInfo objects.
                sportsModeInfoList = gson.fromJson(sportTypeInfo.getSportAllType(), new TypeToken<List<SportsModeInfo>>() {
                }.getType());
            }
            // Both a missing stored record and an empty parse fall through to a three-entry
            // default.
            if (sportsModeInfoList == null || sportsModeInfoList.size() == 0) {
                sportsModeInfoList = new ArrayList<>();
                SportsModeInfo sportsModeInfo1 = new SportsModeInfo();
                sportsModeInfo1.setSportsMode(0x01);
                sportsModeInfoList.add(sportsModeInfo1);
                SportsModeInfo sportsModeInfo2 = new SportsModeInfo();
                sportsModeInfo2.setSportsMode(0x09);
                sportsModeInfoList.add(sportsModeInfo2);
                SportsModeInfo sportsModeInfo3 = new SportsModeInfo();
                sportsModeInfo3.setSportsMode(0x02);
                sportsModeInfoList.add(sportsModeInfo3);
            }
            SportsModeInfo sportsModeInfo = new SportsModeInfo();
            sportsModeInfo.setSportsMode(-1);
            // Inserting the -1 entry at index 0 gives this branch the same first row as the
            // device-type-1 list.
            sportsModeInfoList.add(0, sportsModeInfo);
        }
        updateData();

    }

    private void updateData() {
        //查找所有的记录
        List<SportDetailInfo> sportDetailInfos = sportPresenter.getSportRecordInfo(0L, System.currentTimeMillis() / 1000L, clickSportType);
        timeList.clear();
        timestampList.clear();
        sportMonthInfoList.clear();
        if (sportDetailInfos != null && sportDetailInfos.size() > 0) {
            String tempYearMonth = "";
            for (int i = 0; i < sportDetailInfos.size(); i++) {
                long currTimes = sportDetailInfos.get(i).getBt_time();
                String yearMonth = DateConvertUtils.convertUTCToUser(currTimes * 1000L, getString(R.string.date_year_month));
                // Only consecutive equal labels are merged, so each month gets one marker when
                // records arrive in time order. For example, records on 5 March, 20 March and 2
                // April give the labels March and April, marked by 5 March and 2 April.
                if (!tempYearMonth.equals(yearMonth)) {//此记录不在同一月份下
                    timeList.add(yearMonth);
                    timestampList.add(currTimes);
                    tempYearMonth = yearMonth;
                }
            }
        }
        //在根据标记的时间戳查找当前月的运动记录
        for (int i = 0; i < timestampList.size(); i++) {
            long yearMonthTimeStamp = timestampList.get(i);
            // For a marker in mid-April, start is 1 April 00:00 local time and end is start plus
            // 30 days of seconds minus 1, so 30 April 23:59:59.
            long start = getMonthStartTimeStap(yearMonthTimeStamp);
            long end = getMonthStopTimeStap(start);
            List<SportDetailInfo> currDetailInfos = sportPresenter.getSportRecordInfo(start, end, clickSportType);
            // A month whose range query returns nothing is skipped, so sportMonthInfoList can be
            // shorter than timeList.
            if (currDetailInfos != null && currDetailInfos.size() > 0) {
                SportMonthInfo sportMonthInfo = new SportMonthInfo();
                String yearMonth = DateConvertUtils.convertUTCToUser(yearMonthTimeStamp * 1000L, getString(R.string.date_year_month));
                sportMonthInfo.setTimeText(yearMonth);
                sportMonthInfo.setSportDetailInfoList(currDetailInfos);
                sportMonthInfoList.add(sportMonthInfo);
            }
        }

        // The adapter is updated only when data exists; otherwise just the visibility flips to the
        // placeholder.
        if (sportMonthInfoList != null && sportMonthInfoList.size() > 0) {//有数据
            ll_no_date.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            timeAdapter.setSportRecordInfoArrayList(sportMonthInfoList);
        } else {//没有数据
            ll_no_date.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        findViewById(R.id.img_exercise_record_back).setOnClickListener(this);
        head_title_tv = findViewById(R.id.tv_exercise_record);
        head_title_tv.setOnClickListener(this);
        recyclerView = findViewById(R.id.exercise_record_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_arrow).setOnClickListener(this);
        timeAdapter = new SportTimeAdapter(this);
        recyclerView.setAdapter(timeAdapter);
        ll_no_date = findViewById(R.id.ll_no_date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_exercise_record_back:
                finish();
                break;
            // The header title and the arrow share one handler that toggles the popup open or
            // closed.
            case R.id.tv_exercise_record:
            case R.id.iv_arrow:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupWindow();
                }
                break;
        }
    }

    private void initPopupWindow() {
        // Inflated with no parent, so the WRAP_CONTENT size set on the window controls its layout.
        ConstraintLayout bottomView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.dialog_exercise_record, null);
        // The window is created only once, even if this method is called again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(bottomView);
        popupWindow.setAnimationStyle(R.style.anim_popupwindow);
        // The window gets a transparent non-null background and is made outside-touchable and
        // focusable, so a tap outside it closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        RecyclerView recyclerView = bottomView.findViewById(R.id.sport_pop_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SportPopAdapter sportPopAdapter = new SportPopAdapter(this, sportsModeInfoList);
        recyclerView.setAdapter(sportPopAdapter);
        // Highlights the row whose mode equals clickSportType, or row 0 if none matches.
        sportPopAdapter.setSelect(getSportPosition(clickSportType));
        // The new type is stored before updateData runs, because updateData reads clickSportType
        // for every query.
        sportPopAdapter.setOnSportPopClickListener((position, sportType) -> {
            clickSportType = sportType;
            head_title_tv.setText(SportUtil.getSportType(sportType));
            popupWindow.dismiss();
            sportPopAdapter.setSelect(position);
            updateData();
        });
    }

    private void showPopupWindow() {
        // Anchored below the header title, shifted 30 pixels to the left.
        popupWindow.showAsDropDown(head_title_tv, -30, 0);
    }

    /**
     * 根据运动类型获取对应的位置
     *
     * @param sportType 运动类型
     * @return 位置
     */
    private int getSportPosition(int sportType) {
        // Returns the last matching index, or 0 when nothing matches.
        int position = 0;
        for (int i = 0; i < sportsModeInfoList.size(); i++) {
            if (sportType == sportsModeInfoList.get(i).getSportsMode()) {
                position = i;
            }
        }
        return position;
    }

    /**
     * 获取当前传入时间的年份
     *
     * @param timeStamp 时间戳 单位秒
     * @return 年份
     */
    public int getCurrentYear(long timeStamp) {
        // The input is in seconds. The year is read in the device's default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp * 1000L);
        return cal.get(Calendar.YEAR);
    }

    /**
     * 获取当前传入时间的月份
     *
     * @param timeStamp 时间戳 单位秒
     * @return 月份
     */
    public int getCurrentMonth(long timeStamp) {//1-12月
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp * 1000L);//设置给定的时间
        // Calendar.MONTH counts from 0, so adding 1 yields 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * 传入的时间戳所在月的天数
     *
     * @param timeStamp 时间戳 单位秒
     */
    public int getDaysOfMonth(long timeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp * 1000L);//设置给定的时间
        // getActualMaximum gives the real length of that month: 28 to 31 days, leap years
        // included.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 传入的时间戳月第一天的时间戳
     *
     * @param timeStamp 时间戳 单位秒
     */
    public long getMonthStartTimeStap(long timeStamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeStamp * 1000L); //设置给定的时间
        // Milliseconds are not reset here. Integer division by 1000 below drops them, so the
        // result is exactly midnight on the first day.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime().getTime() / 1000L;
    }

    /**
     * 传入的月初时间戳所在月最后一秒的时间戳
     *
     * @param timeStamp 月初时间戳 单位秒
     */
    public long getMonthStopTimeStap(long timeStamp) {
        // Expects a month-start value from getMonthStartTimeStap. For a 28-day February it returns
        // start + 2419200 - 1, the month's last second.
        return timeStamp + getDaysOfMonth(timeStamp) * 24L * 60 * 60 - 1;
    }

    @Override
    public void updataView(int state, long taskId, BaseInfo mData, Collection<? extends BaseInfo> dataList, Object... objects) {

    }

}
