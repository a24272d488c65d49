// Stand-in for the mobile PaaS framework's Performance record.
package com.alipay.mobile.common.logging.api.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Performance {
    private String subType, param1, param3;
    private final Map<String, String> extParams = new LinkedHashMap<>();

    public void setSubType(String v) { subType = v; }
    public void setParam1(String v) { param1 = v; }
    public void setParam3(String v) { param3 = v; }
    public void addExtParam(String key, String value) { extParams.put(key, value); }

    @Override
    public String toString() {
        return "subType=" + subType + " param1=" + param1 + " param3=" + param3 + " ext=" + extParams;
    }
}
