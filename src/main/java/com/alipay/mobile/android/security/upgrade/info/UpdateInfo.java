package com.alipay.mobile.android.security.upgrade.info;

/**
 * Upgrade info handed in by a caller instead of the RPC answer.
 */
public class UpdateInfo {
    public String downloadURL;
    public String fullMd5;
    public String guideMemo;
    public String memo;
    public String newestVersion;
    public int resultStatus;
    public String upgradeVersion;
}
