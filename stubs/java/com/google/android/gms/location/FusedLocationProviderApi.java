// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (play-services-location): hands out the position set with LocationServices.setLocation.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class FusedLocationProviderApi {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> mListeners = new ArrayList<>();
    private Location mLocation;

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return mLocation;
    }

    /**
     * The listener gets the current position at once, if there is one, and every position set
     * later, until it is removed.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mLocation != null) {
            deliver(listener, mLocation);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        mListeners.remove(listener);
    }

    void setLocation(Location location) {
        mLocation = location;
        if (location != null) {
            for (LocationListener listener : mListeners) {
                deliver(listener, location);
            }
        }
    }

    /**
     * Updates arrive on the main thread; a listener removed in the meantime gets nothing.
     */
    private void deliver(final LocationListener listener, final Location location) {
        mHandler.post(() -> {
            if (mListeners.contains(listener)) {
                listener.onLocationChanged(new Location(location));
            }
        });
    }
}
