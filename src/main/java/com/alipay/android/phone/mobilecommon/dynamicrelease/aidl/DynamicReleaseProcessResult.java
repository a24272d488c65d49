/*
 * Outcome of processing a release: success with or without a restart, not processed, failed, or an
 * exception.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.aidl;

public enum DynamicReleaseProcessResult {
    SUCCESS, SUCCESS_NEED_RESTART, NOT_PROCESSED, FAILED, EXCEPTION
}
