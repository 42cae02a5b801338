/*
 * Shows the step-training plan: initData reads the goal, the weekday bitmask `period`, the start
 * time and the plan's start timestamp from shared preferences. It then points the week calendar at
 * today and counts the scheduled and completed days since the plan began. Calendar callbacks drive
 * the rest. clickDate shows either a rest/no-plan panel or the day's progress for the tapped date,
 * and changeDate totals the steps of the TRAIN_DAY cells in the shown week. Every step figure
 * comes from a direct TrainPresenter.getStepInfo call. The static `instance` lets TrainSetActivity
 * close this screen after the plan is deleted.
 */
package com.zensatix.orangeday.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.customview.StepProgessView;
import com.zensatix.orangeday.entity.TrainInfo;
import com.zensatix.orangeday.presenter.TrainPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.calendar.CalendarWeekDataView;
import com.zensatix.orangeday.view.calendar.CustomDate;
import com.zensatix.orangeday.view.calendar.DateUtil;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.Calendar;
import java.util.Collection;

/**
 * @Dexcription 训练计划页面
 */
public class TrainScheduleActivity extends AppCompatActivity implements View.OnClickListener, CalendarWeekDataView.OnCellClickListener, ViewListCallback {
    private String TAG = TrainScheduleActivity.class.getSimpleName();
    /**
     * Set in onCreate and read by TrainSetActivity's delete action to finish this screen; nothing
     * here clears it.
     */
    public static TrainScheduleActivity instance;
    private StepProgessView stepProgessView;
    private TextView tvProgress;
    private TextView tv_train_total_days;
    private TextView tv_train_step;
    private TextView tv_train_complete_days;
    private TextView tv_train_day_step;
    private TextView tv_train_day_distance;
    private TextView tv_traub_distance_unit;
    private TextView tv_train_date;

    private View mark1;
    private View mark2;
    private View mark3;
    private View mark4;
    private View mark5;
    private View mark6;
    private View mark7;

    private LinearLayout ll_train_day;
    private LinearLayout ll_holiday;
    private TextView tv_holiday_tip;
    private TextView tv_holiday_content;

    /**
     * Daily step target; a day counts as completed when its step count is at least this value.
     */
    private int goal;
    /**
     * Weekday bitmask: bit 0 is week day 2 up to bit 5 for day 7, and bit 6 is day 1 (see
     * isTrainDay).
     */
    private int period;
    private CalendarWeekDataView calendar_view;
    private int trainStartTime;
    /**
     * Day boundary derived from utcTime by FDTimeUtil.getTimesmorning, in seconds; dates before it
     * are treated as outside the plan.
     */
    private long utMorningTime = 0;
    private boolean isMetricLength;
    private int year, month, day;
    private long utcTime;
    private TrainPresenter trainPresenter;
    private int periodDay;

    /**
     * Request code passed with every getStepInfo lookup on this screen.
     */
    private final int UPDATE_DAY_DATA = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_train_schedule);
        instance = this;
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // Built before initData, because updateTrainDayUI calls the presenter during setup.
        trainPresenter = new TrainPresenter(this, this);
        // initView must run first: initData writes into the views it binds.
        initView();
        initData();
    }

    private void initData() {
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        int weekDay = DateUtil.getWeekDay();
        showMarkView(weekDay);

        // Starts the progress ring empty; nothing else here sets an angle for today.
        stepProgessView.setAngle(0, false);
        goal = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_SET_STEP_GOAL);
        trainStartTime = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_START_TIME);
        period = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_SET_PERIOD);
        periodDay = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.TRAIN_SET_PERIOD_DAY);
        utcTime = SharedPreferencesBles.getSharedLongData(this, SharedPreferencesBles.TRAIN_SET_TIME);
        // Example: a utcTime partway through a day gives that day's boundary, which passedDays and
        // clickDate compare against.
        utMorningTime = FDTimeUtil.getTimesmorning(utcTime);
        calendar_view.setCellClickListener(this, this);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so CustomDate receives month + 1 (January becomes 1).
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        CustomDate customDate = new CustomDate(year, month + 1, day);
        calendar_view.setTrain(customDate, utMorningTime, period);
        updateTrainDayUI();
    }

    /**
     * Hides all seven markers, then shows the one for weekDay 1..7; any other value leaves every
     * marker hidden.
     */
    private void showMarkView(int weekDay) {
        mark1.setVisibility(View.INVISIBLE);
        mark2.setVisibility(View.INVISIBLE);
        mark3.setVisibility(View.INVISIBLE);
        mark4.setVisibility(View.INVISIBLE);
        mark5.setVisibility(View.INVISIBLE);
        mark6.setVisibility(View.INVISIBLE);
        mark7.setVisibility(View.INVISIBLE);

        if (weekDay == 1) {
            mark1.setVisibility(View.VISIBLE);
        } else if (weekDay == 2) {
            mark2.setVisibility(View.VISIBLE);
        } else if (weekDay == 3) {
            mark3.setVisibility(View.VISIBLE);
        } else if (weekDay == 4) {
            mark4.setVisibility(View.VISIBLE);
        } else if (weekDay == 5) {
            mark5.setVisibility(View.VISIBLE);
        } else if (weekDay == 6) {
            mark6.setVisibility(View.VISIBLE);
        } else if (weekDay == 7) {
            mark7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks each day from the plan start through today, counting scheduled days and those whose
     * steps reached the goal. passedDays includes today: a plan starting today gives 1. If today
     * is before the start, the loop does not run and both counts show 0.
     */
    private void updateTrainDayUI() {
        long today = FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000L);
        int passedDays = (int) ((today - utMorningTime) / 86400L) + 1;
        int todayWeekDay = DateUtil.getWeekDay();
        int trainTotalDays = 0;
        int trainedDays = 0;
        TrainInfo trainInfo;
        for (int i = 0; i < passedDays; i++) {
            // Offsets from the raw utcTime, not utMorningTime, so each lookup keeps utcTime's time
            // of day.
            long trainDate = utcTime + i * 86400L;
            // Minus two maps the week day onto bit 0..6 of period, as isTrainDay does; day i lies
            // passedDays - 1 - i days before today, matching trainDate.
            int weekDay = (todayWeekDay - (passedDays - 1 - i) - 2) % 7;
            // Java's % keeps the dividend's sign, so negatives are wrapped. Example: todayWeekDay
            // 1, passedDays 3, i 0 gives (1-2-2)%7 = -3, which becomes bit 4.
            if (weekDay < 0) {
                weekDay = weekDay + 7;
            }
            // Scheduled days count toward the total even when no step data exists yet, including
            // today.
            if (((period >> weekDay) & 0X01) == 0X01) {
                trainTotalDays++;
                trainInfo = trainPresenter.getStepInfo(UPDATE_DAY_DATA, trainDate, trainStartTime);
                // A null result counts as not completed; with goal 0, any day that has data counts
                // as completed.
                if (trainInfo != null && trainInfo.getStep() >= goal) {
                    trainedDays++;
                }
            }
        }
        tv_train_total_days.setText("" + trainTotalDays);
        tv_train_complete_days.setText("" + trainedDays);
    }

    /**
     * Binds every view used later and wires the back, settings and week-arrow clicks to onClick.
     */
    private void initView() {
        ((ImageView) findViewById(R.id.head_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.training_schedule);
        findViewById(R.id.tv_train_set).setOnClickListener(this);
        stepProgessView = (StepProgessView) findViewById(R.id.train_stepProgress);
        tvProgress = (TextView) findViewById(R.id.tv_train_goal_progress);
        FontsUtils.setOswaldMediumTypeface(tvProgress);

        tv_train_total_days = (TextView) findViewById(R.id.tv_train_total_days);
        tv_train_step = (TextView) findViewById(R.id.tv_train_step);
        tv_train_complete_days = (TextView) findViewById(R.id.tv_train_complete_days);
        tv_train_day_step = (TextView) findViewById(R.id.tv_train_day_step);
        FontsUtils.setOswaldMediumTypeface(tv_train_day_step);
        tv_train_day_distance = (TextView) findViewById(R.id.tv_train_day_distance);
        FontsUtils.setOswaldMediumTypeface(tv_train_day_distance);
        tv_traub_distance_unit = (TextView) findViewById(R.id.tv_traub_distance_unit);
        calendar_view = (CalendarWeekDataView) findViewById(R.id.calendar_view);
        findViewById(R.id.img_train_ofter).setOnClickListener(this);
        findViewById(R.id.img_train_next).setOnClickListener(this);
        tv_train_date = (TextView) findViewById(R.id.tv_train_date);
        mark1 = findViewById(R.id.mark1);
        mark2 = findViewById(R.id.mark2);
        mark3 = findViewById(R.id.mark3);
        mark4 = findViewById(R.id.mark4);
        mark5 = findViewById(R.id.mark5);
        mark6 = findViewById(R.id.mark6);
        mark7 = findViewById(R.id.mark7);
        ll_train_day = (LinearLayout) findViewById(R.id.ll_train_day);
        ll_holiday = (LinearLayout) findViewById(R.id.ll_holiday);
        tv_holiday_tip = (TextView) findViewById(R.id.tv_holiday_tip);
        tv_holiday_content = (TextView) findViewById(R.id.tv_holiday_content);

    }

    /**
     * Back closes the screen, the settings label opens TrainSetActivity, and the arrows page the
     * calendar by one week.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.tv_train_set) {
            startActivity(new Intent(this, TrainSetActivity.class));
        } else if (id == R.id.img_train_ofter) {
            calendar_view.leftSlide();
        } else if (id == R.id.img_train_next) {
            calendar_view.rightSlide();
        }
    }

    /**
     * Maps week day 1..7 onto a bit of period by subtracting 2 and wrapping. Example: day 2 maps
     * to bit 0 and day 1 to -1+7 = bit 6. With period 31 (bits 0..4), days 2 through 6 are
     * training days.
     */
    private boolean isTrainDay(int weekDay) {
        weekDay = weekDay - 2;
        if (weekDay < 0) {
            weekDay = weekDay + 7;
        }
        return ((period >> weekDay) & 0X01) == 0X01;
    }

    /**
     * isTrain true means the plan exists but the day is unscheduled (rest-day text with details).
     * False means the date is before the plan start (no-plan text, details hidden). The ring is
     * reset to 0 either way.
     */
    private void showHolidayUI(boolean isTrain) {
        ll_train_day.setVisibility(View.GONE);
        ll_holiday.setVisibility(View.VISIBLE);
        tvProgress.setText("0");
        stepProgessView.setSweepAngle(0);
        if (isTrain) {
            tv_holiday_tip.setText(getString(R.string.today_holiday));
            tv_holiday_content.setVisibility(View.VISIBLE);
        }else{
            tv_holiday_tip.setText(getString(R.string.no_train_plan));
            tv_holiday_content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Prince is an integer percentage of goal. Example: 4500 steps against 6000 gives 75, and a
     * sweep of 270 degrees. A goal of 0 leaves it 0, and only the text is capped at 100.
     */
    private void showTrainDayUI(TrainInfo trainInfo) {
        ll_train_day.setVisibility(View.VISIBLE);
        ll_holiday.setVisibility(View.GONE);
        tv_traub_distance_unit.setText(getString(isMetricLength ? R.string.step_km : R.string.step_mile));
        if (trainInfo != null) {
            int curStep = trainInfo.getStep();
            int Prince = 0;
            if (goal != 0) {
                Prince = (curStep * 100) / goal;
            }

            if (Prince >= 100) {
                tvProgress.setText("100");
            } else {
                tvProgress.setText(String.valueOf(Prince));
            }

            stepProgessView.setSweepAngle((int) (Prince * 3.6));
            tv_train_day_step.setText(String.valueOf(trainInfo.getStep()));
            // Distance is shown as is for metric units and converted from kilometres to miles
            // otherwise, with one decimal place.
            if (isMetricLength) {
                tv_train_day_distance.setText(StepUtil.formatData(trainInfo.getDistance(), 1));
            } else {
                tv_train_day_distance.setText(StepUtil.formatKmToMileData(trainInfo.getDistance(), 1));
            }
        } else {
            tvProgress.setText("0");
            stepProgessView.setSweepAngle(0);
            tv_train_day_step.setText("0");
            tv_train_day_distance.setText("0");
        }
    }

    /**
     * 监听某一天的点击事件
     *
     * @param date
     */
    @Override
    public void clickDate(CustomDate date) {
        // Marks the tapped weekday, converts the date text to seconds, then picks a panel. Before
        // the plan start gives the no-plan text; an unscheduled weekday gives the rest-day text;
        // otherwise that day's steps are shown.
        Log.i(TAG, "clickDate: " + date.toString());
        int weekDay = date.getWeekDay();
        showMarkView(weekDay);
        String dateText = date.getText();
        long time = DateConvertUtils.convertUserToUTCMill(date.getText(), "yyyy-MM-dd") / 1000;
        if (time < utMorningTime) {
            showHolidayUI(false);
        } else if (!isTrainDay(weekDay)) {
            showHolidayUI(true);
        } else {
            time = DateConvertUtils.convertUserToUTCMill(dateText, "yyyy-MM-dd") / 1000;
            Log.i(TAG, "clickDate: dateText--->" + dateText + ";dateText--->" + time);
            TrainInfo trainInfo = trainPresenter.getStepInfo(UPDATE_DAY_DATA, time, trainStartTime);
            showTrainDayUI(trainInfo);
        }


    }

    /**
     * 监听翻页事件
     *
     * @param date
     */
    @Override
    public void changeDate(CustomDate date, CalendarWeekDataView.Cell[] cell) {
        // Header shows year and two-digit month of the date the calendar reports, e.g. 2024-03.
        tv_train_date.setText(date.getYear() + "-" + FDTimeUtil.numTo2num(date.getMonth()));
        int totalStep = 0;
        // Reads exactly seven cells, one per day of the shown week; only TRAIN_DAY cells add to
        // the total, and days with no data add nothing.
        for (int i = 0; i < 7; i++) {
            if (cell[i].state == CalendarWeekDataView.State.TRAIN_DAY) {
                String cellDate = cell[i].date.getText();
                long time = DateConvertUtils.convertUserToUTCMill(cellDate, "yyyy-MM-dd") / 1000;
                TrainInfo trainInfo = trainPresenter.getStepInfo(UPDATE_DAY_DATA, time, trainStartTime);
                if(trainInfo!=null){
                    totalStep = totalStep + trainInfo.getStep();
                }
            }
        }

        tv_train_step.setText("" + totalStep);
    }

    /**
     * Empty: this screen takes step data from getStepInfo's return values, not from this callback.
     */
    @Override
    public void updataView(int type, long zeroTime, BaseInfo sportHealth, Collection<? extends BaseInfo> runDatas, Object... objects) {

    }
}
