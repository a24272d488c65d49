// Stand-in for the H5 container's H5SimplePlugin: base of a JSAPI plug-in. The container calls
// onPrepare once with a filter the plug-in fills with its actions, handleEvent for each claimed
// action, and onRelease when the page goes away.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public void onPrepare(H5EventFilter filter) {
    }

    public void onRelease() {
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}
