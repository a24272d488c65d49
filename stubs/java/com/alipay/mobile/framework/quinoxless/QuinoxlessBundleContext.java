// Stand-in for the mobile PaaS framework's QuinoxlessBundleContext. (Minimal members for branch misc;
// branch fw has the full stand-in.)
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

public class QuinoxlessBundleContext {
    public QuinoxlessBundleContext(Application application) {
    }
}
