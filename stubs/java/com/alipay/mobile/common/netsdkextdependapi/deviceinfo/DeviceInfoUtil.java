// Stand-in for the network SDK's device-info entry point: holds the DeviceInfoManagerAdapter the
// framework hands it, which the network SDK asks for device information.
package com.alipay.mobile.common.netsdkextdependapi.deviceinfo;

public class DeviceInfoUtil {
    private static volatile DeviceInfoManagerAdapter manager;

    public static void setDeviceInfoManager(DeviceInfoManagerAdapter adapter) {
        manager = adapter;
    }

    public static DeviceInfoManagerAdapter getDeviceInfoManager() {
        return manager;
    }
}
