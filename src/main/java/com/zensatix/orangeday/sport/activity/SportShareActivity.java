/*
 * Builds a shareable summary screen for one recorded workout, identified by the start time passed
 * in the launching intent. onCreate binds the views, shows a loading dialog and reads three things
 * from SportPresenter: the heart-rate chart samples, the app chart samples and the workout record.
 * It then posts a message that a main-looper handler turns into one updateUI call a second later.
 * updateUI fills the profile header, distance, pace, calories, step and heart-rate values and the
 * three charts, and hides sections whose data is zero or absent. The share button passes the whole
 * summary container to ShareUtils once storage permissions are held, and onDestroy drops any
 * pending update.
 */
package com.zensatix.orangeday.sport.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.view.AltitudeView;
import com.zensatix.orangeday.sport.view.HeartRateView;
import com.zensatix.orangeday.sport.view.PaceDetailsView;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.PermissionsUtils;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.orangeday.view.CircleImageView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class SportShareActivity extends AppCompatActivity implements ViewListCallback, View.OnClickListener {
    private TextView tvSportType;
    private TextView tvDate;
    private TextView tvDistance;
    private TextView tvDuration1;
    private TextView tvDuration;
    private TextView tvPace1;
    private TextView tvCalories1;
    private TextView tvStep1;
    private LinearLayout llDetailHr;
    private LinearLayout llChartHr;
    private TextView tvHr;
    private LinearLayout llDetail1;
    private LinearLayout ll_pace_text;
    private View speedProgress;
    private LinearLayout llDuration;
    private TextView tvCalories;
    private TextView tvStep;
    private LinearLayout llStep;
    private TextView tvLowHr;
    private TextView tvHighHr;
    private LinearLayout llDetail;
    private LinearLayout llData;
    private LinearLayout llPace;
    private TextView tvAvgPace;
    private TextView tvFastPace;
    private TextView tvSlowPace;
    private TextView tvChartAverageHr;
    private TextView tvChartHighHr;
    private LinearLayout llPace1;
    private TextView tvAveragePace;
    private TextView tvMaxPace;
    private LinearLayout llAltitude;
    private TextView tvMaxAltitude;
    private TextView tvMinAltitude;
    private HeartRateView hrView;
    private PaceDetailsView paceView;
    private AltitudeView altitudeView;
    private CircleImageView userIcon;
    private TextView tvName;
    private View view1;
    private View view2;
    private View view3;
    private LinearLayout llTrackStep;
    private View line_view;
    private LinearLayout ll_sport_share;
    private ImageView img_map;
    private View img_share_map_bg;
    private TextView tvChartPaceUnit;
    private TextView tv_sport_share_pace_unit;
    private UserPresenter userPresenter;
    private SportPresenter sportPresenter;
    /**
     * Map image path from the intent extra "sport_map"; a null or empty value makes updateUI use
     * the layout without a map, because TextUtils.isEmpty treats both the same.
     */
    private String imgPath = "";
    /**
     * Workout start time from the "sport_start_time" extra, defaulting to 0; it is the key for all
     * three presenter lookups in getSportData.
     */
    private long startTime;

    /**
     * Filled once in getSportData and read in updateUI; a null list, or one with fewer than two
     * elements, leaves its chart undrawn.
     */
    private List<SportChartInfo> sportChartInfoList;
    private List<SportAppChartInfo> sportAppChartInfoList;
    private SportDetailInfo info;
    /**
     * Read from user preferences in onCreate; true selects kilometre distance and per-kilometre
     * pace formatting, false selects the mile variants everywhere in updateUI.
     */
    private boolean isMetricLength;
    /**
     * These are starting bounds for the altitude scan in updateUI. Any real sample above -120
     * replaces the maximum, and any non-zero sample below 344440 replaces the minimum. If every
     * altitude is 0, minAltitude is set to maxAltitude after the scan.
     */
    private int maxAltitude = -120;
    private int minAltitude = 344440;
    private float maxPace = 0f;
    /**
     * Running speed extremes for the app chart scan. minSpeed starts at 10000 and ignores zero
     * samples, so maxSpeed still being 0 after the scan means no sample had a positive speed.
     * These fields, like the altitude bounds, are never reset, so the scan assumes one updateUI
     * per instance.
     */
    private float maxSpeed = 0f;
    private float minSpeed = 10000;
    /**
     * Message code that the handler maps to updateUI; onDestroy removes pending messages by the
     * same code.
     */
    private final int UPDATE_UI = 100010;
    /**
     * Bound to the main looper, so updateUI, which touches views, runs on the UI thread even
     * though the message is sent with a delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    updateUI();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_share);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        Intent intent = getIntent();
        userPresenter = new UserPresenter(this, this);
        sportPresenter = new SportPresenter(this, this);
        imgPath = intent.getStringExtra("sport_map");
        startTime = intent.getLongExtra("sport_start_time", 0L);
        // Falls back to the default_length_unit resource when no preference has been saved.
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this,
                SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        // Views must be bound before getSportData, because its delayed message leads to updateUI,
        // which dereferences every view field.
        initView();
        // The dialog stays up until updateUI dismisses it.
        LoadDialog.show(this);
        getSportData();

    }

    /**
     * Reads all data synchronously with startTime as the key. It then delays the UI pass by 1000
     * ms instead of calling updateUI directly, so the loading dialog shows for at least that long.
     */
    private void getSportData() {
        sportChartInfoList = sportPresenter.getSportChartInfo(startTime);
        sportAppChartInfoList = sportPresenter.getSportAppChartInfo(startTime);
        info = sportPresenter.getOneSportInfo(startTime);
        handler.sendEmptyMessageDelayed(UPDATE_UI, 1000);
    }

    /**
     * Runs once from the handler. It reveals the share container even when info is null, in which
     * case only the layout defaults show. Otherwise later steps can hide views that earlier steps
     * left visible; for example, the distance check hides step views the step check kept. Nothing
     * here sets those hidden views back to visible.
     */
    private void updateUI() {
        LoadDialog.dismiss(this);
        ll_sport_share.setVisibility(View.VISIBLE);
        if (info != null) {
            //设置用户名字图标
            UserInfo userInfo = userPresenter.getUserInfo();
            if (userInfo != null) {
                String icon = userInfo.getIcon();
                if (TextUtils.isEmpty(icon) || icon == null) {
                    // One fixed user id gets its own placeholder drawable and, further down, the
                    // generic name string instead of the number field.
                    if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
                        userIcon.setImageResource(R.drawable.picture_unchecked_bg_01);
                    } else {
                        userIcon.setImageResource(R.drawable.bg_normal_user);
                    }
                } else if (icon.contains("http")) {
                    // Both listener callbacks return false, so Glide still applies the loaded
                    // drawable, or the error drawable, to userIcon itself.
                    Glide.with(SportShareActivity.this)
                            .load(icon)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).placeholder(R.drawable.bg_normal_user)
                            .error(R.drawable.bg_normal_user)
                            .dontAnimate()
                            .into(userIcon);
                }

                // Name fallback order: user name, then the generic string for the fixed id, then
                // the number, then an empty string.
                String userName = userInfo.getUserName();
                if (CommonUtils.isEmtype(userName)) {
                    String number = userInfo.getNumber();
                    if (!CommonUtils.isEmtype(userInfo.getUserId()) && "FD66666666".equals(userInfo.getUserId())) {
                        tvName.setText(getString(R.string.name));
                    } else {
                        if (CommonUtils.isEmtype(number)) {
                            tvName.setText("");
                        } else {
                            tvName.setText(number);
                        }
                    }


                } else {
                    tvName.setText(userName);
                }


            }
            /**
             * 无步数时隐藏
             */
            if (info.getStepCount() == 0) {
                // Hides the step entries and the dividers beside them; view2 may also be hidden
                // later by the distance check.
                view3.setVisibility(View.GONE);
                llTrackStep.setVisibility(View.GONE);
                llStep.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }

            /**
             * 无心率时隐藏
             */
            if (info.getVerHeartRate() == 0) {
                // The average heart rate, not the maximum, decides whether both heart-rate
                // sections hide. The chart values below are still written into the hidden views.
                llDetailHr.setVisibility(View.GONE);
                llChartHr.setVisibility(View.GONE);
            }


            /**
             * 图表
             */
            tvChartAverageHr.setText(info.getVerHeartRate() + "");
            tvChartHighHr.setText(info.getMaxHeartRate() + "");


            int sportsMode = info.getSportsMode();

            tvSportType.setText(SportUtil.getSportType(sportsMode));
            // bt_time is in seconds. Multiplying by 1000L converts it to milliseconds in long
            // arithmetic, so large second counts do not overflow int.
            tvDate.setText(DateConvertUtils.convertUTCToUser(info.getBt_time() * 1000L, getString(R.string.data_yyyy_MM_dd_hh_mm)));
            // With a map path, the map views are shown even if the file is missing; only the
            // bitmap decode depends on the exists check. The name turns white to stand out over
            // the map.
            if (!TextUtils.isEmpty(imgPath)) {
                if (new File(imgPath).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    img_map.setImageBitmap(bitmap);
                }
                img_map.setVisibility(View.VISIBLE);
                img_share_map_bg.setVisibility(View.VISIBLE);
                llDetail1.setVisibility(View.VISIBLE);
                line_view.setVisibility(View.INVISIBLE);
                ll_pace_text.setVisibility(View.VISIBLE);
                speedProgress.setVisibility(View.VISIBLE);
                tvName.setTextColor(getResources().getColor(R.color.text_white, null));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.FontColor5, null));
                img_map.setVisibility(View.GONE);
                img_share_map_bg.setVisibility(View.GONE);
                line_view.setVisibility(View.VISIBLE);
                ll_pace_text.setVisibility(View.GONE);
                speedProgress.setVisibility(View.GONE);

                // Without a map, the first detail block appears only for sport modes that track
                // distance.
                if (SportUtil.isHasDistance(sportsMode)) {
                    llDetail1.setVisibility(View.VISIBLE);
                } else {
                    llDetail1.setVisibility(View.GONE);
                }

            }
            // Distance modes format the distance with a divisor of 1000, in kilometres or miles.
            // Other modes put the duration in the large value slot and hide the duration, step and
            // pace rows and their dividers.
            if (SportUtil.isHasDistance(sportsMode)) {
                if (isMetricLength) {
                    tvDistance.setText(TextSpannableUtils.createSportValueForm(this,
                            StepUtil.formatData(info.getDistance(), 1000),
                            getString(R.string.unit_kilometre)));
                } else {
                    tvDistance.setText(TextSpannableUtils.createSportValueForm(this,
                            StepUtil.formatKmToMileData(info.getDistance(), 1000),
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

            tvDuration1.setText(FDTimeUtil.secondToHourTime(info.getDurationTime()));
            // Uses the stored average pace, or derives it as durationTime * 1000 / distance when
            // the record holds 0. For example, 1800 and 5000 give 360. With zero distance the pace
            // stays 0.
            int pace = info.getVerPace();
            if (pace == 0) {
                float distance = info.getDistance();
                int durationTime = info.getDurationTime();
                if (distance != 0) {
                    pace = (int) (durationTime * 1000 / distance);
                }
            }
            // The same pace value feeds both the header text and the detail text; only the
            // formatter and the unit string differ between metric and imperial.
            if (isMetricLength) {
                tvPace1.setText(TextSpannableUtils.createSportTextValueForm(this, ToolUtils.timeToPace(pace), getString(R.string.unit_pace)));
                tvAvgPace.setText(TextSpannableUtils.createSportTextValueForm(this, ToolUtils.timeToPace(pace), getString(R.string.unit_pace)));
                tvChartPaceUnit.setText(R.string.pace_km_unit);
            } else {
                tvPace1.setText(TextSpannableUtils.createSportTextValueForm(this, ToolUtils.timeToMilePace(pace), getString(R.string.unit_pace_mile)));
                tvChartPaceUnit.setText(R.string.pace_mile_unit);
                tvAvgPace.setText(TextSpannableUtils.createSportTextValueForm(this, ToolUtils.timeToMilePace(pace), getString(R.string.unit_pace_mile)));
            }

            tvCalories1.setText(TextSpannableUtils.createSportTextValueForm(this, StepUtil.formatCaloriesData(info.getCalories()), getString(R.string.step_kcal_unit)));
            tvStep1.setText(TextSpannableUtils.createSportTextValueForm(this, info.getStepCount() + "", getString(R.string.step_unit)));

            // Fast and slow pace are always shown as placeholder dashes; nothing below replaces
            // them.
            tvFastPace.setText("-′--″");
            tvSlowPace.setText("-′--″");


            tvDuration.setText(FDTimeUtil.secondToHourTime(info.getDurationTime()));

            tvStep.setText(TextSpannableUtils.createSportTextValueForm(this, info.getStepCount() + "", getString(R.string.step_unit)));

            tvCalories.setText(TextSpannableUtils.createSportTextValueForm(this, StepUtil.formatCaloriesData(info.getCalories()), getString(R.string.step_kcal_unit)));

            tvHr.setText(TextSpannableUtils.createSportTextValueForm(this, info.getVerHeartRate() + "", getString(R.string.text_normal_hr_unit)));
            tvLowHr.setText(TextSpannableUtils.createSportTextValueForm(this, info.getMinHeartRate() + "", getString(R.string.text_normal_hr_unit)));
            tvHighHr.setText(TextSpannableUtils.createSportTextValueForm(this, info.getMaxHeartRate() + "", getString(R.string.text_normal_hr_unit)));

            // The heart-rate chart needs at least two samples and is scaled with the record's
            // maximum and minimum heart rate, duration and start time.
            if (sportChartInfoList != null && sportChartInfoList.size() > 1) {
                hrView.setData(sportChartInfoList, info.getMaxHeartRate(), info.getMinHeartRate(), info.getDurationTime(), info.getBt_time());
            }
            // One pass over the app samples collects both the altitude and the speed extremes. The
            // rule of more than one sample gates the pace and altitude sections together, and both
            // are hidden when it fails.
            if (sportAppChartInfoList != null && sportAppChartInfoList.size() > 1) {
                for (int i = 0; i < sportAppChartInfoList.size(); i++) {
                    SportAppChartInfo appChartInfo = sportAppChartInfoList.get(i);
                    int altitude = appChartInfo.getAltitude();
                    if (altitude > maxAltitude) {
                        maxAltitude = altitude;
                    }
                    if (altitude < minAltitude && altitude != 0) {
                        minAltitude = altitude;
                    }
                    float speed = appChartInfo.getSpeed();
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
                // If no sample had a positive speed, the detail pace row hides, and neither the
                // pace chart nor the altitude chart and its labels get data.
                if (maxSpeed == 0) {
                    llPace.setVisibility(View.GONE);
                } else {
                    float distance = info.getDistance();
                    int durationTime = info.getDurationTime();
                    // The average and max pace labels are set only for non-zero distance. Max pace
                    // converts the highest speed as 3600 / maxSpeed, truncated to int, so a speed
                    // of 12 gives 300.
                    if (distance != 0) {
                        if (isMetricLength) {
                            tvAveragePace.setText(ToolUtils.timeToPace(pace));
                            tvMaxPace.setText(ToolUtils.timeToPace((int) (3600 / maxSpeed)));
                        } else {
                            tvAveragePace.setText(ToolUtils.timeToMilePace(pace));
                            tvMaxPace.setText(ToolUtils.timeToMilePace((int) (3600 / maxSpeed)));
                        }
                    }

                    // The local maxPace comes from the highest speed and minPace from the lowest
                    // non-zero speed; speeds of 12 and 8 give 300 and 450. Both values go to the
                    // pace chart along with the samples and the duration.
                    int maxPace = (int) (3600 / maxSpeed);
                    int minPace = 0;
                    if (minSpeed != 0) {
                        minPace = (int) (3600 / minSpeed);
                    }
                    if (minPace == 0) {
                        this.maxPace = 600;
                    }
                    paceView.setData(sportAppChartInfoList, maxPace, minPace, durationTime);
                    // The altitude labels and chart use the extremes after the clamp above, so
                    // they never show the starting bound values.
                    tvMinAltitude.setText(minAltitude + "");
                    tvMaxAltitude.setText(maxAltitude + "");
                    altitudeView.setData(sportAppChartInfoList, minAltitude, maxAltitude, durationTime);
                }
            } else {
                llPace1.setVisibility(View.GONE);
                llAltitude.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view field and the two click targets, and applies the Oswald medium typeface to
     * the numeric text views; updateUI relies on all of these being non-null.
     */
    private void initView() {
        findViewById(R.id.img_sport_share_back).setOnClickListener(this);
        findViewById(R.id.img_sport_share_shared).setOnClickListener(this);
        ll_sport_share = findViewById(R.id.ll_sport_share);
        img_map = findViewById(R.id.img_map);
        img_share_map_bg = findViewById(R.id.img_share_map_bg);
        line_view = findViewById(R.id.line_view);
        tvSportType = findViewById(R.id.tv_sport_share_type1);
        tvDate = findViewById(R.id.tv_sport_track_share_date);
        tvDistance = findViewById(R.id.tv_sport_track_share_distance);
        FontsUtils.setOswaldMediumTypeface(tvDistance);
        tvDuration1 = findViewById(R.id.tv_sport_track_shared_duration);
        FontsUtils.setOswaldMediumTypeface(tvDuration1);
        tvPace1 = findViewById(R.id.tv_sport_track_shared_pace);
        tv_sport_share_pace_unit = findViewById(R.id.tv_sport_share_pace_unit);
        FontsUtils.setOswaldMediumTypeface(tvPace1);
        tvCalories1 = findViewById(R.id.tv_sport_track_shared_calories);
        FontsUtils.setOswaldMediumTypeface(tvCalories1);
        tvStep1 = findViewById(R.id.tv_sport_track_shared_step);
        FontsUtils.setOswaldMediumTypeface(tvStep1);
        userIcon = findViewById(R.id.sport_share_user_icon);
        tvName = findViewById(R.id.sport_share_name);
        view3 = findViewById(R.id.sport_share_view3);
        llTrackStep = findViewById(R.id.ll_sport_track_share_step);

        llDetailHr = findViewById(R.id.ll_sport_detail_share_hr);
        llChartHr = findViewById(R.id.ll_sport_chart_share_hr);
        llDetail1 = findViewById(R.id.ll_share_detail1);
        ll_pace_text = findViewById(R.id.ll_pace_text);
        speedProgress = findViewById(R.id.speed_progress_shared_view);
        llDuration = findViewById(R.id.ll_sport_detail_shared_duration);
        llStep = findViewById(R.id.ll_sport_detail_shared_step);
        tvDuration = findViewById(R.id.tv_sport_details_shared_duration);
        FontsUtils.setOswaldMediumTypeface(tvDuration);
        tvCalories = findViewById(R.id.tv_sport_details_shared_calories);
        FontsUtils.setOswaldMediumTypeface(tvCalories);
        tvStep = findViewById(R.id.tv_sport_details_shared_step);
        FontsUtils.setOswaldMediumTypeface(tvStep);
        tvHr = findViewById(R.id.tv_sport_details_shared_hr);
        FontsUtils.setOswaldMediumTypeface(tvHr);
        tvLowHr = findViewById(R.id.tv_sport_details_shared_low_hr);
        FontsUtils.setOswaldMediumTypeface(tvLowHr);
        tvHighHr = findViewById(R.id.tv_sport_details_shared_high_hr);
        FontsUtils.setOswaldMediumTypeface(tvHighHr);
        llData = findViewById(R.id.ll_sport_details_data);
        llPace = findViewById(R.id.ll_sport_details_shared_pace);
        tvAvgPace = findViewById(R.id.tv_sport_details_shared_avg_pace);
        FontsUtils.setOswaldMediumTypeface(tvAvgPace);
        tvFastPace = findViewById(R.id.tv_sport_details_shared_fast_pace);
        FontsUtils.setOswaldMediumTypeface(tvFastPace);
        tvSlowPace = findViewById(R.id.tv_sport_details_shared_slow_pace);
        FontsUtils.setOswaldMediumTypeface(tvSlowPace);
        view1 = findViewById(R.id.view_sport_detail_shared_1);
        view2 = findViewById(R.id.view_sport_detail_shared_2);

        tvChartPaceUnit = findViewById(R.id.tv_sport_share_chart_pace_unit);
        tvChartAverageHr = findViewById(R.id.tv_sport_chart_shared_average_hr);
        tvChartHighHr = findViewById(R.id.tv_sport_chart_shared_high_hr);
        hrView = findViewById(R.id.heart_rate_shared_view);
        FontsUtils.setOswaldMediumTypeface(tvChartAverageHr);
        FontsUtils.setOswaldMediumTypeface(tvChartHighHr);

        llPace1 = findViewById(R.id.ll_shared_pace);
        tvAveragePace = findViewById(R.id.tv_sport_chart_shared_average_pace);
        FontsUtils.setOswaldMediumTypeface(tvAveragePace);
        tvMaxPace = findViewById(R.id.tv_sport_chart_shared_high_pace);
        FontsUtils.setOswaldMediumTypeface(tvMaxPace);
        paceView = findViewById(R.id.pace_shared_view);
        llAltitude = findViewById(R.id.ll_shared_altitude);
        tvMaxAltitude = findViewById(R.id.tv_sport_chart_shared_max_altitude);
        FontsUtils.setOswaldMediumTypeface(tvMaxAltitude);
        tvMinAltitude = findViewById(R.id.tv_sport_chart_shared_min_altitude);
        FontsUtils.setOswaldMediumTypeface(tvMinAltitude);
        altitudeView = findViewById(R.id.altitude_shared_view);
    }

    /**
     * Presenter callbacks are ignored; this screen reads its data from the presenters' return
     * values in getSportData.
     */
    @Override
    public void updataView(int cmdValues, long cmdTypes, BaseInfo data, Collection<? extends BaseInfo> list, Object... o) {

    }

    @Override
    protected void onDestroy() {
        // Removing the pending message keeps updateUI from running on a destroyed activity when
        // the screen is closed within the one-second delay.
        handler.removeMessages(UPDATE_UI);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_sport_share_back) {
            finish();
        } else if (id == R.id.img_sport_share_shared) {
            // Sharing needs both the write and the read storage permission; with both granted, the
            // whole share container view is passed to ShareUtils.
            boolean writeStoragePermission = PermissionsUtils.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writeStoragePermission && PermissionsUtils.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ShareUtils.shareToAll(ll_sport_share, this);
            } else if (PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    PermissionsUtils.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Permissions are requested only when the rationale check returns true for both;
                // in every other case a dialog with the storage tip text is shown instead.
                PermissionsUtils.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            } else {
                PermissionsUtils.showPermissionDialog(this, getString(R.string.storage_permission_tips));
            }

        }
    }
}
