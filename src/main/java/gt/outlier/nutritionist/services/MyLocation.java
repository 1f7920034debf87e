/*
 * Obtains one device location fix through Google Play services, saves it, and reports it to the
 * hosting activity through IEvents. start connects the GoogleApiClient if needed, and onConnected
 * then runs isAvailable. isAvailable checks the device location settings against mLocationRequest
 * and does one of three things: starts tracking, asks the activity to resolve the settings, or
 * reports that they cannot be changed. Tracking subscribes to fused updates. The first fix is
 * saved to Session, turned into a stored address, passed to onLocation, and followed by stop,
 * which removes updates and disconnects. getLocation later answers from the cached fix, the last
 * known location or the values saved in Session.
 */
package gt.outlier.nutritionist.services;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MyLocation extends Root implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    private IEvents mCallback;
    /**
     * The normal and fastest update intervals are both 500 ms, so fixes may arrive about twice a
     * second until stop removes the request.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 500;
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 500;
    private LocationRequest mLocationRequest;
    /**
     * Request code passed to startResolutionForResult; the activity receives it in
     * onActivityResult when the settings dialog closes.
     */
    public static final int REQUEST_CHECK_SETTINGS = 0x1234;

    /**
     * mLocationIndex counts fixes since the last track call. When it reaches mCountLocations, the
     * fix is geocoded and reported; track sets the target to 1, so the first fix completes the
     * cycle.
     */
    private int mLocationIndex;
    private int mCountLocations;
    /**
     * Static, so the latest fix is shared by every MyLocation instance and outlives this one;
     * getLocation checks it first.
     */
    private static Location mLocation;

    public MyLocation(Activity activity) {
        super(activity);
        // The activity must implement IEvents, otherwise this cast throws ClassCastException.
        mCallback = (IEvents) activity;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        connectionResult.hasResolution();
    }

    /**
     * Needs a connected client, which is why onConnected calls it. The check runs asynchronously
     * and onResult handles three status codes; any other code is ignored.
     */
    public void isAvailable() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (mCallback != null)
                            mCallback.onAvailable();
                        track();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            if (mCallback != null) {
                                mCallback.onResolutionRequired();
                                // Shows the system dialog that lets the user change the settings;
                                // tracking does not start on this path.
                                status.startResolutionForResult(mCallback.getActivity(), REQUEST_CHECK_SETTINGS);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // If the resolution intent cannot be sent, the activity is told that
                            // the settings cannot be changed.
                            e.printStackTrace();
                            if (mCallback != null)
                                mCallback.onSettingsChangeUnavailable();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        if (mCallback != null)
                            mCallback.onSettingsChangeUnavailable();
                        break;
                }
            }
        });
    }

    /**
     * When already connected, this reports availability and tracks at once, without a new settings
     * check; otherwise the check follows in onConnected after connect completes.
     */
    public void start() {
        if (mGoogleApiClient.isConnected()) {
            if (mCallback != null)
                mCallback.onAvailable();
            track();
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Does nothing when not connected. Otherwise it unregisters this object's callbacks and
     * removes location updates before disconnecting the client.
     */
    private void stop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.unregisterConnectionCallbacks(this);
            mGoogleApiClient.unregisterConnectionFailedListener(this);
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    public boolean isConnected() {
        return mGoogleApiClient != null
                && mGoogleApiClient.isConnected();
    }

    /**
     * Resets the fix counter so each call waits for one new fix. Updates are requested only when
     * connected; otherwise only the counters change.
     */
    public void track() {

        mLocationIndex = 0;
        mCountLocations = 1;

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mCallback.onConnected();
        isAvailable();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        mLocation = location;
        mLocationIndex++;

        // Every fix is written to Session before the count check, narrowed from double to float.
        Session.setFloat(getContext(), Session.LOCATION_LAT, (float) mLocation.getLatitude());
        Session.setFloat(getContext(), Session.LOCATION_LNG, (float) mLocation.getLongitude());

        // With mCountLocations at 1, the first fix after track passes this test.
        if (mLocationIndex >= mCountLocations) {

            mLocationIndex = 0;

            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            List<Address> address;
            try {
                // Asks for at most one address. An IOException is printed, the stored address is
                // left as it was, and the fix is still reported.
                address = geocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (address.size() > 0) {
                    // Joins address line, locality, admin area and country with commas; a null
                    // part appears as the text null.
                    String addressResult = address.get(0).getAddressLine(0) + "," + address.get(0).getLocality() + "," + address.get(0).getAdminArea() + "," + address.get(0).getCountryName();
                    Session.setString(getContext(), Session.LOCATION_ADDRESS, addressResult);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCallback.onLocation(location);
            // Stopping right after the report means each track call delivers a single fix.
            stop();
        }
    }

    /**
     * Tries three sources in order: the cached static fix, the client's last known location, then
     * the latitude, longitude and address saved in Session. Returns null when none of them has a
     * value.
     */
    public Position getLocation() {
        Position result = null;
        if (mLocation == null) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation == null) {
                result = new Position();
                result.LAT = Session.getFloat(getContext(), Session.LOCATION_LAT);
                result.LNG = Session.getFloat(getContext(), Session.LOCATION_LNG);
                result.Address = Session.getString(getContext(), Session.LOCATION_ADDRESS);

                // getFloat returns 0 when nothing is stored, so a zero latitude is taken as no
                // saved location.
                if (result.LAT == 0)
                    result = null;
            }
        }
        if (mLocation != null) {
            // The address is always read from Session, so it belongs to the last geocoded fix,
            // which may differ from this one.
            result = new Position((float) mLocation.getLatitude(), (float) mLocation.getLongitude(), Session.getString(getContext(), Session.LOCATION_ADDRESS));
        }
        return result;
    }

    public class Position {

        public float LAT;
        public float LNG;
        public String Address;

        public Position() {

        }

        public Position(float lat, float lng, String address) {
            this.LAT = lat;
            this.LNG = lng;
            this.Address = address;
        }

        /**
         * Rounds each coordinate to two decimals and adds the two; for example LAT 14.634 and LNG
         * -90.506 give 14.63 + -90.51 = -75.88.
         */
        public double getKey() {
            double lat = Math.round(LAT * 100.0) / 100.0;
            double lng = Math.round(LNG * 100.0) / 100.0;
            return lat + lng;
        }
    }

    /**
     * Implemented by the host activity; getActivity supplies the activity used to show the
     * settings resolution dialog.
     */
    public interface IEvents {
        Activity getActivity();

        void onConnected();

        void onResolutionRequired();

        void onAvailable();

        void onSettingsChangeUnavailable();

        void onLocation(Location location);
    }
}
