// Stand-in for the mobile PaaS framework's LogCatUtil: warnings to android.util.Log.
package com.alipay.mobile.common.utils;

import android.util.Log;

public class LogCatUtil {
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
