// Stand-in for the network SDK's app-info entry point: holds the AppInfoManagerAdapter the framework
// hands it, which the network SDK asks for app information.
package com.alipay.mobile.common.netsdkextdependapi.appinfo;

public class AppInfoUtil {
    private static volatile AppInfoManagerAdapter manager;

    public static void setAppInfoManager(AppInfoManagerAdapter adapter) {
        manager = adapter;
    }

    public static AppInfoManagerAdapter getAppInfoManager() {
        return manager;
    }
}
