// Stand-in for the mobile PaaS framework's ServiceDescription: a service class, the interface it
// is found by, and whether it is made on first lookup.
package com.alipay.mobile.framework.service;

import com.alipay.mobile.framework.MicroDescription;

public class ServiceDescription extends MicroDescription<ServiceDescription> {

    protected String interfaceClass;
    protected boolean lazy;

    public void setInterfaceClass(String interfaceClass) {
        this.interfaceClass = interfaceClass;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }
}
