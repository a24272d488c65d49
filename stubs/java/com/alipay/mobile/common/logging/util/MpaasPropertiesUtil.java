// Stand-in for the mobile PaaS framework logging's MpaasPropertiesUtil: a <meta-data> string value of
// the application's manifest (trimmed; null when absent or blank).
package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MpaasPropertiesUtil {
    public static String getKeyFromManifest(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = meta == null ? null : meta.getString(key);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
