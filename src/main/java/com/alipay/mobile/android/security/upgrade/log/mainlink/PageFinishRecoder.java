package com.alipay.mobile.android.security.upgrade.log.mainlink;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Notes the end of a link phase in the trace log.
 */
public class PageFinishRecoder {

    public static void endPhase(String linkId, String phaseId) {
        LoggerFactory.getTraceLogger().debug(MainLinkRecorder.TAG, "page finish linkId:" + linkId + " phaseId:" + phaseId);
    }
}
