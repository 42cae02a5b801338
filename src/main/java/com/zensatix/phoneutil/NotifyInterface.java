/*
 * Callback contract for a notification being posted, either as separate fields or as a
 * NotificationInfo, and for its removal.
 */
package com.zensatix.phoneutil;

import com.zensatix.phoneutil.notification.NotificationInfo;

public interface NotifyInterface {

    void onNotificationPoastedSimple(int id,String packageName, String title, String desciption);

    void onNotificationPosted(NotificationInfo notificationInfo);

    void onNotificationRemoved(NotificationInfo notificationInfo);
}
