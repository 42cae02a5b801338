package com.zensatix.utilslibrary.exception;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import com.zensatix.orangeday.unit.FileUtils;
import com.zensatix.utilslibrary.config.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes every uncaught exception to the app log folder (LogData/crash.txt) and then hands it to
 * the handler that was installed before, so the app still stops as usual.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String CRASH_LOG_FILE = "crash.txt";
    private static final CrashExceptionHandler instance = new CrashExceptionHandler();
    private Thread.UncaughtExceptionHandler previous;
    private Context context;

    private CrashExceptionHandler() {
    }

    public static CrashExceptionHandler getInstance() {
        return instance;
    }

    /** Installs this handler once; later calls only refresh the context. */
    public synchronized void init(Context context) {
        // The application context, so keeping it for the app's life holds no activity.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as previous and then call
        // itself endlessly.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Supplies a context when the crash comes before AppConfig has one. An existing
            // context is kept.
            if (AppConfig.mContext == null) {
                AppConfig.mContext = context;
            }
            FileUtils.writeTOfileAndActiveClear(CRASH_LOG_FILE, crashText(thread, ex), false);
        } catch (Throwable ignored) {
            // The log is best effort; the crash itself still goes on below.
        }
        // With no earlier handler, the crash is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private static String crashText(Thread thread, Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        // Builds the timestamp line "yyyy-MM-dd HH:mm:ss\t< version SDK = n BRAND = b MODEL = m >
        // thread name", followed by the stack trace.
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                + "\t< " + AppConfig.versionName + " SDK = " + Build.VERSION.SDK_INT
                + " BRAND = " + Build.BRAND + " MODEL = " + Build.MODEL + " > thread " + thread.getName()
                + "\n" + stack;
    }
}
