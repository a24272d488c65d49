// Stand-in for the mPaaS adapter's MpaasPropertiesUtil: the mPaaS settings (WorkspaceId, ...) read
// from the properties asset "mpaas.properties"; empty when the asset is missing.
package com.mpaas.mpaasadapter.api;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MpaasPropertiesUtil {

    public static Map<String, String> doGetMpaasProperties(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open("mpaas.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            android.util.Log.w("MpaasPropertiesUtil", "no mpaas.properties: " + e);
        }
        return map;
    }
}
