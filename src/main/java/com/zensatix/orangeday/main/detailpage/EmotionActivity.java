/*
 * Shows one day's mood record and runs a live emotion measurement on the connected device.
 * EmotionPresenter does the data work: it is built with this activity as its callback, and it
 * reports back through the IEmotionPresenter methods below, which only set views. Day changes from
 * the arrow buttons, the CalendarViewPop and touches on EmotionDayView are all handed to the
 * presenter. The start button's own label holds the measurement state (check, stop check or check
 * finished), and onViewClick chooses its action by comparing that label with the string resources.
 * Leaving the screen is refused while the presenter reports a test in progress.
 */
package com.zensatix.orangeday.main.detailpage;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.customview.CustomTextView;
import com.zensatix.orangeday.customview.StepProgessView;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.customview.emotion.EmotionDayView;
import com.zensatix.orangeday.dialog.CalendarViewPop;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.TipsDialog;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IEmotionPresenter;
import com.zensatix.orangeday.presenter.EmotionPresenter;
import com.zensatix.orangeday.unit.NetStateUtil;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class EmotionActivity extends BaseActivity implements EmotionDayView.onTouchCallBack, IEmotionPresenter, CalendarViewPop.OnCalendarViewItemClick {
    private RelativeLayout emotion_detail_main;
    private ImageView emotion_detail_calendar;
    private LinearLayout emotion_detail_share_li;
    private LinearLayout emotion_detail_test_li;
    private EmotionDayView emotion_detail_day_view;
    private ImageView emotion_detail_time_sub;
    private ImageView emotion_detail_time_add;
    private ImageView emotion_detail_share;
    private TextView emotion_detail_time_tv;
    private TextView sleep_day_detail_value;
    private CalendarViewPop calendarViewPop;
    private LinearLayout emotion_detail_result_li;
    private ImageView emotion_detail_img_state;
    private TextView emotion_detail_img_state_1;
    private CustomTextView emotion_detail_timer;
    private TextView emotion_detail_test_tips;
    private TextView emotion_detail_test_detail_tips;
    private TextView emotion_detail_state;
    private ImageView emotion_detail_test_img;
    private StepProgessView emotion_detail_day_positive;
    private StepProgessView emotion_detail_day_gentle;
    private StepProgessView emotion_detail_day_passive;
    private CustomTextView emotion_detail_day_positive_tv;
    private CustomTextView emotion_detail_day_gentle_tv;
    private CustomTextView emotion_detail_day_passive_tv;
    private ImageView emotion_detail_value_state;
    private LottieAnimationView emotion_detail_anim;
    private TextView emotion_detail_startcheck;

    private LinearLayout emotion_detail_time_li;
    private boolean isCheck = false;
    private EmotionPresenter mEmotionPresenter;

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.page_bg));
    }

    @Override
    protected void initView() {
        // The presenter is created before any listener is set, because initData, every click
        // branch and every callback read mEmotionPresenter.
        mEmotionPresenter = new EmotionPresenter(this, this);
        emotion_detail_main = findViewById(R.id.emotion_detail_main);
        emotion_detail_share_li = findViewById(R.id.emotion_detail_share_li);
        emotion_detail_test_li = findViewById(R.id.emotion_detail_test_li);
        emotion_detail_result_li = findViewById(R.id.emotion_detail_result_li);
        emotion_detail_day_view = findViewById(R.id.emotion_detail_day_view);
        emotion_detail_time_sub = findViewById(R.id.emotion_detail_time_sub);
        emotion_detail_time_add = findViewById(R.id.emotion_detail_time_add);
        emotion_detail_share = findViewById(R.id.emotion_detail_share);
        emotion_detail_time_tv = findViewById(R.id.emotion_detail_time_tv);
        sleep_day_detail_value = findViewById(R.id.sleep_day_detail_value);
        emotion_detail_time_li = findViewById(R.id.emotion_detail_time_li);
        emotion_detail_img_state = findViewById(R.id.emotion_detail_img_state);
        emotion_detail_img_state_1 = findViewById(R.id.emotion_detail_img_state_1);
        emotion_detail_timer = findViewById(R.id.emotion_detail_timer);
        emotion_detail_test_tips = findViewById(R.id.emotion_detail_test_tips);
        emotion_detail_state = findViewById(R.id.emotion_detail_state);
        emotion_detail_value_state = findViewById(R.id.emotion_detail_value_state);
        emotion_detail_test_detail_tips = findViewById(R.id.emotion_detail_test_detail_tips);
        emotion_detail_day_positive = findViewById(R.id.emotion_detail_day_positive);
        emotion_detail_day_gentle = findViewById(R.id.emotion_detail_day_gentle);
        emotion_detail_day_passive = findViewById(R.id.emotion_detail_day_passive);
        emotion_detail_day_positive_tv = findViewById(R.id.emotion_detail_day_positive_tv);
        emotion_detail_day_gentle_tv = findViewById(R.id.emotion_detail_day_gentle_tv);
        emotion_detail_day_passive_tv = findViewById(R.id.emotion_detail_day_passive_tv);
        emotion_detail_anim = findViewById(R.id.emotion_detail_anim);
        emotion_detail_startcheck = findViewById(R.id.emotion_detail_startcheck);
        emotion_detail_share.setOnClickListener(this);
        emotion_detail_time_sub.setOnClickListener(this);
        emotion_detail_time_add.setOnClickListener(this);
        emotion_detail_startcheck.setOnClickListener(this);
        calendarViewPop = new CalendarViewPop(this);
        calendarViewPop.setOnCalendarViewItemClickListener(this);
        // The popup's day-switch arrows use the emotion-screen drawables instead of its defaults.
        calendarViewPop.setSwitchDayImage(R.drawable.emo_button_before, R.drawable.emo_button_next);
        findViewById(R.id.emotion_detail_calendar).setOnClickListener(this);
        emotion_detail_day_view.setOnTouchCallBack(this);
        findViewById(R.id.emotion_detail_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The day's data is requested first. The calendar is then set from whatever time the
        // presenter holds right after that call.
        mEmotionPresenter.todayMoodPressure();
        long time = mEmotionPresenter.getmCheckTime();
        calendarViewPop.initDay(FDTimeUtil.getYMD(time, "y"), FDTimeUtil.getYMD(time, "m"), FDTimeUtil.getYMD(time, "d"));
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.emotion_detail_back) {
            // While getIsTest is true, back only shows a tip for 1500 ms and the screen stays.
            // Otherwise StepUtil.finishAnim closes it with a 350 ms animation on the root layout.
            if (mEmotionPresenter.getIsTest()) {
                new TipsDialog(this).showTipsDialog(R.string.text_test_ing, 1500);
            } else {
                StepUtil.finishAnim(this, emotion_detail_main, 350);
            }
        } else if (v.getId() == R.id.emotion_detail_time_sub) {
            // The arrows pass -1 or 1 to the presenter. This method changes no views for them; the
            // screen is only redrawn through the presenter's callbacks, such as todayEmotion and
            // selectTime.
            mEmotionPresenter.changeTimeStap(-1);
        } else if (v.getId() == R.id.emotion_detail_time_add) {
            mEmotionPresenter.changeTimeStap(1);
        } else if (v.getId() == R.id.emotion_detail_share) {
            ShareUtils.shareToAll(emotion_detail_share_li, this);
        } else if (v.getId() == R.id.emotion_detail_calendar) {
            // The calendar is reset to the presenter's current time each time it opens, so it
            // matches a day already reached with the arrows or by picking.
            long times = mEmotionPresenter.getmCheckTime();
            calendarViewPop.initDay(FDTimeUtil.getYMD(times, "y"), FDTimeUtil.getYMD(times, "m"), FDTimeUtil.getYMD(times, "d"));
            calendarViewPop.showAtLocation((View) findViewById(R.id.emotion_detail_calendar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            CalendarViewPop.startPopAnimation(this, true);
        } else if (v.getId() == R.id.emotion_detail_startcheck) {
            // When the label reads stop check, the connection and network checks are skipped, so a
            // running test can still be stopped after the device or network drops. For example,
            // label emotion_stop_check gives isStopping true, both checks are passed over, and the
            // stop branch runs.
            boolean isStopping = emotion_detail_startcheck.getText().toString().equals(getResources().getString(R.string.emotion_stop_check));
            if (!isStopping && !DeviceTypeManager.getInstance().isConnect()) {
                new TipsDialog(this).showTipsDialog(getResources().getString(R.string.ble_disconnect), 1000);
                return;
            }
            if (!isStopping && !NetStateUtil.isNetSystemUsable(this)) {
                new TipsDialog(this).showTipsDialog(getResources().getString(R.string.ble_net_error), 1000);
                return;
            }
            // The loading dialog shown here is dismissed in isNoEmotionSuppory, testEmotionStart
            // and testEmotionError. A label matching none of the three strings does nothing.
            if (emotion_detail_startcheck.getText().toString().equals(getResources().getString(R.string.emotion_check))) {
                LoadDialog.show(this);
                mEmotionPresenter.checkEmotionSupport();
            } else if (emotion_detail_startcheck.getText().toString().equals(getResources().getString(R.string.emotion_stop_check))) {
                mEmotionPresenter.stopCheckEmotion();
            } else if (emotion_detail_startcheck.getText().toString().equals(getResources().getString(R.string.emotion_check_finish))) {
                // The check-finished label means a result is on screen. Clicking it clears the
                // result views, restores the share and time rows and the check label, then asks
                // for the day's data again.
                emotion_detail_timer.setText("00:00");
                emotion_detail_startcheck.setText(getResources().getString(R.string.emotion_check));
                emotion_detail_share_li.setVisibility(View.VISIBLE);
                emotion_detail_test_li.setVisibility(View.GONE);
                emotion_detail_time_li.setVisibility(View.VISIBLE);
                emotion_detail_img_state.setVisibility(View.GONE);
                emotion_detail_img_state_1.setVisibility(View.GONE);
                emotion_detail_result_li.setVisibility(View.GONE);
                emotion_detail_test_detail_tips.setVisibility(View.GONE);
                mEmotionPresenter.todayMoodPressure();
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_emotion;
    }

    @Override
    public void updataView(int flag, long time, BaseInfo baseInfo, Collection<? extends BaseInfo> baseInfos, Object... object) {

    }

    @Override
    public void mPosition(int mPosition) {
        // The touched position on EmotionDayView is passed straight to the presenter. The text
        // shown for it arrives through selectPosition.
        mEmotionPresenter.selettValue(mPosition);
    }

    @Override
    public void todayEmotion(List<ChartInfo> lists, long timeStamp, String[] sleepTime, float positive, float gentle, float passive) {
        // positive, gentle and passive are fractions of the day. Each times 360 gives its ring
        // angle and times 100 its percentage, both through StepUtil.inValue. For example, 0.25
        // becomes an angle of 90 and the text 25%. The timestamp is shown as year/month/day by
        // convertUTCToUser.
        emotion_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(timeStamp, "yyyy/M/d"));
        emotion_detail_day_positive.setAngle(StepUtil.inValue(360 * positive), false);
        emotion_detail_day_gentle.setAngle(StepUtil.inValue(360 * gentle), false);
        emotion_detail_day_passive.setAngle(StepUtil.inValue(360 * passive), false);
        emotion_detail_day_positive_tv.setText(StepUtil.inValue(100 * positive) + "%");
        emotion_detail_day_gentle_tv.setText(StepUtil.inValue(100 * gentle) + "%");
        emotion_detail_day_passive_tv.setText(StepUtil.inValue(100 * passive) + "%");
        emotion_detail_day_view.setSleepTime(sleepTime);
        emotion_detail_day_view.setEmotionDayParts(lists);
    }

    @Override
    public void selectPosition(String str) {
        sleep_day_detail_value.setText(str);
    }

    @Override
    public void selectTime(boolean isVisible) {
        // When isVisible is false, only the forward arrow is hidden; the back arrow stays visible
        // in both branches, so earlier days can always be reached.
        if (isVisible) {
            emotion_detail_time_sub.setVisibility(View.VISIBLE);
            emotion_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            emotion_detail_time_sub.setVisibility(View.VISIBLE);
            emotion_detail_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void isNoEmotionSuppory() {
        LoadDialog.dismiss(this);
        new TipsDialog(this).showTipsDialog(getResources().getString(R.string.emotion_no_suppory), 1500);
    }

    @Override
    public void testEmotionStart() {
        // Switches the screen into measuring mode: the share row is hidden, the test panel and
        // animation are shown, and the timer restarts at 00:00. The label becomes stop check, so
        // the next click stops the test.
        LoadDialog.dismiss(this);
        emotion_detail_share_li.setVisibility(View.GONE);
        emotion_detail_test_li.setVisibility(View.VISIBLE);
        emotion_detail_share_li.setVisibility(View.GONE);
        emotion_detail_test_li.setVisibility(View.VISIBLE);
        emotion_detail_test_tips.setVisibility(View.VISIBLE);
        emotion_detail_anim.setVisibility(View.VISIBLE);
        emotion_detail_timer.setText("00:00");
        emotion_detail_time_li.setVisibility(View.VISIBLE);
        emotion_detail_img_state.setVisibility(View.GONE);
        emotion_detail_img_state_1.setVisibility(View.GONE);
        emotion_detail_result_li.setVisibility(View.GONE);
        emotion_detail_test_detail_tips.setVisibility(View.GONE);

        emotion_detail_anim.playAnimation();
        emotion_detail_startcheck.setText(getResources().getString(R.string.emotion_stop_check));
    }

    @Override
    public void testEmotionError(String msg) {
        // A failed test returns the label to check so it can be retried, restores the share and
        // time rows, resets the timer and shows the message for 1500 ms.
        LoadDialog.dismiss(this);
        emotion_detail_startcheck.setText(getResources().getString(R.string.emotion_check));
        emotion_detail_share_li.setVisibility(View.VISIBLE);
        emotion_detail_timer.setText("00:00");
        emotion_detail_time_li.setVisibility(View.VISIBLE);
        new TipsDialog(this).showTipsDialog(msg, 1500);
        emotion_detail_test_tips.setVisibility(View.GONE);
        emotion_detail_test_li.setVisibility(View.GONE);
        emotion_detail_anim.pauseAnimation();
    }

    @Override
    public void testStopEmotion() {
        // A stop puts the label back to check and hides the test panel. Unlike the error path, it
        // neither resets the timer text nor touches the time row.
        emotion_detail_startcheck.setText(getResources().getString(R.string.emotion_check));
        emotion_detail_share_li.setVisibility(View.VISIBLE);
        emotion_detail_test_tips.setVisibility(View.GONE);
        emotion_detail_test_li.setVisibility(View.GONE);
        emotion_detail_anim.pauseAnimation();
    }

    @Override
    public void testEmotionSuccess(int state, int value, String str, String state_detail) {
        emotion_detail_test_li.setVisibility(View.VISIBLE);
        emotion_detail_share_li.setVisibility(View.GONE);
        emotion_detail_anim.pauseAnimation();
        emotion_detail_startcheck.setText(getResources().getString(R.string.emotion_check_finish));
        emotion_detail_time_li.setVisibility(View.GONE);
        emotion_detail_test_tips.setVisibility(View.GONE);
        emotion_detail_anim.setVisibility(View.GONE);
        emotion_detail_test_detail_tips.setVisibility(View.VISIBLE);
        emotion_detail_result_li.setVisibility(View.VISIBLE);
        emotion_detail_img_state.setVisibility(View.VISIBLE);
        emotion_detail_img_state_1.setVisibility(View.VISIBLE);
        emotion_detail_img_state.setImageResource(state);
        emotion_detail_value_state.setImageResource(value);
        emotion_detail_test_detail_tips.setText(state_detail);
        emotion_detail_state.setText(getResources().getString(R.string.emotion_recently) + str);
        emotion_detail_img_state_1.setText(getResources().getString(R.string.emotion_state) + str);
    }

    @Override
    public void testTimer(long value) {
        // The value is a count of seconds, split into "mm:ss" directly so no time zone applies.
        emotion_detail_timer.setText(FDTimeUtil.minuteToTime((int) (value / 60), (int) (value % 60)));
    }

    @Override
    public void onCalendarViewItemClick(CalendarView calendarView, Date date) {
        // The picked date's milliseconds are divided by 1000 into seconds before getTimesmorning.
        // The result goes to changeTimeStap as a time, not as the -1 or 1 step the arrows send.
        mEmotionPresenter.changeTimeStap(FDTimeUtil.getTimesmorning(date.getTime() / 1000));
    }

    @Override
    public void onCalendarViewItemDismiss() {
        // Plays the closing pop animation, the counterpart of startPopAnimation(this, true) when
        // the calendar is opened.
        CalendarViewPop.startPopAnimation(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is given its own teardown once the activity is destroyed.
        mEmotionPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a test the back key is consumed by returning true, so the activity stays open.
        // Otherwise finishAnim starts, and the key still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEmotionPresenter.getIsTest()) {
                new TipsDialog(this).showTipsDialog(R.string.text_test_ing, 1500);
                return true;
            } else {
                StepUtil.finishAnim(this, emotion_detail_main, 350);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
