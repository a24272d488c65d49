/*
 * Wraps one AMap location client bound to the activity. initLocation must come before
 * startLocation, which uses the client it creates. Repeat calls to initLocation return early, so
 * the client is built once, set for a single fix with address data, and wired to onLocation.
 * onLocation reports through whatever listener is set by then, or drops the result when there is
 * none.
 */
package com.weldano.ebschool.utils.location;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.io.IOException;
import java.util.List;

/**
 * One-shot location through the AMap client: the listener gets longitude, latitude, the address the
 * device's geocoder gives for the fix (empty if none), whether a fix came, and the client's message.
 */
public class AmapLocationUtil {
    private final Activity activity;
    private AMapLocationClient client;
    private OnCallBackListener listener;

    public interface OnCallBackListener {
        void onCallBack(Double longitude, Double latitude, String location, boolean isSuccess, String info);
    }

    public AmapLocationUtil(Activity activity) {
        this.activity = activity;
    }

    public void setOnCallBackListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    public void initLocation() {
        if (client != null) {
            return;
        }
        try {
            client = new AMapLocationClient(activity);
        } catch (Exception e) {
            // A failed client construction surfaces as an unchecked exception that keeps the
            // cause.
            throw new IllegalStateException(e);
        }
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true));
        client.setLocationListener(this::onLocation);
    }

    public void startLocation() {
        client.startLocation();
    }

    private void onLocation(AMapLocation location) {
        if (listener == null) {
            return;
        }
        if (location.getErrorCode() != 0) {
            // A non-zero error code is reported as 0, 0, an empty address and the client's error
            // text.
            listener.onCallBack(0d, 0d, "", false, location.getErrorInfo());
            return;
        }
        listener.onCallBack(location.getLongitude(), location.getLatitude(), address(location), true, location.getErrorInfo());
    }

    private String address(AMapLocation location) {
        try {
            // Asks the platform geocoder for at most one match and uses that match's first address
            // line.
            List<Address> found = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? "" : found.get(0).getAddressLine(0);
        } catch (IOException e) {
            // A lookup IOException only empties the address; the fix is still reported as a
            // success.
            return "";
        }
    }
}
