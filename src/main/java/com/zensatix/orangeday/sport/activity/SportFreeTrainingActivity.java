/*
 * Runs one free-training workout screen: a spoken 3-2-1 countdown, then a once-per-second timer
 * that counts seconds and shows heart rate and calories from the band. A single main-thread
 * Handler drives both the countdown and the timer. Button taps and events from the band both go
 * through the same pause, continue and stop methods. Those methods keep isPause, isAPPControl and
 * the dialog field in step. Taps that change state also send a control code to the band when it is
 * connected, and reconnects resend the current state. Ending needs at least 60 seconds and some
 * calories; a shorter session ended from the app shows a confirm dialog first.
 */
package com.zensatix.orangeday.sport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zensatix.orangeday.sport.view.CircleLockView;
import com.zensatix.orangeday.sport.view.CircleStopView;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.SpeechUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;

/**
 * Implements Event so that updateView receives the band and Bluetooth events registered in
 * initAction; onClick serves the pause, start and lock views.
 */
public class SportFreeTrainingActivity extends Activity implements View.OnClickListener, Event {
    private String TAG = "SportFreeTrainingActivity";
    private LinearLayout targetView;
    private TextView tv_321go, tvDuration, tvCal, tvHr;
    private Animation anim321;
    private CircleLockView sport_free_train_lock;
    private CircleStopView sport_free_train_end;
    /**
     * Countdown step still to run, from 3 down to 0. The handler leaves it at -1 after the last
     * step.
     */
    private int countdown = 3;
    /**
     * True while the timer is stopped by a pause. It picks which layout is shown, whether the end
     * ring works, which back-key toast appears and which code is resent on reconnect.
     */
    private boolean isPause;
    private int sportType;
    /**
     * Set only when the end ring completes, marking a stop asked for in the app rather than by the
     * band. It is cleared again before the dialog, and on band pause or continue. While it is
     * true, SPORT_STOP events are ignored.
     */
    private boolean isAPPControl;
    /**
     * Message codes for mHandler; each case removes pending copies of its own code so a code never
     * has two chains queued.
     */
    private final int handler_start_activity = 10001;
    private final int handler_sport_time = 10005;
    private final int handler_sport_anim = 10006;
    private Dialog dialog;
    private TextView tv_free_train_sport_type;
    /**
     * Elapsed workout seconds, raised only by the handler_sport_time tick, so time spent paused is
     * not counted.
     */
    private int sportDuration;
    private RelativeLayout sport_free_train_end_rl;
    private LinearLayout sport_free_train_status_ll;
    private ImageView img_lock;
    private RelativeLayout sport_free_train_lock_rl;
    private LinearLayout sport_free_train_pause_ll;
    private ImageView sport_free_train_pause;
    private RelativeLayout sport_free_train_start_rl;
    private ImageView sport_free_train_start;
    private int sportGoalStatus;
    private int sportGoalValue;
    /**
     * Latest calorie total from the band; stopSport needs it above 0 to end without the
     * short-session dialog.
     */
    private float calories;
    private boolean isSound;
    boolean voiceHrWarmSwitch;
    /**
     * Heart-rate limit for the spoken warning, replaced in onCreate by the saved setting, whose
     * default is also 150.
     */
    private int hrWarmValue = 150;

    /**
     * Epoch seconds at which the current high-heart-rate stretch is timed from; 0 means no timing
     * has started since launch or the last disconnect.
     */
    private long lastWarmTime = 0;

    /**
     * Shared with the band on every control call; created in initData and given the elapsed
     * seconds by each timer tick.
     */
    private SportsModeControlInfo sportsModeControlInfo;
    /**
     * Created while the Activity is built, so it runs on the main thread and can touch views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case handler_start_activity:
                    // Hides the countdown layer and starts the timer, 500 ms after the countdown
                    // reaches 0.
                    mHandler.removeMessages(handler_start_activity);
                    targetView.setVisibility(View.GONE);
                    startSport();
                    break;
                case handler_sport_anim:
                    mHandler.removeMessages(handler_sport_anim);
                    tv_321go.clearAnimation();
                    tv_321go.setAlpha(1);
                    // Countdown step: countdown starts at 3, and "3" is already set in initView. Each step
                    // speaks the number and posts the next step 1 s later. At 0 the text is hidden
                    // and startSport runs 500 ms later. countdown then drops to -1, so no branch matches
                    // and the countdown cannot run again.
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
                        tv_321go.setAlpha(0);
                        mHandler.removeMessages(handler_start_activity);
                        mHandler.sendEmptyMessageDelayed(handler_start_activity, 500);
                    }

                    countdown--;
                    break;
                case handler_sport_time:
                    // Removing first and then rescheduling keeps exactly one pending tick, even if
                    // startSport or continueSport posted another.
                    mHandler.removeMessages(handler_sport_time);
                    mHandler.sendEmptyMessageDelayed(handler_sport_time, 1 * 1000);
                    sportDuration++;
                    tvDuration.setText(FDTimeUtil.secondToHourTime(sportDuration));

                    // Each tick sends the new total to the band with code 4 when connected; while
                    // disconnected the count still rises and is only shown on screen.
                    sportsModeControlInfo.setGPSModes(false);
                    sportsModeControlInfo.setSportsDurationTime(sportDuration);
                    if (DeviceTypeManager.getInstance().isConnect()) {
                        BleManager.getInstance().controlSportStatus(4, sportsModeControlInfo);
                    }

                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_sport_free_train);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        isSound = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE, getResources().getBoolean(R.bool.default_sport_voice_switch));
        voiceHrWarmSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR_WARM, getResources().getBoolean(R.bool.default_sport_voice_hr_warm_switch));
        hrWarmValue = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_VOICE_HR_VALUE, 150);
        // Order matters: initData writes into a view found by initView, and the band start below
        // needs the sportType read by initData.
        initView();
        initData();
        initAction();
        if (DeviceTypeManager.getInstance().isConnect()) {

            // The countdown message posted in initView runs only after onCreate returns, so the
            // band is told to start before "3" is spoken.
            BleManager.getInstance().startSport(sportType, 1);
            Log.i(TAG, "onCreate: sportsModeControlInfo--->" + System.currentTimeMillis() / 1000);
        }
    }

    private void initView() {
        targetView = findViewById(R.id.free_train_sport_targetView);
        tv_321go = findViewById(R.id.tv_free_train_go);
        anim321 = AnimationUtils.loadAnimation(this, R.anim.anim_321);
        // The 300 ms offset makes each number's fade start a little after it is set.
        anim321.setStartOffset(300);
        tv_321go.setAlpha(0);
        tv_321go.setText("3");
        // Starts the countdown; the first step sees countdown == 3.
        mHandler.sendEmptyMessage(handler_sport_anim);

        tvDuration = findViewById(R.id.tv_sport_free_train_duration);
        tvHr = findViewById(R.id.tv_sport_free_train_hr);
        tvCal = findViewById(R.id.tv_sport_free_train_cal);

        FontsUtils.setOswaldMediumTypeface(tv_321go);
        FontsUtils.setOswaldMediumTypeface(tvDuration);
        FontsUtils.setOswaldMediumTypeface(tvCal);
        FontsUtils.setOswaldMediumTypeface(tvHr);

        img_lock = findViewById(R.id.img_lock);
        img_lock.setOnClickListener(this);
        sport_free_train_lock_rl = findViewById(R.id.sport_free_train_lock_rl);

        sport_free_train_lock = findViewById(R.id.sport_free_train_lock);
        sport_free_train_lock.setProgressCallback(new CircleLockView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                // A full lock ring restores the control row and lock icon; img_lock clicks undo
                // this by showing the ring again.
                if (progress == 100) {
                    sport_free_train_status_ll.setVisibility(View.VISIBLE);
                    sport_free_train_lock_rl.setVisibility(View.GONE);
                    img_lock.setVisibility(View.VISIBLE);
                }
            }
        });

        sport_free_train_status_ll = findViewById(R.id.sport_free_train_status_ll);
        sport_free_train_pause_ll = findViewById(R.id.sport_free_train_pause_ll);
        sport_free_train_pause = findViewById(R.id.sport_free_train_pause);
        sport_free_train_pause.setOnClickListener(this);

        sport_free_train_start_rl = findViewById(R.id.sport_free_train_start_rl);

        sport_free_train_start = findViewById(R.id.sport_free_train_start);
        sport_free_train_start.setOnClickListener(this);
        sport_free_train_end_rl = findViewById(R.id.sport_free_train_end_rl);
        sport_free_train_end = findViewById(R.id.sport_free_train_end);
        sport_free_train_end.setProgressCallback(new CircleStopView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                // The end ring only ends the workout while paused, so a running session cannot be
                // stopped by it.
                if (isPause && progress == 100) {
                    isAPPControl = true;
                    stopSport();
                }
            }
        });
        tv_free_train_sport_type = findViewById(R.id.tv_free_train_sport_type);
    }


    private void initData() {
        // A missing extra gives sport type 0.
        sportType = getIntent().getIntExtra("sport_type", 0);
        tv_free_train_sport_type.setText(SportUtil.getSportType(sportType));
        sportsModeControlInfo = new SportsModeControlInfo();
    }

    private void initAction() {
        // Every listed event goes to updateView until onDestroy removes the listener.
        PropertyObservable.getInstance().addListener(this, new EventType[]{
                BleEventType.BLUETOOTH_ON, BleEventType.BLUETOOTH_OFF, BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED,
                BleEventType.SPORT_REAL_DATA, BleEventType.SPORT_START, BleEventType.SPORT_STOP, BleEventType.SPORT_PAUSE, BleEventType.SPORT_CONTINUE
        });
    }

    /**
     * Confirm dialog for a session too short to keep. It cannot be cancelled, so only its button,
     * or a band stop, pause or continue event, closes it. The button stops the band if connected,
     * speaks the end message and closes the screen.
     */
    private void showDistanceShortDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_distance_short, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // A transparent background with zero padding lets the inflated layout fill the window edge
        // to edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog must be shown before its window attributes are changed, so the full width
        // applies to a live window.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        window.setAttributes(layoutParams);

        TextView tv_dialog_distance_short = view.findViewById(R.id.dialog_distance_short_ok);
        tv_dialog_distance_short.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (DeviceTypeManager.getInstance().isConnect()) {
                    BleManager.getInstance().stopSport(sportType);
                }
                startAuto(getString(R.string.sport_end));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Pause and start send codes 2 and 3 to the band before updating the screen, so the band's
        // state is changed even though the local UI would update anyway.
        switch (v.getId()) {
            case R.id.sport_free_train_pause:
                if (DeviceTypeManager.getInstance().isConnect()) {
                    BleManager.getInstance().controlSportStatus(2, sportsModeControlInfo);
                }
                pauseSport();
                break;
            case R.id.sport_free_train_start:
                if (DeviceTypeManager.getInstance().isConnect()) {
                    BleManager.getInstance().controlSportStatus(3, sportsModeControlInfo);
                }
                continueSport();
                break;
            case R.id.img_lock:
                // Locking hides the controls and resets the lock ring; the ring's callback at 100
                // unlocks.
                sport_free_train_status_ll.setVisibility(View.GONE);
                sport_free_train_lock_rl.setVisibility(View.VISIBLE);
                sport_free_train_lock.invalidateProgress();
                img_lock.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called once after the countdown; the first tick after 50 ms shows 1 second almost at once.
     */
    private void startSport() {
        isPause = false;
        sport_free_train_pause_ll.setVisibility(View.VISIBLE);
        sport_free_train_end_rl.setVisibility(View.GONE);
        sport_free_train_start_rl.setVisibility(View.GONE);
        mHandler.removeMessages(handler_sport_time);
        mHandler.sendEmptyMessageDelayed(handler_sport_time, 50);
    }

    /**
     * Removing the tick freezes sportDuration; only continueSport restarts it.
     */
    private void pauseSport() {
        isPause = true;
        sport_free_train_pause_ll.setVisibility(View.GONE);
        sport_free_train_end_rl.setVisibility(View.VISIBLE);
        sport_free_train_start_rl.setVisibility(View.VISIBLE);
        mHandler.removeMessages(handler_sport_time);
    }

    /**
     * The next tick comes a full second later, so resuming does not add a partial second.
     */
    private void continueSport() {
        isPause = false;
        sport_free_train_pause_ll.setVisibility(View.VISIBLE);
        sport_free_train_end_rl.setVisibility(View.GONE);
        sport_free_train_start_rl.setVisibility(View.GONE);
        mHandler.removeMessages(handler_sport_time);
        mHandler.sendEmptyMessageDelayed(handler_sport_time, 1 * 1000);
    }

    /**
     * Ends now if the session is long enough, otherwise asks first or leaves. For example, 45 s
     * ended with the ring sets isAPPControl, fails the 60 s check and shows the dialog. 45 s
     * stopped by the band has isAPPControl false, so any open dialog is closed and the screen
     * finishes with no stop command sent.
     */
    private void stopSport() {
        if (sportDuration >= 60 && calories > 0) {
            // The band is only told to stop when the app asked for the end; a stop coming from the
            // band needs no reply.
            if (isAPPControl && DeviceTypeManager.getInstance().isConnect()) {
                BleManager.getInstance().stopSport(sportType);
            }
            startAuto(getString(R.string.sport_end));
            finish();
        } else {
            if (isAPPControl) {
                // Cleared before the dialog so that a later SPORT_STOP from the band is handled
                // and can close the dialog.
                isAPPControl = false;
                showDistanceShortDialog();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                startAuto(getString(R.string.sport_end));
                finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Pending countdown, start and tick messages are dropped so none fire on a destroyed
        // screen, and the event listener is removed.
        super.onDestroy();
        mHandler.removeMessages(handler_start_activity);
        mHandler.removeMessages(handler_sport_time);
        mHandler.removeMessages(handler_sport_anim);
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
     * @param text 语音播报的文本
     */
    private void startAuto(String text) {
        // Speech only happens when the saved voice setting is on; each spoken text is also logged
        // to a file.
        if (isSound) {
            LoggerUtil.i(TAG, "startAuto text-->" + text, "LogData/auto.txt", false);
            SpeechUtils.getInstance(this).speakText(text);
        }
    }

    @Override
    public void updateView(EventType type, String msg, Object... args) {
        if (type == BleEventType.SPORT_REAL_DATA) {
            if (args != null && args.length > 0) {
                // Real data that arrives while the band is reported disconnected is dropped, so
                // the readings stay as last shown.
                if (!DeviceTypeManager.getInstance().isConnect()) {
                    return;
                }
                SportsRealDataInfo realDataInfo = (SportsRealDataInfo) args[0];
                calories = realDataInfo.getCalories();
                int hr = realDataInfo.getCurrentHeartRate();

                // A heart rate of 0 is shown as "--".
                if (hr != 0) {
                    tvHr.setText(hr + "");
                } else {
                    tvHr.setText("--");
                }

                if (voiceHrWarmSwitch) {
                    // A warning needs 60 s of unbroken high readings. With a limit of 150, a
                    // reading of 160 at t=100 starts timing and one at t=160 speaks and restarts
                    // it. A reading of 140 between them moves the start to that moment.
                    if (hr > hrWarmValue) {
                        long ctime = (System.currentTimeMillis()) / 1000;
                        if (lastWarmTime == 0) {
                            lastWarmTime = ctime;
                        }

                        if (ctime - lastWarmTime >= 60) {
                            lastWarmTime = ctime;
                            startAuto(getString(R.string.sport_hr_tips));
                        }
                    } else {
                        // Any reading at or below the limit restarts the 60 s wait.
                        lastWarmTime = (System.currentTimeMillis()) / 1000;
                    }

                }

                tvCal.setText(StepUtil.formatCaloriesData(calories));
            }
        } else if (type == BleEventType.SPORT_START) {
            // The countdown is already started from initView.
        } else if (type == BleEventType.SPORT_STOP) {
            // A band stop is ignored while the app's own stop is under way.
            if (!isAPPControl) {
                stopSport();
            }
        } else if (type == BleEventType.SPORT_PAUSE) {
            startAuto(getString(R.string.sport_pause));
            pauseSport();
            // A band-side pause or continue overrides any app stop under way and closes the
            // short-session dialog.
            isAPPControl = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (type == BleEventType.SPORT_CONTINUE) {
            startAuto(getString(R.string.sport_continue));
            continueSport();
            isAPPControl = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (type == BleEventType.STATE_DISCONNECTED) {
            // Losing the band blanks the heart rate and resets warning timing, so after
            // reconnecting the 60 s count starts over.
            tvHr.setText("--");
            lastWarmTime = 0;
        } else if (type == BleEventType.BLUETOOTH_OFF) {
            tvHr.setText("--");
            lastWarmTime = 0;
        } else if (type == BleEventType.STATE_CONNECTED) {
            // On reconnect the band is told the current state, code 2 for paused or 3 for running.
            if (isPause) {
                BleManager.getInstance().controlSportStatus(2, sportsModeControlInfo);
            } else {
                BleManager.getInstance().controlSportStatus(3, sportsModeControlInfo);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and never closes the screen; the toast only says how to leave,
        // which differs by pause state.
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
