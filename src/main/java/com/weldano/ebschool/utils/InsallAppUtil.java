package com.weldano.ebschool.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether WeChat is on the device, before the app hands a login or mini-program request to it.
 */
public class InsallAppUtil {

    public static boolean isWxAppInstalledAndSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
