package com.zensatix.orangeday.unit;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Running-state checks and stop for the app's own services, named by class name (a trailing
 * ".class" is accepted).
 */
public class ServiceUtils {

    public static boolean isServiceRunning(Context context, String className) {
        String name = plainName(className);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Returns true when a running service was stopped. */
    public static boolean stopService(Context context, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, plainName(className)));
        return context.stopService(intent);
    }

    private static String plainName(String className) {
        return className.endsWith(".class") ? className.substring(0, className.length() - 6) : className;
    }
}
