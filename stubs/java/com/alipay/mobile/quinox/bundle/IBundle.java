// Stand-in for the mobile PaaS framework's quinox IBundle: where an installed bundle's file is.
package com.alipay.mobile.quinox.bundle;

public interface IBundle {
    String getLocation();
}
