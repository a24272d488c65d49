/*
 * Callback reporting whether a write on a socket succeeded, with its Response.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import com.alipay.android.phone.bluetoothsdk.bt.Response;

public interface OnSendMessageListener {

    void onSendMessage(String socketId, boolean success, Response response);
}
