/*
 * Registers the services of the security-upgrade bundle with the framework.
 * initDescriptionsWithMap adds five lazy ServiceDescriptions to the list stored under the bundle
 * name, each naming an implementation class and the interface it is looked up by. insertService
 * creates that list on first use and appends to it, so entries already under the bundle are kept
 * and a second call adds duplicates.
 */
package com.alipay.mobile.android.security.upgrade;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class com_alipay_mobile_android_security_upgrade_FrameworkMetaInfo extends MetaInfoCfg {
    /**
     * Key of this bundle's list in the description map; every service here goes under it.
     */
    private static final String BUNDLE = "com-alipay-mobile-android-security-upgrade";

    private void insertService(Map<String, List<MicroDescription<?>>> descriptionMap, String className, String interfaceName) {
        ServiceDescription service = new ServiceDescription();
        service.setClassName(className);
        service.setInterfaceClass(interfaceName);
        service.setLazy(true);
        List<MicroDescription<?>> list = descriptionMap.get(BUNDLE);
        // The map may already hold a list for this bundle; reusing it keeps the earlier entries.
        if (list == null) {
            list = new ArrayList<>();
            descriptionMap.put(BUNDLE, list);
        }
        list.add(service);
    }

    /**
     * The upgrade service and the services it looks up by interface name.
     */
    @Override
    public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> mDescriptionMap) {
        // Classes are named by string, so renaming any class or interface here must be mirrored by
        // hand; nothing checks them at compile time.
        insertService(mDescriptionMap, "com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl",
                "com.alipay.mobile.android.security.upgrade.service.UpdateServices");
        insertService(mDescriptionMap, "com.alipay.mobile.upgrade.service.normal.impl.CheckVersionServiceImpl",
                "com.alipay.mobile.upgrade.service.normal.CheckVersionService");
        insertService(mDescriptionMap, "com.alipay.mobile.upgrade.service.mpaas.impl.MPaaSCheckVersionServiceImpl",
                "com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService");
        // The two download classes register under their own class name as interface, so they are
        // looked up by concrete type, as UpgradeExternalDownloadIntentService does with
        // UpgradeExternalDownloadManager.class.getName().
        insertService(mDescriptionMap, "com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadManager",
                "com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadManager");
        insertService(mDescriptionMap, "com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadService",
                "com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadService");
    }
}
