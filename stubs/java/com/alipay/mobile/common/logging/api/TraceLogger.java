// Stand-in for the mobile PaaS framework's trace logger (LoggerFactory.getTraceLogger()): writes to
// the Android log. (Minimal members for branch misc; branch fw has the full stand-in.)
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class TraceLogger {
    public void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
