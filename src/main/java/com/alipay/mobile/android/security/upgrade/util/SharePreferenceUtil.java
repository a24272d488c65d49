/*
 * Every accessor opens the private preferences file "upgrade_preferences" through the launcher's
 * application context. All writes use apply, so they return before the data reaches disk. The
 * failure counters read as 0 when never written and are set back to 0 by the reInit methods.
 * compareVersionIgnoreLength is a pure helper that touches no stored state.
 */
package com.alipay.mobile.android.security.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * The upgrade service's persisted state: target version, failure counters, click records and the
 * custom download directory.
 */
public class SharePreferenceUtil {
    private static final String SP_NAME = "upgrade_preferences";

    private static SharedPreferences sp() {
        return LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setUpgradeVersion(String version) {
        sp().edit().putString("upgrade_version", version).apply();
    }

    public static String getUpgradeVersion() {
        return sp().getString("upgrade_version", null);
    }

    public static void reInitDownloadFailedCount() {
        sp().edit().putInt("download_failed_count", 0).apply();
    }

    public static void recordDownloadFailed() {
        // Reads the current count (0 if unset) and stores it plus one: after
        // reInitDownloadFailedCount and two failures, it holds 2.
        sp().edit().putInt("download_failed_count", getDownloadFailedCount() + 1).apply();
    }

    public static int getDownloadFailedCount() {
        return sp().getInt("download_failed_count", 0);
    }

    public static void reInitDownloadMd5Failed() {
        sp().edit().putInt("download_md5_failed_count", 0).apply();
    }

    public static void recordDownloadMd5Failed() {
        // Same read-then-increment as the download counter, on its own key, so the two counts
        // never mix.
        sp().edit().putInt("download_md5_failed_count", getDownloadMd5FailedCount() + 1).apply();
    }

    public static int getDownloadMd5FailedCount() {
        return sp().getInt("download_md5_failed_count", 0);
    }

    public static void setClickInstallCurrentVersion(String version) {
        sp().edit().putString("click_install_current_version", version).apply();
    }

    /**
     * flag: 11 silent, 22 normal, 33 forced upgrade.
     */
    public static void setClickUpgradeTargetVersion(String version, int flag) {
        // Version and flag go into one edit, so they are applied together.
        sp().edit().putString("click_upgrade_target_version", version).putInt("click_upgrade_flag", flag).apply();
    }

    public static String getCustomizedDownloadDir() {
        return sp().getString("customized_download_dir", null);
    }

    public static void setCustomizedDownloadDir(String dir) {
        sp().edit().putString("customized_download_dir", dir).apply();
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, so "10.2"
     * equals "10.2.0". Negative, 0 or positive as v1 is lower, equal or higher.
     */
    public static int compareVersionIgnoreLength(String v1, String v2) {
        // split takes a regex, so the dot is escaped; "10.2.1" gives three parts.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Every part must be numeric: a part like "1a", or an empty part from "1..2", makes
            // parseLong throw NumberFormatException, and a null argument throws on split.
            long x = i < a.length ? Long.parseLong(a[i].trim()) : 0;
            long y = i < b.length ? Long.parseLong(b[i].trim()) : 0;
            // For "10.2" against "10.10", index 1 compares 2 with 10 and returns -1, although
            // plain string order would rank "10.2" higher.
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        // Reached only when every part matched, missing parts counting as 0: "10.2" against
        // "10.2.0" gives 0.
        return 0;
    }
}
