// Stand-in for the mobile PaaS framework's LauncherApplicationAgent: the framework's singleton
// that holds the Application and the MicroApplicationContext. The app's start makes it.
package com.alipay.mobile.framework;

import android.app.Application;

public class LauncherApplicationAgent {

    private static LauncherApplicationAgent instance;

    private final Application application;
    private final MicroApplicationContext microApplicationContext;

    public LauncherApplicationAgent(Application application) {
        this.application = application;
        this.microApplicationContext = new MicroApplicationContext(application);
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
