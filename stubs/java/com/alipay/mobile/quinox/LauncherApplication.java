// Stand-in for the mobile PaaS framework's launcher Application: the host application that hands
// out the bundle manager (found by reflection as getBundleManager()).
package com.alipay.mobile.quinox;

import android.app.Application;

import com.alipay.mobile.quinox.bundle.BundleManager;

public class LauncherApplication extends Application {
    private static LauncherApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static LauncherApplication getInstance() {
        return sInstance;
    }

    public BundleManager getBundleManager() {
        return new BundleManager(this);
    }
}
