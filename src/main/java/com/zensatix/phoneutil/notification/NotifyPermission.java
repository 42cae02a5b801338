/*
 * Checks whether the user has given this app notification-listener access and, when asked, opens
 * the system screen where that access is granted. The check reads the secure setting that lists
 * enabled listener components and matches on the package name alone, so any listener component of
 * this app counts.
 */
package com.zensatix.phoneutil.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.zensatix.utilslibrary.tools.LoggerUtil;

public class NotifyPermission {
    //系统设置中已启用的通知监听服务列表的键
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    public static boolean launchAccessibilitySettings(Context mContext,boolean isCheckOnly) {

        // Returns true only when access is on and the caller asked for a check only; in every
        // other case, including isCheckOnly false with access already on, the settings screen
        // opens and false is returned.
        if(isEnabled(mContext)&&isCheckOnly) {
            return true;
        }else {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return false;
        }

    }

    public static boolean isEnabled(Context context) {
        boolean notificationListenerEnable = false;
        String packageName = context.getPackageName();

        String enabledNotificationListeners =
                android.provider.Settings.Secure.getString(context.getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);

        if (!TextUtils.isEmpty(enabledNotificationListeners)) {
            // The setting holds flattened component names joined by ":"; e.g.
            // "pkg.a/pkg.a.Svc:pkg.b/.Lsn" splits into two names, and entries that fail to
            // unflatten are skipped.
            final String[] components = enabledNotificationListeners.split(":");
            for (int i = 0; i < components.length; i++) {
                final ComponentName componentName = ComponentName.unflattenFromString(components[i]);
                if (componentName != null) {
                    if (TextUtils.equals(packageName, componentName.getPackageName())) {
                        notificationListenerEnable= true;
                        break;
                    }
                }
            }
        }
         // The result is also written to a log file before it is returned.
         if (notificationListenerEnable){
             LoggerUtil.i("", "已获取通知栏权限", "notify/music.txt", false);
         }else {
             LoggerUtil.i("", "没有通知栏权限", "notify/music.txt", false);
         }
        return notificationListenerEnable;
    }



}
