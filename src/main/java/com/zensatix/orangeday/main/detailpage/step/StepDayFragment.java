/*
 * Shows one day of step data: a chart, step and distance totals, the value at the selected chart
 * point, and a list of run and walk entries. A StepDayPresenter does the work and calls back into
 * this class through the IStepDayPresenter methods; refrashChart, selectPosition, selectTime,
 * showItemMore and noData only update views. onCreateView binds the views and creates the
 * presenter, seeding it with the host activity's time. onResume then asks for the day's data, by
 * which point onActivityCreated has built the list and adapter that refrashChart fills. mCheckTime
 * copies the presenter's checkTime after each day change so the host activity can read it through
 * getCheckTime.
 */
package com.zensatix.orangeday.main.detailpage.step;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.customview.step.StepDayView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.interfaces.IStepDayPresenter;
import com.zensatix.orangeday.main.adapter.StepDayAdapter;
import com.zensatix.orangeday.presenter.StepDayPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class StepDayFragment extends BaseFragment implements IStepDayPresenter, StepDayView.onTouchCallBack {
    private static final String TAG = StepDayFragment.class.getSimpleName();
    private ImageView step_detail_time_sub;
    private ImageView step_detail_time_add;
    private TextView step_detail_time_tv;
    private TextView step_day_check_more;// 查看更多
    private LinearLayout step_day_more_li;
    private RecyclerView step_day_rcv;
    private StepDayAdapter dayAdapter;
    private TextView step_detail_day_value;// 选中值
    private TextView step_detail_day_time;// 选中时间
    private TextView step_detail_day_no_data;// 无数据
    private TextView step_today_data;// 当天最新数据
    private LinearLayout step_detail_day_main_rl;
    private TextView step_detail_day_step;//步数
    private TextView step_detail_day_dis;//距离
    private LinearLayout step_dis_kcal_li;//距离热量总布局
    private LinearLayout step_today_date_li;//当天最新数据
    private boolean isVisible;
    /**
     * Backing list shared with dayAdapter; it is cleared and refilled in place so the adapter
     * keeps its reference.
     */
    private boolean isShow = false;
    private Activity mActivity;
    private StepDayView fm_step_day_view;
    private List<StepRunWalkInfo> mStepRunWalkInfoList;
    private StepDayPresenter mFmStepDayPresenter;
    /**
     * Selected day as reported by the presenter, or as picked from the host's calendar; the host
     * treats 0 as not yet set.
     */
    private long mCheckTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses an already inflated root so a recreated view keeps its layout instead of
        // inflating a second copy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_step_day, null);
        }
        step_day_rcv = rootView.findViewById(R.id.step_day_rcv);
        fm_step_day_view = rootView.findViewById(R.id.fm_step_day_view);
        step_detail_day_value = rootView.findViewById(R.id.step_detail_day_value);
        step_detail_day_dis = rootView.findViewById(R.id.step_detail_day_dis);
        step_detail_day_step = rootView.findViewById(R.id.step_detail_day_step);
        step_detail_time_sub = rootView.findViewById(R.id.step_detail_time_sub);
        step_detail_time_add = rootView.findViewById(R.id.step_detail_time_add);
        step_detail_time_tv = rootView.findViewById(R.id.step_detail_time_tv);
        step_day_check_more = rootView.findViewById(R.id.step_day_check_more);
        step_detail_day_no_data = rootView.findViewById(R.id.step_detail_day_no_data);
        step_day_more_li = rootView.findViewById(R.id.step_day_more_li);
        step_detail_day_time = rootView.findViewById(R.id.step_detail_day_time);
        step_today_data = rootView.findViewById(R.id.step_today_data);
        step_dis_kcal_li = rootView.findViewById(R.id.step_dis_kcal_li);
        step_today_date_li = rootView.findViewById(R.id.step_today_date_li);
        step_detail_day_main_rl = rootView.findViewById(R.id.step_detail_day_main_rl);
        step_detail_time_sub.setOnClickListener(this);
        step_detail_time_add.setOnClickListener(this);
        fm_step_day_view.setOnTouchCallBack(this);
        step_day_check_more.setOnClickListener(this);
        // The presenter is created before getHostActivityValue runs, because that method calls
        // initCheckTime on it.
        mFmStepDayPresenter = new StepDayPresenter(getActivity(), this);
        // No Data
        step_detail_day_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.sync_in_1)));
        getHostActivityValue();
        return rootView;
    }

    private void getHostActivityValue() {
        // The host must be a StepDetailActivity for this cast to work; with no activity attached,
        // the presenter is simply not seeded.
        StepDetailActivity stepDetailActivity = (StepDetailActivity) getActivity();
        if (stepDetailActivity != null) {
            // 获取当前时间
            mFmStepDayPresenter.initCheckTime(stepDetailActivity.getCurrentTime());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        //recyclerView 数据
        mStepRunWalkInfoList = new ArrayList<>();
        dayAdapter = new StepDayAdapter(getActivity(), mStepRunWalkInfoList);
        step_day_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        step_day_rcv.setAdapter(dayAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only an initial value; onResume replaces it with the presenter's checkTime.
            mCheckTime = bundle.getLong("mCheckTime");
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility changes that arrive before onCreateView has inflated the view are ignored.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible" + isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the chart and the list.
        mFmStepDayPresenter.getStepToDay();
        mCheckTime = mFmStepDayPresenter.checkTime();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.step_detail_time_sub) {
            // Moves the presenter one day back (-1) or forward (+1), then re-reads checkTime so
            // getCheckTime matches the day now shown.
            mFmStepDayPresenter.changeTimeStap(-1);
            mCheckTime = mFmStepDayPresenter.checkTime();
        } else if (id == R.id.step_detail_time_add) {
            mFmStepDayPresenter.changeTimeStap(1);
            mCheckTime = mFmStepDayPresenter.checkTime();
        } else if (id == R.id.step_day_check_more) {
            // Only expands the list; the day stays the same, so mCheckTime is not refreshed here.
            mFmStepDayPresenter.showMore();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新图表
     */
    @Override
    public void refrashChart(List<ChartInfo> itemList, float standard_step, String unit, String kcal, String sport_value, List<StepRunWalkInfo> listInfo, List<StepRunWalkInfo> walkInfos, long chartTime, String mUnitType) {
        // The standard rate and the start index are set before the data list, so the view has both
        // when it receives the points.
        fm_step_day_view.setStandardRate(standard_step);
        // Starts the chart selection at the index StepUtil.getLastNotNullIndex returns for
        // itemList.
        int currentIndex = StepUtil.getLastNotNullIndex(itemList);
        fm_step_day_view.setInitIndex(currentIndex);
        fm_step_day_view.setStepDayInfoList(itemList);
        // Enlarges the number part by 1.28 against the unit that follows it, e.g. "5000" inside
        // "5000" plus the step-unit string.
        TextSpannableUtils.setPartRelativeSize(getActivity(), sport_value + getResources().getString(R.string.step_unit), sport_value + "", 1.28f, step_detail_day_step, false);
        TextSpannableUtils.setPartRelativeSize(getActivity(), unit + mUnitType, unit + "", 1.28f, step_detail_day_dis, false);
        // The "yyyy/M/d" pattern leaves single-digit months and days unpadded.
        step_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(chartTime, "yyyy/M/d"));
        // The "more" row appears only for more than five walk entries: six shows it, five hides
        // it.
        if (walkInfos.size() > 5) {
            step_day_more_li.setVisibility(View.VISIBLE);
        } else {
            step_day_more_li.setVisibility(View.GONE);
        }
        // The count in this label comes from walkInfos, while the list below is filled from
        // listInfo.
        String str = String.format(getResources().getString(R.string.today_data), walkInfos.size() + "");
        step_today_data.setText(str);
        mStepRunWalkInfoList.clear();
        mStepRunWalkInfoList.addAll(listInfo);
        dayAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectPosition(String setp_unit, String time_min, boolean isToday) {
        // Both branches style the value the same way, at 2.15 times size in text_color_light; only
        // the time label differs.
        if (isToday) {
            // 设置字体两种颜色
            TextSpannableUtils.setPartRelativeSize(getActivity(), setp_unit + getResources().getString(R.string.step_unit),
                    "" + setp_unit, getResources().getColor(R.color.text_color_light), 2.15f, step_detail_day_value);
            // Today's label puts the today_new string before the bracketed time; other days show
            // only the bracketed time.
            step_detail_day_time.setText(getResources().getString(R.string.today_new) + "(" + time_min + ")");
        } else {
            TextSpannableUtils.setPartRelativeSize(getActivity(), setp_unit + getResources().getString(R.string.step_unit),
                    "" + setp_unit, getResources().getColor(R.color.text_color_light), 2.15f, step_detail_day_value);
            step_detail_day_time.setText("(" + time_min + ")");
        }
    }

    @Override
    public void selectTime(boolean isToday) {
        // The back arrow stays visible in both cases; the forward arrow is shown only when isToday
        // is true.
        if (isToday) {
            step_detail_time_sub.setVisibility(View.VISIBLE);
            step_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            step_detail_time_sub.setVisibility(View.VISIBLE);
            step_detail_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItemMore(List<StepRunWalkInfo> walkInfos) {
        // Replaces the shortened list with the full one and hides the "more" row; it comes back
        // only when refrashChart sees more than five entries.
        mStepRunWalkInfoList.clear();
        mStepRunWalkInfoList.addAll(walkInfos);
        dayAdapter.notifyDataSetChanged();
        step_day_more_li.setVisibility(View.GONE);
    }

    @Override
    public void noData(boolean show) {
        if (show) {
            // With no data, the value, time, distance and energy block and today row are hidden,
            // and only the no-data text shows.
            step_detail_day_time.setVisibility(View.GONE);
            step_detail_day_value.setVisibility(View.GONE);
            step_dis_kcal_li.setVisibility(View.GONE);
            step_today_date_li.setVisibility(View.GONE);
            step_detail_day_no_data.setVisibility(View.VISIBLE);
        } else {
            step_detail_day_time.setVisibility(View.VISIBLE);
            step_detail_day_value.setVisibility(View.VISIBLE);
            step_dis_kcal_li.setVisibility(View.VISIBLE);
            // The today row stays hidden in this branch as well, so only refrashChart's text
            // changes while noData controls the other rows.
            step_today_date_li.setVisibility(View.GONE);
            step_detail_day_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * 选中线段
     *
     * @param position
     */
    @Override
    public void mPosition(int position) {
        // Called by StepDayView when a chart segment is touched; the index is passed on to the
        // presenter unchanged.
        mFmStepDayPresenter.selettValue(position);
    }

    public void shareView() {
        // Shares only step_detail_day_main_rl, so views outside that layout are left out of the
        // shared content.
        ShareUtils.shareToAll(step_detail_day_main_rl, getActivity());
    }

    // 修改时间
    public void selectCalendar(long yMDTime) {
        // Set before the presenter is told, so getCheckTime returns the picked day right away.
        mCheckTime = yMDTime;
        mFmStepDayPresenter.changeTimeStep(yMDTime);
    }

    public long getCheckTime() {
        return mCheckTime;
    }
}
