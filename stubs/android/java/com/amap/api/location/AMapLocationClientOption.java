// Stand-in for AMap location (com.amap.api.location.AMapLocationClientOption), which no registry
// serves: how AMapLocationClient locates.
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** Low power: network positioning only. */
        Battery_Saving(LocationManager.NETWORK_PROVIDER);

        final String provider;

        AMapLocationMode(String provider) {
            this.provider = provider;
        }
    }

    public enum AMapLocationPurpose {
        SignIn
    }

    AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    boolean onceLocation;
    boolean onceLocationLatest;
    AMapLocationPurpose locationPurpose;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /** One location, then the client stops. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** One location, waiting for a fresh fix instead of taking the last known one. */
    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    /**
     * Stored but never read by the client here; in the AMap SDK, SignIn switches to a single, most
     * accurate fix.
     */
    public void setLocationPurpose(AMapLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
    }
}
