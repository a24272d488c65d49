/*
 * Thin static wrappers that pass debug and error messages, with an optional throwable, straight to
 * android.util.Log under the caller's tag.
 */
package com.alipay.android.phone.bluetoothsdk;

import android.util.Log;

/**
 * Log output of the Bluetooth bridge.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
