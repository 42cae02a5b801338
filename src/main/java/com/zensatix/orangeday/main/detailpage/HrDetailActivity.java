/*
 * Android screen that shows one day of heart-rate data as a chart, with a statistics list and a
 * section list. initView wires the views and creates a HrDayPresenter with this activity as its
 * callback, then starts it on the day given by the "currentTime" intent extra. The presenter
 * reports back through todayHr, selectPosition, selectTime and noData, which fill or hide the
 * views. User actions go the other way: day arrows and calendar picks call changeTimeStap, and
 * touches on the chart call selettValue. Back, share and the explanation screen are handled in
 * onViewClick.
 */
package com.zensatix.orangeday.main.detailpage;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.customview.hr.HrDayView;
import com.zensatix.orangeday.dialog.HrCalendarViewPop;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrDetailStaInfo;
import com.zensatix.orangeday.entity.HrSectionInfo;
import com.zensatix.orangeday.interfaces.IHrDayPresenter;
import com.zensatix.orangeday.main.adapter.HrDetailSectionAdapter;
import com.zensatix.orangeday.main.adapter.HrDetailStatisticsAdapter;
import com.zensatix.orangeday.main.detailpage.hr.HrExplainActivity;
import com.zensatix.orangeday.presenter.HrDayPresenter;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class HrDetailActivity extends BaseActivity implements
        IHrDayPresenter, HrDayView.onTouchCallBack, HrCalendarViewPop.OnCalendarViewItemClick {

    private static final String TAG = "HrDetailActivity";
    private ImageView hr_detail_back, hr_detail_calendar, hr_detail_share, hr_detail_time_add, hr_detail_time_sub;
    private TextView hr_detail_time_position, hr_detail_time_tv, hr_detail_value, hr_detail_day_no_data;
    private LinearLayout hr_detail_day_section_li, hr_detail_li_main, hr_detail_top_bar, hr_detail_share_li;
    private RecyclerView hr_detail_day_sta_rcv, hr_detail_day_section_rcv;
    private HrDayView hr_detail_day_view;
    private HrDayPresenter mHrDayPresenter;
    private List<HrDetailStaInfo> staInfoList;
    private List<HrSectionInfo> sectionInfoList;
    private HrDetailStatisticsAdapter staAdapter;
    private HrDetailSectionAdapter sectionAdapter;
    /**
     * Axis labels for the chart's right side, passed to HrDayView.setRightTexts in initView.
     */
    private String[] rightTexts = {"200", "160", "120", "80", "40"};
    private long currentTime = 0;
    /**
     * Chart indexes of the first and last reading of the shown day, taken from ChartInfo
     * timestamps in todayHr; -1 means the day has no readings.
     */
    private int lastHrIndex = -1;
    private int firstHrIndex = -1;
    private HrCalendarViewPop mHrCalendarViewPop;
    /**
     * 60 * 24 gives 1440, so section starts at 2880; section is the value handed to
     * HrDayView.setSection.
     */
    private int timeIntervalNum = 60 * 24;
    private int section = timeIntervalNum * 2;

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void initAnim() {
        super.initAnim();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The presenter is built first because most of the calls below, and every click handler,
        // go through it.
        mHrDayPresenter = new HrDayPresenter(this, this);
        hr_detail_li_main = findViewById(R.id.hr_detail_li_main);
        hr_detail_top_bar = findViewById(R.id.hr_detail_top_bar);
        hr_detail_share_li = findViewById(R.id.hr_detail_share_li);
        hr_detail_back = findViewById(R.id.hr_detail_back);
        hr_detail_calendar = findViewById(R.id.hr_detail_calendar);
        hr_detail_share = findViewById(R.id.hr_detail_share);
        hr_detail_day_view = findViewById(R.id.hr_detail_day_view);
        hr_detail_day_sta_rcv = findViewById(R.id.hr_detail_day_sta_rcv);
        hr_detail_day_section_rcv = findViewById(R.id.hr_detail_day_section_rcv);
        hr_detail_time_position = findViewById(R.id.hr_detail_time_position);
        hr_detail_time_tv = findViewById(R.id.hr_detail_time_tv);
        hr_detail_day_section_li = findViewById(R.id.hr_detail_day_section_li);
        hr_detail_value = findViewById(R.id.hr_detail_value);
        hr_detail_day_no_data = findViewById(R.id.hr_detail_day_no_data);
        hr_detail_time_sub = findViewById(R.id.hr_detail_time_sub);
        hr_detail_time_add = findViewById(R.id.hr_detail_time_add);
        findViewById(R.id.hr_detail_day_go_explain).setOnClickListener(this);
        hr_detail_back.setOnClickListener(this);
        hr_detail_calendar.setOnClickListener(this);
        hr_detail_share.setOnClickListener(this);
        hr_detail_time_sub.setOnClickListener(this);
        hr_detail_time_add.setOnClickListener(this);
        mHrCalendarViewPop = new HrCalendarViewPop(this);
        mHrCalendarViewPop.setOnCalendarViewItemClickListener(this);
        mHrCalendarViewPop.setSwitchDayImage(R.drawable.but_date_last, R.drawable.but_date_next);
        hr_detail_day_view.setOnTouchCallBack(this);
        // The chart gets its section count and labels before any data reaches it through todayHr.
        hr_detail_day_view.setSection(section);
        hr_detail_day_view.setRightTexts(rightTexts);
        staInfoList = mHrDayPresenter.initHrDetailSta();
        // The adapters are created here, before the presenter is asked to load a day, because
        // todayHr calls notifyDataSetChanged on both.
        staAdapter = new HrDetailStatisticsAdapter(this, staInfoList);
        hr_detail_day_sta_rcv.setLayoutManager(new LinearLayoutManager(this));
        hr_detail_day_sta_rcv.setAdapter(staAdapter);
        sectionInfoList = mHrDayPresenter.initHrSection();
        sectionAdapter = new HrDetailSectionAdapter(this, sectionInfoList);
        hr_detail_day_section_rcv.setLayoutManager(new LinearLayoutManager(this));
        hr_detail_day_section_rcv.setAdapter(sectionAdapter);
        // The caller must start this activity with extras that hold "currentTime"; getLong gives 0
        // if the key is absent.
        currentTime = getIntent().getExtras().getLong("currentTime");
        // The time is cut back to the start of its day by getTimesmorning, and the same value is
        // given to both presenter calls so they agree on the day.
        mHrDayPresenter.initCheckTime(FDTimeUtil.getTimesmorning(currentTime));
        mHrDayPresenter.changeTimeStap(FDTimeUtil.getTimesmorning(currentTime));
        // Default no-data text, shown until noData picks a message for the loaded day.
        hr_detail_day_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.sync_in_2)));
        long mCheckTime = mHrDayPresenter.getmCheckTime();
        // The popup is set to the presenter's checked day, split into year, month and day parts.
        mHrCalendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"), FDTimeUtil.getYMD(mCheckTime, "m"), FDTimeUtil.getYMD(mCheckTime, "d"));
    }

    @Override
    protected void onViewClick(View v) {
        // Clicks that come too quickly after the last one are dropped, so the day cannot jump
        // twice or open two screens from one tap.
        if (OtherUtil.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.hr_detail_back) {
            // Plays a 350 ms exit animation on the main layout; the back key in onKeyDown does the
            // same.
            StepUtil.finishAnim(this, hr_detail_li_main, 350);
        } else if (id == R.id.hr_detail_calendar) {
            long mCheckTime = mHrDayPresenter.getmCheckTime();
            // The popup is reset to the current checked day each time it opens, because the arrows
            // may have changed the day since initView.
            mHrCalendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"), FDTimeUtil.getYMD(mCheckTime, "m"), FDTimeUtil.getYMD(mCheckTime, "d"));
            mHrCalendarViewPop.showAtLocation((View) findViewById(R.id.hr_detail_calendar), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            // The opening animation started here is matched by startPopAnimation(this, false) in
            // onCalendarViewDismiss.
            HrCalendarViewPop.startPopAnimation(this, true);
        } else if (id == R.id.hr_detail_share) {
            ShareUtils.shareToAll(hr_detail_share_li, this);
        } else if (id == R.id.hr_detail_time_sub) {
            // The arrows pass a step of -1 or 1, while initView and the calendar pass a
            // start-of-day time to the same method.
            mHrDayPresenter.changeTimeStap(-1);
        } else if (id == R.id.hr_detail_time_add) {
            mHrDayPresenter.changeTimeStap(1);
        } else if (id == R.id.hr_detail_day_go_explain) {
            Intent intent = new Intent(this, HrExplainActivity.class);
            // The explanation screen gets the presenter's resting value under the "resting" extra.
            intent.putExtra("resting", mHrDayPresenter.getHrRest());
            startActivity(intent);
        }
    }

    @Override
    public void mPosition(int position) {
        mHrDayPresenter.selettValue(position);
    }

    @Override
    public void todayHr(List<ChartInfo> list, List<ChartInfo> allList, List<HrDetailStaInfo> staInfoLists, List<HrSectionInfo> sectionInfoLists, long checkTime) {
        hr_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(checkTime, "yyyy/M/d"));
        firstHrIndex = -1;
        lastHrIndex = -1;
        // A null or empty list leaves both indexes at -1, which then reaches the chart through the
        // setters below.
        if (list != null && list.size() > 0) {
            // The timestamps are cast to int and used as chart indexes; for example readings at 30
            // and 900 give firstHrIndex 30 and lastHrIndex 900.
            firstHrIndex = (int) list.get(0).getTimestamp();
            lastHrIndex = (int) list.get(list.size() - 1).getTimestamp();
        }
        // The chart starts at the last reading, so the newest value of the day is shown first.
        hr_detail_day_view.setInitIndex(lastHrIndex);
        hr_detail_day_view.setFirstHrIndex(firstHrIndex);
        hr_detail_day_view.setLastHrIndex(lastHrIndex);
        hr_detail_day_view.setDataInfoList(list);
        hr_detail_day_view.setHrInfoList(allList);
        staInfoList = staInfoLists;
        sectionInfoList = sectionInfoLists;
        staAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectPosition(int position, String time, boolean select) {
        // Here position holds the heart-rate value to show; 0 shows "--" and clears the time text.
        if (position == 0) {
            hr_detail_value.setText("--");
            hr_detail_time_position.setText("");
        } else {
            // Only the number and its trailing space are drawn at 2.15 times the size, so for 72
            // the text "72 " is enlarged and the unit stays normal.
            TextSpannableUtils.setPartRelativeSize(this, position + " " + getResources().getString(R.string.text_normal_hr_unit), position + " ", 2.15f, hr_detail_value);
            if (select) {
                // When select is true, the today_new text is put in front of the time.
                hr_detail_time_position.setText(getResources().getString(R.string.today_new) + time);
            } else {
                hr_detail_time_position.setText(time);
            }
        }
    }

    @Override
    public void selectTime(boolean flag) {
        // When flag is false only the forward arrow is hidden, so stepping back stays possible.
        if (flag) {
            hr_detail_time_sub.setVisibility(View.VISIBLE);
            hr_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            hr_detail_time_sub.setVisibility(View.VISIBLE);
            hr_detail_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void noData(boolean flag, boolean today) {
        // With no data, the value, time, statistics list and section area are hidden and one
        // message is shown; today picks no_data_today, any other day the sync hint.
        if (flag) {
            hr_detail_time_position.setVisibility(View.GONE);
            hr_detail_value.setVisibility(View.GONE);
            hr_detail_day_sta_rcv.setVisibility(View.GONE);
            hr_detail_day_section_li.setVisibility(View.GONE);
            hr_detail_day_no_data.setVisibility(View.VISIBLE);
            hr_detail_day_no_data.setText(today ? getResources().getString(R.string.no_data_today) : getResources().getString(R.string.no_data, getResources().getString(R.string.sync_in_2)));
        } else {
            hr_detail_time_position.setVisibility(View.VISIBLE);
            hr_detail_value.setVisibility(View.VISIBLE);
            hr_detail_day_sta_rcv.setVisibility(View.VISIBLE);
            hr_detail_day_section_li.setVisibility(View.VISIBLE);
            hr_detail_day_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCalendarViewItemClick(CalendarView view, Date date) {
        // Date.getTime is in milliseconds; dividing by 1000 gives the seconds that getTimesmorning
        // takes, as in initView.
        mHrDayPresenter.changeTimeStap(FDTimeUtil.getTimesmorning(date.getTime() / 1000));
    }

    @Override
    public void onCalendarViewDismiss() {
        HrCalendarViewPop.startPopAnimation(this, false);
    }

    /**
     * Left empty; this screen receives its data through the IHrDayPresenter callbacks above.
     */
    @Override
    public void updataView(int i, long l, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_hr_detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit animation runs on the back key before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StepUtil.finishAnim(this, hr_detail_li_main, 350);
        }
        return super.onKeyDown(keyCode, event);
    }
}
