// Stand-in for the mobile PaaS framework's MPNebula: the app's entry to the H5 container.
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;

public class MPNebula {
    /** Registers a JSAPI plug-in class for the actions given (scope "page": one per page). */
    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).registerPlugin(className, scope, actions);
    }
}
