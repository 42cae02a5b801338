/*
 * A lazily created singleton holds a package-to-type table, filled once in the constructor.
 * getAPPType looks a package up in that table and otherwise searches the text for missed-call
 * phrases. parseNotification is static and needs no instance: it reads the notification's extras
 * in order of preference, falls back to the ticker text, and writes the results into the
 * NotificationInfo. Set the app name before parsing, because it stands in for a missing title.
 */
package com.zensatix.phoneutil.notification;

import android.app.Notification;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads title and text out of a notification and sorts its app into a MessageType.
 */
public class NotificationUtils {
    private static NotificationUtils instance;
    /**
     * Maps package name to MessageType. A package listed under two types keeps the one put last.
     */
    private final Map<String, Integer> types = new HashMap<>();

    private NotificationUtils() {
        put(MessageType.SMS, "com.android.mms", "com.android.messaging", "com.google.android.apps.messaging",
                "com.samsung.android.messaging", "com.huawei.message", "com.oneplus.mms");
        put(MessageType.WECHAT, "com.tencent.mm");
        put(MessageType.QQ, "com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite");
        put(MessageType.WEIBO, "com.sina.weibo");
        put(MessageType.EMAIL, "com.android.email", "com.google.android.gm", "com.tencent.androidqqmail",
                "com.netease.mail", "com.microsoft.office.outlook");
        put(MessageType.CALENDAR, "com.android.calendar", "com.google.android.calendar", "com.samsung.android.calendar");
        put(MessageType.PHONE, "com.android.contacts", "com.huawei.contacts", "com.android.dialer",
                "com.google.android.dialer", "com.samsung.android.dialer", "com.android.incallui", "com.android.server.telecom");
    }

    public static synchronized NotificationUtils getInstance() {
        // synchronized, so two threads cannot each build an instance.
        if (instance == null) instance = new NotificationUtils();
        return instance;
    }

    private void put(int type, String... packages) {
        for (String p : packages) types.put(p, type);
    }

    /**
     * The MessageType of the package; an app not listed whose text speaks of a missed call is
     * PHONE, any other UNKNOWN.
     */
    public int getAPPType(String packageName, String content) {
        // The table wins over the text: a listed app keeps its type even when its text mentions a
        // missed call.
        Integer type = types.get(packageName);
        if (type != null) return type;
        // The first phrase is matched exactly as written. The English phrases are compared after
        // lower-casing, so "Missed Call" also matches.
        if (content != null && (content.contains("未接") || content.toLowerCase().contains("missed call")
                || content.toLowerCase().contains("misscall"))) {
            return MessageType.PHONE;
        }
        return MessageType.UNKNOWN;
    }

    /**
     * Fills title and content: the extras' title, and the big text, the last text line or the
     * text; without them the ticker "Sender: message" is split, or taken whole as content.
     */
    public static void parseNotification(NotificationInfo info) {
        Notification n = info.getNotification();
        // Without a Notification, title and content stay as they were.
        if (n == null) return;
        Bundle extras = n.extras;
        String title = extras == null ? null : text(extras.getCharSequence(Notification.EXTRA_TITLE));
        String content = null;
        if (extras != null) {
            content = text(extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
            CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            // Inbox-style notifications carry several lines. The last line is used, and only when
            // there is no big text.
            if (content == null && lines != null && lines.length > 0) content = text(lines[lines.length - 1]);
            if (content == null) content = text(extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        String ticker = text(n.tickerText);
        // The ticker is read only when the extras left the title or the content missing.
        if (ticker != null && (title == null || content == null)) {
            int colon = ticker.indexOf(':');
            // Falls back to the full-width colon when there is no ASCII colon.
            if (colon < 0) colon = ticker.indexOf('：');
            // colon > 0 requires a non-empty sender part, so a ticker that starts with a colon is
            // treated as having no sender. Example: "Team: see you at 5" gives title "Team" and
            // content "see you at 5".
            if (colon > 0) {
                if (title == null) title = ticker.substring(0, colon).trim();
                if (content == null) content = ticker.substring(colon + 1).trim();
            } else if (content == null) {
                content = ticker;
            }
        }
        // The app name replaces a missing title. The title can still end up null if no app name
        // was set.
        info.setTitle(title != null ? title : info.getAppName());
        info.setContent(content);
    }

    private static String text(CharSequence s) {
        // Whitespace-only text counts as absent, so callers only need to test for null.
        return s == null || s.toString().trim().isEmpty() ? null : s.toString().trim();
    }
}
