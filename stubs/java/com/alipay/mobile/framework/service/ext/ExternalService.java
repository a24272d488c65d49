// Stand-in for the mobile PaaS framework's ExternalService: base of services found through
// MicroApplicationContext; the context calls onCreate when it builds one.
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public abstract class ExternalService {
    protected void onCreate(Bundle params) {
    }

    protected void onDestroy(Bundle params) {
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
