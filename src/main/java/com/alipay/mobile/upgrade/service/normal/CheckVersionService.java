/*
 * An about page's update check: a check that shows a dialog with the given icon, a status query
 * and access to an upgrade answer.
 */
package com.alipay.mobile.upgrade.service.normal;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * "Check for updates" of an about page.
 */
public interface CheckVersionService {
    void checkNewVersion(Activity activity, Drawable upgradeIcon);

    /**
     * Returns one of the UpgradeConstants codes.
     */
    int checkHasNewVersion();

    ClientUpgradeRes getClientUpgradeRes();
}
