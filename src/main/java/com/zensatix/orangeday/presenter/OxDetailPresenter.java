/*
 * Drives a blood-oxygen detail screen through the IOxDetailPresenter view interface. It loads one
 * day's oxygen records for the connected device's MAC from OxDetailDao, groups them into chart
 * slots and reports the day's max, min and up to ten records. It moves the selected day in
 * whole-day steps, starts and stops measurements through BleManager or FitCloudManger, and turns
 * BLE events from PropertyObservable into view callbacks. mCheckTime, realList and
 * oxDetailDbInfoList are shared between loading, day changes and point selection. The constructor
 * registers for events, so onDestroy must be called to unregister.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.ble.FitHealthType;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.IOxDetailPresenter;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.HalfAnHourInfo;
import com.yc.utesdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OxDetailPresenter implements Event {

    private static String TAG = OxDetailPresenter.class.getSimpleName();

    private Context context;

    private IOxDetailPresenter iOxDetailPresenter;

    /**
     * Selected day in seconds, since it is compared with System.currentTimeMillis() / 1000; every
     * load queries this day.
     */
    private long mCheckTime = FDTimeUtil.getTimeStap();

    /**
     * Chart points from the last load: one per minute in getUTETodayOx, one per FDTimeUtil slot in
     * getFitTodayOx; selettValue reads from it.
     */
    private List<ChartInfo> realList;

    /**
     * Loaded on the first playAnimation call and reused after that.
     */
    private Animation animation;


    private OxDetailDao mOxDetailDao;

    /**
     * Full list is the DAO result for the selected day; the "few" list holds at most its first ten
     * entries.
     */
    private List<OxDetailDbInfo> oxDetailDbInfoList = null;
    private List<OxDetailDbInfo> oxFewDetailDbInfoList = null;

    /**
     * True from a test-start event until a result, an error or a disconnect while testing.
     */
    private boolean isTest = false;

    public OxDetailPresenter(Context context, IOxDetailPresenter iOxDetailPresenter) {
        this.context = context;
        this.iOxDetailPresenter = iOxDetailPresenter;
        mOxDetailDao = BaseDaoFactory.getInstance().getUserHelper(OxDetailDao.class, OxDetailDbInfo.class);
        // Registration holds a reference to this presenter until onDestroy removes it.
        initAction();
    }


    private void initAction() {
        EventType[] eventTypes = {
                BleEventType.TEST_OX_STATE,
                BleEventType.FIT_TEST_START,
                BleEventType.FIT_TEST_OX_STATE,
                BleEventType.FIT_TEST_ERROR,
                BleEventType.BLE_REAL_OX,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED};
        // updateView has branches for all of these except STATE_CONNECTED.
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }


    /**
     * Only sets the day and the view's selectTime flag (false for today's midnight or later, true
     * for earlier days); no data is reloaded here.
     */
    public void initCheckTime(long mCheckTime) {
        this.mCheckTime = mCheckTime;
        if (mCheckTime >= FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iOxDetailPresenter.selectTime(false);
        } else {
            iOxDetailPresenter.selectTime(true);
        }
    }

    /**
     * Loads the day in mCheckTime. Device types 2 and 1 both build the slotted chart; any other
     * type gets no callback.
     */
    public void getTodayOx() {
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            getFitTodayOx();
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            getFitTodayOx();
        }
    }

    /**
     * Builds 1440 empty per-minute points, then places each record at the index given by its
     * getTime(), so a record with time 90 fills slot 90.
     */
    private void getUTETodayOx() {
        realList = new ArrayList<>();
        oxFewDetailDbInfoList = new ArrayList<>();
        int maxValue = 0;
        int minValue = 0;
        int firstData = 0;

        for (int i = 0; i < 24 * 60; i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0);
            chartInfo.setValue(0);
            chartInfo.setTimestamp(0);
            realList.add(chartInfo);
        }
        if (oxDetailDbInfoList != null) {
            oxDetailDbInfoList.clear();
        }
        // The old list is cleared and replaced with a fresh query for the selected day and current
        // MAC.
        oxDetailDbInfoList = mOxDetailDao.getInfoListOneDayDesc(mCheckTime, BleManager.getInstance().getMac());
        if (oxDetailDbInfoList != null && oxDetailDbInfoList.size() > 0) {
            // Min and max start from the first record and stay 0 when there are no records.
            maxValue = oxDetailDbInfoList.get(0).getOxygen();
            minValue = oxDetailDbInfoList.get(0).getOxygen();
            for (int i = 0; i < oxDetailDbInfoList.size(); i++) {
                ChartInfo chartInfo = new ChartInfo();
                chartInfo.setRealIndex(i);
                // Rate is oxygen as a fraction, e.g. 97 becomes 0.97, passed through
                // StepUtil.inValue_f_2.
                chartInfo.setRate(StepUtil.inValue_f_2(oxDetailDbInfoList.get(i).getOxygen() / 100f));
                chartInfo.setValue(oxDetailDbInfoList.get(i).getOxygen());
                chartInfo.setTimestamp(oxDetailDbInfoList.get(i).getTime());
                // Records with times of 1440 or more are logged and left off the chart, but they
                // still count toward min and max.
                if (oxDetailDbInfoList.get(i).getTime() < 24 * 60) {
                    realList.set(oxDetailDbInfoList.get(i).getTime(), chartInfo);
                } else {
                    Log.e(TAG, "大于1440==》" + oxDetailDbInfoList.get(i).getTime());
                }

                if (minValue > oxDetailDbInfoList.get(i).getOxygen()) {
                    minValue = oxDetailDbInfoList.get(i).getOxygen();
                }
                if (maxValue < oxDetailDbInfoList.get(i).getOxygen()) {
                    maxValue = oxDetailDbInfoList.get(i).getOxygen();
                }
            }
            // Keeps the first ten records, e.g. 25 records give 10; ten or fewer are copied whole.
            if (oxDetailDbInfoList.size() > 10) {
                for (int i = 0; i < oxDetailDbInfoList.size(); i++) {
                    if (i >= 10) {
                        break;
                    }
                    oxFewDetailDbInfoList.add(oxDetailDbInfoList.get(i));
                }
            } else {
                oxFewDetailDbInfoList.clear();
                oxFewDetailDbInfoList.addAll(oxDetailDbInfoList);
            }
            // firstData is the first record's minute when it is in range, otherwise 0.
            if (oxDetailDbInfoList.get(0).getTime() < 24 * 60) {
                firstData = oxDetailDbInfoList.get(0).getTime();
            }
        }
        iOxDetailPresenter.todayOx(realList, mCheckTime, maxValue, minValue, firstData, oxFewDetailDbInfoList, oxDetailDbInfoList);
        // noData is true only for a non-null empty list; a null result reports false.
        iOxDetailPresenter.noData(oxDetailDbInfoList != null && oxDetailDbInfoList.size() == 0);
    }

    /**
     * Builds one empty point per FDTimeUtil.getHalfAnHourInfoList slot for the selected day, adds
     * each record to the slots whose range holds its bt_time, then averages each slot.
     */
    private void getFitTodayOx() {
        realList = new ArrayList<>();
        oxFewDetailDbInfoList = new ArrayList<>();
        int maxValue = 0;
        // 1000 acts as a floor for the min search; with no records the view gets max 0 and min
        // 1000.
        int minValue = 1000;
        List<HalfAnHourInfo> halfAnHourInfoList = FDTimeUtil.getHalfAnHourInfoList(mCheckTime);
        for (int i = 0; i < halfAnHourInfoList.size(); i++) {
            HalfAnHourInfo halfAnHourInfo = halfAnHourInfoList.get(i);
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRealIndex(i);
            chartInfo.setRate(0);
            chartInfo.setValue(0);
            chartInfo.setTimestamp(halfAnHourInfo.getStartTime());
            chartInfo.setTimestamp2(halfAnHourInfo.getEndTime());
            chartInfo.setmValueList(new ArrayList<>());
            realList.add(chartInfo);
        }
        if (oxDetailDbInfoList != null) {
            oxDetailDbInfoList.clear();
        }
        oxDetailDbInfoList = mOxDetailDao.getInfoListOneDayDesc(mCheckTime, BleManager.getInstance().getMac());
        if (oxDetailDbInfoList != null && oxDetailDbInfoList.size() > 0) {
            maxValue = oxDetailDbInfoList.get(0).getOxygen();
            minValue = oxDetailDbInfoList.get(0).getOxygen();
            for (int i = 0; i < oxDetailDbInfoList.size(); i++) {
                OxDetailDbInfo oxDetailDbInfo = oxDetailDbInfoList.get(i);
                for (int j = 0; j < realList.size(); j++) {
                    ChartInfo chartInfo = realList.get(j);
                    // Slot ranges are open at the start and closed at the end, so a bt_time equal
                    // to a slot's start falls in the slot before it.
                    if ((oxDetailDbInfo.getBt_time() > chartInfo.getTimestamp() && oxDetailDbInfo.getBt_time() <= chartInfo.getTimestamp2())) {
                        chartInfo.setValue(chartInfo.getValue() + oxDetailDbInfo.getOxygen());
                        chartInfo.getmValueList().add(oxDetailDbInfo.getOxygen());
                    }
                }
                if (maxValue < oxDetailDbInfo.getOxygen()) {
                    maxValue = oxDetailDbInfo.getOxygen();
                }
                if (minValue > oxDetailDbInfo.getOxygen()) {
                    minValue = oxDetailDbInfo.getOxygen();
                }
            }
            for (ChartInfo chartInfo : realList) {
                // Empty slots keep value 0 and rate 0, which also keeps the division from running
                // with an empty value list.
                if (chartInfo.getValue() > 0 && maxValue > 0) {
                    // Average of the slot: e.g. 96, 98 and 97 sum to 291 over 3 values, giving 97
                    // and a rate of 0.97.
                    chartInfo.setValue(StepUtil.formatNumber(chartInfo.getValue() / chartInfo.getmValueList().size(), 0).intValue());
                    chartInfo.setRate(chartInfo.getValue() / 100.0f);
                } else {
                    chartInfo.setRate(0);
                }
            }
            if (oxDetailDbInfoList.size() > 10) {
                for (int i = 0; i < oxDetailDbInfoList.size(); i++) {
                    if (i >= 10) {
                        break;
                    }
                    oxFewDetailDbInfoList.add(oxDetailDbInfoList.get(i));
                }
            } else {
                oxFewDetailDbInfoList.clear();
                oxFewDetailDbInfoList.addAll(oxDetailDbInfoList);
            }
        }
        // The view gets the index from StepUtil.getLastNotNullIndex in place of a first-data
        // minute.
        iOxDetailPresenter.todayOx(realList, mCheckTime, maxValue, minValue, StepUtil.getLastNotNullIndex(realList), oxFewDetailDbInfoList, oxDetailDbInfoList);
        iOxDetailPresenter.noData(oxDetailDbInfoList != null && oxDetailDbInfoList.size() == 0);
    }

    public void showMore() {
        // Hands over the full day's list; it is null until a load has run.
        iOxDetailPresenter.showItemMore(oxDetailDbInfoList);
    }


    /**
     * Moves the day by intervalTime days. A move past today's midnight is refused: the view gets
     * selectTime(false) and mCheckTime stays as it was. From today's midnight, +1 is refused and
     * -1 goes to yesterday with selectTime(true).
     */
    public void changeTimeStap(int intervalTime) {
        // Only the final multiply by 60L is done in long arithmetic; the product before it is int.
        if (mCheckTime + (intervalTime * 24 * 60 * 60L) > FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iOxDetailPresenter.selectTime(false);
            return;
        }
        mCheckTime += intervalTime * 24 * 60 * 60L;
        // selectTime(false) only on an exact match with today's midnight.
        if (mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iOxDetailPresenter.selectTime(false);
        } else {
            iOxDetailPresenter.selectTime(true);
        }
        getTodayOx();
    }

    /**
     * Sets the day, then runs a zero-day move for the bounds check, selectTime and reload. A time
     * later than today's midnight is stored but not loaded.
     */
    public void changeTimeStap(long timeStap) {
        mCheckTime = timeStap;
        changeTimeStap(0);
    }

    public long getmCheckTime() {
        return mCheckTime;
    }

    /**
     * Out-of-range indexes and an empty or null chart are ignored.
     */
    public void selettValue(int index) {
        if (realList != null && realList.size() > 0) {
            if (index < realList.size() && index >= 0) {

                ChartInfo oxygen = realList.get(index);
                // The last flag is true only for the last non-empty slot when the selected day
                // equals FDTimeUtil.getTimeStap().
                iOxDetailPresenter.selectPosition(oxygen.getValue() + "", oxygen.getTimestamp(), oxygen.getTimestamp2(), index == StepUtil.getLastNotNullIndex(realList) && mCheckTime == FDTimeUtil.getTimeStap());
            }
        }
    }

    public void stopTestOx() {
        // Always goes through FitCloudManger, whatever the device type.
        FitCloudManger.getInstance().stopHealthyTesting();
    }

    public void playAnimation(ImageView imageView) {
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.anim_rotate_img);
        }
        // The interpolator is set on each call, so the reused rotation runs at a constant speed.
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        imageView.startAnimation(animation);
    }

    public void pauseAnimation(ImageView imageView) {
        imageView.clearAnimation();
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * Device type 2 starts or stops through BleManager, but is refused with an error while data is
     * syncing. Every other type uses FitCloudManger with TEST_OX and 1.
     */
    public void startOxCheck(boolean isStart) {
        //开始测血氧
        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            if (!BleManager.getInstance().isSyncData()) {
                BleManager.getInstance().startOxSupport(isStart);
            } else {
                iOxDetailPresenter.otherError(context.getString(R.string.in_sync_data));
            }
        } else {
            if (isStart) {
                FitCloudManger.getInstance().startHealthyTesting(FitHealthType.TEST_OX, 1);
            } else {
                FitCloudManger.getInstance().stopHealthyTesting();
            }
        }
    }

    public void onDestroy() {
        // Must be called so the observable stops calling this presenter.
        PropertyObservable.getInstance().removeListener(this);
    }

    public void testFinish() {
        iOxDetailPresenter.testFinish();
    }

    /**
     * For TEST_OX_STATE, objects[0] is the send result and objects[1] the status. 1 means started,
     * 3 no value, 4 value ready (read from the newest stored record), 5 timeout; any other status
     * clears isTest with no callback.
     */
    @Override
    public void updateView(EventType eventtype, String event, Object... objects) {
        if (eventtype == BleEventType.TEST_OX_STATE) {
            boolean isSuccess = (boolean) objects[0];
            int value = (int) objects[1];
            if (isSuccess) {
                if (value == 1) {
                    isTest = true;
                    iOxDetailPresenter.testStartOx();
                } else {
                    isTest = false;
                    if (value == 3) {
                        Log.e(TAG, "无值");
                        iOxDetailPresenter.otherError("无值");
                    } else if (value == 4) {
                        Log.e(TAG, "有值");
                        if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                            OxDetailDbInfo oxStepDbInfo = mOxDetailDao.getNewLimit(BleManager.getInstance().getMac());
                            if (oxStepDbInfo != null) {
                                iOxDetailPresenter.testStopOx(oxStepDbInfo.getOxygen(), "有值");
                            } else {
                                iOxDetailPresenter.otherError("无值");
                            }
                        } else if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                            // Type 1 reads the newest record 2000 ms later. new Handler() binds to
                            // the calling thread's Looper, so this must run on a looper thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    OxDetailDbInfo oxStepDbInfo = mOxDetailDao.getNewLimit(BleManager.getInstance().getMac());
                                    if (oxStepDbInfo != null) {
                                        iOxDetailPresenter.testStopOx(oxStepDbInfo.getOxygen(), "有值");
                                    } else {
                                        iOxDetailPresenter.otherError("无值");
                                    }
                                }
                            }, 2000);
                        }
                    } else if (value == 5) {
                        Log.e(TAG, "超时");
                        iOxDetailPresenter.testOxTimeOut();
                    }
                }
            } else {
                isTest = false;
                LogUtils.e("命令未通知到设备端");
                iOxDetailPresenter.otherError(context.getResources().getString(R.string.text_order_error));
            }
        } else if (eventtype == BleEventType.FIT_TEST_START) {
            isTest = true;
            iOxDetailPresenter.testStartOx();
        } else if (eventtype == BleEventType.FIT_TEST_OX_STATE) {
            isTest = false;
            // Same delayed read of the newest stored record as the type 1 path, with isTest
            // already cleared.
            new Handler().postDelayed(() -> {
                OxDetailDbInfo oxStepDbInfo = mOxDetailDao.getNewLimit(BleManager.getInstance().getMac());
                if (oxStepDbInfo != null) {
                    iOxDetailPresenter.testStopOx(oxStepDbInfo.getOxygen(), "有值");
                } else {
                    iOxDetailPresenter.otherError("无值");
                }
            }, 2000);
        } else if (eventtype == BleEventType.FIT_TEST_ERROR) {
            isTest = false;
            // Only objects[1] is read, as the error text.
            String error = (String) objects[1];
            iOxDetailPresenter.otherError(error);
        } else if (eventtype == BleEventType.BLE_REAL_OX) {
            // Reloads the selected day through changeTimeStap(long) so the chart picks up new
            // data.
            changeTimeStap(mCheckTime);
        } else if (eventtype == BleEventType.STATE_DISCONNECTED) {
            // A disconnect is reported only while a test is running.
            if (isTest) {
                isTest = false;
                iOxDetailPresenter.otherError("蓝牙断开");
            }
        }
    }
}
