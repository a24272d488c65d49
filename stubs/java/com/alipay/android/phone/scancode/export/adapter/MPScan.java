// Stand-in for the mobile PaaS scan module's MPScan. The camera scanner is a device this host lacks:
// a scan waits as the pending request, and whoever plays the scanner answers it through onScanned
// (the result intent carries the code as its data and "MaType").
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;

public class MPScan {
    private static ScanCallback pending;

    public static void startMPaasScanActivity(Activity activity, ScanRequest request, ScanCallback callback) {
        pending = callback;
    }

    /** Answers the pending scan, if any. */
    public static void onScanned(boolean isProcessed, Intent result) {
        ScanCallback callback = pending;
        pending = null;
        if (callback != null) {
            callback.onScanResult(isProcessed, result);
        }
    }
}
