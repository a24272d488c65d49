// Stand-in for the mobile PaaS H5 adapter's MPNebula: the app's entry to the H5 container.
// updateAllApp: the host holds no H5 offline packages, so the update fetches nothing; it reports
// failure without a network connection and success otherwise, on a background thread.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;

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

    /** Registers a JSAPI plug-in class for the actions given (scope "page": one per page). */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).registerPlugin(className, scope, actions);
    }
}
