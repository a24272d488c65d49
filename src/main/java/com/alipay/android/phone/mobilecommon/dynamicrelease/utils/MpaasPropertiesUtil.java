/*
 * Resolves mPaaS configuration values for the dynamic release code. Every lookup first asks a
 * custom environment provider, then a shared static cache, then the source: the app's manifest
 * meta-data for app key, app id and mpaasapi, or the mPaaS properties loaded through the adapter
 * for the workspace id. Both sources write into the same cache, so a key present in both is
 * answered by whichever was cached first.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.provider.CustomEnvFactory;
import com.alipay.android.phone.mobilecommon.dynamicrelease.provider.CustomEnvProvider;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.LogCatUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MpaasPropertiesUtil {

    private static final String         TAG         = "MpaasPropertiesUtil";
    private static final String         APPID       = "ALIPUSH_APPID";
    private static final String         APPKEY      = "appkey";
    private static final String         MPAASAPI    = "mpaasapi";
    /**
     * Shared by both lookup paths; it may hold null for a manifest key that was read but absent,
     * which containsKey still reports as cached.
     */
    private static Map<String, String>  sMap        = Collections.synchronizedMap(new HashMap<String, String>());
    private static final String         WORKSPACEID = "WorkspaceId";

    private static Map<String, String> getMpaasProperties(Context context) {
        // Loads the whole properties map under the class lock and copies every entry into the
        // cache, so later lookups of any of its keys skip the load.
        synchronized (MpaasPropertiesUtil.class) {
            Map<String, String> map = doGetMpaasProperties(context);
            sMap.putAll(map);
            return map;
        }
    }

    private static Map<String, String> doGetMpaasProperties(Context context) {
        return com.mpaas.mpaasadapter.api.MpaasPropertiesUtil.doGetMpaasProperties(context);
    }

    private static String getCustomEnv(String key) {
        CustomEnvProvider provider = CustomEnvFactory.getCustomEnvProvider();
        // With no provider installed, the custom layer yields null and the lookup falls through.
        return provider != null ? provider.getEnv(key) : null;
    }

    public static String getAppKey(Context context) {
        return MpaasPropertiesUtil.getKeyFromManifest(context, APPKEY);
    }

    public static String getAppID(Context context) {
        return MpaasPropertiesUtil.getKeyFromManifest(context, APPID);
    }

    private static String getKeyFromManifest(Context context, String key) {
        // 自定义环境优先
        String keyFromCustom = MpaasPropertiesUtil.getCustomEnv(key);
        // Checked on every call ahead of the cache, so a provider value overrides cached ones; an
        // empty value counts as absent.
        if (!TextUtils.isEmpty(keyFromCustom)) {
            return keyFromCustom;
        }

        // 缓存
        if (sMap.containsKey(key)) {
            return sMap.get(key);
        }

        // Manifest 中的 meta-data
        ApplicationInfo applicationInfo = null;
        try {
            // A failure here is logged and leaves applicationInfo null, which returns null without
            // caching, so the next call tries again.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            try {
                LoggerFactory.getTraceLogger().error(TAG, e.toString());
            } catch (Throwable t) {
                LogCatUtil.warn(TAG, t.toString());
            }
        }
        try {
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String value = applicationInfo.metaData.getString(key);
                // Values are trimmed and blank ones become null: " abc " is stored as "abc", and "
                // " as null.
                if (value != null && !"".equals(value.trim())) {
                    value = value.trim();
                } else {
                    value = null;
                }
                // Null is cached too, so a missing meta-data key is not read again.
                sMap.put(key, value);
                return value;
            }
        } catch (Throwable e) {
            LogCatUtil.warn(TAG, e.toString());
        }
        return null;
    }

    public static String getWorkSpaceId(Context context) {
        return MpaasPropertiesUtil.getKeyFromMpaasProperties(context, WORKSPACEID);
    }

    public static String getMpaasapi(Context context) {
        return MpaasPropertiesUtil.getKeyFromManifest(context, MPAASAPI);
    }

    private static String getKeyFromMpaasProperties(Context context, String key) {
        // 自定义环境优先
        String keyFromCustom = MpaasPropertiesUtil.getCustomEnv(key);
        if (!TextUtils.isEmpty(keyFromCustom)) {
            return keyFromCustom;
        }

        // 缓存
        if (sMap.containsKey(key)) {
            return sMap.get(key);
        }

        // mPaaS 配置文件
        String keyValue = null;
        try {
            Map<String, String> mpaasProperties = MpaasPropertiesUtil.getMpaasProperties(context);
            if (mpaasProperties != null) {
                keyValue = mpaasProperties.get(key);
            }
            // A missing value is logged but not cached, so later calls load the properties again.
            if (keyValue == null) {
                LoggerFactory.getTraceLogger().error(TAG, key + "== null");
            } else {
                sMap.put(key, keyValue);
            }
        } catch (Throwable e) {
            LogCatUtil.warn(TAG, "Mpaas properties load fail. " + e.toString());
        }
        return keyValue;
    }

    public static String getProductId(Context context) {
        // Null parts appear as text: app key "K" with no workspace id gives "K-null".
        return MpaasPropertiesUtil.getAppKey(context) + "-" + MpaasPropertiesUtil.getWorkSpaceId(context);
    }
}
