/*
 * Callback told when a device, by id, connects or disconnects.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

public interface OnDeviceConnectionListener {

    void onConnectionChanged(String deviceId, boolean isConnected);
}
