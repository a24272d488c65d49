package com.weldano.ebschool.utils;

import android.util.Log;

/**
 * Logs any value (a response, a number, a list) as text.
 */
public class LogUtil {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
