/*
 * Runs an indoor workout screen. It starts with a spoken 3-2-1 countdown, then a one-second tick
 * on mHandler counts the duration, sends it to a connected band and speaks periodic status.
 * Real-time band data arrives through updateView and sets distance, heart rate, pace and calories,
 * which the tick and the goal bar read back. Pause, continue and stop come either from on-screen
 * controls or from band events. isAPPControl records which side ended the workout, so stopSport
 * knows whether to tell the band. The event listener registered during onCreate and the pending
 * handler messages are released in onDestroy.
 */
package com.zensatix.orangeday.sport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.view.CircleLockView;
import com.zensatix.orangeday.sport.view.CircleStopView;
import com.zensatix.orangeday.sport.view.SportGoalProgressView;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.SpeechUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;

/**
 * Acts as the animation listener, the click handler for the pause, start and lock controls, and
 * the receiver of band events. These callbacks and mHandler all read and write the workout fields
 * below.
 */
public class SportIndoorActivity extends Activity implements Animation.AnimationListener, View.OnClickListener, Event {

    private String TAG = "SportIndoorActivity";

    private TextView tv_321go, tvDistance, tvDuration, tvPace, tvHr, tv_indoor_sport_type, tv_sport_indoor_unit, tv_pace_indoor_tv;
    private Animation anim321;
    /**
     * Next countdown step for the handler to run. It goes 3, 2, 1, 0 and ends at -1 once the start
     * message has been queued.
     */
    private int countdown = 3;
    /**
     * True while paused. It decides whether the end control acts, which back-key toast appears and
     * which status code is resent to the band on reconnect.
     */
    private boolean isPause;
    private int sportType;
    private TextView tvGoalValue;
    /**
     * Selects the goal kind read in initData: 0 is distance, 1 is duration and 2 is calories. Any
     * other value shows no goal and never updates the progress bar.
     */
    private int sportGoalType;
    private float distanceGoal;
    /**
     * Held in seconds, since initData divides it by 60 to show minutes and the tick compares
     * sportDuration against it directly.
     */
    private int durationGoal;
    private int caloriesGoal;
    /**
     * Cleared by whichever check first sees progress reach 100, so the goal-complete phrase is
     * spoken once per workout, whether the check runs in the tick or on band data.
     */
    private boolean isFirstComplete = true;
    private boolean isHasGoalValue;

    private LinearLayout ll_sport_goal, targetView;
    private Dialog dialog;

    //是否APP控制，用来区分设备和app控制结束的
    private boolean isAPPControl;
    /**
     * Seconds counted by the app's own tick, not taken from the band. It is sent to the band each
     * tick and must reach 60 for stopSport to keep the workout.
     */
    private int sportDuration;
    /**
     * Latest distance from band data. It is formatted with a divisor of 1000 for display and must
     * reach 100 for stopSport to keep the workout.
     */
    private float sportDistance;
    /**
     * Multiple of the broadcast interval that triggers the next announcement. It starts at 1 and
     * rises by one with each announcement.
     */
    private int broadcastIndex = 1;
    private int hr;
    /**
     * Heart-rate limit for the spoken warning. It is replaced by the stored preference in
     * onCreate, with 150 as that preference's default.
     */
    private int hrWarmValue = 150;
    private int pace;
    /**
     * True until the first enabled item of an announcement has added the opening phrase and sport
     * type. It is reset after each announcement.
     */
    private boolean isFirstVoice = true;
    /**
     * Epoch seconds used to space heart-rate warnings; 0 means no reference time has been taken
     * yet.
     */
    private long lastWarmTime = 0;
    boolean voiceHrWarmSwitch;
    private float calories;
    private ImageView img_lock;
    private RelativeLayout sport_indoor_lock_rl, sport_indoor_end_rl, sport_indoor_start_rl;
    private LinearLayout sport_indoor_status_ll, sport_indoor_pause_ll;
    private CircleLockView sport_indoor_lock;
    private ImageView sport_indoor_pause, sport_indoor_start;
    private CircleStopView sport_indoor_end;

    private SportsModeControlInfo sportsModeControlInfo;
    private SportGoalProgressView progressView;


    private boolean isMetricLength, isSound;
    private boolean voiceDistanceSwitch;
    private boolean voiceDurationSwitch;
    private boolean voicePaceSwitch;
    private boolean voiceHrSwitch;
    /**
     * Minutes between announcements when isDistance is false.
     */
    private int voiceDuration;
    private boolean isDistance;
    /**
     * Distance between announcements when isDistance is true, multiplied by 1000 when compared
     * against sportDistance.
     */
    private float voiceDistances;

    /**
     * What codes for mHandler: the start after the countdown, the per-second tick and each
     * countdown step.
     */
    private final int handler_start_activity = 10001;
    private final int handler_sport_time = 10005;
    private final int handler_sport_anim = 10006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_indoor);

        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);

        // Preferences are read before initData, which needs isMetricLength to pick the unit
        // labels.
        isSound = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE, getResources().getBoolean(R.bool.default_sport_voice_switch));
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        voiceDistanceSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_DISTANCE, getResources().getBoolean(R.bool.default_sport_voice_distance_switch));
        voiceDurationSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_DURATION, getResources().getBoolean(R.bool.default_sport_voice_duration_switch));
        voicePaceSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_PACE, getResources().getBoolean(R.bool.default_sport_voice_pace_switch));
        voiceHrSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR, getResources().getBoolean(R.bool.default_sport_voice_hr_switch));

        voiceHrWarmSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR_WARM, getResources().getBoolean(R.bool.default_sport_voice_hr_warm_switch));
        hrWarmValue = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_VOICE_HR_VALUE, 150);

        // Chooses distance-based announcements when true and time-based ones when false.
        isDistance = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_RATE_STATUS, true);
        voiceDuration = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_VOICE_RATE_DURATION, 10);
        voiceDistances = SharedPreferencesBles.getSharedFloatData(this, SharedPreferencesBles.SPORT_VOICE_RATE_DISTANCE, 1);

        initView();
        initData();
        initAction();

        // Must come after initData, because sportType is only read from the intent there. Without
        // a connection, no start command is sent.
        if (DeviceTypeManager.getInstance().isConnect()) {
            BleManager.getInstance().startSport(sportType, 1);
            Log.i(TAG, "onCreate: sportsModeControlInfo--->" + System.currentTimeMillis() / 1000);
        }
    }


    private void initView() {
        targetView = findViewById(R.id.indoor_sport_targetView);
        tv_321go = findViewById(R.id.tv_indoor_go);
        anim321 = AnimationUtils.loadAnimation(this, R.anim.anim_321);
        // Delays each run of the digit animation by 300 ms until onAnimationEnd sets the offset to
        // zero.
        anim321.setStartOffset(300);

        // The digit starts invisible, and the countdown is only queued here, so its first step
        // runs after onCreate has returned and initData has set up the screen.
        tv_321go.setAlpha(0f);
        tv_321go.setText("3");
        mHandler.sendEmptyMessage(handler_sport_anim);

        tvDistance = findViewById(R.id.tv_sport_indoor_distance);
        tv_sport_indoor_unit = findViewById(R.id.tv_sport_indoor_unit);
        tv_pace_indoor_tv = findViewById(R.id.tv_pace_indoor_tv);
        tvDuration = findViewById(R.id.tv_sport_indoor_duration);
        tvHr = findViewById(R.id.tv_sport_indoor_hr);
        tvPace = findViewById(R.id.tv_sport_indoor_pace);

        FontsUtils.setOswaldMediumTypeface(tv_321go);
        FontsUtils.setOswaldMediumTypeface(tvDistance);
        FontsUtils.setOswaldMediumTypeface(tvDuration);
        FontsUtils.setOswaldMediumTypeface(tvPace);
        FontsUtils.setOswaldMediumTypeface(tvHr);


        img_lock = findViewById(R.id.img_lock);
        img_lock.setOnClickListener(this);
        sport_indoor_lock_rl = findViewById(R.id.sport_indoor_lock_rl);
        sport_indoor_lock = findViewById(R.id.sport_indoor_lock);
        // Unlocks once the lock view reports full progress. The status controls come back and the
        // lock icon reappears.
        sport_indoor_lock.setProgressCallback(new CircleLockView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 100) {
                    sport_indoor_status_ll.setVisibility(View.VISIBLE);
                    sport_indoor_lock_rl.setVisibility(View.GONE);
                    img_lock.setVisibility(View.VISIBLE);
                }
            }
        });


        sport_indoor_status_ll = findViewById(R.id.sport_indoor_status_ll);
        sport_indoor_pause_ll = findViewById(R.id.sport_indoor_pause_ll);
        sport_indoor_pause = findViewById(R.id.sport_indoor_pause);
        sport_indoor_pause.setOnClickListener(this);
        sport_indoor_start_rl = findViewById(R.id.sport_indoor_start_rl);
        sport_indoor_start = findViewById(R.id.sport_indoor_start);
        sport_indoor_start.setOnClickListener(this);
        sport_indoor_end_rl = findViewById(R.id.sport_indoor_end_rl);
        sport_indoor_end = findViewById(R.id.sport_indoor_end);
        
        // Ending only acts while paused and at full progress. Marking isAPPControl first tells
        // stopSport to send the stop command itself.
        sport_indoor_end.setProgressCallback(new CircleStopView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (isPause) {
                    if (progress == 100) {
                        //APP控制结束
                        isAPPControl = true;
                        stopSport();
                    }
                }
            }
        });

        tv_indoor_sport_type = findViewById(R.id.tv_indoor_sport_type);
        ll_sport_goal = findViewById(R.id.ll_sport_indoor_goal);
        progressView = findViewById(R.id.sport_indoor_progress);
        tvGoalValue = findViewById(R.id.tv_sport_indoor_goal_value);
    }

    private void initData() {
        // A missing extra gives sport type 0.
        sportType = getIntent().getIntExtra("sport_type", 0);
        tv_indoor_sport_type.setText(SportUtil.getSportType(sportType));
        if (isMetricLength) {
            tv_sport_indoor_unit.setText(getResources().getString(R.string.unit_kilometre));
            tv_pace_indoor_tv.setText(getResources().getString(R.string.pace_km_unit));
        } else {
            tv_sport_indoor_unit.setText(getResources().getString(R.string.unit_miles));
            tv_pace_indoor_tv.setText(getResources().getString(R.string.pace_mile_unit));
        }

        sportsModeControlInfo = new SportsModeControlInfo();

        sportGoalType = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_GOAL_TYPE, 0);
        // The distance goal is stored as a string and parsed here. It is shown with one decimal,
        // converted to miles when imperial units are set.
        distanceGoal = Float.parseFloat(SharedPreferencesBles.getSharedStringDefaultData(this, SharedPreferencesBles.SPORT_GOAL_DISTANCE, "0"));
        durationGoal = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_GOAL_DURATION, 0);
        caloriesGoal = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_GOAL_CALORIES, 0);

        // A zero goal of the selected kind leaves the goal panel as the layout defines it, and
        // later progress updates set the bar to 0.
        if (sportGoalType == 0) {
            if (distanceGoal != 0.0f) {
                isHasGoalValue = true;
                ll_sport_goal.setVisibility(View.VISIBLE);
                if (isMetricLength) {
                    tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_distance_km), StepUtil.formatData(distanceGoal, 1)));
                } else {
                    tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_distance_mile), StepUtil.formatKmToMileData(distanceGoal, 1)));
                }
            }
        } else if (sportGoalType == 1) {
            if (durationGoal != 0) {
                isHasGoalValue = true;
                ll_sport_goal.setVisibility(View.VISIBLE);
                // Shown in whole minutes; a goal of 1800 s displays 30.
                tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_duration), (durationGoal / 60) + ""));
            }
        } else if (sportGoalType == 2) {
            if (caloriesGoal != 0) {
                isHasGoalValue = true;
                ll_sport_goal.setVisibility(View.VISIBLE);
                tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_calories), caloriesGoal + ""));
            }
        }

    }

    private void initAction() {
        // Subscribes to adapter, connection and workout-control events. All of them are delivered
        // to updateView until onDestroy removes the listener.
        final EventType[] events = new EventType[]{
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.SPORT_REAL_DATA,
                BleEventType.SPORT_START,
                BleEventType.SPORT_STOP,
                BleEventType.SPORT_PAUSE,
                BleEventType.SPORT_CONTINUE,
        };
        PropertyObservable.getInstance().addListener(this, events);
    }


    /**
     * Shown when the user ends a workout that is too short to keep. It cannot be cancelled, so its
     * OK button is the way out.
     */
    private void showDistanceShortDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_distance_short, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        // The custom view is installed on the window after show(). The window is given a
        // transparent background, no padding and full width.
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.setCancelable(false);
        window.setAttributes(lp);
        TextView ok = view.findViewById(R.id.dialog_distance_short_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stops the band's workout if it is connected, speaks the end phrase
                // and closes the screen.
                dialog.dismiss();
                // 停止
                if (DeviceTypeManager.getInstance().isConnect()) {
                    BleManager.getInstance().stopSport(sportType);
                }
                startAuto(getResources().getString(R.string.sport_end));
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sends pause code 2 to the band when connected, then pauses locally even without a
        // connection, so the app timer always stops.
        if (id == R.id.sport_indoor_pause) {
            if (DeviceTypeManager.getInstance().isConnect()) {
                BleManager.getInstance().controlSportStatus(2, sportsModeControlInfo);
            }
            pauseSport();
        } else if (id == R.id.sport_indoor_start) {
            if (DeviceTypeManager.getInstance().isConnect()) {
                BleManager.getInstance().controlSportStatus(3, sportsModeControlInfo);
            }
            continueSport();
        } else if (id == R.id.img_lock) {
            sport_indoor_status_ll.setVisibility(View.GONE);
            sport_indoor_lock_rl.setVisibility(View.VISIBLE);
            sport_indoor_lock.invalidateProgress();
            img_lock.setVisibility(View.GONE);
        }
    }

    /**
     * Reached once, from the start message queued at the end of the countdown. The first tick
     * comes after 50 ms, so the clock shows 1 s almost at once.
     */
    private void startSport() {
        isPause = false;
        sport_indoor_pause_ll.setVisibility(View.VISIBLE);
        sport_indoor_end_rl.setVisibility(View.GONE);
        sport_indoor_start_rl.setVisibility(View.GONE);

        // 计时
        mHandler.removeMessages(handler_sport_time);
        mHandler.sendEmptyMessageDelayed(handler_sport_time, 50);
    }

    private void pauseSport() {
        Log.i(TAG, "pauseSport: ");
        isPause = true;
        sport_indoor_pause_ll.setVisibility(View.GONE);
        sport_indoor_end_rl.setVisibility(View.VISIBLE);
        sport_indoor_start_rl.setVisibility(View.VISIBLE);
        // Removing the tick freezes sportDuration. Band data can still change distance and
        // calories while paused.
        mHandler.removeMessages(handler_sport_time);
    }


    private void continueSport() {
        Log.i(TAG, "continueSport: ");
        isPause = false;
        sport_indoor_pause_ll.setVisibility(View.VISIBLE);
        sport_indoor_end_rl.setVisibility(View.GONE);
        sport_indoor_start_rl.setVisibility(View.GONE);

        // 计时
        mHandler.removeMessages(handler_sport_time);
        // The first tick after resuming comes a full second later. Removing any queued tick first
        // prevents two timers from running.
        mHandler.sendEmptyMessageDelayed(handler_sport_time, 1000);
    }

    private void stopSport() {
        Log.i(TAG, "stopSport: ");
        // A workout is kept only with at least 60 s, 100 distance units and some calories. For
        // example, 90 s with 80 units falls to the else branch.
        if (sportDuration >= 60 && sportDistance >= 100.0f && calories > 0f) {
            // The band is told to stop only when the app ended the workout; in a band-initiated
            // stop the command came from the band.
            if (isAPPControl) {
                if (DeviceTypeManager.getInstance().isConnect()) {
                    BleManager.getInstance().stopSport(sportType);
                }
            }
            startAuto(getResources().getString(R.string.sport_end));
            finish();
        } else {
            // An app-ended short workout asks the user first. Clearing the flag means a later band
            // stop, pause or continue event is handled as band-driven and dismisses this dialog.
            if (isAPPControl) {
                isAPPControl = false;
                showDistanceShortDialog();
            } else {
                // A band-ended short workout closes without asking, and removes the dialog if one
                // is still open.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startAuto(getResources().getString(R.string.sport_end));
                finish();
            }
        }
    }


    /**
     * Messages run on the thread that created the activity. Each case removes its own pending
     * message before reposting, so at most one of each kind stays queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case handler_start_activity:
                    mHandler.removeMessages(handler_start_activity);
                    targetView.setVisibility(View.GONE);
                    startSport();
                    break;
                case handler_sport_time:
                    mHandler.removeMessages(handler_sport_time);
                    // Reposting before doing the work keeps the cadence steady. The count goes up
                    // by one per tick, not by measured elapsed time.
                    mHandler.sendEmptyMessageDelayed(handler_sport_time, 1000);
                    sportDuration++;
                    tvDuration.setText(FDTimeUtil.secondToHourTime(sportDuration));

                    // Only the duration is updated on the shared info object before status code 4
                    // is sent each second while connected.
                    sportsModeControlInfo.setGPSModes(false);
                    sportsModeControlInfo.setSportsDurationTime(sportDuration);
                    if (DeviceTypeManager.getInstance().isConnect()) {
                        BleManager.getInstance().controlSportStatus(4, sportsModeControlInfo);
                    }
                    StringBuilder talkString = new StringBuilder();

                    if (sportGoalType == 1) {
                        if (durationGoal != 0) {
                            // For example, a 1800 s goal at 900 s gives 50. The result can exceed
                            // 100 after the goal is passed.
                            int progress = sportDuration * 100 / durationGoal;
                            if (progress >= 100) {
                                if (isFirstComplete) {
                                    isFirstComplete = false;
                                    talkString.append(getString(R.string.sport_goal_complete_tips));
                                }
                            }
                            progressView.setProgress(progress);
                        } else {
                            progressView.setProgress(0);
                        }
                    }

                    // Built from minutes and seconds with literal unit characters; 125 s becomes
                    // 2分5秒.
                    String sportDurationStr = sportDuration / 60 + "分" + sportDuration % 60 + "秒";

                    if (isDistance) {
                        // Holds the value compared against the announcement threshold. It is
                        // scaled by the kilometre-to-mile factor when imperial units are set, so
                        // the threshold counts in miles.
                        float sportDistanceKm = sportDistance;
                        //英制
                        if (!isMetricLength) {
                            sportDistanceKm = sportDistance * 0.6213712f;
                        }
                        // With voiceDistances 1 the thresholds are 1000, 2000 and so on. The index
                        // rises once per tick, so a jump from 0 to 2500 produces announcements on
                        // two consecutive ticks.
                        if (sportDistanceKm >= voiceDistances * 1000 * broadcastIndex) {
                            broadcastIndex++;
                            if (voiceDistanceSwitch) {
                                // Only the first enabled item adds the opening phrase and sport
                                // type, so an announcement begins with them once.
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                if (isMetricLength) {
                                    talkString.append(StepUtil.formatData(sportDistance, 1000));
                                    talkString.append(getResources().getString(R.string.sport_beep_km_unit));
                                } else {
                                    talkString.append(StepUtil.formatKmToMileData(sportDistance, 1000));
                                    talkString.append(getResources().getString(R.string.sport_beep_mile_unit));
                                }
                            }

                            if (voiceDurationSwitch) {
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                talkString.append(getResources().getString(R.string.sport_beep_time));
                                talkString.append(sportDurationStr);
                            }

                            // Average pace is announced only in distance mode. It uses the pace
                            // last set from band data.
                            if (voicePaceSwitch) {
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                talkString.append(getResources().getString(R.string.sport_beep_avg_pace));
                                talkString.append(ToolUtils.timeToPaceText(pace));
                            }

                            if (voiceHrSwitch) {
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                talkString.append(getResources().getString(R.string.sport_beep_heart_rate));
                                // The raw stored heart rate is spoken, which can be 0 when the
                                // band reports none.
                                talkString.append(hr);
                            }

                            // Resets the prefix flag so the next announcement opens with the sport
                            // type again.
                            isFirstVoice = true;
                        }
                    } else {
                        // With voiceDuration 10 the announcements fall at 600 s, 1200 s and so on.
                        // Pause time is not counted because the tick is stopped.
                        if (sportDuration >= voiceDuration * 60 * broadcastIndex) {
                            broadcastIndex++;
                            if (voiceDistanceSwitch) {
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                if (isMetricLength) {
                                    talkString.append(StepUtil.formatData(sportDistance, 1000));
                                    talkString.append(getResources().getString(R.string.sport_beep_km_unit));
                                } else {
                                    talkString.append(StepUtil.formatKmToMileData(sportDistance, 1000));
                                    talkString.append(getResources().getString(R.string.sport_beep_mile_unit));
                                }
                            }

                            if (voiceDurationSwitch) {
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                talkString.append(getResources().getString(R.string.sport_beep_time));
                                talkString.append(sportDurationStr);
                            }

                            if (voiceHrSwitch) {
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    talkString.append(getResources().getString(R.string.sport_beep_start));
                                    talkString.append(SportUtil.getSportType(sportType));
                                    talkString.append(" ");
                                }
                                talkString.append(getResources().getString(R.string.sport_beep_heart_rate));
                                talkString.append(hr);
                            }

                            isFirstVoice = true;
                        }
                    }

                    // Goal-complete text and announcement items are spoken as one utterance. An
                    // empty builder means there is nothing to say on this tick.
                    if (!TextUtils.isEmpty(talkString.toString())) {
                        startAuto(talkString.toString());
                    }
                    break;
                // Countdown driven by the countdown field, starting at 3 with "3" already on screen. Each step
                // speaks, animates and re-posts after 1 s. At 0 the digit is hidden and the
                // workout starts 500 ms later. countdown decreases after every step.
                case handler_sport_anim:
                    // Clearing the previous animation and restoring full alpha lets each digit
                    // animate from a visible start.
                    mHandler.removeMessages(handler_sport_anim);
                    tv_321go.clearAnimation();
                    tv_321go.setAlpha(1f);
                    if (countdown == 3) {
                        startAuto(getString(R.string.three));
                        tv_321go.startAnimation(anim321);
                        mHandler.sendEmptyMessageDelayed(handler_sport_anim, 1000);
                    } else if (countdown == 2) {
                        startAuto(getString(R.string.two));
                        tv_321go.setText(countdown + "");
                        tv_321go.startAnimation(anim321);
                        mHandler.sendEmptyMessageDelayed(handler_sport_anim, 1000);
                    } else if (countdown == 1) {
                        startAuto(getString(R.string.one));
                        tv_321go.setText(countdown + "");
                        tv_321go.startAnimation(anim321);
                        mHandler.sendEmptyMessageDelayed(handler_sport_anim, 1000);
                    } else if (countdown == 0) {
                        // At step 0 the digit is hidden, and any earlier start message is removed
                        // so only one start is queued.
                        tv_321go.setAlpha(0f);
                        mHandler.removeMessages(handler_start_activity);
                        mHandler.sendEmptyMessageDelayed(handler_start_activity, 500);
                    }
                    countdown--;
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown, tick and start messages are removed so no callbacks reach views after the
        // screen is gone. The listener is also removed so band events stop arriving.
        mHandler.removeMessages(handler_sport_anim);
        mHandler.removeMessages(handler_start_activity);
        mHandler.removeMessages(handler_sport_time);
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Animation callbacks share the countdown counter with the handler, so each call here also
     * moves it on.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        tv_321go.setAlpha(1f);
        // Speaks the digit that is about to show. The 3 is not spoken by this callback.
        if (countdown == 2) {
            startAuto(getString(R.string.two));
        } else if (countdown == 1) {
            startAuto(getString(R.string.one));
        }
        countdown--;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        tv_321go.clearAnimation();
        // Steps 2 and 1 replay the animation without the initial 300 ms offset, and the digit is
        // set invisible until the animation draws it.
        if (countdown == 2) {
            anim321.setStartOffset(0);
            tv_321go.startAnimation(anim321);
            tv_321go.setAlpha(0f);
        } else if (countdown == 1) {
            anim321.setStartOffset(0);
            tv_321go.startAnimation(anim321);
            tv_321go.setAlpha(0f);
        } else if (countdown == 0) {
            tv_321go.setAlpha(0f);
            // Removing before posting keeps a single start message pending, even if both this
            // callback and the handler reach 0.
            mHandler.removeMessages(handler_start_activity);
            mHandler.sendEmptyMessageDelayed(handler_start_activity, 500);
        }

        // The digit shown follows countdown after the decrement done in onAnimationStart.
        if (countdown == 3) {
            tv_321go.setText(countdown + "");
        } else if (countdown == 2) {
            tv_321go.setText(countdown + "");
        } else if (countdown == 1) {
            tv_321go.setText(countdown + "");
        } else if (countdown == 0) {

        } else if (countdown == -1) {
            // Past the last step the digit stays hidden.
            tv_321go.setAlpha(0f);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /***
     *  播报
     * @param text
     */
    private void startAuto(String text) {
        // Every phrase on this screen passes here, so the voice switch mutes all of them together.
        // Each spoken phrase is also appended to a log file.
        if (isSound) {
            LoggerUtil.i(TAG, "startAuto text-->" + text, "LogData/auto.txt", false);
            SpeechUtils.getInstance(SportIndoorActivity.this).speakText(text);
        }
    }

    @Override
    public void updateView(EventType event, String identifier, Object... values) {
        // The band's start confirmation triggers no action; the timer is started by the countdown
        // instead.
        if (event == BleEventType.SPORT_START) {
        } else if (event == BleEventType.SPORT_REAL_DATA) {
            if (values != null && values.length > 0) {
                // Data is ignored without a connection. A non-empty values array is expected to
                // hold a SportsRealDataInfo first.
                if (!DeviceTypeManager.getInstance().isConnect()) {
                    return;
                }
                SportsRealDataInfo data = (SportsRealDataInfo) values[0];
                calories = data.getCalories();
                sportDistance = data.getDistance();
                hr = data.getCurrentHeartRate();
                // A zero heart rate shows as dashes but is still stored, so announcements and the
                // warning check use 0.
                if (hr != 0) {
                    tvHr.setText(hr + "");
                } else {
                    tvHr.setText("--");
                }

                if (voiceHrWarmSwitch) {
                    // A warning needs the rate above the limit for a full 60 s. Below at t=100
                    // sets the reference to 100, continuously above from t=101 speaks at t=160,
                    // then again at t=220.
                    if (hr > hrWarmValue) {
                        long nowTime = System.currentTimeMillis() / 1000;
                        if (lastWarmTime == 0) {
                            lastWarmTime = nowTime;
                        }
                        if (nowTime - lastWarmTime >= 60) {
                            lastWarmTime = nowTime;
                            startAuto(getResources().getString(R.string.sport_hr_tips));
                        }
                    } else {
                        // Any reading at or below the limit restarts the 60 s wait.
                        lastWarmTime = System.currentTimeMillis() / 1000;
                    }
                }

                if (isMetricLength) {
                    tvDistance.setText(StepUtil.formatData(sportDistance, 1000));
                } else {
                    tvDistance.setText(StepUtil.formatKmToMileData(sportDistance, 1000));
                }

                // Scaled by 60 and truncated, so 5.5 becomes 330. A non-positive result shows
                // placeholder text.
                pace = (int) (data.getVerPace() * 60);
                if (pace > 0) {
                    if (isMetricLength) {
                        tvPace.setText(ToolUtils.timeToPace(pace));
                    } else {
                        tvPace.setText(ToolUtils.timeToMilePace(pace));
                    }
                } else {
                    tvPace.setText("-′--″");
                }

                if (sportGoalType == 0) {
                    if (distanceGoal != 0.0f) {
                        // Both sides are truncated to integers before dividing. A 5.0 goal with
                        // distance 2500 gives 25000 / 500 = 50.
                        int d = (int) (sportDistance * 10) / (int)(distanceGoal * 100);
                        progressView.setProgress(d);
                        if (d >= 100) {
                            if (isFirstComplete) {
                                isFirstComplete = false;
                                startAuto(getResources().getString(R.string.sport_goal_complete_tips));
                            }
                        }
                    } else {
                        progressView.setProgress(0);
                    }
                } else if (sportGoalType == 1) {
                    if (durationGoal != 0) {
                        // Uses the app-counted duration, not a band value, so it advances only
                        // with band data and the tick together.
                        int progress = sportDuration * 100 / durationGoal;
                        progressView.setProgress(progress);
                        if (progress >= 100) {
                            if (isFirstComplete) {
                                isFirstComplete = false;
                                startAuto(getResources().getString(R.string.sport_goal_complete_tips));
                            }
                        }
                    } else {
                        progressView.setProgress(0);
                    }
                } else if (sportGoalType == 2) {
                    if (caloriesGoal != 0) {
                        // Calories 150.7 with a goal of 300 gives 15070 / 300 = 50.
                        int c = (int) (calories * 100) / caloriesGoal;
                        progressView.setProgress(c);
                        if (c >= 100) {
                            if (isFirstComplete) {
                                isFirstComplete = false;
                                startAuto(getResources().getString(R.string.sport_goal_complete_tips));
                            }
                        }
                    } else {
                        progressView.setProgress(0);
                    }
                }
            }
        } else if (event == BleEventType.SPORT_STOP) {
            // A stop that follows an app-initiated stop is ignored, because stopSport already
            // handled it.
            if (!isAPPControl) {
                stopSport();
            }
        } else if (event == BleEventType.SPORT_PAUSE) {
            startAuto(getResources().getString(R.string.sport_pause));
            pauseSport();
            // A band pause or continue clears any app-stop intent and closes the short-workout
            // dialog, so the user is not left with a stale prompt.
            isAPPControl = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (event == BleEventType.SPORT_CONTINUE) {
            startAuto(getResources().getString(R.string.sport_continue));
            continueSport();
            isAPPControl = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (event == BleEventType.STATE_DISCONNECTED) {
            //断开
            tvHr.setText("--");
            // Clearing the reference time means the next over-limit reading starts a fresh 60 s
            // wait.
            lastWarmTime = 0;
        } else if (event == BleEventType.BLUETOOTH_OFF) {
            //断开
            tvHr.setText("--");
            lastWarmTime = 0;
        } else if (event == BleEventType.STATE_CONNECTED) {
            // On reconnect, pause or continue is resent to match isPause, so the band follows the
            // app's current state.
            if (isPause) {
                BleManager.getInstance().controlSportStatus(2, sportsModeControlInfo);
            } else {
                BleManager.getInstance().controlSportStatus(3, sportsModeControlInfo);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the screen closes only through the stop paths. The
        // toast differs between running and paused.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPause) {
                Toast.makeText(this, getString(R.string.sport_exit_tips), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.long_press_exit_tips), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


}
