/*
 * Keeps the app's notification listener, NotificationService, alive from a short-lived service
 * running in the same process. On creation it searches the running services for the listener under
 * this process's pid. If the listener is not there, it disables and then re-enables the listener
 * component so the system can bind it again. Each start puts the service in the foreground on
 * Android O and later. A background thread then waits five seconds and posts the start id to a
 * handler, which stops the service for that id. Destroying the service removes its foreground
 * notification.
 */
package com.zensatix.phoneutil.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * 用于保活同一进程中的NotificationService服务
 */
public class NotificationCollectorMonitorService extends Service {

    private static final String TAG = "NotificationCollectorMonitorService";
    /**
     * Created in onCreate on the main thread, so the stop posted later from the worker thread in
     * onStartCommand runs on that thread's looper.
     */
    private MyHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new MyHandler();
        ensureCollectorRunning();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // Foreground promotion happens on every start, before the delayed stop is scheduled; below
        // Android O this call does nothing.
        createNotificationChannel();

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An interrupt only cuts the wait short; the stop message is still sent
                    // afterwards.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // stopSelf(int) stops the service only if startId is still the latest start; e.g.
                // if starts 3 and 4 arrive, the message for 3 is ignored and the one for 4 stops
                // the service.
                handler.sendEmptyMessage(startId);
            }
        }.start();
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void ensureCollectorRunning() {
        ComponentName collectorComponent = new ComponentName(this, NotificationService.class);
        boolean collectorRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                // The listener counts as running only if it is found under this process's pid.
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        Log.i("000000", "33333 collectorRunning = " + collectorRunning);

        if (collectorRunning) {
            Log.i("000000", "33333");
            return;
        }

        toggleNotificationListenerService();
    }

    private void toggleNotificationListenerService() {
        ComponentName thisComponent = new ComponentName(this, NotificationService.class);

        PackageManager pm = getPackageManager();

        // Disabling and then re-enabling the component, with DONT_KILL_APP so the process
        // survives, changes the listener's state so the system can bind it again.
        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }


    private static final String CHANNEL_ID = "11111"; // 通知渠道ID
    private static final String CHANNEL_NAME = "ForegroundServiceChannel"; // 通知渠道名字

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            // Notification id 1, with an empty notification on the high-importance channel, keeps
            // the service in the foreground until onDestroy removes it.
            startForeground(1, notification);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the start id that was passed to sendEmptyMessage.
            stopSelf(msg.what);
        }
    }
}
