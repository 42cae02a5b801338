/*
 * Runs one GPS-tracked outdoor workout: a spoken 3-2-1 countdown, then a one-second tick that
 * updates time, distance, calories, goal progress and voice announcements until the workout is
 * stopped. AMap location fixes build the drawn track and the lists of track and chart records,
 * while BLE events from a connected watch supply heart rate, pace and steps and can pause, resume
 * or stop the session. The handler's countdown message must finish before startSport starts
 * location updates and the tick. Pause and continue can come from the in-app buttons or from the
 * watch, and the isAPPControl flag keeps both paths from acting twice. stopSport either drops a
 * too-short session or saves the collected records through SportPresenter and closes the screen.
 */
package com.zensatix.orangeday.sport.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.entity.SportAppChartInfo;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.events.BleEventType;
import com.zensatix.orangeday.events.Event;
import com.zensatix.orangeday.events.EventType;
import com.zensatix.orangeday.events.PropertyObservable;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.SportValueUtils;
import com.zensatix.orangeday.sport.view.CircleLockView;
import com.zensatix.orangeday.sport.view.CircleStopView;
import com.zensatix.orangeday.sport.view.SportGoalProgressView;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.LanguageUtil;
import com.zensatix.orangeday.unit.SpeechUtils;
import com.zensatix.orangeday.unit.SportUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.yc.utesdk.bean.SportsModeControlInfo;
import com.yc.utesdk.bean.SportsRealDataInfo;
import com.yc.utesdk.ble.open.UteBleClient;
import com.yc.utesdk.utils.open.UteCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SportMapActivity extends AppCompatActivity implements Animation.AnimationListener, View.OnClickListener, AMapLocationListener, Event, ViewListCallback {

    private String TAG = "SportMapActivity";

    private MapView mMapView;
    private LinearLayout paceLl;
    private TextView tvDistance;
    private LinearLayout distanceLl;
    private TextView tvCalOrHr;
    private LinearLayout calLl;
    private TextView tvDuration;
    private LinearLayout durationLl;
    private TextView tvPaceOrSpeed;
    private TextView tvPaceOrSpeedUnit;
    private TextView tvGoal;
    private TextView tvGoalUnit;
    private TextView tv_321go;
    /**
     * Countdown animation loaded in initView; its start offset is 300 ms for the first run, and
     * onAnimationEnd sets it to 0 for later runs.
     */
    private Animation anim321;
    private boolean isSound;//是否开启声音

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates of every accepted fix in order. Each new polyline is built from the whole list,
     * so the line on the map is always redrawn from the first point.
     */
    private List<LatLng> pointsList = null;
    /**
     * Polylines added to the map, one per accepted fix; clear() removes every one except the
     * newest from the map.
     */
    private List<Polyline> overLayList = null;
    /**
     * These records are saved in stopSport and handed to the validity check for each new fix.
     */
    private ArrayList<SportTrackInfo> mPointsList;//点的集合
    /**
     * Chart samples (elapsed seconds, speed, altitude), one per accepted fix and kept in step with
     * mPointsList; stopSport saves them only when the list is not empty.
     */
    private List<SportAppChartInfo> sportAppChartInfos = new ArrayList<>();
    private int index = 0;
    private Marker currentMarker;
    private Marker startMarker;
    /**
     * Calculator from the BLE client; the tick uses it to turn distance or duration into calories.
     */
    private UteCalculator mCalculator;
    /**
     * Countdown step, starting at 3. The countdown code decrements it after every step, so -1
     * means the countdown is over.
     */
    private int countDown = 3;
    private AMap aMap;
    private String mac;
    /**
     * Elapsed workout seconds. Only the handler tick adds to it, so paused time is not counted.
     */
    private int sportDuration = 0;
    /**
     * Workout start in epoch seconds, set by startSport. It is copied into every track, chart and
     * detail record as the shared session key.
     */
    private Long startTime = 0L;
    private ImageView img_lock;
    private CircleLockView sport_lock;
    private LinearLayout sport_status_ll;
    private RelativeLayout sport_lock_rl;
    private LinearLayout sport_pause_ll;
    private ImageView sport_pause;
    private RelativeLayout sport_start_rl;
    private ImageView sport_start;
    private RelativeLayout sport_end_rl;
    private CircleStopView sport_end;
    private TextView tv_outdoor_sport_type;
    /**
     * Set when the user acts in the app. The watch event handlers skip their own pause, continue
     * or stop while it is set, then clear it, so one action is not applied twice.
     */
    private boolean isAPPControl;
    /**
     * True between pauseSport and continueSport. The end ring only stops the workout while paused,
     * and the back key and reconnect handling read it.
     */
    private boolean isPause;
    private SportDetailInfo sportDetailInfo;
    private LinearLayout targetView;
    private boolean isHasGoalValue;
    private LinearLayout ll_sport_goal;
    private SportGoalProgressView progressView;
    private TextView tvGoalValue;
    /**
     * Lets the goal-complete phrase be spoken only once per session, whichever goal type is
     * active.
     */
    private boolean isFirstComplete = true;
    /**
     * Heart-rate threshold from preferences. Values above it start the one-minute warning timer in
     * updateView.
     */
    private int hrWarmValue = 150;
    /**
     * -1 hides the goal panel; 0 is distance, 1 is duration and 2 is calories, as the branches in
     * initData and the tick show.
     */
    private int sportGoalType;
    private int durationGoal;
    private int caloriesGoal;
    private float distanceGoal;

    private boolean voiceHrWarmSwitch;
    /**
     * True announces every voiceDistances of distance; false announces every voiceDuration
     * minutes.
     */
    private boolean isDistance;
    /**
     * Multiplier for the next announcement threshold, starting at 1 and raised by one each time an
     * announcement fires.
     */
    private int broadcastIndex = 1;
    private int voiceDuration;
    private float voiceDistances;

    private boolean voiceDistanceSwitch;
    /**
     * Pace in seconds per km from the watch's real-time data; used by the spoken pace text.
     */
    private int pace = 0;
    /**
     * Pace in seconds per km from the GPS speed; sent to the watch on each tick.
     */
    private int appPace = 0;
    private boolean voiceDurationSwitch;
    private boolean voicePaceSwitch;
    private boolean voiceHrSwitch;
    private float calories = 0.0f;
    /**
     * False until the first fix good enough for the track arrives, so that fix is stored once
     * before drawTrackStart checks it.
     */
    private boolean isFirst;
    /**
     * Lets the opening phrase and sport name be added before whichever announcement part comes
     * first; reset to true after each announcement.
     */
    private boolean isFirstVoice = true;
    /**
     * Intent extra: 0 lets the app command the watch; 1 marks an imported session whose watch data
     * is not accumulated.
     */
    private int sportStatus = 0;
    private SportPresenter sportPresenter;
    private SportsModeControlInfo sportsModeControlInfo;
    private int sportType;
    private float sportsDistances;
    private float sportsPace;
    private int stepCount;
    private int hr;
    private ImageView map_gps_img;//GPS信号图标
    private boolean isMetricLength;
    private Dialog dialog;
    /**
     * Epoch seconds when the current heart-rate warning period began; 0 means no period is
     * running.
     */
    private long lastWarmTime = 0L;

    /**
     * Startup order matters: the unit label needs the views from initView, initData fills those
     * views, and setUpMap needs aMap. The countdown message queued in initView runs only after
     * this method returns, so all fields exist by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_map);
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setTextDark(this, true);
        // Each preference read falls back to a boolean resource default when nothing is stored.
        isSound = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE, getResources().getBoolean(R.bool.default_sport_voice_switch));
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));
        voiceDistanceSwitch = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_DISTANCE, getResources().getBoolean(R.bool.default_sport_voice_distance_switch));
        voiceDurationSwitch = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_DURATION, getResources().getBoolean(R.bool.default_sport_voice_duration_switch));
        voicePaceSwitch = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_PACE, getResources().getBoolean(R.bool.default_sport_voice_pace_switch));
        voiceHrSwitch = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_HR, getResources().getBoolean(R.bool.default_sport_voice_hr_switch));
        voiceHrWarmSwitch = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_HR_WARM, getResources().getBoolean(R.bool.default_sport_voice_hr_warm_switch));
        hrWarmValue = SharedPreferencesBles.getSharedIntData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_HR_VALUE, 150);//心率警示热身值

        isDistance = SharedPreferencesBles.getSharedBooleanData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_RATE_STATUS, true);//路程按照时间或距离播报,默认距离
        // In minutes; the tick compares sportDuration with voiceDuration * 60 * broadcastIndex, so
        // 10 means announcements at 600 s, 1200 s and so on.
        voiceDuration = SharedPreferencesBles.getSharedIntData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_RATE_DURATION, 10);//时间播报设置
        // In km or miles, depending on the unit setting; scaled by 1000 in the tick, so 1.0 gives
        // metric announcements at 1000 m, 2000 m and so on.
        voiceDistances = SharedPreferencesBles.getSharedFloatData(SportMapActivity.this, SharedPreferencesBles.SPORT_VOICE_RATE_DISTANCE, 1.0f);//距离播报值设置

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_view);
        // aMap is fetched once from the MapView and used by setUpMap, the location callback and
        // the track drawing.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);

        // Must run before the unit labels below, which write into views found here.
        initView();//初始化一些view

        if(isMetricLength){
            tvPaceOrSpeedUnit.setText(getResources().getString(R.string.pace_km_unit));
        }else{
            tvPaceOrSpeedUnit.setText(getResources().getString(R.string.pace_mile_unit));
        }

        sportPresenter = new SportPresenter(SportMapActivity.this, this);

        // The track and record lists are created here, before any location fix can arrive.
        pointsList = new ArrayList<>();
        overLayList = new ArrayList<>();//轨迹
        mPointsList = new ArrayList<>();//定位所有集合点
        sportDetailInfo = new SportDetailInfo();

        // Needed by the handler tick for the calorie values.
        mCalculator = UteBleClient.getUteBleClient().getUteCalculator();//计算工具类

        initData();
        // Subscribes this activity to BLE events; onDestroy removes the subscription.
        initAction();
        // Creates the location client only; location updates begin in startSport after the
        // countdown.
        setUpMap();//初始化地图配置数据
    }


    /**
     * Looks up the views, sets fonts and click handlers, and queues the first countdown message.
     */
    private void initView() {
        map_gps_img = findViewById(R.id.map_gps_img);
        targetView = findViewById(R.id.outdoor_sport_targetView);
        tv_321go = findViewById(R.id.tv_outdoor_go);
        anim321 = AnimationUtils.loadAnimation(SportMapActivity.this, R.anim.anim_321);
        anim321.setStartOffset(300);//加载完成后延迟开始动画
        // The digit starts invisible showing "3"; the first countdown step makes it visible.
        tv_321go.setAlpha(0);
        tv_321go.setText("" + countDown);
        // Queued on the main looper, so it runs after onCreate has finished and the later lookups
        // in this method are done.
        mHandler.sendEmptyMessage(handler_sport_anim);

        tvGoal = findViewById(R.id.tv_sport_title);//第二行中间文字显示跑步目标
        tvGoalUnit = findViewById(R.id.tv_sport_unit);

        durationLl = findViewById(R.id.sport_duration_ll);
        tvDuration = findViewById(R.id.tv_sport_duration);
        calLl = findViewById(R.id.sport_cal_ll);
        tvCalOrHr = findViewById(R.id.tv_sport_cal);
        distanceLl = findViewById(R.id.sport_distances_ll);
        tvDistance = findViewById(R.id.tv_sport_distances);
        paceLl = findViewById(R.id.sport_pace_ll);
        tvPaceOrSpeed = findViewById(R.id.tv_sport_pace);
        tvPaceOrSpeedUnit = findViewById(R.id.tv_speed_tv);

        FontsUtils.setOswaldMediumTypeface(tv_321go);
        FontsUtils.setOswaldMediumTypeface(tvGoal);
        FontsUtils.setOswaldMediumTypeface(tvDuration);
        FontsUtils.setOswaldMediumTypeface(tvCalOrHr);
        FontsUtils.setOswaldMediumTypeface(tvDistance);
        FontsUtils.setOswaldMediumTypeface(tvPaceOrSpeed);

        img_lock = findViewById(R.id.img_lock);
        img_lock.setOnClickListener(this);
        sport_lock_rl = findViewById(R.id.sport_lock_rl);
        sport_lock = findViewById(R.id.sport_lock);
        // The lock overlay hides the controls; dragging the ring to 100 brings back the controls
        // and the lock button.
        sport_lock.setProgressCallback(new CircleLockView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 100) {//开锁成功了
                    sport_status_ll.setVisibility(View.VISIBLE);
                    sport_lock_rl.setVisibility(View.GONE);
                    img_lock.setVisibility(View.VISIBLE);
                }
            }
        });
        sport_status_ll = findViewById(R.id.sport_status_ll);

        sport_pause_ll = findViewById(R.id.sport_pause_ll);
        sport_pause = findViewById(R.id.sport_pause);
        sport_pause.setOnClickListener(this);

        sport_start_rl = findViewById(R.id.sport_start_rl);
        sport_start = findViewById(R.id.sport_start);
        sport_start.setOnClickListener(this);

        sport_end_rl = findViewById(R.id.sport_end_rl);
        sport_end = findViewById(R.id.sport_end);
        // Completing the end ring stops the workout only while it is paused; as an app action it
        // can lead to the too-short dialog in stopSport.
        sport_end.setProgressCallback(new CircleStopView.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (isPause && progress == 100) {//结束已经暂停的数据
                    isAPPControl = true;
                    stopSport();
                }
            }
        });

        tv_outdoor_sport_type = findViewById(R.id.tv_outdoor_sport_type);
        ll_sport_goal = findViewById(R.id.ll_sport_goal);
        progressView = findViewById(R.id.sport_progress);
        tvGoalValue = findViewById(R.id.tv_sport_goal_value);

    }

    /**
     * Creates the 2-second high-accuracy location client and sets up the map UI. The built-in
     * location dot is hidden, and onLocationChanged draws its own marker.
     */
    private void setUpMap() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        // When getFitLanguageType returns 3, the map labels are switched to English.
        if(LanguageUtil.getFitLanguageType() == 3){
            aMap.setMapLanguage("en");
        }
        UiSettings uiSettings = aMap.getUiSettings();//获取地图UI管理器

        // 设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 关闭定位缓存
        mLocationOption.setLocationCacheEnable(false);

        //设置定位模式为 AMapLocationMode.Hight_Accuracy，高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The same 2-second interval is set again in startSport and continueSport before location
        // restarts.
        mLocationOption.setInterval(2 * 1000);//设置定位间隔为2秒

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置是否显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);// 是否显示默认的定位按钮
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置,如果不设置，定位的位置在左上角
        uiSettings.setRotateGesturesEnabled(false);//禁止旋转手势
        uiSettings.setScaleControlsEnabled(false);//设置是否显示比例尺控件
        uiSettings.setZoomControlsEnabled(false);//缩放按钮，默认开启
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//默认地图级别
        MyLocationStyle myLocationStyle;//更改小蓝点信息
        myLocationStyle = new MyLocationStyle();
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.weizhi);
        myLocationStyle.myLocationIcon(markerIcon);
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        // The built-in location dot is hidden; onLocationChanged adds its own marker for the
        // current position.
        myLocationStyle.showMyLocation(false);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }


    /**
     * Releases the map, the three handler message kinds, location updates, the event subscription
     * and the shared SportValueUtils state. Without removing the messages, a queued countdown or
     * tick could run on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
        // Stops the pending countdown, the pending start and the sport tick so none runs after the
        // views are gone.
        mHandler.removeMessages(handler_sport_anim);
        mHandler.removeMessages(handler_start_activity);
        mHandler.removeMessages(handler_sport_time);
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
        // Without this, BLE events would keep reaching this finished activity.
        PropertyObservable.getInstance().removeListener(this);
        // Resets the shared singleton that the tick reads distance from, so the next session
        // starts from its cleared state.
        SportValueUtils.getInstance().clear();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }

    /**
     * Handles the pause, resume and lock buttons. The end button works through its progress
     * callback instead.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();

        // The flag is set before the watch command, so the matching watch event is not treated as
        // a second pause. Command 2 is sent only for non-imported sessions with a connected
        // device; the local pause always happens.
        if (vId == R.id.sport_pause) {
            isAPPControl = true;
            if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                if (DeviceTypeManager.getInstance().isConnect())
                    BleManager.getInstance().controlSportStatus(2, sportsModeControlInfo);//暂停
            }
            pauseSport();

        } else if (vId == R.id.sport_start) {
            isAPPControl = true;
            if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                if (DeviceTypeManager.getInstance().isConnect())
                    BleManager.getInstance().controlSportStatus(3, sportsModeControlInfo);//继续
            }
            continueSport();

        } else if (vId == R.id.img_lock) {
            sport_status_ll.setVisibility(View.GONE);
            sport_lock_rl.setVisibility(View.VISIBLE);
            sport_lock.invalidateProgress();
            img_lock.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the device address, the session mode and the saved goal, and fills the sport type,
     * unit and goal labels.
     */
    private void initData() {
        String ubMac = BleManager.getInstance().getMac();
        // With no device address, this fixed address is stored on every record instead.
        if (CommonUtils.isEmtype(ubMac)) {
            mac = "ff:ff:ff:ff:ff:ff";
        } else {
            mac = ubMac;
        }

        Intent intent = getIntent();
        // Both extras default to 0 when missing, which is the mode that commands the watch.
        sportStatus = intent.getIntExtra("sport_status", 0);
        sportType = intent.getIntExtra("sport_type", 0);
        if (sportStatus == 1) {//导入进来的，不累加运动
            calLl.setVisibility(View.GONE);
        }
        tv_outdoor_sport_type.setText(SportUtil.getSportType(sportType));
        if(isMetricLength){
            tvGoalUnit.setText(getString(R.string.unit_kilometre));
        }else{
            tvGoalUnit.setText(getString(R.string.unit_miles));
        }
        // Created here, before any click can reach controlSportStatus, which is passed this
        // object.
        sportsModeControlInfo = new SportsModeControlInfo();

        sportGoalType = SharedPreferencesBles.getSharedIntData(SportMapActivity.this, SharedPreferencesBles.SPORT_GOAL_TYPE, 0);//运动目标类型,默认为0
        if (sportGoalType == -1) {//不显示运动目标
            ll_sport_goal.setVisibility(View.GONE);
        } else {
            // Stored as a string in km; a non-numeric value would make parseFloat throw
            // NumberFormatException here.
            distanceGoal = Float.parseFloat(SharedPreferencesBles.getSharedStringDefaultData(SportMapActivity.this, SharedPreferencesBles.SPORT_GOAL_DISTANCE, "0"));//运动目标距离
            durationGoal = SharedPreferencesBles.getSharedIntData(SportMapActivity.this, SharedPreferencesBles.SPORT_GOAL_DURATION, 0);//运动目标时间
            caloriesGoal = SharedPreferencesBles.getSharedIntData(SportMapActivity.this, SharedPreferencesBles.SPORT_GOAL_CALORIES, 0);//运动目标卡路里
            // The goal panel stays hidden when the chosen goal's value is 0, and the tick then
            // sets its progress to 0.
            if (sportGoalType == 0) {
                if (distanceGoal != 0) {
                    isHasGoalValue = true;
                    ll_sport_goal.setVisibility(View.VISIBLE);
                    if(isMetricLength){
                        tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_distance_km),StepUtil.formatData(distanceGoal, 1)));
                    }else{
                        tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_distance_mile), StepUtil.formatKmToMileData(distanceGoal, 1)));
                    }

                }

            } else if (sportGoalType == 1) {
                if (durationGoal != 0) {
                    isHasGoalValue = true;
                    ll_sport_goal.setVisibility(View.VISIBLE);
                    // durationGoal is in seconds and shown as whole minutes, so 1800 shows as 30
                    // and 90 as 1.
                    tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_duration), "" + durationGoal / 60));
                }
            } else if (sportGoalType == 2) {
                if (caloriesGoal != 0) {
                    isHasGoalValue = true;
                    ll_sport_goal.setVisibility(View.VISIBLE);
                    tvGoalValue.setText(String.format(AppConfig.mContext.getResources().getString(R.string.sport_goal_calories), "" + caloriesGoal));
                }
            }
        }
    }

    /**
     * Dialog for a session too short to save. It cannot be cancelled, so only its OK button closes
     * it, and that also closes the activity.
     */
    private void showDistanceShortDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_distance_short, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(inflate);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCancelable(false);
        window.setAttributes(attributes);
        TextView tv_ok = inflate.findViewById(R.id.dialog_distance_short_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            // Sends the stop to a connected watch only for non-imported sessions, announces the
            // end and closes the screen without saving.
            @Override
            public void onClick(View view) {
                if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                    if (DeviceTypeManager.getInstance().isConnect())
                        BleManager.getInstance().stopSport(sportType);
                }
                startAuto(getString(R.string.sport_end));
                dialog.dismiss();
                SportMapActivity.this.finish();
            }
        });


    }

    /**
     * The watch events listed here reach updateView until onDestroy removes the listener.
     */
    private void initAction() {
        EventType[] sportAction = new EventType[]{
                BleEventType.BLUETOOTH_ON,
                BleEventType.BLUETOOTH_OFF,
                BleEventType.STATE_CONNECTED,
                BleEventType.STATE_DISCONNECTED,
                BleEventType.SPORT_REAL_DATA,
                BleEventType.SPORT_START,
                BleEventType.SPORT_STOP,
                BleEventType.SPORT_PAUSE,
                BleEventType.SPORT_CONTINUE
        };
        PropertyObservable.getInstance().addListener(this, sportAction);
    }

    /**
     * 定位回调，错误码非0为获取失败，0表示获取成功
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every successful fix moves the camera, updates the GPS icon, sets appPace and moves the
        // marker. Only fixes accurate to 20 m with a positive speed extend the track.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());//定位信息

                float accuracy = aMapLocation.getAccuracy();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));//移动到当前点
                //暂时判断
                if (accuracy <= 10.0) {//好
                    map_gps_img.setImageResource(R.drawable.equipment_search_icon_1);
                } else if (accuracy < 30.0) {//1级
                    map_gps_img.setImageResource(R.drawable.equipment_search_icon_2);
                } else if (accuracy < 50.0) {//2级
                    map_gps_img.setImageResource(R.drawable.equipment_search_icon_3);
                } else {//3级
                    map_gps_img.setImageResource(R.drawable.equipment_search_icon_4);
                }

                // The location speed is in m/s, and 3.6 converts it to km/h: 3 m/s gives 10.8
                // km/h.
                float speed = (float) (aMapLocation.getSpeed() * 3.6);//速度km/h
                if (speed != 0) {
                    // 3600 / 10.8 gives 333 s/km. A zero speed gives 0 instead of a division by
                    // zero.
                    appPace = (int) (3600f / speed);//pace=3600/speed;配速s/km
                } else {
                    appPace = 0;
                }
                float altitude = (float) aMapLocation.getAltitude();
                LoggerUtil.i(TAG, "location success, accuracy-->" + accuracy + ", speed--->" + aMapLocation.getSpeed(), "LogData/gps1.txt", false);
                if (accuracy <= 20f && aMapLocation.getSpeed() > 0) {
                    // The first qualifying fix is stored without the validity check, so there is a
                    // starting point to check later ones against. drawTrackStart then checks the
                    // same fix again.
                    if (!isFirst) {
                        isFirst = true;
                        pointsList.add(latLng);//首次加入集合

                        SportTrackInfo sportTrackInfo = new SportTrackInfo();
                        sportTrackInfo.setLatitude(aMapLocation.getLatitude());
                        sportTrackInfo.setLongitude(aMapLocation.getLongitude());
                        sportTrackInfo.setSpeed(speed);
                        sportTrackInfo.setCurrentUtcTime(System.currentTimeMillis() / 1000);
                        sportTrackInfo.setBt_time(startTime);
                        sportTrackInfo.setBt_mac(mac);
                        sportTrackInfo.setUpload(0);
                        mPointsList.add(sportTrackInfo);

                        SportAppChartInfo sportAppChartInfo = new SportAppChartInfo();
                        sportAppChartInfo.setCurrentTime(sportDuration);
                        sportAppChartInfo.setBt_time(startTime);
                        sportAppChartInfo.setSportsMode(sportType);
                        sportAppChartInfo.setBt_mac(mac);
                        sportAppChartInfo.setUpload(0);
                        sportAppChartInfo.setSpeed(speed);
                        sportAppChartInfo.setAltitude((int) altitude);
                        sportAppChartInfos.add(sportAppChartInfo);

                        // Resets the zoom once, at the first stored point.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                    }


                    drawTrackStart(aMapLocation, latLng);//在原来位置继续画
                }


                // The old marker is removed before a new one is added, so only one marker shows.
                if (currentMarker != null) {//小蓝点
                    currentMarker.remove();
                }

                MarkerOptions currentMarkerOptions = new MarkerOptions().position(latLng)
                        .draggable(false).icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.weizhi)));

                currentMarker = aMap.addMarker(currentMarkerOptions);
            } else {
                //定位失败时，可通过aMapLocation.getErrorCode()来获取错误码，并且可以通过aMapLocation.getErrorInfo()来获取错误详细信息
                LoggerUtil.i(TAG, "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo(), "LogData/gps1.txt", false);
            }
        }
    }

    /**
     * Builds the track and chart records for a fix, and keeps them only if SportValueUtils accepts
     * the track record against the points already stored. An accepted fix then redraws the whole
     * track as one new polyline.
     */
    private void drawTrackStart(AMapLocation aMapLocation, LatLng latLng) {
        float speed = (float) (aMapLocation.getSpeed() * 3.6);//速度km/h
        float altitude = (float) aMapLocation.getAltitude();
        SportTrackInfo sportTrackInfo = new SportTrackInfo();
        sportTrackInfo.setLatitude(aMapLocation.getLatitude());
        sportTrackInfo.setLongitude(aMapLocation.getLongitude());
        sportTrackInfo.setSpeed(speed);
        sportTrackInfo.setCurrentUtcTime(System.currentTimeMillis() / 1000);
        sportTrackInfo.setBt_time(startTime);
        sportTrackInfo.setBt_mac(mac);
        sportTrackInfo.setUpload(0);

        SportAppChartInfo sportAppChartInfo = new SportAppChartInfo();
        sportAppChartInfo.setCurrentTime(sportDuration);
        sportAppChartInfo.setBt_time(startTime);
        sportAppChartInfo.setSportsMode(sportType);
        sportAppChartInfo.setBt_mac(mac);
        sportAppChartInfo.setUpload(0);
        sportAppChartInfo.setSpeed(speed);
        sportAppChartInfo.setAltitude((int) altitude);

        // The chart sample, track record and coordinate are added together, so the three lists
        // stay the same length.
        if (SportValueUtils.getInstance().isValidPoiont(this, mPointsList, sportTrackInfo)) {
            sportAppChartInfos.add(sportAppChartInfo);

            mPointsList.add(sportTrackInfo);
            pointsList.add(latLng);

            PolylineOptions polylineOptions = new PolylineOptions()
                    .width(10)
                    .color(0xaafc831a)
                    .addAll(pointsList)
                    .visible(true);

            // The new polyline covers the whole track so far; clear() then removes the older
            // copies from the map.
            Polyline polyline = aMap.addPolyline(polylineOptions);//地图上设置轨迹

            overLayList.add(polyline);

            clear();
        }
    }


    /**
     * Removes every polyline except the last from the map. With three stored, indexes 0 and 1 are
     * removed; with one or none, nothing happens.
     */
    private void clear() {
        if (overLayList != null && overLayList.size() > 1) {
            for (int i = 0; i < overLayList.size() - 1; i++) {
                overLayList.get(i).remove();
            }
        }
    }

    /**
     * Message ids for the main-thread handler: start after countdown, one-second tick, and
     * countdown step.
     */
    private static final int handler_start_activity = 10001;
    private static final int handler_sport_time = 10005;
    private static final int handler_sport_anim = 10006;

    /**
     * Main-thread handler that runs the countdown, the workout start and the one-second tick; all
     * UI and session state changes here happen on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Hides the countdown overlay and starts the tracking.
            if (what == handler_start_activity) {//倒计时结束，开始运动
                mHandler.removeMessages(handler_start_activity);
                targetView.setVisibility(View.GONE);
                startSport();

            } else if (what == handler_sport_anim) {
                mHandler.removeMessages(handler_sport_anim);
                tv_321go.clearAnimation();
                tv_321go.setAlpha(1);
                if (countDown == 3) {
                    // The watch is told to start at the "3" step, at the beginning of the
                    // countdown, not at its end.
                    if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                        if (DeviceTypeManager.getInstance().isConnect())
                            BleManager.getInstance().startSport(sportType, 1);
                    }
                    startAuto(getString(R.string.three));
                    tv_321go.startAnimation(anim321);
                    mHandler.sendEmptyMessageDelayed(handler_sport_anim, 1000);
                } else if (countDown == 2) {
                    startAuto(getString(R.string.two));
                    tv_321go.setText("" + countDown);
                    tv_321go.startAnimation(anim321);
                    mHandler.sendEmptyMessageDelayed(handler_sport_anim, 1000);
                } else if (countDown == 1) {
                    startAuto(getString(R.string.one));
                    tv_321go.setText("" + countDown);
                    tv_321go.startAnimation(anim321);
                    mHandler.sendEmptyMessageDelayed(handler_sport_anim, 1000);
                } else if (countDown == 0) {
                    tv_321go.setAlpha(0);
                    mHandler.removeMessages(handler_start_activity);
                    mHandler.sendEmptyMessageDelayed(handler_start_activity, 500);
                }
                countDown--;
            } else if (what == handler_sport_time) {
                mHandler.removeMessages(handler_sport_time);
                mHandler.sendEmptyMessageDelayed(handler_sport_time, 1000);
                sportDuration++;

                sportsModeControlInfo.setGPSModes(true);

                sportsModeControlInfo.setSportsDurationTime(sportDuration);
                String distanceNum = SportValueUtils.getInstance().getDistance();
                // The distance string is scaled by 1000 to the metres used by the 100 m check in
                // stopSport and the km formatting below.
                sportsDistances = Float.parseFloat(distanceNum) * 1000;
                sportsModeControlInfo.setSportsDistance(sportsDistances);

                tvDuration.setText(FDTimeUtil.secondToHourTime(sportDuration));
                // Type 1 and the default both use distance with different second arguments; type 2
                // (cycling) uses duration only.
                if (sportType == 1) {
                    calories = mCalculator.calculateCaloriesForDistance((int) sportsDistances, 1);
                } else if (sportType == 2) {//骑行
                    calories = mCalculator.calculateRideCalories(sportDuration);
                } else {
                    calories = mCalculator.calculateCaloriesForDistance((int) sportsDistances, 0);
                }
                sportsModeControlInfo.setSportsCalories((int) calories);
                sportsModeControlInfo.setSportsPace(ToolUtils.timeToMinutePace(appPace));
                // When the app commands the watch, the data is sent and tvGoal is left for
                // updateView to fill. Only in the other mode does the tick write the GPS distance
                // there.
                if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                    if (DeviceTypeManager.getInstance().isConnect())
                        BleManager.getInstance().controlSportStatus(4, sportsModeControlInfo);//同步运动实时数据
                } else if (isMetricLength) {//公制
                    tvGoal.setText(StepUtil.formatData(sportsDistances, 1000));
                } else {//英制
                    tvGoal.setText(StepUtil.formatKmToMileData(sportsDistances, 1000));
                }

                // Average pace in seconds per km: 600 s over 2000 m gives 300. It is skipped while
                // the distance is 0.
                if (sportsDistances != 0) {
                    int verPace = (int) ((sportDuration * 1000) / sportsDistances);//s/km
                    sportDetailInfo.setVerPace(verPace);
                }

                sportDetailInfo.setDistance(sportsDistances);
                sportDetailInfo.setDurationTime(sportDuration);
                sportDetailInfo.setCalories(calories);

                StringBuilder builder = new StringBuilder();
                if (sportGoalType == 0) {//按运动距离
                    if (distanceGoal != 0) {
                        // Goal in km against distance in metres: a 5 km goal gives a divisor of
                        // 500, and 2500 m gives 25000 / 500 = 50 percent.
                        int sportDistanceProgress = (int) (sportsDistances * 10) / (int) (distanceGoal * 100);
                        if (sportDistanceProgress >= 100 && isFirstComplete) {
                            isFirstComplete = false;
                            builder.append(getString(R.string.sport_goal_complete_tips));
                        }
                        progressView.setProgress(sportDistanceProgress);
                    } else {
                        progressView.setProgress(0);
                    }
                } else if (sportGoalType == 1) {//按运动时长
                    if (durationGoal != 0) {
                        // durationGoal is in seconds: 900 of 1800 gives 50 percent. Once 100 is
                        // reached, the completion phrase opens this tick's announcement.
                        int sportDurationProgress = (sportDuration * 100) / durationGoal;
                        if (sportDurationProgress >= 100 && isFirstComplete) {
                            isFirstComplete = false;
                            builder.append(getString(R.string.sport_goal_complete_tips));
                        }
                        progressView.setProgress(sportDurationProgress);
                    } else {
                        progressView.setProgress(0);
                    }
                } else if (sportGoalType == 2) {//按运动卡路里
                    if (caloriesGoal != 0) {
                        // For example, 150 of a 300 calorie goal gives 50 percent.
                        int sportCaloriesProgress = (int) (calories * 100) / caloriesGoal;
                        if (sportCaloriesProgress >= 100 && isFirstComplete) {
                            isFirstComplete = false;
                            builder.append(getString(R.string.sport_goal_complete_tips));
                        }
                        progressView.setProgress(sportCaloriesProgress);
                    } else {
                        progressView.setProgress(0);
                    }
                }

                // Spoken duration text; 125 s becomes "2分5秒".
                String duration = sportDuration / 60 + "分" + sportDuration % 60 + "秒";
                if (isDistance) {//距离播报
                    float checkDistance = sportsDistances;
                    // Scales metres so that 1000 units equal one mile: at index 1 with a setting
                    // of 1.0, the announcement fires once about 1609 m is reached.
                    if(!isMetricLength)
                        checkDistance = sportsDistances * 0.6213712f;
                    // The index rises by one per tick, so a jump past several thresholds fires on
                    // consecutive ticks.
                    if (checkDistance >= voiceDistances * 1000 * broadcastIndex) {//触发播报
                        broadcastIndex++;
                        if (voiceDistanceSwitch) {//距离播报
                            // Only the first enabled part gets the opening phrase and sport type
                            // in front of it.
                            if (isFirstVoice) {
                                isFirstVoice = false;
                                builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                            }
                            if(isMetricLength){//公制
                                builder.append(StepUtil.formatData(sportsDistances, 1000)).append(getResources().getString(R.string.sport_beep_km_unit));
                            }else{//英制
                                builder.append(StepUtil.formatKmToMileData(sportsDistances, 1000)).append(getResources().getString(R.string.sport_beep_mile_unit));
                            }
                        }

                        if (voiceDurationSwitch) {//时长播报
                            if (isFirstVoice) {
                                isFirstVoice = false;
                                builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                            }
                            builder.append(getResources().getString(R.string.sport_beep_time)).append(duration);
                        }

                        // Pace is spoken only in distance mode; the duration branch below has no
                        // pace part.
                        if (voicePaceSwitch) {//配速播报
                            if (isFirstVoice) {
                                isFirstVoice = false;
                                builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                            }
                            if(isMetricLength){
                                builder.append(getResources().getString(R.string.sport_beep_avg_pace)).append(ToolUtils.timeToPaceText(pace));
                            }else{
                                builder.append(getResources().getString(R.string.sport_beep_avg_pace)).append(ToolUtils.timeToMilePaceText(pace));
                            }
                        }

                        if (voiceHrSwitch) {//心率播报
                            // Heart rate is spoken only when the app commands the watch, because
                            // hr comes from the watch's data.
                            if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                                }

                                builder.append(getResources().getString(R.string.sport_beep_heart_rate)).append(hr);
                            }

                        }
                        // Re-arms the opening phrase for the next announcement.
                        isFirstVoice = true;
                    }
                } else {//时长播报
                    // Time mode: with voiceDuration 10, announcements fire at 600 s, 1200 s and so
                    // on.
                    if (sportDuration >= (voiceDuration * 60 * broadcastIndex)) {
                        broadcastIndex++;
                        if (voiceDistanceSwitch) {//距离播报
                            if (isFirstVoice) {
                                isFirstVoice = false;
                                builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                            }
                            if(isMetricLength){//公制
                                builder.append(StepUtil.formatData(sportsDistances, 1000)).append(getResources().getString(R.string.sport_beep_km_unit));

                            }else{//英制
                                builder.append(StepUtil.formatKmToMileData(sportsDistances, 1000)).append(getResources().getString(R.string.sport_beep_mile_unit));

                            }
                        }

                        if (voiceDurationSwitch) {//时长播报
                            if (isFirstVoice) {
                                isFirstVoice = false;
                                builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                            }
                            builder.append(getResources().getString(R.string.sport_beep_time)).append(duration);
                        }

                        if (voiceHrSwitch) {//心率播报
                            if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                                if (isFirstVoice) {
                                    isFirstVoice = false;
                                    builder.append(getResources().getString(R.string.sport_beep_start)).append(SportUtil.getSportType(sportType)).append(" ");
                                }

                                builder.append(getResources().getString(R.string.sport_beep_heart_rate)).append(hr);
                            }

                        }
                        isFirstVoice = true;
                    }


                }

                // Speaks the goal-complete phrase and/or the announcement as one utterance; an
                // empty builder speaks nothing.
                if (!TextUtils.isEmpty(builder.toString())) {
                    startAuto(builder.toString());
                }

            }

        }
    };


    /**
     * Starts location updates, records the start time, sends zeroed values to the watch and
     * schedules the first tick one second later.
     */
    private void startSport() {
        isPause = false;
        sport_pause_ll.setVisibility(View.VISIBLE);

        sport_end_rl.setVisibility(View.GONE);
        sport_start_rl.setVisibility(View.GONE);
        if (null != mLocationClient) {
            //给定位客户端对象设置定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2 * 1000);//设置定位间隔为2秒
            mLocationClient.setLocationOption(mLocationOption);
            // Stopping before starting makes the restart use the option just set.
            mLocationClient.stopLocation();
            //启动定位,OnceLocation为false，每隔2000ms会回调一次定位结果
            mLocationClient.startLocation();
        }

        // Taken when tracking starts, after the countdown, so every record of the session has this
        // key.
        startTime = System.currentTimeMillis() / 1000;
        sportDetailInfo.setSportsMode(sportType);
        sportDetailInfo.setBt_mac(mac);
        sportDetailInfo.setBt_time(startTime);
        // The watch gets all-zero values at the start, before the first tick sends real ones.
        sportsModeControlInfo.setGPSModes(true);
        sportsModeControlInfo.setSportsDurationTime(0);
        sportsModeControlInfo.setSportsDistance(0);
        sportsModeControlInfo.setSportsCalories(0);
        sportsModeControlInfo.setSportsPace(0);
        if (sportStatus == 0) {//不是计步界面进来才可以控制手表
            if (DeviceTypeManager.getInstance().isConnect())
                BleManager.getInstance().controlSportStatus(4, sportsModeControlInfo);//同步运动实时数据
        }

        // Any queued tick is removed first, so only one tick chain runs.
        mHandler.removeMessages(handler_sport_time);
        mHandler.sendEmptyMessageDelayed(handler_sport_time, 1000);
    }

    /**
     * Stops the tick and location updates, so sportDuration and the track freeze, shows resume and
     * end, and speaks the pause phrase.
     */
    private void pauseSport() {
        isPause = true;
        sport_pause_ll.setVisibility(View.GONE);
        sport_end_rl.setVisibility(View.VISIBLE);
        sport_start_rl.setVisibility(View.VISIBLE);
        mHandler.removeMessages(handler_sport_time);
        mLocationClient.stopLocation();
        startAuto(getString(R.string.sport_pause));
    }

    /**
     * Restarts the tick and location updates, shows the pause button again and speaks the continue
     * phrase.
     */
    private void continueSport() {
        isPause = false;
        sport_pause_ll.setVisibility(View.VISIBLE);
        sport_end_rl.setVisibility(View.GONE);
        sport_start_rl.setVisibility(View.GONE);
        mHandler.removeMessages(handler_sport_time);
        mHandler.sendEmptyMessageDelayed(handler_sport_time, 1000);

        if (null != mLocationClient) {
            //给定位客户端对象设置定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2 * 1000);//设置定位间隔为2秒
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位,OnceLocation为false，每隔2000ms会回调一次定位结果
            mLocationClient.startLocation();
        }
        startAuto(getString(R.string.sport_continue));
    }

    /**
     * A session under 100 m, under 60 s or with no calories is not saved. If the user stopped it
     * in the app, a dialog is shown first; if the watch stopped it, the screen closes at once.
     * Otherwise all records are handed to SportPresenter before closing.
     */
    private void stopSport() {
        // For example, 80 m after 10 minutes, or 500 m after 45 s, is treated as too short.
        if (sportsDistances < 100 || sportDuration < 60 || calories <= 0) {
            if (isAPPControl) {
                isAPPControl = false;
                showDistanceShortDialog();
            } else {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                startAuto(getString(R.string.sport_end));
                SportMapActivity.this.finish();
            }
            return;
        }
        // The watch is told to stop only when the app ended the session and the device is
        // connected; a stop that came from the watch is not sent back.
        if (sportStatus == 0) {//不是计步界面进来才可以控制手表
            if (isAPPControl && DeviceTypeManager.getInstance().isConnect())
                BleManager.getInstance().stopSport(sportType);
        }
        if (sportAppChartInfos != null && sportAppChartInfos.size() > 0) {
            sportPresenter.insetInfoList(sportAppChartInfos);
        }
        // Only imported sessions save the detail summary built by the tick.
        if (sportStatus == 1) {//导入进来的，保存点击结束后保存运动详细数据
            sportPresenter.setSportDetailInfo(sportDetailInfo);
        }
        startAuto(getString(R.string.sport_end));
        LoggerUtil.i(TAG, "insertInfoList mac -->" + mac, "LogData/sportShow.txt", false);
        sportPresenter.insertInfoList(mPointsList);
        SportMapActivity.this.finish();


    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Countdown step for an animation start: the watch starts at 3, the digits 2 and 1 are spoken,
     * then countDown is decremented.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        tv_321go.setAlpha(1);
        if (countDown == 3) {
            if (sportStatus == 0) {//不是计步界面进来才可以控制手表
                if (DeviceTypeManager.getInstance().isConnect())
                    BleManager.getInstance().startSport(sportType, 1);
            }
        } else if (countDown == 2) {
            startAuto(getString(R.string.two));
        } else if (countDown == 1) {
            startAuto(getString(R.string.one));
        }
        countDown--;
    }

    /**
     * After a digit animation ends, restarts it with no offset while digits remain; at 0, queues
     * the workout start 500 ms later.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        tv_321go.clearAnimation();
        if (countDown == 2) {
            anim321.setStartOffset(0);
            tv_321go.startAnimation(anim321);
            tv_321go.setAlpha(0);
        } else if (countDown == 1) {
            anim321.setStartOffset(0);
            tv_321go.startAnimation(anim321);
            tv_321go.setAlpha(0);
        } else if (countDown == 0) {
            tv_321go.setAlpha(0);
            mHandler.removeMessages(handler_start_activity);
            mHandler.sendEmptyMessageDelayed(handler_start_activity, 500);
        }

        // countDown has already been decremented in onAnimationStart, so the digit shown here is
        // the next one.
        if (countDown == 3 || countDown == 2 || countDown == 1) {
            tv_321go.setText(countDown + "");
        } else if (countDown == 0) {

        } else if (countDown == -1) {
            tv_321go.setAlpha(0);
        }
    }


    /**
     * All speech goes through here, so the voice setting silences every announcement.
     */
    private void startAuto(String content) {
        if (isSound) {
            LoggerUtil.i(TAG, "startAuto text-->" + content, "LogData/auto.txt", false);
            SpeechUtils.getInstance(this).speakText(content);//播报
        }
    }

    /**
     * Applies watch events: real-time data updates the display and heart-rate warning, and the
     * pause, continue and stop events mirror watch actions. Imported sessions ignore the data and
     * control events.
     */
    @Override
    public void updateView(EventType eventType, String deviceType, Object... values) {
        if (eventType == BleEventType.SPORT_REAL_DATA) {
            if (sportStatus == 1) {//导入进来的，不累加运动数据
                return;
            }
            if (values != null && values.length > 0) {
                // Real-time data is dropped while the device is reported disconnected.
                if (!DeviceTypeManager.getInstance().isConnect()) {
                    return;
                }
                SportsRealDataInfo sportsRealDataInfo = (SportsRealDataInfo) values[0];
                if(isMetricLength){//公制
                    tvDistance.setText(StepUtil.formatData(sportsRealDataInfo.getDistance(),1000));
                    tvGoal.setText(StepUtil.formatData(sportsRealDataInfo.getDistance(),1000));
                }else{//英制
                    tvDistance.setText(StepUtil.formatKmToMileData(sportsRealDataInfo.getDistance(),1000));
                    tvGoal.setText(StepUtil.formatKmToMileData(sportsRealDataInfo.getDistance(),1000));
                }
                hr = sportsRealDataInfo.getCurrentHeartRate();

                // The warning needs heart rate above the threshold for 60 s in a row, and then
                // repeats every 60 s. Any reading at or below the threshold restarts the period.
                if (voiceHrWarmSwitch) {
                    if (hr > hrWarmValue) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (lastWarmTime == 0L)
                            lastWarmTime = currentTime;
                        if (currentTime - lastWarmTime >= 60L) {
                            lastWarmTime = currentTime;
                            startAuto(getString(R.string.sport_hr_tips));//心率超过警示值提示
                        }
                    } else {
                        lastWarmTime = System.currentTimeMillis() / 1000;
                    }
                }
                if (hr != 0) {
                    tvCalOrHr.setText("" + hr);
                } else {
                    tvCalOrHr.setText("--");
                }
                // getVerPace is multiplied by 60 to get seconds per km: 5.5 gives 330.
                pace = (int) (sportsRealDataInfo.getVerPace() * 60);//s/km配速
                if (pace > 0) {

                    if(isMetricLength) {//公制
                         tvPaceOrSpeed.setText(ToolUtils.timeToPace(pace));
                    }else{
                        //英制
                         tvPaceOrSpeed.setText(ToolUtils.timeToMilePace(pace));
                    }
                } else {
                    // A zero or negative pace shows a placeholder.
                    tvPaceOrSpeed.setText("-′--″");
                }
                stepCount = sportsRealDataInfo.getStepCount();
            }

        } else if (eventType == BleEventType.BLE_REAL_HR) {
            //心率由运动实时数据更新，这里不处理

        } else if (eventType == BleEventType.SPORT_STOP) {
            if (sportStatus == 1) {//导入进来的，不累加运动数据
                return;
            }
            // Runs stopSport only for a watch-initiated stop; an app stop already ran it.
            if (!isAPPControl) {
                stopSport();
            }
        } else if (eventType == BleEventType.SPORT_PAUSE) {
            if (sportStatus == 1) {//导入进来的，不累加运动数据
                return;
            }
            if (!isAPPControl) {
                pauseSport();
            }
            // Cleared after every pause event, so the next watch pause is followed. An open
            // too-short dialog is closed as well.
            isAPPControl = false;

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        } else if (eventType == BleEventType.SPORT_CONTINUE) {
            if (sportStatus == 1) {//导入进来的，不累加运动数据
                return;
            }
            if (!isAPPControl) {
                continueSport();
            }
            isAPPControl = false;
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        } else if (eventType == BleEventType.STATE_DISCONNECTED) {
            tvCalOrHr.setText("--");
            lastWarmTime = 0;
        } else if (eventType == BleEventType.BLUETOOTH_OFF) {
            tvCalOrHr.setText("--");
            lastWarmTime = 0;
        } else if (eventType == BleEventType.STATE_CONNECTED) {

            if (sportStatus == 1) {//导入进来的，不累加运动数据
                return;
            }

            // After reconnecting, the watch is sent pause or continue to match the app's current
            // state.
            if (isPause) {
                BleManager.getInstance().controlSportStatus(2, sportsModeControlInfo);//暂停

            } else {
                BleManager.getInstance().controlSportStatus(3, sportsModeControlInfo);//继续
            }
        }

    }


    @Override
    public void updataView(int i, long l, BaseInfo baseInfo, Collection<? extends BaseInfo> collection, Object... objects) {

    }

    /**
     * The back key never leaves the screen; it only shows a hint toast, which depends on whether
     * the workout is paused.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPause) {
                Toast.makeText(SportMapActivity.this, getString(R.string.sport_exit_tips), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(SportMapActivity.this, getString(R.string.long_press_exit_tips), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
