// Stand-in for the mobile PaaS framework's xmedia AppUtils: loads a native library.
package com.alipay.xmedia.common.biz.utils;

public class AppUtils {
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
