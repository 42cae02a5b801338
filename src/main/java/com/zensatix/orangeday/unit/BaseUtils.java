/*
 * Compares dotted version strings to decide whether an update is needed, checks whether the GPS
 * location provider is on, and converts Celsius to Fahrenheit. Each method is static and
 * independent of the others.
 */
package com.zensatix.orangeday.unit;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

public class BaseUtils {
    private static final String TAG = "BaseUtils";


    /**
     * 判断版本号是否需要更新
     * 如果返回true就更新
     */


    public static boolean compared(String serviceVersion,String locationVersion){

        // A null or empty value on either side always means no update.
        if(serviceVersion==null || "".equals(serviceVersion)){

            return false;
        }
        if( locationVersion == null  || "".equals(locationVersion)){
            return false;
        }
        Log.i(TAG,"compared: serviceVersion--->"+serviceVersion);
        Log.i(TAG,"compared: locationVersion--->"+locationVersion);
        // Every V or v is removed before splitting, so "V1.2.10" becomes parts 1, 2 and 10.
        serviceVersion =serviceVersion.replace("V","");
        serviceVersion =serviceVersion.replace("v","");
        locationVersion=locationVersion.replace("V","");
        locationVersion=locationVersion.replace("v","");
        String serviceArray [] = serviceVersion.split("\\.");
        String locationArray [] = locationVersion.split("\\.");
        if(serviceArray != null && locationArray != null ){

            // Walks the service parts left to right; the first larger part means update, the first
            // smaller means no update. A part missing from the local version counts as 0, and a
            // non-numeric part reports no update.
            try {
                // For example, service 1.2.10 against local 1.2.9 returns true at the third part,
                // because 10 > 9. Service 1.2 against local 1.2.1 returns false, because the loop
                // ends after two equal parts and falls through. Service 1.2.1 against local 1.2
                // returns true.
                for(int i = 0; i < serviceArray.length ; i ++){
                    Integer locationPart = i < locationArray.length ? Integer.valueOf(locationArray[i]) : Integer.valueOf(0);
                    if(Integer.valueOf(serviceArray[i]) > locationPart){
                        return true;
                    }

                    if(Integer.valueOf(serviceArray[i]).equals(locationPart)){
                        continue;
                    }else{
                        return false;

                    }

                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;

    }





    //判断GPS是否打开
    public static boolean checkGPSIsOpen(Context context) {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This only reports whether the GPS provider is switched on, not whether a location fix
        // exists.
        isOpen = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * 摄氏度转华氏度
     * @param celsius 摄氏度
     */
    public static double celsiusConvertFahrenheit(double celsius) {
        // 华氏度 = ( 摄氏度 * 9 ) / 5 + 32
        double fahrenheit;
        // For example, 37 gives 98.6 and 0 gives 32.
        fahrenheit = ( celsius * 9 ) / 5 + 32;
        return fahrenheit;
    }



}
