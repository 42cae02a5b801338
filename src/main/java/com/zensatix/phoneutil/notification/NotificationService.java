/*
 * Receives posted and removed status-bar notifications from the system and forwards them as
 * NotificationInfo objects to a single callback set through enableNotificationService. The active
 * flag and the callback are static, so enable and disable calls reach whichever listener instance
 * the system runs, and nothing is forwarded before enable is called. Each event passes guard
 * checks, and then parseNotification adds the app label, an HH:mm time and an app type. A posted
 * message is forwarded only when the user's preference switch for its type is on. A removed
 * message is forwarded whenever parsing succeeds and a callback is set.
 */
package com.zensatix.phoneutil.notification;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.zensatix.phoneutil.NotifyInterface;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.DateConvertUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

/**
 * 消息收集器，用于收集消息
 */

public class NotificationService extends NotificationListenerService {
    private static final String TAG = "NotificationService";

    /**
     * Holds the last message actually forwarded; new messages are compared with it only to fill
     * the skip log.
     */
    private  NotificationInfo lastNotificationInfo = null;

    public void onCreate() {
        super.onCreate();
    }

    private static boolean isActive;
    private static NotifyInterface mmeMessageCallBack;

    public static void enableNotificationService(NotifyInterface messageIncome) {
        isActive = true;
        mmeMessageCallBack = messageIncome;
    }

    public static void disableNotificationService() {
        isActive = false;
        mmeMessageCallBack = null;
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!isActive)
            return;
        // Ongoing notifications, which the user cannot dismiss, are skipped.
        if (sbn.isOngoing()) {
            return;
        }

        final String pkg = sbn.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        final Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }

        // Passes remove=false, so a message whose app name is blank after trimming comes back null
        // and is dropped.
        NotificationInfo messageInfo = parseNotification(false, pkg, notification);

        if (messageInfo != null && mmeMessageCallBack != null) {
            LoggerUtil.i(TAG, "\n" + toString() + "\n  收到通知栏信息 = " + messageInfo.toString(), "notify/notify.txt", false);

            // The type selects the preference switch that gates delivery: SMS, WeChat and QQ each
            // have their own switch, and every other type, including CALENDAR, EMAIL and UNKNOWN,
            // falls back to OTHER_SWITCH.
            int appType = NotificationUtils.getInstance().getAPPType(messageInfo.getPackageName(), messageInfo.getContent());
            boolean sharedAPPType = false;
            if (appType == MessageType.SMS) {
                sharedAPPType = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.SMS_SWITCH);
            } else if (appType == MessageType.WECHAT) {
                sharedAPPType = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.WECHAT_SWITCH);
            } else if (appType == MessageType.QQ) {
                sharedAPPType = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.QQ_SWITCH);
            } else {
                sharedAPPType = SharedPreferencesBles.getSharedBooleanData(this, SharedPreferencesBles.OTHER_SWITCH);
            }

            // Neither of these flags affects delivery; both appear only in the skip log below.
            boolean not_repeat = !messageInfo.equals(lastNotificationInfo);
            boolean not_name_content = !checkAppNameContent(messageInfo);
            if (sharedAPPType) {
                // The callback gets the full object first, then the type, app name, title and
                // content as separate values; the type is computed again from the package and
                // content, as at the top of this block.
                mmeMessageCallBack.onNotificationPosted(messageInfo);
                mmeMessageCallBack.onNotificationPoastedSimple(NotificationUtils.getInstance().getAPPType(messageInfo.getPackageName(), messageInfo.getContent()),
                        messageInfo.getAppName(), messageInfo.getTitle(),
                        messageInfo.getContent());
                lastNotificationInfo = messageInfo;
            } else {
                String msg = "\n应用开关 = " + sharedAPPType + "\n 与上一条重复 = " + not_repeat + "\n 名称应用名内容 = " + not_name_content;
                LoggerUtil.i(TAG, "不发送通知栏 = " + msg + "\n" + messageInfo.toString(), "notify/notify.txt", false);

            }
        }

    }

    /**
     * 标题、应用名和消息内容一模一样时返回true
     */

    private boolean checkAppNameContent(NotificationInfo messageInfo) {
        // Returns true only if all three fields are non-null and the app name equals both the
        // title and the content, ignoring case; e.g. app "Mail", title "mail", content "MAIL"
        // gives true, while a null title gives false.
        return (messageInfo != null &&
                messageInfo.getAppName() != null && messageInfo.getTitle() != null
                && messageInfo.getContent() != null &&
                messageInfo.getAppName().equalsIgnoreCase(messageInfo.getContent()) &&
                messageInfo.getAppName().equalsIgnoreCase(messageInfo.getTitle()));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (!isActive)
            return;
        final String pkg = sbn.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        final Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }
        String msgTitle = "";
        if (notification.tickerText != null) {
            // Strips one leading "[" and one trailing "]", so "[Hi]" becomes "Hi".
            msgTitle = notification.tickerText.toString().replaceAll("^\\[|\\]$", "");
        }

        // Passes remove=true, so a message with a blank app name is still kept and forwarded.
        NotificationInfo messageInfo = parseNotification(true, pkg, notification);
        if (messageInfo != null && mmeMessageCallBack != null) {
            mmeMessageCallBack.onNotificationRemoved(messageInfo);
            LoggerUtil.i(TAG, "被读通知栏信息 = " + messageInfo.toString(), "notify/notify.txt", false);
        }
    }

    /**
     * Synchronized on the service instance, so no two calls run this body at the same time.
     */
    public synchronized NotificationInfo parseNotification(boolean remove, String pkg,
                                                           Notification notification) {

        NotificationInfo messageInfo = new NotificationInfo(pkg, notification);

        try {

            final PackageManager pm = getApplicationContext().getPackageManager();
            // An unknown package throws NameNotFoundException, which turns the result into null
            // below.
            ApplicationInfo ai = pm.getApplicationInfo(messageInfo.getPackageName(), 0);
            String appName = ai != null ? (String) pm.getApplicationLabel(ai) : "(unknown)";

            messageInfo.setAppName(appName);
            // Uses the current clock at parse time, not the notification's own post time.
            messageInfo.setTime(DateConvertUtils.convertUTCToUser(System.currentTimeMillis(), "HH:mm"));


            NotificationUtils.parseNotification(messageInfo);
            // The app type comes from the package name and content, the same inputs
            // onNotificationPosted uses to choose a switch.
            messageInfo.setAppType(NotificationUtils.getInstance().getAPPType(messageInfo.getPackageName(), messageInfo.getContent()));
            // 非移除通知时，应用名为空则丢弃
            if (!remove && TextUtils.isEmpty(messageInfo.getAppName().trim())) {
                LoggerUtil.e(TAG, "NotificationHandler.handleAndroidNotification - title and  message is Emapty ");
                return null;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            messageInfo = null;
        }

        return messageInfo;

    }


}
