/*
 * Callback reporting a pairing outcome for a device id as a Response.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

public interface OnBondStateListener {

    void onBondStateChanged(String deviceId, Response response);
}
