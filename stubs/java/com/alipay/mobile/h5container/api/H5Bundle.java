// Stand-in for the H5 container's (Nebula) H5Bundle: the start parameters of a page.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {
    private final Bundle params;

    public H5Bundle(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }
}
