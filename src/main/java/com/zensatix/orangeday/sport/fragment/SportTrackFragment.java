/*
 * Shows one recorded workout as a map track with its summary stats, and can save a PNG screenshot
 * of that map for the host activity. onAttach keeps the host as the screenshot callback.
 * onCreateView binds the views and presenters, and onViewCreated starts the map and then runs
 * initData. initData reads the "sportDetail" summary and the "mapStartTime" key from the
 * arguments, then loads the track points from SportPresenter. It fills the stat views, fits the
 * camera to the points' bounding box using getZoon, and draws start and end markers joined by a
 * polyline. The box, its centre and the zoom level stay in fields so the location button can
 * return the camera to the same view.
 */
package com.zensatix.orangeday.sport.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensatix.orangeday.R;
import com.zensatix.orangeday.base.BaseFragment;
import com.zensatix.orangeday.base.BaseInfo;
import com.zensatix.orangeday.callback.ViewListCallback;
import com.zensatix.orangeday.dialog.LoadDialog;
import com.zensatix.orangeday.entity.SportDetailInfo;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.presenter.SportPresenter;
import com.zensatix.orangeday.presenter.UserPresenter;
import com.zensatix.orangeday.shared.SharedPreferencesUser;
import com.zensatix.orangeday.sport.ScreenShotMapInterface;
import com.zensatix.orangeday.unit.FontsUtils;
import com.zensatix.orangeday.unit.LanguageUtil;
import com.zensatix.orangeday.unit.StepUtil;
import com.zensatix.orangeday.unit.TextSpannableUtils;
import com.zensatix.orangeday.unit.ToolUtils;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SportTrackFragment extends BaseFragment implements ViewListCallback {

    /**
     * Log tag for the screenshot success, failure and render-status messages.
     */
    private String TAG = "SportTrackFragment";


    private TextView tvDistance;
    private TextView tvDuration;
    private TextView tv_pace_unit;
    private TextView tvPace;
    private TextView tvCalories;
    private TextView tvStep;
    private LinearLayout sportStepLl;
    private TextView tvDate;
    private MapView mMapView;
    private AMap aMap;
    private UiSettings uiSettings;
    private ScreenShotMapInterface screenShotMapInterface;
    private Activity act;
    private View view3;
    private SportDetailInfo info;
    private long startTime;
    private ImageView userIcon;
    private SportPresenter sportPresenter;
    private UserPresenter userPresenter;
    private List<SportTrackInfo> pointInfoList;
    private List<LatLng> pointsList;
    private ImageView imgLocation;

    /**
     * Bounding box of the track, seeded with the opposite extremes so the first point replaces
     * every bound. Example: a single point (30, 120) makes latMin = latMax = 30 and logMin =
     * logMax = 120.
     */
    private double latMin = 90;
    private double latMax = -90;
    private double logMin = 180;
    private double logMax = -180;

    /**
     * Level returned by getZoon; the camera always uses two levels below it, never below 1.
     */
    private int zoon;
    /**
     * Centre of the bounding box; stays null until a track of at least two points is drawn, so the
     * location button does nothing before then.
     */
    private LatLng latLngCenter;
    /**
     * End point of the track, used for the end marker.
     */
    private LatLng latLng;

    /**
     * True when the stored unit preference selects the metric branch in initData; it is read once
     * per initData.
     */
    private boolean isMetricLength;
    private Polyline startPolyline;


    /**
     * Creates the lists up front, so pointsList is never null when points are appended in
     * initData.
     */
    public SportTrackFragment() {
        pointInfoList = new ArrayList<>();
        pointsList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An existing rootView is reused and only its view references are looked up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sport_track, null);
        }
        view3 = rootView.findViewById(R.id.view3);
        sportStepLl = rootView.findViewById(R.id.ll_sport_track_step);
        mMapView = (MapView) rootView.findViewById(R.id.sport_track_map);
        tvDate = rootView.findViewById(R.id.tv_sport_track_date);
        tvDistance = (TextView) rootView.findViewById(R.id.tv_sport_track_distance);
        tvDuration = rootView.findViewById(R.id.tv_sport_track_duration);
        tv_pace_unit = rootView.findViewById(R.id.tv_pace_unit);
        FontsUtils.setOswaldMediumTypeface(tvDuration);
        tvPace = rootView.findViewById(R.id.tv_sport_track_pace);
        FontsUtils.setOswaldMediumTypeface(tvPace);
        tvCalories = rootView.findViewById(R.id.tv_sport_track_calories);
        FontsUtils.setOswaldMediumTypeface(tvCalories);
        tvStep = rootView.findViewById(R.id.tv_sport_track_step);
        FontsUtils.setOswaldMediumTypeface(tvStep);
        userIcon = rootView.findViewById(R.id.sport_user_icon);

        imgLocation = rootView.findViewById(R.id.img_location_icon);
        // Clicks on the location icon go to this fragment's onClick.
        imgLocation.setOnClickListener(this);
        sportPresenter = new SportPresenter(getActivity(), this);
        userPresenter = new UserPresenter(getActivity(), this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        act = getActivity();
        // The MapView must get onCreate before getMap is called on it; onDestroy forwards the
        // matching call.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }


        // Map labels switch to English only when the language type is 3.
        if (LanguageUtil.getFitLanguageType() == 3) {
            aMap.setMapLanguage("en");
        }

        // Default zoom for when no track is drawn; initData animates away from it once points
        // exist.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_location_icon) {
            if (latLngCenter != null)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngCenter, (zoon - 2 <= 0) ? 1 : (zoon - 2)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void initData() {
        // Falls back to the layout's default_length_unit when no preference has been saved.
        isMetricLength = SharedPreferencesUser.getSharedBooleanData(AppConfig.mContext, SharedPreferencesBles.IS_METRIC_LENGTH_SYSTEM, getResources().getBoolean(R.bool.default_length_unit));

        String userIconUrl;
        UserInfo userInfo = userPresenter.getUserInfo();

        if (userInfo != null) {
            userIconUrl = userInfo.getIcon();
            // The avatar loads only for a non-empty URL containing "http"; otherwise the view
            // keeps its layout image.
            if (!TextUtils.isEmpty(userIconUrl) && userIconUrl != null && userIconUrl.contains("http")) {
                Glide.with(this)
                        .load(userIconUrl.replace("http:", "http:"))
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on to apply the error drawable.
                                return false;
                            }

                            @Override

                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the drawable into userIcon
                                // itself.
                                return false;
                            }
                        })
                        .placeholder(R.drawable.bg_normal_user)
                        .error(R.drawable.bg_normal_user)
                        .dontAnimate()
                        .into(userIcon);
            }
        }
        if (getArguments() != null) {
            startTime = getArguments().getLong("mapStartTime");
            info = (SportDetailInfo) getArguments().getSerializable("sportDetail");
            if (info != null) {
                info.getBt_time();

                pointInfoList = sportPresenter.getSportTrackInfo(startTime);
                // With fewer than two points the map is hidden and the method returns before any
                // stat view is filled, so those views keep their layout text.
                if (pointInfoList == null || pointInfoList.size() < 2) {
                    mMapView.setVisibility(View.GONE);
                    return;
                }

                // bt_time is multiplied by 1000L to get milliseconds before it is formatted in the
                // user's time zone.
                tvDate.setText(DateConvertUtils.convertUTCToUser(info.getBt_time() * 1000L, getString(R.string.data_yyyy_MM_dd_hh_mm)));
                float distance = info.getDistance();
                int duration = info.getDurationTime();
                if (isMetricLength) {
                    tvDistance.setText(TextSpannableUtils.createSportValueForm(getActivity(), StepUtil.formatData(distance, 1000L), getString(R.string.unit_kilometre)));
                    // A stored pace of 0 means a pace is derived instead: duration 1800 with
                    // distance 5000 gives 1800*1000/5000 = 360. The value is truncated to int and
                    // shown as "--" when distance is 0.
                    if (info.getVerPace() == 0) {
                        if (distance != 0) {
                            float sportSpeed = duration * 1000 / distance;
                            tvPace.setText(ToolUtils.timeToPace((int) sportSpeed));
                        } else {
                            tvPace.setText("--");
                        }
                    } else {
                        tvPace.setText(ToolUtils.timeToPace(info.getVerPace()));
                    }
                    tv_pace_unit.setText(R.string.pace_km_unit);
                } else {
                    // The imperial branch derives pace the same way but formats distance and pace
                    // with the mile converters.
                    tvDistance.setText(TextSpannableUtils.createSportValueForm(getActivity(), StepUtil.formatKmToMileData(distance, 1000L), getString(R.string.unit_miles)));
                    if (info.getVerPace() == 0) {
                        if (distance != 0) {
                            float sportSpeed = duration * 1000 / distance;
                            tvPace.setText(ToolUtils.timeToMilePace((int) sportSpeed));
                        } else {
                            tvPace.setText("--");
                        }
                    } else {
                        tvPace.setText(ToolUtils.timeToMilePace(info.getVerPace()));
                    }
                    tv_pace_unit.setText(R.string.pace_mile_unit);
                }
                tvDuration.setText(FDTimeUtil.secondToHourTime(duration));
                tvCalories.setText((int) (info.getCalories()) + "");
                int stepCount = info.getStepCount();
                // A step count of 0 hides both the step row and the view3 divider.
                if (stepCount != 0) {
                    tvStep.setText(stepCount + "");
                } else {
                    view3.setVisibility(View.GONE);
                    sportStepLl.setVisibility(View.GONE);
                }


                // Each point is added to pointsList in order and widens the bounding box. The
                // order matters because the first and last entries become the start and end
                // markers.
                for (int i = 0; i < pointInfoList.size(); i++) {
                    double lat = pointInfoList.get(i).getLatitude();
                    double log = pointInfoList.get(i).getLongitude();
                    LatLng latLng = new LatLng(lat, log);
                    pointsList.add(latLng);
                    if (lat <= latMin) {
                        latMin = lat;
                    }
                    if (lat >= latMax) {
                        latMax = lat;
                    }
                    if (log <= logMin) {
                        logMin = log;
                    }
                    if (log >= logMax) {
                        logMax = log;
                    }
                }

                // Example: a box with 0.001 of latitude and 0.002 of longitude on a 1080x1920
                // screen at 480 dpi gives spans of about 10.9 and 17.3. getZoon returns 19, so the
                // camera uses zoom 17.
                zoon = getZoon(latMin, latMax, logMin, logMax);
                latLngCenter = new LatLng((latMin + latMax) / 2, (logMin + logMax) / 2);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLngCenter, (zoon - 2 <= 0) ? 1 : (zoon - 2)));

                //起点标记
                final MarkerOptions startOption = new MarkerOptions().position(pointsList.get(0)).draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(), R.drawable.current_position)));
                aMap.addMarker(startOption);
                //终点标记
                latLng = pointsList.get(pointsList.size() - 1);
                final MarkerOptions endOption = new MarkerOptions().position(latLng).draggable(false)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                .decodeResource(getResources(), R.drawable.current_position_01)));
                aMap.addMarker(endOption);

                // The polyline follows pointsList in recorded order.
                PolylineOptions startLineOptions = new PolylineOptions().width(10).color(0xAAFC831A).addAll(pointsList).visible(true);
                startPolyline = aMap.addPolyline(startLineOptions);
            }
        }
    }

    /*
     * 截取Map截屏
     */
    public void screenShotMap() {
        // Does nothing when the map was never created.
        if (aMap == null) return;
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (null == bitmap) {
                    return;
                }
                try {
                    // Every capture overwrites the same map/test.png file under the app folder.
                    String path = FileUtils.getFolderPath() + "/map/" + "test.png";
                    FileUtils.isExist(FileUtils.getFolderPath() + "/map");
                    // The stream is flushed and closed before the host is notified, so the file is
                    // fully written when success(true) runs.
                    FileOutputStream fos = new FileOutputStream(path);
                    boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only a successful compress notifies the host and dismisses the loading
                    // dialog. On failure only a log line is written.
                    if (b) {
                        Log.i(TAG, "onMapScreenShot: 截屏成功 ");
                        screenShotMapInterface.success(true);
                        LoadDialog.dismiss(act);
                    } else {
                        Log.i(TAG, "onMapScreenShot: 截屏失败 ");
                    }
                    // A status of 0 is logged as a capture taken before the map finished
                    // rendering.
                    if (status == 0) {
                        Log.i(TAG, "onMapScreenShot: 地图未渲染完成，截屏有网格");
                    } else {
                        Log.i(TAG, "onMapScreenShot: 地图渲染完成，截屏无网格");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Required by ViewListCallback; presenter callbacks are ignored here.
     */
    @Override
    public void updataView(int eventId, long uuid, BaseInfo basic, Collection<? extends BaseInfo> datas, Object... args) {

    }

    /**
     * 根据经纬度范围计算地图缩放级别
     */
    public int getZoon(double latMin, double latMax, double logMin, double logMax) {
        // Computes a vertical span from the latitude range and a horizontal span from the
        // longitude range. Each is scaled by a fixed factor and divided by the screen dimension in
        // inches, squared and multiplied by 2.54. It returns the level of the first threshold that
        // both spans are below.
        int mapLevel;
        DisplayMetrics dm = new DisplayMetrics();
        // Uses act, so this must run after onViewCreated has set it.
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // heightPixels / ydpi divides an int by a float, so the screen height in inches keeps its
        // fraction.
        double diagonalDistance = 444000 * (latMax - latMin) / (Math.pow((dm.heightPixels / dm.ydpi), 2) * 2.54);
        double widthDistance = 111000 * (logMax - logMin) / (Math.pow((dm.widthPixels / dm.xdpi), 2) * 2.54);

        // Both spans must be below a threshold, so the larger span decides the level. For example,
        // spans of 8 and 30 fail the 10 row and pass the 50 row, giving 18.
        if (diagonalDistance < 5 && widthDistance < 5) { // 5米
            mapLevel = 21;
        } else if (diagonalDistance < 10 && widthDistance < 10) { // 10米
            mapLevel = 20;
        } else if (diagonalDistance < 20 && widthDistance < 20) { // 20米
            mapLevel = 19;
        } else if (diagonalDistance < 50 && widthDistance < 50) { // 50米
            mapLevel = 18;
        } else if (diagonalDistance < 100 && widthDistance < 100) { //100米
            mapLevel = 17;
        } else if (diagonalDistance < 200 && widthDistance < 200) { // 200米
            mapLevel = 16;
        } else if (diagonalDistance < 500 && widthDistance < 500) { // 500米
            mapLevel = 15;
        } else if (diagonalDistance < 1000 && widthDistance < 1000) { // 1千米
            mapLevel = 14;
        } else if (diagonalDistance < 2000 && widthDistance < 2000) {// 2千米
            mapLevel = 13;
        } else if (diagonalDistance < 5000 && widthDistance < 5000) { // 5千米
            mapLevel = 12;
        } else if (diagonalDistance < 10000 && widthDistance < 10000) { // 1万米
            mapLevel = 11;
        } else if (diagonalDistance < 20000 && widthDistance < 20000) {
            mapLevel = 10;
        } else if (diagonalDistance < 25000 && widthDistance < 25000) {// 25千米
            mapLevel = 9;
        } else if (diagonalDistance < 50000 && widthDistance < 50000) { // 50千米
            mapLevel = 8;
        } else if (diagonalDistance < 100000 && widthDistance < 100000) { // 100千米
            mapLevel = 7;
        } else if (diagonalDistance < 200000 && widthDistance < 200000) {// 200千米
            mapLevel = 6;
        } else if (diagonalDistance < 500000 && widthDistance < 500000) { // 500千米
            mapLevel = 5;
        } else if (diagonalDistance < 1000000 && widthDistance < 1000000) { // 1000千米
            mapLevel = 4;
        } else if (diagonalDistance < 2000000 && widthDistance < 2000000) { // 2000千米
            mapLevel = 3;
        } else if (diagonalDistance < 5000000 && widthDistance < 5000000) { //5000千米
            mapLevel = 2;
        } else {
            // Spans of 5,000,000 or more fall through to the lowest level.
            mapLevel = 1;
        }
        return mapLevel;
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Only delegates; visibility changes do not touch the map.
        super.onFragmentVisibleChange(isVisible);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ScreenShotMapInterface, or this cast throws
        // ClassCastException when the fragment is attached.
        screenShotMapInterface = (ScreenShotMapInterface) activity;
    }
}
