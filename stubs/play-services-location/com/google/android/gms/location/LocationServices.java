// Stand-in for Google Play services location, whose client library only talks to the Play services
// app on a phone (see README). This file: the fused location API, answered from the device's
// LocationManager.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /**
         * The newest last known location of the device's providers, or null when no provider has
         * a fix. Like the library, it throws while the client is not connected or the app lacks
         * the location permission.
         */
        public Location getLastLocation(GoogleApiClient client) {
            Context context = client.getContext();
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("The location permission is not granted");
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }
    }
}
