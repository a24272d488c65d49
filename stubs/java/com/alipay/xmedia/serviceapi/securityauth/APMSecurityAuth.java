// Stand-in for the multimedia SDK's APMSecurityAuth service interface: user id, auth and request
// signing for multimedia requests.
package com.alipay.xmedia.serviceapi.securityauth;

public interface APMSecurityAuth {
    String getAuthUid();

    void rpcAuth();

    String getSecurityKey(String key);

    String genSignature(String appKey, String content);
}
