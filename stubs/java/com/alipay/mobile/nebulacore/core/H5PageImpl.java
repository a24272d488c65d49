// Stand-in for the H5 container's page: the page's plug-in manager and bridge. A JSAPI call from
// the page's script (callJsApi) goes to the registered plug-in whose actions include it; the
// plug-in is made on first use and prepared with its event filter. Bridge results and events
// pushed with sendToWeb are kept in order so the page can read them.
package com.alipay.mobile.nebulacore.core;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5PageImpl implements H5Page {

    /** An event pushed to the page: its name and data. */
    public static class WebEvent {
        public final String action;
        public final JSONObject param;

        WebEvent(String action, JSONObject param) {
            this.action = action;
            this.param = param;
        }
    }

    private final Map<String, H5SimplePlugin> plugins = new LinkedHashMap<>();
    private final Map<H5SimplePlugin, H5EventFilter> filters = new LinkedHashMap<>();
    private final List<WebEvent> webEvents = new CopyOnWriteArrayList<>();

    private final H5Bridge bridge = new H5Bridge() {
        @Override
        public void sendToWeb(String action, JSONObject param, H5CallBack callback) {
            webEvents.add(new WebEvent(action, param));
        }
    };

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    public List<WebEvent> getWebEvents() {
        return webEvents;
    }

    /**
     * Calls a JSAPI as the page's script does. Returns the bridge results of this call, which
     * grow as the plug-in answers (also later, from other threads).
     */
    public List<JSONObject> callJsApi(String action, JSONObject param) {
        final List<JSONObject> results = new CopyOnWriteArrayList<>();
        H5BridgeContext context = new H5BridgeContext() {
            @Override
            public boolean sendBridgeResult(JSONObject result) {
                return results.add(result);
            }
        };
        H5Event event = new H5Event(action, param, this);
        for (MPNebula.PluginEntry entry : MPNebula.getRegisteredPlugins()) {
            if (!entry.events.contains(action)) {
                continue;
            }
            H5SimplePlugin plugin = pluginFor(entry);
            if (!filters.get(plugin).hasAction(action)) {
                continue;
            }
            if (plugin.interceptEvent(event, context) || plugin.handleEvent(event, context)) {
                break;
            }
        }
        return results;
    }

    private H5SimplePlugin pluginFor(MPNebula.PluginEntry entry) {
        H5SimplePlugin plugin = plugins.get(entry.className);
        if (plugin == null) {
            try {
                plugin = (H5SimplePlugin) Class.forName(entry.className).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + entry.className, e);
            }
            H5EventFilter filter = new H5EventFilter();
            plugin.onPrepare(filter);
            plugins.put(entry.className, plugin);
            filters.put(plugin, filter);
        }
        return plugin;
    }

    /** Closes the page: every plug-in it made is released. */
    public void exitPage() {
        for (H5SimplePlugin plugin : new ArrayList<>(plugins.values())) {
            plugin.onRelease();
        }
        plugins.clear();
        filters.clear();
    }
}
