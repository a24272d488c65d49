// Stand-in for the mobile PaaS framework's quinox UpgradeHelper: the host's product version, read
// from its package info.
package com.alipay.mobile.quinox.startup;

import android.content.Context;

public class UpgradeHelper {
    private final Context context;

    private UpgradeHelper(Context context) {
        this.context = context;
    }

    public static UpgradeHelper getInstance(Context context) {
        return new UpgradeHelper(context.getApplicationContext());
    }

    public String getProductVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
