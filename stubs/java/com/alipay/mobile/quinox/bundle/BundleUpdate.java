// Stand-in for the mobile PaaS framework's quinox BundleUpdate: the installed bundles as keys
// "name@version", as names, and the keys whose files are still on disk.
package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class BundleUpdate {

    public static Set<String> getUpdateBundleKeys(Context context) {
        Set<String> keys = new HashSet<String>();
        for (Bundle bundle : new BundleManager(context).getBundles().values()) {
            keys.add(bundle.getName() + "@" + bundle.getVersion());
        }
        return keys;
    }

    public static Set<String> getUpdateBundleNames(Context context) {
        return new HashSet<String>(new BundleManager(context).getBundles().keySet());
    }

    public static Set<String> getReusableBundleKeys(Context context) {
        Set<String> keys = new HashSet<String>();
        for (Bundle bundle : new BundleManager(context).getBundles().values()) {
            if (new File(bundle.getLocation()).exists()) {
                keys.add(bundle.getName() + "@" + bundle.getVersion());
            }
        }
        return keys;
    }
}
