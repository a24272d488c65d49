/*
 * Resolves the package download URL and full-file MD5 for an upgrade response. When a selector has
 * been installed it answers; otherwise the response's own downloadURL and fullMd5 fields are used.
 * Both getters read the same static selector, so one setSelector call changes both results
 * together, and passing null restores the field defaults.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * cpu 选择辅助类
 */
public class UpgradeCpuSelectorHelper {

    private static UpgradeCpuSelector selector = null;

    public static String getDownloadURL(ClientUpgradeRes clientUpgradeRes) {
        if (selector != null) return selector.getDownloadURL(clientUpgradeRes);
        return clientUpgradeRes.downloadURL;
    }

    public static String getFullMd5(ClientUpgradeRes clientUpgradeRes) {
        if (selector != null) return selector.getFullMd5(clientUpgradeRes);
        return clientUpgradeRes.fullMd5;
    }

    public static void setSelector(UpgradeCpuSelector selector) {
        UpgradeCpuSelectorHelper.selector = selector;
    }
}
