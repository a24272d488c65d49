// Stand-in for the mobile PaaS scan module's ScanCallback: receives the scanner's result.
package com.alipay.android.phone.scancode.export;

import android.content.Intent;

public interface ScanCallback {
    void onScanResult(boolean isProcessed, Intent result);
}
