// Stand-in for the mobile PaaS framework's AppInfo: the host app's product information, read from its
// package and manifest <meta-data> (product_id, product_name, release_type, channel_id).
package com.alipay.mobile.common.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

public class AppInfo {
    private static volatile AppInfo instance;
    private final Context context;
    private final String awid = UUID.randomUUID().toString();

    private AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInfo createInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context);
        }
        return instance;
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public String getmProductVersion() { return getProductVersion(); }

    public String getProductVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductID() { return meta("product_id", context.getPackageName()); }

    public String getProductName() {
        return meta("product_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    public String getReleaseType() { return meta("release_type", isDebuggable() ? "dev" : "release"); }

    public String getmChannels() { return meta("channel_id", ""); }

    public boolean isDebuggable() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** An id of this app run, new each process. */
    public String getmAwid() { return awid; }

    private String meta(String key, String fallback) {
        try {
            Bundle m = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String v = m == null ? null : m.getString(key);
            return v == null ? fallback : v;
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
