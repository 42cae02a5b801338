/*
 * Shows one day of pressure readings and runs a manual pressure test, with PressurePresenter doing
 * the data and device work and calling back into this activity through the IPressurePresenter
 * methods. today fills the chart, the average, minimum and maximum values and the section list;
 * selectPosition, selectTime and noData then adjust the detail row as the user touches the chart
 * or changes the day. The day is changed with the arrow buttons or the calendar popup, and both
 * are routed to changeTimeStap. The start button's text holds the test state: start text, then
 * stop text, then finish text, then back to start text, with the test* callbacks switching it.
 * Leaving the screen, by the back button or the back key, is refused while the presenter reports a
 * running test.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.customview.pressure.PressureDayView;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.PressureCalendarViewPop;
import com.zensatix.orangeday.dialog.TipsDialog;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrSectionInfo;
import com.zensatix.orangeday.interfaces.IPressurePresenter;
import com.zensatix.orangeday.main.adapter.PressureDetailAdapter;
import com.zensatix.orangeday.presenter.PressurePresenter;
import com.zensatix.orangeday.unit.NetStateUtil;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.view.PressureDashCircleView;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PressureDetailActivity extends BaseActivity implements IPressurePresenter, PressureDayView.onTouchCallBack, PressureCalendarViewPop.OnCalendarViewItemClick {

    private static final String TAG = "PressureDetailActivity";

    /**
     * Right-axis labels for the day chart, passed to it in initView.
     */
    private final String[] rightTexts = {"100", "75", "50", "25", "0"};
    private RelativeLayout pressure_detail_main;
    private TextView pressure_detail_vail_value;
    private TextView pressure_detail_min_value;
    private TextView pressure_detail_max_value;
    private TextView pressure_detail_day_time;
    private TextView pressure_detail_time_tv;
    private PressureDayView pressure_detail_day_view;
    private ImageView pressure_detail_time_add;
    private ImageView pressure_detail_time_sub;
    private TextView pressure_detail_value;
    private RecyclerView pressure_detail_day_rcv;
    private RelativeLayout pressure_detail_test_li;
    private TextView pressure_detail_test_state;
    private TextView pressure_data_tips;
    private TextView pressure_detail_timer;
    private ImageView pressure_detail_anim;
    private TextView ox_detail_start_check;
    private LinearLayout pressure_detail_test_ing_li;
    private LinearLayout pressure_detail_result_li;
    private PressureDashCircleView pressure_detail_test_value;
    private TextView pressure_detail_test_value_state;
    private TextView ox_detail_test_value_state_tips;
    private LinearLayout pressure_detail_li_1;
    private LinearLayout pressure_detail_li_2;
    private LinearLayout pressure_detail_li_3;
    private TextView pressure_detail_day_no_data;
    private PressureCalendarViewPop mCalendarViewPop;
    /**
     * The same list object is handed to detailAdapter, so today refills it in place and notifies
     * the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private List<HrSectionInfo> sectionInfoList;

    private PressurePresenter mPressurePresenter;
    private LinearLayout pressure_detail_share_li;
    private PressureDetailAdapter detailAdapter;


    @Override
    protected void initView() {
        pressure_detail_main = findViewById(R.id.pressure_detail_main);
        pressure_detail_day_rcv = findViewById(R.id.pressure_detail_day_rcv);
        pressure_detail_day_view = findViewById(R.id.pressure_detail_day_view);
        pressure_detail_vail_value = findViewById(R.id.pressure_detail_vail_value);
        pressure_detail_max_value = findViewById(R.id.pressure_detail_max_value);
        pressure_detail_min_value = findViewById(R.id.pressure_detail_min_value);
        pressure_detail_li_1 = findViewById(R.id.pressure_detail_li_1);

        pressure_detail_share_li = findViewById(R.id.pressure_detail_share_li);


        pressure_detail_test_li = findViewById(R.id.pressure_detail_test_li);
        pressure_detail_anim = findViewById(R.id.pressure_detail_anim);
        pressure_detail_test_state = findViewById(R.id.pressure_detail_test_state);
        pressure_data_tips = findViewById(R.id.pressure_data_tips);
        ox_detail_test_value_state_tips = findViewById(R.id.ox_detail_test_value_state_tips);
        pressure_detail_test_value_state = findViewById(R.id.pressure_detail_test_value_state);
        pressure_detail_timer = findViewById(R.id.pressure_detail_timer);
        pressure_detail_day_no_data = findViewById(R.id.pressure_detail_day_no_data);
        pressure_detail_li_2 = findViewById(R.id.pressure_detail_li_2);
        pressure_detail_li_3 = findViewById(R.id.pressure_detail_li_3);
        pressure_detail_result_li = findViewById(R.id.pressure_detail_result_li);
        pressure_detail_test_ing_li = findViewById(R.id.pressure_detail_test_ing_li);
        pressure_detail_test_value = findViewById(R.id.pressure_detail_test_value);
        ox_detail_start_check = findViewById(R.id.ox_detail_start_check);
        ox_detail_start_check.setOnClickListener(this);


        findViewById(R.id.pressure_detail_back).setOnClickListener(this);
        findViewById(R.id.pressure_detail_calendar).setOnClickListener(this);
        findViewById(R.id.pressure_detail_share).setOnClickListener(this);

        pressure_detail_time_sub = findViewById(R.id.pressure_detail_time_sub);
        pressure_detail_time_add = findViewById(R.id.pressure_detail_time_add);
        pressure_detail_time_sub.setOnClickListener(this);
        pressure_detail_time_add.setOnClickListener(this);


        pressure_detail_value = findViewById(R.id.pressure_detail_value);
        pressure_detail_time_tv = findViewById(R.id.pressure_detail_time_tv);
        pressure_detail_day_time = findViewById(R.id.pressure_detail_day_time);
        // The presenter gets this activity twice, and every presenter call below depends on it
        // being created here, before initData.
        mPressurePresenter = new PressurePresenter(this, this);
        pressure_detail_day_view.setRightTexts(rightTexts);
        pressure_detail_day_view.setOnTouchCallBack(this);


        sectionInfoList = new ArrayList<>();
        // The cast holds because the list was created as an ArrayList on the line above.
        detailAdapter = new PressureDetailAdapter(this, (ArrayList<HrSectionInfo>) sectionInfoList);
        pressure_detail_day_rcv.setLayoutManager(new LinearLayoutManager(this));
        pressure_detail_day_rcv.setAdapter(detailAdapter);

        mCalendarViewPop = new PressureCalendarViewPop(this);
        mCalendarViewPop.setOnCalendarViewItemClickListener(this);
        mCalendarViewPop.setSwitchDayImage(R.drawable.stress_button_before, R.drawable.stress_button_next);

        // The no-data message is a format string filled with the localized pressure label.
        pressure_detail_day_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.health_pressure)));

    }

    @Override
    protected void initData() {
        // Loading today's data comes first, so the check time read next is already set when the
        // calendar popup is opened.
        mPressurePresenter.getToday();

        long getmCheckTime = mPressurePresenter.getmCheckTime();
        mCalendarViewPop.initDay(FDTimeUtil.getYMD(getmCheckTime, "y"), FDTimeUtil.getYMD(getmCheckTime, "m"), FDTimeUtil.getYMD(getmCheckTime, "d"));

    }

    @Override
    protected void onViewClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (OtherUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.pressure_detail_back) {
            // Leaving is refused while the presenter reports a running test, the same rule that
            // onKeyDown applies to the back key.
            if (mPressurePresenter.getIsTest()) {
                new TipsDialog(this).showTipsDialog(R.string.text_test_ing, 1500L);
            } else {
                StepUtil.finishAnim(this, pressure_detail_main, 350);
            }
        } else if (id == R.id.pressure_detail_calendar) {
            // The popup is re-synced with the presenter's current day each time it opens, because
            // the arrow buttons may have moved that day since initData.
            long getmCheckTime = mPressurePresenter.getmCheckTime();
            mCalendarViewPop.initDay(FDTimeUtil.getYMD(getmCheckTime, "y"), FDTimeUtil.getYMD(getmCheckTime, "m"), FDTimeUtil.getYMD(getmCheckTime, "d"));
            mCalendarViewPop.showAtLocation((View) findViewById(R.id.pressure_detail_calendar), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            PressureCalendarViewPop.startPopAnimation(this, true);

        } else if (id == R.id.pressure_detail_share) {
            ShareUtils.shareToAll(pressure_detail_share_li, this);
        } else if (id == R.id.pressure_detail_time_sub) {
            // The arrow buttons pass a step of -1 or +1; which arrows are visible is set by
            // selectTime.
            mPressurePresenter.changeTimeStap(-1);

        } else if (id == R.id.pressure_detail_time_add) {
            mPressurePresenter.changeTimeStap(1);
        } else if (id == R.id.ox_detail_start_check) {
            // The device connection is checked before the network. Either failure shows a tip and
            // leaves the test state unchanged; a running test can always be stopped.
            boolean isStopping = ox_detail_start_check.getText().toString().equals(getResources().getString(R.string.emotion_stop_check));
            if (!isStopping && !DeviceTypeManager.getInstance().isConnect()) {
                new TipsDialog(this).showTipsDialog(this.getResources().getString(R.string.ble_disconnect), 1000L);
                return;
            }

            if (!isStopping && !NetStateUtil.isNetSystemUsable(this)) {
                new TipsDialog(this).showTipsDialog(this.getResources().getString(R.string.ble_net_error), 1000L);
                return;
            }
            // The branch is chosen by comparing the button text with localized strings, so these
            // resources must stay distinct. Starting shows a loading dialog, which
            // isNoPressureSuppory, testPressureStart and testPressureError each dismiss.
            if (ox_detail_start_check.getText().toString().equals(getResources().getString(R.string.emotion_check))) {//开始检测
                LoadDialog.show(this);
                mPressurePresenter.checkEmotionSupport();
            } else if (ox_detail_start_check.getText().toString().equals(getResources().getString(R.string.emotion_stop_check))) {//结束检测
                mPressurePresenter.stopCheckEmotion();
            } else if (ox_detail_start_check.getText().toString().equals(getResources().getString(R.string.emotion_check_finish))) {//检测完成
                ox_detail_start_check.setText(getResources().getString(R.string.emotion_check));
                pressure_data_tips.setText(getResources().getString(R.string.pressure_data_tips));
                mPressurePresenter.pauseAnimation(pressure_detail_anim);
                pressure_detail_share_li.setVisibility(View.VISIBLE);
                pressure_detail_li_1.setVisibility(View.VISIBLE);
                pressure_data_tips.setVisibility(View.VISIBLE);
                pressure_detail_test_li.setVisibility(View.GONE);
                pressure_detail_result_li.setVisibility(View.GONE);
            }
        }
    }


    /**
     * This base-class hook does nothing here.
     */
    @Override
    public void updataView(int type, long time, BaseInfo baseInfo, Collection<? extends BaseInfo> baseInfos, Object... objects) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_pressure_detail;
    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }


    @Override
    public void mPosition(int value) {
        mPressurePresenter.selettValue(value);
    }

    @Override
    public void today(long tiem,List<ChartInfo> value_list, List<HrSectionInfo> sleepInfos, int avg, int min, int max,int self) {
        pressure_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(tiem, "yyyy/M/d"));
        pressure_detail_vail_value.setText(avg + "");
        pressure_detail_max_value.setText(max + "");
        pressure_detail_min_value.setText(min + "");

        pressure_detail_day_view.setInitIndex(self);
        pressure_detail_day_view.setPressInfoList(value_list);
        sectionInfoList.clear();
        sectionInfoList.addAll(sleepInfos);
        detailAdapter.notifyDataSetChanged();
    }


    @Override
    public void selectPosition(String value, long tiem) {
        if (tiem > 0) {
            pressure_detail_day_time.setText("(" + FDTimeUtil.getSwitchHoureMin(tiem) + ")");
            pressure_detail_value.setText(value);
        } else {
            pressure_detail_day_time.setText("");
            pressure_detail_value.setText(0 + "");
        }
    }


    @Override
    public void selectTime(boolean isMax) {
        if (isMax) {
            pressure_detail_time_sub.setVisibility(View.VISIBLE);
            pressure_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            pressure_detail_time_sub.setVisibility(View.VISIBLE);
            pressure_detail_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void isNoPressureSuppory() {
        LoadDialog.dismiss(this);
        new TipsDialog(this).showTipsDialog(getResources().getString(R.string.emotion_no_suppory), 1500L);
    }

    @Override
    public void testPressureStart() {
        LoadDialog.dismiss(this);
        ox_detail_start_check.setText(getResources().getString(R.string.emotion_stop_check));
        mPressurePresenter.playAnimation(pressure_detail_anim);
        pressure_detail_anim.setVisibility(View.VISIBLE);
        pressure_detail_test_ing_li.setVisibility(View.VISIBLE);
        pressure_detail_li_1.setVisibility(View.GONE);
        pressure_detail_share_li.setVisibility(View.GONE);
        pressure_detail_result_li.setVisibility(View.GONE);
        pressure_detail_test_li.setVisibility(View.VISIBLE);
        pressure_data_tips.setVisibility(View.GONE);
        pressure_detail_test_state.setText(getResources().getString(R.string.text_check));

    }

    @Override
    public void testPressureError(String error) {
        LoadDialog.dismiss(this);
        new TipsDialog(this).showTipsDialog(error, 1500L);

        mPressurePresenter.pauseAnimation(pressure_detail_anim);
        pressure_detail_li_1.setVisibility(View.VISIBLE);
        pressure_detail_share_li.setVisibility(View.VISIBLE);
        pressure_detail_test_ing_li.setVisibility(View.GONE);
        pressure_detail_test_li.setVisibility(View.GONE);
        ox_detail_start_check.setText(getResources().getString(R.string.emotion_check));
        pressure_data_tips.setVisibility(View.VISIBLE);
        pressure_data_tips.setText(getResources().getString(R.string.pressure_data_tips));
    }

    @Override
    public void testPressureSuccess(int value, String value_3, String value_4) {
        pressure_detail_test_state.setText(getResources().getString(R.string.pressure_state));
        ox_detail_start_check.setText(getResources().getString(R.string.emotion_check_finish));
        mPressurePresenter.pauseAnimation(pressure_detail_anim);
        pressure_detail_anim.setVisibility(View.GONE);
        pressure_detail_test_ing_li.setVisibility(View.GONE);
        pressure_detail_result_li.setVisibility(View.VISIBLE);
        pressure_detail_test_value.setAngel(value);
        String a =String.format(getResources().getString(R.string.pressure_detail_test_value_state),value_3);
        pressure_detail_test_value_state.setText(a);
        pressure_data_tips.setVisibility(View.GONE);
        ox_detail_test_value_state_tips.setText(value_4);
    }

    @Override
    public void testStopPressure() {
        mPressurePresenter.pauseAnimation(pressure_detail_anim);
        pressure_detail_li_1.setVisibility(View.VISIBLE);
        pressure_detail_share_li.setVisibility(View.VISIBLE);
        pressure_detail_test_li.setVisibility(View.GONE);
        ox_detail_start_check.setText(getResources().getString(R.string.emotion_check));
        pressure_data_tips.setVisibility(View.VISIBLE);
        pressure_detail_test_ing_li.setVisibility(View.GONE);
        pressure_data_tips.setText(getResources().getString(R.string.pressure_data_tips));
    }

    @Override
    public void testTimer(long time) {
        pressure_detail_timer.setText(FDTimeUtil.minuteToTime((int) (time / 60), (int) (time % 60)));
    }

    @Override
    public void noData(boolean isMax) {
        if (isMax) {
            pressure_detail_value.setVisibility(View.GONE);
            pressure_detail_day_time.setVisibility(View.GONE);
            pressure_detail_li_2.setVisibility(View.GONE);
            pressure_detail_li_3.setVisibility(View.GONE);
            pressure_detail_day_no_data.setVisibility(View.VISIBLE);
        } else {
            pressure_detail_value.setVisibility(View.VISIBLE);
            pressure_detail_day_time.setVisibility(View.VISIBLE);
            pressure_detail_li_2.setVisibility(View.VISIBLE);
            pressure_detail_li_3.setVisibility(View.VISIBLE);
            pressure_detail_day_no_data.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCalendarViewItemClick(CalendarView view, Date date) {
        // The picked date is converted from milliseconds to seconds and then to that day's start
        // before going to the presenter, unlike the ±1 steps sent by the arrows.
        mPressurePresenter.changeTimeStap(FDTimeUtil.getTimesmorning(date.getTime() / 1000));
    }

    @Override
    public void onCalendarViewItemDismiss() {
        PressureCalendarViewPop.startPopAnimation(this, false);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released on every destroy, whether or not a test is running.
        super.onDestroy();
        mPressurePresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPressurePresenter.getIsTest()) {
                new TipsDialog(this).showTipsDialog(R.string.text_test_ing, 1500L);
                return true;
            } else {
                StepUtil.finishAnim(this, pressure_detail_main, 350);
            }
        }


        return super.onKeyDown(keyCode, event);
    }
}
