/*
 * Shows the weekly calorie page: a KcalWeekView chart, a date-range header with back and forward
 * arrows, and text summaries, all fed by a StepWeekPresenter that receives this fragment as its
 * IStepWeekPresenter. onResume calls getKcal, the arrows call changeKcalTimeStap, and chart
 * touches call selectKcalValue. The callback methods write results back to the screen: weekData
 * fills the header, chart, distance and last-day value, changeValue fills the selected-point text,
 * selectTime sets the arrows, and noData swaps the summaries for the empty-state message.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.customview.kcal.KcalWeekView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IStepWeekPresenter;
import com.zensatix.orangeday.presenter.StepWeekPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

/**
 * Serves as the callback for both the presenter's data and the chart's touches.
 */
public class KcalWeekFragment extends BaseFragment implements IStepWeekPresenter, KcalWeekView.onTouchCallBack {
    private static final String TAG = "KcalWeekFragment";


    private Activity mActivity;
    private ImageView kcal_detail_week_time_sub, kcal_detail_week_time_add;
    private TextView kcal_detail_week_value;
    private TextView kcal_detail_week_time_tv;
    private TextView kcal_week_vail;
    private TextView kcal_week_dis;
    private TextView kcal_week_kcal;
    private KcalWeekView fm_kcal_week_view;
    private RelativeLayout kcal_detail_week_rl_1;
    private RelativeLayout kcal_detail_week_rl_2;
    private RelativeLayout kcal_detail_week_rl_3;
    private TextView kcal_detail_week_time;
    private TextView kcal_detail_week_no_data;
    private LinearLayout kcal_detail_week_main_li;
    private boolean isVisible;

    private boolean isShow = false;

    /**
     * Replaced by a new instance on every onCreateView call. onResume, onClick and mPosition use
     * whichever instance is current.
     */
    private StepWeekPresenter mKcalWeekPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation is guarded. The lookups, listener wiring and presenter creation below run
        // on every call, rebinding to the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kcal_week, null);
        }
        mKcalWeekPresenter = new StepWeekPresenter(getActivity(), this);

        kcal_detail_week_value = (TextView) rootView.findViewById(R.id.kcal_detail_week_value);

        kcal_week_vail = (TextView) rootView.findViewById(R.id.kcal_week_vail);
        kcal_week_dis = (TextView) rootView.findViewById(R.id.kcal_week_dis);
        kcal_week_kcal = (TextView) rootView.findViewById(R.id.kcal_week_kcal);

        fm_kcal_week_view = (KcalWeekView) rootView.findViewById(R.id.fm_kcal_week_view);
        kcal_detail_week_time_tv = (TextView) rootView.findViewById(R.id.kcal_detail_week_time_tv);

        kcal_detail_week_no_data = (TextView) rootView.findViewById(R.id.kcal_detail_week_no_data);
        kcal_detail_week_time = (TextView) rootView.findViewById(R.id.kcal_detail_week_time);
        kcal_detail_week_main_li = (LinearLayout) rootView.findViewById(R.id.kcal_detail_week_main_li);

        kcal_detail_week_rl_1 = (RelativeLayout) rootView.findViewById(R.id.kcal_detail_week_rl_1);
        kcal_detail_week_rl_2 = (RelativeLayout) rootView.findViewById(R.id.kcal_detail_week_rl_2);
        kcal_detail_week_rl_3 = (RelativeLayout) rootView.findViewById(R.id.kcal_detail_week_rl_3);

        kcal_detail_week_time_sub = (ImageView) rootView.findViewById(R.id.kcal_detail_week_time_sub);
        kcal_detail_week_time_add = (ImageView) rootView.findViewById(R.id.kcal_detail_week_time_add);
        kcal_detail_week_time_sub.setOnClickListener(this);
        kcal_detail_week_time_add.setOnClickListener(this);
        // The empty-state text is the no_data format string filled in with the calories label.
        kcal_detail_week_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.bracelet_interface_calories)));
        fm_kcal_week_view.setOnTouchCallBack(this);
        return rootView;

    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Changes reported before rootView exists are ignored.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible" + isVisible);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page asks the presenter for calorie data again
        // through getKcal.
        mKcalWeekPresenter.getKcal();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // step the shown week back or forward
        if (id == R.id.kcal_detail_week_time_sub) {
            // Only the sign is passed: -1 for earlier and 1 for later. The fragment keeps no week
            // state of its own.
            mKcalWeekPresenter.changeKcalTimeStap(-1);
        } else if (id == R.id.kcal_detail_week_time_add) {
            mKcalWeekPresenter.changeKcalTimeStap(1);
        }
    }

    public void shareView() {
        // Shares the main LinearLayout with the current activity through ShareUtils.shareToAll.
        ShareUtils.shareToAll(kcal_detail_week_main_li, getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void weekData(List<ChartInfo> stepDayInfoList, float ave, int index, String[] bottomDate, int daily_aim, String distance, float lastStepDay, String unit) {
        // The header is the first entry's timestamp formatted as yyyy/M/d by
        // FDTimeUtil.convertUTCToUser, then a dash, then the last bottom label. Both the list and
        // bottomDate must be non-empty, or get(0) and the array index throw.
        kcal_detail_week_time_tv.setText(FDTimeUtil.convertUTCToUser(stepDayInfoList.get(0).getTimestamp(), "yyyy/M/d") + "-" + bottomDate[bottomDate.length - 1]);
        // The chart's first selection is the index StepUtil.getLastNotNullKcalIndex finds, and it
        // is set along with the labels before the list is handed over.
        fm_kcal_week_view.setInitIndex(StepUtil.getLastNotNullKcalIndex(stepDayInfoList));
        fm_kcal_week_view.setSleepTime(bottomDate);
        fm_kcal_week_view.setStepDayInfoList(stepDayInfoList);

        TextSpannableUtils.setPartRelativeSize(getActivity(), distance + unit, "" + distance, 1.28f, kcal_week_dis, false);
        // lastStepDay is concatenated as a float, so 350f shows as "350.0" followed by the kcal
        // unit, with the number at relative size 1.28.
        TextSpannableUtils.setPartRelativeSize(getActivity(), (lastStepDay) + getResources().getString(R.string.step_kcal_unit), "" + lastStepDay, 1.28f, kcal_week_vail, false);
    }

    @Override
    public void selectTime(boolean isSelectToday) {
        // The back arrow stays visible either way. Only the forward arrow follows the flag, and it
        // is GONE when the flag is false.
        if (isSelectToday) {
            kcal_detail_week_time_sub.setVisibility(View.VISIBLE);
            kcal_detail_week_time_add.setVisibility(View.VISIBLE);
        } else {
            kcal_detail_week_time_sub.setVisibility(View.VISIBLE);
            kcal_detail_week_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeValue(String kcal, String timeStr) {
        kcal_detail_week_time.setText(timeStr);
        // Passes the unit and kcal substrings separately with two colours and the sizes 2.15 and
        // 1, so the value and the unit are styled apart. No daily_mean label is added here.
        TextSpannableUtils.setPartRelativeSize(getActivity(), (kcal) + getResources().getString(R.string.step_kcal_unit), getResources().getString(R.string.step_kcal_unit), "" + kcal, getResources().getColor(R.color.text_color_light),
                getResources().getColor(R.color.text_color_dark),
                2.15f, 1f, kcal_detail_week_value);
    }

    @Override
    public void noData(boolean isShowNoData) {
        // With data, only the time, the value and row 1 show, while rows 2 and 3 stay hidden. When
        // the flag is true, only the no-data message is left.
        if (isShowNoData) {
            kcal_detail_week_time.setVisibility(View.GONE);
            kcal_detail_week_value.setVisibility(View.GONE);
            kcal_detail_week_rl_1.setVisibility(View.GONE);
            kcal_detail_week_rl_2.setVisibility(View.GONE);
            kcal_detail_week_rl_3.setVisibility(View.GONE);
            kcal_detail_week_no_data.setVisibility(View.VISIBLE);
        } else {
            kcal_detail_week_time.setVisibility(View.VISIBLE);
            kcal_detail_week_value.setVisibility(View.VISIBLE);
            kcal_detail_week_rl_1.setVisibility(View.VISIBLE);
            kcal_detail_week_rl_2.setVisibility(View.GONE);
            kcal_detail_week_rl_3.setVisibility(View.GONE);
            kcal_detail_week_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void mPosition(int position) {
        // Passes the position touched on KcalWeekView straight to the presenter.
        mKcalWeekPresenter.selectKcalValue(position);

    }
}
