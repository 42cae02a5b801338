/*
 * Shows one day of ox readings as a chart, a summary and a list, lets the user move between days
 * with arrow buttons or a calendar popup, and runs a live check on a connected device. initView
 * wires the views and creates an OxDetailPresenter with this activity as its callback target.
 * Clicks and chart touches are forwarded to the presenter, and the presenter reports back through
 * the IOxDetailPresenter methods here, which mostly switch visibility and text. The check button's
 * label doubles as the measurement state, and the list given to the adapter is refilled in place
 * rather than replaced.
 */
package com.zensatix.orangeday.main.detailpage;

import android.text.TextUtils;
import android.util.Log;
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
import com.zensatix.orangeday.customview.ox.OxDayView;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.dialog.MPromptDialog;
import com.zensatix.orangeday.dialog.OxCalendarViewPop;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.interfaces.IOxDetailPresenter;
import com.zensatix.orangeday.main.adapter.OxDetailAdapter;
import com.zensatix.orangeday.presenter.OxDetailPresenter;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.orangeday.view.OxDashCircleView;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Serves as the view for OxDetailPresenter, the touch listener of the day chart (mPosition) and
 * the listener of the calendar popup, so all three kinds of events arrive as method calls on this
 * one object.
 */
public class OxDetailActivity extends BaseActivity implements IOxDetailPresenter, OxDayView.onTouchCallBack, OxCalendarViewPop.OnCalendarViewItemClick {
    private static String TAG = "OxDetailActivity";
    private OxDetailPresenter mOxDetailPresenter;
    private ImageView ox_detail_calendar;
    private RecyclerView ox_detail_day_rcv;
    private ImageView ox_detail_time_sub, ox_detail_time_add;
    private TextView ox_detail_min, ox_detail_max;
    private OxDayView ox_detail_day_view;
    private TextView ox_detail_value;
    private TextView ox_detail_time_tv;
    private TextView ox_detail_day_time;
    private LinearLayout ox_max_min_li, ox_top_right_li, ox_value_li, ox_detail_share_li, ox_detail_test_ing_li, ox_detail_test_value_li,ox_detail_card_li;
    private TextView ox_detail_day_no_data;
    private OxDashCircleView ox_detail_test_value;
    private TextView ox_detail_test_value_state;
    private LinearLayout ox_today_date_li;
    private TextView ox_detail_check_start, ox_detail_test_finish;
    private TextView ox_explain, ox_detail_title;
    /**
     * Backing list handed to OxDetailAdapter in initView; todayOx and showItemMore clear and
     * refill this same instance and then notify the adapter, so the field must not be reassigned
     * afterwards.
     */
    private List<OxDetailDbInfo> oxDetailInfoList;
    private OxDetailAdapter oxDetailAdapter;
    /**
     * Created once in initView and reused; its selected day is reset from the presenter's check
     * time each time the calendar is opened.
     */
    private OxCalendarViewPop mOxCalendarViewPop;
    private ImageView ox_detail_anim;
    private TextView ox_detail_more, ox_detail_today_tv;
    private RelativeLayout ox_detail_test_li;
    private RelativeLayout ox_detail_top, ox_detail_main;

    @Override
    public int getLayout() {
        return R.layout.activity_ox_detail;
    }

    @Override
    public void initTopBar() {
        StatusBarUtils.setColor(OxDetailActivity.this, ContextCompat.getColor(OxDetailActivity.this, R.color.white));
    }

    @Override
    public void updataView(int type, long utcTime, BaseInfo bInfo, Collection<? extends BaseInfo> list, Object... values) {
    }

    @Override
    protected void initAnim() {
        super.initAnim();
    }


    @Override
    protected void initView() {
        ox_detail_main = findViewById(R.id.ox_detail_main);
        ox_detail_top = findViewById(R.id.ox_detail_top);
        ox_detail_day_rcv = findViewById(R.id.ox_detail_day_rcv);
        // The presenter must exist before initCheckTime is called further down, and it receives
        // this activity as the object it reports to.
        mOxDetailPresenter = new OxDetailPresenter(OxDetailActivity.this, this);
        ox_detail_more = findViewById(R.id.ox_detail_more);
        ox_detail_min = findViewById(R.id.ox_detail_min);
        ox_detail_max = findViewById(R.id.ox_detail_max);
        ox_detail_day_view = findViewById(R.id.ox_detail_day_view);
        ox_detail_value = findViewById(R.id.ox_detail_value);
        ox_detail_title = findViewById(R.id.ox_detail_title);
        ox_detail_test_value_state = findViewById(R.id.ox_detail_test_value_state);
        ox_detail_day_time = findViewById(R.id.ox_detail_day_time);
        ox_detail_time_tv = findViewById(R.id.ox_detail_time_tv);
        ox_max_min_li = findViewById(R.id.ox_max_min_li);
        ox_top_right_li = findViewById(R.id.ox_top_right_li);
        ox_value_li = findViewById(R.id.ox_value_li);
        ox_detail_share_li = findViewById(R.id.ox_detail_share_li);
        ox_detail_test_ing_li = findViewById(R.id.ox_detail_test_ing_li);
        ox_detail_test_value_li = findViewById(R.id.ox_detail_test_value_li);
        ox_detail_day_no_data = findViewById(R.id.ox_detail_day_no_data);
        ox_detail_test_value = findViewById(R.id.ox_detail_test_value);
        ox_today_date_li = findViewById(R.id.ox_today_date_li);
        ox_detail_check_start = findViewById(R.id.ox_detail_check_start);
        ox_explain = findViewById(R.id.ox_explain);
        ox_detail_anim = findViewById(R.id.ox_detail_anim);
        ox_detail_test_finish = findViewById(R.id.ox_detail_test_finish);
        ox_detail_card_li = findViewById(R.id.ox_detail_card_li);
        ox_detail_test_li = findViewById(R.id.ox_detail_test_li);
        ox_detail_today_tv = findViewById(R.id.ox_detail_today_tv);
        ox_detail_time_sub = findViewById(R.id.ox_detail_time_sub);
        ox_detail_time_add = findViewById(R.id.ox_detail_time_add);
        ox_detail_calendar = findViewById(R.id.ox_detail_calendar);
        // Requires the launching intent to carry extras: a null extras bundle throws here, and a
        // missing "currentTime" key yields 0 from Bundle.getLong.
        long lastCurrentTime = getIntent().getExtras().getLong("currentTime");
        mOxDetailPresenter.initCheckTime(lastCurrentTime);
        ox_detail_check_start.setOnClickListener(this);
        findViewById(R.id.ox_detail_back).setOnClickListener(this);
        ox_detail_calendar.setOnClickListener(this);
        findViewById(R.id.ox_detail_share).setOnClickListener(this);
        findViewById(R.id.ox_detail_time_sub).setOnClickListener(this);
        findViewById(R.id.ox_detail_time_add).setOnClickListener(this);
        ox_detail_more.setOnClickListener(this);
        ox_detail_day_view.setOnTouchCallBack(this);
        ox_detail_test_finish.setOnClickListener(this);
        oxDetailInfoList = new ArrayList<OxDetailDbInfo>();
        oxDetailAdapter = new OxDetailAdapter(OxDetailActivity.this, oxDetailInfoList);
        ox_detail_day_rcv.setLayoutManager(new LinearLayoutManager(OxDetailActivity.this));
        ox_detail_day_rcv.setAdapter(oxDetailAdapter);
        mOxCalendarViewPop = new OxCalendarViewPop(OxDetailActivity.this);
        mOxCalendarViewPop.setOnCalendarViewItemClickListener(this);
        mOxCalendarViewPop.setSwitchDayImage(R.drawable.but_date_last, R.drawable.but_date_next);
        // The empty-state text comes from the no_data format, with the sync_in_3 string inserted
        // as its argument.
        ox_detail_day_no_data.setText(getString(R.string.no_data, getResources().getString(R.string.sync_in_3)));
        long currentTime = System.currentTimeMillis() / 1000;
        FDTimeUtil.getHalfAnHourInfoList(currentTime);
    }

    @Override
    protected void initData() {
        mOxDetailPresenter.getTodayOx();
        // The chart gets fixed section values of 96 and 48 and four right-side labels running from
        // 100 down to 70.
        ox_detail_day_view.setSection(96, 48);
        ox_detail_day_view.setRightTexts(new String[]{"100", "90", "80", "70"});
        // The popup's first selected day is the presenter's check time, split into year, month and
        // day by FDTimeUtil.getYMD.
        long currentTime = mOxDetailPresenter.getmCheckTime();
        mOxCalendarViewPop.initDay(FDTimeUtil.getYMD(currentTime, "y"), FDTimeUtil.getYMD(currentTime, "m"), FDTimeUtil.getYMD(currentTime, "d"));
    }

    @Override
    protected void onViewClick(View v) {
        // Clicks in quick succession are dropped, so a double tap cannot, for example, start a
        // check twice or open the calendar twice.
        if (OtherUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ox_detail_back) {//返回
            // While a measurement runs, back only shows the text_test_ing prompt; the page closes
            // through StepUtil.finishAnim over 350 ms only when no test is active. onKeyDown
            // applies the same rule to the hardware key.
            if (mOxDetailPresenter.isTest()) {
                MPromptDialog.getInstance(OxDetailActivity.this).setContent(getResources().getString(R.string.text_test_ing)).show();
            } else {
                StepUtil.finishAnim(this, ox_detail_main, 350);
            }
        } else if (id == R.id.ox_detail_calendar) {//显示日历
            long currentTime = mOxDetailPresenter.getmCheckTime();
            mOxCalendarViewPop.initDay(FDTimeUtil.getYMD(currentTime, "y"), FDTimeUtil.getYMD(currentTime, "m"), FDTimeUtil.getYMD(currentTime, "d"));
            // The popup is anchored at the top centre with zero offsets, and
            // startPopAnimation(true) is paired with the false call in onCalendarViewItemDismiss.
            mOxCalendarViewPop.showAtLocation((View) findViewById(R.id.ox_detail_calendar), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);// 设置layout在PopupWindow中显示的位置
            OxCalendarViewPop.startPopAnimation(OxDetailActivity.this, true);
        } else if (id == R.id.ox_detail_share) {//分享
            // In this class the check button is hidden only by testStopOx when it shows a result,
            // so in that state the result panel is shared; otherwise the day summary panel is
            // shared.
            if (ox_detail_check_start.getVisibility() == View.GONE) {
                ShareUtils.shareToAll(ox_detail_test_li, OxDetailActivity.this);
            } else {
                ShareUtils.shareToAll(ox_detail_share_li, OxDetailActivity.this);
            }
        } else if (id == R.id.ox_detail_more) {
            // The button hides itself before asking the presenter for the rest of the list;
            // todayOx shows it again on the next load when there are ten or more readings.
            ox_detail_more.setVisibility(View.GONE);
            mOxDetailPresenter.showMore();
        } else if (id == R.id.ox_detail_time_sub) {
            // The same changeTimeStap method receives a step of -1 or +1 from the arrows and a
            // whole timestamp from onCalendarViewItemClick.
            mOxDetailPresenter.changeTimeStap(-1);
        } else if (id == R.id.ox_detail_time_add) {
            mOxDetailPresenter.changeTimeStap(1);
        } else if (id == R.id.ox_detail_check_start) {//开始检测
            // A check needs a connected device; without one, a ble_disconnect prompt is shown and
            // nothing else changes.
            if (!DeviceTypeManager.getInstance().isConnect()) {
                MPromptDialog.getInstance(OxDetailActivity.this).setContent(getResources().getString(R.string.ble_disconnect)).show();
                return;
            }
            // The button label is the measurement state: emotion_check means idle and starts a
            // check, and emotion_stop_check, set by testStartOx, means running and stops it.
            // Changing these strings or setting the label elsewhere changes which branch runs. The
            // loading dialog shown on start stays until testStartOx, testOxTimeOut or otherError
            // dismisses it.
            if (ox_detail_check_start.getText().toString().equals(getResources().getString(R.string.emotion_check))) {
                LoadDialog.show(OxDetailActivity.this);
                ox_detail_title.setText(getResources().getString(R.string.bp_test_title, getResources().getString(R.string.ox_detail_title)));
                mOxDetailPresenter.startOxCheck(true);
            } else if (ox_detail_check_start.getText().toString().equals(getResources().getString(R.string.emotion_stop_check))) {
                // The label is reset before the presenter is told to stop, so any later testStopOx
                // call sees emotion_check and returns early instead of showing a result.
                ox_detail_check_start.setText(getResources().getString(R.string.emotion_check));
                ox_detail_title.setText(getResources().getString(R.string.ox_detail_title));
                mOxDetailPresenter.startOxCheck(false);
                mOxDetailPresenter.testFinish();
            } else if (ox_detail_check_start.getText().toString().equals(getResources().getString(R.string.emotion_check_finish))) {

            }
        } else if (id == R.id.ox_detail_test_finish) {
            // Closes the result panel and restores the idle layout, with the check button back to
            // emotion_check and the calendar visible again.
            ox_detail_check_start.setVisibility(View.VISIBLE);
            ox_detail_check_start.setText(getResources().getString(R.string.emotion_check));
            ox_top_right_li.setVisibility(View.VISIBLE);
            ox_value_li.setVisibility(View.VISIBLE);
            ox_detail_share_li.setVisibility(View.VISIBLE);
            ox_detail_calendar.setVisibility(View.VISIBLE);
            ox_detail_test_li.setVisibility(View.GONE);
        }
    }

    @Override
    public void mPosition(int mPostion) {
        // Passes the index touched on the day chart to the presenter unchanged.
        mOxDetailPresenter.selettValue(mPostion);
    }

    @Override
    public void todayOx(List<ChartInfo> todayOxAllList, long currentdate, int oxMax, int oxMin, int oxInitIndex, List<OxDetailDbInfo> allOxList, List<OxDetailDbInfo> todayOxList) {
        // The more button ends up visible only when today's list holds ten or more readings: 9
        // readings hide it through the size check, 12 leave it visible. Both lists must be
        // non-null, because todayOxList.size() and addAll(allOxList) are called without a guard.
        ox_detail_more.setVisibility(View.VISIBLE);
        if (allOxList != null && todayOxList.size() == 0) {
            ox_detail_more.setVisibility(View.GONE);
        }
        if (todayOxList.size() < 10) {
            ox_detail_more.setVisibility(View.GONE);
        }
        // The today_data format receives the reading count as a string, for example "5" for five
        // readings.
        String content = String.format(getResources().getString(R.string.today_data), todayOxList.size() + "");
        if (todayOxList.size() > 0) {
            // The presenter's starting chart index is used only when there are readings; an empty
            // day starts at index 0.
            ox_detail_day_view.setInitIndex(oxInitIndex);
        } else {
            ox_detail_day_view.setInitIndex(0);
        }
        ox_detail_today_tv.setText(content);
        ox_detail_day_view.setOsInfoList(todayOxAllList);
        // Both fields first get the "-  -" placeholder and are overwritten only for positive
        // values. A min or max of 0 therefore shows the placeholder, while 97 shows "97%" with the
        // "97" part given the 1.28 factor.
        TextSpannableUtils.setPartRelativeSize(OxDetailActivity.this, "-  -", "-  -", 1.28F, ox_detail_min, false);
        TextSpannableUtils.setPartRelativeSize(OxDetailActivity.this, "-  -", "-  -", 1.28F, ox_detail_max, false);
        if (oxMin > 0) {
            TextSpannableUtils.setPartRelativeSize(OxDetailActivity.this, oxMin + "%", oxMin + "", 1.28F, ox_detail_min, false);
        }
        if (oxMax > 0) {
            TextSpannableUtils.setPartRelativeSize(OxDetailActivity.this, oxMax + "%", oxMax + "", 1.28F, ox_detail_max, false);
        }
        // The pattern yyyy/M/d writes month and day without a leading zero.
        ox_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(currentdate, "yyyy/M/d"));
        // The list under the chart is filled from allOxList, not todayOxList, by refilling the
        // adapter's list in place.
        oxDetailInfoList.clear();
        oxDetailInfoList.addAll(allOxList);
        oxDetailAdapter.notifyDataSetChanged();


    }

    @Override
    public void selectPosition(String oxValue, long startTime, long endTime, boolean isToday) {
        // A startTime of 0 or less means no slot is selected: the range is cleared and the value
        // shows "- -". Otherwise the range reads like "(08:00-08:30)", prefixed with the today_new
        // text when isToday is true.
        if (startTime > 0) {
            ox_detail_day_time.setText("(" + FDTimeUtil.switchYMD(startTime, "HH:mm") + "-" + FDTimeUtil.switchYMD(endTime, "HH:mm") + ")");
            if (isToday) {
                ox_detail_day_time.setText(getResources().getString(R.string.today_new) + "(" + FDTimeUtil.switchYMD(startTime, "HH:mm") + "-" + FDTimeUtil.switchYMD(endTime, "HH:mm") + ")");
            }
            TextSpannableUtils.setPartRelativeSize(OxDetailActivity.this, oxValue + "%", oxValue, 1.28F, ox_detail_value, false);
        } else {
            ox_detail_day_time.setText("");
            ox_detail_value.setText("- -");
        }
    }

    @Override
    public void selectTime(boolean isEnd) {
        // The back arrow is shown in both cases; only the forward arrow depends on isEnd and is
        // hidden when it is false.
        if (isEnd) {
            ox_detail_time_sub.setVisibility(View.VISIBLE);
            ox_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            ox_detail_time_sub.setVisibility(View.VISIBLE);
            ox_detail_time_add.setVisibility(View.GONE);

        }
    }

    @Override
    public void showItemMore(List<OxDetailDbInfo> info) {
        oxDetailInfoList.clear();
        oxDetailInfoList.addAll(info);
        oxDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void testStartOx() {
        Log.e(TAG, "开始测量");
        // Dismisses any open prompt and the loading dialog from the start click, and switches the
        // label to emotion_stop_check so the next click stops the check. The summary panels then
        // give way to the in-progress panel with its animation.
        if (MPromptDialog.getInstance(OxDetailActivity.this).isShowing()) {
            MPromptDialog.getInstance(OxDetailActivity.this).dismiss();
        }
        LoadDialog.dismiss(OxDetailActivity.this);
        ox_detail_check_start.setVisibility(View.VISIBLE);
        ox_detail_check_start.setText(getResources().getString(R.string.emotion_stop_check));
        mOxDetailPresenter.playAnimation(ox_detail_anim);
        ox_top_right_li.setVisibility(View.GONE);
        ox_value_li.setVisibility(View.GONE);
        ox_detail_share_li.setVisibility(View.GONE);
        ox_detail_test_value_li.setVisibility(View.GONE);
        ox_detail_test_ing_li.setVisibility(View.VISIBLE);
        ox_detail_test_li.setVisibility(View.VISIBLE);
    }

    @Override
    public void testStopOx(int value, String error) {
        if (MPromptDialog.getInstance(OxDetailActivity.this).isShowing()) {
            MPromptDialog.getInstance(OxDetailActivity.this).dismiss();
        }
        // Returns early when the label already reads emotion_check, which is the case after the
        // user pressed stop, so a check stopped by the user shows no result panel.
        if (ox_detail_check_start.getText().toString().equals(getResources().getString(R.string.emotion_check))) {
            return;
        }
        ox_detail_check_start.setText(getResources().getString(R.string.emotion_check));
        ox_detail_title.setText(getResources().getString(R.string.ox_detail_title));
        mOxDetailPresenter.pauseAnimation(ox_detail_anim);
        ox_detail_check_start.setVisibility(View.GONE);
        ox_detail_test_value_li.setVisibility(View.VISIBLE);
        ox_detail_test_ing_li.setVisibility(View.GONE);
        ox_detail_test_value.setAngel(value);
        ox_top_right_li.setVisibility(View.VISIBLE);
        ox_detail_calendar.setVisibility(View.GONE);
        // The result label is pressure_8 below 94 and pressure_1 from 94 up: 93 gives pressure_8,
        // and 94 gives pressure_1.
        if (value < 94) {
            ox_detail_test_value_state.setText(getString(R.string.ox_detail_test_value_state, getResources().getString(R.string.pressure_8)));
        } else {
            ox_detail_test_value_state.setText(getString(R.string.ox_detail_test_value_state, getResources().getString(R.string.pressure_1)));
        }
        // After a result, the check time is recomputed from the current time through
        // getTimesmorning and the day is reloaded, so the chart moves away from whatever day was
        // being viewed.
        long lastCurrentTime = System.currentTimeMillis() / 1000;
        lastCurrentTime = FDTimeUtil.getTimesmorning(lastCurrentTime);
        mOxDetailPresenter.initCheckTime(lastCurrentTime);
        mOxDetailPresenter.getTodayOx();
        if (TextUtils.isEmpty(error)) {
            MPromptDialog.getInstance(OxDetailActivity.this).setContent(getResources().getString(R.string.emotion_error_9));
            ox_detail_check_start.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void noData(boolean isData) {
        // A true argument hides the value, time range, min/max, date and explanation views and
        // shows only the no-data text; false reverses all six of these.
        if (isData) {
            ox_detail_value.setVisibility(View.GONE);
            ox_detail_day_time.setVisibility(View.GONE);
            ox_max_min_li.setVisibility(View.GONE);
            ox_today_date_li.setVisibility(View.GONE);
            ox_explain.setVisibility(View.GONE);
            ox_detail_day_no_data.setVisibility(View.VISIBLE);
        } else {
            ox_detail_value.setVisibility(View.VISIBLE);
            ox_detail_day_time.setVisibility(View.VISIBLE);
            ox_max_min_li.setVisibility(View.VISIBLE);
            ox_today_date_li.setVisibility(View.VISIBLE);
            ox_explain.setVisibility(View.VISIBLE);
            ox_detail_day_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void testFinish() {
        // Returns to the summary layout after a finished check but keeps the calendar hidden,
        // unlike testOxTimeOut and otherError; the ox_detail_test_finish click is what shows it
        // again.
        ox_detail_title.setText(getResources().getString(R.string.ox_detail_title));
        ox_detail_card_li.setVisibility(View.VISIBLE);
        ox_detail_calendar.setVisibility(View.GONE);
        ox_top_right_li.setVisibility(View.VISIBLE);
        ox_value_li.setVisibility(View.VISIBLE);
        ox_detail_share_li.setVisibility(View.VISIBLE);
        ox_detail_test_li.setVisibility(View.GONE);
        ox_detail_check_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void testOxTimeOut() {
        // Dismisses the loading dialog left from the start click, restores the summary layout with
        // the calendar, stops the animation and shows the text_time_out prompt.
        Log.e(TAG, "停止测量：超时");
        LoadDialog.dismiss(OxDetailActivity.this);
        ox_detail_title.setText(getResources().getString(R.string.ox_detail_title));
        ox_detail_calendar.setVisibility(View.VISIBLE);
        ox_detail_card_li.setVisibility(View.VISIBLE);
        ox_top_right_li.setVisibility(View.VISIBLE);
        ox_value_li.setVisibility(View.VISIBLE);
        ox_detail_share_li.setVisibility(View.VISIBLE);
        ox_detail_test_li.setVisibility(View.GONE);
        mOxDetailPresenter.pauseAnimation(ox_detail_anim);
        MPromptDialog.getInstance(OxDetailActivity.this).setContent(getResources().getString(R.string.text_time_out)).show();
    }

    @Override
    public void otherError(String errorm) {
        // Resets the label to emotion_check so the next click starts a new check, then restores
        // the summary layout, stops the animation and shows the emotion_error_9 prompt.
        ox_detail_check_start.setText(getResources().getString(R.string.emotion_check));
        ox_detail_title.setText(getResources().getString(R.string.ox_detail_title));
        LoadDialog.dismiss(OxDetailActivity.this);
        ox_detail_calendar.setVisibility(View.VISIBLE);
        ox_detail_card_li.setVisibility(View.VISIBLE);
        ox_top_right_li.setVisibility(View.VISIBLE);
        ox_value_li.setVisibility(View.VISIBLE);
        ox_detail_share_li.setVisibility(View.VISIBLE);
        ox_detail_test_li.setVisibility(View.GONE);
        mOxDetailPresenter.pauseAnimation(ox_detail_anim);
        MPromptDialog.getInstance(OxDetailActivity.this).setContent(getResources().getString(R.string.emotion_error_9)).show();
    }


    @Override
    public void onCalendarViewItemClick(CalendarView view, Date date) {
        // Date.getTime gives milliseconds, so dividing by 1000 gives seconds;
        // FDTimeUtil.getTimesmorning then adjusts the value before the presenter switches to it.
        long lastCurrentTime = date.getTime() / 1000;
        lastCurrentTime = FDTimeUtil.getTimesmorning(lastCurrentTime);
        mOxDetailPresenter.changeTimeStap(lastCurrentTime);
    }


    /**
     * 日历隐藏回调
     */
    @Override
    public void onCalendarViewItemDismiss() {
        // Runs the closing half of the popup animation that was started with true when the
        // calendar was opened.
        OxCalendarViewPop.startPopAnimation(OxDetailActivity.this, false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MPromptDialog instance used throughout this page is released here, and the presenter
        // is told to clean up after the base class has run.
        MPromptDialog.getInstance(OxDetailActivity.this).destroyInstance();
        mOxDetailPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true while a test runs consumes the back key, so the activity stays open;
        // otherwise the exit animation starts and the key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mOxDetailPresenter.isTest()) {
                MPromptDialog.getInstance(OxDetailActivity.this).setContent(getResources().getString(R.string.text_test_ing)).show();
                return true;
            } else {
                StepUtil.finishAnim(OxDetailActivity.this, ox_detail_main, 350);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
