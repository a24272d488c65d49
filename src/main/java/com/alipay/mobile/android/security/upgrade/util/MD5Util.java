package com.alipay.mobile.android.security.upgrade.util;

import com.alipay.mobile.quinox.security.Md5Verifier;

import java.io.File;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the file at path, or null when it can't be read.
     */
    public static String md5sum(String path) {
        return Md5Verifier.genFileMd5sum(new File(path));
    }
}
