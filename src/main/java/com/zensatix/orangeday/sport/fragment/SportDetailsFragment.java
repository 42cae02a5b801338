/*
 * Shows the summary figures of one recorded workout: date, distance or duration, time, calories,
 * steps, heart rate, and average, fastest and slowest pace. onCreateView inflates the layout once
 * and binds the views and a SportPresenter, and onViewCreated runs initData. initData takes every
 * workout value from the fragment arguments rather than from the presenter. Which rows appear
 * depends on the sports mode, the step count and the average heart rate. Every pace text is
 * formatted per kilometre or per mile according to the stored unit preference.
 */
package com.zensatix.orangeday.sport.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.Collection;

public class SportDetailsFragment extends BaseFragment implements ViewListCallback {
  
  private SportPresenter sportPresenter;
  private SportDetailInfo info;
  
  private LinearLayout llDuration;
  private LinearLayout llHr;
  private TextView tvDate;
  private TextView tvDistance;
  private TextView tvDuration;
  private TextView tvCalories;
  private LinearLayout llStep;
  private TextView tvStep;
  private TextView tvHr;
  private TextView tvLowHr;
  private TextView tvHighHr;
  
  private LinearLayout llPace;
  private TextView tvAvgPace;
  private TextView tvFastPace;
  private TextView tvSlowPace;
  private long startTime = 0L;
  /**
   * Divider views hidden together with the rows they separate: both when the mode has no distance,
   * view2 also when the step count is 0.
   */
  private View view1;
  private View view2;
  private boolean isMetricLength;//是否是公制
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated view is cached in rootView and reused on recreation; the lookups below rebind
    // the fields to it each time.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_sport_details, null);
    }
    llHr = (LinearLayout) rootView.findViewById(R.id.ll_sport_hr_show);
    llDuration = (LinearLayout) rootView.findViewById(R.id.ll_sport_detail_duration);
    llStep = (LinearLayout) rootView.findViewById(R.id.ll_sport_detail_step);
    tvDate = (TextView) rootView.findViewById(R.id.tv_sport_details_date);
    tvDistance = (TextView) rootView.findViewById(R.id.tv_sport_details_distance);
    FontsUtils.setOswaldMediumTypeface(tvDistance);
    tvDuration = (TextView) rootView.findViewById(R.id.tv_sport_details_duration);
    FontsUtils.setOswaldMediumTypeface(tvDuration);
    tvCalories = (TextView) rootView.findViewById(R.id.tv_sport_details_calories);
    FontsUtils.setOswaldMediumTypeface(tvCalories);
    tvStep = (TextView) rootView.findViewById(R.id.tv_sport_details_step);
    FontsUtils.setOswaldMediumTypeface(tvStep);
    tvHr = (TextView) rootView.findViewById(R.id.tv_sport_details_hr);
    FontsUtils.setOswaldMediumTypeface(tvHr);
    tvLowHr = (TextView) rootView.findViewById(R.id.tv_sport_details_low_hr);
    FontsUtils.setOswaldMediumTypeface(tvLowHr);
    tvHighHr = (TextView) rootView.findViewById(R.id.tv_sport_details_high_hr);
    FontsUtils.setOswaldMediumTypeface(tvHighHr);
    
    llPace = (LinearLayout) rootView.findViewById(R.id.ll_sport_details_pace);
    tvAvgPace = (TextView) rootView.findViewById(R.id.tv_sport_details_avg_pace);
    FontsUtils.setOswaldMediumTypeface(tvAvgPace);
    tvFastPace = (TextView) rootView.findViewById(R.id.tv_sport_details_fast_pace);
    FontsUtils.setOswaldMediumTypeface(tvFastPace);
    tvSlowPace = (TextView) rootView.findViewById(R.id.tv_sport_details_slow_pace);
    FontsUtils.setOswaldMediumTypeface(tvSlowPace);
    
    view1 = rootView.findViewById(R.id.view_sport_detail_1);
    view2 = rootView.findViewById(R.id.view_sport_detail_2);
    
    sportPresenter = new SportPresenter(getActivity(), this);
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initData();
  }
  
  private void initData() {
    // Falls back to the default_length_unit resource when no preference is stored; the result
    // decides kilometre or mile formatting for all pace and distance texts.
    isMetricLength = SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext,
        SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM,getResources().getBoolean(R.bool.default_length_unit));
    Bundle bundle = getArguments();
    // With no arguments the method does nothing and the layout's own texts remain; a missing
    // summary also stops it before any view is touched.
    if (bundle != null) {
      startTime = bundle.getLong("mapStartTime", 0);
      info = (SportDetailInfo) bundle.getSerializable("sportDetail");
      if (info == null) {
        return;
      }
      // Fastest and slowest pace come precomputed from the caller under the "fastPace" and
      // "slowPae" keys; 0, which is also the default for an absent key, shows the placeholder
      // instead of a formatted pace.
      int fastPace = bundle.getInt("fastPace", 0);
      int slowPae = bundle.getInt("slowPae", 0);
      if (fastPace == 0) {
        tvFastPace.setText("-′--″");
      } else {
        if (isMetricLength){
          // Each pace is shown as value plus unit, with the unit string matching the per-kilometre
          // or per-mile formatter used for the value.
          tvFastPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToPace(fastPace),getString(R.string.unit_pace)));
        }else {
          tvFastPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToMilePace(fastPace),getString(R.string.unit_pace_mile)));
        }
      }
      if (slowPae == 0) {
        tvSlowPace.setText("-′--″");
      } else {
        if (isMetricLength){
          tvSlowPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToPace(slowPae),getString(R.string.unit_pace)));
        }else {
          tvSlowPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToMilePace(slowPae),getString(R.string.unit_pace_mile)));
        }
      }
      
      int verPace = info.getVerPace();//平均配速
      if (verPace == 0) {//如果平均配速没有，此时就处理下(不那么准确，但是没有就只能这样了)
        float distance = info.getDistance();
        int duration = info.getDurationTime();
        if (distance != 0){
          // Estimates pace as duration per 1000 units of distance, e.g. a duration of 1500 over a
          // distance of 5000 gives 300; with zero distance there is nothing to divide by, so "--"
          // is shown instead.
          verPace = (int) ((duration * 1000)/distance);
          if (isMetricLength){
            tvAvgPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToPace(verPace),getString(R.string.unit_pace)));
          }else {
            tvAvgPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToMilePace(verPace),getString(R.string.unit_pace_mile)));
          }
        }else {
          tvAvgPace.setText("--");
        }
      } else {
        if (isMetricLength){
          // Here info.getVerPace() is nonzero and equals verPace, since the fallback branch did
          // not run.
          tvAvgPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToPace(info.getVerPace()),getString(R.string.unit_pace)));
        }else {
          tvAvgPace.setText(TextSpannableUtils.createSportTextValueForm(getActivity(), ToolUtils.timeToMilePace(info.getVerPace()),getString(R.string.unit_pace_mile)));
        }
      }
      
      int sportsMode = info.getSportsMode();
      // Modes without distance put the formatted duration in the distance slot and hide the
      // duration, step and pace rows along with both dividers.
      boolean hasDistance = SportUtil.isHasDistance(sportsMode);
      if (hasDistance) {
        if (isMetricLength){
          // StepUtil receives the raw distance with 1000 as its second argument, and the unit
          // label follows the same metric flag as the formatter.
          tvDistance.setText(TextSpannableUtils
              .createSportValueForm(getActivity(), StepUtil.formatData(info.getDistance(), 1000),
                  getString(R.string.unit_kilometre)));
        }else {
          tvDistance.setText(TextSpannableUtils
              .createSportValueForm(getActivity(), StepUtil.formatKmToMileData(info.getDistance(), 1000),
                  getString(R.string.unit_miles)));
        }
     
      } else {
        tvDistance.setText(FDTimeUtil.secondToHourTime(info.getDurationTime()));
        llDuration.setVisibility(View.GONE);
        llStep.setVisibility(View.GONE);
        llPace.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
      }
      
      // Step and heart-rate rows are hidden when their value is 0; these checks run after the mode
      // branch, so a distance mode can still lose its step row.
      if (info.getStepCount() == 0) {
        llStep.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
      }
      if (info.getVerHeartRate() == 0) {
        llHr.setVisibility(View.GONE);
      }
      // The 1000L factor scales bt_time to the millisecond value handed to the converter, as a
      // long product when bt_time is an integer type.
      tvDate.setText(DateConvertUtils
          .convertUTCToUser(info.getBt_time() * 1000L, getString(R.string.data_yyyy_MM_dd_hh_mm)));
      tvDuration.setText(FDTimeUtil.secondToHourTime(info.getDurationTime()));
      // The texts below are written whether or not their rows were hidden above.
      tvStep.setText(TextSpannableUtils
          .createSportTextValueForm(getActivity(), info.getStepCount() + "",
              getString(R.string.step_unit)));
      tvCalories.setText(TextSpannableUtils
          .createSportTextValueForm(getActivity(), StepUtil.formatCaloriesData(info.getCalories()),
              getString(R.string.step_kcal_unit)));
      tvHr.setText(TextSpannableUtils
          .createSportTextValueForm(getActivity(), info.getVerHeartRate() + "",
              getString(R.string.text_normal_hr_unit)));
      tvLowHr.setText(TextSpannableUtils
          .createSportTextValueForm(getActivity(), info.getMinHeartRate() + "",
              getString(R.string.text_normal_hr_unit)));
      tvHighHr.setText(TextSpannableUtils
          .createSportTextValueForm(getActivity(), info.getMaxHeartRate() + "",
              getString(R.string.text_normal_hr_unit)));
    }
  }
  
  @Override
  protected void onFragmentVisibleChange(boolean isVisibleToUser) {
    super.onFragmentVisibleChange(isVisibleToUser);
  }
  
  /**
   * Left empty: this fragment never uses a presenter result, reading all values from its arguments
   * instead.
   */
  @Override
  public void updataView(int type, long id, BaseInfo info, Collection<? extends BaseInfo> infos,
      Object... obj) {
  
  }
}
