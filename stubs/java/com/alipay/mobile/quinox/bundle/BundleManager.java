// Stand-in for the mobile PaaS framework's quinox bundle manager: installs bundle files into the
// plugin dir and keeps the installed-bundle list; an update remembers the bundle it replaced so a
// rollback can restore it.
package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BundleManager {
    private final File pluginDir;
    private final ByteDataBundleOperator installed;
    private final ByteDataBundleOperator replaced;

    public BundleManager(Context context) {
        pluginDir = context.getDir("plugins", Context.MODE_PRIVATE);
        String productVersion = UpgradeHelper.getInstance(context).getProductVersion();
        installed = new ByteDataBundleOperator(pluginDir, productVersion);
        replaced = new ByteDataBundleOperator(pluginDir, productVersion + "-replaced");
    }

    public Map<String, Bundle> getBundles() {
        return read(installed);
    }

    private static Map<String, Bundle> read(ByteDataBundleOperator operator) {
        Map<String, IBundle> bundles = new LinkedHashMap<String, IBundle>();
        try {
            operator.readBundlesFromCfg(new ArrayList<String>(), bundles);
        } catch (IOException e) {
            // no list yet
        }
        Map<String, Bundle> result = new LinkedHashMap<String, Bundle>();
        for (Map.Entry<String, IBundle> entry : bundles.entrySet()) {
            result.put(entry.getKey(), (Bundle) entry.getValue());
        }
        return result;
    }

    /**
     * Installs the bundle files at updatePaths and rolls back removeNames to the bundle each one
     * replaced (or uninstalls it); the names touched go to updatedBundleNames. Takes effect at once.
     */
    public boolean updateBundles(List<String> updatePaths, List<String> removeNames, Set<String> updatedBundleNames,
                                 boolean force, boolean restart, android.os.Bundle outState) throws IOException {
        Map<String, Bundle> current = read(installed);
        Map<String, Bundle> previous = read(replaced);
        for (String name : removeNames) {
            Bundle base = previous.remove(name);
            if (base != null) {
                current.put(name, base);
            } else {
                current.remove(name);
            }
            updatedBundleNames.add(name);
        }
        for (String path : updatePaths) {
            Bundle bundle = installed.createBundleFromZipFile(path);
            File dest = new File(pluginDir, bundle.getName() + "-" + bundle.getVersion() + ".jar");
            FileUtil.copySingleFile(new File(path), dest);
            Bundle old = current.put(bundle.getName(), new Bundle(bundle.getName(), bundle.getVersion(), dest.getAbsolutePath()));
            if (old != null && !previous.containsKey(bundle.getName())) {
                previous.put(bundle.getName(), old);
            }
            updatedBundleNames.add(bundle.getName());
        }
        installed.writeBundlesToCfg(current.values());
        replaced.writeBundlesToCfg(previous.values());
        outState.putStringArrayList("updatedBundles", new ArrayList<String>(updatedBundleNames));
        TraceLogger.i("BundleManager", "updateBundles: " + current.values());
        return true;
    }
}
