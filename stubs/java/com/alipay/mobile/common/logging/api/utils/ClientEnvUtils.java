// Stand-in for the mobile PaaS framework's ClientEnvUtils: isAppInside tells whether the code runs in
// the framework maker's own host app; this host is a client app built on the framework.
package com.alipay.mobile.common.logging.api.utils;

public class ClientEnvUtils {
    public static boolean isAppInside() {
        return false;
    }
}
