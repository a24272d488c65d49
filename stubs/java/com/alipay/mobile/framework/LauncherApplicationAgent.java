// Stand-in for the mobile PaaS framework's LauncherApplicationAgent: the framework's singleton that
// holds the Application and the MicroApplicationContext, where the H5 container service is
// described by name.
package com.alipay.mobile.framework;

import android.app.Application;

import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;

public class LauncherApplicationAgent {
    private static final String H5_SERVICE = "com.alipay.mobile.h5container.service.H5Service";
    private static volatile LauncherApplicationAgent instance;

    private final Application application;
    private final QuinoxlessBundleContext bundleContext;
    private final MicroApplicationContext microApplicationContext;

    public LauncherApplicationAgent(Application application, QuinoxlessBundleContext bundleContext) {
        this.application = application;
        this.bundleContext = bundleContext;
        this.microApplicationContext = new MicroApplicationContext(application);
        microApplicationContext.describeService(H5_SERVICE, H5_SERVICE);
        instance = this;
    }

    public static LauncherApplicationAgent getInstance() {
        return instance;
    }

    public Application getApplicationContext() {
        return application;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
