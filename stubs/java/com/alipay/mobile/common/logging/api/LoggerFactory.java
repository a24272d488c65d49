// Stand-in for the mobile PaaS framework's LoggerFactory: hands out the framework's loggers.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;

public class LoggerFactory {

    private static final MonitorLogger MONITOR_LOGGER = new MonitorLogger();

    public static MonitorLogger getMonitorLogger() {
        return MONITOR_LOGGER;
    }
}
