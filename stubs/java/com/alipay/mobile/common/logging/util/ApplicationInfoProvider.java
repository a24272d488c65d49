// Stand-in for the mobile PaaS framework's ApplicationInfoProvider: the application Context the
// logging framework was set up with.
package com.alipay.mobile.common.logging.util;

import android.content.Context;

public class ApplicationInfoProvider {
    private static final ApplicationInfoProvider INSTANCE = new ApplicationInfoProvider();
    private volatile Context context;

    public static ApplicationInfoProvider getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
