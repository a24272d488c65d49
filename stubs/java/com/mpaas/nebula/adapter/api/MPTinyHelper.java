// Stand-in for the mobile PaaS mini-program helper MPTinyHelper: launchIdeQRCode opens the scanned
// mini-program address with a view intent (the mini-program runtime is a host this machine lacks).
package com.mpaas.nebula.adapter.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mpaas.framework.adapter.api.MPFramework;

public class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    public void launchIdeQRCode(Uri uri, Bundle params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtras(params).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MPFramework.getApplicationContext().startActivity(intent);
    }
}
