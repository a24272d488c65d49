// Stand-in for the mobile PaaS framework's MicroDescription: one registration entry (class name) that
// a MetaInfoCfg hands to the framework.
package com.alipay.mobile.framework;

public class MicroDescription<T> {
    private String className;

    public MicroDescription<T> setClassName(String className) {
        this.className = className;
        return this;
    }

    public String getClassName() {
        return className;
    }
}
