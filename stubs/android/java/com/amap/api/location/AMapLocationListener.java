// Stand-in for AMap location (com.amap.api.location.AMapLocationListener), which no registry
// serves: receives the locations of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
