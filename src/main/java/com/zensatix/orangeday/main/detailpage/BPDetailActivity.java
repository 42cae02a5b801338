/*
 * Shows one day of blood pressure readings as a line chart, with a list of the readings below it
 * and a readout for the point the user touches. initView wires the views, the chart axis, the
 * presenter, the list adapter and the calendar popup, and initData then asks the presenter for
 * today and seeds the calendar from its check time. The back and forward buttons, the calendar
 * popup and chart touches all go to the presenter. Its results come back through getToday and
 * selectPosition, which redraw the chart and refill the shared reading list in place.
 */
package com.zensatix.orangeday.main.detailpage;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.customview.bpressure.BPDayView;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.dialog.BpCalendarViewPop;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IBPPresenter;
import com.zensatix.orangeday.main.adapter.BpDetailAdapter;
import com.zensatix.orangeday.presenter.BPPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class BPDetailActivity extends BaseActivity implements IBPPresenter, BPDayView.onTouchCallBack, BpCalendarViewPop.OnCalendarViewItemClick {

    private List<BloodPressureDbInfo> bpDetailinfoList;
    private RecyclerView bp_detail_day_rcv;
    private BPDayView bp_detail_day_chart;

    private CustomTextView bp_detail_day_sys, bp_detail_day_dia;
    private CustomTextView bp_detail_value;
    private TextView bp_detail_time_tv;
    private TextView bp_detail_day_time;

    private LinearLayout bp_detail_share_li;
    private BpDetailAdapter bpDetailAdapter;
    private BPPresenter bpPresenter;
    private BpCalendarViewPop mBpCalendarViewPop;

    @Override
    protected void initView() {
        bp_detail_day_chart      = findViewById(R.id.bp_detail_day_chart);
        bp_detail_day_sys        = findViewById(R.id.bp_detail_day_sys);
        bp_detail_day_rcv        = findViewById(R.id.bp_detail_day_rcv);
        bp_detail_day_dia        = findViewById(R.id.bp_detail_day_dia);
        bp_detail_value          = findViewById(R.id.bp_detail_value);
        bp_detail_time_tv        = findViewById(R.id.bp_detail_time_tv);
        bp_detail_day_time       = findViewById(R.id.bp_detail_day_time);
        bp_detail_share_li       = findViewById(R.id.bp_detail_share_li);

        findViewById(R.id.bp_detail_back).setOnClickListener(this);
        findViewById(R.id.bp_detail_share).setOnClickListener(this);
        findViewById(R.id.bp_detail_calendar).setOnClickListener(this);
        findViewById(R.id.bp_detail_time_sub).setOnClickListener(this);
        findViewById(R.id.bp_detail_time_add).setOnClickListener(this);

        // The axis values and labels line up index by index, top to bottom, and the top value 160
        // gets an empty label.
        bp_detail_day_chart.setOsRightTexts(new float[]{160, 140, 120, 90, 60});
        bp_detail_day_chart.setRightTexts(new String[]{"", "140", "120", "90", "60"});
        bp_detail_day_chart.setOnTouchCallBack(this);

        bpPresenter = new BPPresenter(this, this);
        bpDetailinfoList = new ArrayList<>();
        bpDetailAdapter = new BpDetailAdapter(this, (ArrayList<BloodPressureDbInfo>) bpDetailinfoList);
        bp_detail_day_rcv.setLayoutManager(new LinearLayoutManager(this));
        bp_detail_day_rcv.setAdapter(bpDetailAdapter);

        mBpCalendarViewPop = new BpCalendarViewPop(this);
        mBpCalendarViewPop.setOnCalendarViewItemClickListener(this);
        mBpCalendarViewPop.setSwitchDayImage(R.drawable.blood_button_before, R.drawable.blood_button_next);
    }

    @Override
    protected void initData() {
        bpPresenter.getToday();
        long timestamp = bpPresenter.getmCheckTime();
        // Seeds the calendar popup with the year, month and day of the presenter's check time,
        // read only after getToday() has run.
        mBpCalendarViewPop.initDay(FDTimeUtil.getYMD(timestamp, "y"), FDTimeUtil.getYMD(timestamp, "m"), FDTimeUtil.getYMD(timestamp, "d"));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bp_detail;
    }

    @Override
    public void initTopBar() {

    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bp_detail_back:
                finish();
                break;
            case R.id.bp_detail_share:
                ShareUtils.shareToAll(bp_detail_share_li, this);
                break;
            case R.id.bp_detail_calendar:
                // The popup is re-seeded from the current check time on every open, so it follows
                // any day change made since it was last shown.
                long timestamp = bpPresenter.getmCheckTime();
                mBpCalendarViewPop.initDay(FDTimeUtil.getYMD(timestamp, "y"), FDTimeUtil.getYMD(timestamp, "m"), FDTimeUtil.getYMD(timestamp, "d"));
                mBpCalendarViewPop.showAtLocation(findViewById(R.id.bp_detail_calendar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,0);
                // Opening plays the animation with true, and onCalendarViewItemDismiss plays it
                // with false, so the two calls stay paired.
                BpCalendarViewPop.startPopAnimation(this, true);
                break;
            case R.id.bp_detail_time_sub:
                // Steps one day back; the add button passes 1 to step one day forward.
                bpPresenter.changeTimeStap(-1);
                break;
            case R.id.bp_detail_time_add:
                bpPresenter.changeTimeStap(1);
                break;
        }
    }

    @Override
    public void getToday(List<ChartInfo> chartInfo, List<BloodPressureDbInfo> dbinfo, String[] studTime) {
        // The chart needs its node count set to the number of points before the points are given,
        // so that each point gets a slot.
        bp_detail_day_chart.setNode(chartInfo.size());
        bp_detail_day_chart.setSleepTime(studTime);
        bp_detail_day_chart.setOsInfoList(chartInfo);

        // The list is cleared and refilled in place rather than replaced, because the adapter was
        // built around this same list object, and the notify call then redraws the rows.
        bpDetailinfoList.clear();
        bpDetailinfoList.addAll(dbinfo);
        bpDetailAdapter.notifyDataSetChanged();
    }


    /**
     * 手动滑动折线图回调值
     * @param val  高低压
     * @param time  对应时间戳
     */
    @Override
    public void selectPosition(String val, long time) {
        // A time of zero or less means no reading at the touched position, so both the time and
        // the value fall back to "--".
        if (time > 0) {
            bp_detail_day_time.setText(FDTimeUtil.getSwitchHoureMin(time));
            bp_detail_value.setText(val);
        }else {
            bp_detail_day_time.setText("--");
            bp_detail_value.setText("--");
        }
    }

    @Override
    public void mPosition(int position) {
        // Passes the touched chart index on to the presenter, which picks the value for that
        // position.
        bpPresenter.selettValue(position);
    }

    @Override
    public void onCalendarViewItemClick(CalendarView view, Date selectDate) {
        // selectDate is in milliseconds and is divided by 1000 into seconds before
        // getTimesmorning. For example, 1,700,000,000,000 ms becomes 1,700,000,000 s.
        bpPresenter.changeTimeStap(FDTimeUtil.getTimesmorning(selectDate.getTime() / 1000));
    }

    @Override
    public void onCalendarViewItemDismiss() {
        BpCalendarViewPop.startPopAnimation(this, false);
    }

    @Override
    public void updataView(int code, long position, BaseInfo result, Collection<? extends BaseInfo> list, Object... datas) {

    }
}
