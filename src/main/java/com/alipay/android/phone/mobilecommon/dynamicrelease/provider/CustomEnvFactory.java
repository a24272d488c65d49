/*
 * Process-wide slot for the CustomEnvProvider, null until set; volatile makes a set visible to
 * readers on other threads.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.provider;

public class CustomEnvFactory {
    private static volatile CustomEnvProvider sProvider;

    public static CustomEnvProvider getCustomEnvProvider() {
        return sProvider;
    }

    public static void setCustomEnvProvider(CustomEnvProvider provider) {
        sProvider = provider;
    }
}
