package com.weldano.ebschool.utils.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * One GPS fix for the H5 getLocation action: longitude, latitude and, where the device can
 * resolve it, the address. The caller holds the location permission before starting.
 */
public class AmapLocationUtil {
    private final Activity activity;
    private LocationManager manager;
    private OnCallBackListener listener;

    public AmapLocationUtil(Activity activity) {
        this.activity = activity;
    }

    public void initLocation() {
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this::deliver, Looper.getMainLooper());
    }

    public void setOnCallBackListener(OnCallBackListener listener) {
        this.listener = listener;
    }

    private void deliver(Location location) {
        String address = "";
        String city = "";
        try {
            List<Address> found = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0).getAddressLine(0);
                city = found.get(0).getLocality();
            }
        } catch (IOException e) {
            // No address for this fix; the coordinates still go out.
        }
        if (listener != null) {
            listener.onCallBack(location.getLongitude(), location.getLatitude(), address, true, city);
        }
    }

    public interface OnCallBackListener {
        void onCallBack(Double longitude, Double latitude, String address, boolean isSuccess, String city);
    }
}
