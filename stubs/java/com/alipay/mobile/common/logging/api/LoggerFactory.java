// Stand-in for the mobile PaaS framework's LoggerFactory: hands out the framework's loggers.
package com.alipay.mobile.common.logging.api;

import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public class LoggerFactory {

    private static final TraceLogger traceLogger = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return traceLogger;
    }
}
