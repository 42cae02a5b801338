package com.zensatix.orangeday.netserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Uploads the health data not yet on the backend. Each start (extra "command": "syncAllData" from
 * the home screen, the token from BleManager after a watch sync) runs one ServerPresenter.LoadData,
 * which reads the user and token afresh.
 */
public class NetSyncService extends Service implements IServerPresenter {

    private static final String TAG = "NetSyncService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent == null ? null : intent.getStringExtra("command");
        Log.i(TAG, "onStartCommand: command--->" + command);
        new ServerPresenter(this, this).LoadData();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
