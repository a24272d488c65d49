// Stand-in for the mobile PaaS framework's monitor logger: writes each track log to the device
// log (tag "MonitorLogger") as its three protobuf messages, Base64 encoded and comma separated.
package com.alipay.mobile.common.logging.api.monitor;

import android.util.Base64;
import android.util.Log;

import com.squareup.wire.Message;

public class MonitorLogger {

    public void reportTrackLog(Message common, Message event, Message payload) {
        Log.i("MonitorLogger", encode(common) + "," + encode(event) + "," + encode(payload));
    }

    private static String encode(Message message) {
        return Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP);
    }
}
