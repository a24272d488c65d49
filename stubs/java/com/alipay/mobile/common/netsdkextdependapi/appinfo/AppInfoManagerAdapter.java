// Stand-in for the network SDK's AppInfoManagerAdapter: the app information the network SDK asks its
// host for; the framework hands an implementation to AppInfoUtil.
package com.alipay.mobile.common.netsdkextdependapi.appinfo;

public abstract class AppInfoManagerAdapter {
    public abstract String getProductVersion();
    public abstract String getTrackerID();
    public abstract String getProductId();
    public abstract String getReleaseType();
    public abstract boolean isReleaseTypeDev();
    public abstract boolean isReleaseTypeRC();
    public abstract boolean isDebuggable();
    public abstract String getReleaseCode();
    public abstract String getChannelId();
    public abstract String getProductName();
    public abstract String getWorkspaceIdForMPaaS();
    public abstract String getAppIdForMPaaS();
    public abstract String getAppKeyForMPaaS();
    public abstract boolean isBackgroundRunning();
    public abstract long lastGotoBackgroundTimestamp();
    public abstract void loadLibrary(String libName);
    public abstract boolean isAppInside();
    public abstract String getLastTagId();
    public abstract String getmAwid();
    public abstract boolean isInBackground();
}
