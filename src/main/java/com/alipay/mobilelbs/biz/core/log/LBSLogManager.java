/*
 * Sends each statistics line to the framework trace logger at info level, tagged LBSLogManager.
 */
package com.alipay.mobilelbs.biz.core.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Writes the LBS statistics lines.
 */
public class LBSLogManager {
    private static final String TAG = "LBSLogManager";

    public static void printLog(String log) {
        LoggerFactory.getTraceLogger().info(TAG, log);
    }
}
