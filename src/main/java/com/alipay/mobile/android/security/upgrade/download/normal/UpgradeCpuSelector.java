package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Picks the package (URL and its MD5) that fits this device's CPU.
 */
public interface UpgradeCpuSelector {
    String getDownloadURL(ClientUpgradeRes clientUpgradeRes);

    String getFullMd5(ClientUpgradeRes clientUpgradeRes);
}
