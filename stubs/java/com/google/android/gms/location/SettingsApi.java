// Stand-in for com.google.android.gms.location.SettingsApi (play-services-location): location settings always answer satisfied.
package com.google.android.gms.location;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest locationSettingsRequest) {
        // This is always SUCCESS, whatever the client or request; Play services checks the
        // device's location settings and may answer RESOLUTION_REQUIRED.
        final LocationSettingsResult result = new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS));
        return new PendingResult<LocationSettingsResult>() {
            @Override
            public void setResultCallback(ResultCallback<? super LocationSettingsResult> callback) {
                mHandler.post(() -> callback.onResult(result));
            }
        };
    }
}
