// Stand-in for the mobile PaaS analytics adapter's MPLogger: the user id stamped on log records
// (LogContext) and the login event.
package com.mpaas.mas.adapter.api;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class MPLogger {
    public static void setUserId(String userId) {
        LoggerFactory.getLogContext().setUserId(userId);
    }

    public static void reportUserLogin(String userId) {
        Behavor behavor = new Behavor();
        behavor.setSeedID("user_login");
        behavor.addExtParam("user_id", userId);
        LoggerFactory.getMpaasLogger().autoEvent(behavor);
    }
}
