// Stand-in for the mobile PaaS framework's ActivityHelper: the two start pipelines (run once each; they
// announce themselves with a package-local broadcast) and the background state.
package com.alipay.mobile.framework.app.ui;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.fgbg.FgBgMonitor;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Each pipeline here only sends one package-local broadcast, at most once per process, while the
 * framework runs the tasks registered for that pipeline.
 */
public class ActivityHelper {
    public static final String ACTION_SECOND_PIPELINE = "com.alipay.mobile.framework.SECOND_PIPELINE";
    public static final String ACTION_CLIENT_STARTED = "com.alipay.mobile.framework.CLIENT_STARTED";
    private static boolean secondPipelineStarted;
    private static boolean clientStartedPipelineStarted;

    public static synchronized void startFrameworkSecondPipeLine() {
        if (!secondPipelineStarted) {
            secondPipelineStarted = true;
            announce(ACTION_SECOND_PIPELINE);
        }
    }

    public static synchronized void startClientStartedPipeline() {
        if (!clientStartedPipelineStarted) {
            clientStartedPipelineStarted = true;
            announce(ACTION_CLIENT_STARTED);
        }
    }

    public static boolean isBackgroundRunning() {
        return FgBgMonitor.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).isInBackground();
    }

    private static void announce(String action) {
        Context app = LauncherApplicationAgent.getInstance().getApplicationContext();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
    }
}
