// Stand-in for the mobile PaaS framework's MicroApplicationContext: the framework's service
// registry, keyed by interface name; a described service is built on first lookup.
package com.alipay.mobile.framework;

import android.app.Application;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private static final String TAG = "MicroApplicationContext";

    private final Application application;
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, String> describedServices = new ConcurrentHashMap<>();

    MicroApplicationContext(Application application) {
        this.application = application;
    }

    void describeService(String interfaceName, String className) {
        describedServices.put(interfaceName, className);
    }

    /** The service described under the name, built on first use; null if none can be had. */
    public synchronized Object findServiceByInterface(String name) {
        Object service = services.get(name);
        String className = describedServices.get(name);
        if (service == null && className != null) {
            try {
                service = Class.forName(className, true, application.getClassLoader()).newInstance();
                services.put(name, service);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "service " + name + " (" + className + ") can't be built: " + e);
            }
        }
        return service;
    }
}
