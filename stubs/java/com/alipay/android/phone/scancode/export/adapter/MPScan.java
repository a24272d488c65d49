// Stand-in for the mobile PaaS scan SDK's MPScan (its camera scan screen can't run here): the code
// held in front of the stand-in scanner (presentCode) is what a scan reads. A scan hands it to the
// callback as the SDK does (data = the code's text, extra "MaType" = "qrCode" or "barCode"); a scan
// with no code of the requested kind in front of it ends as cancelled (isProcessed false).
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;

public class MPScan {
    private static String code;
    private static ScanRequest.ScanType codeType;

    /** Puts a code in front of the scanner (null: none). */
    public static void presentCode(String text, ScanRequest.ScanType type) {
        code = text;
        codeType = type;
    }

    public static void startMPaasScanActivity(Activity activity, ScanRequest request, ScanCallback callback) {
        if (code == null || codeType != request.getScanType()) {
            callback.onScanResult(false, null);
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.parse(code));
        result.putExtra("MaType", codeType == ScanRequest.ScanType.QRCODE ? "qrCode" : "barCode");
        callback.onScanResult(true, result);
    }
}
