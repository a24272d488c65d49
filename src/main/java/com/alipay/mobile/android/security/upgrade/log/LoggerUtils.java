/*
 * Writes upgrade logs through LoggerFactory. Monitor traces go to keyBizTrace with a map of extra
 * parameters. Behaviour logs build a Behavor from the seed, use-case and view ids plus the extras.
 * Each single key/value overload wraps its pair in a new map and delegates to the map overload.
 */
package com.alipay.mobile.android.security.upgrade.log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.HashMap;
import java.util.Map;

/**
 * Upgrade monitor and behaviour logs.
 */
public class LoggerUtils {

    public static void writeUpdateMonitorLog(String bizName, String subName, String flag, String key, String value) {
        Map<String, String> ext = new HashMap<String, String>();
        ext.put(key, value);
        writeUpdateMonitorLog(bizName, subName, flag, ext);
    }

    public static void writeUpdateMonitorLog(String bizName, String subName, String flag, Map<String, String> ext) {
        LoggerFactory.getMonitorLogger().keyBizTrace(bizName, subName, flag, ext);
    }

    public static void writeUpdateBehaviorLog(UserBehaviorIdEnum id, String seedId, String userCaseId, String viewId, String key, String value) {
        Map<String, String> ext = new HashMap<String, String>();
        ext.put(key, value);
        writeUpdateBehaviorLog(id, seedId, userCaseId, viewId, ext);
    }

    public static void writeUpdateBehaviorLog(UserBehaviorIdEnum id, String seedId, String userCaseId, String viewId, Map<String, String> ext) {
        Behavor behavor = new Behavor();
        behavor.setSeedID(seedId);
        behavor.setUserCaseID(userCaseId);
        behavor.setViewID(viewId);
        // Every extra entry is copied onto the Behavor before logging; an empty map adds none.
        for (Map.Entry<String, String> entry : ext.entrySet()) {
            behavor.addExtParam(entry.getKey(), entry.getValue());
        }
        // OPENPAGE and CLICKED select openPage and click; any other id, EVENT included, goes to
        // event with a null first argument.
        if (id == UserBehaviorIdEnum.OPENPAGE) {
            LoggerFactory.getBehavorLogger().openPage(behavor);
        } else if (id == UserBehaviorIdEnum.CLICKED) {
            LoggerFactory.getBehavorLogger().click(behavor);
        } else {
            LoggerFactory.getBehavorLogger().event(null, behavor);
        }
    }
}
