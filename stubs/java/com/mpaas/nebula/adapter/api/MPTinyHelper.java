// Stand-in for the mobile PaaS mini-program helper MPTinyHelper. launchIdeQRCode: a preview / debug QR
// code (mpaas://platformapi/startapp?appId=...&...) opens that mini program in the H5 container, its
// query parameters (and the extra ones given) as start parameters.
package com.mpaas.nebula.adapter.api;

import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;

public class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    /** Whether the code named a mini program to open. */
    public boolean launchIdeQRCode(Uri uri, Bundle extra) {
        if (uri.getQueryParameter("appId") == null) {
            return false;
        }
        Bundle params = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            params.putString(name, uri.getQueryParameter(name));
        }
        params.putAll(extra);
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        ((H5Service) context.findServiceByInterface(H5Service.class.getName()))
                .startPage(context.findTopRunningApp(), new H5Bundle(params));
        return true;
    }
}
