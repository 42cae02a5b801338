/*
 * Gathers health records not yet sent to the server (step summaries, heart rate, blood oxygen,
 * mood/stress, sleep summaries, blood pressure) from local DAOs and hands each batch to
 * ServerModel for upload. LoadData reads a per-type cursor time from shared preferences and
 * refreshes the token if a day has passed. On a pool thread it then queries the DAOs into the list
 * fields and posts one message per type to a main-looper Handler. The handler starts an upload
 * only for non-empty lists. uploadSuccess advances the matching cursor to the start of the
 * uploaded day, while uploadFail only logs. The list fields are shared by the pool task, the
 * handler and the two cover methods, which replace their contents.
 */
package com.zensatix.orangeday.netserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.interfaces.LoginInterface;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed to ServerModel as its callback target in the constructor, so upload results come back
 * through uploadSuccess and uploadFail.
 */
public class ServerPresenter implements IServerModel {

    private static final String TAG = "ServerPresenter";

    /**
     * Used for every shared-preferences read and write and for the default goal resource.
     */
    private Context mContext;

    //数据库操作对象
    private StepPreviewAllDao mStepPreviewAllDao;
    private SportDetailDao mSportDetailDao;
    private HrDetailDao mHrDetailDao;
    private OxDetailDao mOxDetailDao;
    private MoodPressureDao mMoodPressureDao;
    private SleepTotalDao mSleepTotalDao; //睡眠总概要
    private SleepDetailDao mSleepDetailDao;//睡眠详情

    private BloodDao mBloodDao;//血压

    /**
     * Performs the network uploads; every upload call receives the userId, token and list held by
     * this presenter.
     */
    private ServerModel mServerModel;

    /**
     * userId, token and goalStep are read once in initDB and reused by every later upload call
     * from this instance.
     */
    private String userId;
    private String token;
    private int goalStep;


    //最近未上传的运动数据集合-步数概要
    private List<StepPreviewAllInfo> mStepPreviewAllInfoList = null;
    //最近未上传的运动数据集合-心率概要
    private List<HrDetailInfo> mHrDetailInfoList = null;
    //最近未上传的运动数据集合-血氧概要
    private List<OxDetailDbInfo> mOxDetailDbInfoList = null;
    //情绪压力
    private List<MoodDbInfo> mMoodDbInfoList = null;
    //最近未上传的睡眠数据集合-睡眠概要
    private List<SleepDBTotalInfo> mSleepDBTotalInfoList = null;
    //最近未上传的睡眠数据集合-睡眠详情
    private List<SleepDBDetailInfo> mSleepDBDetailInfoList = null;

    //最近未上传的血压数据集合
    private List<BloodPressureDbInfo> mBpDetailinfoList = null;


    private IServerPresenter mIServerPresenter;


    /**
     * The model is built before initDB, and initDB fills the DAOs and user fields that LoadData
     * and the handler depend on.
     */
    public ServerPresenter(Context context, IServerPresenter iServerPresenter) {
        this.mContext = context;
        this.mIServerPresenter = iServerPresenter;
        mServerModel = new ServerModel(context, this);
        initDB();
    }

    /**
     * 初始化数据库对象
     */
    private void initDB() {
        // Each DAO is obtained from the shared factory by passing its DAO class and the entity
        // class it stores.
        mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
        mSportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
        mHrDetailDao = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
        mOxDetailDao = BaseDaoFactory.getInstance().getUserHelper(OxDetailDao.class, OxDetailDbInfo.class);
        mMoodPressureDao = BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);
        mBloodDao = BaseDaoFactory.getInstance().getUserHelper(BloodDao.class, BloodPressureDbInfo.class);

        mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
        mSleepDetailDao = BaseDaoFactory.getInstance().getUserHelper(SleepDetailDao.class, SleepDBDetailInfo.class);

        userId = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_ID);
        token = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
        // goalStep falls back to R.integer.default_goal_step when no goal has been stored.
        goalStep = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL, mContext.getResources().getInteger(R.integer.default_goal_step));
    }


    /**
     * The lock covers only the preference reads and the task submission; the DAO queries and
     * message posting run later on a pool thread, outside the lock.
     */
    public synchronized void LoadData() {

        //最近一次 最近未上传的数据的开始时间
        long time_step = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_STEP_SUMMARY);
//      统一的心率
        long time_hr = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_HR_DETAIL);
        // Each cursor is the day-start timestamp that uploadSuccess last stored for that type; the
        // DAO queries below use it as their lower bound.
        long time_ox = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_OX_DETAIL);
        long time_mood = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_EMOTION_DETAIL);
        // Both sleep success cases write UPLOAD_TIME_SLEEP_TOTAL, so this one cursor serves sleep
        // summary and sleep detail alike.
        long time_sleep = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_SLEEP_TOTAL);
        long time_bp = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL);

        // Compared below against the current time in seconds, so the stored token time is treated
        // as seconds too.
        long mTime = SharedPreferencesUser.getSharedLongData(mContext, SharedPreferencesUser.USER_TOKEN_TIME);

        // The cursor values captured here were read on the calling thread before the task starts.
        HttpThreadPoolUtil.getInstands().getPool().execute(() ->
        {
            // 每天重新刷新 token
            long cur_time = System.currentTimeMillis()/1000;
            // 1*24*60*60 is 86400 seconds; for example, a stored time of 1,000,000 and a current
            // time of 1,086,400 gives exactly 86400 and triggers the refresh.
            if ((cur_time - mTime) >= 1*24*60*60) { //1天刷新一次
                Log.e(TAG, "LoadData: 触发token刷新--1天刷新一次");
                String phone = SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.USER_TOKEN);
                LoginInterface loginInterface = new LoginInterface(AppConfig.mContext);
                loginInterface.getTokenSync(phone, null);
            }
            else{
                Log.e(TAG, "LoadData: token刷新时机未到--1天刷新一次");
            }

            //先清空
            if (mStepPreviewAllInfoList != null) mStepPreviewAllInfoList.clear();
            //最近未上传的运动数据集合-步数概要
            mStepPreviewAllInfoList = mStepPreviewAllDao.getStepNoUpload(time_step);
            //添加步数详情数据
            for (int i = 0; i < mStepPreviewAllInfoList.size(); i++) {
                // Each summary row is enriched in place: detail records for the row's bt_time day
                // are added to its step, distance and calories totals.
                StepPreviewAllInfo info = mStepPreviewAllInfoList.get(i);
                List<SportDetailInfo> detailInfoList = mSportDetailDao.getInfoListOneDay(info.getBt_time());
                // A null or empty detail list leaves the row's totals as loaded.
                if (detailInfoList != null && detailInfoList.size() > 0) {
                    for (int j = 0; j < detailInfoList.size(); j++) {
                        SportDetailInfo detailInfo = detailInfoList.get(j);
                        //踢除杂物
                        if (SportUtil.isHas(detailInfo.getSportsMode())) {
                            // Example: a row holding 5000 steps with two qualifying detail records
                            // of 1200 and 800 steps ends with 7000; records whose mode fails
                            // SportUtil.isHas add nothing.
                            int step = info.getStep();
                            double distance = info.getDistance();
                            double calories = info.getCalories();

                            step += detailInfo.getStepCount();
                            distance += detailInfo.getDistance();
                            calories += detailInfo.getCalories();

                            info.setStep(step);
                            info.setDistance(distance);
                            info.setCalories(calories);
                        }
                    }
                }
                //添加步数详情数据
                mStepPreviewAllInfoList.set(i, info);
            }

            //最近未上传的运动数据集合-心率概要
            mHrDetailInfoList = mHrDetailDao.getStepNoUpload(time_hr);
            //最近未上传的运动数据集合-血氧概要
            mOxDetailDbInfoList = mOxDetailDao.getStepNoUpload(time_ox);
            //最近未上传的心情压力数据集合
            mMoodDbInfoList = mMoodPressureDao.getStepNoUpload(time_mood);

            //最近未上传的运动数据集合-睡眠概要
            mSleepDBTotalInfoList = mSleepTotalDao.getSleepNoUpload(time_sleep);

            //最近未上传的运动数据集合-血压总数据
            mBpDetailinfoList = mBloodDao.getBpNoUpload(time_bp);

            // The messages are queued on the main looper in this order, so the handler reads each
            // list only after this task has assigned it.
            handler.sendEmptyMessage(UpLoadType.STEP_SUMMARY);
            handler.sendEmptyMessage(UpLoadType.HR_DETAIL);
            handler.sendEmptyMessage(UpLoadType.OX_DETAIL);
            handler.sendEmptyMessage(UpLoadType.EMOTION_DETAIL);
            handler.sendEmptyMessage(UpLoadType.SLEEP_DETAIL);
            handler.sendEmptyMessage(UpLoadType.SLEEP_TOTAL);
            handler.sendEmptyMessage(UpLoadType.BLOOD_PRESSURE_TOTAL);
        });
    }

    /**
     * 尝试将步数概要的今天的步数数据覆盖
     */

    public void coverStepPreviewToday() {

        // The shared list is reused or created and then cleared, so any rows LoadData had loaded
        // are dropped from it before the single placeholder row is added.
        if (mStepPreviewAllInfoList == null) {
            mStepPreviewAllInfoList = new ArrayList<>();
        }
        mStepPreviewAllInfoList.clear();
        StepPreviewAllInfo info = new StepPreviewAllInfo();
        // The calendar is today's date in yyyyMMdd form, derived from the current time in seconds.
        info.setCalendar(FDTimeUtil.switchYMD(System.currentTimeMillis() / 1000, "yyyyMMdd"));
        // All totals are zero, so the upload sends an empty record for today.
        info.setStep(0);
        info.setCalories(0.0);
        info.setDistance(0.0);
        mStepPreviewAllInfoList.add(info);
        // The upload gets the shared field itself, so a later LoadData or handler run can replace
        // or clear the same list while this task uses it.
        HttpThreadPoolUtil.getInstands().getPool().execute(() -> mServerModel.uploadSummaryStepServer(userId, token, goalStep, mStepPreviewAllInfoList));
    }


    /**
     * 尝试将睡眠概要的今天的数据覆盖
     */
    public void coverSleepPreviewToday() {
        // The same reuse-then-clear pattern as the step cover; loaded sleep summaries are
        // discarded from the shared list.
        if (mSleepDBTotalInfoList == null) {
            mSleepDBTotalInfoList = new ArrayList<>();
        }
        mSleepDBTotalInfoList.clear();

        SleepDBTotalInfo totalInfo = new SleepDBTotalInfo();
        // Formatting today to yyyyMMdd and parsing it back drops the time of day; for example, a
        // call at 14:30 gives today's 00:00 timestamp.
        totalInfo.setBt_time(FDTimeUtil.getSwitchTimeStamp(FDTimeUtil.switchYMD(System.currentTimeMillis() / 1000, "yyyyMMdd"), "yyyyMMdd"));
        // The record is tagged with the MAC the BLE manager currently reports.
        totalInfo.setBt_mac(BleManager.getInstance().getMac());
        totalInfo.setUpload(0);
        totalInfo.setCalendar(FDTimeUtil.switchYMD(System.currentTimeMillis() / 1000, "yyyyMMdd"));
        totalInfo.setStartsleeptime(0);
        totalInfo.setEndsleeptime(0);
        // A single state entry whose fields are all zero, matching the zero totals below.
        totalInfo.setSleepStateInfoList("[{\"calendar\":\"0\",\"durationTime\":0,\"endTime\":0,\"sleepStatus\":0,\"startTime\":0}]");
        totalInfo.setTotalsleeptime(0);
        totalInfo.setTotaldeepsleeptime(0);
        totalInfo.setTotallightsleeptime(0);
        totalInfo.setTotalawakesleeptime(0);
        totalInfo.setTotalawakecount(0);

        mSleepDBTotalInfoList.add(totalInfo);

        //sleep
        if (mSleepDBTotalInfoList != null && mSleepDBTotalInfoList.size() > 0) {
            HttpThreadPoolUtil.getInstands().getPool().execute(() -> mServerModel.uploadSleepSummaryServer(userId, token, mSleepDBTotalInfoList));
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread; msg.what carries an
     * UpLoadType code and each upload is moved to a background executor.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sends the same step summary list through uploadStepServer; LoadData does not
                // post this code.
                case UpLoadType.STEP_DETAIL:
                    if (mStepPreviewAllInfoList != null && mStepPreviewAllInfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadStepServer(userId, token, mStepPreviewAllInfoList));
                    } else {
                        Log.e(TAG, "步数无需上传");
                    }
                    break;
                case UpLoadType.STEP_SUMMARY:
                    if (mStepPreviewAllInfoList != null && mStepPreviewAllInfoList.size() > 0) {
                        // Only the summary upload also receives the step goal.
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadSummaryStepServer(userId, token, goalStep, mStepPreviewAllInfoList));
                    } else {
                        Log.e(TAG, "步数概要无需上传");
                    }
                    break;
                case UpLoadType.HR_DETAIL:
                    if (mHrDetailInfoList != null && mHrDetailInfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadHrServer(userId, token, mHrDetailInfoList));


                    } else {
                        Log.e(TAG, "心率无需上传");
                    }
                    break;
                case UpLoadType.OX_DETAIL:
                    if (mOxDetailDbInfoList != null && mOxDetailDbInfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadOxServer(userId, token, mOxDetailDbInfoList));
                    } else {
                        Log.e(TAG, "血氧无需上传");
                    }
                    break;

                case UpLoadType.EMOTION_DETAIL:
                    if (mMoodDbInfoList != null && mMoodDbInfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadEmotionServer(userId, token, mMoodDbInfoList));
                    } else {
                        Log.e(TAG, "情绪压力无需上传");
                    }
                    break;
                case UpLoadType.SLEEP_TOTAL:
                    if (mSleepDBTotalInfoList != null && mSleepDBTotalInfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadSleepSummaryServer(userId, token, mSleepDBTotalInfoList));
                    } else {
                        Log.e(TAG, "睡眠概要无需上传");
                    }
                    break;
                case UpLoadType.SLEEP_DETAIL:
                    if (mSleepDBDetailInfoList != null && mSleepDBDetailInfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadSleepDetailServer(userId, token, mSleepDBDetailInfoList));
                    } else {
                        Log.e(TAG, "睡眠无需上传");
                    }
                    break;
                // Sends the blood pressure rows that LoadData fetched with the
                // UPLOAD_TIME_BP_TOTAL cursor.
                case UpLoadType.BLOOD_PRESSURE_TOTAL:

                    if (mBpDetailinfoList != null && mBpDetailinfoList.size() > 0) {
                        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> mServerModel.uploadBpServer(userId, token, mBpDetailinfoList));
                    } else {
                        Log.e(TAG, "血压概要无需上传");
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * The reported time is reduced to the start of its day and stored as that type's cursor, so
     * the next LoadData passes that day-start to the DAO query for the type.
     */
    @Override
    public void uploadSuccess(int type, long time) {
        long timesmorning = FDTimeUtil.getTimesmorning(time);
        switch (type) {
            // Step detail and step summary both write UPLOAD_TIME_STEP_SUMMARY, the one cursor
            // LoadData reads for steps.
            case UpLoadType.STEP_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->步数上传成功", "net/data_upload.txt", false);

                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_STEP_SUMMARY, timesmorning);
                break;

            case UpLoadType.STEP_SUMMARY:
                LoggerUtil.i(TAG, TAG + ": --------->步数概要上传成功", "net/data_upload.txt", false);

                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_STEP_SUMMARY, timesmorning);
                break;

            case UpLoadType.HR_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->心率上传成功", "net/data_upload.txt", false);

                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_HR_DETAIL, timesmorning);
                break;
            case UpLoadType.OX_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->血氧上传成功", "net/data_upload.txt", false);

                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_OX_DETAIL, timesmorning);
                break;

            case UpLoadType.EMOTION_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->情绪压力上传成功", "net/data_upload.txt", false);

                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_EMOTION_DETAIL, timesmorning);
                break;

            // Sleep detail and sleep summary share UPLOAD_TIME_SLEEP_TOTAL.
            case UpLoadType.SLEEP_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->睡眠详情上传成功", "net/data_upload.txt", false);
                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_SLEEP_TOTAL, timesmorning);
                break;

            case UpLoadType.SLEEP_TOTAL:
                LoggerUtil.i(TAG, TAG + ": --------->睡眠概要上传成功", "net/data_upload.txt", false);
                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_SLEEP_TOTAL, timesmorning);
                break;
            case UpLoadType.BLOOD_PRESSURE_TOTAL:
                LoggerUtil.i(TAG, TAG + ": --------->血压上传成功", "net/data_upload.txt", false);
                SharedPreferencesUser.setSharedLongData(mContext, SharedPreferencesUser.UPLOAD_TIME_BP_TOTAL, timesmorning);
                break;

            default:
                break;
        }
    }

    /**
     * Failures are only logged to the upload log file; no cursor changes, so the next LoadData
     * queries from the same start time again.
     */
    @Override
    public void uploadFail(int type, String message) {
        switch (type) {
            case UpLoadType.STEP_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->步数上传失败:" + message, "net/data_upload.txt", false);
                break;

            case UpLoadType.STEP_SUMMARY:
                LoggerUtil.i(TAG, TAG + ": --------->步数概要上传失败:" + message, "net/data_upload.txt", false);
                break;

            case UpLoadType.HR_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->心率上传失败:" + message, "net/data_upload.txt", false);
                break;

            case UpLoadType.OX_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->血氧上传失败:" + message, "net/data_upload.txt", false);
                break;

            case UpLoadType.EMOTION_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->情绪压力上传失败:" + message, "net/data_upload.txt", false);
                break;


            case UpLoadType.SLEEP_DETAIL:
                LoggerUtil.i(TAG, TAG + ": --------->睡眠详情上传失败:" + message, "net/data_upload.txt", false);
                break;

            case UpLoadType.SLEEP_TOTAL:
                LoggerUtil.i(TAG, TAG + ": --------->睡眠概要上传失败:" + message, "net/data_upload.txt", false);
                break;
            case UpLoadType.BLOOD_PRESSURE_TOTAL:
                LoggerUtil.i(TAG, TAG + ": --------->血压上传失败：" + message, "net/data_upload.txt", false);
                break;
            default:
                break;
        }
    }


}
