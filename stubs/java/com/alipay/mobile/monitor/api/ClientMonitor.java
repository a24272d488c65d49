// Stand-in for the mobile PaaS framework's ClientMonitor (created by MPInit through reflection):
// reports how long the process took from its start to the framework's monitor set-up, as a
// performance record to the monitor logger.
package com.alipay.mobile.monitor.api;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

public class ClientMonitor {
    private static ClientMonitor instance;

    private ClientMonitor() {
    }

    static synchronized ClientMonitor createInstance(Context context) {
        if (instance == null) {
            instance = new ClientMonitor();
            Performance startup = new Performance();
            startup.setSubType("process_startup");
            startup.setParam1(context.getPackageName());
            startup.addExtParam("cost_ms", String.valueOf(SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()));
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, startup);
        }
        return instance;
    }
}
