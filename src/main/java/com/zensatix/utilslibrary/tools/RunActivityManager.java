package com.zensatix.utilslibrary.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the open activities (registered as the Application's activity-lifecycle callbacks in
 * AppConfig.init) and finishes them by class or all at once.
 */
public class RunActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final RunActivityManager instance = new RunActivityManager();
    /**
     * Copy-on-write, so finish loops iterate a snapshot while onActivityDestroyed removes entries.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    private RunActivityManager() {
    }

    public static RunActivityManager getInstance() {
        return instance;
    }

    /** Finishes every open activity of exactly this class. */
    public void finish(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match, so subclasses of cls are left open. Activities already finishing
            // are skipped.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Prevents a duplicate entry when the same activity is reported twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Entries leave only on destroy, so finishing activities stay listed until then.
        activities.remove(activity);
    }

    // The other lifecycle steps do not change which activities are open.
    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
