// Stand-in for the mobile PaaS framework's ProcessFgBgWatcher: counts started activities and tells the
// registered callbacks when the process moves to the foreground (first started activity) or the
// background (last one stopped), with the activity's class name.
package com.alipay.mobile.common.fgbg;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.common.logging.util.crash.TimeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessFgBgWatcher implements Application.ActivityLifecycleCallbacks {
    public interface FgBgCallback {
        void onMoveToForeground(String activityName);

        void onMoveToBackground(String activityName);
    }

    private static volatile ProcessFgBgWatcher instance = new ProcessFgBgWatcher();
    private final List<FgBgCallback> callbacks = new CopyOnWriteArrayList<>();
    private int started;

    public static ProcessFgBgWatcher getInstance() {
        return instance;
    }

    /** Starts watching the application's activities; called once at framework start. */
    public static ProcessFgBgWatcher watch(Application application) {
        ProcessFgBgWatcher watcher = new ProcessFgBgWatcher();
        application.registerActivityLifecycleCallbacks(watcher);
        instance = watcher;
        return watcher;
    }

    public void registerCallback(FgBgCallback callback) {
        callbacks.add(callback);
    }

    public synchronized boolean isInBackground() {
        return started == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toForeground;
        synchronized (this) {
            toForeground = started++ == 0;
        }
        if (toForeground) {
            for (FgBgCallback c : callbacks) {
                c.onMoveToForeground(activity.getClass().getName());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (this) {
            toBackground = started > 0 && --started == 0;
        }
        if (toBackground) {
            TimeUtil.gotoBackgroundTimestamp = System.currentTimeMillis();
            for (FgBgCallback c : callbacks) {
                c.onMoveToBackground(activity.getClass().getName());
            }
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
