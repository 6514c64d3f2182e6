// Stand-in for AMap location (com.amap.api.location.AMapLocation), which no registry serves: a
// platform Location as reported by AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
