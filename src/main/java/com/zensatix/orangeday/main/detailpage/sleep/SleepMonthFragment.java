/*
 * Shows a sleep summary over a multi-month period: a chart, a headline value for the selected
 * entry, and total, sleep and awake durations. The layout is inflated once, and the back/forward
 * arrows and chart touches are wired to a SleepMonthPresenter. The presenter reports back through
 * the ISleepMonthPresenter callbacks: monthkData fills the chart and totals, changeValue fills the
 * selected entry, and selectTime sets which arrows show. onResume first writes zero placeholders
 * and then calls initTime, so the presenter's results overwrite them. shareView passes the share
 * container to ShareUtils.
 */
package com.zensatix.orangeday.main.detailpage.sleep;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.customview.sleep.SleepMonthView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.ISleepMonthPresenter;
import com.zensatix.orangeday.presenter.SleepMonthPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

/**
 * Acts both as the chart's touch callback, which receives the tapped index, and as the presenter's
 * view, which receives the computed data.
 */
public class SleepMonthFragment extends BaseFragment implements SleepMonthView.onTouchCallBack, ISleepMonthPresenter {

    private static final String TAG = "SleepMonthFragment";

    /**
     * Chart that receives the labels, entries and initial selection in monthkData, and reports
     * touches back through mPosition.
     */
    private SleepMonthView sleep_detail_month_view;
    /**
     * Container handed to ShareUtils.shareToAll in shareView.
     */
    private LinearLayout sleep_month_detail_share_li;
    private TextView sleep_month_detail_value;
    private ImageView sleep_month_detail_time_sub;
    private ImageView sleep_month_detail_time_add;

    /**
     * Created together with rootView in onCreateView; onResume, onClick and mPosition all call it,
     * so they depend on onCreateView having run first.
     */
    private SleepMonthPresenter mSleepMonthPresenter;
    private TextView sleep_month_detail_time_tv;
    private TextView sleep_detail_month_time;
    private TextView sleep_detail_month_tv_1;
    private TextView sleep_detail_month_tv_2;
    private CustomTextView sleep_detail_month_tv_3;
    private CustomTextView sleep_detail_month_tv_4;
    private CustomTextView sleep_detail_month_tv_5;
    private CustomTextView sleep_detail_month_tv_6;
    private TextView sleep_detail_month_tv_7;
    private Activity mActivity;

    private boolean isShow = false;
    /**
     * Updated from onFragmentVisibleChange only once the view hierarchy exists.
     */
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the views, the presenter and the listeners
        // are built only on the first call, and later calls return the same hierarchy.
        if (rootView == null) {
            // Inflated with no parent, so nothing is attached here; the fragment framework adds
            // the returned view.
            rootView = inflater.inflate(R.layout.fragment_sleep_month, null);
            mSleepMonthPresenter = new SleepMonthPresenter(getActivity(), this);
            sleep_detail_month_view = rootView.findViewById(R.id.sleep_detail_month_view);
            sleep_month_detail_share_li = rootView.findViewById(R.id.sleep_month_detail_share_li);
            sleep_month_detail_value = rootView.findViewById(R.id.sleep_month_detail_value);
            sleep_month_detail_time_sub = rootView.findViewById(R.id.sleep_month_detail_time_sub);
            sleep_month_detail_time_add = rootView.findViewById(R.id.sleep_month_detail_time_add);
            sleep_month_detail_time_tv = rootView.findViewById(R.id.sleep_month_detail_time_tv);
            sleep_month_detail_no_data = rootView.findViewById(R.id.sleep_month_detail_no_data);
            sleep_month_li_1 = rootView.findViewById(R.id.sleep_month_li_1);
            sleep_month_li_2 = rootView.findViewById(R.id.sleep_month_li_2);
            sleep_month_li_3 = rootView.findViewById(R.id.sleep_month_li_3);
            sleep_detail_month_time = rootView.findViewById(R.id.sleep_detail_month_time);
            sleep_detail_month_tv_1 = rootView.findViewById(R.id.sleep_detail_month_tv_1);
            sleep_detail_month_tv_2 = rootView.findViewById(R.id.sleep_detail_month_tv_2);
            sleep_detail_month_tv_3 = rootView.findViewById(R.id.sleep_detail_month_tv_3);
            sleep_detail_month_tv_4 = rootView.findViewById(R.id.sleep_detail_month_tv_4);
            sleep_detail_month_tv_5 = rootView.findViewById(R.id.sleep_detail_month_tv_5);
            sleep_detail_month_tv_6 = rootView.findViewById(R.id.sleep_detail_month_tv_6);
            sleep_detail_month_tv_7 = rootView.findViewById(R.id.sleep_detail_month_tv_7);

            // Both arrows use this fragment as their click listener, and onClick tells them apart
            // by view id.
            sleep_month_detail_time_sub.setOnClickListener(this);
            sleep_month_detail_time_add.setOnClickListener(this);
            sleep_detail_month_view.setOnTouchCallBack(this);

            // The no-data message is built from a format string, with the sync_in_5 text as its
            // argument.
            sleep_month_detail_no_data.setText(getString(R.string.no_data,
                    getResources().getString(R.string.sync_in_5)));
        }

        return rootView;
    }

    /**
     * These fields are declared after onCreateView but are still assigned there, so they are set
     * before any callback uses them.
     */
    private TextView sleep_month_detail_no_data;
    private LinearLayout sleep_month_li_1;
    private LinearLayout sleep_month_li_2;
    private LinearLayout sleep_month_li_3;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Log.i(TAG, "onFragmentVisibleChange: isVisible :" + isVisible);
        // Visibility changes that arrive before the view exists are ignored, which leaves
        // isVisible at its previous value.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the headline and the three totals are reset to "0" hours and "00"
        // minutes. The string is the hour, the hour label, the minutes and the minute label, and
        // the hour label, hour and minute values are passed as separate arguments. The headline
        // uses relative size 2.10, and the totals use 1.00 with the extra false argument.
        String hour = "0";
        String min = "00";
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 2.10f, sleep_month_detail_value);

        hour = "0";
        min = "00";
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_month_tv_1, false);

        hour = "0";
        min = "00";
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_month_tv_2, false);

        hour = "0";
        min = "00";
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_month_tv_7, false);

        // This runs after the placeholders, so any data the presenter delivers replaces the zeros
        // rather than being overwritten by them.
        mSleepMonthPresenter.initTime();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The "sub" arrow asks the presenter to shift the period by -1 and the "add" arrow by +1.
        switch (v.getId()) {
            case R.id.sleep_month_detail_time_sub:
                mSleepMonthPresenter.getSixMonthTime(-1);
                break;
            case R.id.sleep_month_detail_time_add:
                mSleepMonthPresenter.getSixMonthTime(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void mPosition(int posi) {
        mSleepMonthPresenter.selectValue(posi);
    }

    @Override
    public void monthkData(boolean hasData, List<ChartInfo> chartInfos, String sixMonthTime, String[] strs, int allSumCount, int allSleepCount, int allAwakeCount) {
        sleep_month_detail_time_tv.setText(sixMonthTime);
        if (hasData) {
            sleep_month_detail_value.setVisibility(View.VISIBLE);
            sleep_detail_month_view.setVisibility(View.VISIBLE);
            sleep_month_detail_no_data.setVisibility(View.GONE);
            sleep_detail_month_view.setSleepTime(strs);
            sleep_detail_month_view.setSleepDayInfoList(chartInfos);
            // The initial selection is the index StepUtil.getLastNotNullIndex returns for the
            // entry list.
            sleep_detail_month_view.setInitIndex(StepUtil.getLastNotNullIndex(chartInfos));
            sleep_detail_month_time.setVisibility(View.VISIBLE);
            sleep_month_li_1.setVisibility(View.VISIBLE);
            sleep_month_li_2.setVisibility(View.VISIBLE);
            sleep_month_li_3.setVisibility(View.VISIBLE);
        } else {
            // The chart and headline become INVISIBLE, so they keep their space, while the time
            // label and detail rows become GONE and collapse.
            sleep_detail_month_view.setVisibility(View.INVISIBLE);
            sleep_month_detail_no_data.setVisibility(View.VISIBLE);
            sleep_month_detail_value.setVisibility(View.INVISIBLE);
            sleep_detail_month_time.setVisibility(View.GONE);
            sleep_month_li_1.setVisibility(View.GONE);
            sleep_month_li_2.setVisibility(View.GONE);
            sleep_month_li_3.setVisibility(View.GONE);
        }

        // The totals are in minutes and are split into hours and a remainder formatted by
        // numTo2num. For example, 485 gives hour "8" (485 / 60) and a remainder of 5 (485 % 60).
        String hour = allSumCount / 60 + "";
        String min = FDTimeUtil.numTo2num(allSumCount % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_month_tv_1, false);

        hour = allSleepCount / 60 + "";
        min = FDTimeUtil.numTo2num(allSleepCount % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_month_tv_2, false);

        hour = allAwakeCount / 60 + "";
        min = FDTimeUtil.numTo2num(allAwakeCount % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_month_tv_7, false);
    }

    @Override
    public void changeValue(int value, ChartInfo chartInfo) {
        // The selected entry's minutes are split the same way (for example, 90 gives 1 and 30) and
        // drawn in the headline at size 2.10 through the overload without the boolean argument.
        String hour = value / 60 + "";
        String min = FDTimeUtil.numTo2num(value % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 2.10f, sleep_month_detail_value);

        // These four views show the start, night start, end and night end times of chartInfo, each
        // converted by getSwitchHoureMin, so chartInfo must not be null.
        sleep_detail_month_tv_3.setText(FDTimeUtil.getSwitchHoureMin(chartInfo.getAtTheStartTime()));
        sleep_detail_month_tv_4.setText(FDTimeUtil.getSwitchHoureMin(chartInfo.getAtTheNightStartTime()));
        sleep_detail_month_tv_5.setText(FDTimeUtil.getSwitchHoureMin(chartInfo.getAtTheEndTime()));
        sleep_detail_month_tv_6.setText(FDTimeUtil.getSwitchHoureMin(chartInfo.getAtTheNightEndTime()));
    }

    @Override
    public void selectTime(boolean isNow) {
        // True shows both arrows. False hides only the "add" arrow, because the "sub" arrow stays
        // visible in both cases.
        if (isNow) {
            sleep_month_detail_time_sub.setVisibility(View.VISIBLE);
            sleep_month_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            sleep_month_detail_time_sub.setVisibility(View.VISIBLE);
            sleep_month_detail_time_add.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point for sharing; it passes the whole share container, not just the chart.
     */
    public void shareView() {
        ShareUtils.shareToAll(sleep_month_detail_share_li, getActivity());
    }
}
