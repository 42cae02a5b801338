/*
 * Acts as presenter for the home screen: it reads the logged-in user, today's activity totals and
 * the newest heart rate from the local databases and pushes them to an IndexPresenterImpl view.
 * The constructor registers for Bluetooth and sync events on the shared PropertyObservable, and
 * updateView maps each event to a view callback, often recomputing totals. User fetches go through
 * UserPresenter, which reports back through updataView. getUserInfo creates the DAOs, so it must
 * run before any path that reads them, and onDestroyView must be called to drop the listener.
 */
package com.zensatix.orangeday.a_newapp.controlcenter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.a_newapp.IndexWatchesInfo;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.stepdao.FitDailyDataDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.entity.FitDailyDataInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.OtherEventID;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.CommonUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexPresenter implements ViewListCallback, Event {
    private static final String TAG = "IndexPresenter";

    private Context mContext;
    private IndexPresenterImpl mIndexImpl;
    private UserPresenter mUserPresenter;
    /**
     * Request code passed to getUserFromNet; updataView ignores callbacks carrying any other
     * count.
     */
    private static final int GET_USER_INFO = 30060;//获取用户信息
    private HrDetailDao mHrDetailDao;
    private FitDailyDataDao mFitDailyDataDao;
    private SportDetailDao mSportDetailDao;
    private StepPreviewAllDao mStepPreviewAllDao;

    /**
     * Subscribes to events at construction time, so the listener stays registered until
     * onDestroyView runs.
     */
    public IndexPresenter(Context context, IndexPresenterImpl indexImpl) {
        mContext = context;
        mIndexImpl = indexImpl;
        mUserPresenter = new UserPresenter(context, this);
        initAction();
    }

    /**
     * 功能介绍
     */
    public void getWatchesList() {
        // Always builds exactly two cards: index 0 uses the ute strings and images, index 1 the
        // fit ones, in that order.
        List<IndexWatchesInfo> mList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            IndexWatchesInfo indexWatchesInfo = new IndexWatchesInfo();
            if (i == 0) {
                indexWatchesInfo.setWatchBg(R.drawable.main_list_bg_01);
                indexWatchesInfo.setWatchesName(mContext.getResources().getString(R.string.ute_ble_name));
                indexWatchesInfo.setWatchTips(mContext.getResources().getString(R.string.ute_ble_introduce));
                indexWatchesInfo.setWatchIcon(R.drawable.main_list_y_watch_picture);
            } else {
                indexWatchesInfo.setWatchBg(R.drawable.main_list_bg_02);
                indexWatchesInfo.setWatchesName(mContext.getResources().getString(R.string.fit_ble_name));
                indexWatchesInfo.setWatchTips(mContext.getResources().getString(R.string.fit_ble_introduce));
                indexWatchesInfo.setWatchIcon(R.drawable.main_list_t_watch_picture);
            }
            mList.add(indexWatchesInfo);
        }
        mIndexImpl.resultWatchesList(mList);
    }

    /**
     * 注册事件监听
     */
    public void initAction() {
        // updateView dispatches on these types; a subscribed type with no branch there produces no
        // view update.
        EventType[] eventTypes = new EventType[]{BleEventType.SYNC_ALL_DATA_START, BleEventType.SYNC_ALL_DATA_IN, BleEventType.SYNC_ALL_DATA_FINISH
                , BleEventType.SYNC_ALL_DATA_STATE, BleEventType.SYNC_ALL_DATA_FAIL, BleEventType.MONITOR_STEP, BleEventType.BLUETOOTH_ON
                , BleEventType.BLUETOOTH_OFF, BleEventType.STATE_CONNECTING, BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED
                , BleEventType.BLE_REAL_HR, BleEventType.BLE_REAL_OX, BleEventType.BLE_REAL_BP, BleEventType.BLE_REAL_PRESSURE_MOOD
                , BleEventType.WEATHER_INFO, BleEventType.WEATHER_ERROR, BleEventType.FIT_TODAY_TOTAL_DATA, BleEventType.STATE_UNBINDING
        };
        PropertyObservable.getInstance().addListener(this, eventTypes);
    }

    /**
     * 获取用户基础信息
     */
    public void getUserInfo() {
        UserInfo userInfo = mUserPresenter.getUserInfo();
        if (userInfo != null) {
            // Formats the current time with a pattern read from resources and appends it to the
            // "today" label.
            CharSequence today = DateFormat.format(mContext.getResources().getString(R.string.data_yyyy_MM_dd), System.currentTimeMillis());
            mIndexImpl.resultUser(userInfo, mContext.getResources().getString(R.string.main_today_time) + today);
            // Caches the user's step goal in shared preferences for readers outside this
            // presenter.
            SharedPreferencesUser.setSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL, userInfo.goalStep);
        }
        // If any one of the four DAOs is null, all four are recreated together.
        if (null == mFitDailyDataDao || null == mSportDetailDao || null == mStepPreviewAllDao || null == mHrDetailDao) {
            mSportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
            mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
            mHrDetailDao = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
            mFitDailyDataDao = BaseDaoFactory.getInstance().getUserHelper(FitDailyDataDao.class, FitDailyDataInfo.class);
        }
        //如果本地有存储手环公用数据，则恢复
        if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
            // DAO queries take Unix seconds, hence the division of the millisecond clock by 1000.
            FitDailyDataInfo mFitDailyDataInfo = mFitDailyDataDao.getInfoListOneDay(System.currentTimeMillis() / 1000, DeviceTypeManager.getInstance().getDeviceMac());
            HrDetailInfo hrInfo = mHrDetailDao.getNewHrInfo(FDTimeUtil.getTimesmorning(System.currentTimeMillis() / 1000), DeviceTypeManager.getInstance().getDeviceMac());
            if (mFitDailyDataInfo != null) {
                // With no heart-rate record, 0 is shown rather than a stale value.
                mFitDailyDataInfo.setHeartRate(hrInfo != null ? hrInfo.getHeartRate() : 0);
                mIndexImpl.fitTodayTotalData(mFitDailyDataInfo);
            }
        } else if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
            getUTEToDayData();
        } else {
            mIndexImpl.uteTodayTotalData(StepUtil.formatNumberRepairZero(0, 2), 0, StepUtil.formatNumberRepairZero(0, 2), 0);
        }
    }

    /**
     * 获取用户信息接口
     */
    public void getUserMsg() {
        // Asynchronous; the outcome arrives in updataView with count GET_USER_INFO.
        mUserPresenter.getUserFromNet(GET_USER_INFO);
    }

    /**
     * 获取汇总数据
     */
    private void getUTEToDayData() {
        // Only this DAO is created here; mStepPreviewAllDao and mHrDetailDao must already exist
        // from getUserInfo.
        if (mSportDetailDao == null) {
            mSportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
        }
        // Records are keyed by the MAC that BleManager reports, while heart rate below is keyed by
        // DeviceTypeManager's MAC.
        List<SportDetailInfo> mSportDetailInfoList = mSportDetailDao.getInfoListOneDay(System.currentTimeMillis() / 1000, BleManager.getInstance().getMac());
        StepPreviewAllInfo mStepPreviewAllInfo = mStepPreviewAllDao.getInfoListOneDay(System.currentTimeMillis() / 1000, BleManager.getInstance().getMac());
        int mSportStep = 0;
        double mSportOfCalories = 0;
        double mSportDistances = 0;
        int mTotalStep = (int) (System.currentTimeMillis() / 1000);

        double mOfCalories = 0;
        double mDistances = 0;
        int mStep = 0;
        // Missing preview totals leave steps, calories and distance at zero instead of failing.
        if (mStepPreviewAllInfo != null) {
            mOfCalories = mStepPreviewAllInfo.getCalories();
            mDistances = mStepPreviewAllInfo.getDistance();
            mStep = mStepPreviewAllInfo.getStep();
        } else {
            Log.e(TAG, "getUTEToDayData: 汇总数据为空");
        }
        if (mSportDetailInfoList != null && mSportDetailInfoList.size() > 0) {
            for (int i = 0; i < mSportDetailInfoList.size(); i++) {
                SportDetailInfo mSportDetailInfo = mSportDetailInfoList.get(i);
                // Only records whose sports mode passes SportUtil.isHas contribute to the sums.
                if (SportUtil.isHas(mSportDetailInfo.getSportsMode())) {
                    mSportStep += mSportDetailInfo.getStepCount();
                    mSportOfCalories += mSportDetailInfo.getCalories();
                    mSportDistances += mSportDetailInfo.getDistance();
                    mTotalStep = (int) mSportDetailInfo.getBt_time();
                }
            }
            // The summed sport distance is divided by 1000 before StepUtil.inValue_2, so 2500
            // becomes 2.5 before adding to the preview distance.
            mSportDistances = StepUtil.inValue_2(mSportDistances / 1000.0);
        } else {
            Log.e(TAG, "getUTEToDayData: 运动数据为空");
        }
        // Totals are preview plus sport: 3000 preview steps and 1200 sport steps give 4200 shown
        // steps.
        mSportStep += mStep;
        mOfCalories += mSportOfCalories;
        mDistances += mSportDistances;
        Log.e(TAG, "getUTEToDayData: " + mSportStep + "  " + mOfCalories + "  " + mDistances);
        // The combined distance is converted by BleManager only after summing, so both parts share
        // one unit change.
        mDistances = BleManager.getInstance().switchDistanceDoubleUnit(mDistances);
        // The newest heart rate up to now is shown, or 0 when none exists.
        HrDetailInfo newHrInfo = mHrDetailDao.getNewHrInfo(System.currentTimeMillis() / 1000, DeviceTypeManager.getInstance().getDeviceMac());
        if (newHrInfo != null) {
            mIndexImpl.uteTodayTotalData(StepUtil.formatNumberRepairZero(mDistances, 2), mSportStep, StepUtil.formatNumberRepairZero(mOfCalories, 2), newHrInfo.getHeartRate());
        } else {
            mIndexImpl.uteTodayTotalData(StepUtil.formatNumberRepairZero(mDistances, 2), mSportStep, StepUtil.formatNumberRepairZero(mOfCalories, 2), 0);
        }
    }

    /**
     * Must be called when the view goes away, or events keep reaching a dead view.
     */
    public void onDestroyView() {
        PropertyObservable.getInstance().removeListener(this);
    }

    @Override
    public void updataView(int count, long id, BaseInfo baseInfo, Collection<? extends BaseInfo> list, Object... args) {
        // Only the user-info request is handled here.
        if (count != GET_USER_INFO) return;
        // Result ids: 1 only logs; 8 may log out with "TOKEN_OUT"; 400135 logs out with
        // "LOGIN_OUT"; anything else logs failure.
        if (id == 1) {
            Log.e(TAG, "获取个人信息成功");
        } else if (id == 8) {
            // Read from the app-wide context, not mContext.
            String userId = SharedPreferencesUser.getSharedStringData(AppConfig.mContext, SharedPreferencesUser.USER_ID);
            if (!CommonUtils.isEmtype(userId)) {
                // One specific stored id is exempt from the forced logout; an empty id always logs
                // out.
                if (!"FD66666666".equals(userId)) {
                    //过期退出账号
                    PropertyObservable.getInstance().fireEvent(OtherEventID.LOGIN_OUT, "TOKEN_OUT");
                }
            } else {
                PropertyObservable.getInstance().fireEvent(OtherEventID.LOGIN_OUT, "TOKEN_OUT");
            }
        } else if (id == 400135) {
            PropertyObservable.getInstance().fireEvent(OtherEventID.LOGIN_OUT, "LOGIN_OUT");
        } else {
            Log.e(TAG, "获取个人信息失败");
        }
    }

    @Override
    public void updateView(EventType eventType, String eventId, Object... args) {
        // Connecting, disconnected and Bluetooth-off all switch the view to its disconnected
        // state.
        if (eventType == BleEventType.STATE_CONNECTED) {
            mIndexImpl.bleConnect();
        } else if (eventType == BleEventType.STATE_DISCONNECTED || eventType == BleEventType.BLUETOOTH_OFF || eventType == BleEventType.STATE_CONNECTING) {
            mIndexImpl.bleDisConnect();
        } else if (eventType == BleEventType.FIT_TODAY_TOTAL_DATA) {
            // The event payload's first argument must be a FitDailyDataInfo; it gets the newest
            // heart rate attached when one exists.
            FitDailyDataInfo mFitDailyDataInfo = (FitDailyDataInfo) args[0];
            HrDetailInfo newHrInfo = mHrDetailDao.getNewHrInfo(System.currentTimeMillis() / 1000, DeviceTypeManager.getInstance().getDeviceMac());
            if (newHrInfo != null) {
                mFitDailyDataInfo.setHeartRate(newHrInfo.getHeartRate());
            }
            mIndexImpl.fitTodayTotalData(mFitDailyDataInfo);
        } else if (eventType == BleEventType.SYNC_ALL_DATA_START) {//同步数据
            mIndexImpl.startSyncData();
        } else if (eventType == BleEventType.SYNC_ALL_DATA_IN) {
            // The sync progress text is expected as the second event argument.
            String mState = (String) args[1];
            mIndexImpl.inSyncAllData(mState);
        } else if (eventType == BleEventType.SYNC_ALL_DATA_FINISH) {
            // For device type 2, sync tracking is removed before totals are recomputed from the
            // freshly synced records.
            if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                BleManager.getInstance().removeSync();
                getUTEToDayData();
            }
            mIndexImpl.syncAllData();
        } else if (eventType == BleEventType.SYNC_ALL_DATA_FAIL) {
            if (DeviceTypeManager.getInstance().getDeviceType() == 2) {
                BleManager.getInstance().removeSync();
            }
            mIndexImpl.syncError();
        } else if (eventType == BleEventType.MONITOR_STEP) {
            // Step updates and real-time heart rate both rebuild totals from the database rather
            // than using the event payload.
            getUTEToDayData();
        } else if (eventType == BleEventType.STATE_UNBINDING) {
            mIndexImpl.bleDisConnect();
        } else if (eventType == BleEventType.BLE_REAL_HR) {//心率
            getUTEToDayData();
        }
    }
}
