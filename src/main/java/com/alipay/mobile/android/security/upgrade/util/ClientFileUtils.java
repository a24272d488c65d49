package com.alipay.mobile.android.security.upgrade.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class ClientFileUtils {

    /**
     * MD5 of the installed package file of this app.
     */
    public static String getApkMD5() {
        return MD5Util.md5sum(LauncherApplicationAgent.getInstance().getApplicationContext().getApplicationInfo().sourceDir);
    }
}
