// Stand-in for the mobile PaaS framework's QuinoxAgent: finds an installed bundle by name.
package com.alipay.mobile.quinox.api;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;

public class QuinoxAgent {
    private static final QuinoxAgent INSTANCE = new QuinoxAgent();

    public static QuinoxAgent getInstance() {
        return INSTANCE;
    }

    public Bundle findBundleByName(String name) {
        return new BundleManager(LauncherApplication.getInstance()).getBundles().get(name);
    }
}
