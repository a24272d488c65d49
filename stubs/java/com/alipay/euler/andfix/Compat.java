// Stand-in for AndFix's Compat: which Java VM runs the app (ART from VM version 2 on, else Dalvik).
package com.alipay.euler.andfix;

public class Compat {
    public enum VM { DALVIK, ART }

    public static VM getAndFixVM() {
        String version = System.getProperty("java.vm.version", "");
        return version.startsWith("1.") ? VM.DALVIK : VM.ART;
    }
}
