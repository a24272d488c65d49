// Stand-in for the mobile PaaS framework's ConfigService: switches and settings by key, read from the
// class-path file config/config-service.properties (the values the config server would send).
package com.alipay.mobile.base.config;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

import java.io.InputStream;
import java.util.Properties;

public class ConfigService extends ExternalService {
    private final Properties mConfig = new Properties();

    public String getConfig(String key) {
        return mConfig.getProperty(key);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config/config-service.properties")) {
            if (in != null) {
                mConfig.load(in);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy(Bundle bundle) {
    }
}
