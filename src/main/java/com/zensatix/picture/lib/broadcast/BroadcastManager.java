/*
 * A single process-wide instance keeps a list of receivers for each action string. sendBroadcast
 * looks up the intent's action and posts each listed receiver's onReceive to the main looper with
 * the application context. Registering, removing and sending all synchronize on that one instance,
 * while delivery runs later on the main thread.
 */
package com.zensatix.picture.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts by action (the picker's preview tells its caller about deletions): the
 * receivers registered for an intent's action get it on the main thread.
 */
public class BroadcastManager {
    private static BroadcastManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) instance = new BroadcastManager(context);
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, String... actions) {
        for (String action : actions) {
            List<BroadcastReceiver> list = receivers.get(action);
            if (list == null) receivers.put(action, list = new ArrayList<>());
            // A receiver is listed once per action, so it gets one call per broadcast.
            if (!list.contains(receiver)) list.add(receiver);
        }
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver, String... actions) {
        for (String action : actions) {
            List<BroadcastReceiver> list = receivers.get(action);
            if (list != null) list.remove(receiver);
        }
    }

    public synchronized void sendBroadcast(Intent intent) {
        List<BroadcastReceiver> list = receivers.get(intent.getAction());
        if (list == null) return;
        // Iterating a copy fixes the receivers at send time; onReceive runs after sendBroadcast
        // returns, even when sent from the main thread.
        for (BroadcastReceiver receiver : new ArrayList<>(list)) {
            handler.post(() -> receiver.onReceive(context, intent));
        }
    }
}
