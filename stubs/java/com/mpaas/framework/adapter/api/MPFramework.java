// Stand-in for the mobile PaaS framework adapter's MPFramework: the application Context and service
// lookup of the running framework (LauncherApplicationAgent).
package com.mpaas.framework.adapter.api;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MPFramework {
    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static Object getExternalService(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }
}
