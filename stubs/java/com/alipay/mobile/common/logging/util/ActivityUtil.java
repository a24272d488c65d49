// Stand-in for the mobile PaaS framework's ActivityUtil: an activity's label from the manifest, or its
// class name when it has none or isn't declared.
package com.alipay.mobile.common.logging.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ActivityUtil {
    public static String getLabel(Context context, String activityName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getActivityInfo(new ComponentName(context, activityName), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return activityName;
        }
    }
}
