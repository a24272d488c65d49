// Stand-in for the mobile PaaS framework's LoggerFactory: hands out the loggers (which write to the
// Android log) and the LogContext set up by initQuinoxless.
package com.alipay.mobile.common.logging.api;

import android.content.Context;

import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;

public class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();
    private static final BehavorLogger BEHAVOR = new BehavorLogger();
    private static final MonitorLogger MONITOR = new MonitorLogger();
    private static final MpaasLogger MPAAS = new MpaasLogger();
    private static final DeviceProperty DEVICE = new DeviceProperty();
    private static volatile LogContext logContext;

    /** Called once at framework start (by MPInit, through reflection). */
    public static synchronized void initQuinoxless(Context context) {
        Context app = context.getApplicationContext();
        ApplicationInfoProvider.getInstance().setContext(app);
        logContext = new LogContext(app);
    }

    public static TraceLogger getTraceLogger() { return TRACE; }
    public static BehavorLogger getBehavorLogger() { return BEHAVOR; }
    public static MonitorLogger getMonitorLogger() { return MONITOR; }
    public static MpaasLogger getMpaasLogger() { return MPAAS; }
    public static DeviceProperty getDeviceProperty() { return DEVICE; }
    public static LogContext getLogContext() { return logContext; }
}
