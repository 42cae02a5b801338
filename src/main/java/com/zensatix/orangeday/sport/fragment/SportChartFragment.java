/*
 * Shows the heart-rate, pace and altitude charts of one recorded workout. onCreateView inflates
 * the layout once and binds the views and a SportPresenter. onViewCreated then runs initData,
 * which reads the workout summary and start time from the fragment arguments. It asks the
 * presenter for the per-sample lists keyed by that start time, then fills or hides each section.
 * The running extremes live in fields and start from their initial values only on the first pass
 * for an instance.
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
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.view.AltitudeView;
import com.zensatix.orangeday.sport.view.HeartRateView;
import com.zensatix.orangeday.sport.view.PaceDetailsView;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

import java.util.Collection;
import java.util.List;

public class SportChartFragment extends BaseFragment implements ViewListCallback {
  
  private SportPresenter sportPresenter;
  private SportDetailInfo info;
  private List<SportAppChartInfo> sportAppChartInfoList;
  /**
   * Key the presenter uses to look up this workout's samples; taken from the "mapStartTime"
   * argument and left 0 when there are no arguments.
   */
  private long startTime = 0;
  private LinearLayout llHr;
  private TextView tvAverageHr;
  private TextView tvHighHr;
  private HeartRateView hrView;
  
  private LinearLayout llPace;
  private TextView tvAveragePace;
  private TextView tvMaxPace;
  private PaceDetailsView paceView;
  
  private LinearLayout llSpeed;
  private TextView tvMaxAltitude;
  private TextView tvMinAltitude;
  private AltitudeView altitudeView;
  /**
   * Sentinel start values for the running max/min; any real altitude replaces them. If every
   * altitude is 0, minAltitude is set to maxAltitude after the scan.
   */
  private int maxAltitude = -120;
  private int minAltitude = 344440;
  private float maxPace = 0F;
  /**
   * Starts at 0 so any positive speed raises it; staying 0 after the scan means no pace can be
   * shown.
   */
  private float maxSpeed = 0F;
  /**
   * Starts high and is lowered only by nonzero speeds below it.
   */
  private float minSpeed = 10000F;
  /**
   * Average pace from the summary, replaced by a value computed from duration and distance when it
   * is 0.
   */
  private int avgPace = 0;
  private TextView tvPaceUnit;
  private boolean isMetricLength;//是否是公制
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated view is cached in rootView and reused when the view is recreated; the lookups
    // below still run each time so the fields point at the current views.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_sport_chart, null);
    }
    llHr = (LinearLayout) rootView.findViewById(R.id.ll_hr_chart);
    tvAverageHr = (TextView) rootView.findViewById(R.id.tv_sport_chart_average_hr);
    tvHighHr = (TextView) rootView.findViewById(R.id.tv_sport_chart_high_hr);
    hrView = (HeartRateView) rootView.findViewById(R.id.heart_rate_view);
    FontsUtils.setOswaldMediumTypeface(tvAverageHr);
    FontsUtils.setOswaldMediumTypeface(tvHighHr);
    
    llPace = (LinearLayout) rootView.findViewById(R.id.ll_pace);
    tvAveragePace = (TextView) rootView.findViewById(R.id.tv_sport_chart_average_pace);
    tvMaxPace = (TextView) rootView.findViewById(R.id.tv_sport_chart_high_pace);
    FontsUtils.setOswaldMediumTypeface(tvAveragePace);
    FontsUtils.setOswaldMediumTypeface(tvMaxPace);
    paceView = (PaceDetailsView) rootView.findViewById(R.id.pace_view);
    
    llSpeed = (LinearLayout) rootView.findViewById(R.id.ll_altitude);
    tvMaxAltitude = (TextView) rootView.findViewById(R.id.tv_sport_chart_max_altitude);
    tvMinAltitude = (TextView) rootView.findViewById(R.id.tv_sport_chart_min_altitude);
    FontsUtils.setOswaldMediumTypeface(tvMaxAltitude);
    FontsUtils.setOswaldMediumTypeface(tvMinAltitude);
    altitudeView = (AltitudeView) rootView.findViewById(R.id.altitude_view);

    tvPaceUnit = rootView.findViewById(R.id.tv_chart_pace_unit);
    
    // The presenter is created here, so initData, reached through onViewCreated, depends on
    // onCreateView having run first.
    sportPresenter = new SportPresenter(getActivity(), this);
    return rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initData();
  }
  
  private void initData() {
    // Falls back to the default_length_unit resource when no preference is stored; the flag picks
    // kilometre or mile formatting for every pace text below.
    isMetricLength = SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext,
        SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM,getResources().getBoolean(R.bool.default_length_unit));
    if (isMetricLength){
      tvPaceUnit.setText(R.string.pace_km_unit);
    }else {
      tvPaceUnit.setText(R.string.pace_mile_unit);
    }
    Bundle bundle = getArguments();
    if (bundle != null) {
      startTime = bundle.getLong("mapStartTime");
      info = (SportDetailInfo) bundle.getSerializable("sportDetail");
    }
    // Without a summary there is nothing to chart, so the pace and altitude sections are hidden
    // while the heart-rate section keeps its layout state.
    if (info != null) {
      // Only the visibility depends on a zero average; the two heart-rate texts are still written
      // below.
      if (info.getVerHeartRate() == 0) {
        llHr.setVisibility(View.GONE);
      }
      tvAverageHr.setText(info.getVerHeartRate() + "");
      tvHighHr.setText(info.getMaxHeartRate() + "");
      List<SportChartInfo> sportChartInfoList = sportPresenter.getSportChartInfo(startTime);
      // A line needs at least two points, so zero or one sample leaves the heart-rate chart
      // without data.
      if (sportChartInfoList != null && sportChartInfoList.size() > 1) {
        hrView.setData(sportChartInfoList, info.getMaxHeartRate(),
            info.getMinHeartRate(), info.getDurationTime(),
            info.getBt_time());
      }

      avgPace = info.getVerPace();
      List<SportAppChartInfo> sportAppChartInfoList = sportPresenter.getSportAppChartInfo(startTime);
      // The same two-sample rule applies to the speed and altitude samples, and both sections that
      // use them are hidden together.
      if (sportAppChartInfoList == null || sportAppChartInfoList.size() <= 1) {
        llPace.setVisibility(View.GONE);
        llSpeed.setVisibility(View.GONE);
      } else {
        // One pass finds the altitude and speed extremes; zeros count toward the maxima but are
        // skipped for the minima, so a sample with no reading does not pull a minimum down to 0.
        for (int i = 0; i < sportAppChartInfoList.size(); i++) {
          SportAppChartInfo chartInfo = sportAppChartInfoList.get(i);
          int altitude = chartInfo.getAltitude();
          if (altitude > maxAltitude) {
            maxAltitude = altitude;
          }
          if (altitude < minAltitude && altitude != 0) {
            minAltitude = altitude;
          }
          float speed = chartInfo.getSpeed();
          if (speed > maxSpeed) {
            maxSpeed = speed;
          }
          if (speed < minSpeed && speed != 0) {
            minSpeed = speed;
          }
        }
        if (minAltitude > maxAltitude) {
          minAltitude = maxAltitude;
        }
        
        // Pace is derived as 3600 divided by speed, so with no positive speed the pace section is
        // hidden and that division is never reached with 0.
        if (maxSpeed == 0) {
          llPace.setVisibility(View.GONE);
        } else {
          float distance = info.getDistance();
          int duration = info.getDurationTime();
          if (distance != 0){
            if (avgPace == 0){
              // Fallback average pace as duration per 1000 units of distance, e.g. a duration of
              // 1800 over a distance of 5000 gives 360.
              avgPace = (int) ((duration * 1000)/distance);
            }
            if (isMetricLength){
              tvAveragePace.setText(ToolUtils.timeToPace(avgPace));
              // 3600 divided by the top speed gives the fastest pace value, e.g. a max speed of 12
              // gives 300.
              tvMaxPace.setText(ToolUtils.timeToPace((int) (3600/maxSpeed)));
            }else {
              tvAveragePace.setText(ToolUtils.timeToMilePace(avgPace));
              tvMaxPace.setText(ToolUtils.timeToMilePace((int) (3600/maxSpeed)));
            }
          }
          // The chart's max bound comes from the fastest speed and min from the slowest nonzero
          // one, so max holds the smaller number, e.g. speeds 12 and 6 give 300 and 600.
          int max = (int) (3600/maxSpeed);
          int min = 0;
          if (minSpeed != 0){
            min = (int) (3600/minSpeed);
          }
          if (min == 0){
            maxPace = 600;
          }
          // Both charts get the same sample list and the workout duration for their time axis.
          paceView.setData(sportAppChartInfoList, max, min, duration);
          tvMinAltitude.setText(minAltitude + "");
          tvMaxAltitude.setText(maxAltitude + "");
          altitudeView.setData(sportAppChartInfoList, minAltitude, maxAltitude, duration);
        }
      }
    } else {
      llPace.setVisibility(View.GONE);
      llSpeed.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void onFragmentVisibleChange(boolean isVisibleToUser) {
    super.onFragmentVisibleChange(isVisibleToUser);
  }
  
  
  /**
   * Left empty: initData uses the presenter's return values directly.
   */
  @Override
  public void updataView(int type, long id, BaseInfo info, Collection<? extends BaseInfo> infos,
      Object... obj) {
    
  }
}
