/*
 * Opens the mPaaS scan screen from an Activity, limited to QR codes, and reports the outcome to
 * the given ScanCallback.
 */
package com.weldano.ebschool.scan;

import android.app.Activity;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;

public class ScanUtils {

    public static void scan(Activity context, ScanCallback scanCallback) {
        ScanRequest scanRequest = new ScanRequest();
        scanRequest.setScanType(ScanRequest.ScanType.QRCODE);
        MPScan.startMPaasScanActivity(context, scanRequest, scanCallback);

    }


}
