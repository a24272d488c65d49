/*
 * Records one monitoring event per call: a behaviour entry named "dynamicReleaseMonitor" with type
 * as seed id, phase as user case id and id as the first parameter, followed by a matching trace
 * log line.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.monitor;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class HotPatchMonitor {

    private static final String TAG = "HotPatchMonitor";

    public static void record(String type, String phase, long id) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("dynamicReleaseMonitor");
        behavor.setSeedID(type);
        behavor.setUserCaseID(phase);
        behavor.setParam1(String.valueOf(id));
        LoggerFactory.getBehavorLogger().event(null, behavor);
        LoggerFactory.getTraceLogger().info(TAG, "record type:"
              + type + " phase:" + phase + " id:" + id);
    }
}
