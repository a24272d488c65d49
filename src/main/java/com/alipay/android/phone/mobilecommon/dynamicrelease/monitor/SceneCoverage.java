/*
 * Writes scene coverage logs for bundles, at most once per 24 hours for each bundle name and
 * bizCode pair, using an in-memory map of last write times. check fills in a missing bizCode for
 * one particular bundle by scanning the current stack for known caller classes. It then looks up
 * the bundle to report its version and whether it exists, and writes the log. reset drops the
 * throttle entries for the given bundles so that their next check logs again.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.bundle.Bundle;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SceneCoverage {

    /**
     * Keys are bundleName + "@" + bizCode, and a null bizCode becomes the text "null", as in
     * "x@null". Values are the currentTimeMillis of the last write.
     */
    private Map<String, Long> bundlesHasCheck = new ConcurrentHashMap<String, Long>();

    /**
     * Logs coverage for a bundle at most once a day per bundle and bizCode.
     * For the amap bundle without bizCode, the caller is guessed from the stack.
     */
    public void check(String bundleName, String bizCode) {

        // The stack scan runs only for a null bizCode on that one bundle name. Other bundles keep
        // a null bizCode.
        if (bizCode == null) {
            if ("android-phone-thirdparty-amap3dmap".equals(bundleName)) {
                StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                if (elements != null) {
                    // Frames are scanned from the top of the stack, and the first frame matching
                    // one of the five class prefixes sets bizCode.
                    for (StackTraceElement element : elements) {
                        if (element != null && element.getClassName() != null) {
                            String clsName = element.getClassName();
                            if (clsName.startsWith("com.alipay.mobile.beehive.poiselect.ui.PoiListFragment")) {
                                bizCode = "poiselect";
                                break;
                            } else if (clsName.startsWith("com.alipay.mobile.legotoolkit.rtsharelocation.ui.ShareLocationActivity")) {
                                bizCode = "shareloc";
                                break;

                            } else if (clsName.startsWith("com.alipay.mobile.embedview.H5EmbedMapView")) {
                                bizCode = "h5embedview";
                                break;

                            } else if (clsName.startsWith("com.alipay.mobile.h5plugin.H5MapActivity")) {
                                bizCode = "h5map";
                                break;

                            } else if (clsName.startsWith("com.alipay.android.phone.discovery.o2o.detail.activity.MerchantMapActivity")) {
                                bizCode = "merchantmap";
                                break;
                            }
                        }

                    }
                    // The warning carries an exception so the caller's stack is logged. check
                    // continues with a null bizCode.
                    if (bizCode == null) {
                        TraceLogger.w("DynamicRelease", new Exception("unknown bizCode"));
                    }
                }
            }

        }

        // The bundle is looked up on every call, even when the throttle then skips the log.
        Bundle bundle = QuinoxAgent.getInstance().findBundleByName(bundleName);
        String key = bundleName + "@" + bizCode;
        Long lastTime = bundlesHasCheck.get(key);
        // The gap must strictly exceed 86,400,000 ms. If the last write was at time t, a check at
        // t+86,400,000 is skipped and one at t+86,400,001 logs.
        if (lastTime == null || System.currentTimeMillis() - lastTime > TimeUnit.DAYS.toMillis(1)) {
            // The time is stored before the log is written, so a write that fails still suppresses
            // the next day's retries.
            bundlesHasCheck.put(key, System.currentTimeMillis());
            Map<String, String> bundleVersions = new HashMap<String, String>();
            // A bundle that is not found is logged with a null version and a present flag of
            // false.
            bundleVersions.put(bundleName, bundle != null ? bundle.getVersion() : null);
            DynamicReleaseBehaveLogger.writeCoverageLog(bundleVersions, bundle != null, "scene", bizCode);
        }
    }

    public void reset(List<String> bundleList) {
        if (bundleList != null) {
            for (String bundleName : bundleList) {
                for (Iterator<String> iterator = bundlesHasCheck.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // The prefix includes "@", so resetting "foo" does not clear "foobar@…" keys.
                    if (key.startsWith(bundleName + "@")) {
                        iterator.remove();
                    }
                }
            }
        }
    }

}
