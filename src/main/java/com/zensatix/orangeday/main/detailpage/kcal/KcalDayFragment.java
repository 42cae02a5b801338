/*
 * Shows the calorie data for one day: a bar chart, the day's total, the value at the touched bar,
 * and a list of activity entries. StepDayPresenter does the data work and calls back into this
 * fragment through IStepDayPresenter (refrashChart, selectPosition, selectTime, showItemMore,
 * noData). The host KcalDetailActivity supplies the start time and reads the current time back via
 * getCheckTime. After onCreateView wires the views and presenter, onActivityCreated must attach
 * the list adapter before any showItemMore callback touches it.
 */
package com.zensatix.orangeday.main.detailpage.kcal;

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
import com.zensatix.orangeday.customview.kcal.KcalDayView;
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

/**
 * Acts both as the presenter's view callback and as the touch listener of KcalDayView, which
 * reports the touched bar index through mPosition.
 */
public class KcalDayFragment extends BaseFragment implements IStepDayPresenter, KcalDayView.onTouchCallBack {
    private static final String TAG = "KcalDayFragment";
    private TextView kcal_detail_day_no_data, kcal_detail_day_dis, kcal_detail_day_kcal, kcal_detail_day_time, kcal_detail_day_value, kcal_detail_time_tv, kcal_day_check_more, kcal_today_data;
    private LinearLayout kcal_today_date_li, kcal_dis_kcal_li;
    private LinearLayout kcal_day_more_li, kcal_detail_day_main_li;
    private ImageView kcal_detail_time_sub, kcal_detail_time_add;
    private Activity mActivity;
    private RecyclerView kcal_day_rcv;
    private KcalDayView fm_kcal_day_view;
    private boolean isShow = false;
    private StepDayPresenter mFmStepDayPresenter;
    private StepDayAdapter dayAdapter;
    private List<StepRunWalkInfo> mStepRunWalkInfoList;
    /**
     * Local copy of the presenter's selected time, refreshed after each change it triggers, so the
     * activity can open its calendar on that day.
     */
    private long mCheckTime;
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated, but the views,
        // listeners and presenter are bound again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kcal_day, null);
        }
        kcal_day_rcv = rootView.findViewById(R.id.kcal_day_rcv);
        fm_kcal_day_view = rootView.findViewById(R.id.fm_kcal_day_view);
        kcal_detail_day_value = rootView.findViewById(R.id.kcal_detail_day_value);
        kcal_detail_day_dis = rootView.findViewById(R.id.kcal_detail_day_dis);
        kcal_detail_day_kcal = rootView.findViewById(R.id.kcal_detail_day_kcal);
        kcal_detail_time_sub = rootView.findViewById(R.id.kcal_detail_time_sub);
        kcal_detail_time_add = rootView.findViewById(R.id.kcal_detail_time_add);
        kcal_detail_time_tv = rootView.findViewById(R.id.kcal_detail_time_tv);
        kcal_day_check_more = rootView.findViewById(R.id.kcal_day_check_more);
        kcal_detail_day_no_data = rootView.findViewById(R.id.kcal_detail_day_no_data);
        kcal_day_more_li = rootView.findViewById(R.id.kcal_day_more_li);
        kcal_detail_day_time = rootView.findViewById(R.id.kcal_detail_day_time);
        kcal_today_data = rootView.findViewById(R.id.kcal_today_data);
        kcal_dis_kcal_li = rootView.findViewById(R.id.kcal_dis_kcal_li);
        kcal_today_date_li = rootView.findViewById(R.id.kcal_today_date_li);
        kcal_detail_day_main_li = rootView.findViewById(R.id.kcal_detail_day_main_li);

        kcal_detail_time_sub.setOnClickListener(this);
        kcal_detail_time_add.setOnClickListener(this);
        fm_kcal_day_view.setOnTouchCallBack(this);
        kcal_day_check_more.setOnClickListener(this);
        // Must exist before getHostActivityValue, which seeds it with the activity's start time.
        mFmStepDayPresenter = new StepDayPresenter(getActivity(), this);
        kcal_detail_day_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.bracelet_interface_calories)));
        getHostActivityValue();
        return rootView;
    }

    /**
     * Assumes the fragment is hosted by KcalDetailActivity; under any other host the cast throws.
     */
    private void getHostActivityValue() {
        KcalDetailActivity mActivity = (KcalDetailActivity) getActivity();
        if (null != mActivity) {
            mFmStepDayPresenter.initCheckTime(mActivity.getCurrentTime());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mActivity = getActivity();
        // This list is owned by the adapter; showItemMore replaces its contents in place rather
        // than swapping the reference, so the adapter keeps seeing it.
        mStepRunWalkInfoList = new ArrayList<>();
        dayAdapter = new StepDayAdapter(getActivity(), mStepRunWalkInfoList);
        kcal_day_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        kcal_day_rcv.setAdapter(dayAdapter);

        // The time from the arguments only lasts until onResume, which overwrites mCheckTime with
        // the presenter's time.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCheckTime = bundle.getLong("mCheckTime");
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Before the view exists the change is ignored and the flag keeps its old value.
        if (this.rootView == null) {
            return;
        }
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible" + isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current day each time the page resumes, then caches the presenter's time for
        // getCheckTime.
        mFmStepDayPresenter.getKcalToDay();
        mCheckTime = mFmStepDayPresenter.checkTime();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.kcal_detail_time_sub) {
            // The left and right arrows shift the presenter's time by -1 or +1 step; re-reading
            // checkTime keeps getCheckTime in step with it.
            mFmStepDayPresenter.changeKcalTimeStap(-1);
            mCheckTime = mFmStepDayPresenter.checkTime();
        } else if (id == R.id.kcal_detail_time_add) {
            mFmStepDayPresenter.changeKcalTimeStap(1);
            mCheckTime = mFmStepDayPresenter.checkTime();
        } else if (id == R.id.kcal_day_check_more) {
            mFmStepDayPresenter.showMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refrashChart(List<ChartInfo> dayChartList, float mStandardRate, String date, String totalCount, String disStr, List<StepRunWalkInfo> listPage, List<StepRunWalkInfo> listAll, long checkTime, String time) {
        // Fills the chart and summary from the presenter's result; listPage, date, disStr and time
        // are not read here.
        fm_kcal_day_view.setStandardRate(mStandardRate);
        // The chart opens on the last non-empty calorie bar, as found by StepUtil.
        fm_kcal_day_view.setInitIndex(StepUtil.getLastKcalNotNullIndex(dayChartList));
        fm_kcal_day_view.setStepDayInfoList(dayChartList);
        kcal_detail_day_kcal.setText(totalCount + getResources().getString(R.string.step_kcal_unit));
        kcal_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(checkTime, "yyyy/M/d"));
        // The "check more" row appears only when there are more than five entries; for example 6
        // entries show it and 5 hide it.
        if (listAll.size() > 5) {
            kcal_day_more_li.setVisibility(View.VISIBLE);
        } else {
            kcal_day_more_li.setVisibility(View.GONE);
        }
        String this_day_data = String.format(getResources().getString(R.string.today_data), "" + listAll.size());
        kcal_today_data.setText(this_day_data);
    }

    @Override
    public void selectPosition(String kcal, String time, boolean isYes) {
        // Both cases show the value with its unit and enlarge the number 2.15 times; isYes only
        // adds the today_new label before the bracketed time.
        if (isYes) {
            TextSpannableUtils.setPartRelativeSize(getActivity(), kcal + getResources().getString(R.string.step_kcal_unit), kcal + "", getResources().getColor(R.color.text_color_light), 2.15f, kcal_detail_day_value);
            kcal_detail_day_time.setText(getResources().getString(R.string.today_new) + "(" + time + ")");
        } else {
            TextSpannableUtils.setPartRelativeSize(getActivity(), kcal + getResources().getString(R.string.step_kcal_unit), kcal + "", getResources().getColor(R.color.text_color_light), 2.15f, kcal_detail_day_value);
            kcal_detail_day_time.setText("(" + time + ")");
        }
    }

    @Override
    public void selectTime(boolean isAdd) {
        // The back arrow stays visible; the forward arrow is hidden when isAdd is false.
        if (isAdd) {
            kcal_detail_time_sub.setVisibility(View.VISIBLE);
            kcal_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            kcal_detail_time_sub.setVisibility(View.VISIBLE);
            kcal_detail_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItemMore(List<StepRunWalkInfo> stepRunWalkInfos) {
        // Shows the full entry list and hides the "more" row, since nothing is left to expand.
        mStepRunWalkInfoList.clear();
        mStepRunWalkInfoList.addAll(stepRunWalkInfos);
        dayAdapter.notifyDataSetChanged();
        kcal_day_more_li.setVisibility(View.GONE);
    }

    @Override
    public void noData(boolean isMe) {
        // isMe true swaps the value, time and distance rows for the no-data message; false shows
        // them again.
        if (isMe) {
            kcal_detail_day_time.setVisibility(View.GONE);
            kcal_detail_day_value.setVisibility(View.GONE);
            kcal_dis_kcal_li.setVisibility(View.GONE);
            kcal_today_date_li.setVisibility(View.GONE);
            kcal_detail_day_no_data.setVisibility(View.VISIBLE);
        } else {
            kcal_detail_day_time.setVisibility(View.VISIBLE);
            kcal_detail_day_value.setVisibility(View.VISIBLE);
            kcal_dis_kcal_li.setVisibility(View.VISIBLE);
            // The today-date row stays hidden in both branches.
            kcal_today_date_li.setVisibility(View.GONE);
            kcal_detail_day_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void mPosition(int index) {
        mFmStepDayPresenter.selettKcalValue(index);
    }

    /**
     * Shares a capture of the main content layout, not the whole screen.
     */
    public void shareView() {
        ShareUtils.shareToAll(kcal_detail_day_main_li, getActivity());
    }

    /**
     * Called by the activity after a date is picked in the calendar; the presenter then reloads
     * the data for that time.
     */
    public void selectCalendar(long time) {
        mCheckTime = time;
        mFmStepDayPresenter.changeTimeKcal(mCheckTime);
    }

    /**
     * Returns 0 until onResume or another change has set a time and the arguments held none; the
     * activity then keeps its own value.
     */
    public long getCheckTime() {
        return mCheckTime;
    }
}
