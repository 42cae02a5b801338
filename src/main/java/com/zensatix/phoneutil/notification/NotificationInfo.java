/*
 * Holds one captured notification. The package, the Notification and its time stamp are fixed at
 * construction; the app name, title, content, time text and type are filled in later through
 * setters. Identity ignores the time and the Notification object. Two posts with the same package,
 * title and content therefore compare equal and hash alike, which lets a set or map spot repeats.
 */
package com.zensatix.phoneutil.notification;

import android.app.Notification;

import java.util.Objects;

/**
 * One status-bar notification as sent to the watch: package and app name, title, content, the
 * time it was handled ("HH:mm"), its MessageType and the notification's own time stamp.
 */
public class NotificationInfo {
    private final String packageName;
    private final Notification notification;
    private final long when;
    /**
     * These start as null. Title and content feed equals and hashCode, so set them before the
     * object goes into a hash-based collection; changing them afterwards breaks lookup.
     */
    private String appName, title, content, time;
    /**
     * Remains UNKNOWN until setAppType is called.
     */
    private int appType = MessageType.UNKNOWN;

    public NotificationInfo(String packageName, Notification notification) {
        this.packageName = packageName;
        this.notification = notification;
        // A missing Notification or a when of 0 falls back to the current time, so getWhen always
        // carries a time stamp.
        this.when = notification != null && notification.when != 0 ? notification.when : System.currentTimeMillis();
    }

    public String getPackageName() { return packageName; }

    public Notification getNotification() { return notification; }

    public long getWhen() { return when; }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public void setTime(String time) { this.time = time; }

    public int getAppType() { return appType; }

    public void setAppType(int appType) { this.appType = appType; }

    /** The same app, title and content is the same message (a repost). */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof NotificationInfo)) return false;
        NotificationInfo other = (NotificationInfo) o;
        return Objects.equals(packageName, other.packageName) && Objects.equals(title, other.title)
                && Objects.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, title, content);
    }

    @Override
    public String toString() {
        return "NotificationInfo{package=" + packageName + ", appName=" + appName + ", appType=" + appType
                + ", title=" + title + ", content=" + content + ", time=" + time + ", when=" + when + "}";
    }
}
