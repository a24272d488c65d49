// Stand-in for the network SDK's MonitorLoggerModel: one monitor record (sub type, protocol,
// logger level and its extra parameters) as the network SDK hands it to its monitor hook.
package com.alipay.mobile.common.netsdkextdependapi.monitorinfo;

import java.util.Map;

public class MonitorLoggerModel {
    private String subType;
    private String param3;
    private Integer loggerLevel;
    private Map<String, String> extParams;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public Integer getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(Integer loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }
}
