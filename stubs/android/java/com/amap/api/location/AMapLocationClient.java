// Stand-in for AMap location (com.amap.api.location.AMapLocationClient), which no registry serves.
// Locating is the device's job: this hands on to the platform LocationManager (the provider of the
// option's mode) and reports its locations, on the main thread, as AMapLocations. Without a
// location permission it reports a failed locating (error code 12), as the SDK does; without a
// provider nothing is reported.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    /** Time between locations when not locating once. */
    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        String provider = option.locationMode.provider;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) listener.onLocationChanged(new AMapLocation(provider, 12));
            return;
        }
        try {
            // In this stub, a last known fix or the permission failure reaches the listener before
            // startLocation returns, whereas the AMap SDK delivers its results later through the
            // listener.
            if (option.onceLocation && !option.onceLocationLatest) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    report(last);
                    return;
                }
            }
            if (option.onceLocation || option.onceLocationLatest) {
                locationManager.requestSingleUpdate(provider, platformListener, Looper.getMainLooper());
            } else {
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // no location permission, or no such provider on this device
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location location) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(location));
    }
}
