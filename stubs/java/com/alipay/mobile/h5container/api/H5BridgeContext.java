// Stand-in for the H5 container's (Nebula) H5BridgeContext: the answer channel of one JSAPI call;
// the results are kept for the calling page to read.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5BridgeContext {
    private final List<JSONObject> results = new CopyOnWriteArrayList<>();

    public boolean sendBridgeResult(JSONObject result) {
        results.add(result);
        return true;
    }

    public boolean sendBridgeResult(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return sendBridgeResult(result);
    }

    public List<JSONObject> getResults() {
        return results;
    }
}
