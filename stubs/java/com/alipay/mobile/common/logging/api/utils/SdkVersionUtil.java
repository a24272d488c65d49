// Stand-in for the mobile PaaS framework's SdkVersionUtil: a module's version read from the
// VERSION_NAME field of the named BuildConfig class; empty when that class isn't held.
package com.alipay.mobile.common.logging.api.utils;

public class SdkVersionUtil {
    public static String getVersion(String buildConfigClassName) {
        try {
            return String.valueOf(Class.forName(buildConfigClassName).getField("VERSION_NAME").get(null));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
