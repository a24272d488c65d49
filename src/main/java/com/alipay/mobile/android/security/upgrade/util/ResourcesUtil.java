/*
 * Looks up string resources through the launcher's application context, so callers need no Context
 * of their own.
 */
package com.alipay.mobile.android.security.upgrade.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ResourcesUtil {

    public static String getString(int resId) {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getResources().getString(resId);
    }
}
