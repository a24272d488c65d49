/*
 * Reads app manifest meta-data through the package manager; MdsHostMapUtil uses it for its host
 * key.
 */
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MpaasPropertiesUtil {

    /**
     * The manifest meta-data value under key, trimmed; null when missing, blank or unreadable.
     */
    public static String getKeyFromManifest(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so it is checked before
            // get.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null || value.toString().trim().isEmpty() ? null : value.toString().trim();
        } catch (Exception e) {
            return null;
        }
    }
}
