// Stand-in for the mobile PaaS framework's analytics logger (LoggerFactory.getMpaasLogger()): writes
// each behaviour and automatic event to the Android log under tag "MpaasLogger".
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.Map;

public class MpaasLogger {
    public static final String TAG = "MpaasLogger";

    public void behavior(String eventId, BizType bizType, String version, Map<String, String> params) {
        Log.i(TAG, "behavior " + eventId + " " + bizType + " " + version + " " + params);
    }

    public void autoEvent(Behavor behavor) {
        Log.i(TAG, "autoEvent " + behavor);
    }
}
