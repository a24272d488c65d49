// Stand-in for the mobile PaaS framework's behaviour logger: one android.util.Log line per event,
// under the tag "Behavor".
package com.alipay.mobile.common.logging.api.behavor;

import android.util.Log;

public class BehavorLogger {
    public void event(String eventId, Behavor behavor) {
        Log.i("Behavor", "event " + eventId + " " + behavor);
    }
}
