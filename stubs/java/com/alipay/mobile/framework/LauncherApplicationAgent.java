// Stand-in for the mobile PaaS framework's LauncherApplicationAgent: holds the process's Application
// and MicroApplicationContext. (Minimal members for branch misc; branch fw has the full stand-in.)
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;

public class LauncherApplicationAgent {
    private static volatile LauncherApplicationAgent instance;

    private final Application application;
    private final MicroApplicationContext microApplicationContext;

    public LauncherApplicationAgent(Application application, QuinoxlessBundleContext bundleContext) {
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

    /** Tracks live activities (top activity). */
    public void preInit() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { microApplicationContext.onActivityCreated(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { microApplicationContext.onActivityResumed(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { microApplicationContext.onActivityDestroyed(a); }
        });
    }
}
