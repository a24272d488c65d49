// Stand-in for the mobile PaaS scan SDK's ScanCallback: receives the scan result (isProcessed false
// when nothing was scanned).
package com.alipay.android.phone.scancode.export;

import android.content.Intent;

public interface ScanCallback {
    void onScanResult(boolean isProcessed, Intent result);
}
