// Stand-in for the mobile PaaS framework's FgBgMonitor: whether the process is in the background, as
// ProcessFgBgWatcher counts it.
package com.alipay.mobile.common.fgbg;

import android.content.Context;

public class FgBgMonitor {
    private static final FgBgMonitor INSTANCE = new FgBgMonitor();

    public static FgBgMonitor getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isInBackground() {
        return ProcessFgBgWatcher.getInstance().isInBackground();
    }
}
