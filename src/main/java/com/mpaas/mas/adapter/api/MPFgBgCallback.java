/*
 * Tracks the app's foreground and background switches, as reported by the process watcher, and
 * logs a behavior event for each one. The first foreground call records a start baseline and
 * reports a start that did not come from background. Later foreground calls are reported only
 * after a recorded move to background. A move to background reports how long the app stayed in
 * foreground. All three fields are shared by both callbacks, and times come from elapsedRealtime,
 * which keeps counting through deep sleep.
 */
package com.mpaas.mas.adapter.api;

import android.os.SystemClock;

import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.ActivityUtil;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;

public class MPFgBgCallback implements ProcessFgBgWatcher.FgBgCallback {
    private static final String TAG = "MPFgBgCallback";
    /**
     * 应用是否在后台
     */
    private boolean isBackground;
    /**
     * 上次切前台的时间
     */
    private long lastForegroundTime;
    /**
     * 上次切后台的时间
     */
    private long lastBackgroundTime;

    @Override
    public void onMoveToForeground(String activityName) {
        long timeStamp = SystemClock.elapsedRealtime();
        // A zero time means no foreground switch has been seen yet. isBackground stays false here,
        // so the next background call is still reported.
        if (lastForegroundTime == 0) {
            lastForegroundTime = timeStamp;
            reportAppStart(false, activityName);
            LoggerFactory.getTraceLogger().info(TAG, "App start, move to foreground firstly"
                    + ", activityName=" + activityName);
            return;
        }

        // Repeated foreground calls with no background switch between them are ignored. Each
        // reported start is therefore followed by at most one end.
        if (isBackground) {
            isBackground = false;
            lastForegroundTime = timeStamp;
            // For example, going to background at 10000 ms and back to foreground at 13500 ms
            // gives 3500.
            long backgroundDuration = timeStamp - lastBackgroundTime;
            reportAppStart(true, activityName);
            LoggerFactory.getTraceLogger().info(TAG, "move to foreground"
                    + ", activityName=" + activityName
                    + ", backgroundDuration=" + backgroundDuration);
        }
    }

    @Override
    public void onMoveToBackground(String activityName) {
        long timeStamp = SystemClock.elapsedRealtime();
        // Duplicate background calls are dropped until a foreground switch clears the flag.
        if (!isBackground) {
            isBackground = true;
            lastBackgroundTime = timeStamp;
            // For example, coming to foreground at 2000 ms and going to background at 9000 ms
            // gives 7000 ms.
            long foregroundDuration = timeStamp - lastForegroundTime;
            reportAppEnd(foregroundDuration, activityName);
            LoggerFactory.getTraceLogger().info(TAG, "move to background"
                    + ", activityName=" + activityName
                    + ", foregroundDuration=" + foregroundDuration);
        }
    }

    /**
     * 打点： 进入前台或者应用启动
     *
     * @param backgroundStart 是否从后台进入前台
     * @param activityName 对应的Activity名称
     */
    private void reportAppStart(boolean backgroundStart, String activityName) {
        Behavor behavor = new Behavor();
        behavor.setSeedID("app_start");
        behavor.addExtParam("resume_from_background", String.valueOf(backgroundStart));
        behavor.addExtParam("activity_name", activityName);
        // The label is resolved from the application context using the activity name.
        behavor.addExtParam("activity_label", (String) ActivityUtil.getLabel(
                ApplicationInfoProvider.getInstance().getContext(), activityName));
        // The first-start flag is read again for every start event, not cached.
        boolean firstStart = MasUtil.isFirstStart(ApplicationInfoProvider.getInstance().getContext());
        behavor.addExtParam("is_first_time", String.valueOf(firstStart));
        LoggerFactory.getMpaasLogger().autoEvent(behavor);
    }

    /**
     * 打点：应用退出到后台
     *
     * @param duration      本次应用进程处于前台的时间
     * @param activityName 对应的Activity名称
     */
    private void reportAppEnd(long duration, String activityName) {
        Behavor behavor = new Behavor();
        behavor.setSeedID("app_end");
        // The duration is sent as milliseconds in decimal text.
        behavor.addExtParam("event_duration", String.valueOf(duration));
        behavor.addExtParam("activity_name", activityName);
        behavor.addExtParam("activity_label", (String) ActivityUtil.getLabel(
                ApplicationInfoProvider.getInstance().getContext(), activityName));
        LoggerFactory.getMpaasLogger().autoEvent(behavor);
    }
}
