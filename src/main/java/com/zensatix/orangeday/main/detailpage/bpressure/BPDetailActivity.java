/*
 * Shows one day of blood pressure readings as a bar chart, a summary card and a list, and runs
 * live measurement and calibration screens on top of that view. The activity only draws:
 * BPPresenter holds the selected day, test state, timers and animations, and calls back through
 * the IBPPresenter methods below, such as getToday, selectPosition, startBpTest and
 * calibrateSuccess. initView must build the presenter and set its check time from the launching
 * Intent before initData asks it for the day's data. The texts of bp_detail_test and
 * vita_demarcate_start double as state, since click handlers read them to choose between start and
 * stop. The calibration controls appear only when the presenter reports ISSupportVITA, and several
 * steps run only when DeviceTypeManager reports device type 2.
 */
package com.zensatix.orangeday.main.detailpage.bpressure;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseActivity;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.customview.bpressure.BLDayView;
import com.zensatix.orangeday.customview.calendar.CalendarView;
import com.zensatix.orangeday.dialog.BpCalendarViewPop;
import com.zensatix.orangeday.dialog.BpVitaDialog;
import com.zensatix.orangeday.dialog.FDLoadingDialog;
import com.zensatix.orangeday.dialog.MPromptDialog;
import com.zensatix.orangeday.dialog.PromptDialog;
import com.zensatix.orangeday.dialog.TipsInfoDialog;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.interfaces.IBPPresenter;
import com.zensatix.orangeday.main.adapter.BpDetailAdapter;
import com.zensatix.orangeday.presenter.BPPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.NetStateUtil;
import com.zensatix.orangeday.unit.OtherUtil;
import com.zensatix.orangeday.unit.ShareUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.SdkUtils;
import com.yc.utesdk.bean.CSBPDevicePmInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 血压 详情页面
 */
public class BPDetailActivity extends BaseActivity implements IBPPresenter, BLDayView.onTouchCallBack,
        BpCalendarViewPop.OnCalendarViewItemClick, PromptDialog.OnPromptDialog {

    private static final String TAG = "== BPDetailActivity ==";

    /**
     * 上面View
     */
    private RelativeLayout bp_detail_main, bp_detail_data_card;
    /**
     * 上面控件
     */
    private TextView bp_detail_day_sys, bp_detail_day_dia, bp_detail_day_time, bp_detail_day_no_data,
            bp_detail_value, bp_detail_time_tv, bp_detail_today_tv, bp_detail_title, bp_detail_more;
    private LinearLayout bp_detail_day_li_1, bp_detail_day_li_2, bp_detail_day_li_3, bp_detail_test_ing_li,
            bp_detail_share_li, bp_detail_top_co_info;
    private ImageView bp_detail_time_add, bp_detail_time_sub, bp_detail_anim, bp_detail_test_anim, bp_detail_msg,
            bp_detail_img_co_info;

    /**
     * 最下面的RecyclerView
     */
    private RecyclerView bp_detail_day_rcv; //下方的数据显示
    /**
     * Rows shown by bpDetailAdapter, which is built with this list in initView; getToday and
     * showItemMore refill it in place and then call notifyDataSetChanged, rather than assigning a
     * new list.
     */
    private List<BloodPressureDbInfo> bpDetailinfoList;//下方测量的具体血压数据
    private BpDetailAdapter bpDetailAdapter;

    /**
     * 中间的柱状图
     */
    private BLDayView bp_detail_day_chart; //中间的柱状图

    /**
     * Day picker popup; initDay is called with the presenter's check time before each show, so it
     * opens on the day currently displayed.
     */
    private BpCalendarViewPop mBpCalendarViewPop;
    /**
     * Created in initView and released in onDestroy; every data load, day change, test,
     * calibration, timer and animation goes through it.
     */
    private BPPresenter mBPPresenter;

    /**
     * Dialog from showEditBpValue where the user enters reference systolic and diastolic values
     * during calibration.
     */
    private BpVitaDialog mBpVitaDialog;

    /*开始测量*/
    private RelativeLayout bp_detail_test_rl, bp_detail_test_card;
    /**
     * bp_detail_test and vita_demarcate_start are compared by text in onViewClick and
     * checkVitaMsg, so their labels must only be set from the string resources used there.
     */
    private TextView bp_detail_timer, bp_detail_test, vita_demarcate_start, bp_detail_tips;
    /**
     * Shown by calibrateState when the device reports it is calibrated; its button results come
     * back through onPromptDialogClick.
     */
    private PromptDialog mPromptDialog;

    @Override
    public void initTopBar() {
        // Sets the status bar to white to match the page background.
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void initView() {
        // Looks up every view once; later callbacks only toggle visibility and text on these
        // fields.
        bp_detail_tips = findViewById(R.id.bp_detail_tips);
        bp_detail_main = findViewById(R.id.bp_detail_main);
        bp_detail_day_chart = findViewById(R.id.bp_detail_day_chart);
        bp_detail_day_rcv = findViewById(R.id.bp_detail_day_rcv);
        bp_detail_day_sys = findViewById(R.id.bp_detail_day_sys);
        bp_detail_day_dia = findViewById(R.id.bp_detail_day_dia);
        bp_detail_value = findViewById(R.id.bp_detail_value);
        bp_detail_time_tv = findViewById(R.id.bp_detail_time_tv);
        bp_detail_day_time = findViewById(R.id.bp_detail_day_time);
        bp_detail_today_tv = findViewById(R.id.bp_detail_today_tv);
        bp_detail_more = findViewById(R.id.bp_detail_more);
        bp_detail_title = findViewById(R.id.bp_detail_title);
        bp_detail_value = findViewById(R.id.bp_detail_value);
        bp_detail_day_li_1 = findViewById(R.id.bp_detail_day_li_1);
        bp_detail_day_li_2 = findViewById(R.id.bp_detail_day_li_2);
        bp_detail_day_li_3 = findViewById(R.id.bp_detail_day_li_3);

        bp_detail_test_rl = findViewById(R.id.bp_detail_test_rl);
        bp_detail_day_no_data = findViewById(R.id.pressure_detail_day_no_data);
        bp_detail_test_ing_li = findViewById(R.id.bp_detail_test_ing_li);
        bp_detail_test_card = findViewById(R.id.bp_detail_test_card);
        bp_detail_data_card = findViewById(R.id.bp_detail_data_card);
        bp_detail_test = findViewById(R.id.bp_detail_test);
        vita_demarcate_start = findViewById(R.id.vita_demarcate_start);
        bp_detail_timer = findViewById(R.id.bp_detail_timer);
        bp_detail_share_li = findViewById(R.id.bp_detail_share_li);
        bp_detail_top_co_info = findViewById(R.id.bp_detail_top_co_info);

        bp_detail_img_co_info = findViewById(R.id.bp_detail_img_co_info);
        bp_detail_time_add = findViewById(R.id.bp_detail_time_add);
        bp_detail_time_sub = findViewById(R.id.bp_detail_time_sub);
        bp_detail_anim = findViewById(R.id.bp_detail_anim);
        bp_detail_test_anim = findViewById(R.id.bp_detail_test_anim);
        bp_detail_msg = findViewById(R.id.bp_detail_msg);

        // This activity is the click listener for each of these views, and onViewClick below
        // branches on their ids.
        bp_detail_more.setOnClickListener(this);
        bp_detail_img_co_info.setOnClickListener(this);
        bp_detail_test.setOnClickListener(this);
        vita_demarcate_start.setOnClickListener(this);
        findViewById(R.id.bp_detail_back).setOnClickListener(this);
        findViewById(R.id.bp_detail_share).setOnClickListener(this);
        bp_detail_msg.setOnClickListener(this);
        findViewById(R.id.bp_detail_calendar).setOnClickListener(this);
        bp_detail_time_sub.setOnClickListener(this);
        bp_detail_time_add.setOnClickListener(this);
        //右边坐标 - 单位value数据，该数据必须与rightTexts的数据一一对应；
        bp_detail_day_chart.setOsRightTexts(new float[]{300, 225, 150, 75, 0});
        //右边坐标 - 单位text
        bp_detail_day_chart.setRightTexts(new String[]{"300", "225", "150", "75", "0"});
        // Touch results on the chart come back through mPosition and mSelectError.
        bp_detail_day_chart.setOnTouchCallBack(this);//设置监听

        // The launching Intent must carry a long extra named currentTime; if it has no extras at
        // all, getExtras() returns null and this line throws.
        mBPPresenter = new BPPresenter(this, this);
        mBPPresenter.initCheckTime(getIntent().getExtras().getLong("currentTime"));
        //设备是长桑的时候调用sdk 登录token
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            // The SDK login is requested only for device type 2, before any calibration call is
            // made.
            mBPPresenter.ISSupportVITALogin();
        }

        // The adapter and layout manager are attached before initData triggers the first getToday
        // callback that fills the list.
        bpDetailinfoList = new ArrayList<>();
        bpDetailAdapter = new BpDetailAdapter(this, bpDetailinfoList);
        bp_detail_day_rcv.setLayoutManager(new LinearLayoutManager(this));
        bp_detail_day_rcv.setAdapter(bpDetailAdapter);
        mBpCalendarViewPop = new BpCalendarViewPop(this);
        mBpCalendarViewPop.setOnCalendarViewItemClickListener(this);
        mBpCalendarViewPop.setSwitchDayImage(R.drawable.but_date_last, R.drawable.but_date_next);

        // The prompt text invites the user to calibrate, and each of its two buttons dismisses the
        // dialog and reports its choice to onPromptDialogClick.
        mPromptDialog = new PromptDialog(this).setContent(getResources().getString(R.string.bp_user_msg_tips))
                .setCancel(getResources().getString(R.string.bp_start_cc), true)
                .setSure(getResources().getString(R.string.bp_next_cc), true);
        mPromptDialog.setOnPromptDialogClickListener(this);

        mBpVitaDialog = new BpVitaDialog(this);
        // The no-data label is formatted once here; noData only toggles its visibility afterwards.
        String nodata = getString(R.string.no_data, getResources().getString(R.string.sync_in_4));
        bp_detail_day_no_data.setText(nodata);
        SdkUtils.getVitaDeviceSn(DeviceTypeManager.getInstance().getDeviceMac());
    }

    @Override
    protected void onResume() {
        // Re-reads the saved calibration flag each time the page returns to the front, so a flag
        // cleared elsewhere is noticed without reopening the activity; calibrateSuccess is what
        // sets it to true.
        super.onResume();
        //判断长桑血压是否标定
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {

            // If the flag was never saved, the default comes from the default_vita_is_calibrate
            // boolean resource.
            boolean is_calibrate = SharedPreferencesUser.getSharedBooleanData(this, "vita_is_calibrate",
                    getResources().getBoolean(R.bool.default_vita_is_calibrate));
            if (!is_calibrate) {
                mBPPresenter.noCalibrateState();
            }
        }
    }

    @Override
    protected void initData() {
        //获取当天历史数值
        mBPPresenter.getToday();
        long mCheckTime = mBPPresenter.getmCheckTime();
        mBpCalendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"),
                FDTimeUtil.getYMD(mCheckTime, "m"), FDTimeUtil.getYMD(mCheckTime, "d"));

        //长桑进行标定
        if (mBPPresenter.ISSupportVITA()) {//设备支持长桑
            //检查标定状态
            mBPPresenter.checkCalibrationStatus();
        } else {
            Log.e(TAG, "checkVitaSupport: 不支持长桑血压");
            vita_demarcate_start.setVisibility(View.GONE);
            bp_detail_msg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Drops a click that follows another too quickly, so one tap cannot start and stop a test
        // at once.
        if (OtherUtil.isFastClick()) return;
        if (v.getId() == R.id.bp_detail_back) {
            // Leaving is blocked while a test is running; the user gets a prompt instead and must
            // stop the test first.
            if (mBPPresenter.getIsTest()) {
                MPromptDialog.getInstance(this)
                        .setContent(getResources().getString(R.string.text_test_ing))
                        .show();
            } else {
                StepUtil.finishAnim(this, bp_detail_main, 350);
            }
        } else if (v.getId() == R.id.bp_detail_share) {
            ShareUtils.shareToAll(bp_detail_share_li, this);
        } else if (v.getId() == R.id.bp_detail_calendar) {//打开日历popuWiow
            // The check time may have moved through the arrow buttons since the popup was last
            // shown, so the popup is re-initialised before each show.
            long mCheckTime = mBPPresenter.getmCheckTime();
            mBpCalendarViewPop.initDay(FDTimeUtil.getYMD(mCheckTime, "y"),
                    FDTimeUtil.getYMD(mCheckTime, "m"), FDTimeUtil.getYMD(mCheckTime, "d"));
            mBpCalendarViewPop.showAtLocation((View) findViewById(R.id.bp_detail_calendar),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            BpCalendarViewPop.startPopAnimation(this, true);
        } else if (v.getId() == R.id.bp_detail_time_sub) {
            //减一天
            mBPPresenter.changeTimeStap(-1);
        } else if (v.getId() == R.id.bp_detail_time_add) {
            //加一天
            mBPPresenter.changeTimeStap(1);
        } else if (v.getId() == R.id.bp_detail_msg) {
            startActivity(new Intent(this, BpUserMsgActivity.class));
        } else if (v.getId() == R.id.bp_detail_more) {
            mBPPresenter.showMoreItem();
        } else if (v.getId() == R.id.bp_detail_test) {
            // A test needs a connected device that is not syncing; each failed condition shows its
            // own prompt and starts nothing.
            if (!DeviceTypeManager.getInstance().isConnect()) {
                MPromptDialog.getInstance(this)
                        .setContent(getResources().getString(R.string.ble_disconnect))
                        .show();
            } else if (BleManager.getInstance().isSyncData()) {
                MPromptDialog.getInstance(this)
                        .setContent(getResources().getString(R.string.in_sync_data))
                        .show();
            } else {
                // The label decides the action: the emotion_check text starts a test and the
                // emotion_stop_check text stops one. startBpTest and stopBpTest swap the label
                // once the presenter confirms.
                if (bp_detail_test.getText().equals(getResources().getString(R.string.emotion_check))) {
                    bp_detail_title.setText(getResources().getString(R.string.bp_test_title,
                            getResources().getString(R.string.bracelet_interface_blood_pressure_record)));
                    mBPPresenter.startTestBp(true);
                    bp_detail_tips.setText(getResources().getString(R.string.text_check_tips));
                } else if (bp_detail_test.getText().equals(getResources().getString(R.string.emotion_stop_check))) {
                    bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
                    mBPPresenter.startTestBp(false);
                }
            }
        } else if (v.getId() == R.id.bp_detail_img_co_info) {//血压测量说明
            new TipsInfoDialog(this).show();
        } else if (v.getId() == R.id.vita_demarcate_start) {
            if (!DeviceTypeManager.getInstance().isConnect()) {
                MPromptDialog.getInstance(this)
                        .setContent(getResources().getString(R.string.ble_disconnect))
                        .show();
            } else if (BleManager.getInstance().isSyncData()) {
                MPromptDialog.getInstance(this)
                        .setContent(getResources().getString(R.string.in_sync_data))
                        .show();
            } else {
                // Only calibration needs the network, so the plain test above has no such check.
                // A running calibration can still be stopped without it.
                if (!NetStateUtil.isNetSystemUsable(this) && !vita_demarcate_start.getText().equals(getResources().getString(R.string.emotion_stop_check))) {
                    MPromptDialog.getInstance(this)
                            .setContent(getResources().getString(R.string.ble_net_error))
                            .show();
                    return;
                }
                // Same label-driven switch as the test button: text_check_demarcate starts
                // calibration and emotion_stop_check stops it.
                if (vita_demarcate_start.getText().equals(getResources().getString(R.string.text_check_demarcate))) {
                    bp_detail_title.setText(getResources().getString(R.string.bp_demarcate_title));
                    bp_detail_tips.setText(getResources().getString(R.string.text_calibrate_tips));
                    mBPPresenter.startVitaCalibrate();
                } else if (vita_demarcate_start.getText().equals(getResources().getString(R.string.emotion_stop_check))) {
                    bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
                    mBPPresenter.stopVitaCalibrate();
                }
            }
        }
    }

    @Override
    public void getToday(long time, List<ChartInfo> bpInfoList, List<BloodPressureDbInfo> bpList,
                         String[] times, int sys, int dia) {
        // Shows the selected day's date, then hands the chart its bar data before the list and
        // summary are updated.
        bp_detail_time_tv.setText(FDTimeUtil.convertUTCToUser(time, "yyyy/M/d"));
        bp_detail_day_chart.setBpInfoList(bpInfoList);

        // Runs 200 ms later, when bpList has already been reversed below; reversing keeps the
        // size, so with 3 readings the chart still selects index 2, its last item.
        new Handler().postDelayed(() -> {
            bp_detail_day_chart.scrollerToPosition();
            bp_detail_day_chart.setInitIndex(bpList.size() - 1);
        }, 200);
        String today = String.format(getResources().getString(R.string.today_data), bpList.size() + "");
        // A value of 0 means there is no reading, so "--" is shown in place of a number with its
        // unit.
        bp_detail_day_sys.setText(sys == 0 ? "--" : (sys + getResources().getString(R.string.text_normal_bl_unit))); //收缩压
        bp_detail_day_dia.setText(dia == 0 ? "--" :
                (dia + getResources().getString(R.string.text_normal_bl_unit))); //舒张压
        // Reverses the caller's list in place, so the list shows the readings in the opposite
        // order from the one the presenter passed.
        Collections.reverse(bpList);
        bpDetailinfoList.clear();
        // With 12 readings, the first 10 of the reversed list are shown and the more button
        // appears; showItemMore later supplies the full list.
        if (bpList.size() > 10) {//如果列表大于10条，更多按钮显示
            bp_detail_more.setVisibility(View.VISIBLE);
            for (int i = 0; i < bpList.size(); i++) {
                if (i < 10) {
                    bpDetailinfoList.add(bpList.get(i));
                }
            }
        } else {
            bp_detail_more.setVisibility(View.GONE);
            bpDetailinfoList.addAll(bpList);
        }
        bp_detail_today_tv.setText(today);
        bpDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void showItemMore(List<BloodPressureDbInfo> bpList) {
        bp_detail_more.setVisibility(View.GONE);
        bpDetailinfoList.clear();
        bpDetailinfoList.addAll(bpList);
        bpDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectPosition(String value, long time, boolean isToday) {
        // A time of 0 or less means no bar is selected, so both the time and the value fall back
        // to "--".
        if (time > 0) {
            if (isToday) {
                bp_detail_day_time.setText(getResources().getString(
                        R.string.today_new) + "(" + FDTimeUtil.getSwitchHoureMin(time) + ")");
            } else {
                bp_detail_day_time.setText("(" + FDTimeUtil.getSwitchHoureMin(time) + ")");
            }
            String unit = getResources().getString(R.string.text_normal_bl_unit);
            // The unit is appended to the value, and only the value part is drawn 1.78 times
            // larger.
            TextSpannableUtils.setPartRelativeSize(this, value + unit, value, 1.78f, bp_detail_value);
        } else {
            bp_detail_day_time.setText("--");
            bp_detail_value.setText("--");
        }
    }

    @Override
    public void selectTime(boolean canAdd) {
        // The back-one-day arrow is always visible; the forward arrow is hidden when the presenter
        // reports that the next day is not available.
        if (canAdd) {
            bp_detail_time_sub.setVisibility(View.VISIBLE);
            bp_detail_time_add.setVisibility(View.VISIBLE);
        } else {
            bp_detail_time_sub.setVisibility(View.VISIBLE);
            bp_detail_time_add.setVisibility(View.GONE);
        }
    }

    @Override
    public void startBpTest() {
        // Switches the page to the measuring layout; the button label becomes the stop text, so
        // the next tap on it stops the test.
        MPromptDialog.getInstance(this).dismiss();
        //表示当前是正在进行血压测试
        bp_detail_test.setText(getResources().getString(R.string.emotion_stop_check));
        mBPPresenter.playAnimation(bp_detail_test_anim);
        bp_detail_top_co_info.setVisibility(View.GONE);
        bp_detail_day_li_1.setVisibility(View.GONE);
        bp_detail_share_li.setVisibility(View.GONE);
        bp_detail_test_rl.setVisibility(View.VISIBLE);
        bp_detail_test_ing_li.setVisibility(View.GONE);
        bp_detail_test_card.setVisibility(View.VISIBLE);
        bp_detail_data_card.setVisibility(View.GONE);
        vita_demarcate_start.setVisibility(View.GONE);
        if (mBPPresenter.ISSupportVITA()) {
            bp_detail_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopBpTest() {
        bp_detail_test.setText(getResources().getString(R.string.emotion_check));
        bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
        mBPPresenter.pauseAnimation(bp_detail_test_anim);
        bp_detail_test_rl.setVisibility(View.GONE);
        bp_detail_test_ing_li.setVisibility(View.GONE);
        bp_detail_test_card.setVisibility(View.GONE);
        bp_detail_top_co_info.setVisibility(View.VISIBLE);
        bp_detail_day_li_1.setVisibility(View.VISIBLE);
        bp_detail_share_li.setVisibility(View.VISIBLE);
        bp_detail_data_card.setVisibility(View.VISIBLE);
        vita_demarcate_start.setVisibility(View.VISIBLE);
        if (mBPPresenter.ISSupportVITA()) {
            bp_detail_msg.setVisibility(View.VISIBLE);
        } else {
            vita_demarcate_start.setVisibility(View.GONE);
        }
    }

    @Override
    public void errorBpTest(String msg) {
        bp_detail_test.setText(getResources().getString(R.string.emotion_check));
        bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
        mBPPresenter.pauseAnimation(bp_detail_test_anim);
        bp_detail_test_rl.setVisibility(View.GONE);
        bp_detail_test_ing_li.setVisibility(View.GONE);
        bp_detail_test_card.setVisibility(View.GONE);
        bp_detail_top_co_info.setVisibility(View.VISIBLE);
        bp_detail_day_li_1.setVisibility(View.VISIBLE);
        bp_detail_share_li.setVisibility(View.VISIBLE);
        bp_detail_data_card.setVisibility(View.VISIBLE);
        vita_demarcate_start.setVisibility(View.VISIBLE);
        MPromptDialog.getInstance(this).setContent(msg).show();
        if (mBPPresenter.ISSupportVITA()) {
            bp_detail_msg.setVisibility(View.VISIBLE);
        } else {
            vita_demarcate_start.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkVitaMsg(String msg, Object... code) {
        // Hides any loading dialog, and stops calibration only when the button label shows that
        // one is running.
        FDLoadingDialog.getInstance(this).hide();
        //标定进行中则停止标定
        if (vita_demarcate_start.getText().equals(getResources().getString(R.string.emotion_stop_check))) {
            mBPPresenter.stopVitaCalibrate();
        }
    }

    @Override
    public void vitaNoActivate() {
        // Keeps a loading dialog up until vitaActivateSuccess hides it.
        FDLoadingDialog.getInstance(this).show();
    }

    @Override
    public void vitaActivateSuccess() {
        FDLoadingDialog.getInstance(this).hide();
    }

    @Override
    public void startVitaCalibrate(boolean isSuccess) {
        // The timer text is reset to 00:00 whether or not the start succeeded; the layout changes
        // only on success.
        MPromptDialog.getInstance(this).dismiss();
        bp_detail_timer.setText("00:00");
        if (isSuccess) {
            FDLoadingDialog.getInstance(this);
            FDLoadingDialog.setLoadMsg(getResources().getString(R.string.bp_user_msg_loading)).show();
            bp_detail_test_rl.setVisibility(View.VISIBLE);
            bp_detail_img_co_info.setVisibility(View.VISIBLE);
            bp_detail_day_li_1.setVisibility(View.GONE);
            bp_detail_top_co_info.setVisibility(View.GONE);
            bp_detail_share_li.setVisibility(View.GONE);
            bp_detail_test.setVisibility(View.GONE);
            bp_detail_test_ing_li.setVisibility(View.VISIBLE);
            // Switches the label to the stop text, so the next tap on the calibration button stops
            // calibration and checkVitaMsg can tell that it is running.
            vita_demarcate_start.setText(getResources().getString(R.string.emotion_stop_check));
            // The loading dialog stays for 3000 ms; only then do the animation and the presenter's
            // timer start, which drives testTimer.
            new Handler().postDelayed(() -> {
                FDLoadingDialog.getInstance(this).hide();
                mBPPresenter.playAnimation(bp_detail_anim);
                mBPPresenter.startTime();
            }, 3000);
        }
    }

    @Override
    public void stopVitaCalibrate(boolean isSuccess, String msg) {
        // The layout is restored only when stopping succeeded; the title reset, timer stop and
        // message happen in both cases.
        if (isSuccess) {
            bp_detail_day_li_1.setVisibility(View.VISIBLE);
            bp_detail_top_co_info.setVisibility(View.VISIBLE);
            bp_detail_share_li.setVisibility(View.VISIBLE);
            bp_detail_test.setVisibility(View.VISIBLE);
            mBPPresenter.pauseAnimation(bp_detail_anim);
            bp_detail_test_rl.setVisibility(View.GONE);
            bp_detail_img_co_info.setVisibility(View.GONE);
            vita_demarcate_start.setText(getResources().getString(R.string.text_check_demarcate));
        }
        bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
        mBPPresenter.stopTime();
        MPromptDialog.getInstance(this).setContent(msg).show();
    }

    @Override
    public void otherError(String msg) {
        // Resets both the test and the calibration state: labels, animation, every card, and
        // calibration button visibility by ISSupportVITA.
        bp_detail_test.setText(getResources().getString(R.string.emotion_check));
        bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
        mBPPresenter.pauseAnimation(bp_detail_test_anim);
        bp_detail_test_rl.setVisibility(View.GONE);
        bp_detail_test_ing_li.setVisibility(View.GONE);
        bp_detail_test_card.setVisibility(View.GONE);
        bp_detail_top_co_info.setVisibility(View.VISIBLE);
        bp_detail_day_li_1.setVisibility(View.VISIBLE);
        bp_detail_share_li.setVisibility(View.VISIBLE);
        bp_detail_data_card.setVisibility(View.VISIBLE);
        bp_detail_test.setVisibility(View.VISIBLE);
        bp_detail_img_co_info.setVisibility(View.GONE);
        vita_demarcate_start.setText(getResources().getString(R.string.text_check_demarcate));
        MPromptDialog.getInstance(this)
                .setContent(msg)
                .show();
        if (mBPPresenter.ISSupportVITA()) {
            bp_detail_msg.setVisibility(View.VISIBLE);
            vita_demarcate_start.setVisibility(View.VISIBLE);
        } else {
            vita_demarcate_start.setVisibility(View.GONE);
        }
    }

    @Override
    public void testTimer(long time) {
        // The presenter counts in seconds; 125 becomes minuteToTime(2, 5).
        bp_detail_timer.setText(FDTimeUtil.minuteToTime((int) (time / 60), (int) (time % 60)));
    }

    @Override
    public void showEditBpValue(List<CSBPDevicePmInfo> pmInfoList) {
        // Measuring ends before the reference-value dialog opens, so the animation and timer stop
        // here.
        mBPPresenter.pauseAnimation(bp_detail_anim);
        mBPPresenter.stopTime();
        mBpVitaDialog.showConsentDialog().setOnVitaEditBpListener(new BpVitaDialog.OnVitaBpEdit() {
            @Override
            public void onEditVitaBp(int sys, int dia) {
                // Accepts systolic 70 to 200, diastolic 40 to 150, and a gap between them of 20 to
                // 80. For example, 120/80 has a gap of 40 and passes, while 190/100 has a gap of
                // 90 and is rejected with a toast, leaving the dialog open.
                if (sys < 70 || sys > 200 || dia < 40 || dia > 150
                        || (sys - dia < 20 || sys - dia > 80)) {
                    Toast.makeText(BPDetailActivity.this,
                            getResources().getString(R.string.bp_1), Toast.LENGTH_SHORT).show();
                } else {
                    mBpVitaDialog.dismiss();
                    FDLoadingDialog.getInstance(BPDetailActivity.this);
                    FDLoadingDialog.setLoadMsg(getResources().getString(R.string.bp_user_msg_loading))
                            .show();
                    // The device readings passed to this callback are uploaded together with the
                    // user's two values; the presenter answers through calibrateSuccess or another
                    // callback.
                    mBPPresenter.uploadBpValue(pmInfoList, sys, dia);
                }
            }

            @Override
            public void cancelVita() {
                // Cancelling the dialog ends the whole calibration, and stopVitaCalibrate reports
                // back afterwards.
                mBPPresenter.stopVitaCalibrate();
            }
        });
    }

    @Override
    public void calibrateSuccess(String msg) {
        FDLoadingDialog.getInstance(this).hide();
        // Saves the calibration flag that onResume reads, so the page will not ask for calibration
        // again.
        SharedPreferencesUser.setSharedBooleanData(this, "vita_is_calibrate", true);
        bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
        bp_detail_day_li_1.setVisibility(View.VISIBLE);
        bp_detail_top_co_info.setVisibility(View.VISIBLE);
        bp_detail_share_li.setVisibility(View.VISIBLE);
        bp_detail_test.setVisibility(View.VISIBLE);
        mBPPresenter.pauseAnimation(bp_detail_anim);
        bp_detail_test_rl.setVisibility(View.GONE);
        bp_detail_img_co_info.setVisibility(View.GONE);
        vita_demarcate_start.setText(getResources().getString(R.string.text_check_demarcate));
        mBPPresenter.stopTime();
        MPromptDialog.getInstance(this).setContent(msg).show();
    }

    @Override
    public void calibrateState(boolean isCalibrate, String msg) {
        // When the device reports no calibration, the calibration layout is reset and the message
        // shown; otherwise mPromptDialog offers to start one.
        if (!isCalibrate) {
            bp_detail_day_li_1.setVisibility(View.VISIBLE);
            bp_detail_top_co_info.setVisibility(View.VISIBLE);
            bp_detail_share_li.setVisibility(View.VISIBLE);
            bp_detail_test.setVisibility(View.VISIBLE);
            mBPPresenter.pauseAnimation(bp_detail_anim);
            bp_detail_test_rl.setVisibility(View.GONE);
            bp_detail_img_co_info.setVisibility(View.GONE);
            vita_demarcate_start.setText(getResources().getString(R.string.text_check_demarcate));
            MPromptDialog.getInstance(this).setContent(msg).show();
        } else {
            mPromptDialog.show();
        }
    }

    @Override
    public void refreshData() {
        // Reloads the current day through the same path as initData.
        mBPPresenter.getToday();
    }

    @Override
    public void checkVitaSupport(boolean isVita) {
    }

    @Override
    public void noData(boolean isNoData) {
        // Swaps the value, time and two detail rows for the no-data label, or the reverse.
        if (isNoData) {
            bp_detail_value.setVisibility(View.GONE);
            bp_detail_day_time.setVisibility(View.GONE);
            bp_detail_day_li_2.setVisibility(View.GONE);
            bp_detail_day_li_3.setVisibility(View.GONE);
            bp_detail_day_no_data.setVisibility(View.VISIBLE);
        } else {
            bp_detail_value.setVisibility(View.VISIBLE);
            bp_detail_day_time.setVisibility(View.VISIBLE);
            bp_detail_day_li_2.setVisibility(View.VISIBLE);
            bp_detail_day_li_3.setVisibility(View.VISIBLE);
            bp_detail_day_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_bp_detail;
    }

    @Override
    public void updataView(int mDataType, long time, BaseInfo baseInfo, Collection<? extends BaseInfo> list, Object... obj) {

    }

    @Override
    public void mPosition(int position) {
        // Forwards the touched chart index to the presenter, which answers through selectPosition.
        Log.e(TAG, "mPosition: " + position);
        mBPPresenter.selettValue(position);
    }

    @Override
    public void mSelectError() {
        // A failed chart selection sends this fixed constant to the presenter in place of a real
        // index.
        mBPPresenter.selettValue(1000000);
    }

    /**
     * 日历监听
     */
    @Override
    public void onCalendarViewItemClick(CalendarView calendarView, Date date) {
        // Date gives milliseconds, and the division turns them into seconds before
        // getTimesmorning. For example, 86,400,500 ms becomes 86,400 s, with the fraction dropped.
        mBPPresenter.changeTimeStap(FDTimeUtil.getTimesmorning(date.getTime() / 1000));
    }

    @Override
    public void onCalendarViewItemDismiss() {
        // Runs the popup's closing animation; the opening one is started when the popup is shown
        // in onViewClick.
        BpCalendarViewPop.startPopAnimation(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading and prompt dialogs are shared instances; they are dismissed and cleared here
        // so a later page does not reuse ones bound to this activity.
        FDLoadingDialog.getInstance(this).dismiss();
        MPromptDialog.getInstance(this).dismiss();
        FDLoadingDialog.setInstance(null);
        MPromptDialog.getInstance(this).destroyInstance();
        mBPPresenter.onDestroy();
    }

    @Override
    public void onPromptDialogClick(boolean isClick) {
        // The same connection and sync checks as the buttons run before any choice from the prompt
        // takes effect. Unlike the calibration button, this path does not check the network.
        if (!DeviceTypeManager.getInstance().isConnect()) {
            MPromptDialog.getInstance(this)
                    .setContent(getResources().getString(R.string.ble_disconnect))
                    .show();
            return;
        }
        if (BleManager.getInstance().isSyncData()) {
            MPromptDialog.getInstance(this)
                    .setContent(getResources().getString(R.string.in_sync_data))
                    .show();
            return;
        }
        // A true result starts calibration exactly as the calibration button does; a false result
        // only resets the title and closes the prompt.
        if (isClick) {
            bp_detail_title.setText(getResources().getString(R.string.bp_demarcate_title));
            bp_detail_tips.setText(getResources().getString(R.string.text_calibrate_tips));
            mBPPresenter.startVitaCalibrate();
        } else {
            bp_detail_title.setText(getResources().getString(R.string.bracelet_interface_blood_pressure_record));
            mPromptDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a test runs, the back key is consumed by returning true, and the prompt is shown.
        // Otherwise the exit animation starts and the key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBPPresenter.getIsTest()) {
                MPromptDialog.getInstance(this)
                        .setContent(getResources().getString(R.string.text_test_ing))
                        .show();
                return true;
            } else {
                StepUtil.finishAnim(this, bp_detail_main, 350);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
