// Stand-in for the mobile PaaS framework's DescriptionManager: after a bundle update it reloads the
// description (name and version) of each bundle touched, from the bundle manager's list.
package com.alipay.mobile.framework;

import android.content.Context;

import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DescriptionManager {
    private static final Map<String, String> DESCRIPTIONS = new ConcurrentHashMap<String, String>();

    private final Context context;

    private DescriptionManager(Context context) {
        this.context = context;
    }

    public static DescriptionManager createInstance(Context context) {
        return new DescriptionManager(context);
    }

    public void updateDescriptionsFromMetaInfoCfg(Collection<String> removed, Collection<String> updated, boolean effect) {
        Map<String, Bundle> bundles = new BundleManager(context).getBundles();
        for (Collection<String> names : java.util.Arrays.asList(removed, updated)) {
            for (String name : names) {
                Bundle bundle = bundles.get(name);
                if (bundle == null) {
                    DESCRIPTIONS.remove(name);
                } else {
                    DESCRIPTIONS.put(name, bundle.getVersion());
                }
            }
        }
        TraceLogger.i("DescriptionManager", "descriptions (effect=" + effect + "): " + DESCRIPTIONS);
    }
}
