// Stand-in for the H5 container's H5BridgeContext: answers one JSAPI call of a page.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {

    boolean sendBridgeResult(JSONObject result);
}
