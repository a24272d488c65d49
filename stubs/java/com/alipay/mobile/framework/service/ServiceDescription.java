// Stand-in for the mobile PaaS framework's ServiceDescription: registers a service class under the
// interface name findServiceByInterface looks up; lazy services are built on first lookup.
package com.alipay.mobile.framework.service;

import com.alipay.mobile.framework.MicroDescription;

public class ServiceDescription extends MicroDescription<Object> {
    private String interfaceClass;
    private boolean lazy = true;

    public ServiceDescription setInterfaceClass(String interfaceClass) {
        this.interfaceClass = interfaceClass;
        return this;
    }

    public String getInterfaceClass() {
        return interfaceClass;
    }

    public ServiceDescription setLazy(boolean lazy) {
        this.lazy = lazy;
        return this;
    }

    public boolean isLazy() {
        return lazy;
    }
}
