package com.alipay.mobilelbs.biz.core.model;

/**
 * Parameters of one GPS location request, and the statistics written back when it succeeds.
 */
public class LBSOnceLocationWithGpsParam {
    public String mBizType;
    public long mOverTime;
    public long mCacheTime;
    public boolean isH5;
    public boolean isDiff;
    public double mSourceLatitude;
    public double mSourceLongitude;
    public double mNewLatitude;
    public double mNewLongitude;
    public long mNewLocateTime;
    public long mNewLocateConsumeTime;
    public int mNewLocateType;

    /**
     * The statistics line of this request.
     */
    public String initLocationLog() {
        return "bizType=" + mBizType + ",isH5=" + isH5 + ",overTime=" + mOverTime + ",cacheTime=" + mCacheTime
                + ",source=" + mSourceLatitude + "," + mSourceLongitude + ",new=" + mNewLatitude + "," + mNewLongitude
                + ",locateTime=" + mNewLocateTime + ",consume=" + mNewLocateConsumeTime + ",type=" + mNewLocateType
                + ",isDiff=" + isDiff;
    }
}
