// Stand-in for the multimedia SDK's Logger: errors go to the Android log.
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

public class Logger {
    public static void E(String tag, Throwable t, String msg) {
        Log.e(tag, msg, t);
    }
}
