// Stand-in for the multimedia SDK's AppUtils: the application Context and native library loading.
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class AppUtils {
    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
