// Stand-in for Google Play services' FusedLocationProviderApi: the newest last known fix of Android's GPS and network providers.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /**
     * Null when neither provider has a fix; SecurityException without a location permission.
     */
    public Location getLastLocation(GoogleApiClient client) {
        Context context = client.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        // Only the two providers' cached fixes are compared, and the GPS fix is kept on equal
        // times; the real API asks the fused provider.
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return network;
        }
        return gps;
    }
}
