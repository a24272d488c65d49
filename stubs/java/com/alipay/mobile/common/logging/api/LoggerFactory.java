// Stand-in for the mobile PaaS framework's LoggerFactory. (Minimal members for branch misc; branch fw
// has the full stand-in.)
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();

    public static TraceLogger getTraceLogger() { return TRACE; }
}
