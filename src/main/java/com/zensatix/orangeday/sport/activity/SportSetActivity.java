/*
 * Shows and edits the voice prompt settings used during a workout. Every value is read from shared
 * preferences on creation and written back as soon as the user changes or confirms it. onCreate
 * binds the views and listeners, then loads the stored switches, the prompt interval and the
 * heart-rate threshold. onResume refreshes the goal summary, which is edited in SportGoalActivity.
 * Checkbox changes go through onCheckedChanged, while taps on rows open bottom-aligned picker
 * dialogs. Each dialog's index field is seeded from the current value before it opens and turned
 * back into a value on confirm.
 */
package com.zensatix.orangeday.sport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.SpeechUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;

/**
 * Acts as the click listener and checkbox listener for its own views, branching on the view id in
 * onClick and onCheckedChanged.
 */
public class SportSetActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * 语音提醒 开关
     */
    private CheckBox cbVoice;
    private LinearLayout ll_voice_set;
    /**
     * Panel that hideUI shows or hides together with the audition button and the heart-rate
     * warning row, following the master voice switch.
     */
    private LinearLayout ll_sport_voice_other_set;
    /**
     * 距离语音提醒 开关
     */
    private CheckBox cbVoiceDistance;
    /**
     * 时长语音提醒 开关
     */
    private CheckBox cbVoiceDuration;
    /**
     * 配速语音提醒 开关
     */
    private CheckBox cbVoicePace;
    /**
     * 心率语音提醒 开关
     */
    private CheckBox cbVoiceHr;

    /**
     * 心率预警 开关
     */
    private CheckBox cbVoiceHrWarm;

    /**
     * 语音提醒 试听
     */
    private TextView tv_audition;
    /**
     * 语音提醒 距离或时长 设置
     */
    private TextView tv_voice_rate;

    /**
     * 语音提醒 距离语音提醒
     */
    private LinearLayout ll_sport_voice_has_distance;
    /**
     * 心率预警
     */
    private LinearLayout ll_voice_hr_warm;
    /**
     * Divider that is shown and hidden together with ll_voice_hr_warm.
     */
    private View view_hr_warm;
    /**
     * 运动的 心率阈值
     */
    private TextView tv_sport_hr;
    private TextView tv_sport_goal;

    /**
     * Choices offered by the distance picker. The same numbers appear in kilometres or miles
     * depending on isMetricLength; only the unit label changes. Its length must stay equal to
     * distanceAdapter.getItemCount().
     */
    private float[] distanceArray = {0.5f, 1, 2, 5};
    /**
     * Choices offered by the duration picker, in ascending steps of 5, so that onClick can compute
     * the index as duration / 5 - 1; for example 15 gives 2. Its length must stay equal to
     * durationAdapter.getItemCount().
     */
    private int[] durationArray = {5, 10, 15, 20};
    private int sportType;

    private boolean isMetricLength;//true:公制（公里） false:英制（英里）
    /**
     * Picker positions into distanceArray and durationArray. They are seeded from the stored
     * values just before the rate dialog opens, updated by the picker listeners and read back on
     * confirm. The default 1 selects 1 and 10.
     */
    private int distanceIndex = 1;
    private int durationIndex = 1;

    /**
     * Copies of the checkbox states, loaded in initData and kept in step by onCheckedChanged. The
     * audition button reads these fields rather than the checkboxes.
     */
    private boolean voiceDistanceSwitch;
    private boolean voiceDurationSwitch;
    private boolean voicePaceSwitch;
    private boolean voiceHrSwitch;
    private boolean voiceHrWarmSwitch;

    /**
     * Both interval values are kept, but isDistance decides which one is used and shown in
     * tv_voice_rate.
     */
    private float distances = 1;
    private int duration = 10;
    private boolean isDistance;

    /**
     * Index into hrAdapter, which lists 100 to 200, so hrIndex corresponds to hr - 100. The
     * defaults 50 and 150 agree.
     */
    private int hrIndex = 50;
    private int hr = 150;
    /**
     * Cleared once the opening phrase has been appended to the audition text, so the phrase
     * appears only once per sample. It is set back to true after speaking.
     */
    private boolean isFirstVoice = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        cbVoice = findViewById(R.id.cb_voice);
        // The setChecked calls in initData also reach this listener; onCheckedChanged ignores them
        // through its isPressed check.
        cbVoice.setOnCheckedChangeListener(this);
        ll_voice_set = findViewById(R.id.ll_voice_set);
        ll_sport_voice_other_set = findViewById(R.id.ll_sport_voice_other_set);

        cbVoiceDistance = findViewById(R.id.cb_voice_distance);
        cbVoiceDistance.setOnCheckedChangeListener(this);
        cbVoiceDuration = findViewById(R.id.cb_voice_duration);
        cbVoiceDuration.setOnCheckedChangeListener(this);
        cbVoicePace = findViewById(R.id.cb_voice_pace);
        cbVoicePace.setOnCheckedChangeListener(this);
        cbVoiceHr = findViewById(R.id.cb_voice_hr);
        cbVoiceHr.setOnCheckedChangeListener(this);
        cbVoiceHrWarm = findViewById(R.id.cb_voice_hr_warm);
        cbVoiceHrWarm.setOnCheckedChangeListener(this);

        tv_audition = findViewById(R.id.tv_audition);
        tv_audition.setOnClickListener(this);

        findViewById(R.id.rl_voice_rate).setOnClickListener(this);
        tv_voice_rate = findViewById(R.id.tv_voice_rate);

        ll_sport_voice_has_distance = findViewById(R.id.ll_sport_voice_has_distance);
        ll_voice_hr_warm = findViewById(R.id.ll_voice_hr_warm);
        view_hr_warm = findViewById(R.id.view_hr_warm);
        ImageView back = findViewById(R.id.head_back_iv);
        back.setOnClickListener(this);
        TextView head = findViewById(R.id.head_title_tv);
        head.setText(R.string.sport_set);

        findViewById(R.id.sport_hr_set).setOnClickListener(this);
        tv_sport_hr = findViewById(R.id.tv_sport_hr);
        findViewById(R.id.ll_sport_goal).setOnClickListener(this);
        tv_sport_goal = findViewById(R.id.tv_sport_goal);
    }

    private void initData() {

        sportType = getIntent().getIntExtra("sport_type", 0);
        // The unit flag is read through SharedPreferencesUser, the other values through
        // SharedPreferencesBles. Each read falls back to a resource default when nothing is
        // stored.
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        boolean voice = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE, getResources().getBoolean(R.bool.default_sport_voice_switch));
        cbVoice.setChecked(voice);
        // Visibility for the stored master switch is applied here directly, since the isPressed
        // guard keeps onCheckedChanged from doing it for this programmatic setChecked.
        hideUI(voice);
        voiceDistanceSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_DISTANCE, getResources().getBoolean(R.bool.default_sport_voice_distance_switch));
        cbVoiceDistance.setChecked(voiceDistanceSwitch);
        voiceDurationSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_DURATION, getResources().getBoolean(R.bool.default_sport_voice_duration_switch));
        cbVoiceDuration.setChecked(voiceDurationSwitch);
        voicePaceSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_PACE, getResources().getBoolean(R.bool.default_sport_voice_pace_switch));
        cbVoicePace.setChecked(voicePaceSwitch);
        voiceHrSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR, getResources().getBoolean(R.bool.default_sport_voice_hr_switch));
        cbVoiceHr.setChecked(voiceHrSwitch);
        voiceHrWarmSwitch = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR_WARM, getResources().getBoolean(R.bool.default_sport_voice_hr_warm_switch));
        cbVoiceHrWarm.setChecked(voiceHrWarmSwitch);
        // With nothing stored, the rate starts in distance mode with 10 for duration and 1 for
        // distance.
        isDistance = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_RATE_STATUS, true);
        duration = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_VOICE_RATE_DURATION, 10);
        distances = SharedPreferencesBles.getSharedFloatData(this, SharedPreferencesBles.SPORT_VOICE_RATE_DISTANCE, 1);
        // distances is turned into text by string concatenation, so 1f shows as "1.0" and 0.5f as
        // "0.5". The same number is used for kilometres and miles.
        if (isDistance) {
            if (isMetricLength)
                tv_voice_rate.setText(String.format(getString(R.string.km_num), distances+""));
            else
                tv_voice_rate.setText(String.format(getString(R.string.mile_num), distances+""));
        } else {
            tv_voice_rate.setText(String.format(getString(R.string.time_num), duration+""));
        }
        // The default of 150 matches the default hrIndex of 50.
        hr = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_VOICE_HR_VALUE, 150);
        tv_sport_hr.setText(String.format(getString(R.string.hr_num), hr));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in initData so the summary reflects changes made in
        // SportGoalActivity after returning from it. A type outside -1 to 2 matches no branch and
        // leaves the label as it was.
        int sharedIntData = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_GOAL_TYPE, -1);
        if (sharedIntData == -1) {//-1:无目标 0:距离 1:时间 2:消耗
            tv_sport_goal.setVisibility(View.INVISIBLE);
        } else if (sharedIntData == 0) {
            // The distance goal is stored as a string and parsed; a value of zero hides the label.
            // Metric display goes through StepUtil.formatData, imperial display through
            // StepUtil.formatKmToMileData.
            float distance = Float.parseFloat(SharedPreferencesBles.getSharedStringDefaultData(this, SharedPreferencesBles.SPORT_GOAL_DISTANCE, "0"));
            if (distance != 0) {
                tv_sport_goal.setVisibility(View.VISIBLE);
                if (isMetricLength)
                    tv_sport_goal.setText(String.format(getString(R.string.km_num), StepUtil.formatData(distance, 1L)));
                else
                    tv_sport_goal.setText(String.format(getString(R.string.mile_num), StepUtil.formatKmToMileData(distance, 1L)));
            } else
                tv_sport_goal.setVisibility(View.INVISIBLE);
        } else if (sharedIntData == 1) {
            // The stored duration goal is divided by 60 with integer division before display, so
            // 1830 shows as 30; zero hides the label.
            int goal = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_GOAL_DURATION, 0);
            if (goal != 0) {
                tv_sport_goal.setVisibility(View.VISIBLE);
                tv_sport_goal.setText(String.format(getString(R.string.time_num), (goal / 60) + ""));
            } else
                tv_sport_goal.setVisibility(View.INVISIBLE);
        } else if (sharedIntData == 2) {
            // The calorie goal is shown as stored; zero hides the label.
            int goal = SharedPreferencesBles.getSharedIntData(this, SharedPreferencesBles.SPORT_GOAL_CALORIES, 0);
            if (goal != 0) {
                tv_sport_goal.setVisibility(View.VISIBLE);
                tv_sport_goal.setText(String.format(getString(R.string.kcal_num), goal + ""));
            } else
                tv_sport_goal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called with the stored state at start and on each user toggle of cbVoice. GONE rather than
     * INVISIBLE lets the layout close up the space.
     */
    private void hideUI(boolean b) {
        if (b) {
            ll_sport_voice_other_set.setVisibility(View.VISIBLE);
            tv_audition.setVisibility(View.VISIBLE);
            ll_voice_hr_warm.setVisibility(View.VISIBLE);
            view_hr_warm.setVisibility(View.VISIBLE);
        } else {
            ll_sport_voice_other_set.setVisibility(View.GONE);
            tv_audition.setVisibility(View.GONE);
            ll_voice_hr_warm.setVisibility(View.GONE);
            view_hr_warm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An empty string is passed to the speech helper before finishing; onKeyDown does the same
        // for hardware keys.
        if (id == R.id.head_back_iv) {
            SpeechUtils.getInstance(SportSetActivity.this).speakText("");
            finish();
        } else if (id == R.id.rl_voice_rate) {
            // Seeds distanceIndex by exact float comparison against distanceArray. A stored value
            // not in the array leaves the previous index, which starts at 1.
            for (int i = 0; i < distanceArray.length; i++) {
                if (distances == distanceArray[i])
                    distanceIndex = i;
            }
            // For example, duration 20 gives 20 / 5 - 1 = 3, the last entry. The formula holds
            // only while duration is one of durationArray's values.
            durationIndex = duration / 5 - 1;
            showVoiceRateChoseDialog();
        } else if (id == R.id.tv_audition) {
            // Builds a sample sentence from the enabled prompts in the fixed order distance,
            // duration, pace, heart rate, with the opening phrase in front of whichever comes
            // first. For example, with only duration and heart rate on, the text is opening
            // phrase, duration phrase, heart-rate phrase. The heart-rate warning switch is not
            // sampled.
            StringBuilder content = new StringBuilder();
            if (voiceDistanceSwitch) {
                if (isFirstVoice) {
                    isFirstVoice = false;
                    content.append(getString(R.string.sport_beep_start));
                }
                // The distance phrase follows the unit setting: the kilometre text for metric, the
                // mile text otherwise.
                if (isMetricLength) {
                    content.append(getString(R.string.sport_beep_distance_km));
                } else {
                    content.append(getString(R.string.sport_beep_distance_mile));
                }
            }
            if (voiceDurationSwitch) {
                if (isFirstVoice) {
                    isFirstVoice = false;
                    content.append(getString(R.string.sport_beep_start));
                }
                content.append(getString(R.string.sport_beep_duration));
            }
            // Pace is sampled only in distance mode, whatever voicePaceSwitch holds.
            if (isDistance && voicePaceSwitch) {
                if (isFirstVoice) {
                    isFirstVoice = false;
                    content.append(getString(R.string.sport_beep_start));
                }
                content.append(getString(R.string.sport_beep_pace));
            }
            if (voiceHrSwitch) {
                if (isFirstVoice) {
                    isFirstVoice = false;
                    content.append(getString(R.string.sport_beep_start));
                }
                content.append(getString(R.string.sport_beep_hr));
            }
            // The whole sentence goes to the speech helper in one call.
            SpeechUtils.getInstance(SportSetActivity.this).speakText(content.toString());
            // Reset so the next tap starts a fresh sample with the opening phrase.
            isFirstVoice = true;
        } else if (id == R.id.sport_hr_set) {
            // Converts the threshold to a picker index; for example, 150 becomes 50.
            hrIndex = hr - 100;
            showVoiceHrChoseDialog();
        } else if (id == R.id.ll_sport_goal) {
            // The goal is edited in another activity; onResume refreshes tv_sport_goal when this
            // one returns to the front.
            startActivity(new Intent(SportSetActivity.this, SportGoalActivity.class));
        }
    }

    /**
     * Opens a bottom sheet with a heart-rate picker. The choice is applied only through the
     * confirm button; cancel keeps the old threshold.
     */
    private void showVoiceHrChoseDialog() {
        View view = LayoutInflater.from(SportSetActivity.this).inflate(R.layout.dialog_voice_hr_chose, null);
        Dialog dialog = new AlertDialog.Builder(SportSetActivity.this).create();
        // show() runs before the window is configured. The content view set next replaces the
        // layout that the AlertDialog installs on first show. The match-parent width, transparent
        // background, zero padding and bottom gravity make the dialog a full-width sheet at the
        // bottom of the screen.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        PickerView hrPickerView = view.findViewById(R.id.picker_view_hr);
        hrPickerView.setTextSize(70);
        hrPickerView.setAdapter(hrAdapter);
        // Preselects the current threshold using the index computed in onClick.
        hrPickerView.setSelectedItemPosition(hrIndex);
        hrPickerView.setCyclic(true);
        hrPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                // Each picker row gets a third of the height reported through the callback.
                hrPickerView.setItemHeight(height / 3);
            }
        });
        hrPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean b) {

            }
        });
        hrPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int pickedValueToSet) {
                // Only the index is stored here; hr and the preference change only on confirm.
                hrIndex = pickedValueToSet;
            }
        });
        TextView cancelHrTv = view.findViewById(R.id.dialog_cancel_voice_hr_tv);
        TextView againHrTv = view.findViewById(R.id.dialog_again_voice_hr_tv);

        cancelHrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        againHrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the index back to a value, for example 72 to 172, then updates the label
                // and the stored preference.
                hr = hrIndex + 100;
                tv_sport_hr.setText(String.format(getString(R.string.hr_num), hr));
                SharedPreferencesBles.setSharedIntData(SportSetActivity.this, SharedPreferencesBles.SPORT_VOICE_HR_VALUE, hr);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a bottom sheet with a distance/duration mode switch and one picker for each mode. Only
     * the picker for the current mode is visible, and the choice is saved only on confirm.
     */
    private void showVoiceRateChoseDialog() {
        View view = LayoutInflater.from(SportSetActivity.this).inflate(R.layout.dialog_voice_rate_chose, null);
        Dialog dialog = new AlertDialog.Builder(SportSetActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        RelativeLayout rl_distance_chose = view.findViewById(R.id.rl_voice_rate_distance_chose);
        RelativeLayout rl_duration_chose = view.findViewById(R.id.rl_voice_rate_duration_chose);
        TextView tv_distance = view.findViewById(R.id.tv_voice_rate_distance);
        LinearLayout ll_voice_rate = view.findViewById(R.id.ll_voice_rate);
        TextView tv_duration = view.findViewById(R.id.tv_voice_rate_duration);
        TextView tv_distanceUnit = view.findViewById(R.id.tv_distance_unit);

        // The initial mode matches the stored isDistance. The distance unit label follows
        // isMetricLength.
        if (isDistance) {
            rl_distance_chose.setVisibility(View.VISIBLE);
            rl_duration_chose.setVisibility(View.GONE);
            ll_voice_rate.setBackgroundResource(R.drawable.sport_button_s);
            tv_distance.setTextColor(getResources().getColor(R.color.text_white, null));
            tv_duration.setTextColor(getResources().getColor(R.color.text_color, null));
            if (isMetricLength)
                tv_distanceUnit.setText(getString(R.string.unit_kilometre));
            else
                tv_distanceUnit.setText(getString(R.string.unit_miles));
        } else {
            rl_distance_chose.setVisibility(View.GONE);
            rl_duration_chose.setVisibility(View.VISIBLE);
            ll_voice_rate.setBackgroundResource(R.drawable.sport_button_s_r);
            tv_distance.setTextColor(getResources().getColor(R.color.text_color, null));
            tv_duration.setTextColor(getResources().getColor(R.color.text_white, null));
        }

        tv_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching modes writes isDistance right away, before confirm. The confirm
                // handler then stores it and refreshes tv_voice_rate.
                isDistance = true;
                rl_distance_chose.setVisibility(View.VISIBLE);
                rl_duration_chose.setVisibility(View.GONE);
                ll_voice_rate.setBackgroundResource(R.drawable.sport_button_s);
                tv_distance.setTextColor(getResources().getColor(R.color.text_white, null));
                tv_duration.setTextColor(getResources().getColor(R.color.text_color, null));
            }
        });
        tv_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDistance = false;
                rl_distance_chose.setVisibility(View.GONE);
                rl_duration_chose.setVisibility(View.VISIBLE);
                ll_voice_rate.setBackgroundResource(R.drawable.sport_button_s_r);
                tv_distance.setTextColor(getResources().getColor(R.color.text_color, null));
                tv_duration.setTextColor(getResources().getColor(R.color.text_white, null));
            }
        });

        PickerView distancePickerView = view.findViewById(R.id.picker_view_distance);
        distancePickerView.setTextSize(70);
        distancePickerView.setAdapter(distanceAdapter);
        // Preselects the index seeded in onClick from the stored distance.
        distancePickerView.setSelectedItemPosition(distanceIndex);
        distancePickerView.setCyclic(true);
        distancePickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                distancePickerView.setItemHeight(height / 3);
            }
        });
        distancePickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean b) {

            }
        });
        distancePickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int pickedValueToSet) {
                // Only the index is kept until confirm turns it into a distance.
                distanceIndex = pickedValueToSet;
            }
        });

        PickerView durationPickerView = view.findViewById(R.id.picker_view_duration);
        durationPickerView.setTextSize(70);
        durationPickerView.setAdapter(durationAdapter);
        // Preselects the index computed in onClick as duration / 5 - 1.
        durationPickerView.setSelectedItemPosition(durationIndex);
        durationPickerView.setCyclic(true);
        durationPickerView.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int height) {
                durationPickerView.setItemHeight(height / 3);
            }
        });
        durationPickerView.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean b) {

            }
        });
        durationPickerView.setOnSelectedItemChangedListener(new PickerView.OnSelectedItemChangedListener() {
            @Override
            public void onSelectedItemChanged(PickerView pickerView, int position, int pickedValueToSet) {
                // Only the index is kept until confirm turns it into a duration.
                durationIndex = pickedValueToSet;
            }
        });
        TextView cancelRateTv = view.findViewById(R.id.dialog_cancel_voice_rate_tv);
        TextView againRateTv = view.findViewById(R.id.dialog_again_voice_rate_tv);

        cancelRateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        againRateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only the value for the active mode and leaves the other mode's stored
                // value unchanged; the mode flag is saved either way. For example, distance mode
                // at index 0 stores 0.5 and shows it with the km or mile format.
                if (isDistance) {
                    distances = distanceArray[distanceIndex];
                    if (isMetricLength)
                        tv_voice_rate.setText(String.format(getString(R.string.km_num), distances+""));
                    else
                        tv_voice_rate.setText(String.format(getString(R.string.mile_num), distances+""));
                    SharedPreferencesBles.setSharedFloatData(SportSetActivity.this, SharedPreferencesBles.SPORT_VOICE_RATE_DISTANCE, distances);
                } else {
                    duration = durationArray[durationIndex];
                    tv_voice_rate.setText(String.format(getString(R.string.time_num), duration+""));
                    SharedPreferencesBles.setSharedIntData(SportSetActivity.this, SharedPreferencesBles.SPORT_VOICE_RATE_DURATION, duration);
                }
                SharedPreferencesBles.setSharedBooleanData(SportSetActivity.this, SharedPreferencesBles.SPORT_VOICE_RATE_STATUS, isDistance);
                dialog.dismiss();
            }
        });
    }


    /**
     * 101 entries labelled 100 to 200; index i shows i + 100.
     */
    PickerView.Adapter hrAdapter = new PickerView.Adapter() {
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int index) {
            return index + 100 + "";
        }

        @Override
        public int getItemCount() {
            // Must stay 101 for the range 100 to 200 and the hr - 100 index mapping.
            return 101;
        }
    };

    /**
     * Both branches return the same text; only the dialog's unit label differs between metric and
     * imperial.
     */
    PickerView.Adapter distanceAdapter = new PickerView.Adapter() {
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int position) {
            if (isMetricLength) {
                return distanceArray[position] + "";
            } else {
                return distanceArray[position] + "";
            }
        }

        @Override
        public int getItemCount() {
            // Must match distanceArray.length, since getText indexes that array directly.
            return 4;
        }
    };

    PickerView.Adapter durationAdapter = new PickerView.Adapter() {
        @Override
        public PickerView.PickerItem getItem(int index) {
            return null;
        }

        @Override
        public String getText(int position) {
            return durationArray[position] + "";
        }

        @Override
        public int getItemCount() {
            // Must match durationArray.length, since getText indexes that array directly.
            return 4;
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SpeechUtils.getInstance(SportSetActivity.this).speakText("");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Filters out changes not caused by a touch on the button, such as the setChecked calls in
        // initData. Those calls therefore neither rewrite preferences nor touch the mirrored
        // fields.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            if (id == R.id.cb_voice) {
                cbVoice.setChecked(isChecked);
                hideUI(isChecked);
                // The master switch has no mirrored field; its effect on the screen goes through
                // hideUI.
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE, isChecked);
            } else if (id == R.id.cb_voice_distance) {
                voiceDistanceSwitch = isChecked;
                cbVoiceDistance.setChecked(isChecked);
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_DISTANCE, isChecked);
            } else if (id == R.id.cb_voice_duration) {
                voiceDurationSwitch = isChecked;
                cbVoiceDuration.setChecked(isChecked);
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_DURATION, isChecked);
            } else if (id == R.id.cb_voice_pace) {
                voicePaceSwitch = isChecked;
                cbVoicePace.setChecked(isChecked);
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_PACE, isChecked);
            } else if (id == R.id.cb_voice_hr) {
                voiceHrSwitch = isChecked;
                cbVoiceHr.setChecked(isChecked);
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR, isChecked);
            } else if (id == R.id.cb_voice_hr_warm) {
                // This flag is stored but not used by the audition sample.
                voiceHrWarmSwitch = isChecked;
                cbVoiceHrWarm.setChecked(isChecked);
                SharedPreferencesBles.setSharedBooleanData(this, SharedPreferencesBles.SPORT_VOICE_HR_WARM, isChecked);
            }
        }
    }
}
