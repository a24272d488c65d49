// Stand-in for the mobile PaaS scan module's ScanRequest: what kind of code to scan.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {
    public enum ScanType { QRCODE }

    private ScanType scanType;

    public ScanRequest setScanType(ScanType scanType) {
        this.scanType = scanType;
        return this;
    }

    public ScanType getScanType() {
        return scanType;
    }
}
