// Stand-in for the mobile PaaS framework's trace logger: trace lines to android.util.Log.
package com.alipay.mobile.common.logging.api.trace;

import android.util.Log;

public class TraceLogger {
    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void warn(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
