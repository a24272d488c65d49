// Stand-in for the AMap location SDK's AMapLocationListener (the served client checks its key
// against the vendor's hosts and gives no fix here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
