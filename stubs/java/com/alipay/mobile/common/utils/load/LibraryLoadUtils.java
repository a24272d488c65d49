// Stand-in for the mobile PaaS framework's LibraryLoadUtils: loads a native library by name.
package com.alipay.mobile.common.utils.load;

public class LibraryLoadUtils {
    public static void loadLibrary(String libName, boolean fromExtDir) {
        System.loadLibrary(libName);
    }
}
