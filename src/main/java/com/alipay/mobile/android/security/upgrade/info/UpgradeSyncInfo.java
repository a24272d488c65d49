/*
 * A plain holder of the upgrade fields from a sync push, with no behaviour; UpdateServices.update
 * takes it as one of its inputs.
 */
package com.alipay.mobile.android.security.upgrade.info;

/**
 * Upgrade info pushed through the sync channel ("upgrade-data").
 */
public class UpgradeSyncInfo {
    public int resultStatus;
    public String downloadURL;
    public String newestVersion;
    public String guideMemo;
    public String fullMd5;
    public String upgradeVersion;
    public String netType;
    public String utdid;
    public String userId;
    public String currentVersion;
    public int syncUpgradeSleepTime;
    public int isWifi;
    public int silentType;
}
