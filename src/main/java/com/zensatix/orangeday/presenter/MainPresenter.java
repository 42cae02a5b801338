/*
 * Drives the home screen: it reads today's step, heart-rate, oxygen, pressure/mood, blood-pressure
 * and sleep records for the connected band from per-user DAOs, turns them into ChartInfo lists,
 * and hands them to an IMainPresenter view. Reads run on pool threads and chain in a fixed order
 * (steps, heart rate, oxygen, mood/pressure, blood pressure, sleep); each step posts its result
 * through one Handler, so view callbacks run on the thread that built the presenter. Bluetooth
 * events from PropertyObservable restart the chain part-way, report connection state and cache
 * weather. Device type 1 and type 2 branches choose the data source and which cards are shown. A
 * location client takes one fix, stops, and passes it on for a weather lookup.
 */
package com.zensatix.orangeday.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.base.BasePresenter;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.db.dao.BloodDao;
import com.zensatix.orangeday.db.dao.HrDetailDao;
import com.zensatix.orangeday.db.dao.MoodPressureDao;
import com.zensatix.orangeday.db.dao.OxDetailDao;
import com.zensatix.orangeday.db.dao.SportDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepDetailDao;
import com.zensatix.orangeday.db.dao.sleepdao.SleepTotalDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewAllDao;
import com.zensatix.orangeday.db.dao.stepdao.StepPreviewDao;
import com.zensatix.orangeday.db.dao.stepdao.StepRunWalkDao;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.ChartInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.MainDataInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.sleep.FitSleepItem;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.sleep.UploadSleepDetailDayInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunWalkInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.interfaces.IMainPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.unit.CityIdUtil;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.orangeday.unit.HttpThreadPoolUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.utilslibrary.db.BaseDaoFactory;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.yc.utesdk.bean.WeatherInfoResult;
import com.yc.utesdk.ble.open.DeviceMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class MainPresenter extends BasePresenter implements Event, ViewListCallback, AMapLocationListener {

    private static String TAG = "MainPresenter";
    /**
     * Request code passed to getUserFromNet; updataView compares the reply's type against it to
     * recognise the user-info result.
     */
    private static final int GET_USER_INFO = 30060;
    /**
     * Message "what" codes for the handler below: REFRESH_STEP carries its values in a Bundle,
     * every other code carries a List in msg.obj.
     */
    private static final int REFRESH_STEP = 2000;
    private static final int REFRESH_HR = 2001;
    private static final int REFRESH_SLEEP = 2002;
    private static final int REFRESH_OX = 2003;
    private static final int REFRESH_PRESSURE = 2004;
    private static final int REFRESH_BP = 2005;
    private static final int REFRESH_EMOTION = 2006;

    private UserPresenter mUserPresenter;
    private IMainPresenter iMainPresenter;
    private Context mContext;
    /**
     * Created in initLocation; it stays null only if initLocation was never run, which is why
     * startLocation and stopLocation check it.
     */
    private AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Static, so the time of the last successful fix is shared by every MainPresenter instance; it
     * starts at 0 and is reset to 0 on a failed fix.
     */
    private static long mRequestLocationTime;


    private StepPreviewDao mStepPreviewDao;
    private SportDetailDao mSportDetailDao;
    private StepRunWalkDao mStepRunWalkDao;
    private StepPreviewAllDao mStepPreviewAllDao;
    private HrDetailDao mHrDetailDao;
    private  OxDetailDao mOxDetailDao;
    private  MoodPressureDao mMoodPressureDao;
    private  BloodDao mBloodDao;
    private SleepTotalDao mSleepTotalDao;
    private SleepDetailDao mSleepDetailDao;

    /**
     * Cached weather state: temp and iconState hold the last WEATHER_INFO values (0 and the off
     * icon until one arrives) so getWeatherState can replay them without a new request.
     */
    private float temp = 0;
    private int iconState = R.drawable.weather_icon_off;
    /**
     * Read once when the presenter is built and refreshed on every WEATHER_INFO event.
     */
    private String tempUnit = BleManager.getInstance().tempSwitchUnit();
    /**
     * Order matters: initDB creates the DAOs and UserPresenter first, then the location client is
     * built, and the event listener is registered last, so any event that arrives already finds
     * the DAOs in place. onDestroyView must be called to undo the registration.
     */
    public MainPresenter(Context mContext, IMainPresenter iMainPresenter) {
        this.mContext = mContext;
        this.iMainPresenter = iMainPresenter;
        initDB();
        initLocation();
        initAction();
    }


    public void initAction() {
        // Only these event types are registered here; updateView dispatches on them, and each
        // BLE_REAL_* type restarts the read chain at its own step.
        PropertyObservable.getInstance().addListener(this, BleEventType.SYNC_ALL_DATA_FINISH, BleEventType.MONITOR_STEP,
                BleEventType.BLUETOOTH_ON, BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED, BleEventType.STATE_DISCONNECTED
                , BleEventType.STATE_CONNECTING, BleEventType.BLE_REAL_HR, BleEventType.BLE_REAL_OX, BleEventType.BLE_REAL_BP, BleEventType.BLE_REAL_PRESSURE_MOOD
        , BleEventType.WEATHER_INFO,BleEventType.WEATHER_ERROR);
    }


    private void initDB(){
        // UserPresenter receives this presenter as its ViewListCallback, so its network replies
        // arrive in updataView.
        mUserPresenter = new UserPresenter(mContext, this);
           // Each DAO comes from the user-scoped helper, keyed by DAO class and entity class;
           // every get* reader below assumes these fields are already set.
           mStepPreviewDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewDao.class, StepPreviewInfo.class);
           mSportDetailDao = BaseDaoFactory.getInstance().getUserHelper(SportDetailDao.class, SportDetailInfo.class);
           mStepRunWalkDao = BaseDaoFactory.getInstance().getUserHelper(StepRunWalkDao.class, StepRunWalkInfo.class);
           mStepPreviewAllDao = BaseDaoFactory.getInstance().getUserHelper(StepPreviewAllDao.class, StepPreviewAllInfo.class);
           mHrDetailDao = BaseDaoFactory.getInstance().getUserHelper(HrDetailDao.class, HrDetailInfo.class);
           mOxDetailDao = BaseDaoFactory.getInstance().getUserHelper(OxDetailDao.class, OxDetailDbInfo.class);
           mMoodPressureDao = BaseDaoFactory.getInstance().getUserHelper(MoodPressureDao.class, MoodDbInfo.class);
           mBloodDao = BaseDaoFactory.getInstance().getUserHelper(BloodDao.class,BloodPressureDbInfo.class);
           mSleepTotalDao = BaseDaoFactory.getInstance().getUserHelper(SleepTotalDao.class, SleepDBTotalInfo.class);
           mSleepDetailDao = BaseDaoFactory.getInstance().getUserHelper(SleepDetailDao.class, SleepDBDetailInfo.class);
    }

    public void initLocation() {
        // With high accuracy and a 3500 ms interval, the client would keep delivering fixes;
        // onLocationChanged calls stopLocation after the first good one, so in practice a single
        // fix is taken per start.
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //定位间隔3500毫秒
        mLocationOption.setInterval(3500);
        mLocationClient.setLocationOption(mLocationOption);
    }

    public void startLocation() {
        // The elapsed time is measured against the static mRequestLocationTime. Because it starts
        // at 0, the first check always passes.
        if (System.currentTimeMillis() - mRequestLocationTime > 10 * 60 * 1000) {
            if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
        } else {
            Log.e(TAG, "startLocation: 间隔10分钟请求一次位置");
        }
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }


    /**
     * 停止定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }


    public void getUserMsg() {
        // The result is not returned here; it arrives later in updataView with type GET_USER_INFO.
        mUserPresenter.getUserFromNet(GET_USER_INFO);
    }

    public void initConfig(){
        // When the stored step goal reads as 0, it is set to 10000. This goal is also the divisor
        // for the step ring in the REFRESH_STEP handler.
        if(SharedPreferencesUser.getSharedIntData(mContext,SharedPreferencesUser.USER_STEP_GOAL)==0){
            SharedPreferencesUser.setSharedIntData(mContext,SharedPreferencesUser.USER_STEP_GOAL,10000);
        }
    }


    /**
     * 拼装主页显示模式对应图标
     */

    public List<MainDataInfo> notifyList() {

        // The same list object is returned at once and is filled by the pool task below, which
        // then passes it to loadSupportCard.
        List<MainDataInfo> mainDataInfoList = new ArrayList<>();

        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Both arrays are indexed by view type 0 to 8, so a title and its icon must stay
                // at the same index; for example, index 7 is steps in both.
                String[] titleStrValue = new String[9];
                titleStrValue[0] = mContext.getResources().getString(R.string.heart_rate);
                titleStrValue[1] = mContext.getResources().getString(R.string.bracelet_interface_sleep_record);
                titleStrValue[2] = mContext.getResources().getString(R.string.bracelet_interface_blood_oxygen_record);
                titleStrValue[3] = mContext.getResources().getString(R.string.bracelet_interface_pressure_record);
                titleStrValue[4] = mContext.getResources().getString(R.string.bracelet_interface_blood_pressure_record);
                titleStrValue[5] = mContext.getResources().getString(R.string.bracelet_interface_temp_record);
                titleStrValue[6] = mContext.getResources().getString(R.string.bracelet_interface_mood);
                titleStrValue[7] = mContext.getResources().getString(R.string.unit_steps);
                titleStrValue[8] = mContext.getResources().getString(R.string.main_kcal);

                int[] tittleRes = new int[9];
                tittleRes[0] = R.drawable.hr_icon;
                tittleRes[1] = R.drawable.sleep_icon;
                tittleRes[2] = R.drawable.spo2_icon;
                tittleRes[3] = R.drawable.home_strees_icon;
                tittleRes[4] = R.drawable.bp_icon;
                tittleRes[5] = R.drawable.home_temp_icon;
                tittleRes[6] = R.drawable.home_emo_icon;
                tittleRes[7] = R.drawable.steps_icon;
                tittleRes[8] = R.drawable.kcal_icon;

                // The stored card order is read but not used. The next lines overwrite it with the
                // default order on every call.
                SharedPreferencesUser.getSharedStringData(mContext, SharedPreferencesUser.ITEM_CARD_LIST);
                // 卡片顺序固定为默认顺序
                String defaultString = "780234156";
                SharedPreferencesUser.setSharedStringData(mContext, SharedPreferencesUser.ITEM_CARD_LIST, defaultString);
                for (int index = 0;index<defaultString.toCharArray().length;index++){
                    // Turns one digit character into its int view type; for example, '7' becomes
                    // 7.
                    int viewType = Integer.parseInt(defaultString.toCharArray()[index] + "");
                    MainDataInfo mainDataInfo = new MainDataInfo();
                    mainDataInfo.setTitle(titleStrValue[viewType]);
                    mainDataInfo.setIcon(tittleRes[viewType]);
                    mainDataInfo.setViewType(viewType);
                    // Type 2 devices are filtered with DeviceMode capability flags. The case
                    // comments name each card; sleep, steps and kcal are always added.
                    if (DeviceTypeManager.getInstance().getDeviceType()==2){
                        switch (viewType) {
                            case 0:  //心率
                                if (DeviceMode.isHasFunction_1(524288)) {
                                    mainDataInfoList.add(mainDataInfo);
                                                                    }
                                break;
                            case 1: //睡眠
                                mainDataInfoList.add(mainDataInfo);

                                break;
                            case 2://氧
                                if (DeviceMode.isHasFunction_5(64)) {
                                    mainDataInfoList.add(mainDataInfo);
                                }
                                break;
                            case 3://压力
                                // The pressure card (3) and the mood card (6) check the same
                                // DeviceMode flag, so they are either both shown or both hidden.
                                if (DeviceMode.isHasFunction_6(32)) {
                                    mainDataInfoList.add(mainDataInfo);
                                } else {
                                    Log.e(TAG, "不支持情绪压力");
                                }
                                break;
                            case 4://血压
                                if (DeviceMode.isHasFunction_1(1048576)) {
                                    mainDataInfoList.add(mainDataInfo);
                                    Log.e(TAG, "notifyList: 支持血压");
                                } else {
                                    Log.e(TAG, "notifyList: 不支持血压");
                                }


                                break;
                            case 5://体温
                                if (DeviceMode.isHasFunction_5(8)) {
                                    mainDataInfoList.add(mainDataInfo);
                                }

                                break;
                            case 6: //情绪
                                if (DeviceMode.isHasFunction_6(32)) {
                                    mainDataInfoList.add(mainDataInfo);
                                } else {
                                    Log.e(TAG, "不支持情绪压力");
                                }

                                break;
                            case 7://步数
                            case 8://卡路里
                                mainDataInfoList.add(mainDataInfo);
                                break;
                        }

                    }else if (DeviceTypeManager.getInstance().getDeviceType()==1){
                        switch (viewType){
                            case 0:
                                if (FitCloudManger.getInstance().isSupportHeartRate()){//心率
                                    mainDataInfoList.add(mainDataInfo);

                                                                    }
                                break;
                            case 1:
                                if (FitCloudManger.getInstance().isSupportSleep()){//睡眠
                                    mainDataInfoList.add(mainDataInfo);
                                                                    }
                                break;
                            case 2:
                                if (FitCloudManger.getInstance().isSupportOxygen()){//血氧
                                    mainDataInfoList.add(mainDataInfo);
                                                                    }
                                break;
                            case 3:
                                if (FitCloudManger.getInstance().isSupportPressure()){//压力
                                    mainDataInfoList.add(mainDataInfo);
                                                                    }
                                break;
                            case 4:
                                if (FitCloudManger.getInstance().isSupportBloodPressure()){//血压
                                    mainDataInfoList.add(mainDataInfo);
                                                                    }
                                break;
                            // For type 1, the temperature and mood cards are never added.
                            case 5: //体温

                                break;
                            case 6://情绪

                                break;
                            case 7://步数
                            case 8://热量
                                mainDataInfoList.add(mainDataInfo);
                                break;
                        }
                    }
                }

                // Called from the pool thread, not from the handler, so the view must move the
                // list onto its own thread itself.
                iMainPresenter.loadSupportCard(mainDataInfoList);
            }
        });


        return mainDataInfoList;
    }

    /**
     * 加载本地数据
     */
    public void loadLocalData() {
        // Refreshes the day timestamp first; getStepToDay then schedules its own pool task, which
        // runs the whole read chain.
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {

            // time is the day key for every DAO query. The BLE_REAL_* handlers reuse it, so after
            // midnight they keep reading the old day until loadLocalData runs again.
            time = FDTimeUtil.getTimeStap();
            getStepToDay();
        });
    }


    /**
     * Built with the no-Looper constructor while the presenter's fields initialise, so it is bound
     * to the constructing thread's Looper. Pool threads post here so that IMainPresenter callbacks
     * run on that thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // For REFRESH_STEP, obj is not set, so list is null; only the other codes use it.
            List list = (List) msg.obj;
            switch (msg.what) {
                case REFRESH_STEP:
                    Bundle data = msg.getData();

                    String distance = data.getString("distance");
                    String stepNum = data.getString("stepNum");
                    String kcal = data.getString("kcal");
                    long timeStamp = data.getLong("time");
                    // Type 2 distance is converted for the chosen unit before display; type 1
                    // distance is shown as stored.
                    if (DeviceTypeManager.getInstance().getDeviceType()==2){
                        distance = BleManager.getInstance().switchDistanceUnit(Double.parseDouble(distance));
                    }
                    int goalStepNum = SharedPreferencesUser.getSharedIntData(mContext, SharedPreferencesUser.USER_STEP_GOAL);
                    float pro = 0.0f;
                    // A goal of 0 leaves pro at 0 and avoids dividing by zero. Otherwise the step
                    // ratio is scaled to 360; for example, 5000 of 10000 steps gives 0.5 × 360 =
                    // 180 before StepUtil rounding.
                    if (goalStepNum > 0) {
                        pro = StepUtil.inValue_f_2(((float) Integer.parseInt(stepNum) / goalStepNum) * 360);
                    }
                    // The no-argument switchDistanceUnit call supplies the unit shown next to the
                    // distance.
                    iMainPresenter.topStep(distance, stepNum, kcal, timeStamp, pro,
                            BleManager.getInstance().switchDistanceUnit());
                    break;
                case REFRESH_HR:
                    iMainPresenter.todayHr(list);
                    break;
                case REFRESH_SLEEP:
                    iMainPresenter.todaSleep(list);
                    break;
                case REFRESH_OX:
                    iMainPresenter.todayOx(list);
                    break;
                case REFRESH_PRESSURE:
                    iMainPresenter.todayMoodPressure(list);
                    break;
                case REFRESH_BP:
                    iMainPresenter.todayBlood(list);
                    break;
                case REFRESH_EMOTION:
                    iMainPresenter.todayMood(list);
                    break;

            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // in a plain Handler.
            return false;
        }
    });



    /**
     * Set when the presenter is built and reset by loadLocalData.
     */
    long time = FDTimeUtil.getTimeStap();


    @Deprecated
    public void  getOldStepToDay(){
        List<SportDetailInfo> list = mSportDetailDao.getInfoListOneDay(time,
                BleManager.getInstance().getMac());

        List<StepRunWalkInfo> listStep = mStepRunWalkDao.getInfoListOneDay(time,
                BleManager.getInstance().getMac());
        double walkKcal = 0;
        double walkKCaloriesSum = 0;
        double walkDistance = 0;
        double walkDistanceSum = 0;
        double runKcal = 0;
        double runKCaloriesSum = 0;
        double runDistance = 0;
        double runDistanceSum = 0;

        double sportDistanceSum = 0;
        int sportStepCount = 0;
        double sportCaloriesSum = 0;
        double sportKcal = 0;
        double sportDistance = 0;

        int runningStep = 0;
        if (listStep != null && listStep.size() > 0) {
            for (int i = 0; i < listStep.size(); i++) {
                // sporttype 1 counts toward walking; every other type counts toward running. Steps
                // are taken only from getRunsteps, and they are summed over all rows of either
                // type.
                if (listStep.get(i).getSporttype() == 1) {
                    walkKCaloriesSum += listStep.get(i).getCalories();
                    walkDistanceSum += listStep.get(i).getDistance();
                } else {
                    runKCaloriesSum += listStep.get(i).getCalories();
                    runDistanceSum += listStep.get(i).getDistance();
                }
                runningStep += listStep.get(i).getRunsteps();
            }
        }

        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                SportDetailInfo sportDetailInfo = list.get(i);
                sportStepCount += sportDetailInfo.getStepCount();
                sportCaloriesSum += sportDetailInfo.getCalories();
                sportDistanceSum += sportDetailInfo.getDistance();
            }
            sportKcal = StepUtil.inValue(sportCaloriesSum, 1);
            // Only the sport distance is divided by 1000 before rounding; the walk and run
            // distance sums are used as stored.
            sportDistance = StepUtil.inValue_2(sportDistanceSum / 1000.0);
        }

        walkKcal = StepUtil.inValue(walkKCaloriesSum, 1);
        walkDistance = StepUtil.inValue_2(walkDistanceSum);
        runKcal = StepUtil.inValue(runKCaloriesSum, 1);
        runDistance = StepUtil.inValue_2(runDistanceSum);

        // Example: walk 12.3 + run 4.0 + sport 1.2 gives calAll 17.5. The distance sum is rounded
        // again after adding the three parts.
        double calAll = walkKcal + runKcal + sportKcal;

        double distancenAll = StepUtil.inValue_2(walkDistance + runDistance + sportDistance);
        String dsData = "" + distancenAll;
        String stepData = "" + (runningStep + sportStepCount);
        String kcalData = "" + StepUtil.inValue(calAll, 1);


        // No "time" entry is put in this bundle, so the handler's getLong("time") reads 0 for this
        // path.
        Message message = new Message();
        message.what = REFRESH_STEP;
        Bundle bundle = new Bundle();
        bundle.putString("distance", dsData);
        bundle.putString("stepNum", stepData);
        bundle.putString("kcal", kcalData);
        message.setData(bundle);
        handler.sendMessage(message);
        getHrToDay(time);
    }


    public void getStepToDay(){
        // Device type 1 reads the FitCloud table; any other type uses the UTE aggregate. Both
        // continue the chain on this same pool thread.
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(() -> {
            if (DeviceTypeManager.getInstance().getDeviceType()==1){
                getFitStepToDay();
            }else{
                getUTEStepToDay();
            }
        });

    }

    public void getUTEStepToDay(){
        // Reads a single per-day aggregate row. When it is null, 0 kcal, 0 distance and 0 steps
        // are posted.
        StepPreviewAllInfo detailInfo = mStepPreviewAllDao.getInfoListOneDay(time, BleManager.getInstance().getMac());
        // The timestamp is the current time in seconds, not the record time.
        long timeStamp = System.currentTimeMillis()/1000;
         double kcal = 0, distance = 0;
        int step =0;
        if (detailInfo!=null){
            kcal = detailInfo.getCalories();
            distance = detailInfo.getDistance();
            step +=detailInfo.getStep();
        }

        // Only kcal is rounded here; the distance is passed raw and converted in the handler for
        // type 2 devices.
        String kcalData = ""+  StepUtil.inValue_2(kcal);
        Message message = new Message();
        message.what = REFRESH_STEP;
        Bundle bundle = new Bundle();
        bundle.putString("distance", ""+distance);
        bundle.putString("stepNum", ""+step);
        bundle.putString("kcal", kcalData);
        bundle.putLong("time",timeStamp);
        message.setData(bundle);
        handler.sendMessage(message);
        getHrToDay(time);
    }

    public void getFitStepToDay(){

        // The MAC comes from FitCloudManger here, while the readers further down the chain query
        // with BleManager's MAC.
        List<StepRunWalkInfo> fittouchSportDetailInfo = mStepRunWalkDao.getInfoNewListOneDay(time, FitCloudManger.getInstance().getBleMac());
        long timeStamp = System.currentTimeMillis()/1000;
        double distanceSum =0;
        double kcalSum = 0;
        int step =0;

        if (fittouchSportDetailInfo!=null&&fittouchSportDetailInfo.size()>0){
            for (int index =0; index<fittouchSportDetailInfo.size();index++){
                kcalSum+=fittouchSportDetailInfo.get(index).getCalories();
                distanceSum+=fittouchSportDetailInfo.get(index).getDistance();
                step +=fittouchSportDetailInfo.get(index).getRunsteps();
                // Ends as the bt_time of the last row in list order. With no rows it stays at the
                // current time in seconds.
                timeStamp = fittouchSportDetailInfo.get(index).getBt_time();

            }
        }
        double kcal = StepUtil.inValue_2(kcalSum);
        double distance = StepUtil.inValue_2(distanceSum);

        Message message = new Message();
        message.what = REFRESH_STEP;
        Bundle bundle = new Bundle();
        bundle.putString("distance", ""+distance);
        bundle.putString("stepNum", ""+step);
        bundle.putString("kcal", kcal+"");
        bundle.putLong("time",timeStamp);
        message.setData(bundle);
        handler.sendMessage(message);
        getHrToDay(time);

    }


    public void getHrToDay(long time){
        // Builds the heart-rate line from at most the last 24 readings of the day, then hands off
        // to oxygen.
        List<HrDetailInfo> listHr = mHrDetailDao.getInfoNewListOneDay(time, BleManager.getInstance().getMac());

        List<ChartInfo> hrList = new ArrayList<>();
        if (listHr != null && listHr.size() > 0) {
            // Example: 30 readings give start 6, so indices 6 to 29 become points with realIndex 0
            // to 23. Fewer than 24 readings give start 0, and all of them are kept.
            int start = listHr.size() - 24;
            int realIndex = 0;
            if (start < 0) {
                start = 0;
            }
            for (int i = 0; i < listHr.size(); i++) {

                if (i >= start) {
                    ChartInfo chartInfo = new ChartInfo();
                    chartInfo.setRealIndex(realIndex);
                    // Heights are scaled against 200. A reading of 90 gives rate 0.45 before
                    // rounding.
                    chartInfo.setRate(StepUtil.inValue_f_2((float) listHr.get(i).getHeartRate() / 200f));
                    chartInfo.setValue(listHr.get(i).getHeartRate());
                    chartInfo.setTimestamp(listHr.get(i).getBt_time());
                    hrList.add(chartInfo);
                    realIndex++;
                }

            }
        }

        refreshUI(REFRESH_HR, hrList);


        getOxToDay(time);

    }


    public void refreshUI(int type, Object list) {
        // A new Message is sent for each call; obj carries the list, and the handler casts it back
        // by its what code.
        Message message = new Message();
        message.what = type;
        message.obj = list;
        handler.sendMessage(message);
    }


    public void getOxToDay(long time){

        List<OxDetailDbInfo> ox = mOxDetailDao.getInfoNewListOneDay(time,
                BleManager.getInstance().getMac());
        List<ChartInfo> oxList =  new ArrayList<>();

        if (ox != null && ox.size() > 0) {
            int start = ox.size() - 24;
            // Unlike heart rate, realIndex starts at -1 here, so the first kept point gets -1 and
            // the last of 24 points gets 22.
            int realIndex = -1;
            if (start < 0) {
                start = 0;
            }
            for (int i = 0; i < ox.size(); i++) {

                if (i >= start) {
                    ChartInfo chartInfo = new ChartInfo();
                    chartInfo.setRealIndex(realIndex);
                    // Scaled against 100. An oxygen reading of 97 gives rate 0.97.
                    chartInfo.setRate(StepUtil.inValue_f_2((float) ox.get(i).getOxygen() / 100f));
                    chartInfo.setValue(ox.get(i).getOxygen());
                    chartInfo.setTimestamp(ox.get(i).getBt_time());
                    oxList.add(chartInfo);
                    realIndex++;
                }

            }
        }

        refreshUI(REFRESH_OX, oxList);
        getMoodPressure(time);


    }


    public void getMoodPressure(long time){
        // The same list feeds both the mood bar (through getMood) and the pressure line, so the
        // REFRESH_EMOTION message is posted before REFRESH_PRESSURE.
        List<MoodDbInfo> moodList = mMoodPressureDao.getInfoNewListOneTimeOderDay(time,
                BleManager.getInstance().getMac());
        List<ChartInfo> pressureList = new ArrayList<>();
        getMood(moodList);

        if (moodList != null && moodList.size() > 0) {
            int start = moodList.size() - 24;
            int realIndex = -1;
            if (start < 0) {
                start = 0;
            }
            for (int i = 0; i < moodList.size(); i++) {

                if (i >= start) {
                    ChartInfo chartInfo = new ChartInfo();
                    chartInfo.setRealIndex(realIndex);
                    // The pressure rate is value / 100 with no StepUtil rounding, unlike heart
                    // rate and oxygen.
                    chartInfo.setRate((float) moodList.get(i).getPressureValue() / 100f);
                    chartInfo.setTimestamp(moodList.get(i).getBt_time());
                    chartInfo.setValue(moodList.get(i).getPressureValue());
                    pressureList.add(chartInfo);
                    realIndex++;
                }

            }
        }

        refreshUI(REFRESH_PRESSURE, pressureList);
        getBlood(time);
    }


    private void getMood(List<MoodDbInfo> dbMoodBeanList) {
        List<ChartInfo> moodChartList = new ArrayList<>();

        if (dbMoodBeanList != null && dbMoodBeanList.size() > 0) {

            MoodDbInfo dbMoodFirstBean = dbMoodBeanList.get(0);
            MoodDbInfo dbMoodEndBean = dbMoodBeanList.get(dbMoodBeanList.size() - 1);
            // This is the span from the first to the last record, plus 1, so the final record
            // still gets a width. Example: times 10, 14 and 20 give all = 11.
            float all = dbMoodEndBean.getTime() + 1 - dbMoodFirstBean.getTime();
            // A single record fills the whole bar with rate 1.
            if (dbMoodBeanList.size() == 1) {
                ChartInfo moodChartBean = new ChartInfo();
                moodChartBean.setRate(1f);
                moodChartBean.setEmotionType(dbMoodBeanList.get(0).getMoodValue());
                moodChartBean.setTimestamp(dbMoodBeanList.get(0).getBt_time());
                moodChartList.add(moodChartBean);
            } else {
                for (int i = 0; i < dbMoodBeanList.size(); i++) {
                    int nextPosition = i + 1;
                    if (nextPosition < dbMoodBeanList.size()) {
                        MoodDbInfo currentMoodBean = dbMoodBeanList.get(i);
                        MoodDbInfo nextMoodBean = dbMoodBeanList.get(nextPosition);
                        // Each record's width is the gap to the next record divided by the span.
                        // With times 10, 14 and 20, the first two widths are 4/11 and 6/11.
                        float currentRate = (nextMoodBean.getTime() - currentMoodBean.getTime()) / all;
                        ChartInfo moodChartBean = new ChartInfo();
                        moodChartBean.setRate(currentRate);
                        moodChartBean.setEmotionType(currentMoodBean.getMoodValue());
                        moodChartBean.setTimestamp(currentMoodBean.getBt_time());
                        moodChartList.add(moodChartBean);

                    }
                }
                MoodDbInfo currentMoodBean = dbMoodBeanList.get(dbMoodBeanList.size()- 1);
                // Here getTime() + 1 - getTime() is always 1, so the last record gets 1/all; in
                // the example that is 1/11, and the widths add up to 1.
                float currentRate = (currentMoodBean.getTime() +1 - currentMoodBean.getTime()) / all;
                ChartInfo moodChartBean = new ChartInfo();
                moodChartBean.setRate(currentRate);
                moodChartBean.setEmotionType(currentMoodBean.getMoodValue());
                moodChartBean.setTimestamp(currentMoodBean.getBt_time());
                moodChartList.add(moodChartBean);
            }
        }
        refreshUI(REFRESH_EMOTION, moodChartList);
    }


    public void getBlood(long time){
        // Every blood-pressure record of the day is kept, with no 24-point limit. realIndex runs
        // from 0 upward.
        List<BloodPressureDbInfo> bloodPressureList = mBloodDao.getInfoNewListOneDay(time,
                BleManager.getInstance().getMac());
        List<ChartInfo> bloodList = new ArrayList<>();
        if ( bloodPressureList!= null &&  bloodPressureList.size() > 0) {
            for (int i = 0; i < bloodPressureList.size(); i++) {
                 BloodPressureDbInfo dbBloodBean = bloodPressureList.get(i);
                ChartInfo chartInfo = new ChartInfo();
                // Both the systolic and diastolic values are scaled against 160. A reading of
                // 120/80 gives rate 0.75 and lowRate 0.5.
                chartInfo.setRate((float) dbBloodBean.getSystolicPressure() / 160f);
                chartInfo.setLowRate((float) dbBloodBean.getDiastolicPressure() / 160f);
                chartInfo.setRealIndex(i);
                chartInfo.setTimestamp(dbBloodBean.getBt_time());
                chartInfo.setValue(dbBloodBean.getSystolicPressure());
                chartInfo.setLowvalue(dbBloodBean.getDiastolicPressure());
                bloodList.add(chartInfo);
            }
        }
        refreshUI(REFRESH_BP, bloodList);
        getSleep(time);
    }



    public void getSleep(long time){

        List<ChartInfo> listInfo = new ArrayList<>();

        // The sleep total is looked up by DeviceTypeManager's MAC, while the other readers use
        // BleManager's. getSleep is the last step in the chain and starts no further read.
        SleepDBTotalInfo sleepDBTotalInfo = mSleepTotalDao.getInfoListNewOneDay(time,DeviceTypeManager.getInstance().getDeviceMac());
        if (DeviceTypeManager.getInstance().getDeviceType()==1){
             if (sleepDBTotalInfo != null) {

                 // The segment list is stored as JSON inside the total row and decoded here; the
                 // total sleep time is the divisor for each segment's rate.
                 List<FitSleepItem> fitSleepDetailList = GsonUtil.jsonToList(sleepDBTotalInfo.getSleepStateInfoList(), FitSleepItem.class);
                int sleepTotalTime = sleepDBTotalInfo.getTotalsleeptime();
                     if (fitSleepDetailList != null && fitSleepDetailList.size() > 0) {

                    List<FitSleepItem> sleepCalcuList =  new ArrayList<>();
                    sleepCalcuList.addAll(fitSleepDetailList);
                    // Segments with status 3 are dropped before the bars are built. This works on
                    // a copy, so the decoded list is left unchanged.
                    sleepCalcuList.removeIf(new Predicate<FitSleepItem>() {
                        @Override
                        public boolean test(FitSleepItem o) {
                            return o.getStatus() == 3;
                        }
                    });
                         // Segments are sorted by start time so the bars are drawn in time order,
                         // whatever the order in the stored JSON.
                         List<FitSleepItem> sleepDetailListCollect =
                                 sleepCalcuList.stream().sorted(Comparator.comparing(FitSleepItem::getStartTime)).collect(Collectors.toList());
                    for (int i = 0; i < sleepDetailListCollect.size(); i++) {
                         FitSleepItem sleepDetailInfo = sleepDetailListCollect.get(i);
                        ChartInfo chartInfo = new ChartInfo();



                        // The value is the segment length (end minus start). The rate uses float
                        // division, so a zero total gives an infinite or NaN rate rather than an
                        // exception.
                        int sleepItemTime = (int) (sleepDetailInfo.getEndTime() - sleepDetailInfo.getStartTime());
                        chartInfo.setValue(sleepItemTime);
                        chartInfo.setRate((float) sleepItemTime / sleepTotalTime);
                        chartInfo.setSleepType(sleepDetailInfo.getStatus());

                        chartInfo.setTimestamp(sleepDetailInfo.getStartTime());
                        chartInfo.setSleepTotal(sleepTotalTime);

                        // The last bar is stamped with its end time instead of its start, so the
                        // chart can label where sleep ended.
                        if (i == sleepDetailListCollect.size()-1){
                            chartInfo.setTimestamp(sleepDetailInfo.getEndTime());

                        }
                        listInfo.add(chartInfo);
                    }
                }
            }
        }else if (DeviceTypeManager.getInstance().getDeviceType()==2) {
            if (sleepDBTotalInfo != null) {

                 List<UploadSleepDetailDayInfo> sleepDetailInfoList = GsonUtil.jsonToList(sleepDBTotalInfo.getSleepStateInfoList(), UploadSleepDetailDayInfo.class);

                if (sleepDetailInfoList != null && sleepDetailInfoList.size() > 0) {

                    for (int i = 0; i < sleepDetailInfoList.size(); i++) {
                        int sleepTotalTime = sleepDBTotalInfo.getTotalsleeptime();
                         UploadSleepDetailDayInfo sleepDetailInfo = sleepDetailInfoList.get(i);
                        // The segment's calendar is turned into a day timestamp. Per the comment
                        // below, startTime counts minutes from that day's midnight, so it is
                        // multiplied by 60 before adding.
                        long twelveSecond = FDTimeUtil.getSwitchTimeStamp(sleepDetailInfo.getCalendar());

                        //一天零点开始时间
                        long timeDay = sleepDetailInfo.getStartTime() * 60l;
                        // Example: startTime 90 adds 5400 to the day stamp.
                        long realTimeStamp = twelveSecond + timeDay;

                        ChartInfo chartInfo = new ChartInfo();
                        chartInfo.setValue(sleepDetailInfo.getDurationTime());
                        chartInfo.setRate((float) sleepDetailInfo.getDurationTime() / (float) sleepTotalTime);
                        chartInfo.setSleepType(sleepDetailInfo.getSleepStatus());
                        chartInfo.setTimestamp(realTimeStamp);
                        chartInfo.setSleepTotal(sleepTotalTime);
                        if (i == sleepDetailInfoList.size()-1){
                            // The last segment's stamp is moved to its end: with a duration of 30,
                            // 1800 is added to its start stamp.
                            chartInfo.setTimestamp(realTimeStamp+sleepDetailInfo.getDurationTime()*60);

                        }
                        Log.e(TAG, "getSleep: "+ chartInfo.getTimestamp());
                        listInfo.add(chartInfo);
                    }
                }
            }
        }
        refreshUI(REFRESH_SLEEP, listInfo);
    }

    public  void getWeatherState(){
        // Only type 2 devices replay the cached weather, and the temperature is converted on every
        // call. Before any WEATHER_INFO arrives, this shows the off icon and 0.
        if (DeviceTypeManager.getInstance().getDeviceType()==2){
            iMainPresenter.getWeatherSuccess(iconState, BleManager.getInstance().tempSwitch(temp),BleManager.getInstance().tempSwitchUnit());

        }


    }

    public void syncAllStep() {
        BleManager.getInstance().syncAllStep();
    }

    public void syncAlleHr() {
        BleManager.getInstance().syncAllHr();
    }

    public void syncAllOx() {
        BleManager.getInstance().syncAllOx();
    }

    public void syncAllBloodPressure() {
        BleManager.getInstance().syncBloodPressure();
    }

    public void syncAllMoodPressure() {
        BleManager.getInstance().syncAllMoodPressure();
    }

    public void syncAllSleep() {
        BleManager.getInstance().syncAllSleep();
    }

    public void syncAll() {
        // The sync flag is set on the calling thread before the work starts.
        BleManager.getInstance().setIS_SYNC_DATA(true);
        HttpThreadPoolUtil.getInstands().newCachedThreadPool().execute(()->{
            // syncAllData runs on a pool thread given its own Looper. Looper.loop keeps that
            // thread busy delivering messages until the looper is quit, so the lambda does not
            // return on its own.
            Looper.prepare();
            BleManager.getInstance().syncAllData();
            Looper.loop();
        });


    }
    public void getBleState(){
        // Reports only the current state; later changes arrive through updateView.
        if (DeviceTypeManager.getInstance().isConnect()){
            iMainPresenter.bleConnect();
        }else{
            iMainPresenter.bleDisConnect();
        }
    }

    public void onDestroyView() {
        // Undoes the registration from initAction. Without it, the observable keeps calling this
        // presenter after its view is gone.
        PropertyObservable.getInstance().removeListener(this);
    }

    public void removeSync(){
        BleManager.getInstance().removeSync();
    }


    @Override
    public void updateView(EventType type, String tag, Object... obj) {

        if (type == BleEventType.SYNC_ALL_DATA_START) {
            iMainPresenter.startSyncData();

        }


        if (type == BleEventType.SYNC_ALL_DATA_IN) {
            // The event payload is read from obj[1]; obj[0] is not used here.
            String data = (String) obj[1];

            iMainPresenter.inSyncAllData(data);


        } else if (type == BleEventType.SYNC_ALL_DATA_FINISH) {

            iMainPresenter.syncAllData();


        } else if (type == BleEventType.SYNC_ALL_DATA_STATE) {

        } else if (type == BleEventType.MONITOR_STEP) {
            iMainPresenter.syncAllData();

        } else if (type == BleEventType.BLUETOOTH_ON) {

        } else if (type == BleEventType.BLUETOOTH_OFF) {
            iMainPresenter.bleDisConnect();
        } else if (type == BleEventType.STATE_CONNECTING) {
            // A link that is still connecting is shown the same way as a disconnected one.
            iMainPresenter.bleDisConnect();
        } else if (type == BleEventType.STATE_DISCONNECTED) {
            iMainPresenter.bleDisConnect();

        } else if (type == BleEventType.BLE_REAL_HR) {
            // A live reading restarts the chain from its own step onward. Heart rate runs heart
            // rate, oxygen, mood, blood pressure and sleep, while blood pressure runs only blood
            // pressure and sleep.
            getHrToDay(time);

        } else if (type == BleEventType.BLE_REAL_OX) {

            getOxToDay(time);
        } else if (type == BleEventType.BLE_REAL_BP) {

            getBlood(time);
        } else if (type == BleEventType.BLE_REAL_PRESSURE_MOOD) {

            getMoodPressure(time);

        } else if (type == BleEventType.STATE_CONNECTED) {
            iMainPresenter.bleConnect();
            // This local Handler is bound to the event thread's Looper. After 1000 ms it rebuilds
            // the card list, so capability checks run once the link is up.
            Handler handler = new Handler();
            handler.postDelayed(() -> iMainPresenter.notifyAllItem(notifyList()), 1000);
        }


        else if (type == BleEventType.WEATHER_INFO) {
            WeatherInfoResult rInfo = (WeatherInfoResult) obj[1];
            // The temperature and unit are cached so getWeatherState can replay them later.
            temp = rInfo.todayTmpCurrent;
            tempUnit = BleManager.getInstance().tempSwitchUnit();
            int code = rInfo.getNowWeatherCode();
            switch (code) {
                case 1://晴
                    iconState = R.drawable.weather_icon_sunny;
                    break;
                case 2://晴间多云
                    iconState = R.drawable.weather_icon_sunny_01;
                    break;
                case 3://多云
                    iconState = R.drawable.weather_icon_overcast;
                    break;
                case 4://阵雨
                    iconState = R.drawable.weather_icon_shower;
                    break;
                case 5://雷阵雨
                    iconState = R.drawable.weather_icon_storm;
                    break;
                case 6://雨夹雪
                    iconState = R.drawable.weather_icon_sleet;
                    break;
                case 7://小雨
                    iconState = R.drawable.weather_icon_light_rain;
                    break;
                case 8://大雨
                    iconState = R.drawable.weather_icon_heavy_rain;
                    break;
                case 9://雪
                    iconState = R.drawable.weather_icon_snow;
                    break;
                case 10://沙尘暴
                    iconState = R.drawable.weather_icon_sand_storm;
                    break;
                case 11://雾霾
                    iconState = R.drawable.weather_icon_haze;
                    break;
                case 12://大风
                    iconState = R.drawable.weather_icon_windy;
                    break;
                // Any weather code outside 1 to 12 falls back to the off icon.
                default:
                    iconState = R.drawable.weather_icon_off;
                    break;
            }
            iMainPresenter.getWeatherSuccess(iconState, BleManager.getInstance().tempSwitch(temp),tempUnit);

        }else if (type == BleEventType.WEATHER_ERROR){
            iMainPresenter.getWeatherError();
        }


    }

    @Override
    public void updataView(int type, long code, BaseInfo info, Collection<? extends BaseInfo> arr, Object... obj) {

        if (type == GET_USER_INFO) {
            if (code == 1L) {
                Log.e(TAG, "获取个人信息成功");

            } else {
                if(code == 8L){
                    Log.e(TAG, "updataView: TOKEN 过期");
                }else if(code == 400135L){
                    Log.e(TAG, "updataView: 被挤下线");
                }else {
                    Log.e(TAG, "获取个人信息失败");
                }
            }
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored without changing mRequestLocationTime.
        if (null != aMapLocation) {
            //解析定位结果
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();

                Log.e("currentLocation", "currentLat : " + latitude + " currentLon : " + longitude + "city :" + aMapLocation.getCity());

                Log.e("currentLocation", "currentLat : " + latitude + " currentLon : " + longitude + "city :" + aMapLocation.getCity());

                Log.e("定位信息 ", aMapLocation.toString());
                // The timestamp is recorded only on success; the startLocation elapsed-time check
                // compares against it.
                mRequestLocationTime = System.currentTimeMillis();

                aMapLocation.getAccuracy();


                // Stops the 3500 ms repeating updates after the first good fix.
                stopLocation();

                // The fix is handed to CityIdUtil, which starts the weather lookup for it.
                CityIdUtil.getInstance().testWeather(aMapLocation);

            } else {

                // Zeroing the timestamp makes the elapsed-time check in startLocation pass on the
                // next call.
                mRequestLocationTime = 0;
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Has an empty body, so calling it does nothing.
     */
    public void syncToday() {
    }

}
