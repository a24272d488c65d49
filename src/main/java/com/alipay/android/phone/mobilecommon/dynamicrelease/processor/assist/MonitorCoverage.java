/*
 * Writes a coverage behaviour log on demand, once per calendar day, or when the user tag from
 * StrategyFactory changes. The last logged date and user tag are kept in the DynamicReleaseTools
 * preferences, the same file HandleResult uses. The log carries client upgrade data, the Wi-Fi
 * delay, the current hotpatch version and the applied items from the release database.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.storage.DynamicReleaseDatabaseHelper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StrategyFactory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MonitorCoverage {
    
    private static final String KEY_MONITOR_COVERAGE = "monitor_coverage";
    
    private static final String KEY_USER_TAG = "user_tag";
    
    /**
     * SimpleDateFormat is not thread-safe. Its only use is inside the synchronized writeLog, which
     * serializes access.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    
    private MonitorCoverage() {
    }
    
    /**
     * With immediately=true the log is always written and the date is stored, but the stored user
     * tag is not refreshed, so a later non-immediate call may still log for a tag change.
     * Otherwise the log is written only when the date differs from the stored one or a non-null
     * tag differs from the stored tag. commit() stores these markers synchronously before the log
     * is built.
     */
    public synchronized static void writeLog(final Context context, boolean immediately) {
        TraceLogger.i("DynamicRelease", "monitorCoverage(" + "immediately=" + immediately + ")");
        boolean needWriteLog = false;
        // Formatted in the default time zone, so a new day starts at local midnight.
        final String newDate = DATE_FORMAT.format(new Date());
        String newUserTag = StrategyFactory.getInstance(context).getUserTag();
        SharedPreferences sp = context.getSharedPreferences("DynamicReleaseTools", Context.MODE_PRIVATE);
        if (immediately) {
            needWriteLog = true;
            sp.edit().putString(KEY_MONITOR_COVERAGE, newDate).commit();
        } else {
            String oldDate = sp.getString(KEY_MONITOR_COVERAGE, "");
            if (!StringUtil.equals(newDate, oldDate)) {
                needWriteLog = true;
                sp.edit().putString(KEY_MONITOR_COVERAGE, newDate).commit();
            }
            // 如果用户属性变化也记录覆盖率
            String oldUserTag = sp.getString(KEY_USER_TAG, null);
            // A null tag never triggers a log and never overwrites the stored tag.
            if (newUserTag != null && !newUserTag.equals(oldUserTag)) {
                needWriteLog = true;
                sp.edit().putString(KEY_USER_TAG, newUserTag).commit();
            }
        }
        if (needWriteLog) {
            Map<String, String> extParams = new HashMap<String, String>();
            extParams.put("Coverage", "Start");
            extParams.put(KEY_USER_TAG, newUserTag);
            // 客户端升级链路
            extParams.put("client_upgrade_type", sp.getString("client_upgrade_type", null));
            extParams.put("client_upgrade_version", sp.getString("client_upgrade_version", null));
            // WIFI发版延时
            extParams.put("wifi_interval", Long.toString(sp.getLong("wifi_interval", 0)));
            obtainUCCoreCoverage(extParams);
            // 上报热补丁的版本
            String hotpatchVersion = LoggerFactory.getLogContext().getHotpatchVersion();
            // "0" is the value HandleResult sets on a hotpatch quick rollback, so it counts as no
            // hotpatch and is left out.
            if (!TextUtils.isEmpty(hotpatchVersion) && !TextUtils.equals("0", hotpatchVersion)) {
                extParams.put(DynamicResourceBizType.HOTPATCH.name(), hotpatchVersion);
            }
            Map<String, String> appliedParams = DynamicReleaseDatabaseHelper.getInstance(context).queryAppliedDynamicResourceItem();
            if (appliedParams != null && !appliedParams.isEmpty()) {
                // Applied items are added last, so an entry with the same key replaces any
                // parameter set above.
                extParams.putAll(appliedParams);
            }
            DynamicReleaseBehaveLogger.writeCoverageLog(extParams, true, "global", null);
        }
    }

    private static void obtainUCCoreCoverage(Map<String, String> extParams) {

    }
}
