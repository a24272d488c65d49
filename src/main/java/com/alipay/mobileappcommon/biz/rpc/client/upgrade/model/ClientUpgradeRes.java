package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

import java.io.Serializable;

/**
 * Answer of the upgrade check. resultStatus: 201 no new version, 202 optional upgrade, 203 forced
 * upgrade, 204 upgrade, 206 forced upgrade.
 */
public class ClientUpgradeRes implements Serializable {
    public Integer resultStatus;
    public String downloadURL;
    public String fullMd5;
    public String guideMemo;
    public String memo;
    public String newestVersion;
    public String upgradeVersion;
    public String netType;
    public String userId;
    public String android64DownloadUrl;
    public String android64FileMd5;
    public int isWifi;
    public int silentType;
}
