/*
 * Shows one day of sleep: a phase chart, three phase totals with progress views, and a selected
 * duration, while the date being viewed is held by SleepDayPresenter. User input goes to the
 * presenter: the previous/next arrows, touches on the chart and calendar picks passed in by the
 * host. After each call that can move the date, the presenter's check time is copied back into
 * mCheckTime so SleepDetailActivity can read it through getCheckTime. The presenter answers
 * through the ISleepDayPresenter callbacks todayData, selectPosition and selectTime, which redraw
 * the views. The presenter is created in onCreateView, so onResume and the click handlers rely on
 * that having run first.
 */
package com.zensatix.orangeday.main.detailpage.sleep;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.zensatix.orangeday.customview.StepProgessView;
import com.zensatix.orangeday.customview.sleep.SleepDayView;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.interfaces.ISleepDayPresenter;
import com.zensatix.orangeday.presenter.SleepDayPresenter;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.List;

/**
 * Serves as the presenter's view through ISleepDayPresenter and as the listener for touches on the
 * day chart through SleepDayView.onTouchCallBack.
 */
public class SleepDayFragment extends BaseFragment implements ISleepDayPresenter, SleepDayView.onTouchCallBack {
    private static final String TAG = "SleepDayFragment";
    //睡眠概况布局
    private StepProgessView sleep_detail_day_awake;
    private StepProgessView sleep_detail_day_light;
    private StepProgessView sleep_detail_day_deep;
    private TextView sleep_detail_day_awake_tv;
    private TextView sleep_detail_day_light_tv;
    private TextView sleep_detail_day_deep_tv;
    private SleepDayView sleep_detail_day_view;
    private CustomTextView sleep_day_detail_value;
    private TextView sleep_detail_day_time;
    private ImageView sleep_detail_time_sub;
    private ImageView sleep_detail_time_add;
    private TextView sleep_detail_time_tv;
    private LinearLayout sleep_day_detail_share_li;
    private TextView sleep_day_detail_no_data;
    private LinearLayout sleep_day_detail_analysis_li;
    private LinearLayout sleep_day_detail_analysis_li_1;

    //睡眠日统计
    private SleepDayPresenter mSleepDayPresenter;
    /**
     * Mirrors the presenter's check time and is refreshed after each presenter call that can move
     * it. It stays 0 until the argument, onResume or a calendar pick sets it, and
     * SleepDetailActivity treats 0 as not set.
     */
    private long mCheckTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is created again, so inflation, view lookup, listener
        // wiring and presenter creation happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sleep_day, null);
            // The presenter must exist before getHostActivityValue runs below, because that call
            // gives it the starting time.
            mSleepDayPresenter = new SleepDayPresenter(getActivity(), this);
            sleep_detail_day_view = rootView.findViewById(R.id.sleep_detail_day_view);
            sleep_day_detail_share_li = rootView.findViewById(R.id.sleep_day_detail_share_li);
            sleep_detail_day_awake = rootView.findViewById(R.id.sleep_detail_day_awake);
            sleep_detail_day_light = rootView.findViewById(R.id.sleep_detail_day_light);
            sleep_detail_day_deep = rootView.findViewById(R.id.sleep_detail_day_deep);
            sleep_day_detail_value = rootView.findViewById(R.id.sleep_day_detail_value);
            sleep_detail_day_awake_tv = rootView.findViewById(R.id.sleep_detail_day_awake_tv);
            sleep_detail_day_light_tv = rootView.findViewById(R.id.sleep_detail_day_light_tv);
            sleep_detail_day_deep_tv = rootView.findViewById(R.id.sleep_detail_day_deep_tv);
            sleep_detail_day_time = rootView.findViewById(R.id.sleep_detail_day_time);
            sleep_detail_time_sub = rootView.findViewById(R.id.sleep_detail_time_sub);
            sleep_detail_time_add = rootView.findViewById(R.id.sleep_detail_time_add);
            sleep_detail_time_tv = rootView.findViewById(R.id.sleep_detail_time_tv);
            sleep_day_detail_no_data = rootView.findViewById(R.id.sleep_day_detail_no_data);
            sleep_day_detail_analysis_li = rootView.findViewById(R.id.sleep_day_detail_analysis_li);
            sleep_day_detail_analysis_li_1 = rootView.findViewById(R.id.sleep_day_detail_analysis_li_1);
            sleep_detail_time_sub.setOnClickListener(this);
            sleep_detail_time_add.setOnClickListener(this);
            sleep_detail_day_view.setOnTouchCallBack(this);

            sleep_day_detail_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.sync_in_5)));

            getHostActivityValue();
        }
        return rootView;
    }

    private void getHostActivityValue() {
        // The host is cast to SleepDetailActivity, so this fragment only works inside that
        // activity, and a null activity skips the seeding. The time read here goes only to the
        // presenter; the field of the same name is left as it is.
        SleepDetailActivity mActivity = (SleepDetailActivity) getActivity();
        if (mActivity != null) {
            //获取当前显示时间
            long mCheckTime = mActivity.getCurrentTime();
            //传值
            mSleepDayPresenter.initCheckTime(mCheckTime);
        }
    }

    private Activity mActivity;
    private boolean isShow = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the time SleepDetailActivity stored under "mCheckTime"; without arguments the
            // field keeps its current value.
            mCheckTime = bundle.getLong("mCheckTime");
        }
    }

    private boolean isVisible;
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (rootView == null) {
            return;
        }
        // Recorded only once a view exists; before onCreateView has built rootView the change is
        // ignored.
        this.isVisible = isVisible;
        Log.i(TAG, "onFragmentVisibleChange: isVisible :" + isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取当天数据
        mSleepDayPresenter.todaySleep();
        // The presenter owns the date, so the field is read again after loading to stay in step
        // with it.
        mCheckTime = mSleepDayPresenter.checkTime();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Sub moves the presenter's time by -1 and add by +1, in the presenter's own step;
            // each is followed by a re-read of the check time.
            case R.id.sleep_detail_time_sub:
                mSleepDayPresenter.changeTimeStap(-1);
                mCheckTime = mSleepDayPresenter.checkTime();
                break;
            case R.id.sleep_detail_time_add:
                mSleepDayPresenter.changeTimeStap(1);
                mCheckTime = mSleepDayPresenter.checkTime();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void mPosition(int position) {
        // The chart sends -1 when nothing is selected; the time label is shown only in that case
        // and only when the presenter reports data. The position then goes to the presenter
        // unchanged.
        sleep_detail_day_time.setVisibility(position == -1 && mSleepDayPresenter.getHaveData() ? View.VISIBLE : View.GONE);
        mSleepDayPresenter.selettValue(position);
    }

    @Override
    public void todayData(List<ChartInfo> parts, SleepDBTotalInfo sleepInfo, int deep, int light, int awake, String START, String END, long sleepData) {
        // Uses the pattern yyyy/M/d, so month and day carry no leading zero.
        sleep_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(sleepData, "yyyy/M/d"));
        // The progress views and the chart are updated before the null check, so they are redrawn
        // with whatever values the presenter passed, even on a day without a record.
        sleep_detail_day_awake.startAnimAngle(awake, false);
        sleep_detail_day_light.startAnimAngle(light, false);
        sleep_detail_day_deep.startAnimAngle(deep, false);
        sleep_detail_day_view.setSleepTime(START, END);
        sleep_detail_day_view.setSleepDayParts(parts);

        // Without a record only the no-data message stays visible; both analysis blocks and the
        // time label are hidden.
        if (sleepInfo == null) {
            sleep_day_detail_no_data.setVisibility(View.VISIBLE);
            sleep_day_detail_analysis_li.setVisibility(View.GONE);
            sleep_day_detail_analysis_li_1.setVisibility(View.GONE);
            sleep_detail_day_time.setVisibility(View.GONE);
        } else {
            // The label is hidden right away a few lines below and shown again after 100 ms,
            // together with selettValue(-1), the same no-selection value the chart sends. new
            // Handler() posts on the looper of the calling thread.
            new Handler().postDelayed(() -> {
                sleep_detail_day_time.setVisibility(View.VISIBLE);
                mSleepDayPresenter.selettValue(-1);
            }, 100);

            sleep_day_detail_analysis_li.setVisibility(View.VISIBLE);
            sleep_day_detail_analysis_li_1.setVisibility(View.VISIBLE);
            sleep_detail_day_time.setVisibility(View.GONE);
            sleep_day_detail_no_data.setVisibility(View.GONE);


            // Each total comes from its SleepDBTotalInfo getter and is written into its text view
            // in black at relative size 1.0.
            TextSpannableUtils.setSleepPartRelativeSize(getActivity(), sleepInfo.getTotalawakesleeptime(), getResources().getColor(R.color.black), 1.0f, sleep_detail_day_awake_tv);
            TextSpannableUtils.setSleepPartRelativeSize(getActivity(), sleepInfo.getTotallightsleeptime(), getResources().getColor(R.color.black), 1.0f, sleep_detail_day_light_tv);
            TextSpannableUtils.setSleepPartRelativeSize(getActivity(), sleepInfo.getTotaldeepsleeptime(), getResources().getColor(R.color.black), 1.0f, sleep_detail_day_deep_tv);
        }

    }

    @Override
    public void selectPosition(int value) {
        // Zero hides the value view; its text is still written below.
        if (value == 0) {
            sleep_day_detail_value.setVisibility(View.GONE);
        } else {
            sleep_day_detail_value.setVisibility(View.VISIBLE);
        }

        // The plain number is set first, then replaced by the styled time text built below.
        sleep_day_detail_value.setText(value + "");

        // The value is in minutes and is split into hours and two-digit minutes. For example,
        // 450 gives "7" and "30", which reads as
        // 7h30min.
        String h = String.valueOf(value / 60);
        String m = FDTimeUtil.numTo2num(value % 60);

        String time = h + getActivity().getResources().getString(R.string.text_hour_1) + m + getActivity().getResources().getString(R.string.text_min_1);
        // TextSpannableUtils gets the full string plus the hour unit, h and m, with factor 2.15
        // and the text_color_light color, and writes the result into the same value view.
        TextSpannableUtils.setPartRelativeSize(getActivity(), time, getActivity().getResources().getString(R.string.text_hour_1), h, m,
                getActivity().getResources().getColor(R.color.text_color_light), 2.15f, sleep_day_detail_value);
    }

    @Override
    public void selectTime(boolean time) {
        // true shows both arrows; false hides only the forward arrow, and the back arrow stays
        // visible in either case.
        if (time) {
            sleep_detail_time_sub.setVisibility(View.VISIBLE);
            sleep_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            sleep_detail_time_sub.setVisibility(View.VISIBLE);
            sleep_detail_time_add.setVisibility(View.GONE);
        }
    }

    /**
     * Called by SleepDetailActivity when the day tab is current; the share layout is the view
     * handed to ShareUtils.
     */
    public void shareView() {
        ShareUtils.shareToAll(sleep_day_detail_share_li, getActivity());
    }

    /**
     * Called by SleepDetailActivity after a calendar pick; the field is set first and then the
     * presenter reloads for that time.
     */
    public void selectCalendar(long time) {
        mCheckTime = time;
        mSleepDayPresenter.changeTimeSleep(mCheckTime);
    }

    /**
     * Read by SleepDetailActivity before opening the calendar; 0 means no time has been set yet.
     */
    public long getCheckTime() {
        return mCheckTime;
    }
}
