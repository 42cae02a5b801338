/*
 * Edits one wristband alarm taken from a list passed in the launching Intent, or creates a new
 * alarm when no valid position is given. initData resolves mAlarm from that list and, for a new
 * alarm, appends it to the list at once. The time dialog, the label dialog and the period screen
 * each change mAlarm and its row text, but nothing reaches the band until Save or Delete. Those
 * actions send the whole mAlarmList through WristbandManager.setAlarmList, and only when that
 * write completes is the list returned to the caller as RESULT_DATA and the screen closed.
 */
package com.zensatix.orangeday.device.fit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.device.alarm.AlarmPeriodActivity;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.AlarmUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.picker.DialogCallBack;
import com.zensatix.orangeday.view.picker.DialogTouchCallBack;
import com.zensatix.orangeday.view.picker.PickerView;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandAlarm;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;

/**
 * @description: 闹钟编辑详情
 */
public class FitAlarmDetailActivity extends Activity implements View.OnClickListener {
    private String TAG = "FitAlarmDetailActivity";
    /**
     * The caller passes the full alarm list and the index of the alarm to edit under these keys.
     */
    public static final String EXTRA_ALARM_LIST = "alarm_list";
    public static final String EXTRA_ALARM_POSITION = "alarm_position";
    /**
     * Key for the written list returned to the caller, and also the key read from
     * AlarmPeriodActivity's result.
     */
    public static final String RESULT_DATA = "result_data";

    /**
     * onActivityResult handles only results carrying this request code.
     */
    private static final int request_code_alarm_period = 10;

    private TextView tvAlarmTime;
    private TextView tvAlarmInterval;
    private TextView tvAlarmLabel;
    private LinearLayout ll_delete_alarm;
    /**
     * Working values shown on screen: initData replaces these defaults from mAlarm, the pickers
     * overwrite hour and minute while scrolling, and alarmPeriod keeps the band's repeat encoding.
     */
    private int hour = 8;
    private int minute = 0;
    private int alarmPeriod = 0;


    /**
     * For an edit, mAlarm is an element of mAlarmList, and for a new alarm it is appended to it,
     * so every change to mAlarm is already inside the list that setAlarmList sends.
     */
    private WristbandAlarm mAlarm;
    private ArrayList<WristbandAlarm> mAlarmList;
    private WristbandManager mWristManager = WristbandApplication.getWristbandManager();
    /**
     * Keeps the pending band write so onDestroy can cancel it.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail_fit);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        // initView must run first because initData writes to the text views and the delete row
        // that initView looks up.
        initView();
        initData();
    }

    //初始化view
    private void initView() {
        findViewById(R.id.head_back_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title_tv)).setText("");
        // The header's end text serves as the Save button and reaches onClick as head_end_tv.
        TextView headSetTv = (TextView) findViewById(R.id.head_end_tv);
        headSetTv.setVisibility(View.VISIBLE);
        headSetTv.setText(R.string.save);
        headSetTv.setTextColor(getResources().getColor(R.color.text_red1, null));
        headSetTv.setOnClickListener(this);

        findViewById(R.id.rl_alarm_time).setOnClickListener(this);
        tvAlarmTime = findViewById(R.id.tv_alarm_time);
        findViewById(R.id.rl_alarm_interval).setOnClickListener(this);
        tvAlarmInterval = findViewById(R.id.tv_alarm_interval);
        findViewById(R.id.rl_alarm_label).setOnClickListener(this);
        tvAlarmLabel = findViewById(R.id.tv_alarm_label);
        // The delete row is shown by initData only when an existing alarm is being edited.
        ll_delete_alarm = (LinearLayout) findViewById(R.id.ll_delete_alarm);
        ll_delete_alarm.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // -1 selects the create branch and stays -1 when there is no Intent or no position extra.
        int alarmPosition = -1;
        if (getIntent() != null) {
            mAlarmList = getIntent().getParcelableArrayListExtra(EXTRA_ALARM_LIST);
            alarmPosition = getIntent().getIntExtra(EXTRA_ALARM_POSITION, -1);
        }
        // A missing list extra becomes an empty list, so a new alarm will then be the only entry.
        if (mAlarmList == null) {
            mAlarmList = new ArrayList<>(1);
        }
        // Example: with 3 alarms, position 1 edits the second one, while position -1 or 3 falls
        // through to creating a new alarm.
        if (alarmPosition >= 0 && alarmPosition < mAlarmList.size()) {
            mAlarm = mAlarmList.get(alarmPosition);
            ll_delete_alarm.setVisibility(View.VISIBLE);
        } else {
            mAlarm = new WristbandAlarm();
            // findNewAlarmId is given the list before the new alarm is added to it.
            int newAlarmId = WristbandAlarm.findNewAlarmId(mAlarmList);
            mAlarm.setAlarmId(newAlarmId);
            // Date.getHours and getMinutes give the current local time, so a new alarm starts at
            // the present hour and minute.
            Date date = new Date();
            mAlarm.setHour(date.getHours());
            mAlarm.setMinute(date.getMinutes());
            mAlarm.setEnable(true);
            mAlarm.setLabel(getString(R.string.alarm));
            // add to list
            mAlarmList.add(mAlarm);
            ll_delete_alarm.setVisibility(View.GONE);
        }
        hour = mAlarm.getHour();
        minute = mAlarm.getMinute();
        tvAlarmTime.setText(FDTimeUtil.minuteToTime(hour, minute));
        // The repeat value stays in the band's encoding, and getFitWeekDate turns it into display
        // text.
        alarmPeriod = mAlarm.getRepeat();
        tvAlarmInterval.setText(AlarmUtils.getFitWeekDate(alarmPeriod));
        tvAlarmLabel.setText(mAlarm.getLabel() + "");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.head_end_tv) {
            // Save enables the alarm, makes sure it is in the list and writes the whole list; the
            // screen closes only from the write's success callback.
            mAlarm.setEnable(true);
            if (!mAlarmList.contains(mAlarm)) {
                mAlarmList.add(mAlarm);
            }
            setAlarmList();
        } else if (id == R.id.rl_alarm_time) {
            showAlarmTimeDialog();
        } else if (id == R.id.rl_alarm_interval) {
            // AlarmPeriodActivity gets the period converted with fitToUTEPeriod, and
            // onActivityResult converts its answer back with UTEToFitPeriod.
            Intent intent = new Intent(this, AlarmPeriodActivity.class);
            // 将private类型转换成ute类型给下一个页面使用
            intent.putExtra("alarm_period", AlarmUtils.fitToUTEPeriod(alarmPeriod));
            startActivityForResult(intent, request_code_alarm_period);
        } else if (id == R.id.rl_alarm_label) {
            showAlarmLabelDialog();
        } else if (id == R.id.ll_delete_alarm) {
            // List.remove uses equals; for a new alarm this removes the entry that initData
            // appended, then the reduced list is written to the band.
            if (mAlarmList.contains(mAlarm)) {
                mAlarmList.remove(mAlarm);
            }
            setAlarmList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_alarm_period && data != null) {
            // A result without RESULT_DATA defaults to 0 before conversion.
            int uteInterval = data.getIntExtra(RESULT_DATA, 0);
            alarmPeriod = AlarmUtils.UTEToFitPeriod(uteInterval);
            // Written straight into mAlarm, so the next Save sends the new repeat value.
            mAlarm.setRepeat(alarmPeriod);
            String intervalText = AlarmUtils.getFitWeekDate(alarmPeriod);
            tvAlarmInterval.setText(intervalText);
        }
    }

    /**
     * 时间选择器
     */
    public void showAlarmTimeDialog() {
        // Builds a full-width dialog with an hour picker (0–23) and a minute picker (0–59), seeded
        // from the current hour and minute fields.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_time_chose, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, so the custom view set on its window afterwards replaces the
        // AlertDialog's own content.
        dialog.show();

        Window window = dialog.getWindow();
        //设置布局
        window.setContentView(dialogView);
        // A transparent background and zero decor padding let the inflated layout fill the window
        // edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口宽度
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);

        TextView timeTitleTv = (TextView) dialogView.findViewById(R.id.tv_time_title);
        timeTitleTv.setText(getString(R.string.set_ble_time));

        // 24 rows, where the row position equals the hour and numTo2num supplies the row text.
        final PickerView.Adapter adapterHour = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                return 24;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int positon) {
                return FDTimeUtil.numTo2num(positon);
            }
        };
        final PickerView pickerViewHour = (PickerView) dialogView.findViewById(R.id.picker_view_hour);
        pickerViewHour.setTextSize(70);
        pickerViewHour.setAdapter(adapterHour);
        // Because position equals value, selecting position hour shows the current hour.
        pickerViewHour.setSelectedItemPosition(hour);
        pickerViewHour.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int viewHeight) {
                // Item height is a third of the reported view height: a 300 px view gives 100 px
                // rows, so three rows fit.
                pickerViewHour.setItemHeight(viewHeight / 3);
            }
        });
        pickerViewHour.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isBoolean) {

            }
        });
        pickerViewHour.setOnSelectedItemChangedListener(
                new PickerView.OnSelectedItemChangedListener() {
                    @Override
                    public void onSelectedItemChanged(PickerView pickerView, int oldPosition,
                                                      int newPosition) {
                        // Scrolling writes straight into the activity's hour field, while mAlarm
                        // changes only when the dialog is confirmed.
                        hour = newPosition;
                    }
                });

        final PickerView.Adapter adapterMinute = new PickerView.Adapter() {
            @Override
            public int getItemCount() {
                // 60 rows, where the row position equals the minute.
                return 60;
            }

            @Override
            public PickerView.PickerItem getItem(int position) {
                return null;
            }

            @Override
            public String getText(int positon) {
                return FDTimeUtil.numTo2num(positon);
            }
        };
        final PickerView pickerViewMinute = (PickerView) dialogView.findViewById(R.id.picker_view_minute);
        pickerViewMinute.setTextSize(70);
        pickerViewMinute.setAdapter(adapterMinute);
        pickerViewMinute.setSelectedItemPosition(minute);
        pickerViewMinute.setDialogCallBack(new DialogCallBack() {
            @Override
            public void itemHeight(int viewHeight) {
                pickerViewMinute.setItemHeight(viewHeight / 3);
            }
        });
        pickerViewMinute.setDialogTouchCallBack(new DialogTouchCallBack() {
            @Override
            public void isTouch(Boolean isBoolean) {

            }
        });
        pickerViewMinute.setOnSelectedItemChangedListener(
                new PickerView.OnSelectedItemChangedListener() {
                    @Override
                    public void onSelectedItemChanged(PickerView pickerView, int oldPosition,
                                                      int newPosition) {
                        // Updates the activity's minute field the same way the hour picker updates
                        // hour.
                        minute = newPosition;
                    }
                });

        TextView cancelTimeTv = (TextView) dialogView.findViewById(R.id.dialog_cancel_time_tv);
        TextView againTimeTv = (TextView) dialogView.findViewById(R.id.dialog_again_time_tv);
        // 取消
        cancelTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves mAlarm unchanged.
                dialog.dismiss();
            }
        });
        // 确定
        againTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm copies the picked time into the text view and mAlarm and enables the
                // alarm, but nothing is sent to the band until Save.
                tvAlarmTime.setText(FDTimeUtil.minuteToTime(hour, minute));
                mAlarm.setHour(hour);
                mAlarm.setMinute(minute);
                mAlarm.setEnable(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * 闹钟label编辑
     */
    private void showAlarmLabelDialog() {
        // Shows a full-width, bottom-anchored dialog with a text field for the alarm label.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_label, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        //设置布局
        window.setContentView(dialogView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置窗口位置
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);//填充底部
        window.setAttributes(attributes);
        //允许对话框中的输入框弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText etLabel = (EditText) dialogView.findViewById(R.id.et_alarm_label);
        // The field is pre-filled from the label currently shown on screen.
        etLabel.setText(tvAlarmLabel.getText().toString() + "");
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.dialog_edit_label_cancel);
        TextView confirmTv = (TextView) dialogView.findViewById(R.id.dialog_edit_label_confirm);
        // 取消
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 保存
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String labelStr = etLabel.getText().toString();
                // A label that isEmtype rejects keeps the dialog open and shows a toast; otherwise
                // the label goes into the text view and mAlarm.
                boolean isEmtype = CommonUtils.isEmtype(labelStr);
                if (!isEmtype) {
                    tvAlarmLabel.setText(labelStr);
                    mAlarm.setLabel(labelStr);
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(getString(R.string.noFull));
                }
            }
        });
    }

    /**
     * Sends the whole mAlarmList to the band; results are observed on the main thread because the
     * success handler calls setResult and finish. On failure the error is only logged and the
     * screen stays open, so Save or Delete can be pressed again.
     */
    private void setAlarmList() {
        mDisposable = mWristManager.setAlarmList(mAlarmList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Intent intent = new Intent();
                        // The caller receives the same list that was just written, including the
                        // changes made to mAlarm.
                        intent.putParcelableArrayListExtra(RESULT_DATA, mAlarmList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i(TAG, "accept: " + throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the write's callbacks from calling setResult or finish on a destroyed
        // activity.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
