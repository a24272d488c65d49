// Stand-in for the mobile PaaS framework's monitor logger (LoggerFactory.getMonitorLogger()): writes
// each monitor record to the Android log under tag "MonitorLogger".
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.Map;

public class MonitorLogger {
    public void keyBizTrace(String bizName, String subName, String msg, Map<String, String> ext) {
        Log.i("MonitorLogger", "keyBizTrace " + bizName + " " + subName + " " + msg + " " + ext);
    }

    public void performance(PerformanceID id, Performance performance) {
        Log.i("MonitorLogger", "performance " + id + " " + performance);
    }

    /** Track messages (network event protocol messages) are logged as their text. */
    public void reportTrackLog(Object commonFields, Object eventFields, Object extFields) {
        Log.i("MonitorLogger", "trackLog " + commonFields + " " + eventFields + " " + extFields);
    }
}
