/*
 * Collects phase timings and string parameters for one named link, and on commit packs them into a
 * Performance record sent through the monitor logger. A static map shared by all instances limits
 * sending to once per link id within a six-hour window. For scan-pay and scan-code links, commit
 * first copies phase times from the LINK_SCAN_CODE_IND record held by MainLinkRecorder, so that
 * record must still be registered when they commit. The first rate-limit check in a class load
 * also schedules deletion of a leftover shared-preferences file.
 */
package com.alipay.mobile.android.security.upgrade.log.mainlink;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LinkRecord {
	private static final String TAG = LinkRecord.class.getSimpleName();
	private static final String MAIN_LINK_RECORD = "MainLinkRecord";
	/**
	 * Cleared before the cleanup task is scheduled, so the task is attempted at most once per
	 * class load, even if scheduling throws.
	 */
	private static boolean sRemoveOldFile = true;
	private long mClientStartupTime = -1;
	private String mLinkId = "";
	/**
	 * LinkedHashMap keeps phases in first-insertion order, so ext params are emitted in that
	 * order. Putting an existing phase again replaces its value but keeps its position.
	 */
	private Map<String, String> mPhaseMap = null;
	private Map<String, String> mParamsMap = null;
	/**
	 * Maps a link id to the wall-clock milliseconds of its last accepted report. It is shared by
	 * every instance and is touched only inside the static synchronized shouldReport.
	 */
	private static Map<String,Long> sReportedLinks = new HashMap<String,Long>();

	public LinkRecord(String linkId) {
		mLinkId = linkId;
		this.mPhaseMap = new LinkedHashMap<String, String>();
		this.mParamsMap = new HashMap<String, String>();
	}

	public void setClientStartupTime(long mClientStartupTime) {
		this.mClientStartupTime = mClientStartupTime;
		// The startup time is also stored as an ordinary phase entry so commit emits it with the
		// other phases.
		this.mPhaseMap.put("PHASE_CLIENT_STARTUP",
				String.valueOf(mClientStartupTime));
	}
	
	public void recordPhase(String phaseId, long timeCost) {
		this.mPhaseMap.put(phaseId, String.valueOf(timeCost));
	}
	
	/**
	 * Returns -1 for an empty id, an unknown phase (Long.parseLong(null) throws
	 * NumberFormatException) or a non-numeric value. Commit relies on -1 meaning that nothing is
	 * present to copy.
	 */
	public long getPhaseTime(String phaseId) {
		if (TextUtils.isEmpty(phaseId)) {
			return -1;
		} else {
			String rTimeStr = this.mPhaseMap.get(phaseId);
			try {
				return Long.parseLong(rTimeStr);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
	public void addParam(String key,String value){
		// An empty key or value is ignored without any signal. A repeated key overwrites the
		// earlier value.
		if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
			mParamsMap.put(key, value);
		}
	}
	public void removeParam(String key){
		if(!TextUtils.isEmpty(key)){
			mParamsMap.remove(key);
		}
	}
	public void commit() {
		if (TextUtils.isEmpty(mLinkId)) {
			return;
		}
		// Nothing is sent when the id is empty, when there are no phases, or when only the startup
		// entry is present. In those cases the params map is left uncleared.
		if (mPhaseMap == null || mPhaseMap.isEmpty()) {
			return;
		}
		if (mPhaseMap.size() == 1 && mPhaseMap.containsKey("PHASE_CLIENT_STARTUP")) {
			return;
		}
		
		if (mLinkId.equals("LINK_SCAN_PAY") || mLinkId.equals("LINK_SCAN_PAY_FIXED")) {
			// Copies the independent scan record's phases under the same names. A phase reported
			// as -1 (missing) is skipped.
			LinkRecord scanCodeLinkRecord = MainLinkRecorder.getInstance().getLinkRecord("LINK_SCAN_CODE_IND");
			if (scanCodeLinkRecord != null) {
				long launchPhaseTimeLong = scanCodeLinkRecord.getPhaseTime("PHASE_SCAN_CODE_IND_LAUNCH");
                if (launchPhaseTimeLong != -1) {
                    recordPhase("PHASE_SCAN_CODE_IND_LAUNCH", launchPhaseTimeLong);
                }
				long scanPhaseTimeLong = scanCodeLinkRecord.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN");
                if (scanPhaseTimeLong != -1) {
                    recordPhase("PHASE_SCAN_CODE_IND_SCAN", scanPhaseTimeLong);
                }
				long scanrpcPhaseTimeLong = scanCodeLinkRecord.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN_RPC");
                if (scanrpcPhaseTimeLong != -1) {
                    recordPhase("PHASE_SCAN_CODE_IND_SCAN_RPC", scanrpcPhaseTimeLong);
                }
			}
		}
		if (mLinkId.equals("LINK_SCAN_CODE")) {
			// The same source phases are stored under PHASE_SCAN_CODE_* names for this link.
			LinkRecord scanCodeLinkRecord = MainLinkRecorder.getInstance().getLinkRecord("LINK_SCAN_CODE_IND");
			if (scanCodeLinkRecord != null) {
				long launchPhaseTimeLong = scanCodeLinkRecord.getPhaseTime("PHASE_SCAN_CODE_IND_LAUNCH");
				if (launchPhaseTimeLong != -1) {
                    recordPhase("PHASE_SCAN_CODE_LAUNCH", launchPhaseTimeLong);
                }
				long scanPhaseTimeLong = scanCodeLinkRecord.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN");
                if (scanPhaseTimeLong != -1) {
                    recordPhase("PHASE_SCAN_CODE_SCAN", scanPhaseTimeLong);
                }
				long scanrpcPhaseTimeLong = scanCodeLinkRecord.getPhaseTime("PHASE_SCAN_CODE_IND_SCAN_RPC");
                if (scanrpcPhaseTimeLong != -1) {
                    recordPhase("PHASE_SCAN_CODE_SCAN_RPC", scanrpcPhaseTimeLong);
                }
			}
		}
        final Performance performance = new Performance();
        performance.setSubType(MAIN_LINK_RECORD);
        performance.setParam1(mLinkId);
        boolean first = true;
		// Params are joined as key=value pairs separated by '^', with ',', '^' and '=' inside keys
		// and values replaced by spaces. For example, {a:"x=1", b:"y"} gives "a=x 1^b=y" or
		// "b=y^a=x 1", depending on HashMap iteration order.
		StringBuilder paramsString = new StringBuilder();
		for (String key : mParamsMap.keySet()) {
			String value = mParamsMap.get(key);
			if (key != null && value != null) {
				if(first){
					first = false;
				}else{
					paramsString.append('^');
				}
				
				paramsString.append(key.replace(',', ' ')
						.replace('^', ' ')
						.replace('=', ' '));
				paramsString.append('=');
				paramsString.append(value.replace(',', ' ')
						.replace('^', ' ')
						.replace('=', ' '));
			}
		}
		performance.setParam3(paramsString.toString());
		// Params are cleared even if the rate limit later blocks the report. Phases are kept until
		// destroy.
		mParamsMap.clear();
		
        StringBuilder printMessage = new StringBuilder();
        // Each phase becomes an ext param. printMessage, which has a trailing '^', feeds only the
        // debug log.
        Iterator<Map.Entry<String, String>> iter = mPhaseMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (entry != null) {
                performance.addExtParam(entry.getKey(), entry.getValue());
                printMessage.append(entry.getKey())
                .append("=").append(entry.getValue())
                .append("^");
            }
        }

        // The rate limit decides only whether the monitor record is sent. A debug line is logged
        // either way.
        if(shouldReport(mLinkId)) {
			LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, performance);
			LoggerFactory.getTraceLogger().debug(MainLinkRecorder.TAG, "commit linkId:" + mLinkId + " phases:" + printMessage.toString() + " params:" + paramsString.toString());
		}else{
			LoggerFactory.getTraceLogger().debug(MainLinkRecorder.TAG, "not commit linkId:" + mLinkId + " phases:" + printMessage.toString() + " params:" + paramsString.toString());
		}
	}

	/**
	 * After destroy the link id is empty, so a later commit on this object returns at once.
	 */
	public void destroy() {
		mClientStartupTime = -1;
		mLinkId = "";
		mPhaseMap.clear();
		mParamsMap.clear();
	}

	/**
	 * 判断是否未超过时间限制，控制上报间隔为6小时
	 */
	private static synchronized boolean shouldReport(String linkId) {
		// The first call for a link id stamps the current time and returns true. Later calls
		// return true only when more than six hours have passed. For example, with a report at t,
		// a call at t+5h returns false and leaves the stamp unchanged, while a call at t+7h
		// returns true and restamps.
		if (TextUtils.isEmpty(linkId)||sReportedLinks==null) {
			return false;
		}

		boolean retVal = false;

		if (!sReportedLinks.containsKey(linkId)) {
			sReportedLinks.put(linkId,System.currentTimeMillis());
			retVal = true;
		}else{
			long lastReportTime = sReportedLinks.get(linkId);
			long currentMill = System.currentTimeMillis();
			if(currentMill-lastReportTime>TimeUnit.HOURS.toMillis(6)) {
				sReportedLinks.put(linkId,currentMill);
				retVal = true;
			}
		}

		// 回收之前遗留的sharedpreference文件
		if(sRemoveOldFile) {
			sRemoveOldFile = false;
			try {
				// The service lookup and submission sit inside the try. Any Throwable is logged as
				// a warning and the flag stays cleared.
				TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent
						.getInstance().getMicroApplicationContext()
						.findServiceByInterface(TaskScheduleService.class.getName());
				taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT)
						.execute(new Runnable() {
							@Override
							public void run() {
								// The file is deleted on the scheduler's executor rather than
								// while the class lock is held. The path resolves to
								// shared_prefs/MainLinkRecorder.xml beside the app's files
								// directory.
								File sharefileDir = new File(LauncherApplicationAgent.getInstance().getFilesDir().getParent(), "shared_prefs");
								if (sharefileDir.exists()) {
									File file = new File(sharefileDir, "MainLinkRecorder.xml");
									if (file.exists()) {
										file.delete();
									}
								}
							}
						});
			} catch (Throwable tr) {
				LoggerFactory.getTraceLogger().warn(TAG, tr);
			}
		}
		return retVal;
	}

}
