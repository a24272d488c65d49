// Stand-in for the mobile PaaS framework's QuinoxlessBundleContext: in quinoxless mode every bundle's
// classes live in the host APK, so each bundle name resolves to the application's class loader.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

public class QuinoxlessBundleContext {
    private final Application application;

    public QuinoxlessBundleContext(Application application) {
        this.application = application;
    }

    public ClassLoader findClassLoaderByBundleName(String bundleName) {
        return application.getClassLoader();
    }
}
