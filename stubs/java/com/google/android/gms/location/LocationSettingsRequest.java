// Stand-in for com.google.android.gms.location.LocationSettingsRequest (play-services-location): the requests whose settings are checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {
    private final List<LocationRequest> mLocationRequests;

    private LocationSettingsRequest(List<LocationRequest> locationRequests) {
        mLocationRequests = locationRequests;
    }

    public static final class Builder {
        private final List<LocationRequest> mLocationRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            mLocationRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mLocationRequests);
        }
    }
}
