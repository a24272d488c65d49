// Stand-in for the AMap location SDK's AMapLocationClient (the served client checks its key against
// the vendor's hosts and gives no fix here): hands on to Android's LocationManager. Device_Sensors
// mode listens to GPS, the other modes to GPS and network. A once-location reports the first fix, or
// a failure when none came within the option's timeout; otherwise every fix is reported. As in the
// SDK, a client can only be made after the privacy terms were shown and agreed to.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocation result = new AMapLocation(location);
            result.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK);
            if (!option.isMockEnable() && location.isFromMockProvider()) {
                result = failure(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "mock location refused");
            }
            report(result);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = () -> report(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no fix within the timeout"));

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("the location privacy terms were not shown and agreed to");
        }
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        stopLocation();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission"));
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
        // The SDK's Battery_Saving mode locates by network only, but this stub also listens to GPS
        // in that mode, because only Device_Sensors skips the network request here.
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, fixListener, Looper.getMainLooper());
        }
        if (option.isOnceLocation()) {
            handler.postDelayed(timeout, option.getHttpTimeOut());
        }
    }

    public void stopLocation() {
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(fixListener);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private AMapLocation failure(int errorCode, String errorInfo) {
        AMapLocation result = new AMapLocation("");
        result.setErrorCode(errorCode);
        result.setErrorInfo(errorInfo);
        return result;
    }

    private void report(AMapLocation location) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }
}
