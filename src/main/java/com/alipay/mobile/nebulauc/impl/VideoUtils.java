package com.alipay.mobile.nebulauc.impl;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device checks for the web view's media player.
 */
class VideoUtils {
    /**
     * True when the device reports OpenGL ES 3.0 or later.
     */
    static boolean supportGles30(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }
}
