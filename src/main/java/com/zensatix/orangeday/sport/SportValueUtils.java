/*
 * Accumulates distance and calorie totals for one track as GPS points arrive, and formats them for
 * display. isValidPoiont is the entry point: it checks each new point against the last stored one
 * and, at a plausible speed, adds that segment to the shared distance and kcal fields through the
 * private helpers. The getters read those running totals, and getSpeed averages distance over the
 * track's time span. State lives in a lazily created singleton; clear resets it and drops the
 * instance, so the next getInstance call builds a new one with zero totals.
 */
package com.zensatix.orangeday.sport;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zensatix.orangeday.entity.SportTrackInfo;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SportValueUtils {
    private static String TAG = "SportValueUtils";
    private static SportValueUtils instance = null;

    /**
     * distance is in metres, as returned by AMapUtils. kcal is kept in units that the getters
     * divide by 1000. speed holds the last value computed by getSpeed.
     */
    float distance = 0, speed = 0, kcal = 0;
    /**
     * Every getter replaces this shared formatter with its own pattern before using it.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private SportValueUtils() {

    }

    public static SportValueUtils getInstance() {
        if (instance == null) {
            instance = new SportValueUtils();
        }
        return instance;
    }

    /**
     * Rounds to a whole number, so a kcal total of 45000 formats as "45".
     */
    public String getKcal() {
        decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(kcal / 1000f);
    }

    public float getSportKCal(){
        return kcal / 1000f;
    }

    public String getSpeed(List<SportTrackInfo> sportTrackInfoList) {
        decimalFormat = new DecimalFormat("0.00");
        if (sportTrackInfoList != null) {
            if (sportTrackInfoList.size() > 1) {
                // Elapsed bt_time between the first and last points. Multiplying metres per unit
                // by 3.6 gives km/h, so 1000 m over 300 gives "12.00". With fewer than two points,
                // the previous speed is returned unchanged.
                float durationSecond = (sportTrackInfoList.get(sportTrackInfoList.size() - 1).getBt_time() - sportTrackInfoList.get(0).getBt_time());
                speed = distance / durationSecond * 3.6f;
                if (speed <= 0) {
                    speed = 0;
                }
            }
        }
        return decimalFormat.format(speed);
    }

    /**
     * Estimates steps from the distance and a stride length picked by speed, then multiplies by a
     * per-step value. Below 6 km/h the stride is 0.65 m and each step counts 45; below 12 km/h it
     * is 0.85 m and 65. Above that, 30 m counts 1. For example, 13 m at 5 km/h gives 20 steps × 45
     * = 900 added. Returns a log text.
     */
    private String addKcal(float currentDistance, float currentSpeed) {
        float stepSpan = 30f;
        int kcalVerStep = 1;
        if (currentSpeed < 6) {
            stepSpan = 0.65f;
            kcalVerStep = 45;
        } else if (currentSpeed < 12) {
            stepSpan = 0.85f;
            kcalVerStep = 65;
        }
        float currentKcal = (currentDistance / stepSpan) * kcalVerStep;
        kcal += currentKcal;
        return " kcal = " + kcal + " cal = " + currentKcal + " stepSpan = " + stepSpan + " kcalVerStep = " + kcalVerStep;
    }

    private String addDistanceFromLatlng(float currentDistance) {
        //已走的路程
        distance += currentDistance;
        return " distance = " + distance + " currentDistance = " + currentDistance;
    }


    public String getDistance() {
        decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format((distance / 1000));
    }

    /**
     * Distance in tenths of a metre, truncated, so 123.45 m becomes 1234.
     */
    public long getSportDistance() {
        return (long) (distance * 10);
    }

    /**
     * 判断当前点是否有效
     */
    public boolean isValidPoiont(Context context, List<SportTrackInfo> sportTrackInfoList, SportTrackInfo currentPoint) {
        // The history must be non-empty, so the first point of a track is never accepted here.
        if (sportTrackInfoList != null && sportTrackInfoList.size() > 0 && currentPoint != null) {
            /* 过滤掉与上一个点距离小于1米的点 */
            SportTrackInfo lastPoint = sportTrackInfoList.get(sportTrackInfoList.size() - 1);
            //计算出当前运动距离
            float distance = AMapUtils.calculateLineDistance(new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()), new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
            if (distance < 1) {
                LoggerUtil.i(TAG, "distance < 1", "LogData/gps.txt", false);
                return false;
            } else if (distance > 655.35) {
                return true;
            }
            //计算出当前运动配速
            long time = (currentPoint.getCurrentUtcTime() - sportTrackInfoList.get(sportTrackInfoList.size() - 1).getCurrentUtcTime());//单位 s
            float speed = (distance / time) * 3.6f;//米/s转换为km/h
            // For example, 5 m in 2 s is 9 km/h, so the point is counted with the 0.85 m stride.
            if (speed < 180 && speed > 0) {
                String distanceDataLog = addDistanceFromLatlng(distance);
                String kcalDataLog = addKcal(distance, speed);
                LoggerUtil.i(TAG, "speed > 0 && speed < 180" + distanceDataLog + kcalDataLog +  "  spanTime = " + time, "LogData/gps.txt", false);

                return true;
            } else {
                LoggerUtil.i(TAG, "speed <= 0 && speed >= 180 distance = " + distance + "  spanTime = " + time, "LogData/gps.txt", false);
            }
        }
        return false;
    }

    /**
     * kcal is not zeroed here. A fresh instance from getInstance starts it at zero.
     */
    public void clear() {
        distance = 0;
        speed = 0;
        instance = null;
    }
}
