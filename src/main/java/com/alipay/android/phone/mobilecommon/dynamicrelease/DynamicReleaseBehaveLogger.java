/*
 * Every public method funnels into write, which fills one Behavor record under the fixed
 * "DynamicRelease" behaviour group and hands it to the behaviour logger. The seed is the biz type,
 * or "Coverage" for coverage reports, and the user case is the phase or scene. param1 identifies
 * the resource as id@version, or the biz code, and param2 carries the status or found flag as
 * text.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.Map;

/**
 * Behaviour logs of dynamic release: one record per processing step of a resource (its biz type,
 * id@version, status and the phase reached, e.g. "Start|Download|Verify|Success"), per diff merge
 * step, and per coverage report.
 */
public class DynamicReleaseBehaveLogger {

    private static final String BEHAVIOUR_PRO = "DynamicRelease";

    public static void writeLog(String drt, String resId, String resVersion, int status, String phase, Map<String, String> logParams) {
        writeLog(drt, resId, resVersion, status, phase, null, logParams);
    }

    public static void writeLog(String drt, String resId, String resVersion, int status, String phase, Throwable e, Map<String, String> logParams) {
        write(drt, phase, resId + "@" + resVersion, String.valueOf(status), e, logParams);
    }

    public static void writeDiffLog(String drt, String resId, String resVersion, Integer status, String phase, Throwable e) {
        // Diff steps share the seed of their biz type and are told apart by the "Diff|" prefix on
        // the phase; a null status is written as "null" by String.valueOf.
        write(drt, "Diff|" + phase, resId + "@" + resVersion, String.valueOf(status), e, null);
    }

    public static void writeCoverageLog(Map<String, String> extParams, boolean found, String scene, String bizCode) {
        // Coverage records use the scene as user case, bizCode as param1 and "true" or "false" as
        // param2.
        write("Coverage", scene, bizCode, String.valueOf(found), null, extParams);
    }

    private static void write(String seed, String userCase, String param1, String param2, Throwable e, Map<String, String> extParams) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro(BEHAVIOUR_PRO);
        behavor.setSeedID(seed);
        behavor.setUserCaseID(userCase);
        behavor.setParam1(param1);
        behavor.setParam2(param2);
        if (e != null) {
            // Only the exception's toString, its class and message, is kept, not its stack trace;
            // without an exception param3 stays unset.
            behavor.setParam3(e.toString());
        }
        if (extParams != null) {
            // A null map adds no extras; otherwise each entry becomes one ext param.
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                behavor.addExtParam(entry.getKey(), entry.getValue());
            }
        }
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }
}
