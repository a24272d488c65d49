/*
 * Turns a MonitorLoggerModel that describes one RPC into an AntTrackerNetworkSRPCReporter and
 * sends it. innerRpcSchemaReport reads the model's sub type, third parameter and logger level. It
 * then looks up each extended-parameter key and runs the value through a typed parser. The parsers
 * map a missing or unparsable value to -1, false or an empty string instead of failing. Any
 * failure while building or sending the report is caught and logged, so a bad model costs only
 * that one report.
 */
package com.alipay.anttracker.network.SRPC;

import android.text.TextUtils;

import com.alipay.mobile.common.netsdkextdepend.selfutil.InnerLoggerUtils;
import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorLoggerModel;

import java.util.Map;

public class RPCSchemaConvertUtils {

    /**
     * If getExtParams returns null, the first lookup throws, the catch logs it and nothing is
     * reported. Key names are case-sensitive and mix upper case, such as TARGET_HOST, with camel
     * case, such as isNewPro.
     */
    public static void innerRpcSchemaReport(MonitorLoggerModel modelInfo){
        try{
            AntTrackerNetworkSRPCReporter report = new AntTrackerNetworkSRPCReporter();
            report.subType = modelInfo.getSubType();
            report.protocol = modelInfo.getParam3();
            // Replaces the reporter's default sampleLevel of 2 with the model's logger level.
            report.sampleLevel = modelInfo.getLoggerLevel();
            Map<String, String> extInfo = modelInfo.getExtParams();
            report.targetHost = parseString(extInfo.get("TARGET_HOST"));
            report.targetHostShort = parseString(extInfo.get("TARGET_HOST_SHORT"));
            report.cid = parseLong(extInfo.get("CID"));
            report.mTag = parseString(extInfo.get("MTAG"));
            report.reqSize = parseInteger(extInfo.get("REQ_SIZE"));
            report.rpcAllTime= parseDouble(extInfo.get("RPC_ALL_TIME"));
            report.qos = parseString(extInfo.get("QOS"));
            report.rpcId = parseLong(extInfo.get("RPCID"));
            report.utcTime = parseDouble(extInfo.get("UTC_TIME"));
            report.resSize = parseInteger(extInfo.get("RES_SIZE"));
            report.uuid = parseString(extInfo.get("UUID"));
            report.result = parseBoolean(extInfo.get("RESULT"));
            report.cip = parseString(extInfo.get("CIP"));
            report.uct = parseInteger(extInfo.get("U_CT"));
            report.dct = parseInteger(extInfo.get("D_CT"));
            report.error = parseString(extInfo.get("ERROR"));
            report.networkType = parseString(extInfo.get("NETTYPE"));
            // The flag sent as dgHttp1 is read from key EXT1.
            report.dgHttp1 = parseBoolean(extInfo.get("EXT1"));
            report.airTime = parseDouble(extInfo.get("AIR_TIME"));
            report.api= parseString(extInfo.get("API"));
            report.libv = parseInteger(extInfo.get("LIBV"));
            // True only for the exact value FG. Any other value or a missing key gives false.
            report.prio = TextUtils.equals(extInfo.get("PRIO"), "FG");
            report.ground = TextUtils.equals(extInfo.get("GROUND"), "FG");
            report.tryIPv6= parseBoolean(extInfo.get("try_IPv6"));
            report.isSoft= parseBoolean(extInfo.get("SOFT"));
            report.isRetry= parseBoolean(extInfo.get("RETRY"));
            report.lbs= parseString(extInfo.get("LBS"));
            report.onShort = parseBoolean(extInfo.get("ONSHORT"));
            report.ignErr= parseBoolean(extInfo.get("IGN_ERR"));
            report.bizLog= parseString(extInfo.get("BIZ_LOG"));
            report.signTime = parseDouble(extInfo.get("SIGN_TIME"));
            report.hrc = parseInteger(extInfo.get("HRC"));
            // The default is inverted here: only the exact value F gives false, so a missing key
            // counts as available (true).
            report.netAva = !TextUtils.equals(extInfo.get("NET_AVA"), "F");
            report.tag= parseString(extInfo.get("TAG"));
            report.cps = parseBoolean(extInfo.get("CPS"));
            report.cancel = parseBoolean(extInfo.get("CANCEL"));
            report.multiMain = parseBoolean(extInfo.get("MULTIMAIN"));
            report.localAmnet = parseBoolean(extInfo.get("LA"));
            report.ipStack = parseInteger(extInfo.get("IP_STACK"));
            report.multiLink= parseBoolean(extInfo.get("MULTI_LINK"));
            report.proxy= parseBoolean(extInfo.get("PROXY"));
            report.slen = parseBoolean(extInfo.get("SLEN"));
            report.trx = parseDouble(extInfo.get("TRX"));
            report.ttx = parseDouble(extInfo.get("TTX"));
            report.tmrx = parseDouble(extInfo.get("TMRX"));
            report.tmtx = parseDouble(extInfo.get("TMTX"));
            report.tts = parseDouble(extInfo.get("TTS"));
            report.rCookie = parseBoolean(extInfo.get("R_COOKIE"));
            report.gwRs = parseInteger(extInfo.get("GW_RS"));
            report.url= parseString(extInfo.get("URL"));
            report.channelSelect= parseString(extInfo.get("CHANNEL_SELECT"));
            report.netTunnel= parseString(extInfo.get("NETTUNNEL"));
            report.isZeroRTT= parseBoolean(extInfo.get("0RTT"));
            report.isZeroRTTWork= parseBoolean(extInfo.get("0RTT_WORK"));
            report.psInitTime= parseDouble(extInfo.get("RPC_PS_INT"));
            report.quicSmart= parseBoolean(extInfo.get("INF_QUIC_SMART"));
            report.bindCellular= parseBoolean(extInfo.get("BIND_CELLULAR"));
            report.rpcSource= parseString(extInfo.get("RPC_SOURCE"));
            report.h2Long= parseBoolean(extInfo.get("INF_H2_LONG"));
            report.dataEnabled= parseBoolean(extInfo.get("DATA_ENABLED"));
            report.readTime= parseDouble(extInfo.get("READ_TIME"));
            report.saTime= parseDouble(extInfo.get("SA_TIME"));
            report.stalledTime= parseDouble(extInfo.get("STALLED_TIME"));
            report.isNewPro= parseBoolean(extInfo.get("isNewPro"));
            report.aixCost= parseDouble(extInfo.get("aixCost"));
            report.aixSize= parseInteger(extInfo.get("aixSize"));
            report.uErrCode= parseString(extInfo.get("U_ERR_CODE"));

            // Sent inside the try, so an exception from the logger is also caught and logged here.
            report.report();
        } catch (Throwable ex) {
            InnerLoggerUtils.error("SchemaConvertUtils", "[innerRpcSchemaReport] Exception: " + ex.toString());
        }
    }

    /**
     * Returns -1 for null or empty input, and for anything Integer.valueOf rejects after logging
     * it. A genuine "-1" gives the same result. From the first "ms" on, the text is cut when ms is
     * not at the start: "120ms" becomes 120, while "ms5" is left whole, fails and gives -1. The
     * int is boxed, so any field filled this way is never null.
     */
    private static int parseInteger(String val) {
        try{
            if (TextUtils.isEmpty(val)) {
                return -1;
            }
            int index = val.indexOf("ms");
            if(index > 0) {
                val = val.substring(0, index);
            }
            return Integer.valueOf(val);
        }
        catch (Throwable ex) {
            InnerLoggerUtils.error("SchemaConvertUtils", "str2Integer val=" + val + " ,ex:" + ex.toString());
            return -1;
        }
    }

    /**
     * Same rules as parseInteger but parsed as a long. For example, "3000000000ms" gives
     * 3000000000, which would not fit in an int.
     */
    private static long parseLong(String val) {
        try {
            if (TextUtils.isEmpty(val)) {
                return -1;
            }
            int index = val.indexOf("ms");
            if(index > 0) {
                val = val.substring(0, index);
            }
            return Long.valueOf(val);
        }
        catch (Throwable ex) {
            InnerLoggerUtils.error("SchemaConvertUtils", "str2Long val=" + val + " ,ex:" + ex.toString());
            return -1;
        }
    }

    /**
     * Same rules as parseInteger but parsed as a double, so "12.5ms" gives 12.5. Double.valueOf
     * also accepts forms such as 1e3 or NaN.
     */
    private static double parseDouble(String val) {
        try{
            if (TextUtils.isEmpty(val)) {
                return -1;
            }
            int index = val.indexOf("ms");
            if(index > 0) {
                val = val.substring(0, index);
            }
            return Double.valueOf(val);
        }
        catch (Throwable ex) {
            InnerLoggerUtils.error("SchemaConvertUtils", "str2Double val=" + val + " ,ex:" + ex.toString());
            return -1;
        }
    }

    /**
     * Case-sensitive: only the exact string T is true. Values such as true, t or 1 give false, as
     * does a missing key.
     */
    private static boolean parseBoolean(String val) {
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        if (TextUtils.equals("T", val)) {
            return true;
        }
        return false;
    }

    /**
     * Maps null and empty input to an empty string, so every String field the converter sets is
     * non-null.
     */
    private static String parseString(String val) {
        try{
            if (TextUtils.isEmpty(val)) {
                return "";
            }
            return val;
        }
        catch (Throwable ex) {
            InnerLoggerUtils.error("SchemaConvertUtils", "str2Str val=" + val + " ,ex:" + ex.toString());
            return "";
        }
    }
}
