// Stand-in for the mobile PaaS framework's MicroApplicationContext: the process's service registry
// and the live activities. (Minimal members for branch misc; branch fw has the full stand-in.)
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final MicroApplication launcherApp;

    MicroApplicationContext(Application application) {
        this.launcherApp = new MicroApplication(application.getPackageName());
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    public Object findServiceByInterface(String name) {
        return services.get(name);
    }

    public MicroApplication findTopRunningApp() {
        return launcherApp;
    }

    synchronized void onActivityCreated(Activity activity) {
        activities.add(activity);
    }

    synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public synchronized WeakReference<Activity> getTopActivity() {
        return new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
    }
}
