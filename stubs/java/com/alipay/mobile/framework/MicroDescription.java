// Stand-in for the mobile PaaS framework's MicroDescription: names a class the framework makes.
package com.alipay.mobile.framework;

public abstract class MicroDescription<T> {

    protected String className;

    public void setClassName(String className) {
        this.className = className;
    }
}
