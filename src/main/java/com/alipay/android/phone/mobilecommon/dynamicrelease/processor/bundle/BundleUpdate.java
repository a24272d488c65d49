/*
 * Reflective bridge to static methods of com.alipay.mobile.quinox.bundle.BundleUpdate. Each Set
 * getter calls the same-named method with the context and returns the result only when it is a
 * Set. Otherwise it logs a warning and returns null, and any throw is logged and also yields null.
 * getUpdateBundles builds on getUpdateBundleKeys, splitting each key into a bundle name and
 * version with BundleHelper.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.bundle.tools.BundleHelper;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BundleUpdate {

    public static Set<String> getUpdateBundleKeys(Context context) {
        Set<String> keys = null;
        try {
            // The class is looked up on every call; if it is absent, the exception is caught and
            // null returned, so callers must handle null.
            Class<?> cls = Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate");
            Object obj = ReflectUtil.invokeMethod(cls, "getUpdateBundleKeys", new Class[]{Context.class}, new Object[]{context});
            // The cast is unchecked: only the Set type is verified, not that its elements are
            // Strings.
            if (obj != null && obj instanceof Set<?>) {
                keys = (Set<String>) obj;
            } else {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getUpdateBundleKeys()=" + obj);
            }
        } catch (Throwable tr) {
            TraceLogger.e("DynamicRelease", tr);
        }
        return keys;
    }

    public static Set<String> getUpdateBundleNames(Context context) {
        Set<String> names = null;
        try {
            Class<?> cls = Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate");
            Object obj = ReflectUtil.invokeMethod(cls, "getUpdateBundleNames", new Class[]{Context.class}, new Object[]{context});
            if (obj != null && obj instanceof Set<?>) {
                names = (Set<String>) obj;
            } else {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getUpdateBundleNames()=" + obj);
            }
        } catch (Throwable tr) {
            TraceLogger.e("DynamicRelease", tr);
        }
        return names;
    }

    /**
     * 返回基础包名称以及客户端当前版本
     *
     * @return Map<基础包名称，版本号>
     */
    public static Map<String, String> getUpdateBundles(Context context) {
        // Always returns a non-null map, possibly empty. A key for which keyToName or keyToVersion
        // yields null is dropped. When two keys give the same name, the one iterated later
        // overwrites the version.
        Map<String, String> bundles = new HashMap<String, String>();
        Set<String> updateBundleKeys = getUpdateBundleKeys(context);
        if (null != updateBundleKeys && !updateBundleKeys.isEmpty()) {
            for (String key : updateBundleKeys) {
                String bundleName = BundleHelper.keyToName(key);
                String bundleVersion = BundleHelper.keyToVersion(key);
                if (null != bundleName && null != bundleVersion) {
                    bundles.put(bundleName, bundleVersion);
                }
            }
        }
        return bundles;
    }

    /**
     * Same contract as the other getters: a Set from the framework method, or null on a non-Set
     * result or any throw.
     */
    public static Set<String> getReusableBundleKeys(Context context) {
        Set<String> keys = null;
        try {
            Class<?> cls = Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate");
            Object obj = ReflectUtil.invokeMethod(cls, "getReusableBundleKeys", new Class[]{Context.class}, new Object[]{context});
            if (obj != null && obj instanceof Set<?>) {
                keys = (Set<String>) obj;
            } else {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getReusableBundleKeys()=" + obj);
            }
        } catch (Throwable tr) {
            TraceLogger.e("DynamicRelease", tr);
        }
        return keys;
    }
}
