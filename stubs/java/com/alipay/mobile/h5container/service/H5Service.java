// Stand-in for the H5 container's (Nebula) H5Service: keeps the stack of started pages and the
// registered plug-ins, and hands each page event to the plug-ins that claim its action
// (interceptEvent first, then handleEvent). Plug-ins of scope "page" are made per page and released
// when it exits; others are made once. The page on top gets h5PageResume / h5PagePause when its
// activity (the framework's top activity when it started) resumes or pauses, and h5PageClosed when
// it exits. Made once by the framework (found with findServiceByInterface(H5Service.class.getName())),
// it also registers the container's own plug-ins and installs the web view's media player factory.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.bluetoothsdk.bt.H5BluetoothSocketPlugin;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplication;
import com.alipay.mobile.h5container.api.H5BaseFragment;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.tinypermission.H5PermissionResumeEventInterceptPlugin;
import com.alipay.mobile.nebulauc.impl.NebulaMediaPlayerFactory;
import com.uc.webview.export.extension.UCCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H5Service implements H5CoreNode {
    private static final String TAG = "H5Service";
    public static final String SCOPE_PAGE = "page";

    private final List<String[]> pageScoped = new ArrayList<>();
    private final Map<H5SimplePlugin, Set<String>> servicePlugins = new LinkedHashMap<>();
    private final Map<H5Page, Map<H5SimplePlugin, Set<String>>> pagePlugins = new LinkedHashMap<>();
    private final List<H5Page> pages = new ArrayList<>();
    private H5WebDriverHelper webDriverHelper;

    public H5Service() {
        Application app = LauncherApplicationAgent.getInstance().getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { pageEvent(activity, "h5PageResume"); }
            @Override public void onActivityPaused(Activity activity) { pageEvent(activity, "h5PagePause"); }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        registerPlugin(H5PermissionResumeEventInterceptPlugin.class.getName(), "service", null);
        registerPlugin(H5BluetoothSocketPlugin.class.getName(), SCOPE_PAGE, null);
        UCCore.setMediaPlayerFactory(new NebulaMediaPlayerFactory(), app, null);
    }

    public synchronized void registerPlugin(String className, String scope, String[] actions) {
        if (SCOPE_PAGE.equals(scope)) {
            pageScoped.add(withActions(className, actions));
        } else {
            createPlugin(withActions(className, actions), this, servicePlugins);
        }
    }

    /** The plug-in instance made from className for the service scope, or null. */
    public synchronized H5SimplePlugin getPlugin(String className) {
        for (H5SimplePlugin plugin : servicePlugins.keySet()) {
            if (plugin.getClass().getName().equals(className)) {
                return plugin;
            }
        }
        return null;
    }

    public void startPage(MicroApplication app, H5Bundle bundle) {
        Activity activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        H5ViewProvider provider = (H5ViewProvider) H5Utils.getProvider(H5ViewProvider.class.getName());
        H5Page page = new H5Page(this, bundle.getParams(), activity,
                provider != null && activity != null ? provider.createWebContentView(activity) : null);
        synchronized (this) {
            Map<H5SimplePlugin, Set<String>> plugins = new LinkedHashMap<>();
            for (String[] registration : pageScoped) {
                createPlugin(registration, page, plugins);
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

    /**
     * This stub only stores the helper, and nothing in this class reads it again, so none of its
     * web view callbacks are ever invoked. In the Nebula container, a helper set this way is
     * called back by the page's web view as pages load and finish.
     */
    public void setWebDriverHelper(H5WebDriverHelper helper) {
        webDriverHelper = helper;
    }

    public void exitPage(H5Page page) {
        synchronized (this) {
            if (!pages.contains(page)) {
                return;
            }
        }
        page.sendEvent("h5PageClosed", new JSONObject());
        Map<H5SimplePlugin, Set<String>> plugins;
        synchronized (this) {
            pages.remove(page);
            plugins = pagePlugins.remove(page);
        }
        for (H5SimplePlugin plugin : plugins.keySet()) {
            plugin.onRelease();
        }
        H5Page top = getTopH5Page();
        if (top != null) {
            top.sendEvent("h5PageResume", new JSONObject());
        }
    }

    public boolean dispatch(H5Event event, H5BridgeContext context) {
        List<H5SimplePlugin> claiming = new ArrayList<>();
        synchronized (this) {
            claim(pagePlugins.get(event.getH5page()), event.getAction(), claiming);
            claim(servicePlugins, event.getAction(), claiming);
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

    private void pageEvent(Activity activity, String action) {
        H5Page top = getTopH5Page();
        if (top != null && top.getActivity() == activity) {
            top.sendEvent(action, new JSONObject());
        }
    }

    private static void claim(Map<H5SimplePlugin, Set<String>> plugins, String action, List<H5SimplePlugin> out) {
        if (plugins != null) {
            for (Map.Entry<H5SimplePlugin, Set<String>> entry : plugins.entrySet()) {
                if (entry.getValue().contains(action)) {
                    out.add(entry.getKey());
                }
            }
        }
    }

    private static String[] withActions(String className, String[] actions) {
        List<String> registration = new ArrayList<>();
        registration.add(className);
        if (actions != null) {
            registration.addAll(Arrays.asList(actions));
        }
        return registration.toArray(new String[0]);
    }

    private static void createPlugin(String[] registration, H5CoreNode node, Map<H5SimplePlugin, Set<String>> into) {
        try {
            H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(registration[0]).newInstance();
            plugin.onInitialize(node);
            H5EventFilter filter = new H5EventFilter();
            plugin.onPrepare(filter);
            filter.getActions().addAll(Arrays.asList(registration).subList(1, registration.length));
            into.put(plugin, filter.getActions());
        } catch (ReflectiveOperationException e) {
            H5Log.e(TAG, "cannot create plugin " + registration[0], e);
        }
    }
}
