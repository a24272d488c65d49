// Stand-in for the mobile PaaS framework's DeviceProperty (LoggerFactory.getDeviceProperty()): the ROM
// version as the OS build reports it.
package com.alipay.mobile.common.logging.api;

import android.os.Build;

public class DeviceProperty {
    public String getRomVersion() {
        return Build.DISPLAY;
    }
}
