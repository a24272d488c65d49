// Stand-in for the H5 container's (Nebula) H5SimplePlugin: the base of JSAPI plug-ins, whose
// defaults claim and handle nothing.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onInitialize(H5CoreNode coreNode) {
    }

    public void onPrepare(H5EventFilter filter) {
    }

    public void onRelease() {
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}
