// Stand-in for the mobile PaaS framework's MPNebula: the H5 container's entry point. Keeps the
// JSAPI plug-ins registered by class name (a second registration of a class replaces the first)
// with the actions each answers; every page made by the container stand-in (H5PageImpl) builds
// its plug-ins from this list.
package com.mpaas.nebula.adapter.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPNebula {

    public static class PluginEntry {
        public final String className;
        public final String bundleName;
        public final String scope;
        public final List<String> events;

        PluginEntry(String className, String bundleName, String scope, String[] events) {
            this.className = className;
            this.bundleName = bundleName;
            this.scope = scope;
            this.events = Arrays.asList(events);
        }
    }

    private static final Map<String, PluginEntry> plugins = new LinkedHashMap<>();

    public static synchronized void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        plugins.put(className, new PluginEntry(className, bundleName, scope, events));
    }

    public static synchronized List<PluginEntry> getRegisteredPlugins() {
        return new ArrayList<>(plugins.values());
    }
}
