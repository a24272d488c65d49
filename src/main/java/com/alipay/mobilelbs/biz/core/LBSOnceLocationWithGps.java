/*
 * Runs a single satellite-only location request through an AMapLocationClient and turns its one
 * callback into a success or failure result for an optional inner listener. onStart records the
 * start time, builds and configures the client, and asks LBSLogUtil whether the power-consumption
 * check allows the call before starting it. onLocationChanged stores the fix in mAMapLocation,
 * sorts it into null, error or success (a success at exactly 0,0 is reported as a failure), then
 * calls onDestroy, which releases the client and clears the stored fix. A good fix is optionally
 * written into the parameter object for logging, rounded and cached on a pool thread, and passed
 * to the listener.
 */
package com.alipay.mobilelbs.biz.core;

import android.content.Context;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobilelbs.biz.cache.CacheManager;
import com.alipay.mobilelbs.biz.core.log.LBSLogManager;
import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;
import com.alipay.mobilelbs.biz.core.model.LBSOnceLocationWithGpsParam;
import com.alipay.mobilelbs.biz.core.util.LBSLogUtil;
import com.alipay.mobilelbs.biz.util.LBSUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Locale;

import lombok.SneakyThrows;

/**
 * for gps location
 */
public class LBSOnceLocationWithGps implements AMapLocationListener {

    private static final String TAG = "LBSOnceLocationWithGps";

    private AMapLocationClient mLocationClient;

    private Context mContext;

    private long mStartTime;

    private AMapLocation mAMapLocation;

    private LBSOnceLocationWithGpsParam mLocationParam;


    private LBSLocationInnerListener mLocationListener;


    /**
     * When true, a good fix fills the mNew* fields of mLocationParam and prints its location log.
     */
    private boolean shouldStatisticData ;

    /**
     * With no listener, results are only cached and logged; failures go nowhere.
     */
    public LBSOnceLocationWithGps(LBSOnceLocationWithGpsParam locationParam,boolean shouldStatisticData) {
        this(locationParam, null,shouldStatisticData);
    }

    public LBSOnceLocationWithGps(LBSOnceLocationWithGpsParam locationParam,
                                  LBSLocationInnerListener locationListener,boolean shouldStatisticData) {
        mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
        mLocationParam = locationParam;
        mLocationListener = locationListener;
        this.shouldStatisticData = shouldStatisticData ;
    }


    /**
     * Lets the LBSRefusedByPowerException thrown below leave the method without a throws clause.
     */
    @SneakyThrows
    public void onStart() {
        LoggerFactory.getTraceLogger().info(TAG, "gps startLocation, begin");
        mStartTime = System.currentTimeMillis();
        AMapLocationClientOption mOption = getAMapLocationClientOption();
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationOption(mOption);
        mLocationClient.setLocationListener(this);
        // The client already exists and has this object as its listener at this point. A refusal
        // therefore leaves it created but not started, and onDestroy can still release it.
        boolean isBizCall = LBSLogUtil.notePowerConsume(mLocationParam.mBizType, true, true,
            mLocationParam.mOverTime, mLocationParam.mCacheTime, mLocationParam.mBizType, true,
            false, mLocationParam.isH5, mOption);
        if (!isBizCall) {
            //check power consume
            throw new LBSLocationManager.LBSRefusedByPowerException();
        }
        mLocationClient.startLocation();

    }

    /**
     * Device_Sensors mode with once-location gives one satellite fix with no address, no mock
     * locations and no Wi-Fi scan. The protocol is set through a static call, not on mOption.
     */
    private AMapLocationClientOption getAMapLocationClientOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        mOption.setOnceLocation(true);
        mOption.setMockEnable(false);
        mOption.setWifiActiveScan(false);
        mOption.setNeedAddress(false);
        mOption.setSensorEnable(false);
        mOption.setOnceLocationLatest(false);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        return mOption;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    	// The elapsed time is measured from onStart's mStartTime.
    	LoggerFactory.getTraceLogger().info(TAG,"gps,aMapLocation="+aMapLocation+",costTime="+costTimeStr());
    	
        //初始化aMapLocation
        mAMapLocation = aMapLocation;
        // The field is set first because initLocationResult reads mAMapLocation for every outcome.
        if (aMapLocation == null) {
            onAMapLocationIsNull();
        } else if (aMapLocation.getErrorCode() == 0) {
            //success
            onAMapLocationSuccess();
        } else {
            //error
            onAMapLocationError();
        }
        //onceLocate, needed to destroy
        onDestroy();
    }

    /**
     * mAMapLocation is null here, so the failure result carries errorCode -1 and no AMap object.
     */
    private void onAMapLocationIsNull() {
        if (mLocationListener != null) {
            LBSLocationResult locationResult = initLocationResult(null, -1);
            mLocationListener.onLocationFailed(locationResult);
        }
    }

    /**
     * A 0,0 fix has already been reported as failed inside isLatAndLonEqualsZero, so returning
     * here keeps the listener from hearing twice.
     */
    private void onAMapLocationSuccess() {
        LBSLocation location = LBSUtil.convertLocation(mContext, mAMapLocation, 0);
        if (isLatAndLonEqualsZero(location)) {
            return;
        }
        onAMapLocationSuccessWithCorrectValue(location);
    }

    /**
     * Returns true only when both coordinates are exactly 0.0, and reports the failure (-1) as a
     * side effect. A fix at (0.0, 31.2) still passes, and a null location returns false.
     */
    private boolean isLatAndLonEqualsZero(LBSLocation location){
        if(location == null){
            LoggerFactory.getTraceLogger().info(TAG, "isLatAndLonEqualsZero, location = null");
            return false;
        }
        //add for verifying latitude and longitude value
        LoggerFactory.getTraceLogger().info(TAG,"isLatAndLonEqualsZero, lat="+location.getLatitude()+", Longitude="+location.getLongitude()+",Accuracy="+location.getAccuracy()+",Speed="+location.getSpeed()+"costtime="+costTimeStr()+"ms");
        if(location.getLatitude() == 0.0 && location.getLongitude() == 0.0){
            //返回失败
            if (mLocationListener != null) {
                LBSLocationResult locationResult = initLocationResult(null, -1);
                mLocationListener.onLocationFailed(locationResult);
            }
            return true;
        }
        return false;
    }

    private void onAMapLocationSuccessWithCorrectValue(LBSLocation location) {
        //统计数据
        if(shouldStatisticData){
            // These statistics are written into the caller's parameter object, which
            // initLocationLog then formats.
            mLocationParam.mNewLongitude = location.getLongitude();
            mLocationParam.mNewLatitude = location.getLatitude();
            mLocationParam.mNewLocateTime = System.currentTimeMillis();
            // currentTimeMillis is read twice, so mNewLocateTime and the consume time can differ
            // by a millisecond.
            mLocationParam.mNewLocateConsumeTime = System.currentTimeMillis() - mStartTime;
            mLocationParam.mNewLocateType = LBSLogUtil.getLocationType(mAMapLocation);
            // isDiff is true when the new fix is not judged the same place as the source
            // coordinates by LBSUtil's accuracy comparison.
            mLocationParam.isDiff = !LBSUtil.isTheSameLocationByAccuracy(mLocationParam.mSourceLatitude,mLocationParam.mNewLatitude,
                    mLocationParam.mSourceLongitude,mLocationParam.mNewLongitude);
            LBSLogManager.printLog(mLocationParam.initLocationLog());
        }

        // Caching runs on a pool thread, so the listener below is notified without waiting for it.
        saveGpsLocationData(location);
        if (mLocationListener != null) {
            LBSLocationResult locationResult = initLocationResult(location, 0);
            mLocationListener.onLocationUpdate(locationResult);
        }
    }

    private void saveGpsLocationData(final LBSLocation location) {
        LBSUtil.startThreadInThreadPool(new Runnable() {
            @Override
            public void run() {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                try {
                    // Rounds to 6 decimals, for example 30.1234567 becomes "30.123457" and then
                    // 30.123457. Locale.US keeps the decimal point a dot so parseDouble can read
                    // it back.
                    latitude = Double.parseDouble(String.format(Locale.US, "%.6f", latitude));
                    longitude = Double.parseDouble(String.format(Locale.US, "%.6f", longitude));
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                } catch (Throwable e) {
                    // On failure the unrounded values stay in the location, and it is still
                    // cached.
                    LoggerFactory.getTraceLogger().info(TAG, "saveGpsLocationData, error=" + e);
                }
                CacheManager.getInstance().addLBSLocationToCache(location);
            }
        });
    }

    /**
     * The AMap error code is passed through unchanged as the result's errorCode.
     */
    private void onAMapLocationError() {
        if (mLocationListener != null) {
            LBSLocationResult locationResult = initLocationResult(null, mAMapLocation.getErrorCode());
            mLocationListener.onLocationFailed(locationResult);
        }
    }

    /**
     * locationMode is always 1 on this path. The method must run before onDestroy, because it
     * copies mAMapLocation, which onDestroy nulls.
     */
    private LBSLocationResult initLocationResult(LBSLocation location, int errorCode) {
        LBSLocationResult locationResult = new LBSLocationResult();
        locationResult.amapLocation = mAMapLocation;
        locationResult.location = location;
        locationResult.errorCode = errorCode;
        locationResult.locationMode = 1;
        return locationResult;
    }

    /**
     * Milliseconds since onStart; before onStart, mStartTime is 0, so this gives the raw clock
     * value.
     */
    private String costTimeStr() {
        return String.valueOf(System.currentTimeMillis() - mStartTime);
    }

    /**
     * Safe to call repeatedly, because the client is nulled after teardown. If a teardown call
     * throws, the error is only logged and mLocationClient keeps its value.
     */
    public void onDestroy() {
        if (mLocationClient != null) {
            try {
                mLocationClient.stopLocation();
                mLocationClient.unRegisterLocationListener(this);
                mLocationClient.onDestroy();
                mLocationClient = null;
            } catch (Throwable e) {
            	LoggerFactory.getTraceLogger().error(TAG, "onDestroy, error:" + e);
            }
        }
        mAMapLocation = null;
    }
}
