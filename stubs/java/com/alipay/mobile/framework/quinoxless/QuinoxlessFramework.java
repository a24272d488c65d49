// Stand-in for the mobile PaaS framework's QuinoxlessFramework: marks that the framework runs inside the
// host APK (one class loader, no separate bundles).
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

public class QuinoxlessFramework {
    private static volatile Application application;

    public static void setQuinoxlessMode(Application app) {
        application = app;
    }

    public static boolean isQuinoxlessMode() {
        return application != null;
    }
}
