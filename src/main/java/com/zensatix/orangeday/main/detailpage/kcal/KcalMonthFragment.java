/*
 * Shows the monthly calorie page: a KcalMonthView chart, a period header with back and forward
 * arrows, and text summaries, all fed by a StepMonthPresenter that is given this fragment as its
 * IStepMonthPresenter. onResume calls initKcalTime, the arrows call getKcalSixMonthTime, and chart
 * touches call selectKcalValue. The callback methods write results back to the screen: monthkData
 * fills the chart and total, changeValue fills the selected-point text, selectTime sets the
 * arrows, and noData swaps the summaries for the empty-state message.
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
import com.zensatix.orangeday.customview.kcal.KcalMonthView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IStepMonthPresenter;
import com.zensatix.orangeday.presenter.StepMonthPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;

import java.util.List;

/**
 * Serves as the callback for both the presenter's data and the chart's touches.
 */
public class KcalMonthFragment extends BaseFragment implements IStepMonthPresenter, KcalMonthView.onTouchCallBack {
    private static final String TAG = "KcalMonthFragment";


    private Activity mActivity;
    private ImageView kcal_detail_month_time_sub, kcal_detail_month_time_add;
    private TextView kcal_detail_month_time_tv;
    private TextView kcal_detail_month_value;
    private TextView kcal_month_vail;
    private TextView kcal_month_dis;
    private TextView kcal_month_kcal;
    private KcalMonthView fm_kcal_month_view;

    private RelativeLayout kcal_detail_month_rl_1;
    private RelativeLayout kcal_detail_month_rl_2;
    private RelativeLayout kcal_detail_month_rl_3;
    private TextView kcal_detail_month_time;
    private TextView kcal_detail_month_no_data;
    private LinearLayout kcal_detail_month_main_li;
    /**
     * Set only by onFragmentVisibleChange, and only after the root view exists.
     */
    private boolean isVisible;

    private boolean isShow = false;

    /**
     * Built once with the views, so onResume, onClick and mPosition rely on onCreateView having
     * run first.
     */
    private StepMonthPresenter mKcalMonthPresenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners and the presenter are created only while rootView is null, so a
        // recreated view reuses the same tree, bindings and presenter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kcal_month, null);
            fm_kcal_month_view = (KcalMonthView) rootView.findViewById(R.id.fm_kcal_month_view);
            kcal_detail_month_time_sub = (ImageView) rootView.findViewById(R.id.kcal_detail_month_time_sub);
            kcal_detail_month_time_add = (ImageView) rootView.findViewById(R.id.kcal_detail_month_time_add);
            kcal_detail_month_time_tv = (TextView) rootView.findViewById(R.id.kcal_detail_month_time_tv);

            kcal_detail_month_value = (TextView) rootView.findViewById(R.id.kcal_detail_month_value);

            kcal_month_vail = (TextView) rootView.findViewById(R.id.kcal_month_vail);
            kcal_month_dis = (TextView) rootView.findViewById(R.id.kcal_month_dis);
            kcal_month_kcal = (TextView) rootView.findViewById(R.id.kcal_month_kcal);


            kcal_detail_month_rl_1 = (RelativeLayout) rootView.findViewById(R.id.kcal_detail_month_rl_1);
            kcal_detail_month_rl_2 = (RelativeLayout) rootView.findViewById(R.id.kcal_detail_month_rl_2);
            kcal_detail_month_rl_3 = (RelativeLayout) rootView.findViewById(R.id.kcal_detail_month_rl_3);

            kcal_detail_month_time = (TextView) rootView.findViewById(R.id.kcal_detail_month_time);

            kcal_detail_month_no_data = (TextView) rootView.findViewById(R.id.kcal_detail_month_no_data);

            kcal_detail_month_main_li = (LinearLayout) rootView.findViewById(R.id.kcal_detail_month_main_li);

            fm_kcal_month_view.setOnTouchCallBack(this);
            kcal_detail_month_time_sub.setOnClickListener(this);
            kcal_detail_month_time_add.setOnClickListener(this);

            mKcalMonthPresenter = new StepMonthPresenter(getActivity(), this);
            // The empty-state text is the no_data format string filled in with the calories label.
            kcal_detail_month_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.bracelet_interface_calories)));
        }
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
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
        // Runs on every resume, so returning to the page makes the presenter initialise the shown
        // period again.
        mKcalMonthPresenter.initKcalTime();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // step the shown period back or forward
        if (id == R.id.kcal_detail_month_time_sub) {
            // Only the sign is passed: -1 for earlier and 1 for later. The fragment keeps no
            // period state of its own.
            mKcalMonthPresenter.getKcalSixMonthTime(-1);
        } else if (id == R.id.kcal_detail_month_time_add) {
            mKcalMonthPresenter.getKcalSixMonthTime(1);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void monthkData(List<ChartInfo> stepDayInfoList, int index, float sum, String textDate, String[] bottomDate, int daily_aim, double daily_mean, int ave_day_step) {
        kcal_detail_month_time_tv.setText(textDate);
        // The chart's first selection is the index StepUtil.getLastNotNullKcalIndex finds in the
        // list, and it is set before the list is handed over.
        fm_kcal_month_view.setInitIndex(StepUtil.getLastNotNullKcalIndex(stepDayInfoList));
        // The float is concatenated as it is, so a sum of 1234.5f shows "1234.5" plus the unit,
        // and 0 shows "0.0".
        kcal_month_kcal.setText(sum + getResources().getString(R.string.step_kcal_unit));
        fm_kcal_month_view.setSleepTime(bottomDate);
        fm_kcal_month_view.setStepDayInfoList(stepDayInfoList);
    }

    @Override
    public void selectTime(boolean isSelectToday) {
        // The back arrow stays visible either way. Only the forward arrow follows the flag, and it
        // is GONE when the flag is false.
        if (isSelectToday) {
            kcal_detail_month_time_sub.setVisibility(View.VISIBLE);
            kcal_detail_month_time_add.setVisibility(View.VISIBLE);
        } else {
            kcal_detail_month_time_sub.setVisibility(View.VISIBLE);
            kcal_detail_month_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeValue(String kcal, String distance, float mean, String unit, String date) {
        kcal_detail_month_time.setText(date);
        // The headline joins the daily_mean label, kcal and the kcal unit, with the kcal part at
        // relative size 2.15 in the light colour. The two rows below show kcal with step_unit and
        // distance with unit, each value at 1.28.
        TextSpannableUtils.setPartRelativeSize(getActivity(), getResources().getString(R.string.daily_mean) + kcal + getResources().getString(R.string.step_kcal_unit), "" + kcal, getResources().getColor(R.color.text_color_light), 2.15f, kcal_detail_month_value);
        TextSpannableUtils.setPartRelativeSize(getActivity(), (kcal) + getResources().getString(R.string.step_unit), "" + kcal, 1.28f, kcal_month_vail, false);
        TextSpannableUtils.setPartRelativeSize(getActivity(), (distance) + unit, distance, 1.28f, kcal_month_dis, false);
    }

    @Override
    public void noData(boolean isShowNoData) {
        // Rows 1 and 2 are hidden in both branches. With data, only the time, the value and row 3
        // show; otherwise only the no-data message shows.
        if (isShowNoData) {
            kcal_detail_month_time.setVisibility(View.GONE);
            kcal_detail_month_value.setVisibility(View.GONE);
            kcal_detail_month_rl_1.setVisibility(View.GONE);
            kcal_detail_month_rl_2.setVisibility(View.GONE);
            kcal_detail_month_rl_3.setVisibility(View.GONE);
            kcal_detail_month_no_data.setVisibility(View.VISIBLE);
        } else {
            kcal_detail_month_time.setVisibility(View.VISIBLE);
            kcal_detail_month_value.setVisibility(View.VISIBLE);
            kcal_detail_month_rl_1.setVisibility(View.GONE);
            kcal_detail_month_rl_2.setVisibility(View.GONE);
            kcal_detail_month_rl_3.setVisibility(View.VISIBLE);
            kcal_detail_month_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void mPosition(int position) {
        // Passes the position touched on KcalMonthView straight to the presenter.
        mKcalMonthPresenter.selectKcalValue(position);
    }

    public void shareView() {
        // Shares the main LinearLayout with the current activity through ShareUtils.shareToAll.
        ShareUtils.shareToAll(kcal_detail_month_main_li, getActivity());
    }

}
