// Stand-in for the mobile PaaS H5 adapter's MPNebula. updateAllApp: the host holds no H5 offline
// packages, so the update fetches nothing; it reports failure without a network connection and
// success otherwise, on a background thread.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public class MPNebula {
    public static void updateAllApp(final MpaasNebulaUpdateCallback callback, boolean isForce) {
        final LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        TaskScheduleService tasks = (TaskScheduleService) agent.getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        tasks.parallelExecute(() -> {
            NetworkInfo net = ((ConnectivityManager) agent.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            callback.onResult(net != null && net.isConnected(), false);
        }, "updateAllApp");
    }
}
