package com.alipay.android.phone.mobilecommon.dynamicrelease.provider;

/**
 * Supplies settings that take precedence over the manifest and the mPaaS properties.
 */
public interface CustomEnvProvider {
    String getEnv(String key);
}
