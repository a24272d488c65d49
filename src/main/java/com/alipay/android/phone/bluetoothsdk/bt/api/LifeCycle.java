/*
 * A pair of lifecycle hooks: onCreate takes a Context, onDestroy takes nothing.
 */
package com.alipay.android.phone.bluetoothsdk.bt.api;

import android.content.Context;

public interface LifeCycle {

    void onCreate(Context context);

    void onDestroy();
}
