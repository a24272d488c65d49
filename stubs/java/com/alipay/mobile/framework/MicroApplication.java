// Stand-in for the mobile PaaS framework's MicroApplication: the running app unit H5 pages are started
// from. Quinoxless mode has one, the launcher app of the host package.
package com.alipay.mobile.framework;

public class MicroApplication {
    private final String appId;

    public MicroApplication(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
