// Stand-in for the H5 container's (Nebula) H5Utils: the providers an app hands to the container,
// by interface name.
package com.alipay.mobile.nebula.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {
    private static final Map<String, Object> providers = new ConcurrentHashMap<>();

    public static void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    public static Object getProvider(String name) {
        return providers.get(name);
    }
}
