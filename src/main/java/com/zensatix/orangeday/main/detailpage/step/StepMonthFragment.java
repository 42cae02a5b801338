/*
 * Shows a month step chart with back and forward arrows and summary figures, acting as the view
 * side of StepMonthPresenter. onCreateView inflates the layout once, wires the arrows and the
 * chart's touch callback to this fragment, and creates the presenter with this fragment as its
 * callback. Each onResume asks the presenter to initTime, arrow clicks ask it to move by -1 or 1,
 * and chart touches pass the touched position to selectValue. Results arrive through the
 * IStepMonthPresenter methods, which fill the chart, toggle the arrows, set the summary texts and
 * switch between the data and no-data layouts.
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
import com.zensatix.orangeday.customview.step.StepMonthView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IStepMonthPresenter;
import com.zensatix.orangeday.presenter.StepMonthPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;

import java.util.List;

public class StepMonthFragment extends BaseFragment implements IStepMonthPresenter, StepMonthView.onTouchCallBack {


    private static final String TAG = "StepMonthFragment";
    private Activity mActivity;
    private StepMonthView fm_step_month_view;
    private ImageView step_detail_month_time_sub;
    private ImageView step_detail_month_time_add;
    private TextView step_detail_month_time_tv;
    private TextView step_detail_month_value;
    private TextView step_month_vail;
    private TextView step_month_dis;
    private TextView step_month_kcal;
    private RelativeLayout step_detail_month_rl_1;
    private RelativeLayout step_detail_month_rl_2;
    private RelativeLayout step_detail_month_rl_3;
    private TextView step_detail_month_time;

    private boolean isShow = false;
    private StepMonthPresenter mStepMonthPresenter;
    private TextView step_detail_month_no_data;
    private LinearLayout step_detail_month_main_rl;
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached in rootView, so a later onCreateView returns the same tree
        // and initView runs only once; listeners and the presenter are therefore set up a single
        // time per fragment instance.
        if (null == rootView) {
            // With a null parent the root element's own layout_ attributes are not applied by the
            // inflater.
            rootView = inflater.inflate(R.layout.fragment_step_month, null);
            initView();

        }
        return rootView;
    }

    private void initView() {
        fm_step_month_view = (StepMonthView) rootView.findViewById(R.id.fm_step_month_view);
        step_detail_month_time_sub = (ImageView) rootView.findViewById(R.id.step_detail_month_time_sub);
        step_detail_month_time_add = (ImageView) rootView.findViewById(R.id.step_detail_month_time_add);
        step_detail_month_time_tv = (TextView) rootView.findViewById(R.id.step_detail_month_time_tv);
        step_detail_month_value = (TextView) rootView.findViewById(R.id.step_detail_month_value);
        step_month_vail = (TextView) rootView.findViewById(R.id.step_month_vail);
        step_month_dis = (TextView) rootView.findViewById(R.id.step_month_dis);
        step_month_kcal = (TextView) rootView.findViewById(R.id.step_month_kcal);
        step_detail_month_rl_1 = (RelativeLayout) rootView.findViewById(R.id.step_detail_month_rl_1);
        step_detail_month_rl_2 = (RelativeLayout) rootView.findViewById(R.id.step_detail_month_rl_2);
        step_detail_month_rl_3 = (RelativeLayout) rootView.findViewById(R.id.step_detail_month_rl_3);
        step_detail_month_time = (TextView) rootView.findViewById(R.id.step_detail_month_time);
        step_detail_month_no_data = (TextView) rootView.findViewById(R.id.step_detail_month_no_data);
        step_detail_month_main_rl = (LinearLayout) rootView.findViewById(R.id.step_detail_month_main_rl);

        // The chart reports touches back through mPosition, and both arrows route to onClick
        // below.
        fm_step_month_view.setOnTouchCallBack(this);
        step_detail_month_time_sub.setOnClickListener(this);
        step_detail_month_time_add.setOnClickListener(this);

        // The presenter must exist before onResume, which calls it; it is built here because
        // initView runs inside onCreateView, ahead of onResume in the fragment lifecycle.
        mStepMonthPresenter = new StepMonthPresenter(getActivity(), this);

        // The no-data message is a format string filled with the sync_in_1 text, set once here and
        // only shown or hidden later by noData.
        step_detail_month_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.sync_in_1)));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Visibility can be reported before the view is inflated; returning early means isVisible
        // is only recorded once rootView exists.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible" + isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the month shown is set up again each time the fragment returns
        // to the foreground.
        mStepMonthPresenter.initTime();


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The back arrow passes -1 and the forward arrow 1 to the presenter; other view ids fall
        // through with no action.
        switch (view.getId()) {
            case R.id.step_detail_month_time_sub:
                mStepMonthPresenter.getSixMonthTime(-1);
                break;
            case R.id.step_detail_month_time_add:
                mStepMonthPresenter.getSixMonthTime(1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void monthkData(List<ChartInfo> chartInfos, int goalColor, float goalValue, String timeText, String[] sleepTimes, int mCurrentIndex, double switchRageFor, int value) {
        step_detail_month_time_tv.setText(timeText);
        // The start index comes from StepUtil.getLastNotNullIndex over the same list, and it is
        // set before the list itself is handed to the chart.
        fm_step_month_view.setInitIndex(StepUtil.getLastNotNullIndex(chartInfos));
        fm_step_month_view.setGoalLine(goalValue, goalColor);
        fm_step_month_view.setSleepTime(sleepTimes);
        fm_step_month_view.setStepDayInfoList(chartInfos);
    }

    @Override
    public void selectTime(boolean tag) {
        // With tag true both arrows show; with tag false the forward arrow is GONE, so only the
        // back arrow can be pressed.
        if (tag){
            step_detail_month_time_sub.setVisibility(View.VISIBLE);
            step_detail_month_time_add.setVisibility(View.VISIBLE);
        }else {
            step_detail_month_time_sub.setVisibility(View.VISIBLE);
            step_detail_month_time_add.setVisibility(View.GONE);
        }

    }

    @Override
    public void changeValue(String mAverage, String mDistance, float mDistanceM, String distance, String mMonthTimeData) {
        step_detail_month_time.setText(mMonthTimeData);
        // The headline reads daily_mean + mAverage + step_unit, with only the average enlarged
        // 2.15 times and tinted; for mAverage "8000" just the "8000" part changes.
        TextSpannableUtils.setPartRelativeSize(getActivity(),
                getResources().getString(R.string.daily_mean) + mAverage + getResources().getString(R.string.step_unit),
                "" + mAverage,
                getResources().getColor(R.color.text_color_light),
                2.15f, step_detail_month_value);
        TextSpannableUtils.setPartRelativeSize(getActivity(),
                mAverage + getResources().getString(R.string.step_unit),
                "" + mAverage,
                1.28f, step_month_vail, false);
        TextSpannableUtils.setPartRelativeSize(getActivity(), mDistance + distance,
                mDistance,
                1.28f, step_month_dis, false);
        // The float is turned into text by string concatenation, so 12.5f appears as "12.5"
        // followed by the kcal unit, and the same "12.5" is the part enlarged 1.28 times.
        TextSpannableUtils.setPartRelativeSize(getActivity(), mDistanceM + getResources().getString(R.string.step_kcal_unit),
                "" + mDistanceM,
                1.28f, step_month_kcal, false);
    }

    @Override
    public void noData(boolean isNotData) {
        // The two branches are mirror images except for rl_3, which stays GONE in both states.
        if (isNotData) {
            step_detail_month_time.setVisibility(View.GONE);
            step_detail_month_value.setVisibility(View.GONE);
            step_detail_month_rl_1.setVisibility(View.GONE);
            step_detail_month_rl_2.setVisibility(View.GONE);
            step_detail_month_rl_3.setVisibility(View.GONE);
            step_detail_month_no_data.setVisibility(View.VISIBLE);
        } else {
            step_detail_month_time.setVisibility(View.VISIBLE);
            step_detail_month_value.setVisibility(View.VISIBLE);
            step_detail_month_rl_1.setVisibility(View.VISIBLE);
            step_detail_month_rl_2.setVisibility(View.VISIBLE);
            step_detail_month_rl_3.setVisibility(View.GONE);
            step_detail_month_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void mPosition(int position) {
        mStepMonthPresenter.selectValue(position);
    }


    public  void shareView() {

        // The view to share is only set in initView, so this must not be called before
        // onCreateView has run.
        ShareUtils.shareToAll(step_detail_month_main_rl, getActivity());
    }
}
