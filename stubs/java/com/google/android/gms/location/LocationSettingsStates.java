// Stand-in for com.google.android.gms.location.LocationSettingsStates (play-services-location): settings states returned by a settings resolution.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    /**
     * The stand-in settings are always satisfied, so no resolution ever returns states: null, as
     * for an intent without them.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        return null;
    }
}
