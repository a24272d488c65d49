package com.alipay.mobile.android.security.upgrade.download.normal;

import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * Lets the host decide how the app exits after a forced upgrade hands over to the installer.
 */
public interface UpgradeForceExitCallback {
    boolean needForceExit(boolean forceExitApp, MicroApplicationContext context);

    void doForceExit(boolean forceExitApp, MicroApplicationContext context);
}
