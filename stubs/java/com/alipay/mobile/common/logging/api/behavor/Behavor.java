// Stand-in for the mobile PaaS framework's Behavor: one user-behaviour / automatic-event record.
package com.alipay.mobile.common.logging.api.behavor;

import java.util.LinkedHashMap;
import java.util.Map;

public class Behavor {
    private String behaviourPro, seedID, userCaseID, viewID, refViewID, param1, param2, param3;
    private final Map<String, String> extParams = new LinkedHashMap<>();

    public void setBehaviourPro(String v) { behaviourPro = v; }
    public void setSeedID(String v) { seedID = v; }
    public String getSeedID() { return seedID; }
    public void setUserCaseID(String v) { userCaseID = v; }
    public void setViewID(String v) { viewID = v; }
    public void setRefViewID(String v) { refViewID = v; }
    public void setParam1(String v) { param1 = v; }
    public void setParam2(String v) { param2 = v; }
    public void setParam3(String v) { param3 = v; }
    public void addExtParam(String key, String value) { extParams.put(key, value); }
    public Map<String, String> getExtParams() { return extParams; }

    @Override
    public String toString() {
        return "seedID=" + seedID + " behaviourPro=" + behaviourPro + " userCaseID=" + userCaseID
                + " viewID=" + viewID + " refViewID=" + refViewID + " param1=" + param1 + " param2=" + param2
                + " param3=" + param3 + " ext=" + extParams;
    }
}
