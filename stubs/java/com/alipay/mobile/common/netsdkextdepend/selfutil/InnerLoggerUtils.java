// Stand-in for the network SDK's InnerLoggerUtils: its log lines go to the framework's trace logger.
package com.alipay.mobile.common.netsdkextdepend.selfutil;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class InnerLoggerUtils {
    public static void debug(String tag, String msg) { LoggerFactory.getTraceLogger().debug(tag, msg); }
    public static void info(String tag, String msg) { LoggerFactory.getTraceLogger().info(tag, msg); }
    public static void warn(String tag, String msg) { LoggerFactory.getTraceLogger().warn(tag, msg); }
    public static void error(String tag, String msg) { LoggerFactory.getTraceLogger().error(tag, msg); }
}
