// Stand-in for the mobile PaaS framework's quinox MonitorLogger: init marks the start monitor ready
// once per process.
package com.alipay.mobile.quinox.utils;

public class MonitorLogger {
    private static volatile boolean initialized;

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            TraceLogger.i("MonitorLogger", "monitor logger ready");
        }
    }
}
