// Stand-in for com.google.android.gms.location.LocationServices (play-services-location): fused location from the position a run or test sets.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    /**
     * The device position: getLastLocation answers it and listeners with requested updates receive
     * it. Null clears it.
     */
    public static void setLocation(Location location) {
        FusedLocationApi.setLocation(location);
    }
}
