/*
 * Shows a weekly sleep summary: a chart of daily entries, a headline value and time for the
 * selected day, total, sleep and awake durations, and four preformatted time strings. The layout
 * is inflated once, and the arrows and chart touches are wired to a SleepWeekPresenter, which is
 * asked for data on every resume. Results come back through the ISleepWeekPresenter callbacks:
 * weekData fills the date range, totals and chart, changeValue fills the selected day, and
 * selectTime sets arrow visibility. shareView passes the share container to ShareUtils.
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
import com.zensatix.orangeday.customview.sleep.SleepWeekView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.ISleepWeekPresenter;
import com.zensatix.orangeday.presenter.SleepWeekPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

/**
 * Acts both as the chart's touch callback and as the presenter's view interface.
 */
public class SleepWeekFragment extends BaseFragment implements SleepWeekView.onTouchCallBack, ISleepWeekPresenter {

    private static final String TAG = "SleepWeekFragment";

    private SleepWeekView sleep_detail_week_view;
    private ImageView sleep_week_detail_time_sub;
    private ImageView sleep_week_detail_time_add;
    private TextView sleep_week_detail_time_tv;
    private TextView sleep_week_detail_value;
    private LinearLayout sleep_week_detail_share_li;
    /**
     * Created with rootView in onCreateView; onResume, onClick and mPosition call it, so they
     * depend on onCreateView having run first.
     */
    private SleepWeekPresenter mSleepWeekPresenter;
    private TextView sleep_detail_week_time;
    private Activity mActivity;
    private boolean isShow = false;
    private TextView sleep_detail_week_tv_1;
    private TextView sleep_detail_week_tv_2;

    private CustomTextView sleep_detail_week_tv_3;
    private CustomTextView sleep_detail_week_tv_4;
    private CustomTextView sleep_detail_week_tv_5;
    private CustomTextView sleep_detail_week_tv_6;
    private TextView sleep_detail_week_tv_7;

    private boolean isVisible;
    private LinearLayout sleep_week_li_1;
    private LinearLayout sleep_week_li_2;
    private LinearLayout sleep_week_li_3;
    private TextView sleep_week_detail_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused, so lookups, presenter creation and listener setup happen only on the
        // first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sleep_week, null);
            mSleepWeekPresenter = new SleepWeekPresenter(getActivity(), this);
            sleep_detail_week_view = rootView.findViewById(R.id.sleep_detail_week_view);
            sleep_week_detail_time_sub = rootView.findViewById(R.id.sleep_week_detail_time_sub);
            sleep_week_detail_time_tv = rootView.findViewById(R.id.sleep_week_detail_time_tv);
            sleep_week_detail_no_data = rootView.findViewById(R.id.sleep_week_detail_no_data);
            // The no-data message is formatted with sync_in_5 as its argument, right after its
            // view is found.
            sleep_week_detail_no_data.setText(getString(R.string.no_data,
                    getResources().getString(R.string.sync_in_5)));

            sleep_detail_week_time = rootView.findViewById(R.id.sleep_detail_week_time);
            sleep_week_detail_share_li = rootView.findViewById(R.id.sleep_week_detail_share_li);
            sleep_detail_week_tv_1 = rootView.findViewById(R.id.sleep_detail_week_tv_1);
            sleep_detail_week_tv_2 = rootView.findViewById(R.id.sleep_detail_week_tv_2);
            sleep_detail_week_tv_3 = rootView.findViewById(R.id.sleep_detail_week_tv_3);
            sleep_detail_week_tv_4 = rootView.findViewById(R.id.sleep_detail_week_tv_4);
            sleep_detail_week_tv_5 = rootView.findViewById(R.id.sleep_detail_week_tv_5);
            sleep_detail_week_tv_6 = rootView.findViewById(R.id.sleep_detail_week_tv_6);
            sleep_detail_week_tv_7 = rootView.findViewById(R.id.sleep_detail_week_tv_7);
            sleep_week_li_1 = rootView.findViewById(R.id.sleep_week_li_1);
            sleep_week_li_2 = rootView.findViewById(R.id.sleep_week_li_2);
            sleep_week_li_3 = rootView.findViewById(R.id.sleep_week_li_3);

            // Both arrows are looked up before the listeners are set on the next lines, which
            // keeps setOnClickListener from running on a null view.
            sleep_week_detail_time_add = rootView.findViewById(R.id.sleep_week_detail_time_add);
            sleep_week_detail_value = rootView.findViewById(R.id.sleep_week_detail_value);
            sleep_week_detail_time_sub.setOnClickListener(this);
            sleep_week_detail_time_add.setOnClickListener(this);
            sleep_detail_week_view.setOnTouchCallBack(this);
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
        // Calls made before the view exists leave isVisible unchanged.
        if (rootView == null) {
            return;
        }
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible :" + isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Week data is requested again on every resume, unlike the month screen, which writes
        // placeholders first.
        mSleepWeekPresenter.getWeekData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The "sub" arrow shifts the week by -1 through changeTimeStap and the "add" arrow by +1.
        switch (v.getId()) {
            case R.id.sleep_week_detail_time_sub:
                mSleepWeekPresenter.changeTimeStap(-1);
                break;
            case R.id.sleep_week_detail_time_add:
                mSleepWeekPresenter.changeTimeStap(1);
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
        mSleepWeekPresenter.selectValue(posi);
    }

    @Override
    public void weekData(boolean hasData, List<ChartInfo> chartInfos, String[] dates, int allSumCount, int allSleepCount, int allAwakeCount, String s1, String s2, String s3, String s4) {
        // The label is the first entry's timestamp, converted by convertUTCToUser with pattern
        // "yyyy/M/d", then "-", then the last dates element as given.
        sleep_week_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(chartInfos.get(0).getTimestamp(), "yyyy/M/d")
                + "-" + dates[dates.length - 1]);

        // Totals are minutes split into hours and a numTo2num-formatted remainder. For example,
        // 125 gives "2" and a remainder of 5.
        String hour = allSumCount / 60 + "";
        String min = FDTimeUtil.numTo2num(allSumCount % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_week_tv_1, false);

        hour = allSleepCount / 60 + "";
        min = FDTimeUtil.numTo2num(allSleepCount % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_week_tv_2, false);

        hour = allAwakeCount / 60 + "";
        min = FDTimeUtil.numTo2num(allAwakeCount % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 1.00f, sleep_detail_week_tv_7, false);

        // s1 to s4 arrive already formatted and are shown as received, unlike the month screen,
        // which formats times from a ChartInfo.
        sleep_detail_week_tv_3.setText(s1);
        sleep_detail_week_tv_4.setText(s2);
        sleep_detail_week_tv_5.setText(s3);
        sleep_detail_week_tv_6.setText(s4);

        // With data, the chart gets the dates as labels, the entries, and an initial index from
        // StepUtil.getLastNotNullIndex. Without data, the chart and headline become INVISIBLE and
        // keep their space, while the time label and rows become GONE.
        if (hasData) {
            sleep_detail_week_view.setVisibility(View.VISIBLE);
            sleep_week_detail_value.setVisibility(View.VISIBLE);
            sleep_week_detail_no_data.setVisibility(View.GONE);
            sleep_detail_week_view.setSleepTime(dates);
            sleep_detail_week_view.setSleepDayInfoList(chartInfos);
            sleep_detail_week_view.setInitIndex(StepUtil.getLastNotNullIndex(chartInfos));
            sleep_detail_week_time.setVisibility(View.VISIBLE);
            sleep_week_li_1.setVisibility(View.VISIBLE);
            sleep_week_li_2.setVisibility(View.VISIBLE);
            sleep_week_li_3.setVisibility(View.VISIBLE);
        } else {
            sleep_detail_week_view.setVisibility(View.INVISIBLE);
            sleep_week_detail_no_data.setVisibility(View.VISIBLE);
            sleep_week_detail_value.setVisibility(View.INVISIBLE);
            sleep_detail_week_time.setVisibility(View.GONE);
            sleep_week_li_1.setVisibility(View.GONE);
            sleep_week_li_2.setVisibility(View.GONE);
            sleep_week_li_3.setVisibility(View.GONE);
        }

    }

    @Override
    public void changeValue(int value, String time) {
        // The selected day's minutes are split as in weekData (for example, 430 gives 7 and 10)
        // and drawn in the headline at relative size 2.15 with the false argument.
        String hour = value / 60 + "";
        String min = FDTimeUtil.numTo2num(value % 60);
        TextSpannableUtils.setPartRelativeSize(getActivity(), hour + getActivity().getResources().getString(R.string.text_hour_1) + min + getActivity().getResources().getString(R.string.text_min_1)
                , getActivity().getResources().getString(R.string.text_hour_1), hour, min,
                getActivity().getResources().getColor(R.color.text_color_light), 2.15f, sleep_week_detail_value, false);
        // The accompanying time text goes to sleep_detail_week_time, which weekData shows only
        // when there is data.
        sleep_detail_week_time.setText(time);
    }

    @Override
    public void selectTime(boolean isNow) {
        // True shows both arrows; false hides only the "add" arrow.
        if (isNow) {
            sleep_week_detail_time_sub.setVisibility(View.VISIBLE);
            sleep_week_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            sleep_week_detail_time_sub.setVisibility(View.VISIBLE);
            sleep_week_detail_time_add.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point for sharing; it passes the whole share container to
     * ShareUtils.shareToAll.
     */
    public void shareView() {
        ShareUtils.shareToAll(sleep_week_detail_share_li, getActivity());
    }
}
