/*
 * Process-wide singleton that times link phases and holds one LinkRecord per link id. Starting a
 * phase makes sure a record exists and stores an elapsedRealtime stamp. Ending it computes the
 * elapsed time, notifies PageFinishRecoder and records the cost in the link's record. Committing
 * hands the record to LinkRecord.commit and then drops it, except LINK_SCAN_CODE_IND, which stays
 * for later scan links to copy from. Instance methods that change state are synchronized, and both
 * maps are concurrent.
 */
package com.alipay.mobile.android.security.upgrade.log.mainlink;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MainLinkRecorder {
	public static final String TAG = MainLinkRecorder.class.getSimpleName();
	/**
	 * Created lazily by getInstance. releaseInstance clears and nulls it, so the next getInstance
	 * starts with empty maps and no startup time.
	 */
	private static MainLinkRecorder sInstance = null;
	private long mClientStartupTime = -1;
    private Map<String, LinkRecord> mLinkRecordMap = null;
    /**
     * Keyed by the string linkId + phaseId. Starting the same pair again overwrites the earlier
     * stamp.
     */
    private Map<String, Long> mPhaseStartTimeMap = null;

    private MainLinkRecorder() {
    	mLinkRecordMap = new ConcurrentHashMap<String, LinkRecord>();
    	mPhaseStartTimeMap= new ConcurrentHashMap<String, Long>();
    }
    public static synchronized MainLinkRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new MainLinkRecorder();
        }
        return sInstance;
    }
    
    public static synchronized void releaseInstance() {
        if (sInstance != null) {
        	sInstance.mClientStartupTime = -1;
        	sInstance.mLinkRecordMap.clear();
        	sInstance.mPhaseStartTimeMap.clear();
        }
        sInstance = null;
    }

    public synchronized void recordClientStartupTime(long runningTime) {
        // A non-positive value is ignored, though it is still logged. A value above 150000 is
        // stored but is not pushed into records.
        if (runningTime > 0) {
            this.mClientStartupTime = runningTime;
            // Records that already exist get the time within the same 150000 upper bound applied
            // in initLinkRecord.
            for (Map.Entry<String, LinkRecord> item : mLinkRecordMap.entrySet()) {
            	if (item != null) {
            		LinkRecord linkRecord = item.getValue();
            		if (linkRecord != null && mClientStartupTime <= 150000) {
            			linkRecord.setClientStartupTime(mClientStartupTime);
            		}
            	}
            }
        }
        LoggerFactory.getTraceLogger().debug(TAG, "recordClientStartupTime : " + runningTime);
    }
    
    public synchronized void startLinkRecordPhase(String linkId, String phaseId) {
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(phaseId)) {
        	return;
        }
        // Starting any phase creates the link's record if needed. A PHASE_SCAN_CODE_USER_PROFILE
        // phase (case-insensitive) also creates the LINK_SCAN_CODE record, so later submissions to
        // that link are not dropped.
        LinkRecord linkRecord = initLinkRecord(linkId);
        if (linkRecord != null) {
            if (phaseId.equalsIgnoreCase("PHASE_SCAN_CODE_USER_PROFILE")) {
                if (mLinkRecordMap.get("LINK_SCAN_CODE") == null) {
                    initLinkRecord("LINK_SCAN_CODE");
                }
            }
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured costs.
        long rTime = SystemClock.elapsedRealtime();
        mPhaseStartTimeMap.put(linkId + phaseId, rTime);
        LoggerFactory.getTraceLogger().debug(TAG, "startLinkRecordPhase" + " linkId:" + linkId + " phaseId:" + phaseId);
    }
    
    public synchronized long endLinkRecordPhase(String linkId, String phaseId) {
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(phaseId)) {
        	return -1;
        }
        Long rStartTime = mPhaseStartTimeMap.get(linkId + phaseId);
        // A zero stamp counts as no start.
        if (rStartTime == null || rStartTime == 0) {
            LoggerFactory.getTraceLogger().error(TAG, "endLinkRecordPhase with no start" + " linkId:" + linkId + " phaseId:" + phaseId);
            return -1;
        }
        // For example, a start at 1000 and an end at 1350 give a cost of 350, which is submitted
        // and returned.
        long timeCost = SystemClock.elapsedRealtime() - rStartTime;
        PageFinishRecoder.endPhase(linkId, phaseId);
        mPhaseStartTimeMap.remove(linkId + phaseId);
        // If the record was already committed and removed, the cost is dropped with an info log
        // but still returned.
        submitLinkRecordPhase(linkId, phaseId, timeCost);
        LoggerFactory.getTraceLogger().debug(TAG, "endLinkRecordPhase" + " linkId:" + linkId + " phaseId:" + phaseId + " timeCost:" + timeCost);
        return timeCost;
    }
    /**
     * Discards a pending phase without recording it or notifying PageFinishRecoder, and returns
     * the elapsed time so far.
     */
    public synchronized long cancelLinkRecordPhase(String linkId, String phaseId){
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(phaseId)) {
            return -1;
        }
        Long rStartTime = mPhaseStartTimeMap.get(linkId + phaseId);
        // With no start recorded, this returns -1, as endLinkRecordPhase does.
        if (rStartTime == null) {
            return -1;
        }
        long timeCost = SystemClock.elapsedRealtime() - rStartTime;
        mPhaseStartTimeMap.remove(linkId + phaseId);
        return timeCost;
    }
    
    /**
     * Can also be called directly with a cost measured elsewhere. It never creates a record, so an
     * unknown link drops the value.
     */
    public synchronized void submitLinkRecordPhase(String linkId, String phaseId, long timeCost) {
        if (TextUtils.isEmpty(linkId) || TextUtils.isEmpty(phaseId)) {
            return;
        }
        LinkRecord linkRecord = mLinkRecordMap.get(linkId);
        if (linkRecord == null) {
            LoggerFactory.getTraceLogger().info(TAG, "submitLinkRecordPhase but no LinkRecord exist for linkId:" + linkId);
            return;
        }
        linkRecord.recordPhase(phaseId, timeCost);
    }

    public synchronized void commitLinkRecord(String linkId) {
        if (TextUtils.isEmpty(linkId)) {
            return;
        }
        LinkRecord linkRecord = mLinkRecordMap.get(linkId);
        if (linkRecord == null) {
            LoggerFactory.getTraceLogger().info(TAG, "commitLinkRecord but no LinkRecord exist for linkId:" + linkId);
            return;
        }
        linkRecord.commit();
        // 已经标注会被复用的记录，不回收。（比如：上报完LINK_SCAN_CODE_IND，上报LINK_SCAN_CODE时，要用到这个Record）
		if(!linkId.equalsIgnoreCase("LINK_SCAN_CODE_IND")) {
			// The record is removed whether or not the rate limit allowed the report. The next
			// start for this link builds a fresh record.
			linkRecord.destroy();
			mLinkRecordMap.remove(linkId);
		}
    }

	@Deprecated
    public synchronized LinkRecord initLinkRecord(String linkId) {
        LinkRecord linkRecord = mLinkRecordMap.get(linkId);
        if (linkRecord == null) {
        	linkRecord = new LinkRecord(linkId);
            // 启动时间超出合理范围时不记录
            if(mClientStartupTime > 0 && mClientStartupTime <= 150000) {
                linkRecord.setClientStartupTime(mClientStartupTime);
            }
            mLinkRecordMap.put(linkId, linkRecord);
        }
        return linkRecord;
    }

	/**
	 * Not synchronized; it reads the concurrent map directly. LinkRecord.commit calls it while
	 * commitLinkRecord holds this instance's lock. It returns null for an empty id or an
	 * unregistered link.
	 */
	public LinkRecord getLinkRecord(String linkId){
		if(TextUtils.isEmpty(linkId)){
			LoggerFactory.getTraceLogger().info(TAG, "getLinkRecord got null");
			return null;
		}
		return mLinkRecordMap.get(linkId);
	}
}
