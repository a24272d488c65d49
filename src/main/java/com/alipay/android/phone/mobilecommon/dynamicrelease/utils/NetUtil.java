/*
 * Classifies the active network into a coarse level and checks it against a resource's allowed
 * levels. getNetworkType turns the active NetworkInfo into a type string, getNetworkLevel
 * upper-cases that string and looks it up in a static table, and isNetworkUsable and isWifiOnly
 * compare that level, or the wifi level, with levels parsed from strings by NetLevel.fromString.
 * Anything unknown or unavailable ends up as 2G.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtil {

    /**
     * Lowercase type strings returned by getNetworkType; the table below holds their upper-cased
     * forms.
     */
    private static final String    TYPE_GSM                  = "gsm";
    private static final String    TYPE_TDS_HSUPA            = "tds-hsupa";
    private static final String    TYPE_TDS_HSDPSA           = "tds-hsdpsa";
    private static final String    TYPE_TD_CDMA              = "td-cdma";
    private static final String    TYPE_WIFI                 = "wifi";
    private static final String    TYPE_DEFAULT              = TYPE_GSM;

    /**
     * Only equality between levels is tested, so the declaration order has no effect on the checks
     * here.
     */
    public static enum NetLevel {
        LEVEL_2G("2g"),
        LEVEL_3G("3g"),
        LEVEL_4G("4g"),
        LEVEL_5G("5g"), // 没查到一个网络类型是5G的，这里需要预留但暂无可用
        LEVEL_WIFI("wifi"),
        ;

        /* 描述 */
        private String desc ;

        /* 有参构造 */
        NetLevel(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * 根据string转换
         */
        static NetLevel fromString(String network) {
            // Matching ignores case but not spaces, so "4G" parses while " 4g" does not.
            if ( LEVEL_2G.getDesc().equalsIgnoreCase(network)) {
                return LEVEL_2G;
            } else if (LEVEL_3G.getDesc().equalsIgnoreCase(network)) {
                return LEVEL_3G;
            }else if(LEVEL_4G.getDesc().equalsIgnoreCase(network)){
                return LEVEL_4G;
            }else if(LEVEL_5G.getDesc().equalsIgnoreCase(network)){
                return LEVEL_5G;
            }else if(LEVEL_WIFI.getDesc().equalsIgnoreCase(network)){
                return LEVEL_WIFI;
            }
            // Unrecognized strings, including null, become 2G, so a requirement such as "3.5g"
            // accepts only a 2G network.
            return LEVEL_DEFAULT;
        }
    }

    // 网络制式识别不出来时使用的默认级别
    private static final NetLevel  LEVEL_DEFAULT             = NetLevel.LEVEL_2G;
    /**
     * Keys are upper-case type or subtype names as getNetworkLevel looks them up; a name missing
     * here also resolves to 2G.
     */
    private static Map<String, NetLevel> TYPE_TO_LEVEL = new HashMap<>();
    static {
        TYPE_TO_LEVEL.put("1XRTT", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("4G", NetLevel.LEVEL_4G);
        TYPE_TO_LEVEL.put("CDMA - 1X", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("CDMA - 1XRTT", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("CDMA - EHRPD", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("CDMA - EVDO REV. 0", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("CDMA - EVDO REV. A", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("CDMA - EVDO REV. B", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("CDMA - HRPD", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("CDMA 1X", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("CDMA EVDO", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("CDMA", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("DC", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("DC_HSPAP", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("EDGE", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("EHRPD", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("EVDO", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("EVDO_0", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("EVDO_A", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("EVDO_B", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("GPRS", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("GSM", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("HSDPA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("HSPA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("HSPA+", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("HSPAP", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("HSUPA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("IDEN", NetLevel.LEVEL_2G);
        TYPE_TO_LEVEL.put("IWLAN", NetLevel.LEVEL_4G);
        TYPE_TO_LEVEL.put("LTE", NetLevel.LEVEL_4G);
        TYPE_TO_LEVEL.put("LTE-CA", NetLevel.LEVEL_4G);
        TYPE_TO_LEVEL.put("LTE_CA", NetLevel.LEVEL_4G);
        TYPE_TO_LEVEL.put("TD-SCDMA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("TD_SCDMA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("TDS_HSDPA", NetLevel.LEVEL_3G);
        // The types getNetworkType gives for subtype codes 17, 18 and 19 when the name is empty.
        TYPE_TO_LEVEL.put("TD-CDMA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("TDS-HSDPSA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("TDS-HSUPA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("UMTS", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("WCDMA", NetLevel.LEVEL_3G);
        TYPE_TO_LEVEL.put("WIFI", NetLevel.LEVEL_WIFI);

        /*===============上述型号都不能识别，统一认为是 2g ==============*/
        TYPE_TO_LEVEL.put("UNKNOWN", NetLevel.LEVEL_2G);
    }

    /**
     * A null context, a missing service or any exception all yield null, which callers treat as no
     * network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo availableNetworkInfo = null;
        try {
            if (context == null) {
                return availableNetworkInfo;
            }
            ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            availableNetworkInfo = connectivityMgr.getActiveNetworkInfo();
        } catch (Throwable e) {
            Log.w("DynamicRelease", e);
        }
        return availableNetworkInfo;
    }

    /**
     * 获取当前手机连接的网络类型
     */
    public static String getNetworkType(Context context) {
        NetworkInfo availableNetworkInfo = getActiveNetworkInfo(context);
        // No active network reports "gsm", which maps to 2G.
        if (availableNetworkInfo == null) {
            return TYPE_GSM;
        }
        // Wifi is recognized by the type name alone, regardless of subtype.
        if (TYPE_WIFI.equalsIgnoreCase(availableNetworkInfo.getTypeName())) {
            return TYPE_WIFI;
        } else {
            String type = TYPE_DEFAULT;
            // The platform's subtype name wins, e.g. "LTE" maps to 4G; the numeric fallbacks apply
            // only when the name is empty, and any other code keeps "gsm".
            if (!TextUtils.isEmpty(availableNetworkInfo.getSubtypeName())) {
                type = availableNetworkInfo.getSubtypeName();
            } else if (availableNetworkInfo.getSubtype() == 16) {
                type = TYPE_GSM;
            } else if (availableNetworkInfo.getSubtype() == 17) {
                type = TYPE_TD_CDMA;
            } else if (availableNetworkInfo.getSubtype() == 18) {
                type = TYPE_TDS_HSDPSA;
            } else if (availableNetworkInfo.getSubtype() == 19) {
                type = TYPE_TDS_HSUPA;
            }
            return type;
        }
    }

    /**
     * 根据获取的网络类型映射获取对应网络级别
     */
    public static NetLevel getNetworkLevel(Context context) {
        String type = getNetworkType(context);
        // Upper-casing lets "wifi" and "gsm" match their table keys; a subtype name absent from
        // the table falls back to 2G.
        NetLevel curLevel = TYPE_TO_LEVEL.get(type.toUpperCase());
        if (curLevel == null) {
            curLevel = LEVEL_DEFAULT;
        }
        return curLevel;
    }

    /**
     * 检查网络条件是否满足
     */
    public static boolean isNetworkUsable(Context context, List<String> requires) {
        // No requirement means any network, even none, is acceptable.
        if (requires == null || requires.isEmpty()) {
            return true;
        }
        NetLevel curNetLevel = getNetworkLevel(context);
        for (String require : requires) {
            NetLevel requireLevel = NetLevel.fromString(require);
            // This is an exact level match against any one entry: on LTE, ["3g", "4g"] passes but
            // ["3g"] fails, since 4G does not count as better than 3G.
            if (curNetLevel.compareTo(requireLevel) == 0) {
                return true;
            }
        }
        TraceLogger.w("DynamicRelease", "curNetLevel:"+ curNetLevel.getDesc());
        return false;
    }

    // 只有 require 中的所有判断都全是 wifi 那才返回 true
    public static boolean isWifiOnly(Context context, List<String> requires) {
        // Empty requirements return false here, the opposite of isNetworkUsable, since an
        // unrestricted item is not wifi-only.
        if (requires == null || requires.isEmpty()) {
            TraceLogger.d("DynamicRelease", "isWifiOnly() got empty requires, return false");
            return false;
        }
        NetLevel targetNetLevel = NetLevel.LEVEL_WIFI;
        for (String require : requires) {
            NetLevel requireLevel = NetLevel.fromString(require);
            // Every entry must parse to wifi: ["wifi", "WIFI"] gives true, while ["wifi", "4g"]
            // gives false.
            if (targetNetLevel.compareTo(requireLevel) != 0) {
                TraceLogger.d("DynamicRelease", "isWifiOnly() got require " + require + " witch is not wifi, return false");
                return false;
            }
        }
        TraceLogger.d("DynamicRelease", "isWifiOnly() got true");
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isConnected;
        try {
            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            // Connected only when an active network exists and reports isConnected; a null context
            // gives false.
            if (networkInfo == null || !networkInfo.isConnected()) {
                isConnected = false;
            } else {
                isConnected = true;
            }
        } catch (Throwable t) {
            Log.w("DynamicRelease", t);
            isConnected = false;
        }
        return isConnected;
    }

}
