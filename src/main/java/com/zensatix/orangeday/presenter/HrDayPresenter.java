/*
 * Builds one day's heart-rate view from stored samples: it loads the selected day's detail rows
 * for the connected device, fills a 1440-slot per-minute chart, computes low, high, average and
 * resting values, and splits the samples into six zones derived from 220 minus the user's age.
 * Callers must first build the stat and section lists with initHrDetailSta and initHrSection,
 * because both loaders change those same list entries in place. getTodayHr then chooses a loader
 * by device type and pushes the results to the IHrDayPresenter callback. mCheckTime holds the day
 * being shown; changeTimeStap and initCheckTime move it and report through selectTime whether it
 * lies before the start of today.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.db.dao.HrBestDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.UserDao;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrBestInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.HrDetailStaInfo;
import com.zensatix.orangeday.entity.HrSectionInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.IHrDayPresenter;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HrDayPresenter {
    /**
     * Rows from the last load; stays null until getFitTodayHr or getUTETodayHr runs.
     */
    private List<HrDetailInfo> mHrDetailInfoList = null;
    /**
     * After a load this holds exactly 1440 entries, one per minute of the day, so selettValue can
     * index it by list position.
     */
    private List<ChartInfo> hrInfoList = new ArrayList<>();
    private HrDetailDao mHrDetailDao;
    private UserDao userDao;
    private HrBestDao mHrBestDao;
    private IHrDayPresenter iHrDayPresenter;
    private Context mContext;
    /**
     * Set only by initHrSection; the loaders call size() and get() on it and will fail if it is
     * still null.
     */
    private List<HrSectionInfo> sectionInfoList;
    /**
     * Last sample, in row order, that fell in the resting zone; 0 when none did.
     */
    private int mHrRest = 0;
    /**
     * Set only by initHrDetailSta; the loaders write slots 0 to 3, so it must already hold four
     * entries.
     */
    private List<HrDetailStaInfo> staInfoList;
    /**
     * Compared against getTimesmorning(currentTimeMillis() / 1000) and shifted by 86400 per day,
     * so it is used as a seconds value for the day shown.
     */
    private long mCheckTime = FDTimeUtil.getTimeStap();
    private static String TAG = "HrDayPresenter";

    public HrDayPresenter(Context mContext, IHrDayPresenter iHrDayPresenter) {
        this.mContext = mContext;
        this.iHrDayPresenter = iHrDayPresenter;
        mHrDetailDao = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        mHrBestDao = BaseDaoFactory.getInstance().getUserHelper(HrBestDao.class, HrBestInfo.class);
        userDao = BaseDaoFactory.getInstance().getDataHelper(UserDao.class, UserInfo.class);
    }

    /**
     * Returns four stat rows in a fixed order (resting, average, lowest, highest); the loaders
     * write to them by index, so the order must not change. The values set here are replaced on
     * the next load, and only the first row starts visible.
     */
    public List<HrDetailStaInfo> initHrDetailSta() {
        staInfoList = new ArrayList<>();
        HrDetailStaInfo hrDetailStaInfo = new HrDetailStaInfo();
        hrDetailStaInfo.setValue(105);
        hrDetailStaInfo.setTitle(mContext.getResources().getString(R.string.hr_1));
        hrDetailStaInfo.setVisible(View.VISIBLE);

        HrDetailStaInfo hrDetailStaInfo2 = new HrDetailStaInfo();
        hrDetailStaInfo2.setValue(80);
        hrDetailStaInfo2.setTitle(mContext.getResources().getString(R.string.sport_average_hr));
        hrDetailStaInfo2.setVisible(View.GONE);

        HrDetailStaInfo hrDetailStaInfo3 = new HrDetailStaInfo();
        hrDetailStaInfo3.setValue(68);
        hrDetailStaInfo3.setTitle(mContext.getResources().getString(R.string.hr_3));
        hrDetailStaInfo3.setVisible(View.GONE);

        HrDetailStaInfo hrDetailStaInfo4 = new HrDetailStaInfo();
        hrDetailStaInfo4.setValue(168);
        hrDetailStaInfo4.setTitle(mContext.getResources().getString(R.string.hr_4));
        hrDetailStaInfo4.setVisible(View.GONE);
        staInfoList.add(hrDetailStaInfo);
        staInfoList.add(hrDetailStaInfo2);
        staInfoList.add(hrDetailStaInfo3);
        staInfoList.add(hrDetailStaInfo4);
        return staInfoList;
    }

    /**
     * Returns six zone rows, lowest zone first; the loaders fill them by index 0 to 5 and replace
     * every value, including the 70 set on the fifth row. The caller keeps the returned list and
     * sees the updates, because the loaders change these same objects.
     */
    public List<HrSectionInfo> initHrSection() {
        sectionInfoList = new ArrayList<>();
        HrSectionInfo hrDetailStaInfo = new HrSectionInfo();
        hrDetailStaInfo.setTitle(mContext.getResources().getString(R.string.hr_cv));
        hrDetailStaInfo.setValue(0);
        HrSectionInfo hrDetailStaInfo2 = new HrSectionInfo();
        hrDetailStaInfo2.setTitle(mContext.getResources().getString(R.string.hr_sport));
        hrDetailStaInfo2.setValue(0);
        HrSectionInfo hrDetailStaInfo3 = new HrSectionInfo();
        hrDetailStaInfo3.setTitle(mContext.getResources().getString(R.string.hr_fb));
        hrDetailStaInfo3.setValue(0);
        HrSectionInfo hrDetailStaInfo4 = new HrSectionInfo();
        hrDetailStaInfo4.setTitle(mContext.getResources().getString(R.string.hr_hl));
        hrDetailStaInfo4.setValue(0);
        HrSectionInfo hrDetailStaInfo5 = new HrSectionInfo();
        hrDetailStaInfo5.setTitle(mContext.getResources().getString(R.string.hr_pw));
        hrDetailStaInfo5.setValue(70);
        HrSectionInfo hrDetailStaInfo6 = new HrSectionInfo();
        hrDetailStaInfo6.setTitle(mContext.getResources().getString(R.string.hr_ex));
        hrDetailStaInfo6.setValue(0);
        sectionInfoList.add(hrDetailStaInfo);
        sectionInfoList.add(hrDetailStaInfo2);
        sectionInfoList.add(hrDetailStaInfo3);
        sectionInfoList.add(hrDetailStaInfo4);
        sectionInfoList.add(hrDetailStaInfo5);
        sectionInfoList.add(hrDetailStaInfo6);
        return sectionInfoList;
    }

    public void getTodayHr() {
        // Device type 1 uses the Fit loader; any other value uses the UTE loader.
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            getFitTodayHr();
        } else {
            getUTETodayHr();
        }
    }

    public void getFitTodayHr(){
        // Clearing and then adding 1440 blank entries (realIndex -1) makes sure every minute index
        // exists before set() places real samples.
        hrInfoList.clear();
        int max = 0, min = 0, avg = 0;
        for (int i = 0; i < 1440; i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRate(0f);
            chartInfo.setValue(0);
            chartInfo.setTimestamp(0);
            chartInfo.setRealIndex(-1);
            hrInfoList.add(chartInfo);
        }
        // Rows are selected by the day in mCheckTime and by the MAC of the current BLE connection.
        mHrDetailInfoList = mHrDetailDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        List<ChartInfo> infoList = new ArrayList<>();
        mHrRest = 0;
        //查询用户表获取用户年龄
        int age = 0;
        UserInfo currentUserInfo = userDao.getCurrentUserInfo();
        // With no user row, or a null or empty birth value, the age comes from the default_birth
        // resource.
        if (currentUserInfo == null) {
            age = ToolUtils.birthToAge(mContext.getResources().getString(R.string.default_birth));
        } else {
            String birthday = currentUserInfo.getBirth();
            String defaultBirth = mContext.getResources().getString(R.string.default_birth);
            String birth = birthday == null ? defaultBirth : TextUtils.isEmpty(birthday) ? defaultBirth : birthday;
            age = ToolUtils.birthToAge(birth);
        }
        // For example, an age of 30 gives maxHR 190.
        int maxHR = 220 - age;//最大心率=220-年龄
        //主动休息：<=50%maxHR
        //低强度区间：>50% <=60% maxHR
        //中强度区间：>60% <=70% maxHR
        //Achnic:有氧 >70 <=80% maxHR
        //乳酸: >80% <=90% maxHR
        //无氧: >90% maxHR
        int restHr = maxHR - StepUtil.inValue(0.5f * maxHR);
        // For maxHR 190 the raw products are about 114, 133, 152 and 171 before inValue; each is
        // the inclusive upper edge of its zone.
        int secoenHr = StepUtil.inValue(0.6f * maxHR);
        int thirdHr = StepUtil.inValue(0.7f * maxHR);
        int forthHr = StepUtil.inValue(0.8f * maxHR);
        int fifthHr = StepUtil.inValue(0.9f * maxHR);
        int[] state = {0,0,0,0,0,0};
        float value1 = 0;
        float value2 = 0;
        float value3 = 0;
        float value4 = 0;
        float value5 = 0;
        float value6 = 0;
        int sum = 0;
        int state1 = 0;
        int state2 = 0;
        int state3 = 0;
        int state4 = 0;
        int state5 = 0;
        int state6 = 0;
        // With no rows, min, max, avg and every zone value stay 0.
        if (mHrDetailInfoList != null && mHrDetailInfoList.size() > 0) {
            min = mHrDetailInfoList.get(0).getHeartRate();
            max = mHrDetailInfoList.get(0).getHeartRate();
            for (int i = 0; i < mHrDetailInfoList.size(); i++) {
                int hr = mHrDetailInfoList.get(i).getHeartRate();
                ChartInfo chartInfo = new ChartInfo();
                chartInfo.setRealIndex(mHrDetailInfoList.get(i).getTime());
                // Maps a rate onto a 0..1 chart scale from a base of 40 over a span of 160: 120
                // bpm gives (120 - 40) / 160 = 0.5.
                chartInfo.setRate((mHrDetailInfoList.get(i).getHeartRate() - 40f) / 160f);
                chartInfo.setValue(mHrDetailInfoList.get(i).getHeartRate());
                chartInfo.setTimestamp(mHrDetailInfoList.get(i).getTime());
                infoList.add(chartInfo);
                // A time below 1440 is used as the minute index into the chart; larger values are
                // only logged, yet the sample still goes into infoList and the statistics.
                if (mHrDetailInfoList.get(i).getTime() < 1440) {
                    hrInfoList.set(mHrDetailInfoList.get(i).getTime(), chartInfo);
                } else {
                    Log.e(TAG, "大于1440==》" + mHrDetailInfoList.get(i).getTime());
                }
                if (mHrDetailInfoList.get(i).getHeartRate() < min) {
                    min = mHrDetailInfoList.get(i).getHeartRate();
                }
                if (mHrDetailInfoList.get(i).getHeartRate() > max) {
                    max = mHrDetailInfoList.get(i).getHeartRate();
                }
                sum += mHrDetailInfoList.get(i).getHeartRate();
                // Each rate lands in exactly one zone, since the branches cover at most restHr,
                // then each half-open range, then above fifthHr.
                if (hr <= restHr) {
                    mHrRest = hr;
                    // Zones add up the heart-rate values, not sample counts, so higher rates weigh
                    // more in the percentages.
                    value1 += hr;
                } else if (hr > restHr && hr <= secoenHr) {
                    value2 += hr;
                } else if (hr > secoenHr && hr <= thirdHr) {
                    value3 += hr;
                } else if (hr > thirdHr && hr <= forthHr) {
                    value4 += hr;
                } else if (hr > forthHr && hr <= fifthHr) {
                    value5 += hr;
                } else if (hr > fifthHr) {
                    value6 += hr;
                }
            }
            // percentages ordered from the highest zone down to the rest zone
            state1 = StepUtil.roundingToInt(value6 * 100 / sum);
            state2 = StepUtil.roundingToInt(value5 * 100 / sum);
            state3 = StepUtil.roundingToInt(value4 * 100 / sum);
            state4 = StepUtil.roundingToInt(value3 * 100 / sum);
            state5 = StepUtil.roundingToInt(value2 * 100 / sum);
            state6 = StepUtil.roundingToInt(value1 * 100 / sum);
            int statAll = state1 + state2 + state3 + state4 + state5 + state6;
            int[] i = {state1, state2, state3, state4, state5, state6};
            // The rounded shares and their total go to calculatePercent, and its result replaces
            // state, still ordered highest zone first.
            state = StepUtil.calculatePercent(statAll, i);
            // sum / size is integer division before inValue, so a sum of 181 over 2 rows gives 90.
            avg = StepUtil.inValue(sum / mHrDetailInfoList.size());
        }
        // The section rows run from the lowest zone up while state runs from the highest down, so
        // row i reads state[5 - i].
        for (int i = 0; i < sectionInfoList.size(); i++) {
            switch (i) {
                case 0:
                    // With restHr 95 the first label is "40~95"; each later label starts one above
                    // the previous edge, for example "96~114".
                    sectionInfoList.get(i).setSection("40~" + restHr);
                    sectionInfoList.get(i).setValue(state[5]);
                    break;
                case 1:
                    sectionInfoList.get(i).setSection(restHr + 1 + "~" + secoenHr);
                    sectionInfoList.get(i).setValue(state[4]);
                    break;
                case 2:
                    sectionInfoList.get(i).setSection(secoenHr + 1 + "~" + thirdHr);
                    sectionInfoList.get(i).setValue(state[3]);
                    break;
                case 3:
                    sectionInfoList.get(i).setSection(thirdHr + 1 + "~" + forthHr);
                    sectionInfoList.get(i).setValue(state[2]);
                    break;
                case 4:
                    sectionInfoList.get(i).setSection(forthHr + 1 + "~" + fifthHr);
                    sectionInfoList.get(i).setValue(state[1]);
                    break;
                case 5:
                    sectionInfoList.get(i).setSection(fifthHr + 1 + "~" + maxHR);
                    sectionInfoList.get(i).setValue(state[0]);
                    break;
            }
        }
        // The Fit path always shows 0 in the average slot; avg is computed but not used here.
        staInfoList.get(0).setValue(mHrRest);
        staInfoList.get(1).setValue(0);
        staInfoList.get(2).setValue(min);
        staInfoList.get(3).setValue(max);
        iHrDayPresenter.todayHr(infoList, hrInfoList, staInfoList, sectionInfoList, mCheckTime);
        // The first flag is true only when the query returned an empty list, not null; the second
        // is true when the shown day starts at today's morning.
        iHrDayPresenter.noData(mHrDetailInfoList != null && mHrDetailInfoList.size() == 0, mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000));
    }

    /**
     * Same steps as getFitTodayHr, except that a stored best-value record, when present, supplies
     * the average, lowest and highest stats.
     */
    public void getUTETodayHr() {
        hrInfoList.clear();
        int max = 0, min = 0, avg = 0;
        for (int i = 0; i < 1440; i++) {
            ChartInfo chartInfo = new ChartInfo();
            chartInfo.setRate(0f);
            chartInfo.setValue(0);
            chartInfo.setTimestamp(0);
            chartInfo.setRealIndex(-1);
            hrInfoList.add(chartInfo);
        }
        mHrDetailInfoList = mHrDetailDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        // Looks up a best-value record for the same day and MAC; null means the stats are taken
        // from the detail rows.
        HrBestInfo hrBestInfo = mHrBestDao.getInfoListOneDay(mCheckTime, BleManager.getInstance().getMac());
        List<ChartInfo> infoList = new ArrayList<>();
        mHrRest = 0;
        //查询用户表获取用户年龄
        int age = 0;
        UserInfo currentUserInfo = userDao.getCurrentUserInfo();
        if (currentUserInfo == null) {
            age = ToolUtils.birthToAge(mContext.getResources().getString(R.string.default_birth));
        } else {
            String birthday = currentUserInfo.getBirth();
            String defaultBirth = mContext.getResources().getString(R.string.default_birth);
            String birth = birthday == null ? defaultBirth : TextUtils.isEmpty(birthday) ? defaultBirth : birthday;
            age = ToolUtils.birthToAge(birth);
        }
        int maxHR = 220 - age;//最大心率=220-年龄
        //主动休息：<=50%maxHR
        //低强度区间：>50% <=60% maxHR
        //中强度区间：>60% <=70% maxHR
        //Achnic:有氧 >70 <=80% maxHR
        //乳酸: >80% <=90% maxHR
        //无氧: >90% maxHR
        int restHr = maxHR - StepUtil.inValue(0.5f * maxHR);
        int secoenHr = StepUtil.inValue(0.6f * maxHR);
        int thirdHr = StepUtil.inValue(0.7f * maxHR);
        int forthHr = StepUtil.inValue(0.8f * maxHR);
        int fifthHr = StepUtil.inValue(0.9f * maxHR);
        int[] state = {0,0,0,0,0,0};
        float value1 = 0;
        float value2 = 0;
        float value3 = 0;
        float value4 = 0;
        float value5 = 0;
        float value6 = 0;
        int sum = 0;
        int state1 = 0;
        int state2 = 0;
        int state3 = 0;
        int state4 = 0;
        int state5 = 0;
        int state6 = 0;
        if (mHrDetailInfoList != null && mHrDetailInfoList.size() > 0) {
            min = mHrDetailInfoList.get(0).getHeartRate();
            max = mHrDetailInfoList.get(0).getHeartRate();
            for (int i = 0; i < mHrDetailInfoList.size(); i++) {
                int hr = mHrDetailInfoList.get(i).getHeartRate();
                ChartInfo chartInfo = new ChartInfo();
                chartInfo.setRealIndex(mHrDetailInfoList.get(i).getTime());
                chartInfo.setRate((mHrDetailInfoList.get(i).getHeartRate() - 40f) / 160f);
                chartInfo.setValue(mHrDetailInfoList.get(i).getHeartRate());
                chartInfo.setTimestamp(mHrDetailInfoList.get(i).getTime());
                infoList.add(chartInfo);
                if (mHrDetailInfoList.get(i).getTime() < 1440) {
                    hrInfoList.set(mHrDetailInfoList.get(i).getTime(), chartInfo);
                } else {
                    Log.e(TAG, "大于1440==》" + mHrDetailInfoList.get(i).getTime());
                }
                if (mHrDetailInfoList.get(i).getHeartRate() < min) {
                    min = mHrDetailInfoList.get(i).getHeartRate();
                }
                if (mHrDetailInfoList.get(i).getHeartRate() > max) {
                    max = mHrDetailInfoList.get(i).getHeartRate();
                }
                sum += mHrDetailInfoList.get(i).getHeartRate();
                if (hr <= restHr) {
                    mHrRest = hr;
                    value1 += hr;
                } else if (hr > restHr && hr <= secoenHr) {
                    value2 += hr;
                } else if (hr > secoenHr && hr <= thirdHr) {
                    value3 += hr;
                } else if (hr > thirdHr && hr <= forthHr) {
                    value4 += hr;
                } else if (hr > forthHr && hr <= fifthHr) {
                    value5 += hr;
                } else if (hr > fifthHr) {
                    value6 += hr;
                }
            }
            // percentages ordered from the highest zone down to the rest zone
            state1 = StepUtil.roundingToInt(value6 * 100 / sum);
            state2 = StepUtil.roundingToInt(value5 * 100 / sum);
            state3 = StepUtil.roundingToInt(value4 * 100 / sum);
            state4 = StepUtil.roundingToInt(value3 * 100 / sum);
            state5 = StepUtil.roundingToInt(value2 * 100 / sum);
            state6 = StepUtil.roundingToInt(value1 * 100 / sum);
            Log.e(TAG, " state1 =" + state1 + " state2 =" + state2 + " state3 =" + state3 + " state4 =" + state4 + " state5 =" + state5 + " state6 =" + state6);
            int statAll = state1 + state2 + state3 + state4 + state5 + state6;
            int[] i = {state1, state2, state3, state4, state5, state6};
            state = StepUtil.calculatePercent(statAll, i);
            // Integer division before inValue, as in the Fit path.
            avg = StepUtil.inValue(sum / mHrDetailInfoList.size());
        }
        for (int i = 0; i < sectionInfoList.size(); i++) {
            switch (i) {
                case 0:
                    sectionInfoList.get(i).setSection("40~" + restHr);
                    sectionInfoList.get(i).setValue(state[5]);
                    break;
                case 1:
                    sectionInfoList.get(i).setSection(restHr + 1 + "~" + secoenHr);
                    sectionInfoList.get(i).setValue(state[4]);
                    break;
                case 2:
                    sectionInfoList.get(i).setSection(secoenHr + 1 + "~" + thirdHr);
                    sectionInfoList.get(i).setValue(state[3]);
                    break;
                case 3:
                    sectionInfoList.get(i).setSection(thirdHr + 1 + "~" + forthHr);
                    sectionInfoList.get(i).setValue(state[2]);
                    break;
                case 4:
                    sectionInfoList.get(i).setSection(forthHr + 1 + "~" + fifthHr);
                    sectionInfoList.get(i).setValue(state[1]);
                    break;
                case 5:
                    sectionInfoList.get(i).setSection(fifthHr + 1 + "~" + maxHR);
                    sectionInfoList.get(i).setValue(state[0]);
                    break;
            }
        }
        // The resting value always comes from the zone pass; only the other three stats switch
        // source.
        if (hrBestInfo != null) {
            Log.e(TAG, "onHeartRateBestValue: -" + hrBestInfo.toString());
            staInfoList.get(0).setValue(mHrRest);
            staInfoList.get(1).setValue(hrBestInfo.getVerageRate());
            staInfoList.get(2).setValue(hrBestInfo.getLowestRate());
            staInfoList.get(3).setValue(hrBestInfo.getHighestRate());
        } else {
            staInfoList.get(0).setValue(mHrRest);
            staInfoList.get(1).setValue(avg);
            staInfoList.get(2).setValue(min);
            staInfoList.get(3).setValue(max);
        }
        iHrDayPresenter.todayHr(infoList, hrInfoList, staInfoList, sectionInfoList, mCheckTime);
        iHrDayPresenter.noData(mHrDetailInfoList != null && mHrDetailInfoList.size() == 0, mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000));
    }

    /**
     * Moves the shown day by a whole number of days. Starting from today's start, day = 1 would
     * pass it, so selectTime(false) is sent and nothing reloads; day = -1 steps back 86400 seconds
     * and reloads.
     */
    public void changeTimeStap(int day) {
        // 24L keeps the product in long arithmetic for any int day.
        if (mCheckTime + 24L * 60 * 60 * day > FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iHrDayPresenter.selectTime(false);
            return;
        }
        mCheckTime = mCheckTime + 24L * 60 * 60 * day;
        // Reaching today's start exactly reports false; any earlier day reports true.
        if (mCheckTime == FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iHrDayPresenter.selectTime(false);
        } else {
            iHrDayPresenter.selectTime(true);
        }
        // The reload uses the new mCheckTime.
        getTodayHr();
    }

    public int getHrRest() {
        return mHrRest;
    }

    /**
     * Only stores the day and reports it; it does not load data. A value at or after today's start
     * reports false.
     */
    public void initCheckTime(long checkTime) {
        this.mCheckTime = checkTime;
        if (checkTime >= FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000)) {
            iHrDayPresenter.selectTime(false);
        } else {
            iHrDayPresenter.selectTime(true);
        }
    }

    /**
     * Stores the timestamp first, then uses a zero-day step to report and reload; a timestamp
     * after today's start stays stored, but the step returns before reloading.
     */
    public void changeTimeStap(long timeStamp) {
        this.mCheckTime = timeStamp;
        changeTimeStap(0);
    }

    public long getmCheckTime() {
        return mCheckTime;
    }

    /**
     * Reports the chart entry at the given index: its value, its minute formatted in parentheses,
     * and a flag set only at the last entry that getLastNotNullIndex returns while mCheckTime
     * equals getTimeStap(). An index out of range sends 0, "" and false; an empty list sends
     * nothing.
     */
    public void selettValue(int firstVisibleItemPosition) {
        if (hrInfoList != null && hrInfoList.size() > 0) {
            if (firstVisibleItemPosition < hrInfoList.size() && firstVisibleItemPosition >= 0) {
                iHrDayPresenter.selectPosition(hrInfoList.get(firstVisibleItemPosition).getValue(),
                        "(" + FDTimeUtil.minuteToTime((int) hrInfoList.get(firstVisibleItemPosition).getTimestamp()) + ")",
                        firstVisibleItemPosition == StepUtil.getLastNotNullIndex(hrInfoList) && mCheckTime == FDTimeUtil.getTimeStap());
            } else {
                iHrDayPresenter.selectPosition(0, "", false);
            }
        }
    }
}
