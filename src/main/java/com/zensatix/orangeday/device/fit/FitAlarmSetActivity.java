/*
 * Lists the alarms stored on the wristband and lets the user toggle, delete, add or open them for
 * editing. On create, the band's list is read into mAlarmList, and the nested adapter renders that
 * list directly. Toggles and deletes change mAlarmList in place and write it back through
 * setAlarmList, and either result of the write triggers a new read. Add and row taps start
 * FitAlarmDetailActivity with the list and a position, and a RESULT_OK reply replaces mAlarmList
 * with the list that screen has already written to the band.
 */
package com.zensatix.orangeday.device.fit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.AlarmUtils;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.view.SwipeItemLayout;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.htsmart.wristband2.WristbandApplication;
import com.htsmart.wristband2.WristbandManager;
import com.htsmart.wristband2.bean.WristbandAlarm;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FitAlarmSetActivity extends Activity implements View.OnClickListener {

    private TextView tv_add_alarm;
    private RecyclerView recyclerView;
    private RelativeLayout rl_alarm;
    private LinearLayout ll_no_alarm;
    private FitAlarmRecycleViewAdapter adapter;
    private WristbandManager mWristbandManager = WristbandApplication.getWristbandManager();
    /**
     * Reads and writes are tracked separately, so onDestroy can cancel both.
     */
    private Disposable mRequestAlarmListDisposable;
    private Disposable mSetAlarmListDisposable;
    /**
     * The adapter and both Rx paths share this field; onActivityResult replaces it with a new
     * list, and the adapter reads the field on each call, so it picks up the replacement.
     */
    private ArrayList<WristbandAlarm> mAlarmList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_alarm_fit);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        initView();
        // initView runs first because the read callback uses the views and the adapter.
        refreshAlarmList();
    }
    private void refreshAlarmList(){
        // While the previous read's disposable is not yet disposed, this call returns at once, so
        // overlapping triggers do not start a second read.
        if (mRequestAlarmListDisposable != null && !mRequestAlarmListDisposable.isDisposed()) {
            return;
        }
        if(mWristbandManager==null) return;
        mRequestAlarmListDisposable = mWristbandManager.requestAlarmList()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<List<WristbandAlarm>>() {
                    @Override
                    public void accept(List<WristbandAlarm> wristbandAlarms) throws Exception {
                        // A null result leaves mAlarmList unchanged, and refreshAlarmUI then sets
                        // visibility from the list size, which overrides the lines above when the
                        // list is empty.
                        if (wristbandAlarms != null) {
                            mAlarmList.clear();
                            mAlarmList.addAll(wristbandAlarms);
                            ll_no_alarm.setVisibility(View.GONE);
                            rl_alarm.setVisibility(View.VISIBLE);
                        }
                        refreshAlarmUI();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void refreshAlarmUI(){
        if(mAlarmList == null||mAlarmList.size() == 0){
            ll_no_alarm.setVisibility(View.VISIBLE);
            rl_alarm.setVisibility(View.GONE);
        }else {
            ll_no_alarm.setVisibility(View.GONE);
            rl_alarm.setVisibility(View.VISIBLE);
            // Five alarms is the cap: with 5 the add button is disabled and greyed, and with 4 it
            // is enabled and red.
            if(mAlarmList.size() >= 5){
                tv_add_alarm.setEnabled(false);
                tv_add_alarm.setTextColor(getResources().getColor(R.color.text_color_dark,null));
            }else {
                tv_add_alarm.setEnabled(true);
                tv_add_alarm.setTextColor(getResources().getColor(R.color.text_red1,null));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Callers pass mAlarmList itself after changing it in place, and it is sent as the band's full
     * alarm set.
     */
    private void setAlarmList(List<WristbandAlarm> alarmList){
        // After the band accepts the write, the list is read back so the UI shows the device
        // state. A failed write is reported, and the band's list is read back too.
        mSetAlarmListDisposable = mWristbandManager.setAlarmList(alarmList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        refreshAlarmList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getString(R.string.fail));
                        refreshAlarmList();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are cancelled so their callbacks cannot touch views after
        // destruction.
        if (mRequestAlarmListDisposable != null && !mRequestAlarmListDisposable.isDisposed()) {
            mRequestAlarmListDisposable.dispose();
        }
        if(mSetAlarmListDisposable != null && !mSetAlarmListDisposable.isDisposed()){
            mSetAlarmListDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        // The list is not reloaded here, so changes made on the detail screen arrive only through
        // onActivityResult.
        super.onResume();
    }

    private void initView() {

        ImageView headBack = findViewById(R.id.head_back_iv);
        headBack.setOnClickListener(this);

        TextView headTitle = findViewById(R.id.head_title_tv);
        headTitle.setText(R.string.smart_alarm);

        recyclerView = findViewById(R.id.device_alarm_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        adapter = new FitAlarmRecycleViewAdapter();
        recyclerView.setAdapter(adapter);

        tv_add_alarm = findViewById(R.id.tv_add_alarm);
        tv_add_alarm.setOnClickListener(this);

        rl_alarm = findViewById(R.id.rl_alarm);
        ll_no_alarm = findViewById(R.id.ll_no_alarm);
        // The empty-state panel starts the same add flow as the add button.
        ll_no_alarm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_back_iv) {
            finish();
        } else if (id == R.id.tv_add_alarm || id == R.id.ll_no_alarm) {
            // The fast-click guard keeps a double tap from opening two detail screens.
            if(!CommonUtils.isFastDoubleClick()){
                Intent intent = new Intent(this,FitAlarmDetailActivity.class);
                intent.putParcelableArrayListExtra(FitAlarmDetailActivity.EXTRA_ALARM_LIST, mAlarmList);
                // Position -1 makes the detail screen create a new alarm.
                intent.putExtra(FitAlarmDetailActivity.EXTRA_ALARM_POSITION, -1);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used for both the add and the edit launches.
        if(requestCode == 1){
            if(resultCode == RESULT_OK && data != null){
                // The returned list has already been written to the band, so only the UI is
                // refreshed and no write is made.
                mAlarmList = data.getParcelableArrayListExtra(FitAlarmDetailActivity.RESULT_DATA);
                refreshAlarmUI();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each call reads the outer activity's current mAlarmList.
     */
    public class FitAlarmRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_alarm_fit, parent, false);
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyHolder myViewHolder = (MyHolder) holder;
            WristbandAlarm alarm = mAlarmList.get(position);
            // The hour is not padded and the minute is padded to two digits: 7 and 5 give "7:05".
            String alarmTime = alarm.getHour() + ":" + String.format("%02d", alarm.getMinute());
            myViewHolder.tv_alarm_time.setText(alarmTime);

            String intervalText = AlarmUtils.getFitWeekDate(alarm.getRepeat());
            myViewHolder.tv_alarm_interval.setText(intervalText);
            // The listener is cleared before setChecked, so rebinding a recycled row does not fire
            // the previous listener and start a write.
            myViewHolder.cb_alarm.setOnCheckedChangeListener(null);
            myViewHolder.cb_alarm.setChecked(alarm.isEnable());
            myViewHolder.cb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The alarm object inside mAlarmList is changed and the whole list is written;
                    // the read after the write refreshes the row.
                    alarm.setEnable(myViewHolder.cb_alarm.isChecked());
                    setAlarmList(mAlarmList);
                }
            });
            // 跳转编辑页
            myViewHolder.rl_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FitAlarmSetActivity.this,FitAlarmDetailActivity.class);
                    intent.putParcelableArrayListExtra(FitAlarmDetailActivity.EXTRA_ALARM_LIST, mAlarmList);
                    // The position captured at bind time is passed as the index into the list sent
                    // along.
                    intent.putExtra(FitAlarmDetailActivity.EXTRA_ALARM_POSITION, position);
                    startActivityForResult(intent, 1);
                }
            });
            myViewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alarm is removed and the list is written, and the row disappears at once
                    // without waiting for the band.
                    mAlarmList.remove(alarm);
                    setAlarmList(mAlarmList);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAlarmList.size();
        }

        /**
         * Holds the views of one alarm row so binding does not look them up again.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rl_alarm;
            private CheckBox cb_alarm;
            private TextView tv_alarm_time;
            private TextView tv_alarm_interval;
            private TextView tv_delete;

            public MyHolder(View view) {
                super(view);
                rl_alarm = (RelativeLayout) view.findViewById(R.id.rl_alarm_fit);
                cb_alarm = (CheckBox) view.findViewById(R.id.cb_alarm_fit);
                tv_alarm_time = (TextView) view.findViewById(R.id.tv_alarm_time_fit);
                tv_alarm_interval = (TextView) view.findViewById(R.id.tv_alarm_interval_fit);
                tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            }
        }

    }
}
