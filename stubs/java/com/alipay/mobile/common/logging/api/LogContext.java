// Stand-in for the mobile PaaS framework's LogContext (LoggerFactory.getLogContext()): the values
// stamped on log records; product values come from the package, device class from the ActivityManager.
package com.alipay.mobile.common.logging.api;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogContext {
    private final Context context;
    private final Map<String, String> localParams = new ConcurrentHashMap<>();
    private volatile String bundleVersion, birdNestVersion, hotpatchVersion, hotpatchDesc, hotpatchBundleVersion, mpaasMode, userId;

    LogContext(Context context) {
        this.context = context;
    }

    public String getBundleVersion() { return bundleVersion; }
    public void setBundleVersion(String v) { bundleVersion = v; }
    public String getBirdNestVersion() { return birdNestVersion; }
    public void setBirdNestVersion(String v) { birdNestVersion = v; }
    public String getHotpatchVersion() { return hotpatchVersion; }
    public void setHotpatchVersion(String v) { hotpatchVersion = v; }
    public void setHotpatchDesc(String v) { hotpatchDesc = v; }
    public void setHotpatchBundleVersion(String v) { hotpatchBundleVersion = v; }
    public String getMpaasMode() { return mpaasMode; }
    public void setMpaasMode(String v) { mpaasMode = v; }
    public String getUserId() { return userId; }
    public void setUserId(String v) { userId = v; }
    public String getLocalParam(String key) { return localParams.get(key); }
    public void putLocalParam(String key, String value) { localParams.put(key, value); }

    public String getProductId() {
        return context.getPackageName();
    }

    public String getProductVersion() {
        return packageInfo().versionName;
    }

    public String getReleaseCode() {
        return String.valueOf(packageInfo().getLongVersionCode());
    }

    public boolean isLowEndDevice() {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    /** A device-year score from total memory: 3 GB and up 2016, 2 GB 2015, less 2014. */
    public int getDevicePerformanceScore() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        long gb = mi.totalMem >> 30;
        return gb >= 3 ? 2016 : gb >= 2 ? 2015 : 2014;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
