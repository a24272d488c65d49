// Stand-in for the H5 container's (Nebula) H5Service: keeps the stack of started pages and the
// registered plug-ins, and hands each page event to the plug-ins that claim its action
// (interceptEvent first, then handleEvent). Plug-ins of scope "page" are made per page and released
// when it exits. Made once by the framework (found with findServiceByInterface(H5Service.class.getName())),
// it registers the container's own plug-ins: the classic Bluetooth bridge.
package com.alipay.mobile.h5container.service;

import com.alipay.android.phone.bluetoothsdk.bt.H5BluetoothSocketPlugin;
import com.alipay.mobile.framework.MicroApplication;
import com.alipay.mobile.h5container.api.H5BaseFragment;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H5Service {
    public static final String SCOPE_PAGE = "page";

    private final List<String[]> pageScoped = new ArrayList<>();
    private final Map<H5Page, Map<H5SimplePlugin, Set<String>>> pagePlugins = new LinkedHashMap<>();
    private final List<H5Page> pages = new ArrayList<>();

    public H5Service() {
        registerPlugin(H5BluetoothSocketPlugin.class.getName(), SCOPE_PAGE, null);
    }

    public synchronized void registerPlugin(String className, String scope, String[] actions) {
        List<String> registration = new ArrayList<>();
        registration.add(className);
        if (actions != null) {
            registration.addAll(Arrays.asList(actions));
        }
        pageScoped.add(registration.toArray(new String[0]));
    }

    public void startPage(MicroApplication app, H5Bundle bundle) {
        H5Page page = new H5Page(this);
        synchronized (this) {
            Map<H5SimplePlugin, Set<String>> plugins = new LinkedHashMap<>();
            for (String[] registration : pageScoped) {
                try {
                    H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(registration[0]).newInstance();
                    H5EventFilter filter = new H5EventFilter();
                    plugin.onPrepare(filter);
                    filter.getActions().addAll(Arrays.asList(registration).subList(1, registration.length));
                    plugins.put(plugin, filter.getActions());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create plugin " + registration[0], e);
                }
            }
            pagePlugins.put(page, plugins);
            pages.add(page);
        }
    }

    public synchronized H5Page getTopH5Page() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public H5BaseFragment getTopH5BaseFragment() {
        H5Page top = getTopH5Page();
        return top == null ? null : new H5BaseFragment(top);
    }

    public void exitPage(H5Page page) {
        Map<H5SimplePlugin, Set<String>> plugins;
        synchronized (this) {
            pages.remove(page);
            plugins = pagePlugins.remove(page);
        }
        if (plugins != null) {
            for (H5SimplePlugin plugin : plugins.keySet()) {
                plugin.onRelease();
            }
        }
    }

    public boolean dispatch(H5Event event, H5BridgeContext context) {
        List<H5SimplePlugin> claiming = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<H5SimplePlugin, Set<String>> entry : pagePlugins.get(event.getH5page()).entrySet()) {
                if (entry.getValue().contains(event.getAction())) {
                    claiming.add(entry.getKey());
                }
            }
        }
        for (H5SimplePlugin plugin : claiming) {
            if (plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5SimplePlugin plugin : claiming) {
            if (plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }
}
