/*
 * Reads the mapped host on each call and, only when it starts with "http", rewrites both the
 * regular and the 64-bit download URL of the answer in place.
 */
package com.alipay.mobileappcommon.biz.rpc.client.upgrade;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.mobile.android.security.upgrade.util.MpaasPropertiesUtil;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Rewrites the download URLs of an upgrade answer to the host set in the manifest key
 * "mds.host.map" (scheme and host replaced, path kept).
 */
public class MdsHostMapUtil {

    public static void mapMdsHost(Context context, ClientUpgradeRes res) {
        String host = MpaasPropertiesUtil.getKeyFromManifest(context, "mds.host.map");
        if (res == null || TextUtils.isEmpty(host) || !host.startsWith("http")) {
            return;
        }
        res.downloadURL = replaceHost(res.downloadURL, host);
        res.android64DownloadUrl = replaceHost(res.android64DownloadUrl, host);
    }

    private static String replaceHost(String url, String host) {
        // URLs that are empty or do not start with "http" are returned unchanged.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + path + query;
    }
}
