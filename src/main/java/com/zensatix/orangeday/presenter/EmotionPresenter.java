/*
 * Builds a day's emotion chart from stored mood records and runs a watch emotion test through BLE
 * events. The constructor gets a MoodPressureDao and registers this object with PropertyObservable
 * for TEST_EMOTION_STATE, so onDestroy is needed to unregister it and cancel the countdown.
 * updateView moves through the device handshake (107 and 109 call checkEmotion, 108 calls
 * activeEmotion) and starts the one-second countdown on 100. On 0 it reads the newest record,
 * reports it and rebuilds the chart. mCheckTime is the day being shown: changeTimeStap moves it
 * and reloads through todayMoodPressure, and selettValue reads the chartInfoList that the last
 * load built.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.IEmotionPresenter;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionPresenter implements Event {

    private static String TAG = "EmotionPresenter";
    /**
     * Kept in seconds: changeTimeStap moves it in steps of 86400 and compares it with
     * getTimesmorning of the current second count.
     */
    private long mCheckTime = FDTimeUtil.getTimeStap(); //获取当天时间戳
    private Context mContext;
    private IEmotionPresenter mIEmotionPresenter;
    private MoodPressureDao mMoodPressureDao;
    /**
     * Stays null until todayMoodPressure first runs, and selettValue allows for that. After a load
     * with no records it is an empty list.
     */
    private List<ChartInfo> chartInfoList = null;
    /**
     * Only command 100 sets this to true. Command 0, the default branch, a failed delivery and a
     * stop while disconnected clear it.
     */
    private boolean isTest = false; //是否正在测量
    /**
     * Seconds passed to testTimer on each tick. It is reset to 150 by command 100 and by retest
     * 246.
     */
    private long mTimer = 150;
    /**
     * Created with no explicit Looper, so it binds to the constructing thread's Looper. The
     * presenter must be built on such a thread, and the countdown runs there.
     */
    private Handler mTimeHandler = new Handler();
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks once per second. At 85, which is 65 seconds after a start from 150, it fires
            // TEST_EMOTION_STATE with command 242 itself. The countdown stops after that tick.
            mTimer--;
            mIEmotionPresenter.testTimer(mTimer);
            if (mTimer == 85) {
                // Code 242 matches no named case in updateView, so a listener receiving it lands
                // in the default branch. That branch clears isTest and reports emotion_error_9.
                PropertyObservable.getInstance().fireEvent(BleEventType.TEST_EMOTION_STATE, BleManager.getInstance().getMac(), true, 242);
                mTimeHandler.removeCallbacks(mTimeRunnable);
                return;
            }
            // Otherwise re-posts itself, so only that tick or removeCallbacks elsewhere (command 0,
            // the error branches) stops the countdown.
            mTimeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The DAO lookup and listener registration both happen here, so events can arrive as soon as
     * construction ends.
     */
    public EmotionPresenter(Context context, IEmotionPresenter iEmotionPresenter) {
        this.mContext = context;
        this.mIEmotionPresenter = iEmotionPresenter;
        mMoodPressureDao = BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);
        initAction();

    }

    private void initAction() {
        EventType[] eventTypes = new EventType[]{
                BleEventType.TEST_EMOTION_STATE
        };
        PropertyObservable.getInstance().addListener(this, eventTypes);

    }

    /**
     * 获取情绪记录
     */
    public void todayMoodPressure() {
        // The first and last entries are taken as the day's span, so the list is assumed to be in
        // ascending time order.
        List<MoodDbInfo> infoList = mMoodPressureDao.getInfoListOneTimeOderDay(mCheckTime, BleManager.getInstance().getMac());
        chartInfoList = new ArrayList<>();
        // These start as counts per mood type and are turned into fractions of the record count
        // further down.
        float passiveValue = 0L;  //被动情绪
        float gentleValue = 0L;  //平和情绪
        float positiveValue = 0L;  //积极情绪
        // Kept as "00:00" when the day has no records. In that case an empty chart list and zero
        // fractions are reported.
        String startTime = "00:00";
        String endTime = "00:00";
        if (infoList != null && infoList.size() > 0) {
            MoodDbInfo firstMoodDbInfo = infoList.get(0);
            MoodDbInfo lastMoodDbInfo = infoList.get(infoList.size() - 1);
            // The +1 keeps the divisor nonzero and covers the one-unit slice given to the last
            // record. Example: times 100, 160 and 220 give allTime 121, slices 60/121, 60/121 and
            // 1/121, which sum to 1.
            float allTime = lastMoodDbInfo.getTime() + 1 - firstMoodDbInfo.getTime();
            // A single record becomes one slice with rate 1.00. No setValue is called, because
            // there is no gap to measure.
            if (infoList.size() == 1) {
                ChartInfo chartInfo = new ChartInfo();
                chartInfo.setRate(1.00f);
                chartInfo.setTimestamp(infoList.get(0).getTime());
                chartInfo.setEmotionType(infoList.get(0).getMoodValue());
                chartInfoList.add(chartInfo);
                for (int i = 0; i < infoList.size(); i++) {
                    MoodDbInfo moodDbInfo = infoList.get(i);
                    switch (moodDbInfo.getMoodValue()) {
                        case 0:
                            passiveValue++;
                            break;
                        case 1:
                            gentleValue++;
                            break;
                        case 2:
                            positiveValue++;
                            break;
                    }
                }
                // The fractions share out records, not time. Moods 2, 2 and 0 give positive 2/3,
                // passive 1/3 and gentle 0. Mood values outside 0–2 count toward none, so the
                // three can sum to less than 1.
                passiveValue = passiveValue / infoList.size();
                gentleValue = gentleValue / infoList.size();
                positiveValue = positiveValue / infoList.size();
            } else {
                // Each slice runs from record i to record i+1 and takes record i's mood. Its rate
                // is that gap divided by allTime.
                for (int i = 0; i < infoList.size(); i++) {
                    // The last index has no successor, so it is skipped here and handled after the
                    // counting loop.
                    if (i + 1 < infoList.size()) {
                        MoodDbInfo moodList = infoList.get(i);
                        MoodDbInfo moodItem = infoList.get(i + 1);
                        float itemTime = moodItem.getTime() - moodList.getTime();
                        float valueRate = itemTime / allTime;
                        ChartInfo chartInfo = new ChartInfo();
                        chartInfo.setValue(moodItem.getTime() - moodList.getTime());
                        chartInfo.setRate(valueRate);
                        chartInfo.setEmotionType(moodList.getMoodValue());
                        chartInfo.setTimestamp(moodList.getTime());
                        chartInfoList.add(chartInfo);
                    }
                }
                for (int i = 0; i < infoList.size(); i++) {
                    MoodDbInfo moodDbInfo = infoList.get(i);
                    switch (moodDbInfo.getMoodValue()) {
                        case 0:
                            passiveValue++;
                            break;
                        case 1:
                            gentleValue++;
                            break;
                        case 2:
                            positiveValue++;
                            break;
                    }
                }
                passiveValue = passiveValue / infoList.size();
                gentleValue = gentleValue / infoList.size();
                positiveValue = positiveValue / infoList.size();
                // The last record gets a fixed width of 1 (time + 1 - time), matching the +1 in
                // allTime.
                MoodDbInfo moodList = infoList.get(infoList.size() - 1);
                float itemTime = moodList.getTime() + 1 - moodList.getTime();
                float valueRate = itemTime / allTime;
                ChartInfo chartInfo = new ChartInfo();
                chartInfo.setValue(moodList.getTime() + 1 - moodList.getTime());
                chartInfo.setRate(valueRate);
                chartInfo.setEmotionType(moodList.getMoodValue());
                chartInfo.setTimestamp(moodList.getTime());
                chartInfoList.add(chartInfo);
            }
            // Labels come from the first and last slice timestamps, which are the first and last
            // record times.
            startTime = FDTimeUtil.getSwitchHoureMin(chartInfoList.get(0).getTimestamp());
            endTime = FDTimeUtil.getSwitchHoureMin(chartInfoList.get(chartInfoList.size() - 1).getTimestamp());
            Log.e(TAG, startTime + "//" + endTime + "///" + chartInfoList.size());
        }
        String[] timeRange = new String[2];
        timeRange[0] = startTime;
        timeRange[1] = endTime;
        // The fractions are passed as positive, gentle, passive, which is not the order they were
        // computed in, so the receiver depends on parameter position.
        mIEmotionPresenter.todayEmotion(chartInfoList, mCheckTime, timeRange, positiveValue, gentleValue, passiveValue);
    }


    /**
     * 更改时间戳
     */
    public void changeTimeStap(final int afterDay) {
        // afterDay * 24L forces long arithmetic. A move past today's start is refused with no
        // reload; for example, showing today with afterDay = 1 only reports false.
        if (mCheckTime + afterDay * 24L * 60 * 60 > FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000L)) {
            mIEmotionPresenter.selectTime(false);
            return;
        } else {
            mCheckTime += afterDay * 24L * 60 * 60;
            // Reports false only when the new value equals today's start exactly. It relies on
            // mCheckTime and getTimesmorning giving the same day-start value; any other accepted
            // day reports true. Both outcomes reload.
            if (mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000L)) {
                mIEmotionPresenter.selectTime(false);
            } else {
                mIEmotionPresenter.selectTime(true);
            }
            todayMoodPressure();
        }
    }

    /**
     * 更改时间戳
     */
    public void changeTimeStap(long checkTime) {
        // Reuses the offset version with 0 to check and reload. A checkTime after today's start
        // gets selectTime(false) and no reload.
        mCheckTime = checkTime;
        changeTimeStap(0);
    }

    public long getmCheckTime() {
        return mCheckTime;
    }

    /**
     * 选中
     */
    public void selettValue(int position) {
        Log.e(TAG, position + "位置" + (chartInfoList == null ? 0 : chartInfoList.size()));
        // Stays empty when there are no slices or the slice's type is outside 0–2.
        String title = "";
        if (chartInfoList != null && chartInfoList.size() > 0) {
            // Position 0 and any out-of-range position both fall back to slice 0. With 3 slices,
            // position 5 shows slice 0's mood.
            if (position < chartInfoList.size() && position > 0) {
                switch (chartInfoList.get(position).getEmotionType()) {
                    case 2:
                        title = mContext.getResources().getString(R.string.emotion_positive);
                        break;
                    case 1:
                        title = mContext.getResources().getString(R.string.emotion_gentle);
                        break;
                    case 0:
                        title = mContext.getResources().getString(R.string.emotion_passive);
                        break;
                }

            } else {
                switch (chartInfoList.get(0).getEmotionType()) {
                    case 2:
                        title = mContext.getResources().getString(R.string.emotion_positive);
                        break;
                    case 1:
                        title = mContext.getResources().getString(R.string.emotion_gentle);
                        break;
                    case 0:
                        title = mContext.getResources().getString(R.string.emotion_passive);
                        break;
                }
            }
        }
        mIEmotionPresenter.selectPosition(title);
    }

    /**
     * 检测情绪功能支持
     */
    public void checkEmotionSupport() {

        // A data sync in progress blocks the check. Otherwise an unsupported device is reported,
        // or the activation query is sent; updateView handles codes 107–109.
        if (!BleManager.getInstance().isSyncData()) {
            if (!BleManager.getInstance().checkSupport()) {
                mIEmotionPresenter.isNoEmotionSuppory();
            } else {
                BleManager.getInstance().checkEmotionActive();  //查询激活状态
            }
        } else {
            mIEmotionPresenter.testEmotionError(mContext.getString(R.string.in_sync_data));
        }
    }

    /**
     * 停止测试
     */
    public void stopCheckEmotion() {
        // A disconnected watch cannot answer the stop, so the test ends here as a manual stop
        // (247) would end it.
        if (!DeviceTypeManager.getInstance().isConnect()) {
            isTest = false;
            mTimeHandler.removeCallbacks(mTimeRunnable);
            mIEmotionPresenter.testStopEmotion();
            return;
        }
        // While connected, isTest and the countdown are left unchanged here. updateView changes
        // them when a command arrives.
        BleManager.getInstance().stopCheckEmotion();
    }


    /**
     * Without this, the shared PropertyObservable keeps this presenter registered and a posted
     * tick can still run.
     */
    public void onDestroy() {
        PropertyObservable.getInstance().removeListener(this);
        mTimeHandler.removeCallbacks(mTimeRunnable);
    }

    public boolean getIsTest() {
        return isTest;
    }

    @Override
    public void updateView(EventType eventType, String mac, final Object... objs) {
        if (eventType == BleEventType.TEST_EMOTION_STATE) {
            // The payload must be a Boolean delivery flag and then an int command. A different
            // type fails the cast, and a null fails unboxing.
            Boolean aBoolean = (Boolean) objs[0];
            int dataCommand = (int) objs[1];
            if (aBoolean) {
                LogUtils.i("命令已通知到设备端");
                switch (dataCommand) {
                    // The countdown is posted with no delay, so the first tick runs at once and
                    // reports 149.
                    case 100: //开始测试
                        isTest = true;
                        mTimer = 150;
                        mIEmotionPresenter.testEmotionStart();
                        mTimeHandler.post(mTimeRunnable);
                        break;
                    // checkNewEmotion reports the result and then rebuilds the chart for
                    // mCheckTime.
                    case 0: //测试完成,需要查数据库展示详情
                        isTest = false;
                        checkNewEmotion();
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        break;
                    // Handshake order: 108 triggers activation, and its success (109) leads to the
                    // same checkEmotion call as 107.
                    case 107://查询支持
                        BleManager.getInstance().checkEmotion("EMOTION_KEY_PLACEHOLDER", 0);
                        break;
                    case 108: //查询激活
                        BleManager.getInstance().activeEmotion(); //激活
                        break;
                    case 109://激活成功
                        BleManager.getInstance().checkEmotion("EMOTION_KEY_PLACEHOLDER", 0); //查询校正
                        break;
                    // Catches the countdown's own 242 and the device codes. isTest and the
                    // countdown are cleared first, so retest 246 restarts from a clean state.
                    default:
                        isTest = false;
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                        // Only 243, 245, 246 and 247 get their own handling; every other code
                        // shows emotion_error_9.
                        if (dataCommand == 243) {
                            //血压异常
                            mIEmotionPresenter.testEmotionError(mContext.getString(R.string.emotion_error_3_1));
                        } else if (dataCommand == 245) {
                            //超时
                            mIEmotionPresenter.testStopEmotion();
                        } else if (dataCommand == 246) {
                            //重测
                            mTimer = 150;
                            mIEmotionPresenter.testEmotionStart();
                            mTimeHandler.post(mTimeRunnable);
                        } else if (dataCommand == 247) {
                            //手动停止
                            mIEmotionPresenter.testStopEmotion();
                        } else {
                            //其它错误信息
                            mIEmotionPresenter.testEmotionError(mContext.getString(R.string.emotion_error_9));
                        }
                        break;
                }
            } else {
                // The command did not reach the device. The test ends and the countdown is
                // cancelled.
                isTest = false;
                mTimeHandler.removeCallbacks(mTimeRunnable);
                LogUtils.e("命令未通知到设备端");
                mIEmotionPresenter.testEmotionError(mContext.getString(R.string.emotion_error_9));

            }
        }
    }

    /**
     * 检查新增情绪类型
     */
    private void checkNewEmotion() {
        // Looks up the newest record as of now, in seconds, for the connected MAC. A null result
        // shows nothing and skips the chart rebuild.
        MoodDbInfo moodDbInfo = mMoodPressureDao.getInfoTestNew(System.currentTimeMillis() / 1000L, BleManager.getInstance().getMac());
        if (moodDbInfo != null) {
            int value = moodDbInfo.getMoodValue();
            String title = "-  -";
            String tips = "-  -";
            // Defaults to the positive icons, so a mood outside 0–2 shows them with "-  -" title
            // and tips.
            int iconType = R.drawable.emo_icon_positive;
            int endingType = R.drawable.emo_ending_positive;
            switch (value) {
                case 2:
                    title = mContext.getResources().getString(R.string.emotion_positive);
                    tips = mContext.getResources().getString(R.string.emotion_test_detail_tips);
                    break;
                case 1:
                    iconType = R.drawable.emo_icon_peace;
                    title = mContext.getResources().getString(R.string.emotion_gentle);
                    tips = mContext.getResources().getString(R.string.emotion_test_detail_tips_1);
                    endingType = R.drawable.emo_ending_peace;
                    break;
                case 0:
                    iconType = R.drawable.emo_icon_negative;
                    title = mContext.getResources().getString(R.string.emotion_passive);
                    tips = mContext.getResources().getString(R.string.emotion_test_detail_tips_2);
                    endingType = R.drawable.emo_ending_negative;
                    break;
            }
            mIEmotionPresenter.testEmotionSuccess(iconType, endingType, title, tips);
            // Rebuilds the chart for mCheckTime, which may be an earlier day if the user navigated
            // away from today.
            todayMoodPressure();//重新计算出结果
        }
    }

}
