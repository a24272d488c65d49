package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

/**
 * A resource failed a check: its MD5, or the daily retry limit.
 */
public class VerifyException extends Exception {
    public VerifyException(String message) {
        super(message);
    }
}
