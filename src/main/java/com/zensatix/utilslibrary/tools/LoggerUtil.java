/*
 * Static logging helper with two independent outputs. Console output goes to Logcat, or to
 * System.out for s(), but only once init() has created the singleton, which it does only when
 * AppConfig.debugLog is "1". The four-argument overloads also write a formatted line through
 * FileUtils whenever AppConfig.saveLog is set, with or without init(). Both flags are read once
 * when the class loads. print() cuts long messages into 3000-character pieces.
 */
package com.zensatix.utilslibrary.tools;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.zensatix.orangeday.unit.FileUtils;
import com.zensatix.utilslibrary.config.AppConfig;

public class LoggerUtil {
    /**
     * Matches none of the android.util.Log priority constants, so print() can send this level to
     * System.out.
     */
    private static final int LOG_SOUT = 0x08;
    /**
     * Stays null unless init() ran with debuggable true; every console method checks it, so
     * nothing reaches Logcat before then.
     */
    private static LoggerUtil instance;
    public static boolean debuggable;
    public static boolean saveLogFile;
    public static final String SD_NOTIFICATION_PUSH_LOG_TXT = "notificationPushLog.txt";
    public static final String SD_NOTIFICATION_SETTING_LOG_TXT = "notificationSettingLog.txt";

    static {
        // Comparing from the literal side yields false rather than throwing when debugLog is null.
        debuggable = "1".equals(AppConfig.debugLog);
        saveLogFile = AppConfig.saveLog;
    }

    private LoggerUtil() {
    }

    public static void init() {
        // Unsynchronized fast path; the same check is repeated under the lock so two racing
        // callers create only one instance.
        if (!debuggable || instance != null) {
            return;
        }
        synchronized (LoggerUtil.class) {
            if (instance == null) {
                instance = new LoggerUtil();
            }
        }
    }

    public static void v(String tag, String msg) {
        if (instance != null) {
            instance.print(Log.VERBOSE, tag, msg);
        }
    }

    /**
     * The console part depends on init(), the file part only on saveLogFile, so file logging works
     * even when console logging is off.
     */
    public static void v(String tag, String msg, String filePath, boolean isWriteToDesktop) {
        if (instance != null) {
            instance.print(Log.VERBOSE, tag, msg);
        }

        if (saveLogFile) {
            String msgStr = getLogMsg(tag, msg);
            saveLogFile(filePath, msgStr, isWriteToDesktop);
        }
    }

    public static void d(String tag, String msg) {

        if (instance != null) {
            instance.print(Log.DEBUG, tag, msg);
        }
    }

    public static void d(String tag, String msg, String filePath, boolean isWriteToDesktop) {

        if (instance != null) {
            instance.print(Log.DEBUG, tag, msg);
        }

        if (saveLogFile) {
            String msgStr = getLogMsg(tag, msg);
            saveLogFile(filePath, msgStr, isWriteToDesktop);
        }
    }

    public static void i(String tag, String msg) {
        if (instance != null) {
            instance.print(Log.INFO, tag, msg);
        }
    }

    public static void i(String tag, String msg, String filePath, boolean isWriteToDesktop) {
        if (instance != null) {
            instance.print(Log.INFO, tag, msg);
        }
        if (saveLogFile) {
            String msgStr = getLogMsg(tag, msg);
            saveLogFile(filePath, msgStr, isWriteToDesktop);
        }
    }

    public static void w(String tag, String msg) {
        if (instance != null) {
            instance.print(Log.WARN, tag, msg);
        }
    }

    public static void w(String tag, String msg, String filePath, boolean isWriteToDesktop) {
        if (instance != null) {
            instance.print(Log.WARN, tag, msg);
        }
        if (saveLogFile) {
            String msgStr = getLogMsg(tag, msg);
            saveLogFile(filePath, msgStr, isWriteToDesktop);
        }
    }

    public static void e(String tag, String msg) {
        if (instance != null) {
            instance.print(Log.ERROR, tag, msg);
        }
    }

    public static void e(String tag, String msg, String filePath, boolean isWriteToDesktop) {
        if (instance != null) {
            instance.print(Log.ERROR, tag, msg);
        }
        if (saveLogFile) {
            String msgStr = getLogMsg(tag, msg);
            saveLogFile(filePath, msgStr, isWriteToDesktop);
        }
    }

    /**
     * Has no file-writing overload, unlike the other levels.
     */
    public static void s(String tag, String msg) {
        if (instance != null) {
            instance.print(LOG_SOUT, tag, msg);
        }
    }

    private void print(int logLevel, String tag, String msg) {
        // debuggable is public and can be cleared at runtime, which silences output even after
        // init().
        if (!debuggable) {
            return;
        }
        if (instance == null) {
            return;
        }
        // Example for a 7000-character message: pieces [0,3000), [3000,6000), then [6000,9000)
        // clamped to [6000,7000); on i=3 start is 9000 and the loop ends. An empty message logs
        // nothing, and a null one throws at msg.length().
        int maxLogSize = 3000;
        // The initial start and end values are overwritten at the top of every pass.
        for (int i = 0, start = i, end = maxLogSize; ; i++) {
            start = i * maxLogSize;
            end = start + maxLogSize;

            if (start >= msg.length()) {
                break;
            }

            end = end > msg.length() ? msg.length() : end;

            String subMsg = msg.substring(start, end);

            switch (logLevel) {
                case Log.VERBOSE:
                    Log.v(tag, subMsg);
                    break;

                case Log.DEBUG:
                    Log.d(tag, subMsg);
                    break;

                case Log.INFO:
                    Log.i(tag, subMsg);
                    break;

                case Log.WARN:
                    Log.w(tag, subMsg);
                    break;

                case Log.ERROR:
                    Log.e(tag, subMsg);
                    break;

                case LOG_SOUT:
                    System.out.println(tag + ":" + subMsg);
                    break;
                // An unknown level still walks through every piece but prints none of them.
                default:
                    break;
            }
        }
    }

    /**
     * Builds one line: time, tab, a bracketed block with app version, SDK level, brand, model and
     * OS release, the bracketed tag, tab, message and a trailing newline.
     */
    private static String getLogMsg(String tag, String msg) {
        CharSequence currentTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());

        /**
         * 2018-03-22 10:30:42 < 10.0.0 SDK = 28 BRAND = google MODEL = Android SDK built
         * for x86 VERSION = 9.0 > < MainActivity > mainActivity OnCreate aaaa
         */
        StringBuilder msgStr = new StringBuilder();
        msgStr.append(currentTime);
        msgStr.append("\t");
        msgStr.append("< ").append(AppConfig.versionName);
        msgStr.append(" SDK = ").append(Build.VERSION.SDK_INT);
        msgStr.append(" BRAND = ").append(android.os.Build.BRAND);
        msgStr.append(" MODEL = ").append(android.os.Build.MODEL);
        msgStr.append(" VERSION = ").append(android.os.Build.VERSION.RELEASE).append(" >");
        msgStr.append("< ").append(tag).append(" >");
        msgStr.append("\t").append(msg).append("\n");
        return msgStr.toString();
    }

    /**
     * Formats the same way as getLogMsg but writes unconditionally, ignoring both saveLogFile and
     * debuggable.
     */
    public static void writeToSDForMsg(String tag, String msg, String filePath, boolean isWriteToDesktop) {
        CharSequence currentTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());

        /**
         * 2018-03-22 10:30:42 < 10.0.0 SDK = 28 BRAND = google MODEL = Android SDK built
         * for x86 VERSION = 9.0 > < MainActivity > mainActivity OnCreate aaaa
         */
        StringBuilder msgStr = new StringBuilder();
        msgStr.append(currentTime);
        msgStr.append("\t");
        msgStr.append("< ").append(AppConfig.versionName);
        msgStr.append(" SDK = ").append(Build.VERSION.SDK_INT);
        msgStr.append(" BRAND = ").append(android.os.Build.BRAND);
        msgStr.append(" MODEL = ").append(android.os.Build.MODEL);
        msgStr.append(" VERSION = ").append(android.os.Build.VERSION.RELEASE).append(" >");
        msgStr.append("< ").append(tag).append(" >");
        msgStr.append("\t").append(msg).append("\n");
        FileUtils.writeTOfileAndActiveClear(filePath, msgStr.toString(), isWriteToDesktop);
    }


    /**
     * Null or empty paths are ignored, since TextUtils.isEmpty covers both.
     */
    public static void saveLogFile(String filePath, String msg, boolean isWriteToSdCard) {
        if (TextUtils.isEmpty(filePath))
            return;

        // Splits at the last slash and keeps the slash on the file part: "logs/app.txt" becomes
        // directory "logs" and name "/app.txt". A path with no slash goes to
        // writeTOfileAndActiveClear instead.
        if (filePath.contains("/")) {
            FileUtils.writeToFileInRoot(filePath.substring(0, filePath.lastIndexOf("/")),
                    filePath.substring(filePath.lastIndexOf("/")), msg, isWriteToSdCard);
        } else {
            FileUtils.writeTOfileAndActiveClear(filePath, msg, isWriteToSdCard);
        }
    }
}
