/*
 * Shows a week step chart with back and forward arrows and weekly totals, acting as the view side
 * of StepWeekPresenter. onCreateView inflates the layout once but looks up the views, sets the
 * listeners and builds a new presenter on every call, passing this fragment as the presenter's
 * callback. Each onResume asks the presenter for week data, arrow clicks ask it to shift by -1 or
 * 1, and chart touches pass the position to selectValue. Results come back through the
 * IStepWeekPresenter methods, which fill the chart and totals, toggle the arrows, set the selected
 * value and switch between the data and no-data layouts.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.customview.step.StepWeekView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IStepWeekPresenter;
import com.zensatix.orangeday.presenter.StepWeekPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

public class StepWeekFragment extends BaseFragment implements IStepWeekPresenter, StepWeekView.onTouchCallBack {


    private static final String TAG = "StepWeekFragment";
    private StepWeekView fm_step_week_view;
    private TextView step_week_dis;
    private TextView step_week_kcal;
    private TextView step_week_vail;
    private TextView step_detail_week_value;
    private Activity mActivity;

    private boolean isShow = false;
    private StepWeekPresenter mStepWeekPresenter;
    private TextView step_detail_week_time_tv;
    private ImageView step_detail_week_time_sub;
    private ImageView step_detail_week_time_add;
    private TextView step_detail_week_no_data;
    private TextView step_detail_week_time;
    private RelativeLayout step_detail_week_rl_1;
    private RelativeLayout step_detail_week_rl_2;
    private RelativeLayout step_detail_week_rl_3;
    private LinearLayout step_detail_week_main_rl;
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflation is guarded by the null check; everything after it runs on each
        // onCreateView, so a reused rootView gets a fresh presenter and listeners re-set on the
        // same views.
        if (null == rootView) {

            rootView = inflater.inflate(R.layout.fragment_step_week, null);


        }

        // Created before onResume, which calls getWeekData on it.
        mStepWeekPresenter = new StepWeekPresenter(getActivity(), this);
        step_detail_week_value = (TextView) rootView.findViewById(R.id.step_detail_week_value);
        step_week_vail = (TextView) rootView.findViewById(R.id.step_week_vail);
        step_week_dis = (TextView) rootView.findViewById(R.id.step_week_dis);
        step_week_kcal = (TextView) rootView.findViewById(R.id.step_week_kcal);
        fm_step_week_view = (StepWeekView) rootView.findViewById(R.id.fm_step_week_view);
        step_detail_week_time_tv = (TextView) rootView.findViewById(R.id.step_detail_week_time_tv);
        step_detail_week_no_data = (TextView) rootView.findViewById(R.id.step_detail_week_no_data);
        step_detail_week_time = (TextView) rootView.findViewById(R.id.step_detail_week_time);
        step_detail_week_value = (TextView) rootView.findViewById(R.id.step_detail_week_value);
        step_detail_week_rl_1 = (RelativeLayout) rootView.findViewById(R.id.step_detail_week_rl_1);
        step_detail_week_rl_2 = (RelativeLayout) rootView.findViewById(R.id.step_detail_week_rl_2);
        step_detail_week_rl_3 = (RelativeLayout) rootView.findViewById(R.id.step_detail_week_rl_3);
        step_detail_week_time_sub = (ImageView) rootView.findViewById(R.id.step_detail_week_time_sub);
        step_detail_week_time_add = (ImageView) rootView.findViewById(R.id.step_detail_week_time_add);
        step_detail_week_main_rl = (LinearLayout) rootView.findViewById(R.id.step_detail_week_main_rl);

        step_detail_week_time_sub.setOnClickListener(this);
        step_detail_week_time_add.setOnClickListener(this);
        fm_step_week_view.setOnTouchCallBack(this);


        // The no-data message is a format string filled with the sync_in_1 text; noData later only
        // toggles its visibility.
        step_detail_week_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.sync_in_1)));

        return rootView;
    }




    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility can be reported before the view exists; isVisible is only recorded once
        // rootView is set.
        if(rootView == null){
            return;
        }
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible" + isVisible);
    }





    @Override
    public void onResume() {
        super.onResume();
        // Requests data again on every resume, so the shown week is reloaded each time the
        // fragment returns to the foreground.
        mStepWeekPresenter.getWeekData();
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The back arrow passes -1 and the forward arrow 1 to changeTimeStap; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.step_detail_week_time_sub:
                mStepWeekPresenter.changeTimeStap(-1);
                break;
            case R.id.step_detail_week_time_add:
                mStepWeekPresenter.changeTimeStap(1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void weekData(List<ChartInfo> chartInfos, float goalValue, int goalColor, String[] mSeepTimes, int mTotalStep, String mTotalDistance, float mTotalDistanceFor, String distanceUnit) {

        // The range label is the first entry's timestamp converted by FDTimeUtil in the pattern
        // yyyy/M/d, a dash, then the last element of mSeepTimes; both chartInfos and mSeepTimes
        // must be non-empty or the get or array index throws.
        step_detail_week_time_tv.setText(FDTimeUtil.convertUTCToUser(chartInfos.get(0).getTimestamp(), "yyyy/M/d") + "-" + mSeepTimes[mSeepTimes.length - 1]);

        // The start index comes from StepUtil.getLastNotNullIndex over the same list and is set
        // before the list is handed to the chart.
        fm_step_week_view.setInitIndex(StepUtil.getLastNotNullIndex(chartInfos));
        fm_step_week_view.setGoalLine(goalValue,goalColor);
        fm_step_week_view.setSleepTime(mSeepTimes);
        fm_step_week_view.setStepDayInfoList(chartInfos);
        // Each total line shows its number enlarged 1.28 times followed by a unit; for mTotalStep
        // 5000 the text is "5000" plus step_unit with "5000" enlarged.
        TextSpannableUtils.setPartRelativeSize(getActivity(),
                mTotalStep + getResources().getString(R.string.step_unit),
                "" + mTotalStep,
                1.28f, step_week_vail, false);
        TextSpannableUtils.setPartRelativeSize(getActivity(),
                mTotalDistance + distanceUnit,
                "" + mTotalDistance,
                1.28f, step_week_dis, false);
        // The float is turned into text by concatenation, so 3.5f becomes "3.5" followed by the
        // kcal unit, and that same "3.5" is the enlarged part.
        TextSpannableUtils.setPartRelativeSize(getActivity(),
                mTotalDistanceFor + getResources().getString(R.string.step_kcal_unit),
                "" + mTotalDistanceFor,
                1.28f, step_week_kcal, false);
    }

    @Override
    public void selectTime(boolean tag) {
        // With tag true both arrows show; with tag false the forward arrow is GONE and only the
        // back arrow stays.
        if (tag){
            step_detail_week_time_sub.setVisibility(View.VISIBLE);
            step_detail_week_time_add.setVisibility(View.VISIBLE);
        }else {
            step_detail_week_time_sub.setVisibility(View.VISIBLE);
            step_detail_week_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeValue(String mSteps, String mWeekTimeData) {
        step_detail_week_time.setText(mWeekTimeData);
        // The text is mSteps followed by step_unit, and this overload receives both the unit and
        // the step count as parts, with two colours and the sizes 2.15 and 1.0.
        TextSpannableUtils.setPartRelativeSize(getActivity(), mSteps + getResources().getString(R.string.step_unit),
                getResources().getString(R.string.step_unit),
                "" + mSteps,
                getResources().getColor(R.color.text_color_light),
                getResources().getColor(R.color.text_color_dark),
                2.15f, 1.0f, step_detail_week_value);
    }

    @Override
    public void noData(boolean isNotData) {

        // The branches mirror each other except rl_3, which is GONE in both states.
        if (isNotData) {
            step_detail_week_time.setVisibility(View.GONE);
            step_detail_week_value.setVisibility(View.GONE);
            step_detail_week_rl_1.setVisibility(View.GONE);
            step_detail_week_rl_2.setVisibility(View.GONE);
            step_detail_week_rl_3.setVisibility(View.GONE);
            step_detail_week_no_data.setVisibility(View.VISIBLE);
        } else {
            step_detail_week_time.setVisibility(View.VISIBLE);
            step_detail_week_value.setVisibility(View.VISIBLE);
            step_detail_week_rl_1.setVisibility(View.VISIBLE);
            step_detail_week_rl_2.setVisibility(View.VISIBLE);
            step_detail_week_rl_3.setVisibility(View.GONE);
            step_detail_week_no_data.setVisibility(View.GONE);
        }

    }

    @Override
    public void mPosition(int position) {
        mStepWeekPresenter.selectValue(position);
    }


    public void shareView() {

        // The view to share is found in onCreateView, so this must not be called before that has
        // run.
        ShareUtils.shareToAll(step_detail_week_main_rl, getActivity());
    }

}
