// Stand-in for the mobile PaaS framework's MicroApplicationContext: the framework's service
// registry, keyed by interface name.
package com.alipay.mobile.framework;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final Context context;
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public void registerService(String interfaceName, Object service) {
        services.put(interfaceName, service);
    }

    public Object findServiceByInterface(String interfaceName) {
        return services.get(interfaceName);
    }
}
