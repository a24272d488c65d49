package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process;

/**
 * Work done for dynamic release outside the caller: unpacking a 7z archive into a directory.
 */
public interface IDynamicReleaseProcessor {
    boolean unzip(String archivePath, String targetPath);
}
