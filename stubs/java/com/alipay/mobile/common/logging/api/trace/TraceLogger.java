// Stand-in for the mobile PaaS framework's TraceLogger: debug/trace output to Android's log.
package com.alipay.mobile.common.logging.api.trace;

import android.util.Log;

public class TraceLogger {

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
