// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location): the stand-in provider delivers the set position whatever the request says.
package com.google.android.gms.location;

public class LocationRequest {
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
