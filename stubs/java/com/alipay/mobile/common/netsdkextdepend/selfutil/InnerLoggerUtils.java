// Stand-in for the network SDK's InnerLoggerUtils: its log lines go to the device log.
package com.alipay.mobile.common.netsdkextdepend.selfutil;

import android.util.Log;

public class InnerLoggerUtils {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
