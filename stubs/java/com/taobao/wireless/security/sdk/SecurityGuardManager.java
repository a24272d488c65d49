// Stand-in for the security guard SDK's SecurityGuardManager (a vendor service that can't be had). A
// plain stand-in: its static data is the app's manifest <meta-data> instead of an encrypted store,
// and a request is signed with HMAC-SHA256 over paramMap's INPUT, keyed by the static data stored
// under the request's appKey (null when there is no such entry).
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityGuardManager(context);
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return key -> {
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                return meta == null ? null : meta.getString(key);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return spc -> {
            String secret = getStaticDataStoreComp().getExtraData(spc.appKey);
            if (secret == null) {
                return null;
            }
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(String.valueOf(spc.paramMap.get("INPUT")).getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }
}
