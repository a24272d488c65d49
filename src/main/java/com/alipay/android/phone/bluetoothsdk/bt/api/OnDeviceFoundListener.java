/*
 * Callback handed discovered devices as a collection, so one call may carry several.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.BluetoothDeviceMirror;

import java.util.Collection;

public interface OnDeviceFoundListener {

    void onDeviceFound(Collection<BluetoothDeviceMirror> devices);
}
