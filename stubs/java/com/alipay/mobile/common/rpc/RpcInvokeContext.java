// Stand-in for the mobile PaaS framework's RpcInvokeContext: per-proxy settings; its request headers go
// out with every call the proxy sends.
package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;

public class RpcInvokeContext {
    private volatile Map<String, String> requestHeaders = new HashMap<>();

    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders = new HashMap<>(headers);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
