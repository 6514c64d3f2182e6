// Stand-in for AMap location (com.amap.api.location.AMapLocation), which no registry serves: a
// platform Location as reported by AMapLocationClient, or a failed locating with its error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    /** 0 for a location; 12 when the app lacks the location permission. */
    public int getErrorCode() {
        return errorCode;
    }
}
